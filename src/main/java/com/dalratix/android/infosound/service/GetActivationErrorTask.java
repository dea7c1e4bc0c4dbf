/*
 * Reads the activation error code that the manager's app wrapper holds for this request's command
 * string. runCommand returns that code as a boxed int, while execute, which ServiceTask.call runs,
 * returns null.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class GetActivationErrorTask extends ServiceTask {

	final InfosoundServiceTaskManager manager;

	/**
	 * コンストラクタ
	 *
	 * @param manager
	 * @param context
	 * @param request
	 */
	public GetActivationErrorTask(
			final InfosoundServiceTaskManager manager,
			final Context context,
			final CommandRequest request
	) {
		super(manager, InfosoundServiceTaskManager.CommandType.TYPE_GET_ACTIVATION_ERROR, context, request);
		this.manager = manager;
	}

	@Override
	public final Object runCommand() {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");

		// The lookup key is the command text stored in the CommandRequest, read through
		// getCommandName.
		final int errorCode =
				manager.appManagerWrapper.getActivationError(getCommandName());

		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
		return errorCode;
	}

	@Override
	protected final Object execute() {
		return null;
	}

}
