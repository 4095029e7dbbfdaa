/*
 * Robolectric tests check that the app's own Application class has run and loaded both fonts
 * before any screen, that SplashActivity starts HomeActivity after at least 3 s of real time, and
 * that the home built from that intent lists six rows.
 */
package com.belderen.ramdevchalisamp3aarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.belderen.ramdevchalisamp3aarti.Activity.Application;
import com.belderen.ramdevchalisamp3aarti.Activity.HomeActivity;
import com.belderen.ramdevchalisamp3aarti.Activity.SplashActivity;
import com.belderen.ramdevchalisamp3aarti.c.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.Instant;

/**
 * The app starts from its launcher, SplashActivity, and opens the home list after 3 s.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeAfterThreeSeconds() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertNotNull(AppUtils.regularFont);
        assertNotNull(AppUtils.boldFont);

        // Real time: the host's clock stands still while the splash thread sleeps.
        Instant start = Instant.now();
        // The splash must still be open right after setup.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        // Each round sleeps 100 ms and then idles the main looper, which runs any task waiting
        // there, until the splash finishes; the rounds stop at 100, so the wait is about 10 s at
        // most.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // At least 3000 ms of real time must have passed.
        assertTrue(Duration.between(start, Instant.now()).toMillis() >= 3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // The home is built from the very intent the splash started.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        RecyclerView list = home.findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
