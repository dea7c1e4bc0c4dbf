/*
 * Applies the reversed setting to both the record and decode managers through execute, which
 * runCommand runs on the calling thread via executeSync.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class UseSignalLevelTask extends ServiceTask {

	//---------------------------------------------------------------------------------------------
	//  Fields
	//---------------------------------------------------------------------------------------------
	final InfosoundServiceTaskManager taskManager;

	/**
	 * Passed unchanged to setReversed on both managers.
	 */
	private final boolean useLevel;

	//---------------------------------------------------------------------------------------------
	//  Constructors
	//---------------------------------------------------------------------------------------------
	public UseSignalLevelTask(final InfosoundServiceTaskManager taskManager,
                              final Context context, final CommandRequest request, final boolean useLevel) {
		super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_USE_SIGNAL_LEVEL, context, request);
		this.taskManager = taskManager;
        this.useLevel = useLevel;
	}

	//---------------------------------------------------------------------
	//  Implementation of ServiceTask
	//---------------------------------------------------------------------
	@Override
	public Object runCommand() {

		return this.executeSync();
	}

	@Override
	protected Object execute() {

		Object result;


		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");

		new StringBuilder().append("onCall : ").append(this.useLevel);

        // Both managers are updated whatever the current state is, and no lock is taken.
        this.taskManager.recordManager.setReversed(this.useLevel);
        this.taskManager.decodeManager.setReversed(this.useLevel);

        // No result value is produced; runCommand returns whatever executeSync gives for null.
        result = null;

		return result;
	}

}
