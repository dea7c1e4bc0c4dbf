/*
 * Maps a carrier frequency in hertz to a RecordManager.CarrierFreq value and applies it to the
 * record manager and then to the decode manager, synchronously in runCommand.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.decode.manage.RecordManager;

/**
 * Sets the carrier frequency, given in hertz (16000, 18667 or 20000), for both recording and
 * detecting from data. Any other value leaves the setting as it is.
 */
public final class SetCarrierFreqTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final Integer carrierFreq;

    public SetCarrierFreqTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request, Integer carrierFreq) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_SET_CARRIER_FREQ, context, request);
        this.taskManager = manager;
        this.carrierFreq = carrierFreq;
    }

    @Override
    protected final Object execute() {
        return null;
    }

    @Override
    public final Object runCommand() {
        RecordManager.CarrierFreq freq;
        // Unboxing a null carrierFreq throws NullPointerException before either manager changes.
        switch (this.carrierFreq.intValue()) {
            case 16000:
                freq = RecordManager.CarrierFreq.CARRIER_16000HZ;
                break;
            case 18667:
                freq = RecordManager.CarrierFreq.CARRIER_18667HZ;
                break;
            case 20000:
                freq = RecordManager.CarrierFreq.CARRIER_20000HZ;
                break;
            // Example: 18000 matches no case, so neither manager changes and the caller gets null,
            // the same result as a successful change.
            default:
                return null;
        }
        // Both managers get the same value, so recording and detecting from data use one carrier.
        this.taskManager.recordManager.setCarrierFreq(freq);
        this.taskManager.decodeManager.setCarrierFreq(freq);
        return null;
    }
}
