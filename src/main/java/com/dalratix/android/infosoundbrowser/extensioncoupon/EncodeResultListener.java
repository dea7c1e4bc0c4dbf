/*
 * Callback for a storage task that writes a coupon image to external storage. After a successful
 * ENCODE run, it keeps the written file only if the coupon still appears in the activity's history
 * list, and then stores the path as the cache row's sdPath. If the coupon is not in the list, it
 * deletes the file. Other modes, failed runs (null path) and onFinished change nothing.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask.MODE;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class EncodeResultListener implements ExternalStorageCallback {

    final ExtensionCouponActivity activity;

    /**
     * The coupon the file was written for, fixed at construction; its id is matched against the
     * history list.
     */
    private CouponInfo couponInfo = null;

    EncodeResultListener(
            final ExtensionCouponActivity parent,
            final CouponInfo coupon) {
        this.activity = parent;
        this.couponInfo = coupon;
    }

    @Override
    public final void onModeFinished(final String path, final MODE mode) {

        // 処理が成功している場合のみ処理する
        if (path != null) {
            LogUtil.debug("ExtensionCouponActivity", "EncodeToSdListner.OnCompleted(Result = " + path + ", Mode = " + mode + ")");
            switch (mode) {
            case ENCODE:
                // 履歴リストに存在するクーポンの場合のみ保存し、存在しなければファイルを削除する
                boolean delete = true;
                // The loop scans the whole list without stopping at a match and builds coupon info
                // for each entry, which can query databases for negative ids. Entries that yield
                // no coupon info never match. For example, with list ids 4, -2 and 9 and a coupon
                // id of 9, delete becomes false.
                for (int i = 0; i < activity.historyList.size(); i++) {
                    HistoryInfo historyInfo = (HistoryInfo)activity.historyList.get(i);
                    CouponInfo infoObj = CouponExtension.createCouponInfo(activity.getApplicationContext(), historyInfo);
                    if (infoObj != null) {
                        if (infoObj.id == this.couponInfo.id) {
                            delete = false;
                        }
                    }
                }
                if (delete) {
                    FileUtil.deleteFile(path);
                } else {
                    ImageCacheDatabase db = ImageCacheDatabase.getInstance(activity.getApplicationContext());

                    CacheEntry entry = db.read(this.couponInfo.id);

                    // For a new cache row, id and url are filled in from the coupon. Only
                    // sdPath is set and localPath is left as it is.
                    if (entry.imageUrl.length() == 0) {
                        entry.id = this.couponInfo.id;
                        entry.imageUrl = this.couponInfo.imageUrl;
                    }

                    entry.sdPath = path;
                    // insert is used for both new and existing rows.
                    db.insert(entry);
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public final void onFinished() {
    }
}
