/*
 * Requests the solution server list for one app, either asynchronously through runCommand or as a
 * blocking call through sendRequest. The asynchronous path runs doUpdate, which starts the request
 * only if no other server list task is registered. Reporting and removal are left to the
 * ServerListCallback in listener, which may call requestServerList again to retry. retryCount,
 * cancelled and requestInFlight are shared with that callback, and requestInFlight is read and
 * written under lock so cancelTask knows whether a parse needs stopping.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.server.ServerListListener;
import com.dalratix.android.infosound.service.utility.DeviceIdUtil;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;
import com.dalratix.android.infosound.service.utility.UserAgent;

public final class UpdateServerListTask extends ServiceTask {

	//---------------------------------------------------------------------------------------------
	//  Fields
	//---------------------------------------------------------------------------------------------
	final InfosoundServiceTaskManager taskManager;

	/**
	 * Package-visible because ServerListCallback passes it to its own log calls.
	 */
	final String logTag = InfosoundServiceTaskManager.class.getSimpleName() + "." + this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode());

	/** Number of retries of the server list request */
	int                retryCount       = 0;

	/** Set when the task has been cancelled. */
	boolean            cancelled        = false;

	/** Set while a server list request is in flight. */
	boolean requestInFlight = false;

	/** Lock to synchronize access to items that require mutual exclusion */
	Object             lock             = new Object();

	/** Receives the result of the server list request */
	ServerListListener listener         = new ServerListCallback(UpdateServerListTask.this);

	//---------------------------------------------------------------------------------------------
	//  Constructors
	//---------------------------------------------------------------------------------------------
	public UpdateServerListTask(final InfosoundServiceTaskManager taskManager, final Context context,
                                final CommandRequest request) {
		super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_UPDATE_SERVERLIST, context, request);
		this.taskManager = taskManager;
	}

	/**
	 * Returns true when it started the request or reported a cancellation, and false when another
	 * server list task already exists, in which case this task only removes itself.
	 */
	private Boolean doUpdate() {

		boolean result = false;

		ThreadLogUtil.formatWithThreadName( this.logTag );


		final ServiceTask safeTask = this.taskManager.searchCommandTask(InfosoundServiceTaskManager.CommandType.TYPE_UPDATE_SERVERLIST);

		// searchCommandTask returning this task itself counts as no rival, so the request
		// proceeds.
		if( safeTask == null || safeTask == this ) {

			if( !this.cancelled ) {

				// Returns at once; the task stays registered until the callback removes it.
				this.requestServerList(); // call once

				ThreadLogUtil.formatWithThreadName(this.logTag);

				result = true;
			} else {

				ThreadLogUtil.formatWithThreadName( this.logTag );

				// A cancellation before the request reports state 2, the same state the callback
				// uses for a cancelled failure.
				if( this.taskManager.callback != null) {
                    this.taskManager.callback.onFailed(2);
				}

				this.taskManager.appManagerWrapper.updateServerListLastUpdateInfo(this.getCommandName(), this.getCommandTime(), 2 );

				result = true;
				this.removeFromManager();

				ThreadLogUtil.formatWithThreadName( this.logTag );

			}
		} else {

			ThreadLogUtil.formatWithThreadName( this.logTag );

			this.removeFromManager();
			ThreadLogUtil.formatWithThreadName( this.logTag );

		}

		return result;
	}

	/**
	 * Starts the asynchronous request and marks it in flight under lock; doUpdate calls it once
	 * and ServerListCallback calls it again for each retry.
	 */
	final void requestServerList() {

		synchronized( this.lock ) {

			ThreadLogUtil.formatWithThreadName( this.logTag );


			final String appId = this.taskManager.appManagerWrapper.getApplicationValue(this.getCommandName()); // AppIDの取得
			final String Developer = this.taskManager.appManagerWrapper.getServerTokenId(this.getCommandName());

			final String userAgent = UserAgent.buildUserAgent(DeviceIdUtil.getDeviceId2(this.taskManager.context), appId, Developer);

			this.taskManager.serverListManager.requestServerListAsync(userAgent, this.listener, this.taskManager.appManagerWrapper.getSolutionServerList(this.getCommandName()));

			this.requestInFlight = true;
		}
	}

	private boolean isRequestInFlight() {

		synchronized( this.lock ) {

			return this.requestInFlight;
		}
	}

	//---------------------------------------------------------------------
	//  Implementation of ServiceTask
	//---------------------------------------------------------------------
	@Override
	public Object runCommand() {

		final Boolean ret = this.submitAsync();

		return ret == null ? Boolean.FALSE : ret;
	}

	/**
	 * Registers this task and then performs the request on the calling thread, passing timeOut to
	 * the blocking call (StartRecordingTask passes -1). requestInFlight is true only while that
	 * call runs, and lock is held for its whole length.
	 */
	final void sendRequest(int timeOut){

		this.taskManager.registerCommand(this);
		synchronized( this.lock ) {

			ThreadLogUtil.formatWithThreadName( this.logTag );


			// call once and wait

			final String appId = this.taskManager.appManagerWrapper.getApplicationValue(this.getCommandName()); // AppIDの取得
			final String Developer = this.taskManager.appManagerWrapper.getServerTokenId(this.getCommandName());

			final String userAgent = UserAgent.buildUserAgent(DeviceIdUtil.getDeviceId2(this.taskManager.context), appId, Developer);

			this.requestInFlight = true;

			this.taskManager.serverListManager.requestServerList(userAgent, this.listener, timeOut,this.taskManager.appManagerWrapper.getSolutionServerList(this.getCommandName()));

			this.requestInFlight = false;

		}

	}

	@Override
	public boolean matchesArgs(final Object... args) {

		// Only args[0] is read and compared with the command name.
		final String appId = (String)args[0]; // App ID

		return appId != null && appId.equals(this.getCommandName());
	}


	@Override
	protected Object execute() {

		return this.doUpdate();
	}

	@Override
	public boolean cancelTask() {

		ThreadLogUtil.formatWithThreadName( this.logTag );


		// Only sets the flag and stops a running parse, returning true without calling the base
		// cancelTask; the callback sees the flag when the request ends.
		this.cancelled = true;

		if( this.isRequestInFlight() ) {

			ThreadLogUtil.formatWithThreadName( this.logTag );


			this.taskManager.serverListManager.stopContentParse();
		}

		ThreadLogUtil.formatWithThreadName( this.logTag );


		return true;
	}

	@Override
	public boolean isTaskCancelled() {

		return this.cancelled;
	}
}
