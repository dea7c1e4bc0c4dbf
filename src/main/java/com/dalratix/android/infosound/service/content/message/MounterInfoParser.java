/*
 * Parses a mounter element's JSON text into the MounterStampData that the constructor creates once
 * and keeps in the public mounter field. parse reads every field first with defaults (null, -1 or
 * false) and builds the placement point list. It copies everything into mounter only when the
 * required fields are present; otherwise it returns false and leaves mounter unchanged.
 */
package com.dalratix.android.infosound.service.content.message;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailMounterElement;
import com.dalratix.android.infosound.service.content.ContentCipherType;
import com.dalratix.android.infosound.service.data.MounterStampData;
import com.dalratix.android.infosound.service.utility.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * MounterElementのパース
 *
 */
public final class MounterInfoParser extends ContentCipherType {
	
	/**
	 * Filled in by parse; callers read it after parse returns true.
	 */
	public MounterStampData mounter = null;
	
	public MounterInfoParser() {
		mounter = new MounterStampData();
	}

	/* (非 Javadoc)
	 * @see com.dalratix.android.infosound.service.content.ContentCipherType#parse(java.lang.String, java.lang.String)
	 */
	@Override
	public final boolean parse(final String IDString, final String postIdString) {
		// IDString becomes stampId, and postIdString is the JSON text read by every JsonUtil call;
		// -1 is the default that marks a missing integer.
		final String type = JsonUtil.getString(postIdString, "Type", null);
		final String descriptionURL = JsonUtil.getString(postIdString, "DescriptionURL", null);
		final String completionURL = JsonUtil.getString(postIdString, "CompletionURL", null);
		final String mounterBGimageURL = JsonUtil.getString(postIdString, "MounterBGImageURL", null);
		final int mounterImageSize = JsonUtil.getInt(postIdString, "MounterImageSize", -1);
		final int completionStamps = JsonUtil.getInt(postIdString, "CompletionStamps", -1);
		final String completionImageURL = JsonUtil.getString(postIdString, "CompletionImageURL", null);
		final int completionImageSize = JsonUtil.getInt(postIdString, "CompletionImageSize", -1);
		final int completionImageX = JsonUtil.getInt(postIdString, "CompletionImageX", -1);
		final int completionImageY = JsonUtil.getInt(postIdString, "CompletionImageY", -1);
		final int mounterPageWidth = JsonUtil.getInt(postIdString, "MounterPageWidth", -1);
		final int mounterPageHeight = JsonUtil.getInt(postIdString, "MounterPageHeight", -1);
		final boolean mounterImageExportable = JsonUtil.getBoolean(postIdString, "MounterImageExportable", false);
		final int retrieveRate = JsonUtil.getInt(postIdString, "RetrieveRate", -1);

		// PlacementList
		final List<String> placementListStringList = JsonUtil.getStringArray(postIdString, "PlacementList");

		final List<ContentInfoDetailMounterElement.PlacementPoint> placementList = new ArrayList<ContentInfoDetailMounterElement.PlacementPoint>();
		for (String placementPointStr : placementListStringList) {
			final List<Integer> placementPoint = JsonUtil.parseIntArray(placementPointStr);
			// Any entry without exactly two numbers empties the whole list instead of keeping part
			// of it; for example ["[1,2]","[3]"] gives an empty list.
			if (placementPoint.size() == 2) {
				final int x = placementPoint.get(0);
				final int y = placementPoint.get(1);
				placementList.add(new ContentInfoDetailMounterElement.PlacementPoint(x, y));
			} else {
				placementList.clear();
				break;
			}
		}

		final String customProperty = JsonUtil.getString(postIdString, "CustomProperty", null);

		final boolean ret;
		// Type and DescriptionURL must be non-empty, CompletionURL and MounterBGImageURL only
		// present, and MounterImageSize and CompletionStamps must not be -1; a real -1 reads as
		// missing. The other fields are optional and keep their defaults.
		if((TextUtils.isEmpty(type)
				|| TextUtils.isEmpty(descriptionURL)
				|| completionURL == null
				|| mounterBGimageURL == null
				|| mounterImageSize == -1
				|| completionStamps == -1)) {
			ret = false;
		} else {
			ret = true;

			mounter.stampId = IDString;

			mounter.type = type;
			mounter.descriptionUrl = descriptionURL;
			mounter.completionUrl = completionURL;
			mounter.mounterBgImageUrl = mounterBGimageURL;
			mounter.mounterImageSize = mounterImageSize;
			mounter.completionStamps = completionStamps;
			mounter.completionImageUrl = completionImageURL;
			mounter.completionImageSize = completionImageSize;
			mounter.completionImageX = completionImageX;
			mounter.completionImageY = completionImageY;
			mounter.mounterPageWidth = mounterPageWidth;
			mounter.mounterPageHeight = mounterPageHeight;
			mounter.mounterImageExportable = mounterImageExportable;
			mounter.retrieveRate = retrieveRate;
			mounter.placementList = placementList;
			mounter.customProperty = customProperty;
		}
		return ret;
	}
}
