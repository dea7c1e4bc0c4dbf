/*
 * Answers, on the caller's thread, whether the first cached request filtered by the given channel
 * id has retryCount 2. A null or empty list answers false, and execute() returns null.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.data.ContentRequest;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.List;

public final class GetTimeShiftCommand extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final String logTag = "InfosoundServiceTaskManager" + "." + getClass().getSimpleName()
		+ "@" + Integer.toHexString(hashCode());

    private int channelId;
    public GetTimeShiftCommand(InfosoundServiceTaskManager taskManager, Context aContext, CommandRequest aRequest, int channelId) {
        super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_GET_TIME_SHIFT, aContext, aRequest);
        this.taskManager = taskManager;
        this.channelId = channelId;
    }

    @Override
    public final Object runCommand() {
        ThreadLogUtil.formatWithThreadName(logTag);
		boolean ret = false;
		List<ContentRequest> list = taskManager.contentCache.getContentFilteredHistoryId(channelId);
		if ( list != null && !list.isEmpty() ) {
			// Only the first entry counts. For example, retryCount 2 gives true and 3 gives false,
			// even if a later entry has 2.
			ret = list.get(0).retryCount == 2;
		}

		ThreadLogUtil.formatWithThreadName(logTag);
        return ret;
    }

    @Override
    protected final Object execute() {

		return null;
    
    }
}
