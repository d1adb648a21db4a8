/*
 * Checks three local DAOs against the Robolectric application: the signed-in consumer record, the
 * recent analyst names and a JSON cache keyed by API name. Each test builds its DAO from the
 * context fetched in the setup method, writes through it, reads back, then clears and checks that
 * the empty state returns.
 */
package com.solrinex.analyse.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.bean.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DatabaseTest {

    private Context context;

    @Before
    public void host() {
        // TestHost.start is called before the application is fetched, in the setup of every test.
        TestHost.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void consumerRoundTripAndLogout() {
        ConsumerDao dao = new ConsumerDao(context);
        // With nothing saved, getConsumer still returns an object, with id 0, so getId can be read
        // without a null check.
        assertEquals(0, dao.getConsumer().getId());

        Consumer consumer = new Consumer();
        consumer.setId(7);
        consumer.setNickName("球迷");
        consumer.setToken("tok");
        consumer.setAmount(12.5);
        // Saving twice under the same id 7 must leave one record holding the later nickname, so
        // the reload sees "新名" and the token and amount from the first save.
        dao.saveConsumer(consumer);
        consumer.setNickName("新名");
        dao.saveConsumer(consumer);

        Consumer loaded = dao.getConsumer();
        assertEquals(7, loaded.getId());
        assertEquals("新名", loaded.getNickName());
        assertEquals("tok", loaded.getToken());
        assertEquals(12.5, loaded.getAmount(), 0);

        // Once cleared, the read falls back to the same id-0 consumer seen at the start.
        dao.clearConsumers();
        assertEquals(0, dao.getConsumer().getId());
    }

    @Test
    public void analystNamesKeepFiveNewestWithoutRepeats() {
        AnalystNameDao dao = new AnalystNameDao(context);
        // Eight inputs: the empty string is dropped and the second "c" adds nothing new, leaving a
        // to f; only the five newest, f, e, d, c, b, are kept, so "a" falls off and the repeat
        // does not move "c" to the front.
        for (String name : new String[]{"a", "b", "c", "", "d", "e", "f", "c"}) {
            dao.saveName(name);
        }
        assertEquals(Arrays.asList("f", "e", "d", "c", "b"), dao.getRecentNames());
        dao.clearNames();
        assertEquals(0, dao.getRecentNames().size());
    }

    @Test
    public void jsonCacheKeepsOneRowPerApi() {
        JsonMessageDao dao = new JsonMessageDao(context);
        // An API with no saved row reads as null, not as an empty string.
        assertNull(dao.getJsonByApi("firstPageIndex"));
        dao.saveJson("firstPageIndex", "{\"code\":1}");
        // The second save for the same API replaces the first, so only {"code":2} comes back.
        dao.saveJson("firstPageIndex", "{\"code\":2}");
        assertEquals("{\"code\":2}", dao.getJsonByApi("firstPageIndex"));
        dao.clearJsonMessages();
        assertNull(dao.getJsonByApi("firstPageIndex"));
    }
}
