package com.dalratix.android.infosound.service;

import android.content.Context;

/**
 * Queues int samples for the detection from data that the same client started. Answered only in
 * state 3 and only for that client, like the queue size query.
 */
public final class DetectIntDataTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final int[] data;

    public DetectIntDataTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, int[] data) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_REQUEST_DETECTDATA_INT, context, request);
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
        this.taskManager.decodeManager.queueInts(this.data);
        return Boolean.TRUE;
    }
}
