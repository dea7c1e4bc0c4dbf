/*
 * Sets the content query cache size on the shared session state through setCacheLevel,
 * synchronously in runCommand, and returns null.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

/**
 * Sets how many content queries the session state caches.
 */
public final class SetContentQueryCacheSizeTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final Integer size;

    public SetContentQueryCacheSizeTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, Integer size) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_SET_CONTENT_QUERY_CACHE_SIZE, context, request);
        this.taskManager = manager;
        this.size = size;
    }

    @Override
    protected final Object execute() {
        return null;
    }

    @Override
    public final Object runCommand() {
        // The size is passed on unchecked, so zero and negative values reach setCacheLevel. A null
        // size fails on unboxing.
        this.taskManager.sessionState.setCacheLevel(this.size.intValue());
        return null;
    }
}
