package com.dalratix.android.infosound.service.api;

public class Parameters$UpdateServerTokenResult {
    public static final int SERVERTOKEN_UPDATE_SUCCESS = 0;
    public static final int SERVERTOKEN_UPDATE_FAILED = 1;
    public static final int SERVERTOKEN_UPDATE_CANCELLED = 2;
    /**
     * Kept apart from the general failure code 1, so callers can react to an invalid token on its
     * own.
     */
    public static final int SERVERTOKEN_UPDATE_INVALID_TOKEN = 3;
    final Parameters owner;

    public Parameters$UpdateServerTokenResult(final Parameters owner) {
        this.owner = owner;
    }
}
