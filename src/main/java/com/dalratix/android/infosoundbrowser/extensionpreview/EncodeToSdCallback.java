/*
 * Receives the result of an ENCODE write to external storage for one preview item. A null uri or
 * any other mode is ignored, and onFinished does nothing. For ENCODE it scans the activity's
 * history list for an entry whose preview id matches the stored info. If none matches, the written
 * file is deleted; otherwise its path is saved as sdPath in that item's image cache entry.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class EncodeToSdCallback implements
		com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback {
	EncodeToSdCallback(ExtensionPreviewActivity activity,
			PreviewInfo info) {
		this.info = null;
		this.activity = activity;
		this.info = info;
	}

	@Override
	public final void onFinished() {
	}

	@Override
	public final void onModeFinished(String uri, ExternalStorageTask.MODE mode) {
		if (uri == null)
			return;
		LogUtil.debug("ExtensionPreviewActivity",
				(new StringBuilder("EncodeToSdListner.OnCompleted(Result = "))
						.append(uri).append(", Mode = ").append(mode)
						.append(")").toString());
		switch (mode) {
		case ENCODE:
			boolean flag = true;
			// The loop checks every entry without breaking, so flag ends false if any entry maps
			// to info.id. Entries with a negative historyId give null and never match.
			for (int i = 0; i < activity.historyList.size(); i++) {
				activity.getApplicationContext();
				PreviewInfo previewinfo = PreviewExtension
						.createPreviewInfo((HistoryInfo) activity.historyList
								.get(i));
				if (previewinfo != null && previewinfo.id == info.id) {
					flag = false;
				}
			}

			// The preview is no longer in the history, so the encoded file is discarded.
			if (flag) {
				FileUtil.deleteFile(uri);
			} else {
				ImageCacheDatabase imagecachedatabase = ImageCacheDatabase
						.getInstance(activity.getApplicationContext());
				CacheEntry cacheentry = imagecachedatabase.read(info.id);
				// An empty imageUrl marks a fresh entry, so id and URL come from the stored
				// info.
				if (cacheentry.imageUrl.length() == 0) {
					cacheentry.id = info.id;
					cacheentry.imageUrl = info.previewUrl;
				}
				cacheentry.sdPath = uri;
				imagecachedatabase.insert(cacheentry);
			}
			break;
		default:
			break;
		}
	}

	private final ExtensionPreviewActivity activity;
	private PreviewInfo info;
}
