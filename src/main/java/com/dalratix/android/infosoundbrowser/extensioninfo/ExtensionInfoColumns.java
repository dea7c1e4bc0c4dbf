/*
 * Names the extensioninfo table and its four columns; browser_access holds a number that
 * ExtensionInfoDao.findEntry reads back as a boolean.
 */
package com.dalratix.android.infosoundbrowser.extensioninfo;

public interface ExtensionInfoColumns {
    public static final String TABLE_NAME   = "extensioninfo";
        public static final String COL_ID   = "id";
        public static final String COL_TYPE = "type";
        public static final String COL_URL  = "url";
        public static final String COL_BROWSER = "browser_access";

    public static final String[] COLUMNS = {
        COL_ID,
        COL_TYPE,
        COL_URL,
        COL_BROWSER,
    };
}
