package com.dalratix.android.infosound.service;

import android.content.Context;

/** Queues 16-bit PCM samples, given as char[], for the detection from data (see DetectDataTask). */
public final class DetectCharDataTask extends DetectDataTask {
    private final char[] data;

    public DetectCharDataTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, char[] data) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_REQUEST_DETECTDATA_CHAR, context, request);
        this.data = data;
    }

    @Override
    void queue() {
        // The decoder takes 16-bit PCM as short[], so each char keeps its 16 bits as a short.
        short[] samples = new short[this.data.length];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) this.data[i];
        }
        this.taskManager.decodeManager.queueShorts(samples);
    }
}
