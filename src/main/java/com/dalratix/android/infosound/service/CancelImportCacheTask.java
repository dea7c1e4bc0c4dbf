/*
 * Cancels the start-import-cache task that matches this command's name and cache id. runCommand
 * goes through submitAsync and maps a null result to false. execute asks the task manager for a
 * TYPE_START_IMPORT_CACHE task whose arguments are the command name and cacheId, cancels it, and
 * returns cancelTask's outcome, or false when none matches.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class CancelImportCacheTask extends ServiceTask {
    private int cacheId;
    final InfosoundServiceTaskManager taskManager;

    public CancelImportCacheTask(InfosoundServiceTaskManager taskManager, Context context, CommandRequest request, int linkid) {
        super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_CANCEL_IMPORT_CACHE, context, request);
        this.taskManager = taskManager;
        this.cacheId = linkid;
    }

    @Override
    public final Object runCommand() {
        Object obj = submitAsync();
        return obj == null ? false : obj;
    }

    @Override
    protected final Object execute() {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        new StringBuilder("onCall ").append(this.cacheId).append(" / ").append(getCommandName());
        boolean ret = false;
        ServiceTask task = this.taskManager.searchCommandTaskWithArgs(InfosoundServiceTaskManager.CommandType.TYPE_START_IMPORT_CACHE, new Object[]{getCommandName(), Integer.valueOf(this.cacheId)});
        if (task != null) {
            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
            new StringBuilder("onCall: cancel task :  ").append(task);
            ret = task.cancelTask();
        } else {
            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        }
        // Runs whether or not a task was found, so this task always leaves the manager after
        // execute.
        removeFromManager();
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        return Boolean.valueOf(ret);
    }
}
