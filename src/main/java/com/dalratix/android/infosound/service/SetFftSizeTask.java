package com.dalratix.android.infosound.service;

import android.content.Context;

/**
 * Sets the FFT size whose analysis configs the OOK decoder takes, for both recording and detecting
 * from data.
 */
public final class SetFftSizeTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final Integer fftSize;

    public SetFftSizeTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, Integer fftSize) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_SET_FFT_SIZE, context, request);
        this.taskManager = manager;
        this.fftSize = fftSize;
    }

    @Override
    protected final Object execute() {
        return null;
    }

    @Override
    public final Object runCommand() {
        this.taskManager.recordManager.setReferenceSeqId(this.fftSize.intValue());
        this.taskManager.decodeManager.setReferenceSeqId(this.fftSize.intValue());
        return Boolean.TRUE;
    }
}
