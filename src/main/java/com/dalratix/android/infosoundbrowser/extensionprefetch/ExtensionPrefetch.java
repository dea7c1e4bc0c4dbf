package com.dalratix.android.infosoundbrowser.extensionprefetch;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfo;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailPrefetchMessage;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Controls the prefetching of one content item and notifies the listener
 * whenever its status changes.
 */
public class ExtensionPrefetch {
    private static String logTag = ExtensionPrefetch.class.getSimpleName();

    // --- contents --etc
    ContentInfo             contentInfo;
    WeakReference           serviceRef;
    /**
     * -1 means there is no reference id. startPrefetch then finishes at once and never creates a
     * task.
     */
    int                     referenceId = -1;
    ContentInfo             cachedInfo;

    // --- state, progress, etc
    PrefetchTask            task;
    PrefetchStatusListener  listener = null;
    ExtensionPrefetch$PrefetchStatus status = ExtensionPrefetch$PrefetchStatus.NOT_PREFETCHED;

    public ExtensionPrefetch(ContentInfo contentInfo,
                             InfosoundBrowserService app,
                             PrefetchStatusListener listener) {
        this.contentInfo = contentInfo;
        // A weak reference, so holding this object does not keep the service alive.
        this.serviceRef = new WeakReference(app);
        this.listener = listener;
        // The detail must be a ContentInfoDetailPrefetchMessage or null, or the cast throws. Null
        // leaves referenceId at -1.
        ContentInfoDetailPrefetchMessage detail = (ContentInfoDetailPrefetchMessage)this.contentInfo.getContentInfoDetail();
        if (null != detail) {
            this.referenceId = detail.getReferenceId();
        }
    }

    /**
     * Notifies only on a real change, so setting the current status again is silent. The listener
     * may be null.
     */
    final void updateStatus(ExtensionPrefetch$PrefetchStatus status) {
        if (this.status != status) {
            this.status = status;
            if (null != this.listener) {
                this.listener.onStatusChanged(this, this.status);
            }
        }
    }

    public final void startPrefetch() {
        LogUtil.debug(logTag, "startPrefetch status :" + status);

        // Only NOT_PREFETCHED starts work. Any repeat call only logs.
        switch(this.status) {
            case NOT_PREFETCHED:
                this.updateStatus(ExtensionPrefetch$PrefetchStatus.PREFETCHING);
                // Without a reference id the listener sees PREFETCHING and then FINISHED back to
                // back.
                if (-1 == this.referenceId) {
                    this.updateStatus(ExtensionPrefetch$PrefetchStatus.FINISHED);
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

    public final void cancelPreload() {
        LogUtil.debug(logTag, "cancelPreload:" + this.status);
        // Does nothing before a task exists, including when referenceId was -1. Status is left
        // unchanged here.
        if (null != this.task) {
            this.task.cancelTask();
        }
    }
}
