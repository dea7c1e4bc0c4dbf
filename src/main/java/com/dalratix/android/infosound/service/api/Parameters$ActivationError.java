package com.dalratix.android.infosound.service.api;

public class Parameters$ActivationError {
    /**
     * Activation result codes: 0 means no error, and 6 is a separate code from the plain
     * invalid-token code 1.
     */
    public static final int ACTIVATION_ERROR_NON = 0;
    public static final int ACTIVATION_ERROR_INVALID_TOKEN = 1;
    public static final int ACTIVATION_ERROR_NETWORK = 2;
    public static final int ACTIVATION_ERROR_INVALID_PACKAGE = 3;
    public static final int ACTIVATION_ERROR_CANCELLED = 4;
    public static final int ACTIVATION_ERROR_UNSUPPORTED_CLIENT = 5;
    public static final int ACTIVATION_ERROR_SUCCESS_INVALID_TOKEN = 6;
    final Parameters owner;

    public Parameters$ActivationError(final Parameters owner) {
        this.owner = owner;
    }
}
