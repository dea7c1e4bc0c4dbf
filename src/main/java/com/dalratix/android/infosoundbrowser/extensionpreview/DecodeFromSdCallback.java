/*
 * Handles ExternalStorageTask results for ExtensionPreviewActivity, and each callback first
 * removes dialog 2 and resets the activity's copying state. onFinished then closes the activity.
 * onModeFinished, given a decoded file's uri, stores it as the current item's localPath in the
 * image cache and shows the content.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class DecodeFromSdCallback implements
		com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback {
	DecodeFromSdCallback(ExtensionPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinished() {
		activity.removeDialog(2);
		ExtensionPreviewActivity.resetCopying(activity);
		activity.finish();
	}

	@Override
	public final void onModeFinished(String uri, ExternalStorageTask.MODE mode) {
		LogUtil.debug("ExtensionPreviewActivity", "ExternalStorageTask.onCompleted:" + uri);
		activity.removeDialog(2);
		ExtensionPreviewActivity.resetCopying(activity);
		// No uri came back, so control passes to downloadFile3 and nothing is cached.
		if (uri == null) {
			activity.downloadFile3();
			return;
		}
		// Only DECODE writes the cache; other modes end once the dialog is gone.
		switch (mode) {
		case DECODE:
			ImageCacheDatabase db = ImageCacheDatabase.getInstance(activity.getApplicationContext());
			CacheEntry entry = db.read(activity.currentItem.id);
			// An empty imageUrl marks a fresh entry, so id and URL come from the current item.
			if (entry.imageUrl.length() == 0)
			{
				entry.id = activity.currentItem.id;
				entry.imageUrl = activity.currentItem.previewUrl;
			}
			// Other paths read from the row are passed back to insert unchanged.
			entry.localPath = uri;
			db.insert(entry);
			ExtensionPreviewActivity.showContent(activity, true);
			break;
		default:
			break;
		}
	}

	private final ExtensionPreviewActivity activity;


}
