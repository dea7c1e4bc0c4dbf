/*
 * Browser screen for stamp rally content that, while in the foreground, raises the
 * disable_execute_stamp_rally preference through StampRallyHandler and listens for the stamp rally
 * execute action broadcast. onResume turns the flag on and registers the receiver, and onPause
 * reverses both. Each pause therefore unregisters exactly what the preceding resume registered.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dalratix.android.infosoundbrowser.Browser;
import com.dalratix.android.infosoundbrowser.R;

public class ExtensionStampRallyBrowser extends Browser {
    /**
     * Created once per activity instance and reused for every register and unregister call, since
     * unregisterReceiver needs the same object that was registered.
     */
    private BroadcastReceiver receiver = new ExecuteActionReceiver(this);

    /**
     * Yes hands the intent to RestartBrowserListener. No only dismisses.
     */
    static void showLaunchConfirmDialog(ExtensionStampRallyBrowser browser, Intent intent) {
        new AlertDialog.Builder(browser).setTitle(R.string.title).setMessage(R.string.confirm_stamprally_launch)
                .setPositiveButton(android.R.string.yes, new RestartBrowserListener(browser, intent))
                .setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StampRallyHandler.setExecuteDisabled(getApplicationContext(), false);
        unregisterReceiver(this.receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StampRallyHandler.setExecuteDisabled(getApplicationContext(), true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalratix.android.infosoundbrowser.extensionstamprally.executeaction");
        registerReceiver(this.receiver, filter);
    }
}
