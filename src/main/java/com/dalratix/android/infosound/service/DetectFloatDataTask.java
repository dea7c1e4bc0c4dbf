/*
 * Gives a client's float samples to the decode manager's float queue, but only after
 * DetectDataTask's runCommand has checked state and client.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

/** Queues float samples for the detection from data (see DetectDataTask). */
public final class DetectFloatDataTask extends DetectDataTask {
    private final float[] data;

    public DetectFloatDataTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, float[] data) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_REQUEST_DETECTDATA_FLOAT, context, request);
        this.data = data;
    }

    @Override
    void queue() {
        // Runs only when the current state is 3 and belongs to this client; otherwise runCommand
        // returns false and nothing is queued.
        this.taskManager.decodeManager.queueFloats(this.data);
    }
}
