/*
 * Starts a download of the browser's pending media link into a new file, whose folder type is
 * chosen by whether the link counts as an image, a video or audio.
 */
package com.dalratix.android.infosoundbrowser;

import android.view.View;

import com.dalratix.android.infosoundbrowser.control.DownloadTask;
import com.dalratix.android.infosoundbrowser.utility.DigestUtil;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener {

	final Browser browser;

	DownloadClickListener(Browser browser0) {
		browser = browser0;
	}

	@Override
	public final void onClick(View arg0) {
		browser.removeDialog(100);
		// Without usable storage nothing happens, and downloadUrl stays set.
		if (FileUtil.checkStorageAvailable(browser, 0)) {
			String type = "";
			if (Browser.isImageUrl(browser.downloadUrl)) {
				type = "image";
			} else if (Browser.isVideoUrl(browser.downloadUrl)) {
				type = "video";
			} else if (Browser.isAudioUrl(browser.downloadUrl)) {
				type = "music";
			}
			// The file name is the link's last path segment; an empty type is passed when the link
			// matches no media kind.
			String filePath = FileUtil.createUniqueFilePath(type, new File(browser.downloadUrl).getName());
			if (filePath == null) {
				// Dialog 105 is shown when no file path could be made.
				browser.showDialog(105);
			} else {
				browser.showDialog(101);
				browser.downloadSizeSource = new DownloadTask(new File(filePath), "");
				browser.downloadSizeSource.setIsuvVersion(DigestUtil
						.getDeviceId3(browser.getApplicationContext()));
				browser.downloadSizeSource.setListener(browser);
				browser.downloadSizeSource.execute(new String[] {browser.downloadUrl});
				// Cleared after the download starts, so a later load of the same link is not waved
				// through by shouldOverrideUrlLoading.
				browser.downloadUrl = null;
			}
		}
	}
}
