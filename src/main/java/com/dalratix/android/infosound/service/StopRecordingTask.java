/*
 * Stops recording only when the service reports state code 2, returning true when it did so and
 * false otherwise. runCommand runs execute on the calling thread through executeSync and turns a
 * null result into false. execute delegates to stopRecording, which reads the state and stops the
 * record manager while holding the manager's task lock, the same lock the recording start and
 * detection stop tasks hold.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class StopRecordingTask extends ServiceTask {

	//---------------------------------------------------------------------------------------------
	//  Fields
	//---------------------------------------------------------------------------------------------
	final InfosoundServiceTaskManager taskManager;

	private final String logTag = InfosoundServiceTaskManager.class.getSimpleName() + "." + this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode());


	//---------------------------------------------------------------------------------------------
	//  Constructors
	//---------------------------------------------------------------------------------------------
	public StopRecordingTask(final InfosoundServiceTaskManager taskManager,
                             final Context context, final CommandRequest request) {
		super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_STOP_RECORDING, context, request);
		this.taskManager = taskManager;
	}

	private Boolean stopRecording() {

		boolean result = false;

		ThreadLogUtil.formatWithThreadName( this.logTag );


		synchronized( this.taskManager.taskLock ) {

			ThreadLogUtil.formatWithThreadName( this.logTag );


			// get current state

			final ServiceState currentState = this.taskManager.listener.getCurrentState();


			// Any other state code leaves the record manager untouched and yields false.
			if( currentState.getStateCode() == 2 ) {

				ThreadLogUtil.formatWithThreadName( this.logTag );

				this.taskManager.recordManager.stop();
				result = true;
			} else {

				ThreadLogUtil.formatWithThreadName( this.logTag );
			}
		}

		ThreadLogUtil.formatWithThreadName( this.logTag );


		return result;
	}

	//---------------------------------------------------------------------
	//  Implementation of ServiceTask
	//---------------------------------------------------------------------
	@Override
	public Object runCommand() {

		// A null from executeSync becomes false, so callers always receive a Boolean.
		final Boolean ret = (Boolean) this.executeSync();

		return ret == null ? Boolean.FALSE : ret;
	}

	@Override
	protected Object execute() {

		return this.stopRecording();
	}

}
