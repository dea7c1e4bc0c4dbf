package com.dalratix.android.infosound.service.api;

public class Parameters$DecoderType {
    /**
     * Decoder selector codes: 0 picks ADSS2 and 1 picks OOK.
     */
    public static final int DECODER_ADSS2 = 0;
    public static final int DECODER_OOK = 1;
    final Parameters owner;

    public Parameters$DecoderType(final Parameters owner) {
        this.owner = owner;
    }
}
