/*
 * Handles the outcome of the coupon image download for the activity. On success it records the
 * file and its thumbnail in the image cache, copies the file to external storage and shows the
 * coupon again; on failure it shows dialog 3. Progress updates go to the activity's progress
 * dialog when one exists. A cancellation deletes the file at the given path and finishes the
 * activity with a cancelled result.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalratix.android.infosoundbrowser.control.DownloadCallback;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;
import com.dalratix.android.infosoundbrowser.utility.MediaUtil;

final class DownloadListener implements DownloadCallback {

    final ExtensionCouponActivity activity;

    DownloadListener(final ExtensionCouponActivity parent) {
        this.activity = parent;
    }

    // Path : 画像保存先のパス(失敗した場合はnull)
    @Override
    public final void onDownloadComplete(final String path) {

        LogUtil.debug("ExtensionCouponActivity", "DownloadTask.onCompleted: " + path);

        // removeDialog discards the managed dialog, so a later showDialog builds a fresh one.
        activity.removeDialog(1);

        activity.clearDownloadTask();
        activity.clearDownloadState();

        // Task成功時のみ保存する
        if (path != null) {
            ImageCacheDatabase db = ImageCacheDatabase.getInstance(activity.getApplicationContext());

            // read must return an entry even for an unknown id. An empty imageUrl marks a new row,
            // which takes its id and URL from the current coupon.
            CacheEntry entry = db.read(activity.currentCoupon.id);

            if (entry.imageUrl.length() == 0) {
                entry.id = activity.currentCoupon.id;
                entry.imageUrl = activity.currentCoupon.imageUrl;
            }

            // Only localPath is replaced; an existing row keeps its other columns.
            entry.localPath = path;
            db.insert(entry);

            // サムネイル作成して挿入する
            Bitmap image = BitmapFactory.decodeFile(path);
            // The full image is decoded into memory only to build the thumbnail stored under the
            // coupon id.
            Bitmap thumbnail = MediaUtil.createThumbnail(activity, image);
            db.insertThumbnail(activity.currentCoupon.id, thumbnail);

            // The copy and the redisplay run only after the cache row already holds the local
            // path.
            activity.copyFileToSd2(true);

            activity.showContent2(true);
        } else {
            activity.showDialog(3);
        }
    }

    @Override
    public final void onProgress(final int progress) {
        // Guards against the progress dialog not existing when an update arrives.
        if (activity.progressDialog != null) {
            activity.progressDialog.setProgress(progress);
        }
    }

    @Override
    public final void onDownloadCancelled(final String path) {

        activity.removeDialog(1);

        activity.clearDownloadState();
        activity.clearDownloadTask();

        FileUtil.deleteFile(path);

        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
