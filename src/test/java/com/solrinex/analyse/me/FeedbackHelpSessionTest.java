/*
 * Exercises Me-tab flows: sending feedback past its blank and length checks, opening the help
 * centre while logged out, and how the app handles each token state the server reports. Every test
 * starts the host fresh. The session tests put the server in a given state first, by logging out
 * or by signing in on a second server, and only then open the app, so its first request meets that
 * state. A dropped session shows as AppApplication.consumer falling to id 0, the ConsumerDao copy
 * matching it, and a route to LoginActivity.
 */
package com.solrinex.analyse.me;

import static com.solrinex.analyse.TestHost.next;
import static com.solrinex.analyse.me.MeScreens.tapFor;
import static com.solrinex.analyse.me.MeScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.me.FeedbackActivity;
import com.solrinex.analyse.activity.me.HelpCenterActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.database.ConsumerDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedbackHelpSessionTest {

    @Before
    public void host() {
        TestHost.start();
    }

    @Test
    public void sendFeedback() throws Exception {
        MainPageActivity main = MeScreens.openMeTabSignedIn();
        main.findViewById(R.id.rl_feedBack).performClick();
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        // Input of spaces only counts as empty: the button stays disabled, yet a tap still yields
        // the empty-input toast.
        type(feedback, R.id.me_feedback_input_et, "  ");
        assertFalse(feedback.findViewById(R.id.me_feedback_confirm_btn).isEnabled());
        tapFor(feedback, R.id.me_feedback_confirm_btn, "您还没填写意见");
        // 101 characters, one over the limit of 100.
        type(feedback, R.id.me_feedback_input_et, "长".repeat(101));
        tapFor(feedback, R.id.me_feedback_confirm_btn, "内容不能超过100个字");
        // The raw text is 101 characters, 1 space + 14 + 86, but only 100 without the leading
        // space; it is accepted, so the limit applies after that space is dropped.
        type(feedback, R.id.me_feedback_input_et, " 比分页面希望能加上角球数据。" + "长".repeat(86));
        assertTrue(feedback.findViewById(R.id.me_feedback_confirm_btn).isEnabled());
        tapFor(feedback, R.id.me_feedback_confirm_btn, "反馈成功");
        // A successful send closes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void openTheHelpCentreLoggedOut() throws Exception {
        MainPageActivity main = MeScreens.openApp();
        main.findViewById(R.id.relayout_mepage).performClick();
        // Runs the Me fragment's pending transaction so its entries can be found by id.
        main.getSupportFragmentManager().executePendingTransactions();
        // Logged out, every other entry leads to login.
        for (int entry : new int[]{R.id.rl_personal_info, R.id.rl_personal_wallet, R.id.rl_hasBuyRecommend,
                R.id.rl_myConcern, R.id.rl_mySubs, R.id.rl_feedBack, R.id.rl_securitySetting}) {
            main.findViewById(entry).performClick();
            // Each click's intent is consumed here, so every entry is checked against its own
            // start.
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.rl_helpCenter).performClick();
        HelpCenterActivity help = next(main, HelpCenterActivity.class);
        WebView web = help.findViewById(R.id.webView);
        String url = TestHost.baseUrl() + "/V1/WapPage/help.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Fetches the same URL to check that the server actually serves the help page.
        assertTrue(MeScreens.get(url).contains("忘记密码怎么办？"));
        // The page's own back button, with no page history left, closes the screen.
        ((HelpCenterActivity.JsBridge) shadowOf(web).getJavascriptInterface("jcxApp")).goBack();
        // Waited on rather than asserted directly, because closing the screen follows the bridge
        // call asynchronously.
        TestHost.waitFor(help::isFinishing);
    }

    @Test
    public void aMissingTokenIsFetchedFirst() throws Exception {
        MeScreens.openApp();
        // Opening the app alone, without signing in, must leave the consumer with a token.
        String token = AppApplication.consumer.getToken();
        assertNotNull(token);
        // The stand-in knows it: an anonymous session (code 3 asks to log in), not an unknown token (code 2).
        assertTrue(TestHost.post("/Login/userInfo.html", "token=" + token, null).contains("\"code\":3"));
    }

    @Test
    public void anEndedSessionLogsOutAndOffersLogin() throws Exception {
        RuntimeEnvironment.getApplication();
        Consumer consumer = TestHost.signIn();
        // The session is ended on the server before the app opens, so the token the app holds is
        // already logged out.
        TestHost.post("/Login/logout.html", "token=" + consumer.getToken(), null);
        MainPageActivity main = MeScreens.openApp();
        main.findViewById(R.id.relayout_mepage).performClick();
        // The logout happens once the Me tab's request answers, so the test waits for the id to
        // reach 0.
        TestHost.waitFor(() -> AppApplication.consumer.getId() == 0);
        // The stored consumer is cleared as well, not only the in-memory one.
        assertEquals(0, new ConsumerDao(main).getConsumer().getId());
        assertEquals("是否立即前往登录？", MeScreens.dialogText(R.id.tv_dialogmessage));
        // Unlike the unknown-token case, no dialog button is tapped before LoginActivity is
        // started.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownTokenLogsOutAndOffersLogin() throws Exception {
        // Signed in on another server: this one does not know the token (code 2 naming it).
        MeScreens.signInAt(MeScreens.server("version.code=1"));
        // The token saved from the other server is the one this app now sends.
        MainPageActivity main = MeScreens.openApp();
        main.findViewById(R.id.relayout_mepage).performClick();
        TestHost.waitFor(() -> AppApplication.consumer.getId() == 0);
        assertEquals(0, new ConsumerDao(main).getConsumer().getId());
        assertEquals("登陆状态异常.是否立即前往登录？", MeScreens.dialogText(R.id.tv_dialogmessage));
        // The dialog's right button leads on to the login screen.
        MeScreens.tapDialog(R.id.btn_right);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
