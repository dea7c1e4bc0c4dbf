/*
 * Holds the data for one stamp, filled from a history entry and optionally overridden by a stamp
 * rally database record. Every field starts at a default: -1 for ids, empty strings, zero for
 * numbers and false. A default is replaced only when the source supplies a value, so the string
 * fields never hold null. The first constructor reads a StampMessage payload. The second
 * constructor runs the first and then lets the entry's path, SD path, size, position and
 * completion take precedence.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampElement;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampMessage;
import com.dalratix.android.infosoundbrowser.HistoryInfo;

public final class StampElement {

    private final String typeName = "StampElement";
    public int stampId = -1;
    public String title = "";
    public String contentPath = "";
    public String imageUrl = "";
    public int imageSize = 0;
    public int imageWidth = 0;
    public int imageHeight = 0;
    public int imageX = 0;
    public int imageY = 0;
    public boolean completed = false;
    public int touchRectX = 0;
    public int touchRectY = 0;
    public int touchRectWidth = 0;
    public int touchRectHeight = 0;
    public String touchPlayContentType = "";
    public String touchPlayContentUrl = "";
    public int touchPlayPostQueryId = -1;

    public StampElement(final HistoryInfo historyInfo) {

        stampId = historyInfo.historyId;

        // A null timestampText leaves contentPath as the empty string.
        if (historyInfo.timestampText != null) {
            contentPath = historyInfo.timestampText;
        }

        // Entries that are not StampMessage keep only stampId and contentPath; every other field
        // stays at its default.
        if (historyInfo.type.equals("StampMessage")) {
            final ContentInfoDetailStampMessage stampMessage = (ContentInfoDetailStampMessage) historyInfo.payload;
            if (stampMessage != null && stampMessage.getStampElement() != null) {
                // STAMPELEMENT
                if (stampMessage.getStampElement().getTitle() != null) {
                    title = stampMessage.getStampElement().getTitle();
                }
                // ContentInfoDetail
                ContentInfoDetailStampElement contentInfoDetail;
                contentInfoDetail = (ContentInfoDetailStampElement) stampMessage.getStampElement()
                        .getContentInfoDetail();
                if (contentInfoDetail != null) {
                    if (contentInfoDetail.getStampImageURL() != null) {
                        imageUrl = contentInfoDetail.getStampImageURL();
                    }

                    // The numeric fields and completion are copied whenever a detail object
                    // exists, so zeros from the payload overwrite the defaults as well.
                    imageSize = contentInfoDetail.getStampImageSize();
                    imageWidth = contentInfoDetail.getStampImageWidth();
                    imageHeight = contentInfoDetail.getStampImageHeight();
                    imageX = contentInfoDetail.getStampImageX();
                    imageY = contentInfoDetail.getStampImageY();

                    completed = contentInfoDetail.getCompletion();

                    touchRectX = contentInfoDetail.getTouchRectX();
                    touchRectY = contentInfoDetail.getTouchRectY();
                    touchRectWidth = contentInfoDetail.getTouchRectWidth();
                    touchRectHeight = contentInfoDetail.getTouchRectHeight();

                    if (contentInfoDetail.getTouchPlayContentType() != null) {
                        touchPlayContentType = contentInfoDetail.getTouchPlayContentType();
                    }
                    if (contentInfoDetail.getTouchPlayContentURL() != null) {
                        touchPlayContentUrl = contentInfoDetail.getTouchPlayContentURL();
                    }

                    touchPlayPostQueryId = contentInfoDetail.getTouchPlayPostQueryId();
                }
            }
        }
    }

    /**
     * Runs the history-based constructor first, so stampId and contentPath still come from the
     * history entry. title is then taken from the entry's path, and imageUrl from getPathSd()
     * rather than from the payload URL.
     */
    public StampElement(final HistoryInfo historyInfo, final StampRallyEntry entry) {
        this(historyInfo);

        if (entry.getPath() != null) {
            this.title = entry.getPath();
        }
        if (entry.getPathSd() != null) {
            this.imageUrl = entry.getPathSd();
        }
        // Size, position and completion always come from the entry, even when its values are zero.
        this.imageSize = entry.getSize();
        this.imageWidth = entry.getWidth();
        this.imageHeight = entry.getHeight();
        this.imageX = entry.getCoordinateX();
        this.imageY = entry.getCoordinateY();
        this.completed = entry.isCompleted();
    }
}
