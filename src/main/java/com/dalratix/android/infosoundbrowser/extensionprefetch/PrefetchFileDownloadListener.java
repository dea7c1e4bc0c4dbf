/*
 * Records how a PrefetchFileDownloadTask ended by writing its result and localPath fields. It
 * clears running last in each path, so code polling isRunning sees the final values once the flag
 * drops. Progress updates are ignored.
 */
package com.dalratix.android.infosoundbrowser.extensionprefetch;

import com.dalratix.android.infosoundbrowser.control.DownloadCallback;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class PrefetchFileDownloadListener implements DownloadCallback {
    final ExtensionPrefetch.PrefetchFileDownloadTask task;

    PrefetchFileDownloadListener(ExtensionPrefetch.PrefetchFileDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onDownloadComplete(String uri) {
        LogUtil.debug(ExtensionPrefetch.PrefetchFileDownloadTask.logTag, "onCompleted: " + uri);
        // A null uri counts as FAILED, and localPath then stays null.
        if (null != uri) {
            this.task.result = ExtensionPrefetch.PrefetchFileDownloadTask.Result.SUCCESS;
            this.task.localPath = uri;
        }
        else {
            this.task.result = ExtensionPrefetch.PrefetchFileDownloadTask.Result.FAILED;
        }
        // Cleared after result and localPath; this volatile write publishes them to the thread
        // that polls isRunning.
        this.task.running = false;
    }

    @Override
    public void onProgress(int value) {

    }

    @Override
    public void onDownloadCancelled(String uri) {
        LogUtil.debug(ExtensionPrefetch.PrefetchFileDownloadTask.logTag, "onCancelled: " + uri);
        // Deletes whatever file the cancelled download had written before it marks the task
        // CANCELED.
        FileUtil.deleteFile(uri);
        this.task.result = ExtensionPrefetch.PrefetchFileDownloadTask.Result.CANCELED;
        this.task.running = false;
    }
}
