package com.dalratix.android.infosoundbrowser;

import android.net.Uri;

final class ScanCompleteRunnable implements Runnable {

	final MediaScanListener owner;
	final String path;
	final Uri uri;
	
	ScanCompleteRunnable(MediaScanListener owner, String path, Uri uri) {
		this.owner = owner ;
		this.path = path ;
		this.uri = uri ;
	}
	
    /**
     * Runs on the UI thread after a scan completes, holding the scanned path and its content URI.
     */
    public final void run() {
    	// Nothing to do on the UI thread after a scan.
    }

}
