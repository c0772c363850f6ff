/*
 * Robolectric tests drive MainActivity through its URL field, its buttons and simulated call
 * states, then check the status text. setUp registers streams A and B through RunApp.start and
 * makes the empty URL fail to load. It also keeps the shadow of each MediaPlayer created. press
 * and call change one input, then expect runs the main looper so queued player callbacks arrive
 * before the status is compared.
 */
package com.veltaria;

import static android.telephony.TelephonyManager.*;
import static com.veltaria.RunApp.status;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String A = "http://a.example/live", B = "http://b.example/live";

    private ShadowMediaPlayer media;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Setting the empty data source throws IOException, which gives the refused-URL test a
        // stream that cannot load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException());
        // media always ends up holding the shadow of the most recently created MediaPlayer.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
        controller = RunApp.start(A, B);
        activity = controller.get();
    }

    private void press(int button, String url, int expected) {
        RunApp.press(activity, button, url);
        expect(expected);
    }

    private void call(int state, int expected) {
        // Changing the call state on the shadow TelephonyManager notifies the listener that the
        // activity registered.
        shadowOf(MainApplication.getInstance().getSystemService(TelephonyManager.class)).setCallState(state);
        expect(expected);
    }

    private void expect(int expected) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(expected), status(activity));
    }

    @Test
    public void playChangeStationStopAndPlayAgain() {
        // EMULATE makes MediaPlayer calls in a wrong state act as on a device instead of being
        // silently ignored, so a bad call order fails this test.
        media.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        RunApp.press(activity, R.id.play, A);
        // Preparation is still queued on the looper, so the status reads loading until expect
        // idles it.
        assertEquals(activity.getString(R.string.loading), status(activity));
        expect(R.string.playing);
        press(R.id.play, B, R.string.playing);
        // Switching station while playing must leave B as the data source.
        assertEquals(DataSource.toDataSource(B), media.getDataSource());
        press(R.id.stop, B, R.string.stopped);
        press(R.id.play, A, R.string.playing);
        assertEquals(State.STARTED, media.getState());
    }

    @Test
    public void callStopsTheRadioAndItsEndResumesIt() {
        press(R.id.play, A, R.string.playing);
        call(CALL_STATE_RINGING, R.string.stopped);
        call(CALL_STATE_IDLE, R.string.playing);
        // Going offhook also stops playback, and going idle again resumes it.
        call(CALL_STATE_OFFHOOK, R.string.stopped);
        call(CALL_STATE_IDLE, R.string.playing);
        press(R.id.stop, A, R.string.stopped);
        // After a user stop, a call's start and end leave the player stopped.
        call(CALL_STATE_RINGING, R.string.stopped);
        call(CALL_STATE_IDLE, R.string.stopped);
    }

    @Test
    public void playerErrorAndRefusedUrlShowError() {
        press(R.id.play, "", R.string.error);
        press(R.id.play, A, R.string.playing);
        // Firing the shadow's error listener must turn the status to error.
        media.invokeErrorListener(1, 0);
        expect(R.string.error);
        press(R.id.play, "", R.string.error);
    }

    @Test
    public void leavingTheScreenUnregistersAndReleases() {
        controller.pause().stop().destroy();
        assertEquals(State.END, media.getState());
        // After destroy, the player is released, and a ringing call must leave the status at
        // stopped.
        call(CALL_STATE_RINGING, R.string.stopped);
    }

    @Test
    public void stopWhileLoadingStaysSilentThenPlayPlays() {
        RunApp.press(activity, R.id.play, A);
        press(R.id.stop, A, R.string.stopped);
        // Stopping during loading leaves the player prepared but never started, and the next play
        // still reaches playing.
        assertEquals(State.PREPARED, media.getState());
        press(R.id.play, A, R.string.playing);
    }
}
