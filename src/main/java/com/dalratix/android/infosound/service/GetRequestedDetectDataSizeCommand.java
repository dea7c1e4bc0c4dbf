/*
 * Reports the decode manager's queue size through executeSync. It answers 0 unless the service is
 * in decoding state 3 and that state's message equals this task's command name.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class GetRequestedDetectDataSizeCommand extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;

    public GetRequestedDetectDataSizeCommand(InfosoundServiceTaskManager aInfosoundServiceTaskManager, Context aContext, CommandRequest aRequest) {
        super(aInfosoundServiceTaskManager, InfosoundServiceTaskManager.CommandType.TYPE_GET_REQUESTEDDETECTDATASIZE, aContext, aRequest);
        taskManager = aInfosoundServiceTaskManager;
    }

    @Override
    public final Object runCommand() {
        // A null result from executeSync becomes 0, so callers always get an Integer.
        Integer ret = (Integer)executeSync();
        if (ret == null) ret = 0;
        return ret;
    }

    @Override
    protected final Object execute() {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");

        ServiceState state = taskManager.listener.getCurrentState();
        // only answered in state 3 (decoding)
        if ( state.getStateId() != 3 ) {
            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
            return 0;
        }

        // The state with id 3 is cast to ErrorState, and its message is compared with this task's
        // command name. A query under any other command name gets 0 rather than the queue size.
        ErrorState errorState = (ErrorState)state;
        String commandName = errorState.getMessage();
        if ( !getCommandName().equals(commandName) ) {
            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
            return 0;
        }

        int i = taskManager.decodeManager.getQueueSize();

        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        return i;
    }
}
