/*
 * Forcibly stops recording. runCommand aborts the manager's recorder when one exists and returns
 * true, or returns false when there is none. When the task is submitted through ServiceTask,
 * call() runs execute() instead, which returns true without touching the recorder.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

/**
 * 録音強制停止
 * 
 *
 */
public final class ForceStopRecordingTask extends ServiceTask {


	private final String tag;
	final InfosoundServiceTaskManager manager;

	public ForceStopRecordingTask(
			final InfosoundServiceTaskManager manager,
			final Context context,
			final CommandRequest request) {
		super(manager, InfosoundServiceTaskManager.CommandType.TYPE_FORCE_STOP_RECORDING, context, request);
		this.tag = new StringBuilder("InfosoundServiceTaskManager")
						.append(".")
						.append(getClass().getSimpleName())
						.append("@")
						.append(Integer.toHexString(hashCode())).toString();
		this.manager = manager;

	}

	@Override
	public final Object runCommand() {
		ThreadLogUtil.formatWithThreadName(this.tag);
		boolean ret = false;
		// With no recordManager the abort is skipped and the result stays false.
		if (manager.recordManager != null) {
			ThreadLogUtil.formatWithThreadName(this.tag);
			manager.recordManager.abortRecording();
			ret = true;
		}
		ThreadLogUtil.formatWithThreadName(this.tag);
		return ret;
	}

	@Override
	protected final Object execute() {
		return true;
	}
}
