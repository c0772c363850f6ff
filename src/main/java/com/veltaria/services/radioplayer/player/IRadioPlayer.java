/*
 * Controls of a radio player. setUrl picks the stream and may throw FormatNotSupportedException,
 * play and stop drive it, and destroy ends it. The player also extends the listener interface it
 * reports to.
 */
package com.veltaria.services.radioplayer.player;

import com.veltaria.services.radioplayer.FormatNotSupportedException;
import com.veltaria.services.radioplayer.IRadioPlayerListener;

public interface IRadioPlayer extends IRadioPlayerListener {
    public void play();
    public void stop();
    public void destroy();
    public void setUrl(String url) throws FormatNotSupportedException;
    public boolean isPlaying();
    public boolean isLoading();
    public void setListener(IRadioPlayerListener listener);
}
