package com.dalratix.android.infosound.service.api;

public class Parameters$DetectingError {
    /**
     * 0 means no error, and any other value is a detection failure.
     */
    public static final int ERROR_NON = 0;
    public static final int ERROR_INIT = 1;
    final Parameters owner;

    public Parameters$DetectingError(final Parameters owner) {
        this.owner = owner;
    }
}
