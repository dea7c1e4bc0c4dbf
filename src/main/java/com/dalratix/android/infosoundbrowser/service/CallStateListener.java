/*
 * Listens for telephony call-state changes and pauses or resumes the service for pause reason 2,
 * so that a call suspends it. When the call ends while the audio mode still reports an active
 * call, the resume is deferred to serviceHandler instead of being applied at once.
 */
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
        // Ringing or off-hook pauses for reason 2. Idle resumes it only when bit 2 of pauseFlags
        // is set.
        switch (state) {
        case TelephonyManager.CALL_STATE_OFFHOOK:
        case TelephonyManager.CALL_STATE_RINGING:
            InfosoundBrowserService.pause(this.service, 2);
            break;
        case TelephonyManager.CALL_STATE_IDLE:
            if ((this.service.pauseFlags & 2) == 2) {
                if (this.service.audioManager.getMode() == AudioManager.MODE_IN_CALL) {
                    // The resume is deferred by 1000 ms through message 100 while the audio mode
                    // is still MODE_IN_CALL.
                    this.service.serviceHandler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    InfosoundBrowserService.resume(this.service, 2);
                }
            }
            break;
        }
    }
}
