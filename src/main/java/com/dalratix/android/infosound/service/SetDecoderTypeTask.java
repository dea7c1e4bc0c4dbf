/*
 * Applies one decoder type code to the record manager and then to the decode manager, so recording
 * and detecting from data decode the same way.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

/**
 * Sets the decoder type (0 ADSS2, 1 OOK) for both recording and detecting from data.
 */
public final class SetDecoderTypeTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final Integer decoderType;

    public SetDecoderTypeTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, Integer decoderType) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_SET_DECODER_TYPE, context, request);
        this.taskManager = manager;
        this.decoderType = decoderType;
    }

    @Override
    protected final Object execute() {
        return null;
    }

    @Override
    public final Object runCommand() {
        // The code is not checked here, so any int, including values other than 0 and 1, goes to
        // both managers. A null type fails on unboxing before either manager changes.
        this.taskManager.recordManager.setDecoderType(this.decoderType.intValue());
        this.taskManager.decodeManager.setDecoderType(this.decoderType.intValue());
        return null;
    }
}
