/*
 * Turns signal detection on or off in whichever manager matches the current service state.
 * runCommand does the work itself on the calling thread instead of going through execute, which
 * only returns null.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class UseSignalIntensityTask extends ServiceTask {

	//---------------------------------------------------------------------------------------------
	//  Fields
	//---------------------------------------------------------------------------------------------
	final InfosoundServiceTaskManager taskManager;

	private final String logTag = InfosoundServiceTaskManager.class.getSimpleName() + "." + this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode());

	private boolean useIntensity;
	//---------------------------------------------------------------------------------------------
	//  Constructors
	//---------------------------------------------------------------------------------------------
	public UseSignalIntensityTask(final InfosoundServiceTaskManager taskManager,
                                  final Context context, final CommandRequest request, final boolean useIntensity) {
		super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_USE_SIGNAL_INTENSITY, context, request);
		this.taskManager = taskManager;
        this.useIntensity = useIntensity;
	}

	//---------------------------------------------------------------------
	//  Implementation of ServiceTask
	//---------------------------------------------------------------------
	@Override
	public Object runCommand() {

		ThreadLogUtil.formatWithThreadName( this.logTag );


		new StringBuilder().append("execute : ").append(this.useIntensity);

		/** 現在の状態 */
		final ServiceState state = this.taskManager.listener.getCurrentState();

		ThreadLogUtil.formatWithThreadName( this.logTag );


		new StringBuilder().append("execute : state : ").append(state);

		// A null state, or any code other than 2 or 3, applies the setting to neither manager.
		if( state != null ) {

			switch( state.getStateCode() ) {

				// State 2 routes the flag to the record manager and state 3 to the decode manager,
				// so at most one manager changes per call.
				case 2:

					// recording
					this.taskManager.recordManager.setSignalDetect(this.useIntensity);

					break;

				case 3:

					// detect
					this.taskManager.decodeManager.setSignalDetect(this.useIntensity);

					break;

				default:

					break;
			}
		}

		ThreadLogUtil.formatWithThreadName( this.logTag );


		// Returns null whatever the state was.
		return null;
	}

	@Override
	protected Object execute() {

		return null;
	}

}
