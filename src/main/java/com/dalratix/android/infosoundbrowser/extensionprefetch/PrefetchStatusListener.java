package com.dalratix.android.infosoundbrowser.extensionprefetch;

/**
 * Notify caller of the current status.
 */
public interface PrefetchStatusListener {
    /**
     * Called only on a real change, possibly inside startPrefetch itself.
     */
    void onStatusChanged(ExtensionPrefetch track, ExtensionPrefetch.PrefetchStatus status);
}
