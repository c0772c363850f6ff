/*
 * Turns system call-state changes into two callbacks, one for idle and one shared by ringing and
 * off-hook. startListening registers this object with the TelephonyManager taken from the
 * application singleton, and stopListening unregisters it with LISTEN_NONE. The callback target is
 * set separately and null-checked, so call-state events that arrive before setListener reach no
 * one. finalize clears the target and unregisters.
 */
package com.veltaria.services.radioplayer;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.veltaria.MainApplication;

public class FriendlyPhoneStateListener extends PhoneStateListener {

    private IListener listener;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        // Both off-hook and ringing lead to onPhoneCallRinging, so a listener cannot tell a
        // ringing call from an answered one.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                //sin llamada
                if (listener != null) {
                    listener.onPhoneCallIdle();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                //En llamada
                if (listener != null) {
                    listener.onPhoneCallRinging();
                }
                break;
        }
    }

    public void startListening() {
        TelephonyManager manager = (TelephonyManager)MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Once registered for LISTEN_CALL_STATE, the system delivers changes to onCallStateChanged
        // until stopListening is called.
        manager.listen(this, LISTEN_CALL_STATE);
    }

    public void stopListening() {
        TelephonyManager manager = (TelephonyManager)MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(this, PhoneStateListener.LISTEN_NONE);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    protected void finalize() throws Throwable {
        listener = null;
        stopListening();
        super.finalize();
    }

    public interface IListener {
        public void onPhoneCallIdle();
        public void onPhoneCallRinging();
    }
}
