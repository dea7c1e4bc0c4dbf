/*
 * Cancels a pending server-list update. runCommand does the work directly instead of going through
 * submitAsync. It looks up the TYPE_UPDATE_SERVERLIST task registered under this command's name
 * and calls cancelTask on it if one is found. execute only returns true.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class UpdateServerListCancelTask extends ServiceTask {
	private final String tag4 = "InfosoundServiceTaskManager."
			+ this.getClass().getSimpleName() + "@"
			+ Integer.toHexString(this.hashCode());
	final InfosoundServiceTaskManager manager19;

	public UpdateServerListCancelTask(
			InfosoundServiceTaskManager manager,
			Context context, CommandRequest request) {
		super(
				manager,	// 任务管理器
				InfosoundServiceTaskManager.CommandType.TYPE_CANCEL_UPDATE_SERVERLIST,	// 命令类型
				context,	// 上下文对象
				request);	// 请求命令对象
		this.manager19 = manager;	// 任务管理器
	}

	@Override
	public final Object runCommand() {
		ThreadLogUtil.formatWithThreadName(tag4);

		// 查找命令任务
		ServiceTask task = this.manager19
				.searchCommandTaskWithArgs(
						InfosoundServiceTaskManager.CommandType.TYPE_UPDATE_SERVERLIST,
						new Object[] { getCommandName() });
		if (task != null) {
			// 如果存在，则为取消服务器列表更新命令
			ThreadLogUtil.formatWithThreadName(tag4);
			task.cancelTask();
		} else {
			ThreadLogUtil.formatWithThreadName(tag4);
		}
		ThreadLogUtil.formatWithThreadName(tag4);
		// Returns false whether or not a task was found and cancelled.
		return false;
	}

	@Override
	protected final Object execute() {
		return true;
	}
}
