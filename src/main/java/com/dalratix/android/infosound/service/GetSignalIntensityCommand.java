/*
 * Returns, on the caller's thread, the decoder state of the active manager. That is the record
 * manager's while recording (2), the decode manager's while decoding (3), and 0 for any other or
 * null state. execute() returns null.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class GetSignalIntensityCommand extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final String logTag = "InfosoundServiceTaskManager" + "." + getClass().getSimpleName()
		+ "@" + Integer.toHexString(hashCode());

    public GetSignalIntensityCommand(InfosoundServiceTaskManager aInfosoundServiceTaskManager, Context aContext, CommandRequest aRequest) {
        super(aInfosoundServiceTaskManager, InfosoundServiceTaskManager.CommandType.TYPE_GET_SIGNAL_INTENSITY, aContext, aRequest);
        taskManager = aInfosoundServiceTaskManager;
    }

    @Override
    public final Object runCommand() {
        ThreadLogUtil.formatWithThreadName(logTag);
        // 0 is the answer for a null state and for any state id other than 2 or 3.
        int ret = 0;

        ServiceState state = taskManager.listener.getCurrentState();
        ThreadLogUtil.formatWithThreadName(logTag);
        new StringBuilder("execute : state : ").append(state);

        if (state != null) {
			switch (state.getStateId()) {
			case 2: // recording
				ret = taskManager.recordManager.getDecoderState();
				break;
			case 3: // decoding
				ret = taskManager.decodeManager.getDecoderState();
				break;
			default:
				break;
			}
        }

        ThreadLogUtil.formatWithThreadName(logTag);
        return ret;
    }

    @Override
    protected final Object execute() {

    	return null;
    
    }
}
