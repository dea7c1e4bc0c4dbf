package com.dalratix.android.infosound.service.api;

public class Parameters$InfoSecurityLevel {
    /**
     * 0 means unknown, while high and low are 1 and 2.
     */
    public static final int SECURITY_LEVEL_UNKNOWN = 0;
    public static final int SECURITY_LEVEL_HIGH = 1;
    public static final int SECURITY_LEVEL_LOW = 2;
    final Parameters owner;

    public Parameters$InfoSecurityLevel(final Parameters owner) {
        this.owner = owner;
    }
}
