/*
 * Worker body for RecordManager. It opens an AudioRecord, builds the decoder for decoderType at
 * the recorder's sample rate, then reads one-second 16-bit mono chunks and feeds each to the
 * decoder. Reading goes on until a stop, a timeout, an interruption or a recording fault. To
 * report an end, it sets state 0, creates a fresh startedLatch and starts a StopNotifier with the
 * reason, then counts the latch down after cleanup, so the listener hears onFinished afterwards or
 * after at most one second. A private lock guards the recorder, so stopRecording can stop and
 * release it from another thread.
 */
package com.dalratix.android.infosound.service.decode.manage;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.dalratix.android.adss2decoder.ADSS2Decoder;
import com.dalratix.android.infosound.service.ResultListener;
import com.dalratix.android.ookdecoder.OOKDecoder;

import java.util.concurrent.CountDownLatch;

final class RecordTask implements Runnable
{
    final RecordManager manager;
    private Object lock;
    private AudioRecord recorder;
    private final ResultListener callback;
    
    RecordTask(final RecordManager manager)
    {
        this.lock = new Object();
        this.recorder = null;
        this.manager = manager;
        this.callback = new RecordCallbackImpl(this);
    }
    
    /**
     * Sets the stop flag, then stops and releases the recorder under the lock, so the loop's next
     * pass finds it null. If the loop was running it reports STOP_COMMAND itself, and because
     * state is then 0 the finally block does not report a second time.
     */
    public final void stopRecording()
    {
        this.manager.stopRequested = true;
        synchronized (this.lock) {
            if (this.recorder != null) {
                this.recorder.stop();
                this.recorder.release();
                this.recorder = null;
            }
            if (this.manager.state == 1) {
                this.manager.state = 0;
                this.manager.startedLatch = new CountDownLatch(1);
                new Thread(new StopNotifier(this.manager, RecordManager.Reason.STOP_COMMAND)).start();
            }
        }
    }
    
