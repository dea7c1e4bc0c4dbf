/*
 * Stores coupon records in the extensioncoupon table of the ExtensionCoupon.db database, reached
 * through the one instance that getInstance keeps. onUpgrade drops the table and runs onCreate
 * again, so any upgrade discards the stored coupons. findCoupon and deleteCoupon match rows on
 * both id and type, log exceptions instead of throwing them, and close what they opened before
 * they return.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalratix.android.infosoundbrowser.extensions.DatabaseHelper;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

public final class ExtensionCouponDao extends DatabaseHelper {
    private static ExtensionCouponDao instance = null;

    /**
     * Being synchronized, concurrent first calls still create only one instance; the context
     * passed on any later call is ignored.
     */
    public static synchronized ExtensionCouponDao getInstance(Context context) {
        if (instance == null) {
            instance = new ExtensionCouponDao(context);
        }
        return instance;
    }

    private ExtensionCouponDao(Context context) {
        super(context, "ExtensionCoupon.db");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Only id is NOT NULL and the table has no key, so several rows may share an id and
            // type; findCoupon then returns whichever row the cursor yields first.
            db.execSQL(
                    "CREATE TABLE extensioncoupon"
                    + " (id TEXT NOT NULL, type NUMERIC, url TEXT, size NUMERIC, expire NUMERIC, path TEXT, pathsd TEXT)");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error("ExtensionCouponDAO", e.toString(), e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int i, int j) {
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS extensioncoupon");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error("ExtensionCouponDAO", e.toString(), e);
        } finally {
            db.endTransaction();
        }
        // onCreate runs after the drop transaction has ended, in a transaction of its own.
        onCreate(db);
    }

    /**
     * Returns the first row matching both id and type, or null when no row matches or the query
     * throws. The type is bound as its decimal string; for example, 3 becomes "3".
     */
    public final CouponEntry findCoupon(String id, int type) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.query(
                    CouponColumns.TABLE_NAME
                    , CouponColumns.COLUMNS
                    , CouponColumns.COL_ID + " = ? AND " + CouponColumns.COL_TYPE + " = ?"
                    , new String[] { id, String.valueOf(type) }
                    , null
                    , null
                    , null
                    );

            CouponEntry result = null;
            // An empty result makes moveToFirst return false, which leaves result null.
            if (cursor != null && cursor.moveToFirst()) {
                result = new CouponEntry();
                // Each column is looked up by name, so the order of COLUMNS has no effect on which
                // value goes to which setter.
                result.setId(cursor.getString(cursor.getColumnIndex(CouponColumns.COL_ID)));
                result.setType(cursor.getInt(cursor.getColumnIndex(CouponColumns.COL_TYPE)));
                result.setUrl(cursor.getString(cursor.getColumnIndex(CouponColumns.COL_URL)));
                result.setSize(cursor.getInt(cursor.getColumnIndex(CouponColumns.COL_SIZE)));
                result.setExpire(cursor.getLong(cursor.getColumnIndex(CouponColumns.COL_EXPIRE)));
                result.setPath(cursor.getString(cursor.getColumnIndex(CouponColumns.COL_PATH)));
                result.setPathsd(cursor.getString(cursor.getColumnIndex(CouponColumns.COL_PATHSD)));
            }

            // Returning here still runs the finally block, so the cursor and database are closed
            // before the caller gets the entry.
            return result;
        } catch (Exception e) {
            LogUtil.error("ExtensionCouponDAO", e.toString(), e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return null;
    }

    /**
     * Deletes every row matching id and type in one transaction and returns how many were removed;
     * the result is 0 when none match or when the delete throws.
     */
    public final int deleteCoupon(String id, int type) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        int result = 0;
        try {
            result = db.delete(CouponColumns.TABLE_NAME
                    , CouponColumns.COL_ID + " = ? AND " + CouponColumns.COL_TYPE + " = ?"
                    , new String[] { id, String.valueOf(type) });
            // The transaction is marked successful only after delete returns, so an exception
            // leaves it to roll back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error("ExtensionCouponDAO", e.toString(), e);
        } finally {
            // The transaction is ended before the database is handed to closeDatabase.
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }
}
