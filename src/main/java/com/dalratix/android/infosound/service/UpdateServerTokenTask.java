/*
 * Refreshes one app's server token on the asynchronous path and reports the resulting state
 * through callback.onNotice and the app manager's last-update record. runCommand returns false
 * without submitting when a token task for the same command name is found. execute checks the
 * cancel flag before and after the blocking updateServerToken call, and reports state 2 in place
 * of the real result if cancellation was seen at either point.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class UpdateServerTokenTask extends ServiceTask {

	//---------------------------------------------------------------------------------------------
	//  Fields
	//---------------------------------------------------------------------------------------------
	final InfosoundServiceTaskManager taskManager;

	private final String logTag = InfosoundServiceTaskManager.class.getSimpleName() + "." + this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode());

	/**
	 * Volatile so a cancelTask call on another thread is seen by both of execute's checks.
	 */
	private volatile boolean cancelled = false;

	//---------------------------------------------------------------------------------------------
	//  Constructors
	//---------------------------------------------------------------------------------------------
	public UpdateServerTokenTask(final InfosoundServiceTaskManager taskManager,
                                 final Context context, final CommandRequest request) {
		super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_UPDATE_SERVERTOKEN, context, request);
		this.taskManager = taskManager;
	}


	//---------------------------------------------------------------------
	//  Implementation of ServiceTask
	//---------------------------------------------------------------------
	@Override
	public Object runCommand() {

		final ServiceTask safeTask = this.taskManager.searchCommandTaskWithArgs(InfosoundServiceTaskManager.CommandType.TYPE_UPDATE_SERVERTOKEN, this.getCommandName());

		final Boolean ret;

		if( safeTask != null ) {

			ret = Boolean.FALSE;
		} else {

			ret = this.submitAsync();
		}

		return ret == null ? Boolean.FALSE : ret;
	}

	@Override
	public boolean matchesArgs(final Object... args) {

		final String appId = (String)args[0]; // App ID

		return appId != null && appId.equals(this.getCommandName());
	}


	@Override
	protected Object execute() {

		ThreadLogUtil.formatWithThreadName( this.logTag );


		Object result;

		// Cancelled before starting: state 2 is reported and no token request is made.
		if( this.cancelled ) {

			if( this.taskManager.callback != null) {
				this.taskManager.callback.onNotice(2, this.getCommandName());
			}

			this.taskManager.appManagerWrapper.updateServerTokenLastUpdateInfo(this.getCommandName(), this.getCommandTime(), 2 );

			this.removeFromManager();

			result = Boolean.FALSE;
		} else {

			final int ret = this.taskManager.updateServerToken(this.getCommandName(), false, -1);

			// A cancellation during the update discards ret and reports state 2 instead.
			if( this.cancelled ) {

				if( this.taskManager.callback != null ) {
					this.taskManager.callback.onNotice(2, this.getCommandName());
				}

				this.taskManager.appManagerWrapper.updateServerTokenLastUpdateInfo(this.getCommandName(), this.getCommandTime(), 2 );

				this.removeFromManager();

				result = Boolean.FALSE;
			} else {

				if( this.taskManager.callback != null ) {
					this.taskManager.callback.onNotice(ret, this.getCommandName());
				}

				this.taskManager.appManagerWrapper.updateServerTokenLastUpdateInfo(this.getCommandName(), this.getCommandTime(), ret );

				this.removeFromManager();

				ThreadLogUtil.formatWithThreadName( this.logTag );


				// True only when the real update result was reported.
				result = Boolean.TRUE;
			}
		}

		return result;
	}

	@Override
	public boolean cancelTask() {

		ThreadLogUtil.formatWithThreadName( this.logTag );


		// Setting the flag does not interrupt a running update; execute reads it only before and
		// after that call.
		this.cancelled = true;

		ThreadLogUtil.formatWithThreadName( this.logTag );


		return true;
	}

	@Override
	public boolean isTaskCancelled() {

		return this.cancelled;
	}

}
