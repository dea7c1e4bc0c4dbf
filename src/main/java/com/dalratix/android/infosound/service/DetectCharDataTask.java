package com.dalratix.android.infosound.service;

import android.content.Context;

/**
 * Queues 16-bit PCM samples, given as char[], for the detection from data that the same client
 * started. Answered only in state 3 and only for that client, like the queue size query.
 */
public final class DetectCharDataTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final char[] data;

    public DetectCharDataTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, char[] data) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_REQUEST_DETECTDATA_CHAR, context, request);
        this.taskManager = manager;
        this.data = data;
    }

    @Override
    protected final Object execute() {
        return null;
    }

    @Override
    public final Object runCommand() {
        ServiceState state = this.taskManager.listener.getCurrentState();
        if (state.getStateId() != 3 || !getCommandName().equals(((ErrorState) state).getMessage())) {
            return Boolean.FALSE;
        }
        // The decoder takes 16-bit PCM as short[], so each char keeps its 16 bits as a short.
        short[] samples = new short[this.data.length];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) this.data[i];
        }
        this.taskManager.decodeManager.queueShorts(samples);
        return Boolean.TRUE;
    }
}
