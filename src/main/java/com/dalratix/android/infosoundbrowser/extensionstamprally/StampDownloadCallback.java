/*
 * Records the result of a download started by the stamp rally activity. On completion it clears
 * the download state and removes progress dialog 1. It then caches the file path under the stamp
 * or mounter that the current mode selects, queues an EncodeToSd job and redraws the content. A
 * null path shows error dialog 4 instead. Progress values feed the activity's progress dialog.
 * Cancellation deletes the partial file and finishes the activity with RESULT_CANCELED.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.app.Activity;

import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.CompatibilityState;
import com.dalratix.android.infosoundbrowser.db.ContentStatDatabase;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class StampDownloadCallback implements
        com.dalratix.android.infosoundbrowser.control.DownloadCallback {
    final ExtensionStampRallyActivity activity;

    StampDownloadCallback(final ExtensionStampRallyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadComplete(final String filePath) {
        // The download state is reset before any branch, so both the success path and the error
        // path leave no task or progress dialog behind.
        activity.downloadTask = null;
        activity.removeDialog(1);
        activity.downloading = false;

        if (filePath != null) {
            LogUtil.debug("ExtensionStampRallyActivity",
                    "DownloadTaks.onCompleted: " + filePath);
            LogUtil.debug("ExtensionStampRallyActivity",
                    "CurrentMode: " + activity.mode);

            final ImageCacheDatabase database;
            database = ImageCacheDatabase.getInstance(activity
                    .getApplicationContext());

            CacheEntry entry;

            switch (activity.mode) {
            case NEW_STAMPS:
            case STORED_STAMPS:
                entry = database.read(activity.currentStamp.stampId);

                // An empty imageUrl is taken to mean there is no cached record for this stamp yet,
                // so the id and URL are filled in before the local path is stored.
                if (entry.imageUrl.length() == 0) {
                    entry.id = activity.currentStamp.stampId;
                    entry.imageUrl = activity.currentStamp.imageUrl;
                }

                entry.localPath = filePath;

                database.insert(entry);

                activity.updateStamp(activity.currentStamp);

                activity.backgroundQueue.add(new EncodeToSd(activity, activity.currentStamp));

                final ContentStatDatabase contentStatDatabase;

                contentStatDatabase = ContentStatDatabase
                        .getInstance(activity.getApplicationContext());

                final CompatibilityState data;
                data = contentStatDatabase.read(activity.currentStamp.stampId);

                // A stamp with no content-stat record is being seen for the first time. Raising
                // hasNewStamps and clearing showNewStampDialog makes the dismiss flow show dialog
                // 5 rather than dialog 6.
                if (!data.hasRecord) {
                    activity.hasNewStamps = true;
                    activity.showNewStampDialog = false;
                }

                // The record is saved with hasRecord set, so this stamp does not count as new on a
                // later download.
                data.id = activity.currentStamp.stampId;
                data.hasRecord = true;

                contentStatDatabase.insert(data);

                break;
            case MOUNTER:
                entry = database.read(activity.currentMounter.id);

                if (entry.imageUrl.length() == 0) {
                    entry.id = activity.currentMounter.id;
                    entry.imageUrl = activity.currentMounter.bgImageUrl;
                }

                entry.localPath = filePath;

                database.insert(entry);
                // After the background image is cached, the mounter list is rebuilt by passing the
                // history through collectStamps.
                activity.mounterList = ExtensionStampRallyActivity.updateMounterList(
                        activity.mounterList, StampRallyUtil.collectStamps(
                                activity.getApplicationContext(), activity.historyList));
                activity.backgroundQueue.add(new EncodeToSd(activity, activity.currentMounter, 1));

                break;
            case COMPOSED_MOUNTER:
                entry = database.read(activity.currentMounter.id);

                // Here a mismatched id, not an empty URL, decides whether the entry is filled in.
                // The completion image is stored in its own fields, so the background image path
                // already in the entry is kept.
                if (entry.id != activity.currentMounter.id) {
                    entry.id = activity.currentMounter.id;
                    entry.imageUrl = activity.currentMounter.bgImageUrl;
                }

                entry.completeImageUrl = activity.currentMounter.completionImageUrl;
                entry.completeImageLocalPath = filePath;

                database.insert(entry);
                activity.backgroundQueue.add(new EncodeToSd(activity, activity.currentMounter, 4));
            }

            activity.showContent();
        } else if (!activity.isFinishing()) {
            // A null path means the download produced no file. The error dialog is shown only
            // while the activity is not finishing.
            activity.showDialog(4);
        }
    }

    @Override
    public final void onProgress(final int progress) {
        // progressDialog can be null, for example when dialog 1 has not been created, so progress
        // updates are dropped in that case.
        if (activity.progressDialog != null) {
            activity.progressDialog.setProgress(progress);
        }
    }

    @Override
    public final void onDownloadCancelled(final String filePath) {
        activity.removeDialog(1);
        activity.downloading = false;
        activity.downloadTask = null;
        // The partial file is deleted before the activity finishes, so no incomplete image stays
        // on disk.
        FileUtil.deleteFile(filePath);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
