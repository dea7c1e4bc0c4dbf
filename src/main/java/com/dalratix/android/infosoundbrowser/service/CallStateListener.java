package com.dalratix.android.infosoundbrowser.service;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {

    final InfosoundBrowserService service;

    CallStateListener(final InfosoundBrowserService s) {
        this.service = s;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Ringing or off-hook cancels timer 2. Idle rearms it only when bit 2 of pauseFlags is
        // set.
        switch (state) {
        case TelephonyManager.CALL_STATE_OFFHOOK:
        case TelephonyManager.CALL_STATE_RINGING:
            this.service.removeUiTimer(2);
            break;
        case TelephonyManager.CALL_STATE_IDLE:
            if ((this.service.pauseFlags & 2) == 2) {
                // Audio can still report MODE_IN_CALL after the call goes idle, so the check is
                // repeated via message 100 after 1000 ms.
                if (this.service.audioManager.getMode() == AudioManager.MODE_IN_CALL) {
                    this.service.serviceHandler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    this.service.setUiTimer(2);
                }
            }
            break;
        }
    }
}
