package com.dalratix.android.infosoundbrowser.extensionstamprally;

import com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask.MODE;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

/**
 * Callback for a DECODE task. type picks the field written: 0 mounter subImagePath, 1 mounter
 * imagePath, 2 stamp imagePath, 3 mounter extraImagePath. Ids come from activity.currentMounter or
 * currentStamp at completion time.
 */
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
	 * Ends the decode by closing dialog 2, unregistering the callback and finishing the activity.
	 */
	@Override
	public final void onFinished() {
		activity.removeDialog(2);
		activity.unregisterCallback();
		activity.finish();
	}

	@Override
	public final void onModeFinished(final String result, final MODE mode) {
		// The dialog and registration are cleared before result is checked. A null result stops
		// after these steps, without saving and without showContent4.
		activity.removeDialog(2);
		activity.unregisterCallback();
		if (result != null) {
			LogUtil.debug("ExtensionStampRallyActivity", new StringBuilder().append("ExternalStorageTask.onCompleted").append(" - ").append(result)
				.toString());
			ImageCacheDatabase imagecachedatabase = ImageCacheDatabase.getInstance(activity.getApplicationContext());
			switch (type) {
				case 0: /* '\0' */
					switch (mode) {
						case DECODE:
							CacheEntry cacheentry = imagecachedatabase.read3(activity.currentMounter.id);
							if (cacheentry.name.length() == 0) {
								cacheentry.id = activity.currentMounter.id;
								cacheentry.name = activity.currentMounter.name;
							}
							cacheentry.subImagePath = result;
							imagecachedatabase.insert3(cacheentry);
							// The saved path changes mounter data, so mounterList is rebuilt from
							// the stamps collected from historyList.
							activity.mounterList = ExtensionStampRallyActivity.updateMounterList(activity.mounterList, StampRallyUtil.collectStamps(activity.getApplicationContext(), activity.historyList));
					}
					break;
				case 1: /* '\001' */
					switch (mode) {
						case DECODE:
							CacheEntry cacheentry1 = imagecachedatabase.read3(activity.currentMounter.id);
							if (cacheentry1.name.length() == 0) {
								cacheentry1.id = activity.currentMounter.id;
								cacheentry1.name = activity.currentMounter.name;
							}
							cacheentry1.imagePath = result;
							imagecachedatabase.insert3(cacheentry1);
							activity.mounterList = ExtensionStampRallyActivity.updateMounterList(activity.mounterList, StampRallyUtil.collectStamps(activity.getApplicationContext(), activity.historyList));
					}
					break;
				case 2: /* '\002' */
					switch (mode) {
						case DECODE:
							CacheEntry cacheentry2 = imagecachedatabase.read3(activity.currentStamp.id);
							if (cacheentry2.name.length() == 0) {
								cacheentry2.id = activity.currentStamp.id;
								cacheentry2.name = activity.currentStamp.name;
							}
							cacheentry2.imagePath = result;
							imagecachedatabase.insert3(cacheentry2);
							ExtensionStampRallyActivity.onStampDecoded(activity, activity.currentStamp);
						}
					break;
				case 3: /* '\003' */
					switch (mode) {
						case DECODE:
							CacheEntry cacheentry3 = imagecachedatabase.read3(activity.currentMounter.id);
							// Type 3 tests the id rather than the name. It always copies
							// extraImageKey to match the new file.
							if (cacheentry3.id != activity.currentMounter.id) {
								cacheentry3.id = activity.currentMounter.id;
								cacheentry3.name = activity.currentMounter.name;
							}
							cacheentry3.extraImageKey = activity.currentMounter.extraImageKey;
							cacheentry3.extraImagePath = result;
							imagecachedatabase.insert3(cacheentry3);
					}
					break;
			}
			activity.showContent4();
		}
	}
}
