/*
 * When a dialog is cancelled, this cancels the activity's storage task if one exists. It then
 * cancels the background queue, but only while the queue reports it is running.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.DialogInterface;

final class BackgroundQueueCancelListener implements
        DialogInterface.OnCancelListener {
    final ExtensionStampRallyActivity activity;

    BackgroundQueueCancelListener(final ExtensionStampRallyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // storageTask is null when no storage work has been started, so it is checked before
        // cancelling.
        if (activity.storageTask != null) {
            activity.storageTask.cancel(false);
        }

        if (activity.backgroundQueue.isRunning) {
            ExtensionStampRallyActivity.BackgroundQueue
                    .cancelQueue(activity.backgroundQueue);
        }
    }
}
