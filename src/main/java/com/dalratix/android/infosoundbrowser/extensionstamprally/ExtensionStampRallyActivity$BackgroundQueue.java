package com.dalratix.android.infosoundbrowser.extensionstamprally;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Task list whose head runs. completed removes the task and starts the next one. Only EncodeToSd,
 * CopyToSd and TempFileCleaner are run.
 */
class ExtensionStampRallyActivity$BackgroundQueue extends ArrayList {
    final ExtensionStampRallyActivity activity;

    boolean isRunning = false;

    ExtensionStampRallyActivity$BackgroundQueue(ExtensionStampRallyActivity activity)
    {
        super();
        this.activity = activity;
    }

    void execute() {
        LogUtil.debug("ExtensionStampRallyActivity", "BackgroundQueue:execute()");
        // A second call while a task runs, or on an empty queue, does nothing.
        if (this.isEmpty() || this.isRunning) {
            return;
        }
        this.isRunning = true;
        Object obj = this.get(0);
        if (obj instanceof EncodeToSd) {
            ((EncodeToSd) obj).execute();
        }
        else if (obj instanceof CopyToSd) {
        	((CopyToSd) obj).execute();
        } 
        else if (obj instanceof TempFileCleaner) {
            TempFileCleaner cleaner = (TempFileCleaner) obj;
            LogUtil.debug("ExtensionStampRallyActivity", "TempFileCleaner::execute()");
            // Deletes the files in the app files directory that StampFileFilter accepts. listFiles
            // may return null.
            File files[] = cleaner.activity.getFilesDir().listFiles(new StampFileFilter(cleaner));
            if (files != null) {
                for (File file : files) {
                    boolean success = file.delete();
                    LogUtil.debug("ExtensionStampRallyActivity", "all delete: " + file.getAbsolutePath() + " - " + success);
                }
            }
            cleaner.activity.backgroundQueue.completed(cleaner);
        }
    }

    @Override
    public boolean add(final Object obj) {
        if (obj instanceof EncodeToSd) {
            LogUtil.debug("ExtensionStampRallyActivity", "BackgroundQueue:add() EncodeToSd");
            EncodeToSd newTask = (EncodeToSd) obj;
            for (Iterator<?> it = this.iterator(); it.hasNext();) {
                Object element = it.next();
                if (element instanceof EncodeToSd
                        && newTask.isSame((EncodeToSd) element)) {
                    return false;
                }
            }
        } else if (obj instanceof CopyToSd) {
            LogUtil.debug("ExtensionStampRallyActivity", "BackgroundQueue:add() CopyToSd");
            CopyToSd newTask = (CopyToSd) obj;
            Iterator<?> it = this.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                if (element instanceof CopyToSd
                        && newTask.isSame((CopyToSd) element)) {
                    return false;
                }
            }
            // copies to SD are run before any queued encoding
            this.add(0, obj);
            return true;
        } else if (obj instanceof TempFileCleaner) {
            LogUtil.debug("ExtensionStampRallyActivity", "BackgroundQueue:add TempFileCleaner");
            for (Iterator<?> it = this.iterator(); it.hasNext();) {
                Object element = it.next();
                if (element instanceof TempFileCleaner) {
                    return false;
                }
            }
        }
        return super.add(obj);
    }

    /**
     * When the queue drains, the copying-to-SD dialog is removed so the next showDialog builds it
     * fresh.
     */
    void completed(Object obj) {
        LogUtil.debug("ExtensionStampRallyActivity", "BackgroundQueue:completed()");
        this.isRunning = false;
        this.remove(obj);

        if (!this.isEmpty()) {
            this.execute();
        } else {
            this.activity.removeDialog(ExtensionStampRallyActivity.DIALOG_COPYING_TO_SD);
        }
    }

    /**
     * Drops every queued task, the head included.
     */
    void stop() {
        LogUtil.debug("ExtensionStampRallyActivity", "BackgroundQueue:stop()");
        this.clear();
    }
}
