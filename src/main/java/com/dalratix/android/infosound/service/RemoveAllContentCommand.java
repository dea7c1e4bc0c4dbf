/*
 * Deletes all cached content history stored under this task's command name through submitAsync. It
 * then notifies the deletion for that single package name and removes the task from its manager.
 * runCommand turns a null async result into false.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.ArrayList;
import java.util.List;

public final class RemoveAllContentCommand extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final String logTag = "InfosoundServiceTaskManager" + "." + getClass().getSimpleName()
		+ "@" + Integer.toHexString(hashCode());

	public RemoveAllContentCommand(InfosoundServiceTaskManager aInfosoundServiceTaskManager, Context aContext, CommandRequest aRequest) {
		super(aInfosoundServiceTaskManager, InfosoundServiceTaskManager.CommandType.TYPE_REMOVE_ALLCONTENT, aContext, aRequest);
		taskManager = aInfosoundServiceTaskManager;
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
		new StringBuilder("onCall : ").append(getCommandName());

		// The command name serves both as the history key and as the one package name to notify.
		List infoSoundContents = taskManager.contentCache.deleteHistoryByKey(getCommandName());
		List<String> packageNames = new ArrayList<String>();
		packageNames.add(getCommandName());
		boolean ret = taskManager.notifyContentDeleted(infoSoundContents, packageNames);

		// Deregistration follows the notify and runs whatever the notify returns.
		removeFromManager();
		ThreadLogUtil.formatWithThreadName(logTag);
		return ret;
	}
}
