/*
 * Answers on the caller's thread from the content cache: the retryCount of the first cached
 * request filtered by the given source id, or 3 when there is none. runCommand reads the cache
 * directly instead of going through executeSync, and execute() returns null.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.data.ContentRequest;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.List;

public final class GetScrambleTypeCommand extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final String logTag = "InfosoundServiceTaskManager" + "." + getClass().getSimpleName()
		+ "@" + Integer.toHexString(hashCode());

    private int sourceId;
    public GetScrambleTypeCommand(InfosoundServiceTaskManager aInfosoundServiceTaskManager, Context aContext, CommandRequest aRequest, int sourceId) {
        super(aInfosoundServiceTaskManager, InfosoundServiceTaskManager.CommandType.TYPE_GET_SCRAMBLE_TYPE, aContext, aRequest);
        taskManager = aInfosoundServiceTaskManager;
    	this.sourceId = sourceId;
    }

    @Override
    public final Object runCommand() {
    	ThreadLogUtil.formatWithThreadName(logTag);
		// 3 is the answer when the filtered list is null or empty.
		int ret = 3;
		List<ContentRequest> list = taskManager.contentCache.getContentFilteredHistoryId(sourceId);
		if ( list != null && !list.isEmpty() ) {
			// Only the head of the list is read. For example, a list whose first entry has
			// retryCount 1 yields 1 whatever later entries hold.
			ret = list.get(0).retryCount;
		}
		
		ThreadLogUtil.formatWithThreadName(logTag);
        return ret;
    
    }

    @Override
    protected final Object execute() {

		return null;
    
    }

}
