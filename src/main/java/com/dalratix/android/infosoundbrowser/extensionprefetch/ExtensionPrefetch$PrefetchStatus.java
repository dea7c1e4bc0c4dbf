package com.dalratix.android.infosoundbrowser.extensionprefetch;

/**
 * startPrefetch acts only in NOT_PREFETCHED; every other value makes it a no-op.
 */
public enum ExtensionPrefetch$PrefetchStatus {
        NOT_PREFETCHED, PREFETCHING, FINISHED, CANCELED
    }
