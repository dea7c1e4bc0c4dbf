/*
 * Parses a stamp message's JSON into stampInfo in one of two forms chosen by Type: a single stamp
 * given by StampID, or a stamp book given by the StampIDArray list.
 */
package com.dalratix.android.infosound.service.content.message;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.content.ContentCipherType;
import com.dalratix.android.infosound.service.data.StampInfo;
import com.dalratix.android.infosound.service.utility.JsonUtil;

import java.util.List;

/**
 * 印章消息
 * 
 */
public final class StampMessage extends ContentCipherType {
	
    public StampInfo stampInfo = null;

    /**
     * 构造函数
     */
    public StampMessage() {
        super();
        stampInfo = new StampInfo();
    }

    @Override
	public final boolean parse(String id, String json) {
		// Starts true. Each branch that rejects the message sets it false and leaves stampInfo
		// unchanged.
		boolean result = true;

        String type = JsonUtil.getString(json, "Type", null);
        String mounterID = JsonUtil.getString(json, "MounterID", null);
        String stampID = JsonUtil.getString(json, "StampID", null);
        List stampIDArray = JsonUtil.getStringArray(json, "StampIDArray");
        String customProperty = JsonUtil.getString(json, "CustomProperty", null);
        
        // Type must equal StampMessage or StampBookMessage exactly, case included; an empty or any
        // other value fails.
        if (TextUtils.isEmpty(type)) {
        	result = false;
        } else if (type.equals("StampMessage")) {
        	// A single stamp needs MounterID and StampID; StampIDArray is ignored in this form.
        	if (TextUtils.isEmpty(mounterID) || TextUtils.isEmpty(stampID)) {
        		result = false;
        	} else {
	        	stampInfo.id = id;
		    	stampInfo.type = type;
		    	stampInfo.mounterId = mounterID;
		    	stampInfo.stampId = stampID;
		    	stampInfo.customProperty = customProperty;
        	}
        } else if (type.equals("StampBookMessage")) {
        	// A book needs MounterID and at least one element in StampIDArray; StampID is ignored,
        	// and the same List object is stored in stampIdList.
        	if (TextUtils.isEmpty(mounterID) || stampIDArray.size() == 0) {
        		result = false;
        	} else {
	        	stampInfo.id = id;
		    	stampInfo.type = type;
		    	stampInfo.mounterId = mounterID;
		    	stampInfo.stampIdList = stampIDArray;
		    	stampInfo.customProperty = customProperty;
        	}
        } else {
        	result = false;
        }

		return result;
	}
}
