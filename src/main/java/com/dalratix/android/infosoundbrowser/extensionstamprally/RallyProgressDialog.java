/*
 * A progress dialog tied to the activity. Its onSearchRequested returns false, so a search request
 * does not start search while it is shown.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.app.ProgressDialog;
import android.content.Context;

final class RallyProgressDialog extends ProgressDialog {
    final ExtensionStampRallyActivity activity;

    RallyProgressDialog(final ExtensionStampRallyActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final boolean onSearchRequested() {
        return false;
    }
}
