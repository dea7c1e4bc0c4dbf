/*
 * Scans the browser's downloaded file once the scanner connects, then disconnects. For audio files
 * it keeps the content URI, which SetRingtoneClickListener uses, and shows dialog 102 through
 * runOnUiThread.
 */
package com.dalratix.android.infosoundbrowser;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

	final Browser browser;

	MediaScanClient(Browser browser0) {
		browser = browser0;
	}

	@Override
	public final void onMediaScannerConnected() {
		browser.mediaScanner2.scanFile(browser.downloadedFilePath, null);
	}

	@Override
	public final void onScanCompleted(final String path, final Uri uri) {
		browser.mediaScanner2.disconnect();

		if (Browser.isAudioUrl(path)) {
			browser.contentUri = uri;
			browser.runOnUiThread(new ShowDialogRunnable(this));
		}
	}
}
