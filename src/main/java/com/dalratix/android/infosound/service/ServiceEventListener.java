package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.api.error.ErrorParcel;

/**
 * Receives the changes ServiceStateManager makes: the resolve state code and the service state.
 */
public interface ServiceEventListener {
    void onResolveStateChanged(int state, int errorType, ErrorParcel errorParcel);

    void notifyServiceStateChangedEvent(ServiceState serviceState, int errorType, ErrorParcel errorParcel);
}
