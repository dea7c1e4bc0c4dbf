package com.dalratix.android.infosound.service.api;

public class Parameters$Cause {
    /**
     * Cause codes: 0 is a normal finish, then timeout and error.
     */
    public static final int CAUSE_NORMAL = 0;
    public static final int CAUSE_TIMEOUT = 1;
    public static final int CAUSE_ERROR = 2;
    final Parameters owner;

    public Parameters$Cause(final Parameters owner) {
        this.owner = owner;
    }
}
