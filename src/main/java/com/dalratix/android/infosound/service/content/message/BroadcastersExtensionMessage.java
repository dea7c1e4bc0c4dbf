/*
 * Builds an AssociationData from another parser's info in the constructor, then fills in the
 * values parse reads from the message's nested BroadcastersExtension object.
 */
package com.dalratix.android.infosound.service.content.message;

import com.dalratix.android.infosound.service.data.AssociationData;
import com.dalratix.android.infosound.service.utility.JsonUtil;

/**
 * 放送局拓展信息
 * 
 */
public final class BroadcastersExtensionMessage extends UrlInfoParser {
	
    public AssociationData association = null;

    /**
     * 构造函数
     * 
     * @param info 相关数据
     */
    public BroadcastersExtensionMessage(UrlInfoParser info) {
        super();
        // Each message gets its own AssociationData. The constructor copies the identifying and
        // extension fields from info.info, and parse adds the rest.
        association = new AssociationData();
        association.id = info.info.id;
        association.type = info.info.type;
        association.extensionUrl = info.info.extensionUrl;
        association.urlExportable = info.info.urlExportable;
        association.extensionType = info.info.extensionType;
        association.customProperty = info.info.customProperty;
    }
    
    @Override
    public final boolean parse(String id, String json) {
        // The nested BroadcastersExtension value is read as a JSON string and the four fields are
        // taken from it, with -1 or false passed as each one's default.
        String extension = JsonUtil.getString(json, "BroadcastersExtension", null);
        int associationId = JsonUtil.getInt(extension, "AssociationID", -1);
        int stationChannelId = JsonUtil.getInt(extension, "StationChannelID", -1);
        int reserved = JsonUtil.getInt(extension, "Reserved", -1);
        boolean enableHistory = JsonUtil.getBoolean(extension, "EnableHistory", false);
        association.associationId = associationId;
        association.stationChannelId = stationChannelId;
        association.reserved = reserved;
        association.enableHistory = enableHistory;
        
        // Always reports success, whether or not any field was present, and id is not used.
        return true;
    }
}
