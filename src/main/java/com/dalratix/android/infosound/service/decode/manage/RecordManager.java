/*
 * Runs microphone capture and decoding on a single RecordTask thread. startRecording launches that
 * thread, stop asks it to end at its next loop pass, and abortRecording interrupts it and tears
 * down the recorder at once. Start, stop and abort are serialised on a private lock.
 */
package com.dalratix.android.infosound.service.decode.manage;

import java.util.concurrent.CountDownLatch;

public final class RecordManager extends BaseDecoderManager
{
    public static enum Reason
    {
        NONE, FATAL_ERR, INIT_ERR, RECORD_ERR, TIMEOUT, STOP_COMMAND,
    }
    
    /**
     * Set to 1 by the task while its read loop runs and back to 0 when it reports an end;
     * stopRecording and the finally block use it to avoid a second report.
     */
    int state;
    
    boolean stopRequested;
    
    private Thread recordThread;
    
    RecordEventListener listener;
    
    /**
     * A value of 0 or less means no limit; it is compared against the elapsed audio time, not
     * wall-clock time.
     */
    long timeoutMs;
    
    /**
     * When true, the task records from the CAMCORDER source instead of MIC.
     */
    boolean repeat;
    
    private Object lock;
    
    private RecordTask recordRunnable;
    
    /**
     * Replaced by a fresh one-count latch each time an end is reported; the StopNotifier waits on
     * it for up to one second.
     */
    CountDownLatch startedLatch;
    
    public RecordManager(RecordEventListener listener)
    {
        state = 0;
        stopRequested = false;
        recordThread = null;
        this.listener = null;
        timeoutMs = 0;
        repeat = false;
        lock = new Object();
        startedLatch = null;
        this.listener = listener;
        recordRunnable = new RecordTask(this);
    }
    
    /**
     * Returns 2 when a thread starts and -3 while an earlier one is still alive; timeout is in
     * milliseconds.
     */
    public final int startRecording(int timeout, boolean repeatFlag)
    {
        synchronized (lock) {
            int ret = 2;
            if (recordThread == null || !recordThread.isAlive()) {
                this.stopRequested = false;
                timeoutMs = timeout;
                repeat = repeatFlag;
                recordThread = new Thread(recordRunnable);
                recordThread.start();
            } else {
                ret = -3;
            }
            return ret;
        }
    }
    
    public final void stop()
    {
        synchronized (lock) {
            stopRequested = true;
        }
    }
    
    /**
     * Has no effect unless a recording thread is alive; the interrupt and stopRecording together
     * end both a blocked thread and a running loop.
     */
    public final void abortRecording()
    {
        synchronized (lock) {
            if (recordThread != null && recordThread.isAlive() == true) {
                recordThread.interrupt();
                if (recordRunnable != null) {
                    recordRunnable.stopRecording();
                }
            }
        }
    }
}
