/*
 * Delivers a RecordManager's onFinished on its own thread after waiting up to one second on
 * startedLatch, so the recording thread can finish cleanup first. When the wait times out or is
 * interrupted, the reason is still reported; the interruption is only built into an unused
 * message.
 */
package com.dalratix.android.infosound.service.decode.manage;

import java.util.concurrent.TimeUnit;

final class StopNotifier implements Runnable
{
    final RecordManager manager;
    private final RecordManager.Reason reason;
    
    StopNotifier(final RecordManager manager, final RecordManager.Reason reason)
    {
        this.manager = manager;
        this.reason = reason;
    }
    
    @Override
    public final void run()
    {
        try {
            this.manager.startedLatch.await(1L, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            StringBuilder builder = new StringBuilder("setSteteStopRecording: ");
            builder.append(ex.getMessage());
        }
        this.manager.listener.onFinished(this.reason);
    }
}
