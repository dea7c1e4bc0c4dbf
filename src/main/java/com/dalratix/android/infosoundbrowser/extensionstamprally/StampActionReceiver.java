/*
 * Turns the execute-action broadcast into a confirmation dialog on the activity. Intents with any
 * other action are ignored.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StampActionReceiver extends BroadcastReceiver {
    final ExtensionStampRallyActivity activity;

    StampActionReceiver(final ExtensionStampRallyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals("com.dalratix.android.infosoundbrowser.extensionstamprally.executeaction")) {
            // The intent is dropped, not queued, in any of these cases: a confirm dialog is
            // already showing, a download or copy is under way, or the background queue is
            // running.
            if ((activity.confirmDialog == null || !activity.confirmDialog.isShowing())
                    && !activity.downloading && !activity.copying
                    && !activity.backgroundQueue.isRunning) {
                activity.showConfirmDialog(intent);
            }
        }
    }
}