    @Override
    public final void run()
    {
        // A thread interrupted before it starts returns here with no listener callback.
        if (Thread.interrupted()) {
            return;
        }
        Object lockRef;
        lockRef = this.lock;
        int bufferedSamples;
        int sampleRate;
        synchronized (lockRef) {
            int audioSource;
            if (manager.repeat) {
                audioSource = MediaRecorder.AudioSource.CAMCORDER;
            } else {
                audioSource = MediaRecorder.AudioSource.MIC;
            }
            switch (this.manager.decoderType) {
                case 0: {
                    // Type 0 first tries 48 kHz with a 288000-byte buffer, which is three seconds
                    // of 16-bit mono (48000 × 2 × 3); the 44.1 kHz buffer of 264600 is likewise
                    // 44100 × 2 × 3.
                    this.recorder = new AudioRecord(audioSource, 48000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, 288000);
                    if (this.recorder != null && this.recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                        // 48 kHz could not be initialized, retry with 44.1 kHz
                        this.recorder.release();
                        this.recorder = null;
                        this.recorder = new AudioRecord(audioSource, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, 264600);
                        bufferedSamples = 88200;
                        sampleRate = 44100;
                        break;
                    }
                    // falls through to the 48 kHz settings
                }
                // Covers type 0 at 48 kHz and also any unknown type; for an unknown type no
                // recorder was made, so the check below reports INIT_ERR.
                default: {
                    bufferedSamples = 96000;
                    sampleRate = 48000;
                    break;
                }
                // The OOK type always records at 44.1 kHz.
                case 1: {
                    this.recorder = new AudioRecord(audioSource, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, 264600);
                    bufferedSamples = 88200;
                    sampleRate = 44100;
                    break;
                }
            }
            // A recorder that is not initialized is released, and INIT_ERR is reported.
            if (this.recorder == null || this.recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                if (this.recorder != null) {
                    this.recorder.release();
                    this.recorder = null;
                }
                this.manager.state = 0;
                this.manager.startedLatch = new CountDownLatch(1);
                new Thread(new StopNotifier(this.manager, RecordManager.Reason.INIT_ERR)).start();
                // Nothing more needs cleanup here, so the latch is released at once.
                if (this.manager.startedLatch != null) {
                    this.manager.startedLatch.countDown();
                }
                return;
            }
        }
        // Built outside the lock; unlike DecodeTask, the OOK decoder receives the recorder's
        // sample rate, and only the OOK type runs processConfig.
        switch (manager.decoderType) {
            case 1: {
                manager.decoder = new OOKDecoder(sampleRate);
                manager.decoder.flushBuffer();
                manager.processConfig();
                break;
            }
            case 0: {
                manager.decoder = new ADSS2Decoder(RecordManager.toAdssCarrierFreq(manager.carrierFreq), sampleRate);
                manager.decoder.flushBuffer();
                break;
            }
        }
        // A missing decoder, or one whose getState() is 1, releases the recorder without it ever
        // recording and reports INIT_ERR.
        if (this.manager.decoder == null || this.manager.decoder.getState() == 1) {
            synchronized (this.lock) {
                if (this.recorder != null) {
                    this.recorder.release();
                    this.recorder = null;
                }
            }
            this.manager.state = 0;
            this.manager.startedLatch = new CountDownLatch(1);
            new Thread(new StopNotifier(this.manager, RecordManager.Reason.INIT_ERR)).start();
            this.manager.decoder = null;
            if (this.manager.startedLatch != null) {
                this.manager.startedLatch.countDown();
            }
        } else {
            this.manager.decoder.setListener(callback);
            this.manager.decoder.setSignalIntensityEnabled(manager.signalDetect);
            this.manager.decoder.useSignalLevel(manager.reversed);
            try {
                synchronized (this.lock) {
                    // The recorder is null here if stopRecording has already released it; this
                    // return still runs the finally cleanup but skips the latch countdown at the
                    // end.
                    if (this.recorder == null) {
                        return;
                    }
                    this.recorder.startRecording();
                }
                // elapsed recording time in milliseconds
                float elapsedMs = 0.0f;
                // Half of bufferedSamples shorts is one second of audio: 48000 at 48 kHz or 44100
                // at 44.1 kHz.
                final short[] buffer = new short[bufferedSamples / 2];
                // state is set before onStarted, so a stopRecording from here on reports
                // STOP_COMMAND itself.
                this.manager.state = 1;
                this.manager.listener.onStarted();
                while (this.manager.state == 1 && !this.manager.stopRequested) {
                    // Checked before each read; e.g. with timeoutMs 5000 and full reads, elapsedMs
                    // reaches 5000 after the fifth buffer and the next pass reports TIMEOUT.
                    if (this.manager.timeoutMs > 0L && elapsedMs >= this.manager.timeoutMs) {
                        this.manager.state = 0;
                        this.manager.startedLatch = new CountDownLatch(1);
                        new Thread(new StopNotifier(this.manager, RecordManager.Reason.TIMEOUT)).start();
                        break;
                    }
                    // The interrupt comes from abortRecording; here the latch is counted down
                    // before the finally block releases the recorder, so the notifier may fire
                    // first.
                    if (Thread.interrupted()) {
                        this.manager.state = 0;
                        this.manager.startedLatch = new CountDownLatch(1);
                        new Thread(new StopNotifier(this.manager, RecordManager.Reason.STOP_COMMAND)).start();
                        if (this.manager.startedLatch != null) {
                            this.manager.startedLatch.countDown();
                        }
                        return;
                    }
                    lockRef = this.lock;
                    int read;
                    boolean recording;
                    synchronized (lockRef) {
                        // A null recorder means stopRecording released it, and the finally block
                        // then sees state 0.
                        if (this.recorder == null) {
                            break;
                        }
                        // Any recording state other than RECORDSTATE_RECORDING ends the run with
                        // RECORD_ERR.
                        if (this.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            recording = true;
                            // Reading under the lock means stopRecording waits until read returns
                            // before it releases the recorder.
                            read = this.recorder.read(buffer, 0, buffer.length);
                        } else {
                            read = 0;
                            recording = false;
                        }
                    }
                    if (!recording) {
                        this.manager.state = 0;
                        this.manager.startedLatch = new CountDownLatch(1);
                        new Thread(new StopNotifier(this.manager, RecordManager.Reason.RECORD_ERR)).start();
                        break;
                    }
                    // A zero or negative read, which AudioRecord uses for error codes, skips
                    // decoding and does not advance the elapsed time.
                    if (read > 0) {
                        this.manager.decoder.startDecodeShorts(buffer, read);
                        StringBuilder builder = new StringBuilder();
                        builder.append("Signal:");
                        builder.append(this.manager.decoder.getSignalIntensity());
                        // Adds the fraction of a second just read; e.g. 24000 shorts into the
                        // 48000-short buffer adds 500 ms.
                        elapsedMs = (float) read / buffer.length * 1000.0f + elapsedMs;
                    }
                }
            } catch (IllegalStateException ex) {
                Log.e("RecordManager", "error", ex);
                this.manager.state = 0;
                this.manager.startedLatch = new CountDownLatch(1);
                new Thread(new StopNotifier(this.manager, RecordManager.Reason.FATAL_ERR)).start();
            } finally {
                synchronized (this.lock) {
                    if (this.recorder != null) {
                        this.recorder.stop();
                        this.recorder.release();
                        this.recorder = null;
                    }
                    // A state still at 1 means the loop ended on the stop flag with nothing
                    // reported yet, so STOP_COMMAND is reported here.
                    if (this.manager.state == 1) {
                        this.manager.state = 0;
                        this.manager.startedLatch = new CountDownLatch(1);
                        new Thread(new StopNotifier(this.manager, RecordManager.Reason.STOP_COMMAND)).start();
                    }
                }
                // The decoder is flushed only after the recorder is released, and is cleared so
                // the manager's getters fall back to their defaults.
                this.manager.decoder.flushBuffer();
                this.manager.decoder = null;
            }
            // Releases the pending StopNotifier now that cleanup is done.
            if (this.manager.startedLatch != null) {
                this.manager.startedLatch.countDown();
            }
        }
    }
}
