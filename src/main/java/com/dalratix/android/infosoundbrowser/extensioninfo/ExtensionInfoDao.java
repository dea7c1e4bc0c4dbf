/*
 * Stores extension info records in the extensioninfo table of the ExtensionInfo.db database,
 * reached through the one instance that getInstance keeps. onUpgrade drops the table and runs
 * onCreate again, so any upgrade loses the stored entries. findEntry and deleteEntry match rows on
 * both id and type, log exceptions rather than throwing them, and close what they opened before
 * they return.
 */
package com.dalratix.android.infosoundbrowser.extensioninfo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalratix.android.infosoundbrowser.extensions.DatabaseHelper;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

public final class ExtensionInfoDao extends DatabaseHelper {
    private static ExtensionInfoDao instance = null;

    /**
     * Being synchronized, concurrent first calls still create only one instance; the context
     * passed on any later call is ignored.
     */
    public static synchronized ExtensionInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new ExtensionInfoDao(context);
        }
        return instance;
    }

    private ExtensionInfoDao(Context context) {
        super(context, "ExtensionInfo.db");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Only id is NOT NULL and the table has no key, so rows sharing an id and type can
            // coexist; findEntry returns whichever row the cursor yields first.
            db.execSQL(
                    "CREATE TABLE extensioninfo"
                    + " (id TEXT NOT NULL, type NUMERIC, url TEXT, browser_access NUMERIC)");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error("ExtensionInfoDAO", e.toString(), e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int i, int j) {
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS extensioninfo");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error("ExtensionInfoDAO", e.toString(), e);
        } finally {
            db.endTransaction();
        }
        // onCreate starts its own transaction after the drop transaction has ended.
        onCreate(db);
    }

    /**
     * Returns the first row matching both id and type, or null when no row matches or the query
     * throws. The type is bound as its decimal string; for example, 2 becomes "2".
     */
    public final ExtensionInfoEntry findEntry(String id, int type) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(
                    ExtensionInfoColumns.TABLE_NAME
                    , ExtensionInfoColumns.COLUMNS
                    , ExtensionInfoColumns.COL_ID + " = ? AND " + ExtensionInfoColumns.COL_TYPE + " = ?"
                    , new String[] { id, String.valueOf(type) }
                    , null
                    , null
                    , null
                    );

            ExtensionInfoEntry result = null;
            // An empty result makes moveToFirst return false, which leaves result null.
            if (cursor != null && cursor.moveToFirst()) {
                result = new ExtensionInfoEntry();
                result.setId(cursor.getString(cursor.getColumnIndex(ExtensionInfoColumns.COL_ID)));
                result.setType(cursor.getInt(cursor.getColumnIndex(ExtensionInfoColumns.COL_TYPE)));
                result.setUrl(cursor.getString(cursor.getColumnIndex(ExtensionInfoColumns.COL_URL)));
                // Any nonzero stored value counts as true; for example, 1 gives true and 0 gives
                // false.
                result.setBrowserAccess(cursor.getInt(cursor.getColumnIndex(ExtensionInfoColumns.COL_BROWSER)) != 0);
            }

            // Returning here still runs the finally block, so the cursor and database are closed
            // first.
            return result;
        } catch (Exception e) {
            LogUtil.error("ExtensionInfoDAO", e.toString(), e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }

        return null;
    }

    /**
     * Deletes every row matching id and type in one transaction and returns the number removed,
     * which is 0 when nothing matches or the delete throws.
     */
    public final int deleteEntry(String id, int type) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        int result = 0;
        try {
            result = db.delete(ExtensionInfoColumns.TABLE_NAME
                    , ExtensionInfoColumns.COL_ID + " = ? AND " + ExtensionInfoColumns.COL_TYPE + " = ?"
                    , new String[] { id, String.valueOf(type) });
            // The transaction is marked successful only after delete returns, so an exception
            // leaves it to roll back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error("ExtensionInfoDAO", e.toString(), e);
        } finally {
            // The transaction is ended before the database is handed to closeDatabase.
            db.endTransaction();
            closeDatabase(db);
        }

        return result;
    }
}
