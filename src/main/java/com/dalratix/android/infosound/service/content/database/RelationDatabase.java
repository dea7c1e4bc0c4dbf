/*
 * Keeps one SQLite table, content_relation, which links a content entry (keyed by id plus request
 * type) to a reference. getInstance hands out a single process-wide instance. Reads go through
 * openReadable and writes through openWritable, and both share one cached database handle.
 * saveRelation checks for an existing row with findRelation before choosing between update and
 * insert. extractByReference returns every row for a reference and then deletes them. onUpgrade
 * carries version 1 data into the version 2 schema using relation messages from ContentDatabase;
 * any other version mismatch drops the table and recreates it empty.
 */
package com.dalratix.android.infosound.service.content.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalratix.android.infosound.service.data.ContentRequest;
import com.dalratix.android.infosound.service.data.ReferenceItem;

import java.util.ArrayList;
import java.util.List;

public final class RelationDatabase extends SQLiteOpenHelper {
    private final Context context;
    /**
     * Handle shared by openReadable and openWritable; it is null until the first open, and either
     * method may replace it.
     */
    private SQLiteDatabase database;
    /**
     * Lazily created singleton; only the Context given on the first getInstance call is kept.
     */
    private static RelationDatabase instance = null;

    private RelationDatabase(Context context) {
        // Schema version 2, so opening an existing version 1 file runs onUpgrade before any query.
        super(context, "Infosound.content.relation.db", null, 2);
        this.database = null;
        this.context = context;
    }

    public static synchronized RelationDatabase getInstance(Context context) {
        RelationDatabase relationDatabase;
        synchronized (RelationDatabase.class) {
            if (instance == null) {
                instance = new RelationDatabase(context);
            }
            relationDatabase = instance;
        }
        return relationDatabase;
    }

    private SQLiteDatabase openReadable() {
        // Any open handle is reused, writable or not, because reads work on either kind.
        if (this.database == null || !this.database.isOpen()) {
            this.database = getReadableDatabase();
        }
        return this.database;
    }

    // Reopens the cached database in writable mode if it is closed or read-only.
    private SQLiteDatabase openWritable() {
        if (this.database != null && this.database.isOpen()) {
            if (this.database.isReadOnly()) {
                this.database.close();
                this.database = getWritableDatabase();
            }
        } else {
            this.database = getWritableDatabase();
        }
        return this.database;
    }

