/*
 * Any button press first dismisses managed dialog 4 and then finishes the activity. Which button
 * was pressed is ignored.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final ExtensionStampRallyActivity activity;

    FinishOnClickListener(final ExtensionStampRallyActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.dismissDialog(4);
        activity.finish();
    }
}
