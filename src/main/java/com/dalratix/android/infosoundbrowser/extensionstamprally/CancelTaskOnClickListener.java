/*
 * Any button press calls cancel(false) on the activity's download task, whichever button it was.
 * There is no null check, so a task must exist.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.DialogInterface;

final class CancelTaskOnClickListener implements DialogInterface.OnClickListener {
    final ExtensionStampRallyActivity activity;

    CancelTaskOnClickListener(final ExtensionStampRallyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.downloadTask.cancel(false);
    }
}
