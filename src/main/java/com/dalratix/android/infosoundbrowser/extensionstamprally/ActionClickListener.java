/*
 * Handles a dialog button press by asking the activity to delete the mounter it is currently
 * showing, whichever button was pressed.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.DialogInterface;

final class ActionClickListener implements DialogInterface.OnClickListener {
    final ExtensionStampRallyActivity activity;

    ActionClickListener(final ExtensionStampRallyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.deleteCurrentMounter();
    }
}
