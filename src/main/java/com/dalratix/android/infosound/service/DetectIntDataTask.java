/*
 * Gives a client's int samples to the decode manager's int queue, but only after DetectDataTask's
 * runCommand has checked state and client.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

/** Queues int samples for the detection from data (see DetectDataTask). */
public final class DetectIntDataTask extends DetectDataTask {
    private final int[] data;

    public DetectIntDataTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, int[] data) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_REQUEST_DETECTDATA_INT, context, request);
        this.data = data;
    }

    @Override
    void queue() {
        // Runs only when the current state is 3 and belongs to this client; otherwise runCommand
        // returns false and nothing is queued.
        this.taskManager.decodeManager.queueInts(this.data);
    }
}
