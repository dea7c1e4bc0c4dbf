/*
 * Mutable record for one history entry. It holds an id, title, type, raw and formatted timestamp,
 * an HTTP error code and an opaque payload, and its status always starts false.
 */
package com.dalratix.android.infosoundbrowser;

import com.dalratix.android.infosoundbrowser.utility.MediaUtil;

public final class HistoryInfo {
    public int historyId = -1;
    public String title = null;
    public String type = null;
    public String timestampText = null;
    public Object payload = null;
    public boolean status = false;
    public int mHttpErrorCode = 0;
    public long timestamp = 0;
    
    public HistoryInfo(int id, String title, String type,
                       long timestanpLong, int httpErrorCode, Object payload) {
        historyId = id;
        this.title = title;
        this.type = type;
        // A timestamp of 0 or less gives an empty display string. The raw value is still kept in
        // timestamp.
        timestampText = (long)timestanpLong > 0 ? MediaUtil.formatDateTime(timestanpLong) : "";
        this.payload = payload;
        status = false;
        mHttpErrorCode = httpErrorCode;
        timestamp = (long)timestanpLong;
    };
    
    /**
     * An entry counts as resolved only when type is both non-null and non-empty.
     */
    public final boolean isResolved() {
        return type == null || type.length() == 0 ? false : true;
    }
    
    /**
     * Builds a one-line debug string. It shows the formatted timestamp text rather than the raw
     * value, and prints status under the mIsBrowse label.
     */
    public final String toString() {
        return  "HistoryInfo: " +
                "mId=" + historyId + ", " +
                "mTitle=" + title + ", " +
                "mType=" + type + ", " +
                "mTimestamp=" + timestampText + ", " +
                "mIsBrowse" + status + ", " +
                "mHttpErrorCode" + mHttpErrorCode;
    }
}
