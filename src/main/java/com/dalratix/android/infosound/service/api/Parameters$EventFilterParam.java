package com.dalratix.android.infosound.service.api;

public class Parameters$EventFilterParam {
    public static final int FILTER_FLAG_NON = 1;
    public static final int FILTER_FLAG_NEW_ONLY = 2;
    public static final int FILTER_FLAG_ALL = 3;
    /**
     * Shares the value 2 with FILTER_FLAG_NEW_ONLY, so a value of 2 cannot tell the two apart.
     */
    public static final int FILTER_FLAG_ONLY_NEW_TAG = 2;
    public static final int FILTER_FLAG_ONLY_NEW_CONTENT = 4;
    final Parameters owner;

    public Parameters$EventFilterParam(final Parameters owner) {
        this.owner = owner;
    }
}
