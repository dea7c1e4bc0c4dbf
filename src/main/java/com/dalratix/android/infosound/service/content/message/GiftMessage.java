/*
 * Parses a gift message's JSON into giftData, returning true only when the required fields are
 * present and otherwise leaving giftData as it was.
 */
package com.dalratix.android.infosound.service.content.message;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.content.ContentCipherType;
import com.dalratix.android.infosound.service.data.GiftData;
import com.dalratix.android.infosound.service.utility.JsonUtil;

/**
 * 礼物消息
 * 
 */
public final class GiftMessage extends ContentCipherType {
	
    public GiftData giftData = null;

    /**
     * 构造函数
     */
    public GiftMessage() {
        super();
        giftData = new GiftData();
    }
    
    @Override
	public final boolean parse(String id, String json) {
		boolean result = false;

        String type = JsonUtil.getString(json, "Type", null);
        String url = JsonUtil.getString(json, "GiftImageURL", null);
        int size = JsonUtil.getInt(json, "GiftImageSize", -1);
        long expire = JsonUtil.getLong(json, "Expire");
        boolean giftImageExportable = JsonUtil.getBoolean(json, "GiftImageExportable", false);
        String giftDescriptionURL = JsonUtil.getString(json, "GiftDescriptionURL", null);
        long giftValidityTime = JsonUtil.getLong(json, "GiftValidityTime");
        String fadeIn = JsonUtil.getString(json, "GiftImageFadeInEffect", null);
        String customProperty = JsonUtil.getString(json, "CustomProperty", null);
        
        // Type and GiftImageURL must be non-empty, and GiftImageSize and Expire must not be -1.
        // GiftValidityTime, exportability, the description URL, the fade-in effect and
        // CustomProperty are copied as read, without any check.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(url)
        		&& size != -1 && expire != -1) {
        	// giftId comes from the message id argument, not from the JSON.
        	giftData.giftId = id;
	    	giftData.type = type;
	    	giftData.url = url;
	    	giftData.size = size;
	    	giftData.expire = expire;
	    	giftData.giftImageExportable = giftImageExportable;
	    	giftData.giftDescriptionUrl = giftDescriptionURL;
	    	giftData.giftValidityTime = giftValidityTime;
	    	giftData.fadeInEffect = fadeIn;
	    	giftData.customProperty = customProperty;
	        result = true;
        }

		return result;
	}
}
