/*
 * Test entry points that run the app under Robolectric and wait for its first network request to
 * finish.
 */
package com.zallalor.musicplayer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.zallalor.musicplayer.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app under Robolectric, its host, as the README says, with the app's log on the console. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        ShadowLog.stream = System.out;
        open();
    }

    static MainActivity open() throws InterruptedException {
        // A one-element array, since the lambda may only capture an effectively final local.
        final boolean[] fetched = {false};
        // Registered before the activity is created, so a request that finishes quickly is still
        // seen.
        TimberApp.getInstance().getRequestQueue().addRequestFinishedListener(request -> fetched[0] = true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Polls at most 400 times 25 ms, about 10 s; idle delivers Volley responses posted to the
        // main looper.
        for (int i = 0; i < 400 && !fetched[0]; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        return main;
    }
}
