/*
 * Handles the result of the activity's storage task. Dialog 2 is removed and the task cleared
 * first, whatever the outcome. A successful DECODE run records the decoded file as the cache row's
 * localPath and shows the coupon, and a null path from any mode falls back to downloading the
 * image. onFinished closes the activity.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask.MODE;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class StorageTaskListener implements ExternalStorageCallback {

    final ExtensionCouponActivity activity;

    StorageTaskListener(final ExtensionCouponActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onModeFinished(final String path, final MODE mode) {

        LogUtil.debug("ExtensionCouponActivity", "ExternalStorageTask.onCompleted:" + path);

        activity.removeDialog(2);

        // Cleanup comes before either branch, so it runs on both success and failure.
        activity.clearStorageTask();

        if (path != null) {
            switch (mode) {
            case DECODE:

                ImageCacheDatabase db = ImageCacheDatabase.getInstance(activity.getApplicationContext());

                // As in the download path, an empty imageUrl marks a new row, which takes its id
                // and URL from the current coupon.
                CacheEntry entry = db.read(activity.currentCoupon.id);

                if (entry.imageUrl.length() == 0) {
                    entry.id = activity.currentCoupon.id;
                    entry.imageUrl = activity.currentCoupon.imageUrl;
                }

                entry.localPath = path;
                db.insert(entry);

                // The coupon is shown only after the cache row holds the decoded path.
                activity.showContent2(true);
                break;
            default:
                break;
            }
        } else {
            // A null path triggers a download for any mode, not only DECODE.
            activity.downloadFile2();
        }
    }

    @Override
    public final void onFinished() {
        // ダイアログ出さずに終了
        activity.removeDialog(2);
        // Cleanup matches the completion path, but the activity finishes without showing the
        // coupon.
        activity.clearStorageTask();
        activity.finish();
    }
}
