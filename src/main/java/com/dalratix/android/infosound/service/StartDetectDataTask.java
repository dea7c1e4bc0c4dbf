package com.dalratix.android.infosound.service;

import android.content.Context;

/**
 * Starts detecting from data the client supplies. Like the start of recording, it runs only from
 * state 1; the detect setting (client and notify type) is set before decoding starts.
 */
public final class StartDetectDataTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final int sampleRate;
    private final int notifyType;

    public StartDetectDataTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request,
            Integer sampleRate, Integer notifyType) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_START_DETECTDATA, context, request);
        this.taskManager = manager;
        this.sampleRate = sampleRate.intValue();
        this.notifyType = notifyType.intValue();
    }

    @Override
    public final Object runCommand() {
        // A null result from executeSync is reported as false.
        final Boolean ret = (Boolean) executeSync();
        return ret == null ? Boolean.FALSE : ret;
    }

    @Override
    protected final Object execute() {
        synchronized (this.taskManager.taskLock) {
            if (this.taskManager.listener.getCurrentState().getStateCode() != 1) {
                return Boolean.FALSE;
            }
            this.taskManager.decodeCallback.setDetectSetting(getCommandName(), this.notifyType);
            this.taskManager.decodeManager.setPayload(this.taskManager.appManagerWrapper.getDecoderSpecifier(getCommandName()));
            this.taskManager.decodeManager.setConfigs(this.taskManager.appManagerWrapper.getDecoderSpecifierList(getCommandName()));
            // startDecoding returns 1 when the decode thread started.
            return Boolean.valueOf(this.taskManager.decodeManager.startDecoding(this.sampleRate) == 1);
        }
    }
}
