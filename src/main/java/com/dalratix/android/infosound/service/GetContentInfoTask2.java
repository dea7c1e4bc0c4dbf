package com.dalratix.android.infosound.service;

import android.content.Context;
import android.text.TextUtils;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;

/**
 * Fetches content info like GetContentInfoTask, but asynchronously: the result goes to the clients
 * through onSendContentInfo. ContentInfoCancelTask finds it by the same arguments and cancels the
 * fetch.
 */
public final class GetContentInfoTask2 extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final int contentIndex;
    private final String uniqueId;
    private final String uniqueName;
    private final boolean hasUniqueId;
    private final ContentInfoFetcher fetcher;

    GetContentInfoTask2(InfosoundServiceTaskManager manager, Context context, CommandRequest request, int contentIndex, int mode) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_REQUEST_GET_CONTENTINFO, context, request);
        this.taskManager = manager;
        this.contentIndex = contentIndex;
        this.uniqueId = null;
        this.uniqueName = null;
        this.hasUniqueId = false;
        this.fetcher = new ContentInfoFetcher(manager, contentIndex, mode, getCommandName());
    }

    GetContentInfoTask2(InfosoundServiceTaskManager manager, Context context, CommandRequest request, String uniqueId, String uniqueName, int mode) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_REQUEST_GET_CONTENTINFO_WITH_UNIQUE_ID, context, request);
        this.taskManager = manager;
        this.contentIndex = -1;
        this.uniqueId = uniqueId;
        this.uniqueName = uniqueName;
        this.hasUniqueId = true;
        this.fetcher = new ContentInfoFetcher(manager, uniqueId, uniqueName, mode, getCommandName());
    }

    @Override
    public final Object runCommand() {
        return Boolean.valueOf(submitAsync());
    }

    @Override
    protected final Object execute() {
        ContentInfoResult result = this.fetcher.execute();
        // Content not in the history yet goes to the requesting package.
        this.taskManager.notifyContentInfoResult(result, true);
        removeFromManager();
        return result;
    }

    /**
     * Matches the arguments ContentInfoCancelTask searches with: the package and the index, or the
     * package, the unique id and its code.
     */
    @Override
    public final boolean matchesArgs(final Object... args) {
        if (!getCommandName().equals(args[0])) {
            return false;
        }
        return this.hasUniqueId ? TextUtils.equals(this.uniqueId, (String) args[1]) && TextUtils.equals(this.uniqueName, (String) args[2])
                : Integer.valueOf(this.contentIndex).equals(args[1]);
    }

    @Override
    public final boolean cancelTask() {
        this.fetcher.cancel();
        return super.cancelTask();
    }
}
