/*
 * Clears the session state's query cache directly on the caller's thread and returns null;
 * execute() returns null.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class RemoveAllQueryCacheCommand extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;

    public RemoveAllQueryCacheCommand(InfosoundServiceTaskManager aInfosoundServiceTaskManager, Context aContext, CommandRequest aRequest) {
        super(aInfosoundServiceTaskManager, InfosoundServiceTaskManager.CommandType.TYPE_REMOVE_ALL_QUERY_CACHE, aContext, aRequest);
        taskManager = aInfosoundServiceTaskManager;
    }

    @Override
    public final Object runCommand() {
    	ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
    	// No state check is made, so this runs in any service state, unlike
    	// RemoveServerDataCommand, which requires state 1.
    	taskManager.sessionState.clearCache();
    	ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
    	return null;
    }

    @Override
    protected final Object execute() {

    	return null;
    
    }
}
