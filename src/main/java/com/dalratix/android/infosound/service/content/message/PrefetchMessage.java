/*
 * Parses a prefetch message's JSON into referenceRequest, decrypting the referenced raw id with
 * the inherited decrypt before storing it.
 */
package com.dalratix.android.infosound.service.content.message;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.content.ContentCipherType;
import com.dalratix.android.infosound.service.data.ReferenceRequest;
import com.dalratix.android.infosound.service.utility.JsonUtil;

/**
 * 预拉消息
 * 
 */
public final class PrefetchMessage extends ContentCipherType {
	
    public ReferenceRequest referenceRequest = null;

    /**
     * 构造函数
     */
    public PrefetchMessage() {
        super();
        referenceRequest = new ReferenceRequest();
    }

    @Override
	public final boolean parse(String id, String json) {
		boolean result = false;

        String type = JsonUtil.getString(json, "Type", null);
        String referenceRawID = JsonUtil.getString(json, "ReferenceRawID", null);
        int requestDelay = JsonUtil.getInt(json, "RequestDelay", -1);
        String customProperty = JsonUtil.getString(json, "CustomProperty", null);
        
        // Type and ReferenceRawID must be non-empty and RequestDelay must not be -1. Only the
        // encrypted text is checked, not what decrypt returns. On failure referenceRequest is left
        // unchanged.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(referenceRawID)
        		&& requestDelay != -1) {
        	referenceRequest.id = id;
	    	referenceRequest.type = type;
	    	referenceRequest.referenceRawId = decrypt(referenceRawID);
	    	referenceRequest.requestDelay = requestDelay;
	    	referenceRequest.customProperty = customProperty;
	        result = true;
        }

		return result;
	}
}
