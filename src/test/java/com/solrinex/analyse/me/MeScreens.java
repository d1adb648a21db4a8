package com.solrinex.analyse.me;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.activity.MainPageActivity;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.database.ConsumerDao;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Taps and waits shared by the account tests. */
final class MeScreens {

    private MeScreens() {
    }

    /** Starts the app at its main page and lets its first requests (and token fetches) come back. */
    static MainPageActivity openApp() {
        RuntimeEnvironment.getApplication();
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        TestHost.idle();
        return main;
    }

    /** Starts the app with a new signed-in account and shows its Me tab with the user info loaded. */
    static MainPageActivity openMeTabSignedIn() throws JSONException {
        RuntimeEnvironment.getApplication();
        TestHost.signIn();
        return openMeTab();
    }

    /** Starts the app, signed in as the test's consumer, and shows its Me tab with the user info loaded. */
    static MainPageActivity openMeTab() {
        Consumer consumer = AppApplication.consumer;
        MainPageActivity main = openApp();
        main.findViewById(R.id.relayout_mepage).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        TestHost.waitFor(() -> consumer.getUserPhoto() != null);
        return main;
    }

    /** A registered account (password 123456) that the app is not logged in to; answers its phone. */
    static String account() throws JSONException {
        RuntimeEnvironment.getApplication();
        String phone = TestHost.signIn().getPhone();
        AppApplication.consumer = new Consumer();
        new ConsumerDao(AppApplication.appContext).clearConsumers();
        return phone;
    }

    /** A second stand-in with these settings (e.g. a newer app version), started once per JVM. */
    static String server(String... settings) {
        String key = "standin.url." + String.join(",", settings);
        if (System.getProperty(key) == null) {
            System.setProperty(key, TestHost.startServer(settings));
        }
        return System.getProperty(key);
    }

    /** TestHost.signIn on another stand-in: a new account there, the app's consumer here. */
    static Consumer signInAt(String url) throws JSONException {
        RuntimeEnvironment.getApplication();
        String shared = TestHost.baseUrl();
        System.setProperty("standin.url", url);
        try {
            return TestHost.signIn();
        } finally {
            System.setProperty("standin.url", shared);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for this toast. */
    static void tapFor(Activity activity, int id, String toast) {
        tapFor(activity.findViewById(id), toast);
    }

    static void tapFor(View view, String toast) {
        ShadowToast.reset();
        view.performClick();
        TestHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The page at this address, as a WebView would get it. */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The latest dialog's text view with this id. */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Taps the view with this id in the latest dialog. */
    static void tapDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }
}
