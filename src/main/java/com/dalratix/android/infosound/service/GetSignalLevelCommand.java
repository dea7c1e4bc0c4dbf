/*
 * Reports signal quality as a Float through executeSync. The value comes from the record manager
 * while recording (2), from the decode manager while decoding (3), and is 0 otherwise.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class GetSignalLevelCommand extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;

    public GetSignalLevelCommand(InfosoundServiceTaskManager aInfosoundServiceTaskManager, Context aContext, CommandRequest aRequest) {
        super(aInfosoundServiceTaskManager, InfosoundServiceTaskManager.CommandType.TYPE_GET_SIGNAL_LEVEL, aContext, aRequest);
        taskManager = aInfosoundServiceTaskManager;
    }

    @Override
    public final Object runCommand() {
        // The executeSync result is returned as it is, with no default for null, unlike the other
        // synchronous getters here.
        return executeSync();
    }

    @Override
    protected final Object execute() {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        // 0f is kept for a null state and for ids other than 2 and 3. A getSignalQuality result is
        // autoboxed into this Float.
        Float ret = 0f;
        ServiceState state = taskManager.listener.getCurrentState();
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        new StringBuilder("onCall : state : ").append(state);
        if (state != null) {
            switch (state.getStateId()) {
                case 2: // recording
                    ret = taskManager.recordManager.getSignalQuality();
                    break;
                case 3: // decoding
                    ret = taskManager.decodeManager.getSignalQuality();
                    break;
                default:
                    break;
            }
        }
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        new StringBuilder("onCall ret : ").append(ret);
        return ret;
    }

}
