package com.dalratix.android.infosound.service;

import android.content.Context;

/**
 * Queues byte samples for the detection from data that the same client started. Answered only in
 * state 3 and only for that client, like the queue size query.
 */
public final class DetectByteDataTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final byte[] data;

    public DetectByteDataTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, byte[] data) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_REQUEST_DETECTDATA_BYTE, context, request);
        this.taskManager = manager;
        this.data = data;
    }

    @Override
    protected final Object execute() {
        return null;
    }

    @Override
    public final Object runCommand() {
        ServiceState state = this.taskManager.listener.getCurrentState();
        if (state.getStateId() != 3 || !getCommandName().equals(((ErrorState) state).getMessage())) {
            return Boolean.FALSE;
        }
        this.taskManager.decodeManager.queueBytes(this.data);
        return Boolean.TRUE;
    }
}
