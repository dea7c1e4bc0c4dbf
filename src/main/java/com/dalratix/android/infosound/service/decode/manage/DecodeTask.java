/*
 * Worker body for DecodeManager. It builds the decoder chosen by decoderType and copies the
 * manager's listener and flags onto it. It then busy-polls the sample queue, feeding the head
 * entry to the decoder and removing it, until stop is requested. It reports onStarted once the
 * decoder is ready, and onFinished with STOP_COMMAND or INIT_ERR. After a stop it flushes the
 * decoder and drops it, so the manager's getters fall back to their defaults.
 */
package com.dalratix.android.infosound.service.decode.manage;

import com.dalratix.android.adss2decoder.ADSS2Decoder;
import com.dalratix.android.infosound.service.ResultListener;
import com.dalratix.android.ookdecoder.OOKDecoder;

final class DecodeTask implements Runnable
{
    final DecodeManager manager;
    private final ResultListener callback;
    
    DecodeTask(final DecodeManager manager)
    {
        this.manager = manager;
        this.callback = new DecodeCallbackImpl(this);
    }
    
    @Override
    public final void run()
    {
        // Type 1 builds an OOK decoder and applies processConfig; type 0 builds an ADSS2 decoder
        // at the manager's sample rate without processConfig.
        switch (manager.decoderType) {
            case 1: {
                manager.decoder = new OOKDecoder();
                manager.decoder.flushBuffer();
                manager.processConfig();
                break;
            }
            case 0: {
                manager.decoder = new ADSS2Decoder(DecodeManager.toAdssCarrierFreq(manager.carrierFreq),
                        manager.sampleRate);
                manager.decoder.flushBuffer();
                break;
            }
        }
        // A decoder whose getState() returns 1 is treated here as failed, the same as a missing
        // one.
        if (manager.decoder != null && manager.decoder.getState() != 1) {
            manager.decoder.setListener(this.callback);
            manager.decoder.setSignalIntensityEnabled(manager.signalDetect);
            manager.decoder.useSignalLevel(manager.reversed);
            manager.listener.onStarted();
            while (!manager.stopRequested) {
                // Spins without sleeping while the queue is empty, rechecking the stop flag on
                // each pass.
                if (manager.sampleQueue.size() <= 0) {
                    continue;
                }
                // Reads the head without removing it, so getQueueSize still counts the entry while
                // it is being decoded.
                final Samples samples = (Samples) manager.sampleQueue.get(0);
                if (samples.bytes != null) {
                    manager.decoder.startDecodeBytes(samples.bytes, samples.bytes.length);
                } else if (samples.shorts != null) {
                    manager.decoder.startDecodeShorts(samples.shorts, samples.shorts.length);
                } else if (samples.ints != null) {
                    manager.decoder.startDecodeInts(samples.ints, samples.ints.length);
                } else if (samples.floats != null) {
                    manager.decoder.startDecodeFloats(samples.floats, samples.floats.length);
                } else {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                manager.sampleQueue.remove(0);
            }
            // onFinished runs before flushBuffer and before the decoder is cleared, so the
            // listener still sees a live decoder.
            manager.listener.onFinished(DecodeManager.Reason.STOP_COMMAND);
            manager.decoder.flushBuffer();
            manager.decoder = null;
        } else {
            manager.listener.onFinished(DecodeManager.Reason.INIT_ERR);
        }
    }
}
