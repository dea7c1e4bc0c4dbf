package com.dalratix.android.infosound.service.api;

public class Parameters$VerifiedClientResult {
    /**
     * 0 means supported, and 2 means the support status is unknown.
     */
    public static final int VERIFIED_CLIENT_SUPPORTED = 0;
    public static final int VERIFIED_CLIENT_UNSUPPORTED = 1;
    public static final int VERIFIED_CLIENT_UNKNOWN = 2;
    final Parameters owner;

    public Parameters$VerifiedClientResult(final Parameters owner) {
        this.owner = owner;
    }
}
