/*
 * Extension handler that opens the preview screen for a history item whose payload carries a
 * preview image URL. execute returns true when it launches the activity, passing the history id
 * and the autostart flag as extras. It returns false when the payload or the URL is missing, and
 * ids below -1 return true without launching anything. The static helpers build a PreviewInfo only
 * for non-negative history ids and store the disable_execute_preview preference.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailPreviewMessage;
import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.extensions.ExtensionHandler;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

public final class PreviewExtension extends ExtensionHandler {
	private static final String EXTENSION_TAG = "ExtensionPreview";

	public PreviewExtension(Context context) {
		super(context);
	}

	static PreviewInfo createPreviewInfo(HistoryInfo historyInfo) {
		if (historyInfo.historyId < 0) {
			return null;
		}
		return new PreviewInfo(historyInfo);
	}

	static void saveDisableExecutePreview(Context context, boolean disable) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean("disable_execute_preview", disable)
				.commit();
	}

	@Override
	public final boolean execute(HistoryInfo info, boolean autostart) {
		LogUtil.debug(EXTENSION_TAG, "executeData()");
		if (info.historyId < -1) {
			LogUtil.debug(EXTENSION_TAG, "Start Activity. ID:"
					+ info.historyId);
			return true;
		}
		// The cast assumes the payload is a preview message; any other payload type throws
		// ClassCastException.
		ContentInfoDetailPreviewMessage payload = (ContentInfoDetailPreviewMessage) (info.payload);
		if (payload != null) {
			String url = payload.getPreviewImageURL();
			if (url != null && url.length() != 0) {

				LogUtil.debug(EXTENSION_TAG, "Start Activity. ID:"
						+ info.historyId);

				Intent intent = new Intent(context,
						ExtensionPreviewActivity.class);
				// NEW_TASK lets startActivity run from a context that is not an Activity.
				// SINGLE_TOP delivers a repeat launch to an instance already on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("extras_id", info.historyId);
				intent.putExtra("extras_autostart", autostart);
				context.startActivity(intent);
				return true;
			} else {
				LogUtil.debug(EXTENSION_TAG, "URL is null.");
			}

		} else {
			LogUtil.debug(EXTENSION_TAG, "Detail is null.");
		}

		return false;
	}
}