    /**
     * Returns 1 on success and -100 only when the insert reports a negative row id; the update's
     * row count is not checked, so the update branch always returns 1.
     */
    public final int saveRelation(ReferenceItem referenceRelation) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", referenceRelation.id);
        contentValues.put("type", referenceRelation.type);
        contentValues.put("reference_raw_id", referenceRelation.referenceRawId);
        // Column names differ from the field names: reference_id stores referenceName and
        // reference_type stores referenceSeqId, the same pairing findRelation reads back.
        contentValues.put("reference_id", referenceRelation.referenceName);
        contentValues.put("custom_property", referenceRelation.customProperty);
        contentValues.put("request_type", referenceRelation.requestType);
        contentValues.put("reference_type", referenceRelation.referenceSeqId);
        new StringBuilder("ID:").append(referenceRelation.id);
        boolean failed;
        // The lookup runs before openWritable, so it may open a read-only handle that openWritable
        // then closes and replaces.
        ReferenceItem findRelation = findRelation(referenceRelation.id, referenceRelation.requestType);
        SQLiteDatabase db = openWritable();
        if (findRelation != null) {
            db.update("content_relation", contentValues, "id = ? AND request_type = ?", new String[]{referenceRelation.id, String.valueOf(referenceRelation.requestType)});
            failed = false;
        } else if (db.insert("content_relation", null, contentValues) < 0) {
            failed = true;
        } else {
            failed = false;
        }
        return failed ? -100 : 1;
    }

    /**
     * Returns only the first matching row as a fully filled ReferenceItem, or null if nothing
     * matches. With a null or empty id no where clause is added, so the first row of the whole
     * table comes back whatever type is.
     */
    public final ReferenceItem findRelation(String id, int type) {
        ReferenceItem referenceRelation = null;
        SQLiteDatabase db = openReadable();
        String sql = "select * from content_relation";
        String[] selectionArgs = null;
        if (id != null && id.length() > 0) {
            sql = sql + " where id = ? AND request_type = ?";
            selectionArgs = new String[]{id, String.valueOf(type)};
        }
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        new StringBuilder("getCount:").append(cursor.getCount());
        if (cursor.getCount() > 0) {
            referenceRelation = new ReferenceItem();
            cursor.moveToFirst();
            referenceRelation.id = cursor.getString(cursor.getColumnIndex("id"));
            referenceRelation.type = cursor.getString(cursor.getColumnIndex("type"));
            referenceRelation.referenceRawId = cursor.getBlob(cursor.getColumnIndex("reference_raw_id"));
            referenceRelation.referenceName = cursor.getString(cursor.getColumnIndex("reference_id"));
            referenceRelation.customProperty = cursor.getString(cursor.getColumnIndex("custom_property"));
            referenceRelation.requestType = cursor.getInt(cursor.getColumnIndex("request_type"));
            referenceRelation.referenceSeqId = cursor.getInt(cursor.getColumnIndex("reference_type"));
        }
        closeCursor(cursor);
        return referenceRelation;
    }

    /**
     * Removes every row with this id and request type; deleting a row that does not exist is not
     * an error.
     */
    public final void deleteRelation(String id, int type) {
        SQLiteDatabase db = openWritable();
        String[] whereArgs = new String[2];
        whereArgs[0] = id;
        whereArgs[1] = String.valueOf(type);
        db.delete("content_relation", "id = ? AND request_type = ?", whereArgs);
    }

    /**
     * Builds a list of ReferenceItems holding only id and requestType from the rows matching the
     * reference and reference_type, then deletes those rows. For example, two rows with
     * reference_id "a" and reference_type 5 yield a two-item list and are gone afterwards.
     */
    public final List extractByReference(String reference, int type) {
        List<ReferenceItem> arrayList = new ArrayList();
        SQLiteDatabase db = openReadable();
        String[] columns = new String[]{"id", "request_type"};
        String[] selectionArgs = new String[2];
        selectionArgs[0] = reference;
        selectionArgs[1] = String.valueOf(type);
        Cursor query = db.query("content_relation", columns, "reference_id = ? AND reference_type = ?", selectionArgs, null, null, null);
        // An empty result makes moveToFirst return false, which leaves the list empty.
        if (query != null && query.moveToFirst()) {
            do {
                ReferenceItem referenceRelation = new ReferenceItem();
                referenceRelation.id = query.getString(0);
                referenceRelation.requestType = query.getInt(1);
                arrayList.add(referenceRelation);
            } while (query.moveToNext());
        }
        closeCursor(query);
        // The delete uses the same selection as the query and runs after the cursor is closed, so
        // it removes exactly the rows just read, barring concurrent writes.
        SQLiteDatabase writableDb = openWritable();
        String[] whereArgs = new String[2];
        whereArgs[0] = reference;
        whereArgs[1] = String.valueOf(type);
        writableDb.delete("content_relation", "reference_id = ? AND reference_type = ?", whereArgs);
        return arrayList;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // No primary key or unique constraint exists, so only the lookup in saveRelation keeps
            // id plus request_type unique. If creation fails, the error is logged and the
            // transaction rolls back without a table.
            db.execSQL("CREATE TABLE content_relation (id TEXT, type TEXT, reference_raw_id BLOB, reference_id TEXT, custom_property TEXT, request_type INTEGER, reference_type INTEGER)");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("DatabaseContentRelation", e.toString(), e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int version;
        List byDetailType;
        // Only version 1 has a migration path; every other old version falls through to the
        // drop-and-recreate branch below.
        if (oldVersion == 1) {
            // Version 2 adds request_type and reference_type, filled from the stored relation messages.
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE temp (id TEXT, type TEXT, reference_raw_id BLOB, reference_id TEXT, custom_property TEXT)");
                db.execSQL("INSERT INTO temp (id, type, reference_raw_id, reference_id, custom_property) SELECT id, type, reference_raw_id, reference_id, custom_property FROM content_relation");
                db.execSQL("DROP TABLE content_relation");
                db.execSQL("ALTER TABLE temp RENAME TO content_relation");
                // Rows copied from version 1 get -1 in both new columns until the next step fills
                // them.
                db.execSQL("ALTER TABLE content_relation ADD request_type INTEGER DEFAULT -1;");
                db.execSQL("ALTER TABLE content_relation ADD reference_type INTEGER DEFAULT -1;");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("DatabaseContentRelation", e.toString(), e);
            } finally {
                db.endTransaction();
            }
            // Read from the separate content database and outside the schema transaction, so the
            // migrated table is already committed if this step fails.
            byDetailType = ContentDatabase.getInstance(this.context).getByDetailType("RelationMessage");
            db.beginTransaction();
            try {
                for (ContentRequest contentRequest : (List<ContentRequest>) byDetailType) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("request_type", contentRequest.mediaType);
                    contentValues.put("reference_type", contentRequest.mediaType);
                    // Matches on id alone, so every row with that content key gets the same
                    // mediaType in both columns; rows with no matching message keep -1.
                    int update = db.update("content_relation", contentValues, "id = ?", new String[]{contentRequest.contentKey});
                    new StringBuilder("upgradeToVersion2: id=").append(contentRequest.contentKey).append(", type=").append(contentRequest.mediaType).append(", result=").append(update);
                }
                db.setTransactionSuccessful();
            } catch (Exception e2) {
                Log.e("DatabaseContentRelation", e2.toString(), e2);
            } finally {
                db.endTransaction();
            }
            version = 2;
        } else {
            version = oldVersion;
        }
        // For example, upgrading 1 to 2 sets version to 2 and keeps the migrated data, while any
        // other old version that differs from newVersion ends with an empty table.
        if (version != newVersion) {
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS content_relation");
                db.setTransactionSuccessful();
            } catch (Exception e3) {
                Log.e("DatabaseContentRelation", e3.toString(), e3);
            } finally {
                db.endTransaction();
            }
            onCreate(db);
        }
    }

    /**
     * Accepts null and skips cursors that are already closed, so callers can call it without
     * checks.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
