/*
 * Stamp mounter record: background and completion image URLs, sizes and positions, page
 * dimensions, completion stamp count, retrieve rate and a placement list, with a labelled text
 * dump.
 */
package com.dalratix.android.infosound.service.data;

import java.util.List;

public final class MounterStampData extends ContentDataBase {
    /**
     * Numeric fields start at -1 and strings at null, so toString shows -1 and null for anything
     * never assigned.
     */
    public int completionImageSize = -1;
    public int completionImageX = -1;
    public int completionImageY = -1;
    public int completionStamps = -1;
    public String descriptionUrl = null;
    public int mounterImageSize = -1;
    public boolean mounterImageExportable = false;
    public String stampId = null;
    public String type = null;
    public String completionUrl = null;
    public String mounterBgImageUrl = null;
    public String completionImageUrl = null;
    public int retrieveRate = -1;
    public int mounterPageWidth = -1;
    public int mounterPageHeight = -1;
    /**
     * Raw List with no element type; toString prints it through the list's own toString, or as
     * null.
     */
    public List placementList = null;
    public String customProperty = null;

    public final String toString() {
        // Every field appears, joined with no separator between a value and the next label.
        return "StampID : " + this.stampId + ("Type : " + this.type) + ("DescriptionURL : " + this.descriptionUrl) + ("CompletionURL : " + this.completionUrl) + ("MounterBGImageURL : " + this.mounterBgImageUrl) + ("MounterImageSize : " + this.mounterImageSize) + ("CompletionStamps : " + this.completionStamps) + ("MounterImageExportable : " + this.mounterImageExportable) + ("CompletionImageURL : " + this.completionImageUrl) + ("CompletionImageSize : " + this.completionImageSize) + ("CompletionImageX : " + this.completionImageX) + ("CompletionImageY : " + this.completionImageY) + ("RetrieveRate : " + this.retrieveRate) + ("MounterPageWidth : " + this.mounterPageWidth) + ("MounterPageHeight : " + this.mounterPageHeight) + ("PlacementList : " + this.placementList) + ("CustomProperty : " + this.customProperty);
    }
}
