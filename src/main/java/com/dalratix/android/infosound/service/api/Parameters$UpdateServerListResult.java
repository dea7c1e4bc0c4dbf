package com.dalratix.android.infosound.service.api;

public class Parameters$UpdateServerListResult {
    public static final int SERVERLIST_UPDATE_SUCCESS = 0;
    public static final int SERVERLIST_UPDATE_FAILED = 1;
    public static final int SERVERLIST_UPDATE_CANCELLED = 2;
    /**
     * A separate code from success (0), so a caller that checks only for 0 treats this as not
     * succeeded.
     */
    public static final int SERVERLIST_UPDATE_ALREADY_UPDATED = 3;
    final Parameters owner;

    public Parameters$UpdateServerListResult(final Parameters owner) {
        this.owner = owner;
    }
}
