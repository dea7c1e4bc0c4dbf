package com.dalratix.android.infosound.service.api;

public class Parameters$ErrorType {
    /**
     * 0 means no error, codes 1 to 8 name the stage that failed, and 8 is a cancelled request.
     */
    public static final int ERROR_NON = 0;
    public static final int ERROR_INVALID_ID = 1;
    public static final int ERROR_RECORDING = 2;
    public static final int ERROR_DETECTING = 3;
    public static final int ERROR_DECODING = 4;
    public static final int ERROR_SERVER_CONNECT = 5;
    public static final int ERROR_CONTENT = 6;
    public static final int ERROR_FILTERING = 7;
    public static final int ERROR_CANCEL = 8;
    final Parameters owner;

    public Parameters$ErrorType(final Parameters owner) {
        this.owner = owner;
    }
}
