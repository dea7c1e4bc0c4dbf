/*
 * Persists extension content records in an SQLite database with two tables, both keyed by the pair
 * of id and request type: content_info holds the URL, access flags and properties, and
 * ext_broadcasters holds broadcaster association numbers. Callers use the single process-wide
 * instance from getInstance. Saves look the pair up first, so an existing row is updated rather
 * than duplicated. One cached SQLiteDatabase handle serves every read and write, and openWritable
 * swaps it for a writable one when it was opened read-only. The URL column passes through
 * CryptUtil on the way in and out, and onUpgrade walks older schemas forward one version at a time
 * up to version 4.
 */
package com.dalratix.android.infosound.service.content.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalratix.android.infosound.service.data.AssociationData;
import com.dalratix.android.infosound.service.data.ContentRequest;
import com.dalratix.android.infosound.service.data.ExtensionInfo;
import com.dalratix.android.infosound.service.utility.CryptUtil;

import java.text.MessageFormat;
import java.util.List;

public final class ContentInfoDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Infosound.content.info.db";
    private static final String EXT_BROADCASTERS_TABLE_NAME = "ext_broadcasters";
    private static final int INT_ONE = 1;
    private static final int INT_TWO = 2;
    private static final int INT_ZERO = 0;
    private static final String LOG_TAG = "DatabasemContentInfoData";
    /**
     * MessageFormat replaces {0} with the table name. The column list must match the names that
     * saveContentInfo writes and loadContentInfo reads, and the seven columns rebuilt by the
     * version 3 upgrade step plus request_type.
     */
    private static final String TABLE_CREATE = "CREATE TABLE {0} (id TEXT, type TEXT, url BLOB, browser_access INTEGER, urlexportable INTEGER, extension_type TEXT, custom_property TEXT, request_type INTEGER)";
    private static final String TABLE_CREATE_BROADCASTER = "CREATE TABLE {0} ( id TEXT, association_id INTEGER, station_channel_id INTEGER, reserved INTEGER, enable_history INTEGER, request_type INTEGER)";
    private static final String TABLE_DROP = "DROP TABLE IF EXISTS {0}";
    /**
     * When this number is raised, SQLiteOpenHelper calls onUpgrade with the stored version.
     * onUpgrade needs a step that reaches the new number, otherwise it drops content_info and
     * recreates the tables.
     */
    private static final int VERSION = 4;
    private static ContentInfoDatabase instance = null;
    /**
     * Kept for the CryptUtil calls and for reaching ContentDatabase while upgrading.
     */
    private Context m_context = null;
    /**
     * Cached handle shared by every read and write. The open helpers below replace it whenever it
     * is null or closed.
     */
    private SQLiteDatabase m_database = null;

    private ContentInfoDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.m_context = context;
    }

    /**
     * Reuses the cached handle whenever it is still open, even if it is writable. It only asks the
     * helper for a readable database when there is no handle or the handle is closed.
     */
    private SQLiteDatabase openReadable() {
        if (this.m_database == null || !this.m_database.isOpen()) {
            this.m_database = getReadableDatabase();
        }
        return this.m_database;
    }

    /**
     * A cached read-only handle is closed and replaced, so callers always get a handle they can
     * write through. An open writable handle is returned as is.
     */
    private SQLiteDatabase openWritable() {
        if (this.m_database == null || !this.m_database.isOpen()) {
            this.m_database = getWritableDatabase();
        } else if (this.m_database.isReadOnly()) {
            this.m_database.close();
            this.m_database = getWritableDatabase();
        }
        return this.m_database;
    }

    /**
     * The context from the first call is kept for the life of the process, and later calls return
     * the same object whatever context they pass. The method lock and the inner block both lock
     * the same class object.
     */
    public static synchronized ContentInfoDatabase getInstance(Context context) {
        ContentInfoDatabase contentInfoDatabase;
        synchronized (ContentInfoDatabase.class) {
            if (instance == null) {
                instance = new ContentInfoDatabase(context);
            }
            contentInfoDatabase = instance;
        }
        return contentInfoDatabase;
    }

    /**
     * Writes the content info part first through saveContentInfo and only touches ext_broadcasters
     * when that call returned 1, so a failed content insert leaves no broadcaster row behind. The
     * broadcaster row is updated when one matches id and request type, otherwise it is inserted.
     * Returns 1 on success and -100 when either insert fails. In the second case the content info
     * row has already been saved.
     */
    public final int saveBroadcaster(AssociationData entry) {
        int result = saveContentInfo(entry);
        if (result == INT_ONE) {
            ContentValues values = new ContentValues();
            values.put("id", entry.id);
            values.put("association_id", Integer.valueOf(entry.associationId));
            values.put("station_channel_id", Integer.valueOf(entry.stationChannelId));
            values.put("reserved", Integer.valueOf(entry.reserved));
            values.put("enable_history", Boolean.valueOf(entry.enableHistory));
            values.put("request_type", Integer.valueOf(entry.requestType));
            SQLiteDatabase database = openWritable();
            int count = database.update(EXT_BROADCASTERS_TABLE_NAME, values, "id = ? AND request_type = ?", new String[]{entry.id, String.valueOf(entry.requestType)});
            // update returns the number of rows changed, so zero means no broadcaster row for this
            // pair exists yet.
            if (count <= 0) {
                long insertId = database.insert(EXT_BROADCASTERS_TABLE_NAME, null, values);
                if (insertId < 0) {
                    return -100;
                }
                return result;
            }
            return result;
        }
        return result;
    }

    /**
     * Upsert keyed on id and request type: the existing row is looked up with loadContentInfo,
     * then updated or inserted. Returns 1, or -100 when insert reports a row id below zero. The
     * update result is not checked, so an update that changes nothing still yields 1.
     */
    public final int saveContentInfo(ExtensionInfo entry) {
        int result = INT_ONE;
        ContentValues values = new ContentValues();
        values.put("id", entry.id);
        values.put("type", entry.type);
        // The URL is stored as the blob from CryptUtil.encryptDeviceString and is read back only
        // through decryptDeviceString with the same context.
        values.put("url", CryptUtil.encryptDeviceString(this.m_context, entry.extensionUrl));
        // ContentValues stores a Boolean as 1 or 0, which matches the test against 1 when the row
        // is read back.
        values.put("browser_access", Boolean.valueOf(entry.isAccess));
        values.put("urlexportable", Boolean.valueOf(entry.urlExportable));
        values.put("extension_type", entry.extensionType);
        values.put("custom_property", entry.customProperty);
        values.put("request_type", Integer.valueOf(entry.requestType));
        // The lookup runs before openWritable. If the lookup left the shared handle open
        // read-only, openWritable then closes and reopens it.
        ExtensionInfo infoEntry = loadContentInfo(entry.id, entry.requestType);
        SQLiteDatabase database = openWritable();
        if (infoEntry != null) {
            database.update("content_info", values, "id = ? AND request_type = ?", new String[]{entry.id, String.valueOf(entry.requestType)});
            return result;
        }
        long insertId = database.insert("content_info", null, values);
        if (insertId < 0) {
            return -100;
        }
        return result;
    }

    /**
     * With a non-empty id, the query is narrowed to that id and request type. With a null or empty
     * id it runs over the whole table, requestType is ignored, and the result is whichever row the
     * query returns first. Only the first matching row is read, and null is returned when nothing
     * matches.
     */
    public final ExtensionInfo loadContentInfo(String id, int requestType) {
        String sql = "select * from content_info";
        String[] selectionArgs = null;
        if (id != null && id.length() > INT_ZERO) {
            sql = new StringBuilder(String.valueOf(sql)).append(" where id = ? AND request_type = ?").toString();
            selectionArgs = new String[]{id, String.valueOf(requestType)};
        }
        SQLiteDatabase db = openReadable();
        Cursor c = db.rawQuery(sql, selectionArgs);
        if (c.getCount() > 0) {
            ExtensionInfo infoEntry = new ExtensionInfo();
            c.moveToFirst();
            infoEntry.id = c.getString(c.getColumnIndex("id"));
            infoEntry.type = c.getString(c.getColumnIndex("type"));
            infoEntry.extensionUrl = CryptUtil.decryptDeviceString(this.m_context, c.getBlob(c.getColumnIndex("url")));
            boolean isAccess = false;
            // Any stored value other than 1 counts as false.
            if (c.getInt(c.getColumnIndex("browser_access")) == INT_ONE) {
                isAccess = true;
            }
            infoEntry.isAccess = isAccess;
            infoEntry.urlExportable = c.getInt(c.getColumnIndex("urlexportable")) == INT_ONE;
            infoEntry.extensionType = c.getString(c.getColumnIndex("extension_type"));
            infoEntry.customProperty = c.getString(c.getColumnIndex("custom_property"));
            infoEntry.requestType = c.getInt(c.getColumnIndex("request_type"));
            // The cursor is closed on both exits before returning.
            closeCursor(c);
            return infoEntry;
        }
        closeCursor(c);
        return null;
    }

    /**
     * Reads the first matching ext_broadcasters row, then copies in the type, URL and property
     * fields from content_info for the same pair. Returns null when either table lacks the row, so
     * callers never get a half-filled entry. As in loadContentInfo, a null or empty id reads the
     * first row of the table.
     */
    public final AssociationData loadBroadcaster(String id, int requestType) {
        String sql = "select * from ext_broadcasters";
        String[] selectionArgs = null;
        if (id != null && id.length() > INT_ZERO) {
            sql = new StringBuilder(String.valueOf(sql)).append(" where id = ? AND request_type = ?").toString();
            selectionArgs = new String[]{id, String.valueOf(requestType)};
        }
        SQLiteDatabase db = openReadable();
        Cursor c = db.rawQuery(sql, selectionArgs);
        if (c.getCount() > 0) {
            AssociationData entry = new AssociationData();
            c.moveToFirst();
            entry.id = c.getString(c.getColumnIndex("id"));
            entry.associationId = c.getInt(c.getColumnIndex("association_id"));
            entry.stationChannelId = c.getInt(c.getColumnIndex("station_channel_id"));
            entry.reserved = c.getInt(c.getColumnIndex("reserved"));
            entry.enableHistory = c.getInt(c.getColumnIndex("enable_history")) == INT_ONE;
            entry.requestType = c.getInt(c.getColumnIndex("request_type"));
            // Closed here, before the nested lookup, since nothing more is read from this cursor.
            closeCursor(c);
            // Broadcaster rows are only valid together with their content info row
            ExtensionInfo infoEntry = loadContentInfo(entry.id, entry.requestType);
            if (infoEntry != null) {
                entry.type = infoEntry.type;
                entry.extensionUrl = infoEntry.extensionUrl;
                entry.isAccess = infoEntry.isAccess;
                entry.urlExportable = infoEntry.urlExportable;
                entry.extensionType = infoEntry.extensionType;
                entry.customProperty = infoEntry.customProperty;
                return entry;
            }
            return null;
        }
        closeCursor(c);
        return null;
    }

    /**
     * Removes the pair from both tables. A missing row in either table is not an error: delete
     * just reports zero rows.
     */
    public final void deleteContent(String id, int requestType) {
        SQLiteDatabase database = openWritable();
        database.delete("content_info", "id = ? AND request_type = ?", new String[]{id, String.valueOf(requestType)});
        database.delete(EXT_BROADCASTERS_TABLE_NAME, "id = ? AND request_type = ?", new String[]{id, String.valueOf(requestType)});
    }

    private static void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    /**
     * Creates both tables at the current schema. On failure the error is only logged,
     * setTransactionSuccessful is skipped, and endTransaction rolls the schema changes back.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(getTableCreateQuery("content_info"));
            db.execSQL(getTableCreateBroadcasterQuery(EXT_BROADCASTERS_TABLE_NAME));
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.toString(), ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The steps are chained, and each block raises currentVersion so the next one runs. For
     * example, oldVersion 2 with newVersion 4 runs the 2-to-3 step, then the 3-to-4 step, ends at
     * 4 and skips the final drop. A start version with no step here, or a newVersion other than 4,
     * leaves currentVersion unequal to newVersion, so content_info is dropped and onCreate runs.
     * Each step has its own transaction, and a failing step is logged and rolled back while
     * currentVersion still advances.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int currentVersion = oldVersion;
        if (currentVersion == INT_ONE) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE content_info ADD urlexportable INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE content_info ADD extension_type TEXT;");
                // This broadcaster table has no request_type column; the 3-to-4 step adds it.
                db.execSQL("CREATE TABLE ext_broadcasters ( id TEXT, association_id INTEGER, station_channel_id INTEGER, reserved INTEGER, enable_history INTEGER)");
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(LOG_TAG, ex.toString(), ex);
            } finally {
                db.endTransaction();
            }
            currentVersion = INT_TWO;
        }
        if (currentVersion == INT_TWO) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE content_info ADD custom_property TEXT;");
                db.setTransactionSuccessful();
            } catch (Exception ex2) {
                Log.e(LOG_TAG, ex2.toString(), ex2);
            } finally {
                db.endTransaction();
            }
            currentVersion = 3;
        }
        if (currentVersion == 3) {
            db.beginTransaction();
            try {
                // content_info is rebuilt by copying the seven named columns into temp, dropping
                // the original and renaming temp. The table therefore holds exactly these columns
                // before request_type is appended.
                db.execSQL("CREATE TABLE temp (id TEXT, type TEXT, url BLOB, browser_access INTEGER, urlexportable INTEGER, extension_type TEXT, custom_property TEXT)");
                db.execSQL("INSERT INTO temp (id, type, url, browser_access, urlexportable, extension_type, custom_property) SELECT id, type, url, browser_access, urlexportable, extension_type, custom_property FROM content_info");
                db.execSQL("DROP TABLE content_info");
                db.execSQL("ALTER TABLE temp RENAME TO content_info");
                // Existing rows in both tables get -1 in the new column until the backfill below
                // sets a real request type.
                db.execSQL("ALTER TABLE content_info ADD request_type INTEGER DEFAULT -1;");
                db.execSQL("ALTER TABLE ext_broadcasters ADD request_type INTEGER DEFAULT -1;");
                db.setTransactionSuccessful();
            } catch (Exception ex3) {
                Log.e(LOG_TAG, ex3.toString(), ex3);
            } finally {
                db.endTransaction();
            }
            // Fill the new request_type column from the stored content requests
            ContentDatabase contentDataAccessor = ContentDatabase.getInstance(this.m_context);
            String contentDetailType = "URLMessage";
            // Only requests with detail type URLMessage are used. Rows are matched by id alone,
            // because every row still holds -1 here. Rows whose id has no such request keep -1.
            List<ContentRequest> requestList = contentDataAccessor.getByDetailType(contentDetailType);
            db.beginTransaction();
            try {
                for (ContentRequest contentRequest : requestList) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("request_type", Integer.valueOf(contentRequest.mediaType));
                    // If several requests share a content key, the last one in the list sets
                    // request_type in both tables.
                    int result = db.update("content_info", contentValues, "id = ?", new String[]{contentRequest.contentKey});
                    new StringBuilder("upgradeToVersion4: id=").append(contentRequest.contentKey).append(", type=").append(contentRequest.mediaType).append(", result=").append(result);
                    contentValues.put("request_type", Integer.valueOf(contentRequest.mediaType));
                    int result2 = db.update("ext_broadcasters", contentValues, "id = ?", new String[]{contentRequest.contentKey});
                    new StringBuilder("upgradeToVersion4: id=").append(contentRequest.contentKey).append(", type=").append(contentRequest.mediaType).append(", result=").append(result2);
                }
                db.setTransactionSuccessful();
            } catch (Exception ex4) {
                Log.e(LOG_TAG, ex4.toString(), ex4);
            } finally {
                db.endTransaction();
            }
            currentVersion = VERSION;
        }
        // Reached only when the chain above did not end on newVersion. The existing content_info
        // data is discarded before onCreate runs.
        if (currentVersion != newVersion) {
            db.beginTransaction();
            try {
                db.execSQL(MessageFormat.format(TABLE_DROP, new Object[]{"content_info"}));
                db.setTransactionSuccessful();
            } catch (Exception ex5) {
                Log.e(LOG_TAG, ex5.toString(), ex5);
            } finally {
                db.endTransaction();
            }
            onCreate(db);
        }
    }

    /**
     * Fills the {0} placeholder with the given table name.
     */
    private static String getTableCreateQuery(String tableName) {
        return MessageFormat.format(TABLE_CREATE, new Object[]{tableName});
    }

    private static String getTableCreateBroadcasterQuery(String tableName) {
        return MessageFormat.format(TABLE_CREATE_BROADCASTER, new Object[]{tableName});
    }
}
