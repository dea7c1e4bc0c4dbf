package com.dalratix.android.infosound.service.api;

public class Parameters$ContentUpdateParam {
    /**
     * Codes start at 1, so 0 is not a valid update mode.
     */
    public static final int CONTENT_UPDATE_NEVER = 1;
    public static final int CONTENT_UPDATE_IF_NECESSARY = 2;
    public static final int CONTENT_UPDATE_FORCED = 3;
    final Parameters owner;

    public Parameters$ContentUpdateParam(final Parameters owner) {
        this.owner = owner;
    }
}
