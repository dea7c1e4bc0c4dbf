/*
 * Parses a cache-import message's JSON into cacheEntryData, accepting it only when Type and
 * CacheEntry are both non-empty.
 */
package com.dalratix.android.infosound.service.content.message;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.content.ContentCipherType;
import com.dalratix.android.infosound.service.data.CacheEntryData;
import com.dalratix.android.infosound.service.utility.JsonUtil;

/**
 * 缓存添加消息
 * 
 */
public final class CacheImportMessage extends ContentCipherType {
	
    public CacheEntryData cacheEntryData = null;

    /**
     * 构造函数
     */
    public CacheImportMessage() {
        super();
        cacheEntryData = new CacheEntryData();
    }
    
    @Override
	public final boolean parse(String id, String json) {
		boolean result = false;

        String type = JsonUtil.getString(json, "Type", null);
        String cacheEntry = JsonUtil.getString(json, "CacheEntry", null);
        String customProperty = JsonUtil.getString(json, "CustomProperty", null);
        
        // CustomProperty is optional. On failure cacheEntryData keeps what it held and false is
        // returned.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(cacheEntry)) {
        	cacheEntryData.contentId = id;
	    	cacheEntryData.contentType = type;
	    	cacheEntryData.cacheEntry = cacheEntry;
	    	cacheEntryData.customProperty = customProperty;
	    	// source is set to the same fixed value 2 for every entry parsed here.
	    	cacheEntryData.source = 2;
	        result = true;
        }

		return result;
	}
}
