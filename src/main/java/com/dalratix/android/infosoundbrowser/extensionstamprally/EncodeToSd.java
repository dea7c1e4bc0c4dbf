/*
 * Runs under the activity's backgroundQueue. execute may check storage first, then shows dialog 3
 * and starts an ExternalStorageTask with this object as its listener, passing the path read from
 * the cache entry. onModeFinished writes the returned path into the entry's sdPath, composedSdPath
 * or completeImageSdPath. Both callbacks hand this job to BackgroundQueue.runTask. isEqual
 * compares jobs by type and target id. The mounter constructor serves types 1, 3 and 4, and the
 * stamp constructor fixes type 2.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask.MODE;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.extensionstamprally.ExtensionStampRallyActivity.BackgroundQueue;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

/**
 * Queued job that encodes one cached image in ENCODE mode and saves the resulting path in
 * ImageCacheDatabase. type picks the image: 1 mounter localPath, 2 stamp localPath, 3 mounter
 * composedLocalPath, 4 mounter completeImageLocalPath.
 */
final class EncodeToSd implements ExternalStorageCallback {
	final ExtensionStampRallyActivity activity;
	/**
	 * Set only by the mounter constructor and read for types 1, 3 and 4; it stays null for stamp
	 * jobs.
	 */
	StampRallyInfo mounter;
	/**
	 * Set only by the stamp constructor and read for type 2; it stays null for mounter jobs.
	 */
	StampElement stamp;
	int type;

	/**
	 * @param thepactivity ExtensionStampRallyActivity
	 * @param theMountChip Mounter
	 * @param theType int
	 */
	EncodeToSd(final ExtensionStampRallyActivity thepactivity, final StampRallyInfo theMountChip, final int theType) {
		super();
		activity = thepactivity;
		// The fields are reset before the real values are assigned, so the target this job does
		// not use stays null.
		mounter = null;
		stamp = null;
		type = 0;
		LogUtil.debug("ExtensionStampRallyActivity", "EncodeToSd():Mounter");
		mounter = theMountChip;
		type = theType;
	}
	
	/* synthetic */
	EncodeToSd(final ExtensionStampRallyActivity thepactivity, final StampRallyInfo theMountChip, final int theType, final byte unused) {
		// Delegates to the three-argument mounter constructor; the byte argument is ignored.
		this(thepactivity, theMountChip, theType);
	}
	
	/**
	 * @param thepactivity ExtensionStampRallyActivity
	 * @param theStamp Stamp
	 */
	EncodeToSd(final ExtensionStampRallyActivity thepactivity, final StampElement theStamp) {
		super();
		activity = thepactivity;
		mounter = null;
		stamp = null;
		type = 0;
		LogUtil.debug("ExtensionStampRallyActivity", "EncodeToSd():Stamp");
		stamp = theStamp;
		type = 2;
	}
	
	/* synthetic */
	EncodeToSd(final ExtensionStampRallyActivity thepactivity, final StampElement theStamp, final byte unused) {
		// Delegates to the stamp constructor; the byte argument is ignored.
		this(thepactivity, theStamp);
	}

	final void execute() {
		LogUtil.debug("ExtensionStampRallyActivity", "EncodeToSd:execute()");
		// The storage check runs only when consumeFirstShow returns true. Otherwise the task
		// starts straight away.
		if (activity.consumeFirstShow()) {
			int requiredSize;
			// The size checked follows the image being encoded. For example, type 4 uses
			// completionImageSize, types 1 and 3 use imageSize, and an unknown type checks 0.
			switch (type) {
				case 1:
					requiredSize = mounter.imageSize;
					break;
				case 2:
					requiredSize = stamp.imageSize;
					break;
				case 3:
					requiredSize = mounter.imageSize;
					break;
				case 4:
					requiredSize = mounter.completionImageSize;
					break;
				default:
					requiredSize = 0;
					break;
			}
			// When space is too short, the job returns to the queue and neither dialog 3 nor the
			// task is started.
			if (!FileUtil.checkStorageAvailable(activity, requiredSize)) {
				BackgroundQueue.runTask(activity.backgroundQueue, this);
				LogUtil.debug("ExtensionStampRallyActivity", "SD Size Error!!");
				return;
			}
		}
		if (!activity.isFinishing()) {
			activity.showDialog(3);
		}
		ExternalStorageTask task = new ExternalStorageTask(activity.getApplicationContext(), MODE.ENCODE);
		task.setListener(this);
		String path = null;
		ImageCacheDatabase imagecachedatabase = ImageCacheDatabase.getInstance(activity.getApplicationContext());
		// The source path comes from the stored cache entry, not from the mounter or stamp. It is
		// whatever that entry holds at execute time, such as a localPath written by
		// DecodeResultListener.
		switch (type) {
			case 1:
				path = imagecachedatabase.read(mounter.id).localPath;
				break;
			case 2:
				path = imagecachedatabase.read(stamp.stampId).localPath;
				break;
			case 3:
				path = imagecachedatabase.read(mounter.id).composedLocalPath;
				break;
			case 4:
				path = imagecachedatabase.read(mounter.id).completeImageLocalPath;
				break;
			default:
				break;
		}
		LogUtil.debug("ExtensionStampRallyActivity", "path:" + path);
		task.execute(new String[]{path});
	}

