/*
 * Turns the outcome of an UpdateServerListTask's server list request into a reported state. On
 * failure it re-issues the request up to twice unless the owner was cancelled, then reports state
 * 1, or 2 when cancelled. On success it maps the result code to state 0 or 3, reports it and
 * stores the success time. Both paths clear the owner's in-flight flag under the owner's lock,
 * then report through callback.onFailed and the app manager, and remove the owner from its
 * manager.
 */
package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.server.ServerListListener;
import com.dalratix.android.infosound.service.server.ServerListManeger.ServerListSuccessCode;
import com.dalratix.android.infosound.service.utility.InfoSoundPreferences;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

/**
	 Callback that reports the result of the server list request of its owner task,
	 retrying the request after a failure.
 */
final class ServerListCallback implements ServerListListener {

	//---------------------------------------------------------------------------------------------
	//  Fields
	//---------------------------------------------------------------------------------------------
	final UpdateServerListTask owner;


	//---------------------------------------------------------------------------------------------
	//  Constructors
	//---------------------------------------------------------------------------------------------
	ServerListCallback(final UpdateServerListTask owner) {

		this.owner = owner;
	}


	//---------------------------------------------------------------------------------------------
	//  Implementation of the ServerListListener interface
	//---------------------------------------------------------------------------------------------
	@Override
	public void onFailure() {

		ThreadLogUtil.formatWithThreadName( this.owner.logTag );


		// Cleared under the owner's lock so cancelTask no longer tries to stop a parse for a
		// request that has ended; a retry sets it again.
		synchronized( this.owner.lock ) {

			this.owner.requestInFlight = false;
		}

		int state = 1;

		if( !this.owner.isTaskCancelled() ) {

			// retryCount starts at 0, so at most two retries follow the first request: failures
			// one and two raise it to 1 and 2 and retry, and the third failure falls through with
			// state 1.
			if( this.owner.retryCount < 2 ) {

				++this.owner.retryCount;

				// Request the data again from the server

				this.owner.requestServerList();

				return;
			}
		} else {

			state = 2;
		}

		// We are not retrying so simply report the failure

		if( this.owner.taskManager.callback != null ) {

			this.owner.taskManager.callback.onFailed(state);
		}

		this.owner.taskManager.appManagerWrapper.updateServerListLastUpdateInfo(this.owner.getCommandName(), this.owner.getCommandTime(), state );


		this.owner.removeFromManager();
	}

    private static int[] codeMap;

    /**
     * Lazily builds and caches a table from ServerListSuccessCode ordinal to a switch key:
     * NO_NEED_UPDATE gives 2, UPDATE_SUCCESS gives 1, any other code 0. Each store catches
     * NoSuchFieldError, so a constant missing at run time leaves its slot at 0 instead of failing.
     */
    private static int[] buildCodeMap() {
        int[] mapCopy = codeMap;
        if (mapCopy == null)
        {
            mapCopy = new int[ServerListSuccessCode.values().length];

            try
            {
                mapCopy[ServerListSuccessCode.REPONSE_STATE_CODE_NO_NEED_UPDATE.ordinal()] =
                        2;
            }
            catch (NoSuchFieldError ignored)
            {
            }
            try
            {
                mapCopy[ServerListSuccessCode.REPONSE_STATE_CODE_UPDATE_SUCCESS.ordinal()] =
                        1;
            }
            catch (NoSuchFieldError ignored)
            {
            }
            codeMap = mapCopy;
        }
        return codeMap;
    }

    @Override
	public void onSuccess(final ServerListSuccessCode code) {

		ThreadLogUtil.formatWithThreadName( this.owner.logTag );


		new StringBuilder().append("ServerResultResponseListener.resultServerResponseOk : ").append(code);

		synchronized( this.owner.lock ) {

			this.owner.requestInFlight = false;
		}

		int state = 0;

		// Only key 2 changes the state, so NO_NEED_UPDATE reports 3 while UPDATE_SUCCESS and any
		// other code report 0.
		switch( buildCodeMap()[code.ordinal()] ) {
			case 2:
				state = 3;
				break;
		}

		if( this.owner.taskManager.callback != null) {
			this.owner.taskManager.callback.onFailed(state);
		}

		this.owner.taskManager.appManagerWrapper.updateServerListLastUpdateInfo(this.owner.getCommandName(), this.owner.getCommandTime(), state );

		// The success time is stored whether the state is 0 or 3.
		InfoSoundPreferences.setServerListLastUpdateSuccessTime(this.owner.taskManager.context, System.currentTimeMillis());

		this.owner.removeFromManager();
	}

}
