package com.dalratix.android.infosound.service.api;

public class Parameters$UpdateClientListResult {
    /**
     * 0 means the client list update succeeded, and 1 means it failed.
     */
    public static final int CLIENTLIST_UPDATE_SUCCESS = 0;
    public static final int CLIENTLIST_UPDATE_FAILED = 1;
    final Parameters owner;

    public Parameters$UpdateClientListResult(final Parameters owner) {
        this.owner = owner;
    }
}
