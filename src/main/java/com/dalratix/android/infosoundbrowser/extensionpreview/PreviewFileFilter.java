package com.dalratix.android.infosoundbrowser.extensionpreview;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter that accepts only names starting with the exact, case-sensitive prefix PREVIEW;
 * the directory argument is ignored.
 */
final class PreviewFileFilter implements FilenameFilter {
	PreviewFileFilter(ExtensionPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		return filename.startsWith("PREVIEW");
	}

	private final ExtensionPreviewActivity activity;
}
