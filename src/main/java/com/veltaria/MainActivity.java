/*
 * Plays the stream whose URL is typed into a text field through an IRadioPlayer, and shows each
 * player callback as status text. onCreate builds the player and a FriendlyPhoneStateListener,
 * with this activity listening to both. onDestroy stops listening before it destroys the player.
 * Two flags carry state between callbacks: error links setUrl to the click that called it, and
 * stoppedByCall lets a call's end resume only playback that the call stopped.
 */
package com.veltaria;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltaria.services.radioplayer.FormatNotSupportedException;
import com.veltaria.services.radioplayer.FriendlyPhoneStateListener;
import com.veltaria.services.radioplayer.IRadioPlayerListener;
import com.veltaria.services.radioplayer.player.IRadioPlayer;
import com.veltaria.services.radioplayer.player.RadioMediaPlayer;

public class MainActivity extends Activity implements IRadioPlayerListener, FriendlyPhoneStateListener.IListener {

    private IRadioPlayer player;
    private FriendlyPhoneStateListener phoneStateListener;
    private EditText url;
    private TextView status;
    /**
     * Set by onPlayerError; onPlayClick clears it before setUrl, so only an error reported during
     * that setUrl call blocks play.
     */
    private boolean error;
    private boolean stoppedByCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        url = findViewById(R.id.url);
        status = findViewById(R.id.status);
        player = new RadioMediaPlayer();
        player.setListener(this);
        phoneStateListener = new FriendlyPhoneStateListener();
        phoneStateListener.setListener(this);
        phoneStateListener.startListening();
    }

    @Override
    protected void onDestroy() {
        phoneStateListener.stopListening();
        player.destroy();
        super.onDestroy();
    }

    public void onPlayClick(View view) {
        error = false;
        try {
            player.setUrl(url.getText().toString());
            // No stream to prepare after a refused URL.
            if (!error)
                player.play();
        } catch (FormatNotSupportedException e) {
            // A thrown refusal updates the status the same way as an error the player reports.
            onPlayerError();
        }
    }

    public void onStopClick(View view) {
        player.stop();
    }

    @Override
    public void onPlayerLoading() {
        status.setText(R.string.loading);
    }

    @Override
    public void onPlayerPlaying() {
        status.setText(R.string.playing);
    }

    @Override
    public void onPlayerError() {
        error = true;
        status.setText(R.string.error);
    }

    @Override
    public void onPlayerStopped() {
        status.setText(R.string.stopped);
    }

    @Override
    public void onPhoneCallIdle() {
        if (stoppedByCall) {
            stoppedByCall = false;
            player.play();
        }
    }

    @Override
    public void onPhoneCallRinging() {
        // Loading counts too, so a stream still preparing when a call rings restarts once the call
        // ends.
        if (player.isPlaying() || player.isLoading()) {
            stoppedByCall = true;
            player.stop();
        }
    }
}
