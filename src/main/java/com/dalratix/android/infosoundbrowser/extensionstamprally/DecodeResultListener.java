/*
 * Receives the result of a DECODE run of an ExternalStorageTask and stores the decoded path in
 * ImageCacheDatabase against the activity's current mounter or stamp. type is fixed at
 * construction and picks the field: 0 composedLocalPath, 1 localPath, 2 stamp localPath, 3
 * completeImageLocalPath together with completeImageUrl. Both callbacks close dialog 2 and clear
 * the activity's storageTask and copying fields. onFinished then finishes the activity, while
 * onModeFinished refreshes mounterList or the stamp and calls showContent. currentMounter and
 * currentStamp are read only when the result arrives, not when the listener is built.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask.MODE;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class DecodeResultListener implements ExternalStorageCallback {
	private int type;
	final ExtensionStampRallyActivity activity;

	/**
	 * @param thepactivity ExtensionStampRallyActivity
	 * @param theType int
	 */
	public DecodeResultListener(final ExtensionStampRallyActivity thepactivity, final int theType) {
		super();
		activity = thepactivity;
		type = theType;
	}

	/**
	 * Ends the decode by closing dialog 2, clearing the copy state and finishing the activity.
	 */
	@Override
	public final void onFinished() {
		activity.removeDialog(2);
		activity.storageTask = null;
		activity.copying = false;
		activity.finish();
	}

	@Override
	public final void onModeFinished(final String result, final MODE mode) {
		// The dialog and copy state are cleared before result is checked. A null result stops
		// after these steps, without saving and without showContent.
		activity.removeDialog(2);
		activity.storageTask = null;
		activity.copying = false;
		if (result != null) {
			LogUtil.debug("ExtensionStampRallyActivity", new StringBuilder().append("ExternalStorageTask.onCompleted").append(" - ").append(result)
				.toString());
			ImageCacheDatabase imagecachedatabase = ImageCacheDatabase.getInstance(activity.getApplicationContext());
			// Types 0 and 1 differ only in the field written, the composed image versus the plain
			// local image. Both then rebuild mounterList from collectStamps over historyList so
			// that the list reflects the new file.
			switch (type) {
				case 0: /* '\0' */
					// Only DECODE mode writes. Any other mode leaves the database untouched but
					// still reaches showContent.
					switch (mode) {
						case DECODE:
							CacheEntry cacheentry = imagecachedatabase.read(activity.currentMounter.id);
							// When the read entry has an empty imageUrl, id and imageUrl are
							// filled from currentMounter before the insert.
							if (cacheentry.imageUrl.length() == 0) {
								cacheentry.id = activity.currentMounter.id;
								cacheentry.imageUrl = activity.currentMounter.bgImageUrl;
							}
							cacheentry.composedLocalPath = result;
							imagecachedatabase.insert(cacheentry);
							activity.mounterList = ExtensionStampRallyActivity.updateMounterList(activity.mounterList, StampRallyUtil.collectStamps(activity.getApplicationContext(), activity.historyList));
					}
					break;
				case 1: /* '\001' */
					switch (mode) {
						case DECODE:
							CacheEntry cacheentry1 = imagecachedatabase.read(activity.currentMounter.id);
							if (cacheentry1.imageUrl.length() == 0) {
								cacheentry1.id = activity.currentMounter.id;
								cacheentry1.imageUrl = activity.currentMounter.bgImageUrl;
							}
							cacheentry1.localPath = result;
							imagecachedatabase.insert(cacheentry1);
							activity.mounterList = ExtensionStampRallyActivity.updateMounterList(activity.mounterList, StampRallyUtil.collectStamps(activity.getApplicationContext(), activity.historyList));
					}
					break;
				case 2: /* '\002' */
					switch (mode) {
						case DECODE:
							// Stamps are keyed by stampId. After the insert, updateStamp receives
							// currentStamp instead of mounterList being rebuilt.
							CacheEntry cacheentry2 = imagecachedatabase.read(activity.currentStamp.stampId);
							if (cacheentry2.imageUrl.length() == 0) {
								cacheentry2.id = activity.currentStamp.stampId;
								cacheentry2.imageUrl = activity.currentStamp.imageUrl;
							}
							cacheentry2.localPath = result;
							imagecachedatabase.insert(cacheentry2);
							activity.updateStamp(activity.currentStamp);
						}
					break;
				case 3: /* '\003' */
					switch (mode) {
						case DECODE:
							CacheEntry cacheentry3 = imagecachedatabase.read(activity.currentMounter.id);
							// Type 3 tests the id rather than the name. It always copies
							// completeImageUrl to match the new file.
							if (cacheentry3.id != activity.currentMounter.id) {
								cacheentry3.id = activity.currentMounter.id;
								cacheentry3.imageUrl = activity.currentMounter.bgImageUrl;
							}
							cacheentry3.completeImageUrl = activity.currentMounter.completionImageUrl;
							cacheentry3.completeImageLocalPath = result;
							imagecachedatabase.insert(cacheentry3);
					}
					break;
			}
			// showContent runs for every non-null result, including types outside 0 to 3.
			activity.showContent();
		}
	}
}
