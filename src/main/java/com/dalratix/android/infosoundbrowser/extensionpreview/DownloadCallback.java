/*
 * Handles the preview image download for the activity's current item. On completion it clears the
 * download state and the progress dialog. It then either shows dialog 3 for a null path, or
 * records the local path and a thumbnail in the image cache, starts an ENCODE copy to external
 * storage and shows the content. Progress updates go to the progress dialog if one exists.
 * Cancellation deletes the file at the given path and finishes with RESULT_CANCELED.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;
import com.dalratix.android.infosoundbrowser.utility.MediaUtil;

final class DownloadCallback implements
		com.dalratix.android.infosoundbrowser.control.DownloadCallback {

	DownloadCallback(ExtensionPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadComplete(String destinationPath) {
		Bitmap decodedBitmap;
		Bitmap thumbnailBitmap;
		ImageCacheDatabase imageCacheDatabase = null;
		CacheEntry entry = null;

		LogUtil.debug("ExtensionPreviewActivity",
				"DownloadTask.onCompleted: " + destinationPath);
		activity.removeDialog(1);

		ExtensionPreviewActivity.resetDownloading(activity);
		ExtensionPreviewActivity.clearProgressDialog(activity);

		// A null path is treated as failure: the cache is left untouched and dialog 3 is shown.
		if (destinationPath == null) {

			activity.showDialog(3);
			return;
		}

		imageCacheDatabase = ImageCacheDatabase.getInstance(activity
				.getApplicationContext());

		entry = imageCacheDatabase.read(activity.currentItem.id);
		// An empty imageUrl is treated as a fresh entry, so id and URL come from the current
		// item before insert stores it.
		if (entry.imageUrl.length() == 0)

		{
			entry.id = activity.currentItem.id;
			entry.imageUrl = activity.currentItem.previewUrl;
		}
		entry.localPath = destinationPath;
		imageCacheDatabase.insert(entry);

		// The thumbnail is built from the full decoded file and stored under the same item id as
		// the cache entry.
		decodedBitmap = BitmapFactory.decodeFile(destinationPath);
		thumbnailBitmap = MediaUtil.createThumbnail(activity, decodedBitmap);
		imageCacheDatabase.insertThumbnail(activity.currentItem.id,
				thumbnailBitmap);

		// The ENCODE copy starts only after the cache entry and the thumbnail are stored.
		ExtensionPreviewActivity.copyToSd(activity, ExternalStorageTask.MODE.ENCODE);

		ExtensionPreviewActivity.showContent(activity, true);
	}

	@Override
	public final void onProgress(int progress) {

		// The dialog may already have been cleared, and then the progress value is dropped.
		if (activity.progressDialog != null) {
			activity.progressDialog.setProgress(progress);
		}

	}

	@Override
	public final void onDownloadCancelled(String destinationPath) {
		activity.removeDialog(1);
		ExtensionPreviewActivity.clearProgressDialog(activity);
		ExtensionPreviewActivity.resetDownloading(activity);
		FileUtil.deleteFile(destinationPath);
		// 0 is RESULT_CANCELED, so the caller is told no preview was produced.
		activity.setResult(0);
		activity.finish();
	}

	private final ExtensionPreviewActivity activity;
}
