/*
 * Keeps prefetch references in one SQLite table, content_prefetch, keyed by id and request type. A
 * sequence number groups rows so that popBySeqId can take them out together. Callers use the
 * single instance from getInstance, and one cached SQLiteDatabase handle serves every read and
 * write. savePrefetch looks the pair up with loadPrefetch before choosing update or insert, and
 * popBySeqId returns a group and then deletes it. onUpgrade moves version 1 or 2 schemas to
 * version 3 and otherwise drops and recreates the table.
 */
package com.dalratix.android.infosound.service.content.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalratix.android.infosound.service.data.ContentRequest;
import com.dalratix.android.infosound.service.data.ReferenceRequest;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public final class PrefetchDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Infosound.content.prefetch.db";
    private static final String LOG_TAG = "DatabaseContentPrefetch";
    /**
     * {0} is filled with the table name. The columns must match the names read in loadPrefetch and
     * the columns rebuilt by the version 2 upgrade step plus request_type.
     */
    private static final String TABLE_CREATE = "CREATE TABLE {0} (id TEXT, type TEXT, reference_raw_id BLOB, request_delay INTEGER, reference_seq_id INTEGER, custom_property TEXT, request_type INTEGER)";
    private static final String TABLE_DROP = "DROP TABLE IF EXISTS {0}";
    /**
     * When this is raised, onUpgrade needs a step reaching the new number, or the table is dropped
     * and recreated empty.
     */
    private static final int VERSION = 3;
    private static PrefetchDatabase instance = null;
    private Context m_context = null;
    private SQLiteDatabase m_database = null;

    private PrefetchDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.m_context = context;
    }

    /**
     * Returns the cached handle while it is open, whether readable or writable, and opens a
     * readable one only when there is none or it has been closed.
     */
    private SQLiteDatabase openReadable() {
        if (this.m_database == null || !this.m_database.isOpen()) {
            this.m_database = getReadableDatabase();
        }
        return this.m_database;
    }

    /**
     * Replaces a cached read-only handle, so the result can always be written through.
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
     * The first caller's context is kept, and every later call returns that same instance.
     */
    public static synchronized PrefetchDatabase getInstance(Context context) {
        PrefetchDatabase prefetchDatabase;
        synchronized (PrefetchDatabase.class) {
            if (instance == null) {
                instance = new PrefetchDatabase(context);
            }
            prefetchDatabase = instance;
        }
        return prefetchDatabase;
    }

    /**
     * Upsert keyed on id and request type. It returns 1 after an update or a successful insert,
     * and -100 when insert reports a row id below zero. Update results are not checked.
     */
    public final int savePrefetch(ReferenceRequest entry) {
        int result = 1;
        ContentValues values = new ContentValues();
        values.put("id", entry.id);
        values.put("type", entry.type);
        // The raw reference bytes are stored unchanged, without passing through CryptUtil.
        values.put("reference_raw_id", entry.referenceRawId);
        values.put("request_delay", Integer.valueOf(entry.requestDelay));
        values.put("reference_seq_id", Integer.valueOf(entry.referenceSeqId));
        values.put("custom_property", entry.customProperty);
        values.put("request_type", Integer.valueOf(entry.requestType));
        ReferenceRequest infoEntry = loadPrefetch(entry.id, entry.requestType);
        SQLiteDatabase database = openWritable();
        if (infoEntry != null) {
            database.update("content_prefetch", values, "id = ? AND request_type = ?", new String[]{entry.id, String.valueOf(entry.requestType)});
        } else {
            long insertId = database.insert("content_prefetch", null, values);
            if (insertId < 0) {
                return -100;
            }
        }
        return result;
    }

    /**
     * A non-empty id narrows the query to that id and request type. A null or empty id reads the
     * whole table and returns its first row regardless of requestType. Returns null when nothing
     * matches, and reads only the first row if the pair is duplicated.
     */
    public final ReferenceRequest loadPrefetch(String id, int requestType) {
        String sql = "select * from content_prefetch";
        String[] selectionArgs = null;
        if (id != null && id.length() > 0) {
            sql = new StringBuilder(String.valueOf(sql)).append(" where id = ? AND request_type = ?").toString();
            selectionArgs = new String[]{id, String.valueOf(requestType)};
        }
        SQLiteDatabase db = openReadable();
        Cursor c = db.rawQuery(sql, selectionArgs);
        if (c.getCount() > 0) {
            ReferenceRequest entry = new ReferenceRequest();
            c.moveToFirst();
            entry.id = c.getString(c.getColumnIndex("id"));
            entry.type = c.getString(c.getColumnIndex("type"));
            entry.referenceRawId = c.getBlob(c.getColumnIndex("reference_raw_id"));
            entry.requestDelay = c.getInt(c.getColumnIndex("request_delay"));
            entry.referenceSeqId = c.getInt(c.getColumnIndex("reference_seq_id"));
            entry.customProperty = c.getString(c.getColumnIndex("custom_property"));
            entry.requestType = c.getInt(c.getColumnIndex("request_type"));
            closeCursor(c);
            return entry;
        }
        closeCursor(c);
        return null;
    }

    /**
     * Reads and then removes every row whose reference_seq_id equals seqId. The returned entries
     * carry only id and requestType, and their other fields keep their defaults. With no matching
     * rows the list is empty and the delete still runs. Example: three rows with sequence number 7
     * give a list of three entries and leave no rows with 7.
     */
    public final List<ReferenceRequest> popBySeqId(int seqId) {
        List<ReferenceRequest> resultList = new ArrayList<>();
        SQLiteDatabase database = openReadable();
        Cursor c = database.query("content_prefetch", new String[]{"id", "request_type"}, "reference_seq_id = ?", new String[]{String.valueOf(seqId)}, null, null, null);
        // moveToFirst returns false on an empty result, so the loop body never runs and the list
        // stays empty.
        if (c != null && c.moveToFirst()) {
            do {
                ReferenceRequest entry = new ReferenceRequest();
                // Indexes follow the projection order: 0 is id and 1 is request_type.
                entry.id = c.getString(0);
                entry.requestType = c.getInt(1);
                resultList.add(entry);
            } while (c.moveToNext());
        }
        closeCursor(c);
        // The delete runs after the cursor is closed. It goes through openWritable, which may
        // replace the read-only handle that the query used.
        openWritable().delete("content_prefetch", "reference_seq_id = '" + seqId + "'", null);
        return resultList;
    }

    /**
     * Removes the row for the pair; deleting a missing pair affects zero rows without error.
     */
    public final void deletePrefetch(String id, int requestType) {
        openWritable().delete("content_prefetch", "id = ? AND request_type = ?", new String[]{id, String.valueOf(requestType)});
    }

    private static void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    /**
     * Creates content_prefetch at the current schema. On failure the error is logged, the
     * transaction is not marked successful, and endTransaction rolls it back.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(getTableCreateQuery("content_prefetch"));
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
     * Any other start version, or a newVersion other than 3, leads to the drop and onCreate at the
     * end. Each step has its own transaction, and on failure it is logged and rolled back while
     * currentVersion still advances.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int currentVersion = oldVersion;
        if (currentVersion == 1) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE content_prefetch ADD custom_property TEXT;");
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
                // The table is rebuilt through temp with exactly these six columns, copied by
                // name, before request_type is appended.
                db.execSQL("CREATE TABLE temp (id TEXT, type TEXT, reference_raw_id BLOB, request_delay INTEGER, reference_seq_id INTEGER, custom_property TEXT)");
                db.execSQL("INSERT INTO temp (id, type, reference_raw_id, request_delay, reference_seq_id, custom_property) SELECT id, type, reference_raw_id, request_delay, reference_seq_id, custom_property FROM content_prefetch");
                db.execSQL("DROP TABLE content_prefetch");
                db.execSQL("ALTER TABLE temp RENAME TO content_prefetch");
                // Rows hold -1 until the backfill below assigns a request type.
                db.execSQL("ALTER TABLE content_prefetch ADD request_type INTEGER DEFAULT -1;");
                db.setTransactionSuccessful();
            } catch (Exception ex2) {
                Log.e(LOG_TAG, ex2.toString(), ex2);
            } finally {
                db.endTransaction();
            }
            // Fill the new request_type column from the stored content requests
            ContentDatabase contentDataAccessor = ContentDatabase.getInstance(this.m_context);
            String contentDetailType = "PrefetchMessage";
            // Only requests with detail type PrefetchMessage are used. Rows are matched by id
            // alone, since all rows hold -1 here, and ids with no such request keep -1.
            List<ContentRequest> requestList = contentDataAccessor.getByDetailType(contentDetailType);
            db.beginTransaction();
            try {
                for (ContentRequest contentRequest : requestList) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("request_type", Integer.valueOf(contentRequest.mediaType));
                    int result = db.update("content_prefetch", contentValues, "id = ?", new String[]{contentRequest.contentKey});
                    new StringBuilder("upgradeToVersion4: id=").append(contentRequest.contentKey).append(", type=").append(contentRequest.mediaType).append(", result=").append(result);
                }
                db.setTransactionSuccessful();
            } catch (Exception ex3) {
                Log.e(LOG_TAG, ex3.toString(), ex3);
            } finally {
                db.endTransaction();
            }
            currentVersion = 3;
        }
        // Reached only when the chain did not end on newVersion; all prefetch rows are discarded
        // before onCreate runs.
        if (currentVersion != newVersion) {
            db.beginTransaction();
            try {
                db.execSQL(MessageFormat.format(TABLE_DROP, new Object[]{"content_prefetch"}));
                db.setTransactionSuccessful();
            } catch (Exception ex4) {
                Log.e(LOG_TAG, ex4.toString(), ex4);
            } finally {
                db.endTransaction();
            }
            onCreate(db);
        }
    }

    /**
     * Fills {0} with the given table name.
     */
    private static String getTableCreateQuery(String tableName) {
        return MessageFormat.format(TABLE_CREATE, new Object[]{tableName});
    }
}
