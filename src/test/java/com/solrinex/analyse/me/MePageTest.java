/*
 * Drives the Me tab and the personal info screen through Robolectric while a host server answers
 * the app's requests. The first test buys two ploys over HTTP. It checks that the Me tab shows the
 * same name, balance and purchase count, then taps each entry and checks which activity starts or
 * which main-page fragment is shown. The second test takes a nickname through the edit dialog's
 * checks and feeds a picture through the gallery-pick and crop results. It then compares the app's
 * consumer, the local database, the server's user info and a freshly opened Me tab. TestHost.start
 * runs before each test, and MeScreens supplies the shared open, tap and wait steps.
 */
package com.solrinex.analyse.me;

import static com.solrinex.analyse.TestHost.next;
import static com.solrinex.analyse.me.MeScreens.openMeTabSignedIn;
import static com.solrinex.analyse.me.MeScreens.tapFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.activity.mainpage.MatchPageFragment;
import com.solrinex.analyse.activity.mainpage.RecommendPageFragment;
import com.solrinex.analyse.activity.me.FeedbackActivity;
import com.solrinex.analyse.activity.me.GoldenCoinActivity;
import com.solrinex.analyse.activity.me.HelpCenterActivity;
import com.solrinex.analyse.activity.me.MePager_BuyRecordctivity;
import com.solrinex.analyse.activity.me.PersonalInfoActivity;
import com.solrinex.analyse.activity.me.SettingActivity;
import com.solrinex.analyse.activity.recommend.pages.SubscribeRecommendFragment;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.database.ConsumerDao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Under lazy loading the application object is built on the first
 * RuntimeEnvironment.getApplication() call, so tests make that call before touching app state.
 */
