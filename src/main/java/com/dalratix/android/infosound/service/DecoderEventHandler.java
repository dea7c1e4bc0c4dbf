/*
 * Delivers decoder events, posted to a Looper's thread, to the result listener of a source decoder
 * while the owning decoder is still decoding. Each message is routed by its what code: -1 carries
 * an Integer status and 0 carries a byte array of contents.
 */
package com.dalratix.android.infosound.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class DecoderEventHandler extends Handler {
    final BaseDecoder owner;
    private final BaseDecoder source;
    
    public DecoderEventHandler(BaseDecoder owner, BaseDecoder source, Looper looper) {
        super(looper);
        
        this.owner = owner;
        this.source = source;
    }    
    
	@Override
	public final void handleMessage(Message msg) {
        ResultListener resultListener;
        
		// The callback is read under the owner's listener lock and the local copy is used
		// afterwards, so the listener calls run without holding that lock.
		synchronized (owner.listenerLock) {
			resultListener = source.callback;
		}
		
		if (!owner.decoding)
			return;
		
    	switch(msg.what){
    	case -1: // status event
            if (resultListener != null) {
                resultListener.onStatus((Integer)msg.obj);
            }
    		break;

    	case 0: // contents event
    	    byte[] rawBytes = (byte[])msg.obj;
            if (resultListener != null) {
    	        resultListener.onData(rawBytes);
            }
    	    break;
    		
    	default:
    		Log.e("InfosoundDecoder", "ADDS2DecodeLiblay unknown event :" + msg.arg1);
    	}
	}
}
