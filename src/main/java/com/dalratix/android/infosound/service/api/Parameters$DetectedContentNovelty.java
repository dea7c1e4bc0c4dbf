package com.dalratix.android.infosound.service.api;

public class Parameters$DetectedContentNovelty {
    /**
     * Codes start at 1, so 0 is not a novelty value.
     */
    public static final int NOVELTY_BECOME_LATEST = 1;
    public static final int NOVELTY_ALREADY_LATEST = 2;
    final Parameters owner;

    public Parameters$DetectedContentNovelty(final Parameters owner) {
        this.owner = owner;
    }
}
