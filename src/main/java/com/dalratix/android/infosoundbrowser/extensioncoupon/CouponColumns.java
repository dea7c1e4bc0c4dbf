/*
 * Names the extensioncoupon SQLite table and its seven columns, which ExtensionCouponDao uses in
 * its schema, queries and cursor lookups.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

public interface CouponColumns {
    public static final String TABLE_NAME = "extensioncoupon";
    public static final String COL_ID     = "id";
    public static final String COL_TYPE   = "type";
    public static final String COL_URL    = "url";
    public static final String COL_SIZE   = "size";
    public static final String COL_EXPIRE = "expire";
    public static final String COL_PATH   = "path";
    public static final String COL_PATHSD = "pathsd";

    /**
     * ExtensionCouponDao.findCoupon uses this array as its query projection, and CouponEntry sizes
     * its column set from its length.
     */
    public static final String[] COLUMNS = {
        COL_ID,
        COL_TYPE,
        COL_URL,
        COL_SIZE,
        COL_EXPIRE,
        COL_PATH,
        COL_PATHSD,
    };
}
