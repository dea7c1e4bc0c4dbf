/*
 * Parses a stamp-element message's JSON into stampData. The image type, URL, size, dimensions and
 * position are required. The touch rectangle, touch-play content, placement index, fade-in effect
 * and CustomProperty are optional and copied as read.
 */
package com.dalratix.android.infosound.service.content.message;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.content.ContentCipherType;
import com.dalratix.android.infosound.service.data.StampData;
import com.dalratix.android.infosound.service.utility.JsonUtil;

/**
 * 印章要素消息解析容器
 * 
 */
public final class StampElementMessage extends ContentCipherType {
	
    public StampData stampData = null;

    /**
     * 构造函数
     */
    public StampElementMessage() {
        super();
        stampData = new StampData();
    }

    @Override
	public final boolean parse(String id, String json) {
		boolean result = false;

        String type = JsonUtil.getString(json, "Type", null);
        String stampImageURL = JsonUtil.getString(json, "StampImageURL", null);
        // Every integer field here defaults to -1, and the check below uses that same value to
        // detect a missing field, so a real value of -1 counts as missing for the required fields.
        int stampImageSize = JsonUtil.getInt(json, "StampImageSize", -1);
        int stampImageWidth = JsonUtil.getInt(json, "StampImageWidth", -1);
        int stampImageHeight = JsonUtil.getInt(json, "StampImageHeight", -1);
        int stampImageX = JsonUtil.getInt(json, "StampImageX", -1);
        int stampImageY = JsonUtil.getInt(json, "StampImageY", -1);
        // Completion与解析结果无关, 总是被设置
        stampData.expire = JsonUtil.getBoolean(json, "Completion", false);
        String stampImageFadeInEffect = JsonUtil.getString(json, "StampImageFadeInEffect", null);
        int touchRectX = JsonUtil.getInt(json, "TouchRectX", -1);
        int touchRectY = JsonUtil.getInt(json, "TouchRectY", -1);
        int touchRectWidth = JsonUtil.getInt(json, "TouchRectWidth", -1);
        int touchRectHeight = JsonUtil.getInt(json, "TouchRectHeight", -1);
        String touchPlayContentType = JsonUtil.getString(json, "TouchPlayContentType", null);
        String touchPlayContentURL = JsonUtil.getString(json, "TouchPlayContentURL", null);
        String touchPlayPostQueryID = JsonUtil.getString(json, "TouchPlayPostQueryID", null);
        int placementIndex = JsonUtil.getInt(json, "PlacementIndex", -1);
        String customProperty = JsonUtil.getString(json, "CustomProperty", null);
        
        // Type and StampImageURL must be non-empty, and size, width, height, X and Y must all
        // differ from -1. The touch rectangle and placement index are not checked, so they can
        // reach stampData as -1 when absent.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(stampImageURL)
        		&& stampImageSize != -1 && stampImageWidth != -1
        		&& stampImageHeight != -1 && stampImageX != -1
        		&& stampImageY != -1) {
        	// On failure none of these assignments run, so the fields below keep their earlier
        	// values.
        	stampData.stampId = id;
	    	stampData.type = type;
	    	stampData.stampImageUrl = stampImageURL;
	    	stampData.stampImageSize = stampImageSize;
	    	stampData.stampImageWidth = stampImageWidth;
	    	stampData.stampImageHeight = stampImageHeight;
	    	stampData.stampImageX = stampImageX;
	    	stampData.stampImageY = stampImageY;
	    	stampData.fadeInEffect = stampImageFadeInEffect;
	    	stampData.touchRectX = touchRectX;
	    	stampData.touchRectY = touchRectY;
	    	stampData.touchRectWidth = touchRectWidth;
	    	stampData.touchRectHeight = touchRectHeight;
	    	stampData.touchPlayContentType = touchPlayContentType;
	    	stampData.touchPlayContentUrl = touchPlayContentURL;
	    	stampData.touchPlayPostQueryId = touchPlayPostQueryID;
	    	stampData.placementIndex = placementIndex;
	    	stampData.customProperty = customProperty;
	        result = true;
        }

		return result;
	}
}
