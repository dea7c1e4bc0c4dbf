package com.dalratix.android.infosound.service.api;

public class Parameters$ResolveState {
    /**
     * A two-state flag: 0 when not resolving and 1 while resolving.
     */
    public static final int STOP = 0;
    public static final int RESOLVING = 1;
    final Parameters owner;

    public Parameters$ResolveState(final Parameters owner) {
        this.owner = owner;
    }
}
