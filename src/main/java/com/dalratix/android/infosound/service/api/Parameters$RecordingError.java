package com.dalratix.android.infosound.service.api;

public class Parameters$RecordingError {
    /**
     * 0 means no error, and 1 and 2 are the init and recording failures.
     */
    public static final int ERROR_NON = 0;
    public static final int ERROR_INIT = 1;
    public static final int ERROR_RECORDING = 2;
    final Parameters owner;

    public Parameters$RecordingError(final Parameters owner) {
        this.owner = owner;
    }
}
