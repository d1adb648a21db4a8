package com.solrinex.analyse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Consumer;
import com.solrinex.analyse.database.ConsumerDao;
import com.solrinex.analyse.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run, for the tests and the launcher: mounted external storage, SoLoader in
 * test mode (before the application is created, so tests use @LazyApplication(LazyLoad.ON)), and
 * the backend stand-in (stubs/server), started once per JVM on a free loopback port, as the
 * app's base URL.
 */
public final class TestHost {

    private TestHost() {
    }

    /** Does the host's part; call it before the application is created. */
    public static void start() {
        SoLoader.setInTestMode();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUtils.baseUrl = baseUrl();
        AppUtils.serviceUrl = baseUrl();
    }

    /** The stand-in server's address, starting it on first use. */
    public static synchronized String baseUrl() {
        // System properties outlive Robolectric's sandboxes, so every test class shares one server.
        String url = System.getProperty("standin.url");
        if (url == null) {
            // The app is version 1: with this setting the stand-in offers no update.
            url = startServer("version.code=1");
            System.setProperty("standin.url", url);
        }
        return url;
    }

    /** Starts another stand-in server with these settings (key=value) and answers its address. */
    public static String startServer(String... settings) {
        try {
            String dir = System.getProperty("standin.dir", "target/stand-in-server");
            String classPath = dir + "/classes" + File.pathSeparator + dir + "/lib/*";
            String java = System.getProperty("java.home") + "/bin/java";
            List<String> command = new ArrayList<>(Arrays.asList(java, "-cp", classPath, "standin.StandInServer", "0", "data.dir=stubs/server/data"));
            command.addAll(Arrays.asList(settings));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String[] port = new String[1];
            CountDownLatch ready = new CountDownLatch(1);
            Thread readerThread = new Thread(() -> {
                try {
                    for (String line; (line = reader.readLine()) != null; ) {
                        String[] words = line.trim().split(" ");
                        if (words[0].equals("READY")) {
                            port[0] = words[1];
                            ready.countDown();
                        } else if (words[0].equals("SMS") && words.length == 4) {
                            System.setProperty("standin.sms." + words[1] + "." + words[2], words[3]);
                        }
                    }
                } catch (Exception ignored) {
                }
            });
            readerThread.setDaemon(true);
            readerThread.start();
            if (!ready.await(30, TimeUnit.SECONDS)) {
                throw new IllegalStateException("stand-in server did not start");
            }
            return "http://127.0.0.1:" + port[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code the stand-in sent to this phone for this action, or null. */
    public static String smsCode(String phone, String action) {
        return System.getProperty("standin.sms." + phone + "." + action);
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For tests of jobs that need a user: registers a new account on the stand-in, as the app's
     * register screen would, and stores it as the app's logged-in consumer, as its login screen
     * does. Answers the consumer; its password is "123456".
     */
    public static Consumer signIn() throws JSONException {
        String phone = "139" + String.format("%08d", (long) (Math.random() * 1e8));
        String token = guestToken();
        post("/Login/sendCode.html", "phone=" + phone + "&action=sms_reg&token=" + token
                + "&yzm=" + AppUtils.buildSign(phone, "sms_reg", token), null);
        waitFor(() -> smsCode(phone, "sms_reg") != null);
        JSONObject user = new JSONObject(post("/Login/regist.html", "phone=" + phone + "&password=123456&token=" + token
                + "&yzm=" + smsCode(phone, "sms_reg"), null)).getJSONObject("extra").getJSONObject("userinfo");
        Consumer consumer = new Consumer();
        consumer.setId(user.getInt("user_id"));
        consumer.setNickName(user.getString("user_real_name"));
        consumer.setPhone(phone);
        consumer.setPassword("123456");
        consumer.setToken(token);
        AppApplication.consumer = consumer;
        new ConsumerDao(AppApplication.appContext).saveConsumer(consumer);
        return consumer;
    }

    /**
     * Pays for coins as the payment provider would (the billing stand-ins never do): orders the
     * amount (one of the stand-in's packages: 6, 12, 30, 68, 128 or 328 yuan) for the logged-in
     * consumer, then confirms the order to the stand-in.
     */
    public static void recharge(int money) throws JSONException {
        String answer = post("/User/rechargeGold.html", "token=" + AppApplication.consumer.getToken()
                + "&recharge_type=zfbpay&recharge_money=" + money, null);
        String order = new JSONObject(answer).getJSONObject("extra").getString("order_no");
        post("/Pay/notify.html", "out_trade_no=" + order, null);
    }

    /** A new anonymous token, as TokenFetcher gets one. */
    private static String guestToken() throws JSONException {
        String answer = post("/Token/create.html", "", "Basic " + Base64.getEncoder().encodeToString(
                "admin:YOUR_PASSWORD".getBytes(StandardCharsets.UTF_8)));
        return new JSONObject(answer).getJSONObject("extra").getJSONObject("sess").getString("token");
    }

    /** Asks the stand-in what the app asks, with the app's token (or a guest's, as TokenFetcher gets one). */
    public static JSONObject ask(String path, String form) throws JSONException {
        String token = AppApplication.consumer.getToken();
        if (token == null || token.length() < 2) {
            token = guestToken();
        }
        return new JSONObject(post(path, "token=" + token + "&" + form, null));
    }

    /** The activity that this one started last, checked for its class and built from its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until no request of the app is running or queued. */
    public static void idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AppApplication.threadPool;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Posts a form to the stand-in server directly and answers its body. */
    public static String post(String path, String form, String authorization) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + "/" + AppUtils.apiVersion + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
