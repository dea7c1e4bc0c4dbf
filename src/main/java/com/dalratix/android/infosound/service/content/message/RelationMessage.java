/*
 * Parses a relation message's JSON into referenceItem, decrypting the referenced raw id and
 * deriving its name and sequence id through ContentRequest.
 */
package com.dalratix.android.infosound.service.content.message;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.ContentRequest;
import com.dalratix.android.infosound.service.content.ContentCipherType;
import com.dalratix.android.infosound.service.data.ReferenceItem;
import com.dalratix.android.infosound.service.utility.JsonUtil;

/**
 * 关联消息返回
 * 
 */
public final class RelationMessage extends ContentCipherType {
	
    public ReferenceItem referenceItem = null;

    /**
     * 构造函数
     */
    public RelationMessage() {
        super();
        referenceItem = new ReferenceItem();
    }

    @Override
	public final boolean parse(String id, String json) {
		// Starts as success and becomes false only when Type or ReferenceRawID is empty, in which
		// case referenceItem is not touched.
		boolean result = true;

        String type = JsonUtil.getString(json, "Type", null);
        String referenceRawID = JsonUtil.getString(json, "ReferenceRawID", null);
        String customProperty = JsonUtil.getString(json, "CustomProperty", null);
        
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(referenceRawID)) {
        	referenceItem.id = id;
	    	referenceItem.type = type;
	    	referenceItem.referenceRawId = decrypt(referenceRawID);
	    	// ContentRequest is built from the decrypted id, so decrypt must run first. Its
	    	// getName and getCode supply referenceName and referenceSeqId.
	    	ContentRequest partInfo = new ContentRequest(referenceItem.referenceRawId, null, null, true);
	    	referenceItem.referenceName = partInfo.getName();
	    	referenceItem.referenceSeqId = partInfo.getCode();
	    	referenceItem.customProperty = customProperty;
        } else {
        	result = false;
        }

		return result;
	}
}
