/*
 * Passes a connection timeout in seconds, as a double, to the shared session state, synchronously
 * from runCommand.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

/**
 * Sets the session state's connection timeout in seconds.
 */
public final class SetConnectionTimeoutTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final Double timeout;

    public SetConnectionTimeoutTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, Double timeout) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_SET_CONNECTION_TIMEOUT, context, request);
        this.taskManager = manager;
        this.timeout = timeout;
    }

    @Override
    protected final Object execute() {
        return null;
    }

    @Override
    public final Object runCommand() {
        // No range check is made here, so zero and negative values reach setTimeout unchanged. A
        // null timeout fails on unboxing.
        this.taskManager.sessionState.setTimeout(this.timeout.doubleValue());
        return null;
    }
}
