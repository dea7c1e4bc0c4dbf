package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.DialogInterface;

/**
 * Each choice in the select dialog gets its own listener carrying its index. which is ignored, and
 * the index is stored as targetId before showNewIntent runs.
 */
final class ModeSelectClickListener implements DialogInterface.OnClickListener {
    final ExtensionStampRallyActivity activity;
    final int index;

    ModeSelectClickListener(final ExtensionStampRallyActivity activity,
            final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.targetId = index;
        activity.showNewIntent(activity.targetId);
    }
}
