/*
 * A progress dialog tied to the activity. onSearchRequested returns false, so a search request
 * does not start search while the dialog is shown.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.app.ProgressDialog;
import android.content.Context;

final class ActivityProgressDialog extends ProgressDialog {
    final ExtensionStampRallyActivity activity;

    ActivityProgressDialog(final ExtensionStampRallyActivity activity, final Context paramContext) {
        super(paramContext);
        this.activity = activity;
    }

    @Override
    public final boolean onSearchRequested() {
        return false;
    }
}
