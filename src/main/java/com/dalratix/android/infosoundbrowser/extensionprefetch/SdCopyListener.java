/*
 * Receives the outcome of an external storage operation for one PrefetchSDCopyTask. It writes the
 * result and path into that task and then calls notifyFinished, which ends the copy that
 * copyLocalFileToSD is waiting on.
 */
package com.dalratix.android.infosoundbrowser.extensionprefetch;

import com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask.MODE;
import com.dalratix.android.infosoundbrowser.extensionprefetch.ExtensionPrefetch.PrefetchSDCopyTask;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class SdCopyListener implements ExternalStorageCallback {

    final PrefetchSDCopyTask task;

    SdCopyListener(final PrefetchSDCopyTask task) {
        this.task = task;
    }

    /*
     * (non-Javadoc)
     * @see com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback#onModeFinished(java.lang.String, com.dalratix.android.infosoundbrowser.control.ExternalStorageTask.MODE)
     */
    @Override
    public final void onModeFinished(final String result, final MODE mode) {
        LogUtil.debug(PrefetchSDCopyTask.logTag, "OnCompleted result : " + result + ", mode : " + mode);
        // FAILED is the default. Only a non-empty result in ENCODE mode becomes SUCCESS, with the
        // result as the copied path; a non-empty result in any other mode still counts as FAILED.
        task.result = PrefetchSDCopyTask.Result.FAILED;
        if ((result != null) && (result.length() != 0)) {
            if (mode == MODE.ENCODE) {
                task.localPath = result;
                task.result = PrefetchSDCopyTask.Result.SUCCESS;
            }
        }
        PrefetchSDCopyTask.notifyFinished(task);
    }

    /*
     * (non-Javadoc)
     * @see com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback#onFinished()
     */
    @Override
    public final void onFinished() {
        LogUtil.debug(PrefetchSDCopyTask.logTag, "OnCancel");
        // Treated as a cancel. The result becomes CANCELED and localPath is left unchanged.
        task.result = PrefetchSDCopyTask.Result.CANCELED;
        PrefetchSDCopyTask.notifyFinished(task);
    }
}
