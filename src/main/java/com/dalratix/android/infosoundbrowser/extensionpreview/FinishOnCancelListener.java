package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.DialogInterface;

/**
 * Finishes the activity when its dialog is cancelled, so cancelling that dialog leaves the screen
 * instead of returning to it.
 */
final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    FinishOnCancelListener(ExtensionPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }

    private final ExtensionPreviewActivity activity;
}
