/*
 * Exercises the settings screen and the app's update offers against the host server. One test
 * steps a password change through its checks, confirms the new password by logging in over HTTP,
 * and tries a share. Another checks the version with the shared server and then logs out,
 * verifying the local state, the login start and the server rejecting the old token. The update
 * tests point AppUtils.baseUrl and serviceUrl at a second server started with version settings.
 * They check the offer dialog, the download progress and the installed package's contents.
 * updateDialog picks the offer out of all shown dialogs, and the @After method points both
 * addresses back at the shared server.
 */
package com.solrinex.analyse.me;

import static com.solrinex.analyse.TestHost.next;
import static com.solrinex.analyse.me.MeScreens.tapFor;
import static com.solrinex.analyse.me.MeScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.loginandregister.LoginActivity;
import com.solrinex.analyse.activity.me.ModifyPasswordActivity;
import com.solrinex.analyse.activity.me.SettingActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.database.ConsumerDao;
import com.solrinex.analyse.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingTest {

    @Before
    public void host() {
        TestHost.start();
    }

    /**
     * Both address fields are reset after every test, so a test that moved them to a second server
     * cannot affect the next one.
     */
    @After
    public void sharedServer() {
        AppUtils.baseUrl = AppUtils.serviceUrl = TestHost.baseUrl();
    }

    /** The signed-in consumer's settings, opened from the Me tab. */
    private static SettingActivity openSettings() {
        // Callers sign in first, since openMeTab waits until the consumer's photo field is loaded.
        MainPageActivity main = MeScreens.openMeTab();
        main.findViewById(R.id.rl_securitySetting).performClick();
        return next(main, SettingActivity.class);
    }

    /** The update offer that this screen shows, or null. */
    private static Dialog updateDialog(Activity owner) {
        // Scans every dialog shown so far and returns the first one that is still showing, belongs
        // to owner and carries the new-version title. Matching on owner keeps an offer raised by
        // the main page from counting as one raised by the settings screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.tv_dialogtitle);
            // A dialog's context wraps the activity, so its base context is compared to owner; a
            // dialog whose context is not a ContextWrapper would make this cast throw.
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == owner && title != null
                    && "发现新版本".equals(title.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void changePasswordAndShareTheApp() throws Exception {
        RuntimeEnvironment.getApplication();
        Consumer consumer = TestHost.signIn();
        SettingActivity setting = openSettings();
        // The settings screen shows the version label V1.0.
        assertEquals("V1.0", ((TextView) setting.findViewById(R.id.setting_version_tv)).getText().toString());

        setting.findViewById(R.id.setting_modify_password_view).performClick();
        ModifyPasswordActivity modify = next(setting, ModifyPasswordActivity.class);
        type(modify, R.id.old_pwd_et, "123456");
        // A five-character new password fails the 6–15 length rule before any other check.
        type(modify, R.id.new_pwd_et, "12345");
        type(modify, R.id.confirm_new_pwd_et, "12345");
        tapFor(modify, R.id.me_save_setting_confirm_btn, "新密码位数应是6～15");
        type(modify, R.id.new_pwd_et, "abcdef");
        // The confirmation still holds 12345, so the two new fields differ.
        tapFor(modify, R.id.me_save_setting_confirm_btn, "密码不一致");
        type(modify, R.id.old_pwd_et, "111111");
        type(modify, R.id.confirm_new_pwd_et, "abcdef");
        // The wrong old password is reported only once both new fields match.
        tapFor(modify, R.id.me_save_setting_confirm_btn, "原密码错误");
        type(modify, R.id.old_pwd_et, "123456");
        tapFor(modify, R.id.me_save_setting_confirm_btn, "修改成功！");
        // A successful change finishes the modify screen.
        assertTrue(modify.isFinishing());
        // Logging in over HTTP with the new password must return code 1.
        assertTrue(TestHost.post("/Login/index.html", "phone=" + consumer.getPhone() + "&password=abcdef&token="
                + consumer.getToken(), null).contains("\"code\":1"));

        setting.findViewById(R.id.setting_share_view).performClick();
        // Choosing WeChat in the share dialog is expected to end in the share-failed toast.
        tapFor(ShadowDialog.getLatestDialog().findViewById(R.id.layout_wechat), "分享失败！");
    }

    @Test
    public void checkVersionThenLogOut() throws Exception {
        RuntimeEnvironment.getApplication();
        Consumer consumer = TestHost.signIn();
        MainPageActivity main = MeScreens.openMeTab();
        // With the shared server, opening the main page raises no update offer.
        assertNull(updateDialog(main));
        main.findViewById(R.id.rl_securitySetting).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        // Checking the version against the shared server gives the up-to-date toast and no offer
        // dialog.
        tapFor(setting, R.id.setting_detect_version_view, "已经是最新版本!");
        assertNull(updateDialog(setting));

        setting.findViewById(R.id.setting_sign_out_view).performClick();
        assertEquals("确定退出账户?", MeScreens.dialogText(R.id.tv_dialogmessage));
        // The right-hand button confirms the logout.
        MeScreens.tapDialog(R.id.btn_right);
        // Logout is asynchronous; it ends with the consumer's id reset to 0, which the stored
        // consumer must match.
        TestHost.waitFor(() -> AppApplication.consumer.getId() == 0);
        assertEquals(0, new ConsumerDao(setting).getConsumer().getId());
        Intent login = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags are compared exactly, so the login start must carry NEW_TASK and CLEAR_TASK
        // and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(setting.isFinishing());
        // After logout the old token must be refused with code 3.
        assertTrue(TestHost.post("/Login/userInfo.html", "token=" + consumer.getToken(), null).contains("\"code\":3"));
    }

    @Test
    public void updateFromSettingsDownloadsTheServedPackage() throws Exception {
        // MeScreens.server starts at most one server per settings list in a JVM and caches its
        // address in a system property keyed by the joined settings.
        String url = MeScreens.server("version.code=3");
        // Both addresses are moved before signing in and opening the app, so every request in this
        // test goes to the second server.
        AppUtils.baseUrl = AppUtils.serviceUrl = url;
        // signInAt swaps the host address property only for the sign-in call and restores it in a
        // finally block.
        MeScreens.signInAt(url);
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.setting_detect_version_view).performClick();
        // The version check answers asynchronously, so the test waits for the offer dialog to
        // appear.
        TestHost.waitFor(() -> updateDialog(setting) != null);
        Dialog offer = updateDialog(setting);
        assertTrue(((TextView) offer.findViewById(R.id.tv_dialogmessage)).getText().toString().contains("新增专家说栏目"));
        assertEquals("暂不升级", ((TextView) offer.findViewById(R.id.btn_left)).getText().toString());
        // Accepting the offer replaces it with a progress dialog that starts at 0%.
        offer.findViewById(R.id.btn_right).performClick();

        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("更新中...", ((TextView) progress.findViewById(R.id.iv_actionWaitTitle)).getText().toString());
        assertEquals("0%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // below still returns it.
        TestHost.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The progress dialog is gone by the time the install intent has been started.
        assertTrue(!progress.isShowing());
        // The downloaded file is opened as a zip. Its assets/version.txt must show v_code 3, which
        // ties the download to the server started with version.code=3.
        try (ZipFile apk = new ZipFile(install.getData().getPath())) {
            String notes = new String(apk.getInputStream(apk.getEntry("assets/version.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(notes, notes.contains("\"v_code\":3"));
        }
    }

    /**
     * On launch the main page offers the newer version with two buttons. The left button closes
     * the offer without starting any activity.
     */
    @Test
    public void mainPageOffersANewerVersion() throws Exception {
        AppUtils.baseUrl = AppUtils.serviceUrl = MeScreens.server("version.code=3");
        MainPageActivity main = MeScreens.openApp();
        TestHost.waitFor(() -> updateDialog(main) != null);
        Dialog offer = updateDialog(main);
        assertEquals(View.VISIBLE, offer.findViewById(R.id.layout_layout_twoBtn).getVisibility());
        offer.findViewById(R.id.btn_left).performClick();
        assertNull(updateDialog(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Adding version.must=1 gives a different settings key, and so a separate server. Its offer
     * shows only the update button, and a back key press (down then up) leaves it open.
     */
    @Test
    public void forcedUpdateOffersOnlyTheUpdate() throws Exception {
        AppUtils.baseUrl = AppUtils.serviceUrl = MeScreens.server("version.code=3", "version.must=1");
        MainPageActivity main = MeScreens.openApp();
        TestHost.waitFor(() -> updateDialog(main) != null);
        Dialog offer = updateDialog(main);
        assertEquals(View.GONE, offer.findViewById(R.id.layout_layout_twoBtn).getVisibility());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.layout_layout_oneBtn).getVisibility());
        assertEquals("立即更新", ((TextView) offer.findViewById(R.id.btn_singleBtn)).getText().toString());
        offer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        offer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(updateDialog(main));
    }
}
