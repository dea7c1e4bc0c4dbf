package com.dalratix.android.infosound.service;

import android.content.Context;

/**
 * Queues samples for the detection from data that the same client started. Answered only in
 * state 3 and only for that client, like the queue size query. Each subclass takes one array type.
 */
abstract class DetectDataTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;

    DetectDataTask(InfosoundServiceTaskManager manager, InfosoundServiceTaskManager.CommandType type, Context context, CommandRequest request) {
        super(manager, type, context, request);
        this.taskManager = manager;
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
        queue();
        return Boolean.TRUE;
    }

    abstract void queue();
}
