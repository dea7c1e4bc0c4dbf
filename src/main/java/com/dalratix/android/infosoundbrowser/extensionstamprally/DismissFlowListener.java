/*
 * Runs the follow-up steps after dialog 3 is dismissed. Dismissals carrying any other index do
 * nothing.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.control.InfosoundBrowserApp;

final class DismissFlowListener implements DialogInterface.OnDismissListener {
    final ExtensionStampRallyActivity activity;
    final int index;

    DismissFlowListener(final ExtensionStampRallyActivity activity,
            final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        if (index == 3) {
            // The flick hint appears only if there is a neighbouring mounter to flick to and the
            // shared isEnabled flag is still set. Clearing the flag right after showing the hint
            // keeps later dismissals from showing it again.
            if ((activity.hasPreviousMounter() || activity.hasNextMounter())
                    && InfosoundBrowserApp.isEnabled) {
                Toast.makeText(activity, R.string.flick_toast, Toast.LENGTH_LONG)
                        .show();
                InfosoundBrowserApp.isEnabled = false;
            }

            // hasNewStamps wins over showNewStampDialog. Each flag is cleared before its dialog
            // opens, so each dialog fires once. If both flags are set, dialog 5 opens now and
            // dialog 6 waits for a later dismissal of dialog 3.
            if (activity.hasNewStamps) {
                activity.hasNewStamps = false;
                activity.showDialog(5);
            } else if (activity.showNewStampDialog) {
                activity.showNewStampDialog = false;
                activity.showDialog(6);
            }

        }
    }
}
