/*
 * Parses one JSON content resolve reply into the ContentResolveData that this object owns, and
 * reports whether the reply holds what its scheme needs. Types 1 and 3 read a flat ID reply. Any
 * other type reads the full content fields, then uses the "Detail" Type to pick a
 * ContentCipherType parser whose result becomes contentData. Only a successful Detail parse
 * followed by a complete "Method" block makes it succeed. Every call writes into the same
 * resolveData, so a field that one reply leaves unset keeps the value from an earlier call.
 */
package com.dalratix.android.infosound.service.content;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.content.message.BroadcastersExtensionMessage;
import com.dalratix.android.infosound.service.content.message.CacheImportMessage;
import com.dalratix.android.infosound.service.content.message.GiftMessage;
import com.dalratix.android.infosound.service.content.message.MounterInfoParser;
import com.dalratix.android.infosound.service.content.message.PreviewMessage;
import com.dalratix.android.infosound.service.content.message.PrefetchMessage;
import com.dalratix.android.infosound.service.content.message.RelationMessage;
import com.dalratix.android.infosound.service.content.message.StampElementMessage;
import com.dalratix.android.infosound.service.content.message.StampMessage;
import com.dalratix.android.infosound.service.content.message.UrlInfoParser;
import com.dalratix.android.infosound.service.data.ContentResolveData;
import com.dalratix.android.infosound.service.status.ContentBase;
import com.dalratix.android.infosound.service.utility.JsonUtil;

import java.util.Date;

/**
 * ContentResolve解析容器
 * 
 */
public final class ContentResult extends ContentBase {
	
	/** 解析数据 */
    public ContentResolveData resolveData = null;

    /**
     * 构造函数
     */
    public ContentResult() {
        super();
        // Created here so that parseSolutionData can assign fields straight away without null
        // checks.
        resolveData = new ContentResolveData();
    }

