/*
 * Checks the launch screen under HostRunner. After setup, the asset logo.png has been copied byte
 * for byte into the app's image directory. No activity starts within 1.9 s; at 2 s the main page
 * starts and the logo screen finishes. A second launch leaves an existing copy untouched.
 */
package com.solrinex.analyse.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solrinex.analyse.HostRunner;
import com.solrinex.analyse.TestHost;
import com.solrinex.analyse.application.AppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(HostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogoActivityTest {

    @Before
    public void host() {
        // This runs before the application exists, which @LazyApplication ON allows by creating
        // the application only on first use.
        TestHost.start();
    }

    @Test
    public void copiesTheLogoOnceThenOpensTheMainPageAfterTwoSeconds() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        File copy = new File(AppApplication.imageDirectory + "logo.png");
        try (InputStream asset = logo.getAssets().open("logo.png")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }

        // Advancing the clock by 1900 ms and then 100 ms more pins the start of the main page to
        // the 2000 ms mark, not earlier and not later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(logo).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());

        // An existing copy is never overwritten.
        Files.write(copy.toPath(), new byte[]{1});
        // A second setup runs the copy step again. The one-byte content written just before shows
        // whether the file was replaced.
        Robolectric.buildActivity(LogoActivity.class).setup();
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(copy.toPath()));
    }
}
