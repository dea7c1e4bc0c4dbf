/*
 * Parses URL message JSON into the ExtensionInfo created once and kept in the public info field;
 * parse fills info and returns true only when Type and URL are both non-empty, and otherwise
 * leaves info unchanged.
 */
package com.dalratix.android.infosound.service.content.message;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.content.ContentCipherType;
import com.dalratix.android.infosound.service.data.ExtensionInfo;
import com.dalratix.android.infosound.service.utility.JsonUtil;

/**
 * URLMessageのパース
 *
 */
public class UrlInfoParser extends ContentCipherType {

	public ExtensionInfo info = null;

	/**
	 * コンストラクタ
	 */
	public UrlInfoParser() {
		info = new ExtensionInfo();
	}

	/* (非 Javadoc)
	 * @see com.dalratix.android.infosound.service.content.ContentCipherType#parse(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean parse(final String IDString, final String postIdString) {
		boolean ret = false;

		final String type = JsonUtil.getString(postIdString, "Type", null);
		final String url = JsonUtil.getString(postIdString, "URL", null);
		final boolean exportable = JsonUtil.getBoolean(postIdString, "URLExportable", false);
		final String broadcastersExtension = JsonUtil.getString(postIdString, "BroadcastersExtension", null);
		final String customProperty = JsonUtil.getString(postIdString, "CustomProperty", null);
		// IDString becomes the info id, and postIdString is the JSON text read above.
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(url)) {
			info.id = IDString;
			info.type = type;
			info.extensionUrl = url;
			info.urlExportable = exportable ;
			info.customProperty = customProperty;
			// Only whether the BroadcastersExtension key is present matters; its value is not
			// stored. ContentManager uses this extensionType to save the data as broadcaster data.
			if (broadcastersExtension != null){
				info.extensionType = "BroadcastersExtension";
			}
			ret = true;
		}

		return ret;
	}
}
