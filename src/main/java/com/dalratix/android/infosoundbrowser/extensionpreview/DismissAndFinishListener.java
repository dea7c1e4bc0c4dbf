package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.DialogInterface;

/**
 * Closes dialog 3, which DownloadCallback shows when a download yields no path, and then finishes
 * the activity instead of returning to it.
 */
final class DismissAndFinishListener implements DialogInterface.OnClickListener {
    DismissAndFinishListener(ExtensionPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(3);
        activity.finish();
    }

    private final ExtensionPreviewActivity activity;
}