@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MePageTest {

    @Before
    public void host() {
        TestHost.start();
    }

    /**
     * Casts the found view to TextView, so an id that is missing or is not a TextView fails with
     * an exception rather than an assertion message.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Requires that exactly the fragments whose class equals type are visible; the class
     * comparison uses ==, so a subclass of type counts as a different fragment.
     */
    private static void assertShown(MainPageActivity main, Class<? extends Fragment> type) {
        // Pending show/hide transactions are flushed first; without this, a tab switch just
        // requested by a click would not yet be reflected in isHidden().
        main.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // For each fragment the two sides must agree: the target type is visible and any other
            // fragment is hidden, so a second visible tab also fails.
            assertEquals(fragment.getClass() == type, !fragment.isHidden());
        }
    }

    @Test
    public void meTabShowsTheUserAndOpensEachEntry() throws Exception {
        // Creates the lazily loaded application before signing in.
        RuntimeEnvironment.getApplication();
        String token = TestHost.signIn().getToken();
        TestHost.recharge(128);
        // Two recommendations still on sale.
        String balance = null;
        // Tries ploy ids upward from 1001 and counts only answers containing the purchase-success
        // text. For example, if 1001 is refused and 1002 and 1003 succeed, the loop ends after
        // 1003. The loop has no upper id bound, so it ends only after two successes.
        for (int id = 1001, bought = 0; bought < 2; id++) {
            String answer = TestHost.post("/User/buyPloy.html", "token=" + token + "&ploy_id=" + id, null);
            if (answer.contains("购买成功")) {
                // The balance kept is the one from the last successful purchase's
                // extra.user_valid_money, which is what the Me tab should now show.
                balance = new JSONObject(answer).getJSONObject("extra").getString("user_valid_money");
                bought++;
            }
        }
        // openMeTab starts the main page, taps the Me tab and waits until the consumer's user
        // photo field is non-null, so the user info has arrived.
        MainPageActivity main = MeScreens.openMeTab();
        String phone = AppApplication.consumer.getPhone();
        // The default name is the prefix followed by the phone from index 7 on; for an 11-digit
        // phone such as 13800001234 that is "1234".
        assertEquals("球友" + phone.substring(7), text(main, R.id.register_userName));
        // The balance is compared as the exact string the server returned, and below as a double
        // with zero tolerance against the consumer's amount.
        assertEquals(balance, text(main, R.id.me_tv_coin_num));
        assertTrue(Double.parseDouble(balance) < 1350);
        // Two, matching the two purchases made above.
        assertEquals("2", text(main, R.id.me_tv_recommend_num));
        assertEquals(Double.parseDouble(balance), AppApplication.consumer.getAmount(), 0);

        // The two arrays are paired by index: entries[i] must start screens[i], so they must be
        // kept the same length and order.
        int[] entries = {R.id.rl_personal_info, R.id.rl_personal_wallet, R.id.rl_hasBuyRecommend,
                R.id.rl_feedBack, R.id.rl_helpCenter, R.id.rl_securitySetting};
        Class<?>[] screens = {PersonalInfoActivity.class, GoldenCoinActivity.class, MePager_BuyRecordctivity.class,
                FeedbackActivity.class, HelpCenterActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // This entry switches the main page to the match fragment in place, and the null check
        // below proves no activity was started.
        main.findViewById(R.id.rl_myConcern).performClick();
        assertShown(main, MatchPageFragment.class);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Shows the Me tab again before tapping its subscription entry, which then switches to the
        // recommend fragment.
        main.findViewById(R.id.relayout_mepage).performClick();
        main.findViewById(R.id.rl_mySubs).performClick();
        assertShown(main, RecommendPageFragment.class);
        // Runs the main looper so the recommend fragment's child pages are created before they are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof RecommendPageFragment) {
                tab.getChildFragmentManager().executePendingTransactions();
                // Within the recommend tab only the subscription page may be visible, and its
                // radio button must be the checked one.
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    assertEquals(page instanceof SubscribeRecommendFragment, !page.isHidden());
                }
                assertTrue(((RadioButton) tab.getView().findViewById(R.id.rb_subs)).isChecked());
            }
        }
    }

    @Test
    public void changeNicknameAndAvatar() throws Exception {
        // Signs in a new account and opens its Me tab.
        MainPageActivity main = openMeTabSignedIn();
        main.findViewById(R.id.rl_personal_info).performClick();
        PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
        assertEquals(AppApplication.consumer.getPhone(), text(info, R.id.personal_info_phone_tv));

        info.findViewById(R.id.personal_info_nickname_view).performClick();
        // The edit dialog's input starts with the consumer's current nickname.
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogmessage);
        assertEquals(AppApplication.consumer.getNickName(), input.getText().toString());
        // Three spaces are expected to count as no nickname at all.
        input.setText("   ");
        tapFor(ShadowDialog.getLatestDialog().findViewById(R.id.btn_singleBtn), "您还没有输入昵称");
        // Twenty-one characters are rejected and exactly twenty are accepted, so the limit is
        // counted in characters.
        input.setText("一二三四五六七八九十一二三四五六七八九十一");
        tapFor(ShadowDialog.getLatestDialog().findViewById(R.id.btn_singleBtn), "昵称最多可以20位");
        input.setText("一二三四五六七八九十一二三四五六七八九十");
        tapFor(ShadowDialog.getLatestDialog().findViewById(R.id.btn_singleBtn), "修改成功！");
        assertEquals("一二三四五六七八九十一二三四五六七八九十", text(info, R.id.personal_info_nickname_tv));
        // Besides the label, the new name must also be stored in the local consumer table.
        assertEquals("一二三四五六七八九十一二三四五六七八九十", new ConsumerDao(info).getConsumer().getNickName());

        // The host's part: the gallery answers a picture, the crop screen writes its square.
        info.findViewById(R.id.personal_info_headImg_view).performClick();
        // Choosing the album starts an ACTION_PICK activity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectAlbum).performClick();
        ShadowActivity shadow = shadowOf(info);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery's answer is a real 640×640 JPEG written into the app's image directory.
        File picture = new File(AppApplication.imageDirectory, "gallery.jpg");
        writePicture(picture, 640);
        // Delivering the pick result with the file's URI makes the screen start a crop activity on
        // that same URI.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        // Writes a 180×180 picture at the crop intent's EXTRA_OUTPUT path. The OK result that
        // follows carries no data, so the screen must read the cropped image from that path.
        writePicture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 180);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload is asynchronous; the success toast marks its end.
        TestHost.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        String avatar = AppApplication.consumer.getUserPhoto();
        // The stored photo becomes an address under the host's /uploads/avatar/ path.
        assertTrue(avatar, avatar.startsWith(TestHost.baseUrl() + "/uploads/avatar/"));
        // The check relies on the drawee controller's string form including the image address it
        // loads.
        String shown = String.valueOf(((SimpleDraweeView) info.findViewById(R.id.user_headImg)).getController());
        assertTrue(shown, shown.contains(avatar));
        // Uploading the avatar must leave the nickname set earlier unchanged.
        assertEquals("一二三四五六七八九十一二三四五六七八九十", AppApplication.consumer.getNickName());
        // The server's own user info must agree with the app on both the avatar and the nickname.
        JSONObject user = new JSONObject(TestHost.post("/Login/userInfo.html", "token=" + AppApplication.consumer.getToken(), null))
                .getJSONObject("extra").getJSONObject("user_info");
        assertEquals(avatar, user.getString("user_avatar"));
        assertEquals("一二三四五六七八九十一二三四五六七八九十", user.getString("user_nick_name"));
        // The avatar address must actually serve non-empty content.
        assertTrue(MeScreens.get(avatar).length() > 0);

        // A crop left with back uploads nothing.
        info.findViewById(R.id.personal_info_headImg_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectAlbum).performClick();
        // The pick result is answered at once, and that answer starts the next crop.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Toasts are cleared just before the cancel, so the count below covers only what the
        // cancelled crop causes.
        ShadowToast.reset();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Two idle passes give any work scheduled by the cancel a chance to run before asserting
        // that nothing happened.
        TestHost.idle();
        TestHost.idle();
        assertEquals(0, ShadowToast.shownToastCount());
        // The cancelled crop must leave the earlier avatar address in place.
        assertEquals(avatar, AppApplication.consumer.getUserPhoto());

        // The Me tab, opened again, shows both.
        MainPageActivity again = MeScreens.openMeTab();
        assertEquals("一二三四五六七八九十一二三四五六七八九十", text(again, R.id.register_userName));
        shown = String.valueOf(((SimpleDraweeView) again.findViewById(R.id.user_headImg)).getController());
        assertTrue(shown, shown.contains(avatar));
    }

    /**
     * Writes a size×size RGB_565 bitmap as a quality-90 JPEG, creating the parent directories
     * first. For example, size 640 gives a 640×640 image. The stream is closed by
     * try-with-resources even if compression throws.
     */
    private static void writePicture(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
