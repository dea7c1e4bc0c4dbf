/*
 * Stores preview image records in one SQLite table, content_preview, keyed by id and request type.
 * The image and description URLs pass through CryptUtil before storage and after reading. The
 * package-private class is reached through the single instance from getInstance, and one cached
 * SQLiteDatabase handle serves every call. savePreview calls loadPreview first to choose between
 * update and insert. onUpgrade carries versions 1 and 2 up to 3, or else drops and recreates the
 * table.
 */
package com.dalratix.android.infosound.service.content.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalratix.android.infosound.service.data.ContentRequest;
import com.dalratix.android.infosound.service.data.ImageInfo;
import com.dalratix.android.infosound.service.utility.CryptUtil;

import java.text.MessageFormat;
import java.util.List;

final class PreviewDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Infosound.content.preview.db";
    private static final String LOG_TAG = "DatabaseContentPreview";
    /**
     * {0} is filled with the table name. The column names must match those written in savePreview,
     * read in loadPreview, and copied by the version 2 upgrade step plus request_type.
     */
    private static final String TABLE_CREATE = "CREATE TABLE {0} (id TEXT, type TEXT, image_url BLOB, image_size INTEGER, content_type TEXT, image_exportable INTEGER, description_url BLOB, custom_property TEXT, request_type INTEGER)";
    private static final String TABLE_DROP = "DROP TABLE IF EXISTS {0}";
    /**
     * When this is raised, onUpgrade needs a matching step, or content_preview is dropped and
     * recreated empty.
     */
    private static final int VERSION = 3;
    private static PreviewDatabase instance = null;
    private Context m_context = null;
    /**
     * Cached handle shared by reads and writes; it is reopened whenever it is null or closed.
     */
    private SQLiteDatabase m_database = null;

    private PreviewDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.m_context = context;
    }

    /**
     * Returns the cached handle while it is open, whatever its mode, and opens a readable one only
     * when needed.
     */
    private SQLiteDatabase openReadable() {
        if (this.m_database == null || !this.m_database.isOpen()) {
            this.m_database = getReadableDatabase();
        }
        return this.m_database;
    }

    /**
     * The first caller's context is kept, and every later call gets the same instance.
     */
    public static synchronized PreviewDatabase getInstance(Context context) {
        PreviewDatabase previewDatabase;
        synchronized (PreviewDatabase.class) {
            if (instance == null) {
                instance = new PreviewDatabase(context);
            }
            previewDatabase = instance;
        }
        return previewDatabase;
    }

    /**
     * Upsert keyed on id and request type. It returns 1 after an update or a successful insert,
     * and -100 when insert reports a row id below zero. The update result is not checked.
     */
    public final int savePreview(ImageInfo entry) {
        int result = 1;
        ContentValues values = new ContentValues();
        values.put("id", entry.id);
        values.put("type", entry.type);
        // Both URL columns hold the blob from CryptUtil.encryptDeviceString and are decoded with
        // decryptDeviceString when read.
        values.put("image_url", CryptUtil.encryptDeviceString(this.m_context, entry.imageUrl));
        values.put("image_size", Integer.valueOf(entry.imageSize));
        values.put("content_type", entry.contentType);
        // ContentValues stores the Boolean as 1 or 0, matching the test against 1 in loadPreview.
        values.put("image_exportable", Boolean.valueOf(entry.imageExportable));
        values.put("description_url", CryptUtil.encryptDeviceString(this.m_context, entry.descriptionUrl));
        values.put("custom_property", entry.customProperty);
        values.put("request_type", Integer.valueOf(entry.requestType));
        // The lookup runs first on the shared handle. If that handle is read-only, the block below
        // closes it and opens a writable one before the write.
        ImageInfo infoEntry = loadPreview(entry.id, entry.requestType);
        if (this.m_database == null || !this.m_database.isOpen()) {
            this.m_database = getWritableDatabase();
        } else if (this.m_database.isReadOnly()) {
            this.m_database.close();
            this.m_database = getWritableDatabase();
        }
        SQLiteDatabase database = this.m_database;
        if (infoEntry != null) {
            database.update("content_preview", values, "id = ? AND request_type = ?", new String[]{entry.id, String.valueOf(entry.requestType)});
        } else {
            long insertId = database.insert("content_preview", null, values);
            if (insertId < 0) {
                result = -100;
            }
        }
        return result;
    }

    /**
     * A non-empty id narrows the query to that id and request type. A null or empty id reads the
     * whole table and returns its first row regardless of requestType. Returns null when nothing
     * matches, and reads only the first row when the pair occurs twice.
     */
    public final ImageInfo loadPreview(String id, int requestType) {
        String sql = "select * from content_preview";
        String[] selectionArgs = null;
        if (id != null && id.length() > 0) {
            sql = new StringBuilder(String.valueOf(sql)).append(" where id = ? AND request_type = ?").toString();
            selectionArgs = new String[]{id, String.valueOf(requestType)};
        }
        SQLiteDatabase db = openReadable();
        Cursor c = db.rawQuery(sql, selectionArgs);
        if (c.getCount() > 0) {
            ImageInfo entry = new ImageInfo();
            c.moveToFirst();
            entry.id = c.getString(c.getColumnIndex("id"));
            entry.type = c.getString(c.getColumnIndex("type"));
            entry.imageUrl = CryptUtil.decryptDeviceString(this.m_context, c.getBlob(c.getColumnIndex("image_url")));
            entry.imageSize = c.getInt(c.getColumnIndex("image_size"));
            entry.contentType = c.getString(c.getColumnIndex("content_type"));
            // Any stored value other than 1 reads as false.
            entry.imageExportable = c.getInt(c.getColumnIndex("image_exportable")) == 1;
            entry.descriptionUrl = CryptUtil.decryptDeviceString(this.m_context, c.getBlob(c.getColumnIndex("description_url")));
            entry.customProperty = c.getString(c.getColumnIndex("custom_property"));
            entry.requestType = c.getInt(c.getColumnIndex("request_type"));
            // The cursor is closed on both exits before returning.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            return entry;
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return null;
    }

    /**
     * Removes the row for the pair; a missing pair affects zero rows without error.
     */
    public final void deletePreview(String id, int requestType) {
        openReadable().delete("content_preview", "id = ? AND request_type = ?", new String[]{id, String.valueOf(requestType)});
    }

    /**
     * Creates content_preview at the current schema. On failure the error is logged and
     * endTransaction rolls back the unmarked transaction.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(getTableCreateQuery("content_preview"));
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.toString(), ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The steps chain through currentVersion. For example, oldVersion 1 with newVersion 3 adds
     * custom_property, then rebuilds the table and adds request_type, ending at 3 with no drop.
     * Other start versions, or a newVersion other than 3, fall through to the drop and onCreate.
     * Each step commits or rolls back on its own, and a failure is only logged.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int currentVersion = oldVersion;
        if (currentVersion == 1) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE content_preview ADD custom_property TEXT;");
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(LOG_TAG, ex.toString(), ex);
            } finally {
                db.endTransaction();
            }
            currentVersion = 2;
        }
        if (currentVersion == 2) {
            db.beginTransaction();
            try {
                // content_preview is rebuilt through temp with exactly these eight columns, copied
                // by name, before request_type is appended.
                db.execSQL("CREATE TABLE temp (id TEXT, type TEXT, image_url BLOB, image_size INTEGER, content_type TEXT, image_exportable INTEGER, description_url BLOB, custom_property TEXT)");
                db.execSQL("INSERT INTO temp (id, type, image_url, image_size, content_type, image_exportable, description_url, custom_property) SELECT id, type, image_url, image_size, content_type, image_exportable, description_url, custom_property FROM content_preview");
                db.execSQL("DROP TABLE content_preview");
                db.execSQL("ALTER TABLE temp RENAME TO content_preview");
                // Existing rows hold -1 until the backfill below sets their request type.
                db.execSQL("ALTER TABLE content_preview ADD request_type INTEGER DEFAULT -1;");
                db.setTransactionSuccessful();
            } catch (Exception ex2) {
                Log.e(LOG_TAG, ex2.toString(), ex2);
            } finally {
                db.endTransaction();
            }
            // Fill the new request_type column from the stored content requests
            ContentDatabase contentDataAccessor = ContentDatabase.getInstance(this.m_context);
            String contentDetailType = "PreviewMessage";
            // Only requests with detail type PreviewMessage are used. Rows are matched by id
            // alone, since every row still holds -1, and ids without such a request keep -1.
            List<ContentRequest> requestList = contentDataAccessor.getByDetailType(contentDetailType);
            db.beginTransaction();
            try {
                for (ContentRequest contentRequest : requestList) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("request_type", Integer.valueOf(contentRequest.mediaType));
                    int result = db.update("content_preview", contentValues, "id = ?", new String[]{contentRequest.contentKey});
                    new StringBuilder("upgradeToVersion3: id=").append(contentRequest.contentKey).append(", type=").append(contentRequest.mediaType).append(", result=").append(result);
                }
                db.setTransactionSuccessful();
            } catch (Exception ex3) {
                Log.e(LOG_TAG, ex3.toString(), ex3);
            } finally {
                db.endTransaction();
            }
            currentVersion = 3;
        }
        // Reached only when the chain did not end on newVersion; every preview row is discarded
        // before onCreate recreates the table.
        if (currentVersion != newVersion) {
            db.beginTransaction();
            try {
                db.execSQL(MessageFormat.format(TABLE_DROP, new Object[]{"content_preview"}));
                db.setTransactionSuccessful();
            } catch (Exception ex4) {
                Log.e(LOG_TAG, ex4.toString(), ex4);
            } finally {
                db.endTransaction();
            }
            onCreate(db);
        }
    }

    private static String getTableCreateQuery(String tableName) {
        return MessageFormat.format(TABLE_CREATE, new Object[]{tableName});
    }
}
