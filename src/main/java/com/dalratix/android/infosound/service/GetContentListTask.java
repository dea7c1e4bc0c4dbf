/*
 * Lists the history ids from the content cache for the calling client, filtered by content types.
 * There are two constructors: one wraps a single type in a list, and the other stores the caller's
 * list as is. runCommand reaches execute through executeSync.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.ArrayList;
import java.util.List;

public final class GetContentListTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private List contentTypes;
    private final String logTag = "InfosoundServiceTaskManager." + getClass().getSimpleName() + "@"
            + Integer.toHexString(hashCode());

    public GetContentListTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, String contentType) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_GET_CONTENTLIST, context, request);
        this.taskManager = manager;
        // A null type leaves the list empty rather than holding a null element.
        this.contentTypes = new ArrayList(1);
        if (contentType != null)
            this.contentTypes.add(contentType);
    }

    public GetContentListTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, List contentTypes) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_GET_CONTENTLIST_WITH_TYPE, context, request);
        this.taskManager = manager;
        this.contentTypes = contentTypes;
    }

    @Override
    protected final Object execute() {
        ThreadLogUtil.formatWithThreadName(this.logTag);
        new StringBuilder("onCall : ").append(this.contentTypes);
        // The command name identifies the client whose history is listed.
        List contents = this.taskManager.contentCache.getHistoryIdList(getCommandName(), this.contentTypes);
        ThreadLogUtil.formatWithThreadName(this.logTag);
        new StringBuilder("onCall ret : ").append(InfosoundServiceTaskManager.joinListToString(contents));
        return contents;
    }

    @Override
    public final Object runCommand() {
        return (List) executeSync();
    }
}
