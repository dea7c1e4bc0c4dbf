package com.dalratix.android.infosound.service.api;

public class Parameters$ScrambleType {
    public static final int SCRAMBLE_TYPE_NONE = 0;
    public static final int SCRAMBLE_TYPE_COMMON = 1;
    public static final int SCRAMBLE_TYPE_TIME_SHIFT = 2;
    /**
     * 3 marks a scramble type that matches none of the known ones.
     */
    public static final int SCRAMBLE_TYPE_UNKNOWN = 3;
    final Parameters owner;

    public Parameters$ScrambleType(final Parameters owner) {
        this.owner = owner;
    }
}
