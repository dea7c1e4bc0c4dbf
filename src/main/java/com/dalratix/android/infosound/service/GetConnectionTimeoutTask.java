/*
 * Returns the session state's current timeout as a Double. runCommand reads it directly, and
 * execute returns null, so the executeSync path is not used.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class GetConnectionTimeoutTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;

    public GetConnectionTimeoutTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_GET_CONNECTION_TIMEOUT, context, request);
        this.taskManager = manager;
    }

    @Override
    protected final Object execute() {
        return null;
    }

    @Override
    public final Object runCommand() {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        double timeout = this.taskManager.sessionState.getTimeout();
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        return Double.valueOf(timeout);
    }
}
