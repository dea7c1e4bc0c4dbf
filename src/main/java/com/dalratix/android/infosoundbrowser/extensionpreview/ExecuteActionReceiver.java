/*
 * Broadcast receiver that opens the activity's confirm dialog when it receives the execute-action
 * intent.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExecuteActionReceiver extends BroadcastReceiver {
    ExecuteActionReceiver(ExtensionPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The dialog opens only when the action matches, no confirm dialog is already showing, and
        // neither a download nor a copy is running. This keeps repeated broadcasts from stacking
        // dialogs or interrupting a task.
        if (action.equals("com.dalratix.android.infosoundbrowser.extensionpreview.executeaction")
                && (activity.confirmDialog == null || !activity.confirmDialog.isShowing())
                && !activity.downloading
                && !activity.copying) {
            ExtensionPreviewActivity.showConfirmDialog(activity, intent);
        }
    }

    private final ExtensionPreviewActivity activity;
}
