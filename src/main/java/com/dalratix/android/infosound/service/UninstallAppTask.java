/*
 * Removes what the service holds for one app, identified by the command name, on the asynchronous
 * path. runCommand submits execute and turns a null submit result into false. execute first clears
 * the app's history in the content cache, then calls removeApplication, and only after both return
 * does it report and remove the task from its manager.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

/**
 * Deletes an app's cached and bound data asynchronously, then passes the service's start id to
 * onProgress, which stops that start.
 */
public final class UninstallAppTask extends ServiceTask {

	//---------------------------------------------------------------------------------------------
	//  Fields
	//---------------------------------------------------------------------------------------------
	final InfosoundServiceTaskManager taskManager;

	private final String logTag = InfosoundServiceTaskManager.class.getSimpleName() + "." + this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode());

	/**
	 * Handed back unchanged through onProgress once deletion finishes.
	 */
	int startId;
	//---------------------------------------------------------------------------------------------
	//  Constructors
	//---------------------------------------------------------------------------------------------
	public UninstallAppTask(final InfosoundServiceTaskManager taskManager,
                            final Context context, final CommandRequest request, final int startId) {
		super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_UNINSTALL_APP, context, request);
		this.taskManager = taskManager;
		this.startId = startId;
	}


	//---------------------------------------------------------------------
	//  Implementation of ServiceTask
	//---------------------------------------------------------------------
	@Override
	public Object runCommand() {

        final Boolean ret = this.submitAsync();

        return ret == null ? Boolean.FALSE : ret;
	}

	@Override
	protected Object execute() {

		Object result;


		ThreadLogUtil.formatWithThreadName( this.logTag );


		new StringBuilder().append("onCall : ").append(this.getCommandName());

		// Step 1: Delete Application Data

		ThreadLogUtil.formatWithThreadName( this.logTag );


		new StringBuilder().append("onCall : Delete Application data : ").append(this.getCommandName());

		this.taskManager.contentCache.deleteHistoryByKey(this.getCommandName());


		ThreadLogUtil.formatWithThreadName( this.logTag );


		new StringBuilder().append("onCall : Delete Data bind with Application : ").append(this.getCommandName());

		this.taskManager.removeApplication(this.getCommandName());

		// delete finish
		// Call Back
		if( this.taskManager.callback != null) {
			// Skipped when no callback is set, in which case startId is never reported.
			this.taskManager.callback.onProgress(startId);
		}

		result = null;

		this.removeFromManager();
		ThreadLogUtil.formatWithThreadName( this.logTag );


		return result;
	}

}
