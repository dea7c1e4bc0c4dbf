/*
 * Deletes the cached history for one content id through submitAsync and notifies the packages
 * bound or assignable to it. It then removes the task from its manager, and a null async result
 * becomes false.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.List;

public final class RemoveContentCommand extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final String logTag = "InfosoundServiceTaskManager" + "." + getClass().getSimpleName()
		+ "@" + Integer.toHexString(hashCode());

	private int contentId;
	public RemoveContentCommand(InfosoundServiceTaskManager aInfosoundServiceTaskManager, Context aContext, CommandRequest aRequest, int contentId) {
		super(aInfosoundServiceTaskManager, InfosoundServiceTaskManager.CommandType.TYPE_REMOVE_CONTENT, aContext, aRequest);
		taskManager = aInfosoundServiceTaskManager;
		this.contentId = contentId;
	}

	@Override
	public final Object runCommand() {
		Boolean ret = submitAsync();

		if ( ret == null ) {
			ret = false;
		}
		return ret;
	}

	@Override
	protected final Object execute() {
	    ThreadLogUtil.formatWithThreadName(logTag);
		new StringBuilder("onCall : ").append(contentId);

		// Package names are fetched first, and the history for the same id is deleted after; both
		// lists go to notifyContentDeleted.
		List packageNames = taskManager.getBindOrAssignablePackageNames(contentId);
		List infoSoundContents = taskManager.contentCache.deleteHistoryById(contentId);
		boolean ret = taskManager.notifyContentDeleted(infoSoundContents, packageNames);

		removeFromManager();
		ThreadLogUtil.formatWithThreadName(logTag);
		return ret;
	}
}
