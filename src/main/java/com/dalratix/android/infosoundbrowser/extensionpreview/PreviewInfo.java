/*
 * Flat copy of a history item's preview fields. Construction leaves no string field null, because
 * each one starts empty and is overwritten only by non-null values. Preview-specific fields are
 * read only for type PreviewMessage with a non-null payload. isSupportedImageType checks a content
 * type against the GIF, JPEG and PNG MIME types.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailPreviewMessage;
import com.dalratix.android.infosoundbrowser.HistoryInfo;

import java.util.ArrayList;

public final class PreviewInfo {
	public int id;
	public String title;
	public String label;
	public String previewUrl;
	public int previewImageSize;
	public String previewContentType;
	public boolean previewExportable;

	public PreviewInfo(HistoryInfo info) {
		id = -1;
		title = "";
		label = "";
		previewUrl = "";
		previewImageSize = 0;
		previewContentType = "";
		previewExportable = false;
		id = info.historyId;
		if (info.title != null)
			title = info.title;
		if (info.timestampText != null)
			label = info.timestampText;
		// info.type must be non-null or equals throws. Other types keep the empty and zero
		// defaults.
		if (info.type.equals("PreviewMessage")) {
			ContentInfoDetailPreviewMessage payload = (ContentInfoDetailPreviewMessage) (info.payload);
			if (payload != null) {
				if (payload.getPreviewImageURL() != null)
					previewUrl = payload.getPreviewImageURL();
				previewImageSize = payload.getPreviewImageSize();
				if (payload.getPreviewContentType() != null)
					previewContentType = payload.getPreviewContentType();
				previewExportable = payload.getPreviewImageExportable();
			}
		}
	}

	public static boolean isSupportedImageType(String contentType) {
		// Matching is exact, so a different case or added parameters give false, and null gives
		// false.
		return IMAGE_TYPES.contains(contentType);
	}

	static ArrayList IMAGE_TYPES;

	static {
		IMAGE_TYPES = new ArrayList();
		IMAGE_TYPES.add("image/gif");
		IMAGE_TYPES.add("image/jpeg");
		IMAGE_TYPES.add("image/png");
	}
}
