/*
 * Shared helpers for the tests, plus a run entry that plays each URL given in the urls system
 * property and prints the resulting status. start registers every URL with ShadowMediaPlayer
 * before building the activity, so the player finds media for each one. press fills the URL field
 * and clicks a button, and status reads the status text.
 */
package com.veltaria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The start: the app under Robolectric, each URL of -Durls an endless stream of ShadowMediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    static ActivityController<MainActivity> start(String... urls) {
        for (String url : urls)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // setup drives the activity from creation through resume, so onCreate has already built
        // the player when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void press(MainActivity activity, int button, String url) {
        activity.<EditText>findViewById(R.id.url).setText(url);
        // The field is set first so the click handler reads the new URL.
        activity.findViewById(button).performClick();
    }

    static String status(MainActivity activity) {
        return activity.<TextView>findViewById(R.id.status).getText().toString();
    }

    @Test
    public void run() {
        // Split on commas, so "-Durls=x,y" plays x and then y.
        String[] urls = System.getProperty("urls").split(",");
        MainActivity activity = start(urls).get();
        for (String url : urls) {
            press(activity, R.id.play, url);
            // Idling lets the queued preparation finish before the status is printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(url + ": " + status(activity));
        }
        // The stop handler never reads the URL field, so an empty URL is enough here.
        press(activity, R.id.stop, "");
        System.out.println(status(activity));
    }
}