	/**
	 * Two jobs are equal when they are the same object, or when they share both type and target:
	 * mounter.id for types 1, 3 and 4, and stampId for type 2. For example, two type 3 jobs for
	 * mounter 7 are equal, while type 1 and type 3 jobs for mounter 7 are not. Distinct objects of
	 * any other type give false.
	 */
	final boolean isEqual(final EncodeToSd other) {
		boolean equal = true;
		if (this == other) {
			LogUtil.debug("ExtensionStampRallyActivity", "isEqual()->true(1)");
		} else if (type != other.type) {
			LogUtil.debug("ExtensionStampRallyActivity", "isEqual()->false(1)");
			equal = false;
		} else {
			switch (type) {
				case 1:
				case 3:
				case 4:
					if (mounter.id == other.mounter.id) {
						LogUtil.debug("ExtensionStampRallyActivity", "isEqual()->true(2)");
						return equal;
					}
					break;
				case 2:
					if (stamp.stampId == other.stamp.stampId) {
						LogUtil.debug("ExtensionStampRallyActivity", "isEqual()->true(3)");
						return equal;
					}
					break;
				default:
					break;
			}
			LogUtil.debug("ExtensionStampRallyActivity", "isEqual()->false(2)");
			equal = false;
		}
		return equal;
	}
	
	@Override
	public final void onFinished() {
		// Only hands this job to BackgroundQueue.runTask; nothing is recorded.
		BackgroundQueue.runTask(activity.backgroundQueue, this);
	}
	
	@Override
	public final void onModeFinished(final String result, final MODE mode) {
		if (result != null) {
			LogUtil.debug("ExtensionStampRallyActivity", new StringBuilder().append("EncodeToSdListner.OnCompleted").append(":").append(result)
							.toString());
			LogUtil.debug("ExtensionStampRallyActivity", new StringBuilder().append("-- mode=").append(mode)
					.toString());
			LogUtil.debug("ExtensionStampRallyActivity", new StringBuilder().append("-- type=").append(type)
					.toString());
			// Only ENCODE results are recorded. In any other mode nothing is written and the
			// result file is left as it is.
			switch (mode) {
				case ENCODE:
					boolean flag = false;
					ImageCacheDatabase imagecachedatabase = ImageCacheDatabase.getInstance(activity.getApplicationContext());
					switch (type) {
						case 1: /* '\001' */
							CacheEntry cacheentry = imagecachedatabase.read(mounter.id);
							// When the read entry has an empty imageUrl, id and imageUrl come
							// from the mounter before insert.
							if (cacheentry.imageUrl.length() == 0) {
								cacheentry.id = mounter.id;
								cacheentry.imageUrl = mounter.bgImageUrl;
							}
							cacheentry.sdPath = result;
							flag = imagecachedatabase.insert(cacheentry);
							break;
						case 2: /* '\002' */
							CacheEntry cacheentry1 = imagecachedatabase.read(stamp.stampId);
							if (cacheentry1.imageUrl.length() == 0) {
								cacheentry1.id = stamp.stampId;
								cacheentry1.imageUrl = stamp.imageUrl;
							}
							cacheentry1.sdPath = result;
							flag = imagecachedatabase.insert(cacheentry1);
							break;
						case 3: /* '\003' */
							CacheEntry cacheentry2 = imagecachedatabase.read(mounter.id);
							if (cacheentry2.imageUrl.length() == 0) {
								cacheentry2.id = mounter.id;
								cacheentry2.imageUrl = mounter.bgImageUrl;
							}
							// The previous composed SD file is deleted when its path differs from
							// the new one, ignoring case, so only one composed copy stays on
							// storage.
							if (!result.equalsIgnoreCase(cacheentry2.composedSdPath)) {
								FileUtil.deleteFile(cacheentry2.composedSdPath);
							}
							cacheentry2.composedSdPath = result;
							flag = imagecachedatabase.insert(cacheentry2);
							break;
						case 4: /* '\004' */
							CacheEntry cacheentry3 = imagecachedatabase.read(mounter.id);
							// Type 4 tests the id rather than the name. It always copies
							// completeImageUrl so the stored key matches the new file.
							if (cacheentry3.id != mounter.id) {
								cacheentry3.id = mounter.id;
								cacheentry3.imageUrl = mounter.bgImageUrl;
							}
							cacheentry3.completeImageUrl = mounter.completionImageUrl;
							cacheentry3.completeImageSdPath = result;
							flag = imagecachedatabase.insert(cacheentry3);
							break;
					}
					// If insert fails, or no case ran, the encoded file is deleted so it is not
					// left unrecorded.
					if (!flag) {
						FileUtil.deleteFile(result);
					}
			}
		}
		// The queue gets this job back on every outcome, including a null result.
		BackgroundQueue.runTask(activity.backgroundQueue, this);
	}
}
