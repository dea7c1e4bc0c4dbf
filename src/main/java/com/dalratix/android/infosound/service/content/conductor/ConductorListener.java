/*
 * Callbacks a content conductor reports through: connection status, each parsed ContentResult, and
 * loading-state changes passed as a boolean.
 */
package com.dalratix.android.infosound.service.content.conductor;

import com.dalratix.android.infosound.service.content.ContentResult;
import com.dalratix.android.infosound.service.status.ConnectionStatus;

public interface ConductorListener {
    void onConnectionStatus(ConnectionStatus connectionStatus);

    void onContentParsed(ContentResult contentResult);

    void onLoadingChanged(boolean z);
}
