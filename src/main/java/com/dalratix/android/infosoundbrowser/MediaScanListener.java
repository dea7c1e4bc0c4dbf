package com.dalratix.android.infosoundbrowser;

import android.media.MediaScannerConnection;
import android.net.Uri;

// Media scanner client that scans the pending file of the activity
final class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {
	
	final BaseActivity activity ;
	
    MediaScanListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Called once the connection is up. A null MIME type lets the scanner infer the type from the
	 * file extension.
	 */
	public final void onMediaScannerConnected() {
	    // Scan file path.
	    // Scanner finds file and returns from  onScanCompleted().        
	    activity.mediaScanner.scanFile(activity.pendingPath, null);
	}
    
    // This method will be called on a worker thread in MediaScanner,
    // so the follow-up work is posted to the UI thread.
    public final void onScanCompleted(String path, final Uri uri) {
    	// Disconnect from media scanner service.
    	activity.mediaScanner.disconnect();
    	// The scanner is disconnected before the activity releases it.
    	activity.mediaScanner = null;
    	// Hands the path and URI to the UI thread.
    	activity.runOnUiThread(new ScanCompleteRunnable(this, path, uri));
    }

}
