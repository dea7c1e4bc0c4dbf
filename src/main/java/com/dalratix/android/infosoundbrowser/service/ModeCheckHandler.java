package com.dalratix.android.infosoundbrowser.service;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

/**
 * Any message triggers the check: while MODE_IN_CALL, message 100 is reposted after 1000 ms. Once
 * the mode changes, the pause for reason 2 ends.
 */
final class ModeCheckHandler extends Handler{
    
    final InfosoundBrowserService service;

    ModeCheckHandler(final InfosoundBrowserService s) {
        this.service = s;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.service.audioManager.getMode() == AudioManager.MODE_IN_CALL) {
            this.service.serviceHandler.sendEmptyMessageDelayed(100, 1000);
        } else {
            InfosoundBrowserService.resume(this.service, 2);
        }
    }
    
}
