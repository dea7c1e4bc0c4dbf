/*
 * Cancels the request-activate task with the same command name, running synchronously through
 * executeSync. The result is true whenever a matching task was found, whatever cancelTask returns,
 * false when none was found, and false again if the result is null.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

public final class CancelRequestActivateTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;

    public CancelRequestActivateTask(InfosoundServiceTaskManager taskManager, Context context, CommandRequest request) {
        super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_CANCEL_REQUEST_ACTIVATE, context, request);
        this.taskManager = taskManager;
    }

    @Override
    public final Object runCommand() {
        Object obj = (Boolean) executeSync();
        return obj == null ? false : obj;
    }

    @Override
    protected final Object execute() {
        boolean ret = false;
        ServiceTask task = this.taskManager.searchCommandTaskWithArgs(InfosoundServiceTaskManager.CommandType.TYPE_REQUEST_ACTIVATE, new Object[]{getCommandName()});
        if (task != null) {
            task.cancelTask();
            ret = true;
        }
        return Boolean.valueOf(ret);
    }
}
