/*
 * Receives the result of a write to external storage and reports it through the activity's
 * dialogs. Both callbacks remove dialog 5 first, so the dialog closes whatever the outcome. In
 * COPY mode a non-null uri is scanned and then shown as a message, while a null uri opens dialog
 * 4.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class CopyToSdCallback
implements com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback {
 CopyToSdCallback(ExtensionPreviewActivity activity) {
     this.activity = activity;
 }

 @Override
 public final void onFinished() {
     activity.removeDialog(5);
 }

 @Override
 public final void onModeFinished(String uri, ExternalStorageTask.MODE mode) {
     LogUtil.debug("ExtensionPreviewActivity", (new StringBuilder("CopyToSdListner.onCompleted:")).append(uri).toString());
     activity.removeDialog(5);
     // A null uri is treated as failure, but only COPY mode reacts to it. Every other mode is
     // ignored in both branches.
     if (uri != null) {
         switch (mode) {
         case COPY:
             // After a successful copy the saved file is handed to the media scanner before the result is shown.
             activity.startMediaScan(uri);
             ExtensionPreviewActivity.showMessage(activity, uri);
             break;
         default:
             break;
         }
     } else {
         switch (mode) {
         case COPY:
             activity.showDialog(4);
             break;
         default:
             break;
         }
     }
 }

 final ExtensionPreviewActivity activity;
}
