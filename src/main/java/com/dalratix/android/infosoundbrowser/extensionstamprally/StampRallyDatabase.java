/*
 * Stores stamp-rally data in a local SQLite database with two tables, stamp and mounter, and turns
 * their rows into StampRallyEntry objects. All access goes through the one shared instance that
 * getInstance returns. Each query method opens the database, reads or deletes rows matching the
 * caller's id and type, then closes the cursor and the database in a finally block. fillRecord is
 * the only mapping from columns to entry fields. getStamp uses it twice: first for the stamp row,
 * then, through loadMounter, for the row of the mounter that the stamp names. Errors are logged
 * and turned into empty, null or zero results instead of being thrown.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalratix.android.infosoundbrowser.extensions.DatabaseHelper;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.util.ArrayList;

public final class StampRallyDatabase extends DatabaseHelper {

    /**
     * Created lazily by getInstance and then kept for the life of the process. It is guarded by
     * the class lock that getInstance synchronizes on.
     */
    private static StampRallyDatabase instance;

    /**
     * Private, so getInstance is the only way to get an instance. The file name passed up is the
     * single database that holds both tables.
     */
    private StampRallyDatabase(Context context) {
        super(context, "ExtensionStampRally.db");
    }

    // Either cursor may be null; a stamp row and a mounter row fill different parts of the entry.
    private static void fillRecord(Cursor cursorStamp, Cursor cursorMounter, StampRallyEntry stampRallyEntry) {
        // The cursor's projection must include every column read in this branch, because
        // getColumnIndex returns -1 for a name that is missing.
        if (cursorStamp != null) {
            stampRallyEntry.setKey(cursorStamp.getString(cursorStamp.getColumnIndex("id")));
            // The type is kept as the entry's stamp id, which the list passes back as the type.
            stampRallyEntry.setStampId(cursorStamp.getInt(cursorStamp.getColumnIndex("type")));
            stampRallyEntry.setStampKey(cursorStamp.getString(cursorStamp.getColumnIndex("stamp_id")));
            // StampElement reads the stamp's title and image URL back through getPath and getPathSd.
            stampRallyEntry.setPath(cursorStamp.getString(cursorStamp.getColumnIndex("title")));
            stampRallyEntry.setPathSd(cursorStamp.getString(cursorStamp.getColumnIndex("url")));
            stampRallyEntry.setSize(cursorStamp.getInt(cursorStamp.getColumnIndex("size")));
            stampRallyEntry.setWidth(cursorStamp.getInt(cursorStamp.getColumnIndex("width")));
            stampRallyEntry.setHeight(cursorStamp.getInt(cursorStamp.getColumnIndex("height")));
            stampRallyEntry.setCoordinateX(cursorStamp.getInt(cursorStamp.getColumnIndex("coordinate_x")));
            stampRallyEntry.setCoordinateY(cursorStamp.getInt(cursorStamp.getColumnIndex("coordinate_y")));
            // completion is stored as a number: any nonzero value reads as completed and 0 as not
            // completed.
            stampRallyEntry.setCompleted(cursorStamp.getInt(cursorStamp.getColumnIndex("completion")) != 0);
            stampRallyEntry.setStampPath(cursorStamp.getString(cursorStamp.getColumnIndex("path")));
            stampRallyEntry.setStampPathSd(cursorStamp.getString(cursorStamp.getColumnIndex("pathsd")));
            stampRallyEntry.setTimestamp(cursorStamp.getLong(cursorStamp.getColumnIndex("last_update")));
            // mounter_id fills both the mounter id and the group name, so a stamp entry carries
            // its group under either getter.
            stampRallyEntry.setMounterId(cursorStamp.getString(cursorStamp.getColumnIndex("mounter_id")));
            stampRallyEntry.setGroupName(cursorStamp.getString(cursorStamp.getColumnIndex("mounter_id")));
        }
        // This branch runs after the stamp branch. So when a mounter row is applied to an entry
        // that already holds a stamp row, as getStamp does through loadMounter, the mounter's
        // type, id and last_update replace the stamp's. For example, a stamp updated at 200 under
        // a mounter updated at 100 ends with timestamp 100.
        if (cursorMounter != null) {
            stampRallyEntry.setStampId(cursorMounter.getInt(cursorMounter.getColumnIndex("type")));
            stampRallyEntry.setMounterId(cursorMounter.getString(cursorMounter.getColumnIndex("id")));
            stampRallyEntry.setTitle(cursorMounter.getString(cursorMounter.getColumnIndex("title")));
            stampRallyEntry.setDescriptionUrl(cursorMounter.getString(cursorMounter.getColumnIndex("description_url")));
            stampRallyEntry.setCompletionUrl(cursorMounter.getString(cursorMounter.getColumnIndex("completion_url")));
            stampRallyEntry.setMounterBgImageUrl(cursorMounter.getString(cursorMounter.getColumnIndex("url")));
            stampRallyEntry.setImageSize(cursorMounter.getInt(cursorMounter.getColumnIndex("size")));
            stampRallyEntry.setCompletionStamps(cursorMounter.getInt(cursorMounter.getColumnIndex("completion_count")));
            stampRallyEntry.setMounterPath(cursorMounter.getString(cursorMounter.getColumnIndex("path")));
            stampRallyEntry.setMounterPathSd(cursorMounter.getString(cursorMounter.getColumnIndex("pathsd")));
            stampRallyEntry.setComposedPath(cursorMounter.getString(cursorMounter.getColumnIndex("composed_path")));
            stampRallyEntry.setComposedPathSd(cursorMounter.getString(cursorMounter.getColumnIndex("composed_path_sd")));
            stampRallyEntry.setTimestamp(cursorMounter.getLong(cursorMounter.getColumnIndex("last_update")));
            // answer_question follows the same rule as completion: nonzero is true.
            stampRallyEntry.setAnswerQuestion(cursorMounter.getInt(cursorMounter.getColumnIndex("answer_question")) != 0);
        }
    }

    /**
     * Builds a new entry, for callers that have no existing entry to fill.
     */
    private static StampRallyEntry readRecord(Cursor cursorStamp, Cursor cursorMounter) {
        StampRallyEntry stampRallyEntry = new StampRallyEntry();
        fillRecord(cursorStamp, cursorMounter, stampRallyEntry);
        return stampRallyEntry;
    }

    /**
     * Only the first caller's Context is kept; later calls return the same instance whatever
     * context they pass. Synchronizing stops two threads from each creating an instance.
     */
    public static synchronized StampRallyDatabase getInstance(Context context) {
        StampRallyDatabase stampRallyDatabase;
        if (instance == null) {
            instance = new StampRallyDatabase(context);
        }
        stampRallyDatabase = instance;
        return stampRallyDatabase;
    }

    /**
     * Looks up one mounter row by id and type, where the writable argument is the type. If
     * defaultValue is given, the row's fields are written into it in place and that same object is
     * returned. With no match or on an error, defaultValue comes back unchanged, so a null default
     * yields null.
     */
    private StampRallyEntry loadMounter(int writable, String groupName, StampRallyEntry defaultValue) {
        StampRallyEntry mounterRecord;
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {

            cursor = db.query("mounter",
                    ContentColumns.columns,
                    "id = ? AND type = ?",
                    new String[]{groupName, String.valueOf(writable)},
                    null,
                    null,
                    null);

            if (cursor != null) {
                // Only the first matching row is used. The table declares no key, so any later
                // rows with the same id and type are ignored.
                if (cursor.moveToFirst()) {
                    if (defaultValue != null) {
                        fillRecord(null, cursor, defaultValue);
                        mounterRecord = defaultValue;
                    } else {
                        mounterRecord = readRecord(null, cursor);
                    }
                    // Returning here still runs the finally block, so the cursor and database are
                    // closed on this path too.
                    return mounterRecord;
                }
            }
        } catch (Exception e) {
            LogUtil.error("ExtensionStampRallyDAO", e.toString(), e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return defaultValue;
    }

    /**
     * Deletes every stamp row with this id and type inside a transaction and returns how many were
     * removed. The transaction is marked successful only after delete returns, so an exception
     * rolls it back and is logged. In that case the result stays 0, the same value as when nothing
     * matched.
     */
    public final int deleteStamp(String stampId, int type) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        int rows = 0;
        try {
            rows = db.delete("stamp",
                    "id = ? AND type = ?",
                    new String[]{stampId, String.valueOf(type)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error("ExtensionStampRallyDAO", e.toString(), e);
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }
        return rows;
    }

    /**
     * Returns every mounter, newest last_update first, each built from the mounter columns only.
     * If an error occurs partway, the rows read so far stay in the list, so the result can be
     * empty or partial but is never null.
     */
    public final ArrayList getMounters() {
        StampRallyEntry mounterRecord;
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<StampRallyEntry> res = new ArrayList<StampRallyEntry>();
        Cursor cursor = null;
        try {
            cursor = db.query("mounter",
                    ContentColumns.columns,
                    null,
                    null,
                    null,
                    null,
                    "last_update DESC");
            // The null check covers a query that returns no cursor; the loop then leaves the list
            // empty.
            while (cursor != null && cursor.moveToNext()) {
                mounterRecord = readRecord(null, cursor);
                res.add(mounterRecord);
            }
        } catch (Exception e) {
            LogUtil.error("ExtensionStampRallyDAO", e.toString(), e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return res;
    }

    /**
     * Lists the stamps of one group (mounter_id) and type, newest first. The entries hold stamp
     * columns only, with no mounter fields filled. This method is package-private, unlike the
     * other readers.
     */
    final ArrayList getStamps(int writable, String groupId) {
        StampRallyEntry stampRallyEntry;
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<StampRallyEntry> res = new ArrayList<StampRallyEntry>();
        try {
            cursor = db.query("stamp",
                    MounterColumns.columns,
                    "mounter_id = ? AND type = ?",
                    new String[]{groupId, String.valueOf(writable)},
                    null,
                    null,
                    "last_update DESC");
            while (cursor != null && cursor.moveToNext()) {
                stampRallyEntry = readRecord(cursor, null);
                res.add(stampRallyEntry);
            }
        } catch (Exception e) {
            LogUtil.error("ExtensionStampRallyDAO", e.toString(), e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return res;
    }

    /**
     * Reads the first stamp with this id and type, then merges in its mounter's fields. Each
     * lookup opens and closes the database separately, and the second starts only after the first
     * has closed its cursor.
     */
    public final StampRallyEntry getStamp(String stampId, int type) {
        StampRallyEntry stampRallyEntry = null;
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            cursor = db.query("stamp",
                    MounterColumns.columns,
                    "id = ? AND type = ?",
                    new String[]{stampId, String.valueOf(type)},
                    null,
                    null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    stampRallyEntry = readRecord(cursor, null);
                }
            }
        } catch (Exception e) {
            LogUtil.error("ExtensionStampRallyDAO", e.toString(), e);
            // Makes any error return null and skips the mounter lookup below.
            stampRallyEntry = null;
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        // The mounter is looked up under the same type as the stamp. If none is found, the
        // stamp-only entry is returned as it is.
        if (stampRallyEntry != null) {
            stampRallyEntry = loadMounter(type, stampRallyEntry.getMounterId(), stampRallyEntry);
        }
        return stampRallyEntry;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Both tables are created in one transaction, so if either statement fails neither table
        // is kept and the error is only logged. Neither table declares a key, so repeated ids are
        // allowed.
        db.beginTransaction();
        try {
            // These column names must match the ones fillRecord reads for each table.
            db.execSQL("CREATE TABLE stamp (id TEXT NOT NULL, type NUMERIC, stamp_id TEXT, title TEXT, url TEXT, size NUMERIC, width NUMERIC, height NUMERIC, coordinate_x NUMERIC, coordinate_y NUMERIC, completion NUMERIC, path TEXT, pathsd TEXT, last_update NUMERIC, mounter_id TEXT)");
            db.execSQL("CREATE TABLE mounter (type NUMERIC, id TEXT NOT NULL, title TEXT, description_url TEXT, completion_url TEXT, url TEXT, size NUMERIC, completion_count NUMERIC, path TEXT, pathsd TEXT, composed_path TEXT, composed_path_sd TEXT, last_update NUMERIC, answer_question NUMERIC)");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error("ExtensionStampRallyDAO", e.toString(), e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops both tables whatever the old and new version numbers are, so an upgrade discards
        // every stored stamp and mounter.
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS stamp");
            db.execSQL("DROP TABLE IF EXISTS mounter");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error("ExtensionStampRallyDAO", e.toString(), e);
        } finally {
            db.endTransaction();
        }
        // Runs after the drop transaction has ended, so onCreate opens its own transaction to
        // rebuild the empty tables.
        onCreate(db);
    }
}
