/*
 * Display-ready summary of a stamp rally built from a history item, optionally overlaid with a
 * StampRallyEntry. Text fields default to empty strings and numbers to 0, with id -1, so consumers
 * get non-null strings even when the payload lacks values. The one-argument constructor reads the
 * mounter element of a StampMessage payload. The three-argument one runs it first, then replaces
 * id with the group number and copies entry values on top.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailMounterElement;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampMessage;
import com.dalratix.android.infosoundbrowser.HistoryInfo;

public final class StampRallyInfo {
    public String bgImageUrl;
    public int completionImageSize;
    public String completionImageUrl;
    public int completionImageX;
    public int completionImageY;
    public int completionStamps;
    public String completionUrl;
    public String date;
    public String descriptionUrl;
    public boolean exportable;
    public int id;
    public int imageSize;
    public String title;

    public StampRallyInfo(HistoryInfo item) {
        this.id = -1;
        this.title = "";
        this.date = "";
        this.descriptionUrl = "";
        this.completionUrl = "";
        this.bgImageUrl = "";
        this.imageSize = 0;
        this.completionStamps = 0;
        this.exportable = false;
        this.completionImageUrl = "";
        this.completionImageSize = 0;
        this.completionImageX = 0;
        this.completionImageY = 0;
        // A null timestamp text keeps the empty date.
        if (item.timestampText != null) {
            this.date = item.timestampText;
        }
        // equals is called on type, so the item must have a non-null type; items of other types
        // keep every default except date.
        if (item.type.equals("StampMessage")) {
            ContentInfoDetailStampMessage csm = (ContentInfoDetailStampMessage) item.payload;
            if (csm != null && csm.getMounterElement() != null) {
                // id becomes the mounter element id, the same key ImageCacheDatabase uses for the
                // mounter thumbnail.
                this.id = csm.getMounterElement().getId();
                if (csm.getMounterElement().getTitle() != null) {
                    this.title = csm.getMounterElement().getTitle();
                }
                ContentInfoDetailMounterElement mounter = (ContentInfoDetailMounterElement) csm.getMounterElement().getContentInfoDetail();
                if (mounter != null) {
                    if (mounter.getDescriptionURL() != null) {
                        this.descriptionUrl = mounter.getDescriptionURL();
                    }
                    if (mounter.getCompletionURL() != null) {
                        this.completionUrl = mounter.getCompletionURL();
                    }
                    if (mounter.getMounterBGImageURL() != null) {
                        this.bgImageUrl = mounter.getMounterBGImageURL();
                    }
                    // Numeric and boolean values are copied as given; only the text fields are
                    // guarded against null.
                    this.imageSize = mounter.getMounterImageSize();
                    this.completionStamps = mounter.getCompletionStamps();
                    this.exportable = mounter.getMounterImageExportable();
                    if (mounter.getCompletionImageURL() != null) {
                        this.completionImageUrl = mounter.getCompletionImageURL();
                    }
                    this.completionImageSize = mounter.getCompletionImageSize();
                    this.completionImageX = mounter.getCompletionImageX();
                    this.completionImageY = mounter.getCompletionImageY();
                }
            }
        }
    }

    /**
     * Entry text replaces payload text only when non-null, but imageSize and completionStamps are
     * always taken from the entry; an entry whose imageSize was never set gives -1 even if the
     * payload said 300. Completion image fields and exportable come only from the payload.
     */
    public StampRallyInfo(int groupNum, HistoryInfo info, StampRallyEntry entry) {
        this(info);
        this.id = groupNum;
        if (entry.getTitle() != null) {
            this.title = entry.getTitle();
        }
        if (entry.getDescriptionUrl() != null) {
            this.descriptionUrl = entry.getDescriptionUrl();
        }
        if (entry.getCompletionUrl() != null) {
            this.completionUrl = entry.getCompletionUrl();
        }
        if (entry.getMounterBgImageUrl() != null) {
            this.bgImageUrl = entry.getMounterBgImageUrl();
        }
        this.imageSize = entry.getImageSize();
        this.completionStamps = entry.getCompletionStamps();
    }
}
