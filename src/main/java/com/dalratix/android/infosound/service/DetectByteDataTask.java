/*
 * Gives a client's byte samples to the decode manager's byte queue, but only after
 * DetectDataTask's runCommand has checked state and client.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

/** Queues byte samples for the detection from data (see DetectDataTask). */
public final class DetectByteDataTask extends DetectDataTask {
    private final byte[] data;

    public DetectByteDataTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, byte[] data) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_REQUEST_DETECTDATA_BYTE, context, request);
        this.data = data;
    }

    @Override
    void queue() {
        // Runs only when the current state is 3 and belongs to this client; otherwise runCommand
        // returns false and nothing is queued.
        this.taskManager.decodeManager.queueBytes(this.data);
    }
}
