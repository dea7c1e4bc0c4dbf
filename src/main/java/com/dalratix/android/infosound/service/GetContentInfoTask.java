/*
 * Resolves content info by index or by unique id and name, and hides the result from clients that
 * are not permitted to see it. runCommand goes through executeSync to reach execute. execute
 * reports the final result to the manager's listener with the command time before returning it.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.List;

public final class GetContentInfoTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final int contentIndex;
    private final boolean hasUniqueId;
    private final String logTag = "InfosoundServiceTaskManager." + getClass().getSimpleName() + "@"
            + Integer.toHexString(hashCode());
    private final int mode;
    private final String uniqueId;
    private final String uniqueName;

    /**
     * Index path. The unique id and name stay null.
     */
    GetContentInfoTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, int contentIndex, int mode) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_GET_CONTENTINFO, context, request);
        this.taskManager = manager;
        this.contentIndex = contentIndex;
        this.mode = mode;
        this.hasUniqueId = false;
        this.uniqueId = null;
        this.uniqueName = null;
    }

    GetContentInfoTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, String uniqueId, String uniqueName, int mode) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_GET_CONTENTINFO_WITH_UNIQUE_ID, context, request);
        this.taskManager = manager;
        this.uniqueId = uniqueId;
        this.uniqueName = uniqueName;
        this.mode = mode;
        this.hasUniqueId = true;
        // -1 marks the unique-id path. ContentInfoFetcher then takes the index from the first
        // cache entry's sequence id.
        this.contentIndex = -1;
    }

    @Override
    protected final Object execute() {
        ThreadLogUtil.formatWithThreadName(this.logTag);
        new StringBuilder("onCall ").append(this.contentIndex).append(" / ").append(this.mode);
        ContentInfoResult result;
        if (this.hasUniqueId) {
            // The command name serves as the client key. The unique-id path builds its own
            // fetcher, while the index path goes through the manager.
            result = new ContentInfoFetcher(this.taskManager, this.uniqueId, this.uniqueName, this.mode, getCommandName()).execute();
        } else {
            result = this.taskManager.fetchContentInfoResult(this.contentIndex, this.mode, getCommandName());
        }
        // Package names bound or assignable to the result's id decide whether the caller may see
        // the result.
        List packageNames = this.taskManager.getBindOrAssignablePackageNames(result.getId());
        // A caller outside that list gets an error result derived from the real one. On the
        // unique-id path this happens only when the content cache has history for the id, so an id
        // with no history passes through unmasked.
        if ((!InfosoundServiceTaskManager.isStringContains(getCommandName(), packageNames)) && ((!this.hasUniqueId) || (this.taskManager.contentCache.getHistoryById(result.getId()) != null)))
            result = InfosoundServiceTaskManager.createErrorResultFrom(result);
        this.taskManager.listener.setContentInfo(result, getCommandTime());
        ThreadLogUtil.formatWithThreadName(this.logTag);
        new StringBuilder("onCall ret : ").append(result);
        return result;
    }

    @Override
    public final Object runCommand() {
        return (ContentInfoResult) executeSync();
    }
}
