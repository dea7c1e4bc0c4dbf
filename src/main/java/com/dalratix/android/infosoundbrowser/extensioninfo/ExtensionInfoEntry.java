/*
 * Holds one extensioninfo row, filled through the setters by ExtensionInfoDao.findEntry; only id
 * and url can be read back.
 */
package com.dalratix.android.infosoundbrowser.extensioninfo;

import java.util.HashSet;

public final class ExtensionInfoEntry {

    private String id = null;
    /**
     * Until a row sets them, type stays -1, browserAccess stays false and the strings stay null.
     */
    private int type = -1;
    private String url = null;
    private boolean browserAccess = false;
    private HashSet columnSet = null;

    public final String getId() {
        return id;
    }
    public final void setId(String id) {
        this.id = id;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final void setBrowserAccess(boolean browserAccess) {
        this.browserAccess = browserAccess;
    }

    public ExtensionInfoEntry() {
        // The set is given a capacity equal to the number of table columns, four.
        columnSet = new HashSet(ExtensionInfoColumns.COLUMNS.length);
    }
}
