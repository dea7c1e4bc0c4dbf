/*
 * Forwards resolve-state changes to the owning fetcher's task manager, which gets state code 1
 * only when the state turns active.
 */
package com.dalratix.android.infosound.service;

final class ConnectionStateListener
        implements ResolveStateListener {
    final ContentInfoFetcher owner;

    ConnectionStateListener(ContentInfoFetcher infoFetcher) {
        this.owner = infoFetcher;
    }

    @Override
    public final void onStateChanged(boolean active) {
        if (active)
            this.owner.taskManager.listener.setStateCode(1, 0, null);
    }
}
