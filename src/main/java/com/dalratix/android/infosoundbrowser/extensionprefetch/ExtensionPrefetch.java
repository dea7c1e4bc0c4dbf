/*
 * Tracks the prefetch of one content item through a small status machine and reports each status
 * change to a listener. The constructor takes the item's reference id from its detail message.
 * startPrefetch leaves NOT_PREFETCHED only once: it finishes at once when there is no reference
 * id, and otherwise starts a PrefetchTask. The nested download and copy tasks each expose a
 * running flag, a result and a local path. Their callbacks fill these in on another thread, and
 * the waiting code reads them.
 */
package com.dalratix.android.infosoundbrowser.extensionprefetch;

import android.content.Context;
import android.os.AsyncTask;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfo;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailPrefetchMessage;
import com.dalratix.android.infosoundbrowser.control.DownloadCallback;
import com.dalratix.android.infosoundbrowser.control.DownloadTask;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Controls the prefetching of one content item and notifies the listener
 * whenever its status changes.
 */
public class ExtensionPrefetch {
    private static String logTag = ExtensionPrefetch.class.getSimpleName();

    // --- contents --etc
    ContentInfo             contentInfo;
    /**
     * Held weakly so this object does not keep the service alive; get() may return null once the
     * service is gone.
     */
    WeakReference           serviceRef;
    /**
     * -1 means the item has no reference id, and startPrefetch then finishes without starting a
     * task.
     */
    int                     referenceId = -1;
    ContentInfo             cachedInfo;

    // --- state, progress, etc
    PrefetchTask            task;
    PrefetchStatusListener  listener = null;
    PrefetchStatus status = PrefetchStatus.NOT_PREFETCHED;

    public ExtensionPrefetch(ContentInfo contentInfo,
                             InfosoundBrowserService app,
                             PrefetchStatusListener listener) {
        this.contentInfo = contentInfo;
        this.serviceRef = new WeakReference(app);
        this.listener = listener;
        // The detail, when present, must be a ContentInfoDetailPrefetchMessage; any other type
        // makes the cast throw ClassCastException.
        ContentInfoDetailPrefetchMessage detail = (ContentInfoDetailPrefetchMessage)this.contentInfo.getContentInfoDetail();
        if (null != detail) {
            this.referenceId = detail.getReferenceId();
        }
    }

    /**
     * Notifies only on a real change: calling with PREFETCHING twice in a row fires the listener
     * once.
     */
    final void updateStatus(PrefetchStatus status) {
        if (this.status != status) {
            this.status = status;
            if (null != this.listener) {
                this.listener.onStatusChanged(this, this.status);
            }
        }
    }

    public final void startPrefetch() {
        LogUtil.debug(logTag, "startPrefetch status :" + status);

        // Only NOT_PREFETCHED starts work, so a second call cannot start a second task.
        switch(this.status) {
            case NOT_PREFETCHED:
                this.updateStatus(PrefetchStatus.PREFETCHING);
                // With no reference id the listener still sees PREFETCHING and then FINISHED, in
                // that order.
                if (-1 == this.referenceId) {
                    this.updateStatus(PrefetchStatus.FINISHED);
                }
                else {
                    this.task = new PrefetchTask(this);
                    this.task.execute();
                }
                break;
            default:
                LogUtil.debug(logTag, "Already started or finished");
                break;
        }
    }

    /**
     * Does nothing when startPrefetch never created a task, and leaves status unchanged itself.
     */
    public final void cancelPreload() {
        LogUtil.debug(logTag, "cancelPreload:" + this.status);
        if (null != this.task) {
            this.task.cancelTask();
        }
    }

    public enum PrefetchStatus {
        NOT_PREFETCHED, PREFETCHING, FINISHED, CANCELED
    }

    static class PrefetchFileDownloadTask extends DownloadTask {
        static final String logTag = PrefetchFileDownloadTask.class.getSimpleName();

        public enum Result { NOT_STARTED, SUCCESS, FAILED, CANCELED }

        /**
         * Stays NOT_STARTED until the download callback writes SUCCESS, FAILED or CANCELED.
         */
        Result result = Result.NOT_STARTED;
        /**
         * Volatile because start sets it on the calling thread and the callback clears it on
         * another thread. The callback writes result and localPath before clearing it, so a reader
         * that sees false also sees those values.
         */
        volatile boolean            running;
        String                      localPath = null;
        private DownloadCallback    listener2;

        public PrefetchFileDownloadTask(File saveDir) {
            super(saveDir);
            this.listener2 = new PrefetchFileDownloadListener(this);
            this.setListener(this.listener2);
        }

        public final AsyncTask start(String uri) {
            // Set before executing so isRunning is already true when start returns, even before
            // the download begins.
            this.running = true;
            // The pool, not the serial executor: the PrefetchTask that waits on this runs there.
            return super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        }

        public final boolean isRunning() {
            return this.running;
        }

        public final Result getResult() {
            LogUtil.debug(logTag, "getResult : " + this.result);
            return this.result;
        }

        public final String getLocalPath() {
            return this.localPath;
        }
    }

    static class PrefetchSDCopyTask extends ExternalStorageTask {
        static final String                 logTag = PrefetchSDCopyTask.class.getSimpleName();

        public enum Result { NOT_STARTED, SUCCESS, FAILED, CANCELED }

        /**
         * Volatile for the same cross-thread polling as the download task's flag.
         */
        volatile boolean        running = false;
        Result                  result = Result.NOT_STARTED;
        String                  localPath = null;
        private ExternalStorageCallback   listener3;

        public PrefetchSDCopyTask(Context context) {
            super(context, ExternalStorageTask.MODE.ENCODE);
            this.listener3 = new SdCopyListener(this);
            this.setListener(listener3);
        }

        /**
         * Clears only the running flag; result and localPath are left as they are.
         */
        static void notifyFinished(PrefetchSDCopyTask task) {
            task.running = false;
        }

        public final boolean isRunning() {
            return this.running;
        }

        public final Result getResult() {
            LogUtil.debug(logTag, "getResult : " + this.result);
            return this.result;
        }
        public final AsyncTask start(String source) {
            this.running = true;
            // The pool, not the serial executor: the PrefetchTask that waits on this runs there.
            return super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
        }

        public final String getLocalPath() {
            return this.localPath;
        }
    }
}
