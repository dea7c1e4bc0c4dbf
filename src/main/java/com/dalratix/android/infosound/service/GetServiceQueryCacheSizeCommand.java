/*
 * Reads the session state's cache limit directly on the caller's thread and returns it as a boxed
 * Integer; execute() returns null.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class GetServiceQueryCacheSizeCommand extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;

    public GetServiceQueryCacheSizeCommand(InfosoundServiceTaskManager aInfosoundServiceTaskManager, Context aContext, CommandRequest aRequest) {
        super(aInfosoundServiceTaskManager, InfosoundServiceTaskManager.CommandType.TYPE_GET_SERVICE_QUERY_CACHE_SIZE, aContext, aRequest);
        taskManager = aInfosoundServiceTaskManager;
    }

    @Override
    public final Object runCommand() {
    	ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
    	int ret;
    	// This reports the limit, not the current level. GetServiceStatusCommand reports both,
    	// under ServiceQueryCacheCount and ContentsQueryCacheCount.
    	ret = taskManager.sessionState.getCacheLimit();
    	ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
    	return ret;
    }

    @Override
    protected final Object execute() {

    	return null;
    
    }
}
