/*
 * Refreshes stale server data and then starts recording, holding the manager's task lock
 * throughout execute. Recording needs state code 1. When the app has network configuration enabled
 * and a non-negative minimum request period, the server list, server token and client list are
 * each refreshed if their stored success time is older than that period. A client list refresh
 * returning 1 aborts the start; otherwise the recording settings are applied and, unless
 * cancelled, the decoder specifiers are set and recording starts.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

/**
 * Starts recording synchronously. The outcome is always passed to listener.setPendingState.
 */
public final class StartRecordingTask extends ServiceTask {

	//---------------------------------------------------------------------------------------------
	//  Fields
	//---------------------------------------------------------------------------------------------
	final InfosoundServiceTaskManager taskManager;

	private final String logTag = InfosoundServiceTaskManager.class.getSimpleName() + "." + this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode());

	private final int recordingFlag;

	private final int recordingMode;


	//---------------------------------------------------------------------------------------------
	//  Constructors
	//---------------------------------------------------------------------------------------------
	public StartRecordingTask(final InfosoundServiceTaskManager taskManager, final Context context,
                              final CommandRequest request, final int recordingFlag, final int recordingMode) {
		super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_START_RECORDING, context, request);
		this.taskManager		= taskManager;
		this.recordingFlag		= recordingFlag;
		this.recordingMode      = recordingMode;
	}

	//---------------------------------------------------------------------------------------------
	//  Inner Methods
	//---------------------------------------------------------------------------------------------
	private static boolean needUpdate(long lastUpdateTime, long minServerRequestPeriod) {

		boolean ret = true;

		if( lastUpdateTime > 0 ) {

			final long passedTimeMillis = System.currentTimeMillis() - lastUpdateTime;
			final long allowedPassedTime = minServerRequestPeriod * 1000;

			ret = allowedPassedTime <= passedTimeMillis;
		}

		new StringBuilder().append("needUpdate: lastUpdateTime=").append(lastUpdateTime).append(", minServerRequestPeriod=").append(minServerRequestPeriod).append(", ret=").append(ret);

		return ret;
	}



	//---------------------------------------------------------------------
	//  Implementation of ServiceTask
	//---------------------------------------------------------------------
	@Override
	public Object runCommand() {

		final Boolean ret = (Boolean) this.executeSync();

		return ret == null ? Boolean.FALSE : ret;
	}

	@Override
	protected Object execute() {

		ThreadLogUtil.formatWithThreadName( this.logTag );


		new StringBuilder().append("onCall : ").append(this.recordingFlag).append("/").append(this.recordingMode);
		boolean result = false;


		synchronized( this.taskManager.taskLock ) {

			ThreadLogUtil.formatWithThreadName( this.logTag );


			// get current state

			final ServiceState currentState = this.taskManager.listener.getCurrentState();

			// Any state other than 1 clears the pending state and fails without touching the
			// server data.
			if ( currentState.getStateCode() != 1 ) {

				ThreadLogUtil.formatWithThreadName( this.logTag );


				ThreadLogUtil.formatWithThreadName( this.logTag );

				this.taskManager.listener.setPendingState(false);

				return false;
			}


            boolean checkResult = true;
            final boolean isNetworkConfiguration = this.taskManager.appManagerWrapper.isNetworkConfigurationEnabled(this.getCommandName());

            long minServerRequestPeriod = this.taskManager.appManagerWrapper.getMinServerRequestPeriod(this.getCommandName()); //最低限のサーバリクエストの更新間隔
            new StringBuilder().append("updateServerData: minServerRequestPeriod=").append(minServerRequestPeriod).append("isNetworkConfiguration=").append(isNetworkConfiguration);

            // A disabled network configuration or a negative period skips all three refreshes.
            if (isNetworkConfiguration && minServerRequestPeriod >= 0) {

                final SharedPreferences sharedPref = this.taskManager.context.getSharedPreferences("info_sound_preferences", Context.MODE_PRIVATE);

				final long serverListLastUpdateSuccessTime = sharedPref.getLong("ServerListLastUpdateSuccessTime", -1);

				// サーバリストの更新

				if (needUpdate(serverListLastUpdateSuccessTime, minServerRequestPeriod)) {

					// The server list refresh is a blocking request with timeout -1 that registers
					// a new task with the manager; its outcome does not affect the start.
					new UpdateServerListTask(this.taskManager, this.getContext(), this.getRequest()).sendRequest(-1);
				}

				final long serverTokenLastUpdateSuccessTime = sharedPref.getLong("ServerTokenLastUpdateSuccessTime", -1);

				// サーバトークンの更新

				if (needUpdate(serverTokenLastUpdateSuccessTime, minServerRequestPeriod)) {

					// The token result is recorded but, like the server list result, never blocks
					// the start.
					final int serverTokenState = this.taskManager.updateServerToken(this.getCommandName(), true, -1);
					this.taskManager.appManagerWrapper.updateServerTokenLastUpdateInfo(this.getCommandName(), this.getCommandTime(), serverTokenState);
				}


				final long clientListLastUpdateSuccessTime = sharedPref.getLong("ClientListLastUpdateSuccessTime", -1);

				// 登録クライアントリストの更新

				if (needUpdate(clientListLastUpdateSuccessTime, minServerRequestPeriod)) {

					// updateClientList tells the clients the outcome itself.
					final int state = this.taskManager.updateClientList(this.getCommandName(), -1);

					// Only a client list state of 1 blocks recording; any other state, or no
					// refresh at all, lets it proceed.
					checkResult = (state != 1);
				}
			}

            if (! checkResult){
                this.taskManager.listener.setPendingState(false);
                return false;
            }

            // 盗聴開始
			this.taskManager.recordCallback.setRecordingSetting(this.getCommandName(),this.recordingFlag,recordingMode);

			// Recording settings are applied before this check, so a cancelled task leaves them
			// set and still returns false.
			final boolean isCancel = this.isTaskCancelled();

			if( !isCancel ) {

                this.taskManager.recordManager.setPayload(this.taskManager.appManagerWrapper.getDecoderSpecifier(this.getCommandName()));

                this.taskManager.recordManager.setConfigs(this.taskManager.appManagerWrapper.getDecoderSpecifierList(this.getCommandName()));

				final SharedPreferences p = this.taskManager.context.getSharedPreferences("info_sound_preferences", Context.MODE_PRIVATE);

				// Use1stMic defaults to false, so the second argument is true unless that
				// preference is set; the start succeeds only when startRecording returns 2.
				result = this.taskManager.recordManager.startRecording(this.recordingFlag, !p.getBoolean("Use1stMic", false)) == 2;
			}
		}

		// Reached after the lock is released; result stays false when the task was cancelled.
		this.taskManager.listener.setPendingState(result);
		ThreadLogUtil.formatWithThreadName( this.logTag );


		return result;
	}
	
}
