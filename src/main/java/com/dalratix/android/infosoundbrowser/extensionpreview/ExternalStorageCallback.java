package com.dalratix.android.infosoundbrowser.extensionpreview;

import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

/**
 * Finishes the storage task behind dialog 2; in DECODE mode a result path is cached and the
 * preview is shown.
 */
final class ExternalStorageCallback implements
		com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback {
	ExternalStorageCallback(ExtensionPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinished() {
		activity.removeDialog(2);
		activity.onStorageTaskEnded();
		activity.finish();
	}

	@Override
	public final void onModeFinished(String uri, ExternalStorageTask.MODE mode) {
		LogUtil.debug("ExtensionPreviewActivity", "ExternalStorageTask.onCompleted:" + uri);
		activity.removeDialog(2);
		activity.onStorageTaskEnded();
		// A null uri means the task failed; the dialog and task state are already released when
		// the failure handler runs.
		if (uri == null) {
			activity.handleDecodeFailure();
			return;
		}
		switch (mode) {
		case DECODE:
			ImageCacheDatabase db = ImageCacheDatabase.getInstance(activity.getApplicationContext());
			CacheEntry entry = db.read3(activity.currentItem.id);
			// An empty previewUrl marks a fresh entry, so id and URL come from the current item.
			if (entry.previewUrl.length() == 0)
			{
				entry.id = activity.currentItem.id;
				entry.previewUrl = activity.currentItem.previewUrl;
			}
			entry.downloadedPath = uri;
			db.insert3(entry);
			activity.setCurrentPreview(true);
			break;
		// Other modes need no cache update here.
		default:
			break;
		}
	}

	private final ExtensionPreviewActivity activity;


}
