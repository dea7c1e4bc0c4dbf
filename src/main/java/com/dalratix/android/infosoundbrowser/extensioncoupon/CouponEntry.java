/*
 * Holds one row of the extensioncoupon table, filled column by column through the setters by
 * ExtensionCouponDao.findCoupon; id and type can be set but are not read back by any getter here.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import java.util.HashSet;

public final class CouponEntry {
    private String id = null;
    /**
     * Until a row sets them, type stays -1, size and expire stay 0, and the strings stay null.
     */
    private int type = -1;
    private String url = null;
    private int size = 0;
    private long expire = 0;
    private String path = null;
    private String pathsd = null;
    private HashSet columnSet = null;

    public final void setId(String id) {
        this.id = id;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final int getSize() {
        return size;
    }
    public final void setSize(int size) {
        this.size = size;
    }

    public final void setExpire(long expire) {
        this.expire = expire;
    }

    public final long getExpire() {
        return expire;
    }

    public final void setPath(String path) {
        this.path = path;
    }
    public final String getPath() {
        return path;
    }

    public final void setPathsd(String pathsd) {
        this.pathsd = pathsd;
    }
    public final String getPathsd() {
        return pathsd;
    }

    public final String getUrl() {
        return url;
    }

    public CouponEntry() {
        // The set is given a capacity equal to the number of table columns, seven.
        columnSet = new HashSet(CouponColumns.COLUMNS.length);
    }
}