    /**
     * 解析ID方案
     * 根据指定的方案, 从JSON的字符串中取回数据.
     * 
     * @param type 方案
     * @param jsonString 要解析的JSON字符串
     * @return 解析成功true/失败false
     */
    public final boolean parseSolutionData(int type, String jsonString) {

        // A null reply fails before anything is written, so resolveData is left as it was.
        if (jsonString == null)
            return false;

        boolean result = false;
        switch (type) {
        // ID方案
        case 1:
        // Type 1 stores "ID" as contentId and type 3 stores it as iconUrl; the other fields are
        // read the same way for both.
        case 3:
        	new StringBuilder("parseIdSolutionData: type=").append(type).append(", jsonString=").append(jsonString);
       		if (1 == type) {
        		resolveData.contentId = JsonUtil.getString(jsonString, "ID", null);
        	} else {
        		resolveData.iconUrl = JsonUtil.getString(jsonString, "ID", null);
        	}
            resolveData.contentType = JsonUtil.getString(jsonString, "URL", null);
            resolveData.contentUrl = JsonUtil.getString(jsonString, "Title", null);
            resolveData.exportable = JsonUtil.getBoolean(jsonString, "UserInfo", false);
            resolveData.expireTime = JsonUtil.getLong(jsonString, "Expire");
            resolveData.cacheKey = JsonUtil.getString(jsonString, "Code", null);
            // The ID schemes succeed only when "URL" (stored as contentType) is non-empty; the
            // other fields never affect the result.
            result = !(TextUtils.isEmpty(resolveData.contentType));
            break;
        default:
            // Kept in a local because it is also handed to the Detail parser below.
            String id = JsonUtil.getString(jsonString, "ID", null);
            resolveData.contentId = id;
            // Boolean.parseBoolean gives true only for "true" in any case, so a missing or null
            // "Hub" gives false.
            resolveData.cacheable = Boolean.parseBoolean(JsonUtil.getString(jsonString, "Hub", null));
            resolveData.description = JsonUtil.getString(jsonString, "Title", null);
            resolveData.providerCode = JsonUtil.getString(jsonString, "URL", null);
            resolveData.size = JsonUtil.getLong(jsonString, "Expire");
            resolveData.sourceName = JsonUtil.getString(jsonString, "Provider", "");
            
            String json = JsonUtil.getString(jsonString, "ThumbnailImage", "");
            // Without a "ThumbnailImage" object, resourceKey, pageIndex, retryCount and priority
            // are not touched. Inside one, each missing number falls back to -1.
            if (!TextUtils.isEmpty(json)) {
            	resolveData.resourceKey = JsonUtil.getString(json, "URL", "");
            	resolveData.pageIndex = JsonUtil.getInt(json, "Width", -1);
            	resolveData.retryCount = JsonUtil.getInt(json, "Height", -1);
            	resolveData.priority = JsonUtil.getInt(json, "Size", -1);
            }
            
            resolveData.iconUrl = JsonUtil.getString(jsonString, "UniqueID", null);
            resolveData.cachePolicy = ContentResolveData.CachePolicyType.fromValue(
            		JsonUtil.getInt(jsonString, "CachePolicy", -1));
            long lastUpdate = JsonUtil.getLong(jsonString, "LastUpdate");
            // "LastUpdate" is in seconds. A value of 5 becomes new Date(5000). The product is a
            // long, so large values do not overflow as an int would.
            if (lastUpdate != -1)
            	resolveData.serverDate = new Date(lastUpdate*1000);

            String detailInfoString = JsonUtil.getString(jsonString, "Detail", null);
            // A reply without "Detail" (or a body that is not JSON) has no Type and fails the parse.
            String str = TextUtils.isEmpty(detailInfoString) ? null : JsonUtil.getString(detailInfoString, "Type", null);
            // The Type is recorded even when no parser below matches it.
            resolveData.extraInfo = str;

            if (!TextUtils.isEmpty(str)) {
            	ContentCipherType message = null;
	            // An unknown Type leaves message null, so the parse block is skipped and the
	            // result stays false.
	            if (str.equals("URLMessage")) {
	                message = new UrlInfoParser();
	            } else if (str.equals("GiftMessage")) {
	            	message = new GiftMessage();
	            } else if (str.equals("StampMessage") || str.equals("StampBookMessage")) {
	            	message = new StampMessage();
	            } else if (str.equals("MounterElement")) {
	            	message = new MounterInfoParser();
	            } else if (str.equals("StampElement")) {
	            	message = new StampElementMessage();
	            } else if (str.equals("PrefetchMessage")) {
	            	message = new PrefetchMessage();
	            } else if (str.equals("CacheImportMessage")) {
	            	message = new CacheImportMessage();
	            } else if (str.equals("PreviewMessage")) {
	            	message = new PreviewMessage();
	            } else if (str.equals("RelationMessage")) {
	            	message = new RelationMessage();
	            }
	            
	            // The parser gets the top-level "ID" and the whole "Detail" string. If it returns
	            // false, contentData and the delivery fields stay unset and the result is false.
	            if (message != null && message.parse(id, detailInfoString)) {
	            	if (str.equals("URLMessage")) {
	            		UrlInfoParser urlInfoMessage = (UrlInfoParser) message;
	            		resolveData.contentData = urlInfoMessage.info;
	            		// A URL message of this extension type is parsed a second time over the
	            		// same Detail. Its association replaces contentData only if that parse
	            		// succeeds; otherwise the URL info stays.
	            		if ("BroadcastersExtension".equals(urlInfoMessage.info.extensionType)) {
	            			BroadcastersExtensionMessage extMessage = new BroadcastersExtensionMessage(urlInfoMessage);
	            			if (extMessage.parse(id, detailInfoString)) {
	            				resolveData.contentData = extMessage.association;
	            			}
	            		}
	            	} else if (str.equals("GiftMessage")) {
	            		GiftMessage giftMessage = (GiftMessage) message;
	            		resolveData.contentData = giftMessage.giftData;
	            	} else if (str.equals("StampMessage") || str.equals("StampBookMessage")) {
	            		StampMessage stampMessage = (StampMessage) message;
	            		resolveData.contentData = stampMessage.stampInfo;
	            	} else if (str.equals("MounterElement")) {
	            		MounterInfoParser mounterInfoMessage = (MounterInfoParser) message;
	            		resolveData.contentData = mounterInfoMessage.mounter;
	            	} else if (str.equals("StampElement")) {
	            		StampElementMessage stampElementMessage = (StampElementMessage) message;
	            		resolveData.contentData = stampElementMessage.stampData;
	            	} else if (str.equals("PrefetchMessage")) {
	            		PrefetchMessage prefetchMessage = (PrefetchMessage) message;
	            		resolveData.contentData = prefetchMessage.referenceRequest;
	            	} else if (str.equals("CacheImportMessage")) {
	            		CacheImportMessage cacheImportMessage = (CacheImportMessage) message;
	            		resolveData.contentData = cacheImportMessage.cacheEntryData;
	            	} else if (str.equals("PreviewMessage")) {
	            		PreviewMessage previewMessage = (PreviewMessage) message;
	            		resolveData.contentData = previewMessage.imageInfo;
	            	} else if (str.equals("RelationMessage")) {
	            		RelationMessage relationMessage = (RelationMessage) message;
	            		resolveData.contentData = relationMessage.referenceItem;
	            	}

	                // "Method" is read from the top-level reply, not from "Detail". When it is
	                // absent, contentData is already set but the result stays false.
	                String data = JsonUtil.getString(jsonString, "Method", null);
	                if (data != null) {
	                    String lyricsUrl = JsonUtil.getString(data, "Protocol", null);
	                    String lyricsBundle = JsonUtil.getString(data, "Action", null);
	                    String lyricsPlaylist = JsonUtil.getString(data, "Fields", null);
	                    // All three values must be non-empty. If any one is missing, none of them
	                    // is stored and the parse fails.
	                    boolean b = (!TextUtils.isEmpty(lyricsUrl) && !TextUtils.isEmpty(lyricsBundle) && !TextUtils.isEmpty(lyricsPlaylist));
	                    if (b) {
	                    	resolveData.deliveryUrl = lyricsUrl;
	                    	resolveData.bundleName = lyricsBundle;
	                    	resolveData.playlistName = lyricsPlaylist;
	                    }
	                    result = b;
	                }
	            }
            }

            break;
        }
        return result;
    }
}
