/*
 * Callbacks for a RecordManager run: start, status values, decoded data with its decoder type, and
 * the finish reason; onFinished arrives on a separate StopNotifier thread.
 */
package com.dalratix.android.infosound.service.decode.manage;

public interface RecordEventListener
{
    void onStarted();
    
    void onValue(int value);
    
    void onData(int type, byte[] data);
    
    void onFinished(RecordManager.Reason reason);
}
