package com.dalratix.android.infosound.service.api;

/**
 * Source codes for a cache import, using the values 0 to 2.
 */
public class Parameters$CacheImportSource {
    public static final int SOURCE_LOCAL = 0;
    public static final int SOURCE_SERVER = 1;
    public static final int SOURCE_ACCOUSTIC = 2;
    final Parameters owner;

    public Parameters$CacheImportSource(final Parameters owner) {
        this.owner = owner;
    }
}
