package com.dalratix.android.infosoundbrowser.extensionprefetch;

import android.os.AsyncTask;

import com.dalratix.android.infosoundbrowser.control.DownloadCallback;
import com.dalratix.android.infosoundbrowser.control.DownloadTask;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.io.File;

/**
 * A DownloadTask whose own listener records the result and local path, so callers poll isRunning
 * and getResult.
 */
class ExtensionPrefetch$PrefetchFileDownloadTask extends DownloadTask {
    static final String logTag = ExtensionPrefetch$PrefetchFileDownloadTask.class.getSimpleName();

    ExtensionPrefetch$PrefetchFileDownloadTask$Result result = ExtensionPrefetch$PrefetchFileDownloadTask$Result.NOT_STARTED;
    boolean                     running;
    String                      localPath = null;
    private DownloadCallback    listener2;

    public ExtensionPrefetch$PrefetchFileDownloadTask(File saveDir) {
        super(saveDir);
        this.listener2 = new PrefetchFileDownloadListener(this);
        this.setListener(this.listener2);
    }

    public final AsyncTask start(String uri) {
        // Set before execute so isRunning is true at once. Only the listener clears it.
        this.running = true;
        return super.execute(uri);
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final ExtensionPrefetch$PrefetchFileDownloadTask$Result getResult() {
        LogUtil.debug(logTag, "getResult : " + this.result);
        return this.result;
    }

    /**
     * Null unless the download completed with a non-null uri.
     */
    public final String getLocalPath() {
        return this.localPath;
    }
}
