/*
 * Sends two posts back to back while the consumer has an empty token, and requires both to come
 * back with code 1. The callback records each answer in the order it arrives. onFailure records
 * the failure code's name, which is not JSON, so the parse fails the test.
 */
package com.solrinex.analyse.httprequest;

import static org.junit.Assert.assertEquals;

import android.support.v4.util.ArrayMap;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HttpSenderTest {

    @Test
    public void requestsLeavingTogetherWithNoTokenAllGoOutWithOneTheStandInAccepts() throws Exception {
        TestHost.start();
        // Makes the lazily loaded application get created before the static consumer is replaced
        // on the next line.
        RuntimeEnvironment.getApplication();
        AppApplication.consumer = new Consumer();
        List<String> answers = new ArrayList<>();
        HttpSender sender = new HttpSender(new HttpSender.ResultCallback() {
            @Override
            public void onSuccess(String requestCode, String url, String responseBody) {
                answers.add(responseBody);
            }

            @Override
            public void onFailure(String requestCode, String url, RequestFailureCode failCode) {
                answers.add(failCode.toString());
            }
        });
        // As the screens build them at a fresh start: the stored token, still "", as the param.
        for (int i = 0; i < 2; i++) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("token", AppApplication.consumer.getToken());
            // The second post is sent without waiting for the first to be answered.
            sender.sendPost("/Forecast/GetTimeType.html", params);
        }
        // answers is filled from the callbacks, and the wait ends once both have arrived.
        TestHost.waitFor(() -> answers.size() == 2);
        for (String answer : answers) {
            // The raw answer is used as the assertion message, so a failure shows exactly what
            // came back.
            assertEquals(answer, 1, new JSONObject(answer).getInt("code"));
        }
    }
}
