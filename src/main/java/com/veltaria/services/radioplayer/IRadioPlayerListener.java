/*
 * Callbacks a player sends as its stream loads, plays, fails or stops.
 */
package com.veltaria.services.radioplayer;

public interface IRadioPlayerListener {
    public void onPlayerLoading();
    public void onPlayerPlaying();
    public void onPlayerError();
    public void onPlayerStopped();
}
