/*
 * Cancels a pending server-token update. runCommand searches the manager for the
 * TYPE_UPDATE_SERVERTOKEN task registered under this command's name and calls its cancelTask. It
 * reports whether that task existed. execute only returns true.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class UpdateServerTokenCancelTask extends ServiceTask {
	private final String tag5 = "InfosoundServiceTaskManager."
			+ this.getClass().getSimpleName() + "@"
			+ Integer.toHexString(this.hashCode());
	final InfosoundServiceTaskManager manager20;

	public UpdateServerTokenCancelTask(
			InfosoundServiceTaskManager manager,
			Context context, CommandRequest request) {
		super(
				manager,
				InfosoundServiceTaskManager.CommandType.TYPE_CANCEL_UPDATE_SERVERTOKEN,
				context, request);
		this.manager20 = manager;
	}

	@Override
	public final Object runCommand() {
		// found reports whether a target task existed; the return value of cancelTask is not part
		// of the result.
		boolean found = true;
		ThreadLogUtil.formatWithThreadName(tag5);
		// 查找命令任务
		ServiceTask task = this.manager20
				.searchCommandTaskWithArgs(
						InfosoundServiceTaskManager.CommandType.TYPE_UPDATE_SERVERTOKEN,
						new Object[] { getCommandName() });
		if (task != null) {
			ThreadLogUtil.formatWithThreadName(tag5);
			task.cancelTask();
		} else {
			found = false;
			ThreadLogUtil.formatWithThreadName(tag5);
		}
		ThreadLogUtil.formatWithThreadName(tag5);
		return found;
	}

	@Override
	protected final Object execute() {
		return true;
	}
}
