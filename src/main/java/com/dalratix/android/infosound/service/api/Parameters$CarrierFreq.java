package com.dalratix.android.infosound.service.api;

public class Parameters$CarrierFreq {
    /**
     * These values are the carrier frequencies themselves in hertz, not indices.
     */
    public static final int CARRIER_18667HZ = 18667;
    public static final int CARRIER_20000HZ = 20000;
    public static final int CARRIER_16000HZ = 16000;
    final Parameters owner;

    public Parameters$CarrierFreq(final Parameters owner) {
        this.owner = owner;
    }
}
