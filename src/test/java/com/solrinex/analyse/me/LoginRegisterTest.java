/*
 * Covers the login, registration, password reset and agreement screens reached from the logged-out
 * Me tab, checking the validation toasts in the order the screens raise them. Most tests go
 * through openLogin, which opens the app, switches to the Me tab, follows the personal-info entry
 * to LoginActivity and keeps the main activity in a field for later use. account() gives a phone
 * the server already knows, with password 123456. Registration uses fresh numbers built from a
 * fixed prefix plus eight random digits. SMS codes are read back from the host by phone and
 * purpose once they exist.
 */
package com.solrinex.analyse.me;

import static com.solrinex.analyse.me.MeScreens.account;
import static com.solrinex.analyse.TestHost.next;
import static com.solrinex.analyse.me.MeScreens.openApp;
import static com.solrinex.analyse.me.MeScreens.tapFor;
import static com.solrinex.analyse.me.MeScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.loginandregister.GetPasswordFirstStepActivity;
import com.solrinex.analyse.activity.loginandregister.GetPasswordSecondStepActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.loginandregister.RegisterActivity;
import com.solrinex.analyse.activity.loginandregister.RegisterAgreementActivity;
import com.solrinex.analyse.activity.me.PersonalInfoActivity;
import com.solrinex.analyse.activity.recommend.RecommendPage_RecommendDetailsActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.RecommendDetails;
import com.solrinex.analyse.database.ConsumerDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginRegisterTest {

    @Before
    public void host() {
        TestHost.start();
    }

    /**
     * Set only by openLogin; tests that open the app themselves leave it null, and
     * registerWithAnSmsCode uses it to return to the Me tab.
     */
    private MainPageActivity main;

    /** The Me tab, logged out, sends its entries to the login screen. */
    private LoginActivity openLogin() {
        main = openApp();
        main.findViewById(R.id.relayout_mepage).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The logged-out Me tab shows the login/register label in place of a user name.
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.register_userName)).getText().toString());
        main.findViewById(R.id.rl_personal_info).performClick();
        return next(main, LoginActivity.class);
    }

    @Test
    public void logInFromTheMeTab() throws Exception {
        String phone = account();
        LoginActivity login = openLogin();
        // Seven digits fail the client's phone format check, so no request is made.
        type(login, R.id.et_phone, "1234567");
        type(login, R.id.et_pwd, "123456");
        tapFor(login, R.id.btn_login, "你输入的号码格式不正确!");
        // A number of the 19x range passes the format check and reaches the server.
        type(login, R.id.et_phone, "19912345678");
        tapFor(login, R.id.btn_login, "该手机号未注册");
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "654321");
        tapFor(login, R.id.btn_login, "密码错误");

        // The spaces around the password are dropped before sending, since this login succeeds.
        type(login, R.id.et_pwd, " 123456 ");
        tapFor(login, R.id.btn_login, "登录成功");
        assertTrue(AppApplication.consumer.getId() > 0);
        assertEquals(phone, AppApplication.consumer.getPhone());
        // The default nickname is a fixed prefix plus the phone from index 7; for an 11-digit
        // number such as 13800001234, that is the last four digits, giving 球友1234.
        assertEquals("球友" + phone.substring(7), AppApplication.consumer.getNickName());
        assertEquals(AppApplication.consumer.getId(), new ConsumerDao(login).getConsumer().getId());
        // Only the consumer's identity is stored locally, never the password.
        assertNull(new ConsumerDao(login).getConsumer().getPassword());
        assertNotNull(AppApplication.consumer.getToken());
        // Opened from the Me tab without a request code, a login goes on to MainPageActivity and
        // closes itself.
        assertEquals(MainPageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginAskedForByAScreenReturnsToIt() throws Exception {
        String phone = account();
        MainPageActivity main = openApp();
        // Buy record needs a login, so a logged-out tap shows the login dialog.
        main.findViewById(R.id.btn_firstpage_buyRecord).performClick();
        assertEquals("你还没有登录呢，是否前往登录？", MeScreens.dialogText(R.id.tv_dialogmessage));
        MeScreens.tapDialog(R.id.btn_right);
        // peek leaves the intent in place so next() can still build the login screen from it.
        assertEquals(20, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "123456");
        tapFor(login, R.id.btn_login, "登录成功");
        // Started for a result, the login starts no screen and hands back result code 20 instead.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(20, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithAnSmsCode() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        // The prefix plus zero-padded digits always makes 11 digits; for example, a random 0.00123
        // gives 123000, padded to 00123000, so the phone is 15800123000.
        String phone = "158" + String.format("%08d", (long) (Math.random() * 1e8));
        type(register, R.id.et_phone, phone);
        tapFor(register, R.id.btn_getVerifyCode, "获取短信验证码成功,请留意短信提醒.");
        // The code becomes readable only after the server has sent it, so the test waits for
        // sms_reg to be recorded.
        TestHost.waitFor(() -> TestHost.smsCode(phone, "sms_reg") != null);
        type(register, R.id.et_validateCode, TestHost.smsCode(phone, "sms_reg"));
        type(register, R.id.et_pwd, "abc123");
        type(register, R.id.et_repwd, "abc12");
        tapFor(register, R.id.btn_register, "密码两次输入不一致!");
        type(register, R.id.et_repwd, "abc123");
        tapFor(register, R.id.btn_register, "注册成功！");
        assertTrue(AppApplication.consumer.getId() > 0);
        assertEquals(phone, AppApplication.consumer.getPhone());
        assertEquals(AppApplication.consumer.getId(), new ConsumerDao(register).getConsumer().getId());
        assertEquals(MainPageActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Both the login screen and the register screen close after registering.
        assertTrue(login.isFinishing());
        assertTrue(register.isFinishing());
        // Back on the Me tab, the profile opens before the user info (and a photo) has come.
        assertNull(AppApplication.consumer.getUserPhoto());
        main.findViewById(R.id.rl_personal_info).performClick();
        PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
        assertEquals(phone, ((TextView) info.findViewById(R.id.personal_info_phone_tv)).getText().toString());
    }

    @Test
    public void smsCodeButtonCountsDownSixtySeconds() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        // The phone is checked first, even before the code.
        tapFor(register, R.id.btn_register, "请输入手机号码!");
        // A number with prefix 128 fails the client's format check.
        type(register, R.id.et_phone, "12800000000");
        tapFor(register, R.id.btn_getVerifyCode, "手机号码格式有误!");
        type(register, R.id.et_phone, account());
        tapFor(register, R.id.btn_register, "请先获取验证码！");
        // A phone already registered is refused when asking for a code.
        tapFor(register, R.id.btn_getVerifyCode, "该手机号已注册");

        String phone = "178" + String.format("%08d", (long) (Math.random() * 1e8));
        type(register, R.id.et_phone, phone);
        tapFor(register, R.id.btn_getVerifyCode, "获取短信验证码成功,请留意短信提醒.");
        Button codeButton = register.findViewById(R.id.btn_getVerifyCode);
        // The button is disabled while the countdown runs.
        assertFalse(codeButton.isEnabled());
        // Advancing the main looper by 30 seconds leaves the countdown running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(codeButton.getText().toString().endsWith("秒后重获"));
        // performClick reaches the listener even while the button is disabled, and it answers with
        // a reminder instead of a new code.
        tapFor(register, R.id.btn_getVerifyCode, "请留意短信提醒...");
        // 30 + 31 = 61 seconds in total, past the 60-second countdown, so the button resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重获验证码", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());

        type(register, R.id.et_validateCode, "abcdef");
        type(register, R.id.et_pwd, "12345");
        type(register, R.id.et_repwd, "12345");
        // Five characters is below the six-character minimum, which is checked before the code is
        // sent.
        tapFor(register, R.id.btn_register, "密码长度不少于6位!");
        type(register, R.id.et_pwd, "123456");
        type(register, R.id.et_repwd, "123456");
        // The code passes the client's checks, but the server rejects it.
        tapFor(register, R.id.btn_register, "验证码错误或已过期");
        // The failed registration leaves the consumer logged out.
        assertEquals(0, AppApplication.consumer.getId());
    }

    @Test
    public void readTheUserAgreement() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        // On the register screen this button opens the agreement.
        register.findViewById(R.id.btn_forgetPwd).performClick();
        RegisterAgreementActivity agreement = next(register, RegisterAgreementActivity.class);
        // The agreement's WebView is the first child of the content frame.
        WebView web = (WebView) ((FrameLayout) agreement.findViewById(R.id.layout_content)).getChildAt(0);
        String url = TestHost.baseUrl() + "/V1/WapPage/userAgreement.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(MeScreens.get(url).contains("用户协议"));

        // The same page from a recommendation's details, opened as its lists open it.
        RecommendDetails ploy = new RecommendDetails();
        // Only the recommend id is set, which is enough for the details screen to build.
        ploy.setRecommendId(1001);
        RecommendPage_RecommendDetailsActivity details = Robolectric.buildActivity(RecommendPage_RecommendDetailsActivity.class,
                new Intent(login, RecommendPage_RecommendDetailsActivity.class).putExtra("RecommendDetails", ploy)).setup().get();
        details.findViewById(R.id.btn_agreement).performClick();
        agreement = next(details, RegisterAgreementActivity.class);
        web = (WebView) ((FrameLayout) agreement.findViewById(R.id.layout_content)).getChildAt(0);
        // The details screen loads the same agreement URL as registration.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void resetAForgottenPasswordThenLogIn() throws Exception {
        String phone = account();
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_forgetPwd).performClick();
        GetPasswordFirstStepActivity first = next(login, GetPasswordFirstStepActivity.class);
        type(first, R.id.et_phone, phone);
        // Moving to the next step before asking for a code is refused.
        tapFor(first, R.id.btn_nextStep, "请先获取验证码!");
        tapFor(first, R.id.btn_getVerifyCode, "获取短信验证码成功,请留意短信提醒.");
        TestHost.waitFor(() -> TestHost.smsCode(phone, "sms_findpwd") != null);
        type(first, R.id.et_validateCode, TestHost.smsCode(phone, "sms_findpwd"));
        // With a valid sms_findpwd code, the next step opens the second screen.
        first.findViewById(R.id.btn_nextStep).performClick();

        GetPasswordSecondStepActivity second = next(first, GetPasswordSecondStepActivity.class);
        type(second, R.id.et_newPwd, "654321");
        type(second, R.id.et_newRePwd, "654320");
        tapFor(second, R.id.btn_complete, "两次密码输入不一致!");
        type(second, R.id.et_newRePwd, "654321");
        tapFor(second, R.id.btn_complete, "重置密码成功！");

        // A successful reset leads straight to a fresh login screen.
        LoginActivity again = next(second, LoginActivity.class);
        type(again, R.id.et_phone, phone);
        type(again, R.id.et_pwd, "123456");
        // The old password no longer works after the reset.
        tapFor(again, R.id.btn_login, "密码错误");
        type(again, R.id.et_pwd, "654321");
        tapFor(again, R.id.btn_login, "登录成功");
        assertEquals(phone, AppApplication.consumer.getPhone());
    }
}
