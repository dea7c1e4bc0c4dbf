/*
 * Reports an FFT size that depends on the service state. Recording and decoding states ask their
 * manager for its reference id, and any other state asks the task manager for the client's FFT
 * size.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class GetFftSizeTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;

    public GetFftSizeTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_GET_FFT_SIZE, context, request);
        this.taskManager = manager;
    }

    @Override
    protected final Object execute() {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        ServiceState state = this.taskManager.listener.getCurrentState();
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        new StringBuilder("onCall : state : ").append(state);
        // A null current state leaves the result at 0.
        int i = 0;
        if (state != null) {
            // Type 2 uses the record manager and type 3 the decode manager. All other types fall
            // back to the size configured for this client.
            switch (state.getStateType()) {
                case 2:
                    i = this.taskManager.recordManager.getReferenceId();
                    break;
                case 3:
                    i = this.taskManager.decodeManager.getReferenceId();
                    break;
                default:
                    i = this.taskManager.getFftSize(getCommandName());
                    break;
            }
        }
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        return Integer.valueOf(i);
    }

    @Override
    public final Object runCommand() {
        // A null result from executeSync becomes -1.
        Object fftSize = (Integer) executeSync();
        if (fftSize != null)
            return Integer.valueOf(((Integer) fftSize).intValue());
        return Integer.valueOf(-1);
    }
}
