/*
 * Returns the session state's cache level as an Integer. runCommand reads it directly, and execute
 * returns null, so the executeSync path is not used.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class GetContentQueryCacheSizeTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;

    public GetContentQueryCacheSizeTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_GET_CONTENT_QUERY_CACHE_SIZE, context, request);
        this.taskManager = manager;
    }

    @Override
    protected final Object execute() {
        return null;
    }

    @Override
    public final Object runCommand() {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        int cacheSize = this.taskManager.sessionState.getCacheLevel();
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        return Integer.valueOf(cacheSize);
    }
}
