/*
 * Wraps an Android MediaPlayer that streams a URL and reports its progress through
 * IRadioPlayerListener callbacks. setUrl must come before play, because play starts prepareAsync,
 * which needs a data source. onPrepared feeds a BUFFERING_END into onInfo, which starts playback
 * only if playWhenReady is still set, so a stop() during preparation stops the start. estado and
 * playWhenReady are shared by play, stop, setUrl and the MediaPlayer callbacks.
 */
package com.veltaria.services.radioplayer.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.veltaria.services.radioplayer.FormatNotSupportedException;
import com.veltaria.services.radioplayer.IRadioPlayerListener;

import java.io.IOException;

public class RadioMediaPlayer implements
        IRadioPlayer,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener {

    private static final String TAG = "RadioMediaPlayer";

    private MediaPlayer player;
    private IRadioPlayerListener listener;

    /**
     * Holds the caller's intent to play and is checked only when preparation or buffering ends.
     */
    private boolean playWhenReady;
    /**
     * -1 means unprepared, which lets prepare() run; 0 means prepareAsync is running; 1 means
     * prepared while playing was wanted.
     */
    private int estado;

    public RadioMediaPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnPreparedListener(this);

        playWhenReady = false;
        estado = -1;
    }

    @Override
    public void play() {
        Log.i("player", "play");
        playWhenReady = true;
        prepare();
    }

    @Override
    public void stop() {
        Log.i("player", "stop");
        playWhenReady = false;
        player.stop();
        // Back to -1 so the next play() prepares again, since a stopped MediaPlayer must be
        // prepared before it can start.
        estado = -1;
        onPlayerStopped();
    }

    @Override
    public void destroy() {
        Log.i("player", "destroy");
        if (player != null) {
            // Stops first so the listener still gets onPlayerStopped before release.
            stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void setUrl(String url) throws FormatNotSupportedException {
        // The local copy keeps the intent because stop() clears the field; if it was playing,
        // play() resumes with the new URL.
        boolean playWhenReady = this.playWhenReady;
        if (this.playWhenReady)
            stop();

        if (isFormatSupported()) {
            try {
                // setDataSource is taken only when idle.
                player.reset();
                player.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
                // After a bad source, the listener gets an error and playback is not restarted,
                // even if it was playing.
                onPlayerError();
                return;
            }
            if (playWhenReady)
                play();

        } else {
            throw new FormatNotSupportedException("Formato no soportado");
        }
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isLoading() {
        return estado == 2 || estado == 0;
    }

    //Implementacion IRadioPlayerListener
    @Override
    public void onPlayerLoading() {
        if (listener != null) {
            listener.onPlayerLoading();
        }
    }

    @Override
    public void onPlayerPlaying(){
        if (listener != null) {
            listener.onPlayerPlaying();
        }
    }

    @Override
    public void onPlayerError() {
        if (listener != null) {
            listener.onPlayerError();
        }
    }

    @Override
    public void onPlayerStopped() {
        if (listener != null) {
            listener.onPlayerStopped();
        }
    }

    @Override
    public void setListener(IRadioPlayerListener listener) {
        this.listener = listener;
    }

    //region MediaPlayer
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onPlayerError();
        // Returning false lets MediaPlayer go on to its completion callback, which this class
        // never registers.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                onPlayerLoading();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Also reached from onPrepared, so real buffering ends and preparation finishing
                // share one start path.
                if (playWhenReady) {
                    player.start();
                    onPlayerPlaying();
                }
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i(TAG, "preparado");
        // After a stop() while preparing, estado stays -1.
        if (playWhenReady)
            estado = 1;
        onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
    }
    //endregion

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    private void prepare() {
        // The guard keeps repeated play() calls from calling prepareAsync again while preparing or
        // prepared.
        if (estado == -1) {
            estado = 0;
            player.prepareAsync();
            // A synthetic BUFFERING_START tells the listener about loading at once, before any
            // real buffering info arrives.
            onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        }
    }

    private boolean isFormatSupported() {
        return true;
    }
}
