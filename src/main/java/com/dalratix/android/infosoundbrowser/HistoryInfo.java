package com.dalratix.android.infosoundbrowser;

import com.dalratix.android.infosoundbrowser.utility.MediaUtil;

public final class HistoryInfo {
    /**
     * -1 marks an entry without an id.
     */
    public int mId = -1;
    public String mTitle = null;
    public String mType = null;
    public String mTimestamp = null;
    public Object mPayload = null;
    public boolean mIsBrowsed = false;
    public int mHttpErrorCode = 0;
    public long timestampLong = 0;
    
    public HistoryInfo(int id, String title, String type,
                       long timestanpLong, int httpErrorCode, Object payload) {
        mId = id;
        mTitle = title;
        mType = type;
        // A timestamp of 0 or less gives an empty display string. The raw value is still kept in
        // timestampLong.
        mTimestamp = (long)timestanpLong > 0 ? MediaUtil.formatDateTime(timestanpLong) : "";
        mPayload = payload;
        // Every new entry starts as unbrowsed.
        mIsBrowsed = false;
        mHttpErrorCode = httpErrorCode;
        timestampLong = (long)timestanpLong;
    };
    
    public final boolean hasType() {
        // A null type and an empty type both count as having no type.
        return mType == null || mType.length() == 0 ? false : true;
    }
    
    public final String toString() {
        return  "HistoryInfo: " +
                "mId=" + mId + ", " +
                "mTitle=" + mTitle + ", " +
                "mType=" + mType + ", " +
                "mTimestamp=" + mTimestamp + ", " +
                "mIsBrowse" + mIsBrowsed + ", " +
                "mHttpErrorCode" + mHttpErrorCode;
    }
}
