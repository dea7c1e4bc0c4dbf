package com.dalratix.android.infosound.service.api;

public class Parameters$ServiceState {
    /**
     * States start at 1, so 0 is not a valid service state.
     */
    public static final int SERVICESTATE_IDLE = 1;
    public static final int SERVICESTATE_RECORDING = 2;
    public static final int SERVICESTATE_DETECTING_DATA = 3;
    final Parameters owner;

    public Parameters$ServiceState(final Parameters owner) {
        this.owner = owner;
    }
}
