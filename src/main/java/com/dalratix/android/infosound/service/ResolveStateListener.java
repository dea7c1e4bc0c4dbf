package com.dalratix.android.infosound.service;

/**
 * Receives loading changes, which ResolveTaskCallback.onLoadingChanged relays to every registered
 * listener.
 */
interface ResolveStateListener
{
    void onStateChanged(final boolean p0);
}
