/*
 * Connects the service binding to the owning activity. On connect it wraps the binder as the
 * service interface, stores it on the activity, and refreshes the activity's state. On disconnect
 * it clears that state and then drops the reference.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserServiceStub;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

//Defines its communication with remote service.
final class BrowserServiceConnection implements ServiceConnection {
    final BaseActivity activity ;

    BrowserServiceConnection(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        LogUtil.debug("BaseActivity", "onServiceConnected");
        activity.remoteService = InfosoundBrowserServiceStub.asInterface(service);
        // updateState runs before onStateUpdated, so the callback runs after the refresh.
        activity.updateState();
        activity.onStateUpdated() ;
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        LogUtil.debug("BaseActivity", "onServiceDisconnected");
        // State is cleared while remoteService still holds the old interface, before it is set to
        // null.
        activity.clearState() ;
        activity.remoteService = null;
    }
}
