/*
 * Cancels a pending content-info request that was queued in the task manager. The constructor used
 * decides how the target is found: by a content index, or by a unique id and its extra value. Each
 * choice comes with its own command type. runCommand hands the work to submitAsync, and execute
 * then does the search through the manager. If a matching request task exists, execute calls its
 * cancelTask and returns that result, then removes this cancel task from the manager.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class ContentInfoCancelTask extends ServiceTask {
	private final String tag3 = "InfosoundServiceTaskManager." + this.getClass().getSimpleName() + "@"
			+ Integer.toHexString(this.hashCode());
	private final boolean hasUniqueId;
	private final String uniqueId;
	private final String uniqueIdExtra;
	/**
	 * Set to -1 when the unique-id constructor is used, so it only matters when hasUniqueId is
	 * false.
	 */
	private final int contentIndex;
	final InfosoundServiceTaskManager manager18;

	public ContentInfoCancelTask(InfosoundServiceTaskManager manager,
			Context context, CommandRequest request, int contentIndex) {
		super(manager, InfosoundServiceTaskManager.CommandType.TYPE_CANCEL_REQUEST_GET_CONTENTINFO, context, request);
		this.manager18 = manager;
		this.contentIndex = contentIndex;
		this.hasUniqueId = false;
		this.uniqueId = null;
		this.uniqueIdExtra = null;
	}

	public ContentInfoCancelTask(InfosoundServiceTaskManager manager,
			Context context, CommandRequest request, String uniqueId, String uniqueIdExtra) {
		super(manager, InfosoundServiceTaskManager.CommandType.TYPE_CANCEL_REQUEST_GET_CONTENTINFO_WITH_UNIQUE_ID, context, request);
		this.manager18 = manager;
		this.hasUniqueId = true;
		this.uniqueId = uniqueId;
		this.uniqueIdExtra = uniqueIdExtra;
		this.contentIndex = -1;
	}

	@Override
	public final Object runCommand() {
		Boolean result = (Boolean) submitAsync();
		// A null result from submitAsync becomes false, so callers get a non-null Boolean.
		if (result == null) {
			result = false;
		}
		return result;
	}

	@Override
	protected final Object execute() {
		ServiceTask task = null;
		boolean cancelled = false;
		ThreadLogUtil.formatWithThreadName(tag3);
		new StringBuilder("onCall ").append(this.contentIndex).append(" / ")
				.append(getCommandName());
		// The search key must match the one the original request task was registered with: the
		// command name plus either the unique id pair or the boxed content index.
		if (this.hasUniqueId) {
			task = this.manager18.searchCommandTaskWithArgs(InfosoundServiceTaskManager.CommandType.TYPE_REQUEST_GET_CONTENTINFO_WITH_UNIQUE_ID,
					new Object[] { getCommandName(), this.uniqueId, this.uniqueIdExtra});
		} else {
			task = this.manager18.searchCommandTaskWithArgs(InfosoundServiceTaskManager.CommandType.TYPE_REQUEST_GET_CONTENTINFO,
					new Object[] { getCommandName(), Integer.valueOf(this.contentIndex) });
		}
		if (task != null) {
			ThreadLogUtil.formatWithThreadName(tag3);
			new StringBuilder("onCall: cancel task :  ").append(task);
			// cancelled takes the target's own cancelTask result and stays false when no task was
			// found.
			cancelled = task.cancelTask();
		} else {
			ThreadLogUtil.formatWithThreadName(tag3);
		}
		// Runs on both branches, whether or not a target task was found.
		removeFromManager();
		ThreadLogUtil.formatWithThreadName(tag3);

		return cancelled;
	}
}
