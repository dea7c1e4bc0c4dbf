/*
 * Callbacks fired on a DecodeManager's worker thread for start, status values, decoded data with
 * its decoder type, and the finish reason.
 */
package com.dalratix.android.infosound.service.decode.manage;

public interface DecodeEventListener
{
    void onStarted();
    
    void onValue(int value);
    
    void onData(int type, byte[] data);
    
    void onFinished(DecodeManager.Reason reason);
}
