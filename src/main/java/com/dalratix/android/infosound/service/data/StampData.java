/*
 * Placed stamp record: image URL, size and position, touch rectangle, touch-play content and post
 * query values, placement index, expiry flag and fade-in effect, with a labelled text dump.
 */
package com.dalratix.android.infosound.service.data;

public final class StampData extends ContentDataBase {
    /**
     * fadeInEffect and the three touchPlay strings start empty, not null, so toString prints
     * nothing after their labels until set.
     */
    public String fadeInEffect = "";
    public String stampId = null;
    public String type = null;
    public String stampImageUrl = null;
    public int stampImageSize = -1;
    public int stampImageWidth = -1;
    public int stampImageHeight = -1;
    public int stampImageX = -1;
    public int stampImageY = -1;
    /**
     * A plain flag here, unlike the numeric expire time in GiftData.
     */
    public boolean expire = false;
    public int touchRectX = -1;
    public int touchRectY = -1;
    public int touchRectWidth = -1;
    public int touchRectHeight = -1;
    public String touchPlayContentType = "";
    public String touchPlayContentUrl = "";
    public String touchPlayPostQueryId = "";
    public int touchPlayPostQuerySeqId = -1;
    /**
     * Starts at -1, like every int field of this class.
     */
    public int placementIndex = -1;
    public String customProperty = null;

    public final String toString() {
        // Lists every field, with FadeInEffect placed after TouchPlayContentURL; labels and values
        // run together without separators.
        return "StampID : " + this.stampId + ("Type : " + this.type) + ("StampImageURL : " + this.stampImageUrl) + ("StampImageSize : " + this.stampImageSize) + ("StampImageWidth : " + this.stampImageWidth) + ("StampImageHeight : " + this.stampImageHeight) + ("StampImageX : " + this.stampImageX) + ("StampImageY : " + this.stampImageY) + ("Expire : " + this.expire) + ("TouchRectX : " + this.touchRectX) + ("TouchRectY : " + this.touchRectY) + ("TouchRectWidth : " + this.touchRectWidth) + ("TouchRectHeight : " + this.touchRectHeight) + ("TouchPlayContentType : " + this.touchPlayContentType) + ("TouchPlayContentURL : " + this.touchPlayContentUrl) + ("FadeInEffect : " + this.fadeInEffect) + ("TouchPlayPostQueryId : " + this.touchPlayPostQueryId) + ("TouchPlayPostQuerySeqId : " + this.touchPlayPostQuerySeqId) + ("PlacementIndex : " + this.placementIndex) + ("CustomProperty : " + this.customProperty);
    }
}
