/*
 * Queued job that copies one file from srcPath to destPath with an ExternalStorageTask in COPY
 * mode and reports the outcome to the activity. execute first checks free storage for
 * requiredSize, then shows dialog 3 and starts the task with this object as its listener. The task
 * calls back onModeFinished or onFinished. Both close dialog 3 and hand this job to
 * BackgroundQueue.runTask on the activity's backgroundQueue, as the failed storage check also
 * does. isEqual lets two copy jobs be compared by path.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask.MODE;
import com.dalratix.android.infosoundbrowser.extensionstamprally.ExtensionStampRallyActivity.BackgroundQueue;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class CopyToSd implements ExternalStorageCallback {

	String srcPath = null;
	String destPath = null;
	boolean checkSd = false;
	int requiredSize = 0;
	final ExtensionStampRallyActivity activity;

	CopyToSd(final ExtensionStampRallyActivity theactivity, final String src, final String dest, final int theRequiredSize) {
		super();
		activity = theactivity;
		LogUtil.debug("ExtensionStampRallyActivity", new StringBuilder().append("CopyToSd ").append("src:").append(src).append(", ").append("dest:").append(dest).append(", ")
			.append("checkSd:").append("true")
			.toString());
		srcPath = src;
		destPath = dest;
		// The constructor always sets checkSd to true, so execute runs the storage check unless
		// the field is changed later.
		checkSd = true;
		requiredSize = theRequiredSize;
	}

	/* synthetic */
	CopyToSd(final ExtensionStampRallyActivity theactivity, final String src, final String dest, final int theRequiredSize, final byte unused) {
		// Delegates to the four-argument constructor; the byte argument is ignored.
		this(theactivity, src, dest, theRequiredSize);
	}

	final void execute() {
		LogUtil.debug("ExtensionStampRallyActivity", "CopyToSd:execute()");
		// When FileUtil reports too little storage for requiredSize, no copy starts: the job goes
		// back to the queue and dialog 8 is shown.
		if (checkSd && !FileUtil.checkStorageAvailable(activity, requiredSize)) {
			BackgroundQueue.runTask(activity.backgroundQueue, this);
			activity.showDialog(8);
		} else {
			// Dialog 3 is not shown while the activity is finishing, but the copy still starts.
			if (!activity.isFinishing()) {
				activity.showDialog(3);
			}
			ExternalStorageTask task = new ExternalStorageTask(activity.getApplicationContext(), MODE.COPY);
			task.setListener(this);
			task.setCopyDestination(destPath);
			task.execute(new String[]{srcPath});
		}
	}

	// Treated as different only when both source and destination differ
	final boolean isEqual(final CopyToSd other) {
		boolean equal = true;
		if (this == other) {
			LogUtil.debug("ExtensionStampRallyActivity", "isEqual()->true(1)");
		} else {
			// Paths are compared ignoring case. For example, a.png and A.PNG with different
			// destinations still count as equal.
			boolean sameSrc = srcPath.equalsIgnoreCase(other.srcPath);
			boolean sameDest = destPath.equalsIgnoreCase(other.destPath);
			if (!sameSrc && !sameDest) {
				LogUtil.debug("ExtensionStampRallyActivity", "isEqual()->false(2)");
				equal = false;
			}
		}
		return equal;
	}
	
	@Override
	public final void onFinished() {
		BackgroundQueue.runTask(activity.backgroundQueue, this);
		activity.removeDialog(3);
	}
	
	@Override
	public final void onModeFinished(final String result, final MODE mode) {
		LogUtil.debug("ExtensionStampRallyActivity", new StringBuilder().append("CopyToSd.OnCompleted").append(" result:").append(result).append(", mode:").append(mode)
			.toString());
		activity.removeDialog(3);
		// A non-null result is the copied path, which is media-scanned and shown as a message. A
		// null result shows dialog 8 instead.
		if (result != null) {
			switch (mode) {
				case COPY:
					activity.startMediaScan(result);
					activity.showMessage(result);
			}
		} else {
			switch (mode) {
				case COPY:
					activity.showDialog(8);
			}
		}
		// The queue gets this job back whether the copy succeeded or failed.
		BackgroundQueue.runTask(activity.backgroundQueue, this);
	}
}
