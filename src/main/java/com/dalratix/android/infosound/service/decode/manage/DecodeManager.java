/*
 * Decodes audio samples that the caller supplies instead of recording them. The queue methods wrap
 * each array in a Samples entry, and a DecodeTask thread started by startDecoding consumes the
 * entries in order until stop is called. Only one worker runs at a time. stop only sets a flag
 * that the worker polls, and the listener gets onStarted and onFinished from the worker thread.
 */
package com.dalratix.android.infosound.service.decode.manage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DecodeManager extends BaseDecoderManager
{
    public static enum Reason
    {
        NONE, INIT_ERR, STOP_COMMAND
    }
    
    /**
     * Volatile: the decode thread polls it in a loop without other synchronisation.
     */
    volatile boolean stopRequested;
    
    private Thread decodeThread;
    
    private Runnable decodeRunnable;
    
    /**
     * Stays null until the first startDecoding, so anything queued before then is dropped without
     * notice.
     */
    List sampleQueue;
    
    /**
     * Set by startDecoding and passed to the ADSS2 decoder constructor.
     */
    int sampleRate;
    
    DecodeEventListener listener;
    
    public DecodeManager(DecodeEventListener l)
    {
        stopRequested = false;
        decodeThread = null;
        sampleQueue = null;
        sampleRate = 0;
        listener = null;
        listener = l;
        // One task instance is reused for every run.
        decodeRunnable = new DecodeTask(this);
    }
    
    public final void queueBytes(byte[] bs)
    {
        if (sampleQueue != null && bs != null) {
            Samples samples = new Samples(this, bs);
            sampleQueue.add(samples);
        }
    }
    
    public final void queueFloats(float[] fs)
    {
        if (sampleQueue != null && fs != null) {
            Samples samples = new Samples(this, fs);
            sampleQueue.add(samples);
        }
    }
    
    public final void queueInts(int[] is)
    {
        if (sampleQueue != null && is != null) {
            Samples samples = new Samples(this, is);
            sampleQueue.add(samples);
        }
    }
    
    /**
     * Unlike the other queue methods, this one accepts a null array; the worker then finds every
     * field null and sleeps 100 ms on that entry before removing it.
     */
    public final void queueShorts(short[] ss)
    {
        if (sampleQueue != null) {
            Samples samples = new Samples(this, ss);
            sampleQueue.add(samples);
        }
    }
    
    /**
     * Returns 1 when a worker starts, -2 for any rate other than 48000 or 44100, and -3 while an
     * earlier worker is still alive; e.g. 22050 returns -2 and leaves the queue untouched.
     */
    public final int startDecoding(int requestedSampleRate)
    {
        int ret = 1;
        if (requestedSampleRate == 48000 || requestedSampleRate == 44100) {
            if (decodeThread == null || !decodeThread.isAlive()) {
                stopRequested = false;
                sampleRate = requestedSampleRate;
                // Each start gets a fresh queue, so entries left from an earlier run are
                // discarded. Synchronized: binder threads add while the decode thread takes.
                sampleQueue = Collections.synchronizedList(new ArrayList());
                decodeThread = new Thread(decodeRunnable);
                decodeThread.start();
            } else {
                ret = -3;
            }
        } else {
            ret = -2;
        }
        return ret;
    }
    
    /**
     * Returns at once; the worker finishes the entry in progress and then reports STOP_COMMAND,
     * and anything still queued is discarded by the next start.
     */
    public final void stop()
    {
        stopRequested = true;
    }
    
    /**
     * 0 before the first start; it includes the entry currently being decoded.
     */
    public final int getQueueSize()
    {
        int size = 0;
        if (sampleQueue != null) {
            size = sampleQueue.size();
        }
        return size;
    }
}
