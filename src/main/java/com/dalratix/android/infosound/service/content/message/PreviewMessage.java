/*
 * Parses a preview message's JSON into imageInfo, succeeding only when Type, the image URL, its
 * size and its content type are all present.
 */
package com.dalratix.android.infosound.service.content.message;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.content.ContentCipherType;
import com.dalratix.android.infosound.service.data.ImageInfo;
import com.dalratix.android.infosound.service.utility.JsonUtil;

/**
 * 预览消息
 * 
 */
public final class PreviewMessage extends ContentCipherType {
	
    public ImageInfo imageInfo = null;

    /**
     * 构造函数
     */
    public PreviewMessage() {
        super();
        imageInfo = new ImageInfo();
    }

    @Override
	public final boolean parse(String id, String json) {
		boolean result = false;

        String type = JsonUtil.getString(json, "Type", null);
        String previewImageURL = JsonUtil.getString(json, "PreviewImageURL", null);
        int previewImageSize = JsonUtil.getInt(json, "PreviewImageSize", -1);
        String previewContentType = JsonUtil.getString(json, "PreviewContentType", null);
        boolean previewImageExportable = JsonUtil.getBoolean(json, "PreviewImageExportable", false);
        // Unlike the other optional fields here, the description URL defaults to an empty string
        // rather than null.
        String previewDescriptionURL = JsonUtil.getString(json, "PreviewDescriptionURL", "");        
        String customProperty = JsonUtil.getString(json, "CustomProperty", null);
        
        // The size check compares against -1, the default passed above, so an explicit size of -1
        // is rejected the same as a missing one. On failure imageInfo is left unchanged.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(previewImageURL)
        		&& previewImageSize != -1 && !TextUtils.isEmpty(previewContentType)) {
        	imageInfo.id = id;
	    	imageInfo.type = type;
	    	imageInfo.imageUrl = previewImageURL;
	    	imageInfo.imageSize = previewImageSize;
	    	imageInfo.contentType = previewContentType;
	    	imageInfo.imageExportable = previewImageExportable;
	    	imageInfo.descriptionUrl = previewDescriptionURL;
	    	imageInfo.customProperty = customProperty;
	        result = true;
        }

		return result;
	}
}
