package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the stamp rally execute-action broadcast while ExtensionStampRallyBrowser is in front
 * and asks whether to open the stamp rally.
 */
final class ExecuteActionReceiver extends BroadcastReceiver {
    final ExtensionStampRallyBrowser browser;

    ExecuteActionReceiver(final ExtensionStampRallyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        ExtensionStampRallyBrowser.showLaunchConfirmDialog(browser, intent);
    }
}
