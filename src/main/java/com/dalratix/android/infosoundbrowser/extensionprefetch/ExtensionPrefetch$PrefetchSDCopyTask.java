package com.dalratix.android.infosoundbrowser.extensionprefetch;

import android.content.Context;
import android.os.AsyncTask;

import com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask$MODE;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

/**
 * An ExternalStorageTask fixed to ENCODE mode. Callers poll isRunning, getResult and getLocalPath
 * instead of receiving callbacks.
 */
class ExtensionPrefetch$PrefetchSDCopyTask extends ExternalStorageTask {
    static final String                 logTag = ExtensionPrefetch$PrefetchSDCopyTask.class.getSimpleName();

    boolean                 running = false;
    ExtensionPrefetch$PrefetchSDCopyTask$Result result = ExtensionPrefetch$PrefetchSDCopyTask$Result.NOT_STARTED;
    String                  localPath = null;
    private ExternalStorageCallback   listener3;

    public ExtensionPrefetch$PrefetchSDCopyTask(Context context) {
        // The mode cannot be chosen by callers. Every instance encodes.
        super(context, ExternalStorageTask$MODE.ENCODE);
        this.listener3 = new SdCopyListener(this);
        this.setListener(listener3);
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final ExtensionPrefetch$PrefetchSDCopyTask$Result getResult() {
        LogUtil.debug(logTag, "getResult : " + this.result);
        return this.result;
    }
    public final AsyncTask start(String source) {
        // Set before execute so isRunning reports true immediately after start returns.
        this.running = true;
        return super.execute(source);
    }

    /**
     * Null until a result path has been stored.
     */
    public final String getLocalPath() {
        return this.localPath;
    }
}
