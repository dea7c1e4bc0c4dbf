/*
 * Caches image locations and PNG thumbnails for integer ids in two SQLite tables behind one shared
 * helper. image_cache holds an id plus eight text columns (image URL, local and SD paths, composed
 * paths and the completeimage variants), moved in and out as CacheEntry objects, while
 * image_thumbnail holds one compressed bitmap per id. Reads use the handle cached in mDatabase as
 * opened readable, and writes use the same field reopened writable when it is read-only. Both
 * writers upsert: insert reads first to pick INSERT or UPDATE, while insertThumbnail tries UPDATE
 * and falls back to INSERT.
 */
package com.dalratix.android.infosoundbrowser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ImageCacheDatabase extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call with the Context given then; every later call returns
     * this same object.
     */
    private static ImageCacheDatabase sInstance = null;
    /**
     * Cached handle shared by the read and write paths; getWritableOpen replaces it when it is
     * read-only.
     */
    private SQLiteDatabase mDatabase = null;

    private ImageCacheDatabase(Context context) {
        super(context, "Infosound.image_cache.db", null, 2);
    }

    public static synchronized ImageCacheDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageCacheDatabase(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        LogUtil.debug("DatabaseImageCache", "onCreate()");

        database.beginTransaction();
        try {
            // This column order fixes the indexes read uses, from 0 for id to 8 for
            // completeimage_sd_path.
            database.execSQL("CREATE TABLE image_cache (id INTEGER, image_url TEXT, local_path TEXT, sd_path TEXT, composed_local_path TEXT, composed_sd_path TEXT, completeimage_url TEXT, completeimage_local_path TEXT, completeimage_sd_path TEXT)");
            database.execSQL("CREATE TABLE image_thumbnail (id INTEGER, thumbnail BLOB )");

            // Both tables are created in one transaction, so an exception is logged and leaves
            // neither table created.
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.error("DatabaseImageCache", ex.toString(), ex);
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Tracks how far the in-place steps have brought the schema, so the drop below runs only
        // when they can't reach newVersion. Example: oldVersion 1 and newVersion 2 add three
        // columns, set this to 2 and skip the drop, keeping cached rows.
        int currentVersion = oldVersion;
        if (currentVersion == 1) {
            LogUtil.debug("DatabaseImageCache", "upgradeToVersion2");
            database.beginTransaction();
            try {
                String column = null;
                // The new columns default to an empty string, so rows written under version 1 read
                // back '' for these fields instead of null.
                column = "completeimage_url TEXT DEFAULT ''";
                addColumn(database, "image_cache", column);
                column = "completeimage_local_path  DEFAULT ''";
                addColumn(database, "image_cache", column);
                column = "completeimage_sd_path  DEFAULT ''";
                addColumn(database, "image_cache", column);

                database.setTransactionSuccessful();
            } catch (Exception ex) {
                LogUtil.error("DatabaseImageCache", ex.toString(), ex);
            } finally {
                database.endTransaction();
            }
            currentVersion = 2;
        }

        // Any other version difference drops and recreates the tables
        if (currentVersion != newVersion) {
            // Reached for any version pair the steps above don't cover; every cached path and
            // thumbnail is dropped and onCreate rebuilds both tables empty.
            database.beginTransaction();
            try {
                database.execSQL("DROP TABLE IF EXISTS image_cache");
                database.execSQL("DROP TABLE IF EXISTS image_thumbnail");
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                LogUtil.error("DatabaseImageCache", ex.toString(), ex);
            } finally {
                database.endTransaction();
            }
            onCreate(database);
        }
    }

    /**
     * Builds "ALTER TABLE <table> ADD COLUMN <column>;", where column carries the full definition
     * (name, type, default); an exception propagates to the catch in onUpgrade.
     */
    private static void addColumn(SQLiteDatabase database, final String table, final String column) {
        StringBuilder query = new StringBuilder();
        query.append("ALTER TABLE ");
        query.append(table);
        query.append(" ADD COLUMN ");
        query.append(column);
        query.append(";");
        database.execSQL(query.toString());
    }

    private SQLiteDatabase getReadableOpen() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = getReadableDatabase();
        }
        return mDatabase;
    }

    /**
     * Like getReadableOpen, but a read-only cached handle is closed and reopened writable, so a
     * write that follows a read never uses a read-only connection.
     */
    private SQLiteDatabase getWritableOpen() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = getWritableDatabase();
        } else if (mDatabase.isReadOnly()) {
            mDatabase.close();
            mDatabase = getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Lets callers close a cursor whether or not the query produced one.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Returns null for id -1; otherwise it returns a new CacheEntry, filled in only when exactly
     * one image_cache row has that id.
     */
    public CacheEntry read(final int id) {
        LogUtil.debug("DatabaseImageCache", "read():" + id);
        CacheEntry entry = null;

        // IDが -1の場合は処理しない
        if (id != -1) {
            StringBuilder sql = new StringBuilder();
            sql.append("select ");
            sql.append("* ");
            sql.append("from image_cache where id = ");
            sql.append(id);

            SQLiteDatabase db = getReadableOpen();
            Cursor cursor = db.rawQuery(sql.toString(), null);
            entry = new CacheEntry();

            // Zero rows, or more than one row with the same id, leave the entry unfilled.
            if (cursor != null && cursor.getCount() == 1) {
                LogUtil.debug("DatabaseImageCache", "-- Hit!!");
                cursor.moveToFirst();
                entry.id = cursor.getInt(0);
                entry.imageUrl = cursor.getString(1);
                entry.localPath = cursor.getString(2);
                entry.sdPath = cursor.getString(3);
                entry.composedLocalPath = cursor.getString(4);
                entry.composedSdPath = cursor.getString(5);
                entry.completeImageUrl = cursor.getString(6);
                entry.completeImageLocalPath = cursor.getString(7);
                entry.completeImageSdPath = cursor.getString(8);

                LogUtil.debug("DatabaseImageCache", "-- Id               :" + entry.id);
                LogUtil.debug("DatabaseImageCache", "-- ImageUrl         :" + entry.imageUrl);
                LogUtil.debug("DatabaseImageCache", "-- LocalPath        :" + entry.localPath);
                LogUtil.debug("DatabaseImageCache", "-- SDPath           :" + entry.sdPath);
                LogUtil.debug("DatabaseImageCache", "-- ComposedLocalPath:" + entry.composedLocalPath);
                LogUtil.debug("DatabaseImageCache", "-- ComposedSDPath   :" + entry.composedSdPath);
                LogUtil.debug("DatabaseImageCache", "-- CompImageUrl     :" + entry.completeImageUrl);
                LogUtil.debug("DatabaseImageCache", "-- CompLocalPath    :" + entry.completeImageLocalPath);
                LogUtil.debug("DatabaseImageCache", "-- CompSDPath       :" + entry.completeImageSdPath);
            }
            closeCursor(cursor);
        }
        return entry;
    }

    public boolean insert(final CacheEntry entry) {

        LogUtil.debug("DatabaseImageCache", "insert()");
        LogUtil.debug("DatabaseImageCache", "-- Id               :" + entry.id);
        LogUtil.debug("DatabaseImageCache", "-- ImageUrl         :" + entry.imageUrl);
        LogUtil.debug("DatabaseImageCache", "-- LocalPath        :" + entry.localPath);
        LogUtil.debug("DatabaseImageCache", "-- SDPath           :" + entry.sdPath);
        LogUtil.debug("DatabaseImageCache", "-- ComposedLocalPath:" + entry.composedLocalPath);
        LogUtil.debug("DatabaseImageCache", "-- ComposedSDPath   :" + entry.composedSdPath);
        LogUtil.debug("DatabaseImageCache", "-- CompeleteImageUrl:" + entry.completeImageUrl);
        LogUtil.debug("DatabaseImageCache", "-- CompeleteLocalPath :" + entry.completeImageLocalPath);
        LogUtil.debug("DatabaseImageCache", "-- CompeleteSDPath  :" + entry.completeImageSdPath);

        // データ更新用
        ContentValues values = new ContentValues();
        values.put("id", entry.id);
        values.put("image_url", entry.imageUrl);
        values.put("local_path", entry.localPath);
        values.put("sd_path", entry.sdPath);
        values.put("composed_local_path", entry.composedLocalPath);
        values.put("composed_sd_path", entry.composedSdPath);
        values.put("completeimage_url", entry.completeImageUrl);
        values.put("completeimage_local_path", entry.completeImageLocalPath);
        values.put("completeimage_sd_path", entry.completeImageSdPath);

        // データがあるかどうかを確認する
        CacheEntry value = read(entry.id);

        // DB操作オブジェクトの取得
        SQLiteDatabase db = getWritableOpen();

        // 結果確認用
        long result = -1;

        // When read returned null, or an entry whose id differs from the requested one, no stored
        // row was copied and a new row is inserted. When the ids match, UPDATE rewrites all nine
        // columns of every row with that id.
        if (value == null || value.id != entry.id) {
            // 新規登録の場合
            LogUtil.debug("DatabaseImageCache", "Insert Database");
            result = db.insert("image_cache", null, values);
        } else {
            // 既に登録されている場合
            LogUtil.debug("DatabaseImageCache", "Update Database");
            StringBuilder where = new StringBuilder();
            where.append("id");
            where.append(" = ");
            where.append(entry.id);
            result = db.update("image_cache", values, where.toString(), null);
        }

        // db.insert gives -1 on failure; update gives a row count, so zero rows updated still
        // returns true.
        if (result < 0) {
            return false;
        }
        return true;
    }

    public int delete(final int id) {

        LogUtil.debug("DatabaseImageCache", "delete():" + id);

        // Opens a writable database directly instead of going through mDatabase. Only image_cache
        // rows are removed, so a thumbnail stored for the same id stays in image_thumbnail.
        SQLiteDatabase db = getWritableDatabase();
        StringBuilder where = new StringBuilder();
        where.append("id");
        where.append(" = ");
        where.append(id);
        int ret = db.delete("image_cache", where.toString(), null);

        LogUtil.debug("DatabaseImageCache", "ret:" + ret);

        return ret;
    }

    public boolean insertThumbnail(final int id, final Bitmap bitmap) {
        LogUtil.debug("DatabaseImageCache", "insertThumbnail()");
        LogUtil.debug("DatabaseImageCache", "-- Id     :" + id);
        LogUtil.debug("DatabaseImageCache", "-- Biimap :" + bitmap);

        // Buffer sized for the raw ARGB data; the bitmap is
        // compressed into it as PNG.
        final int size = bitmap.getWidth() * bitmap.getHeight() * 4;
        // Worked example: a 120 by 90 bitmap gives 120*90*4 = 43200 bytes of starting capacity;
        // the stream still grows if the PNG output is larger. PNG is lossless, so the quality
        // value 100 has no effect.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        byte[] buf = null;

        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            buf = out.toByteArray();
        } catch (final IOException e) {
            // If flush or close fails, the method returns false without touching the database.
            return false;
        }

        // データ更新用
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("thumbnail", buf);

        SQLiteDatabase db = getWritableOpen();
        StringBuilder where = new StringBuilder();
        where.append("id");
        where.append(" = ");
        where.append(id);

        // 結果確認用(登録：0、更新：1以上)
        final long result = db.update("image_thumbnail", values, where.toString(), null);
        // The thumbnail table is never created with a key, so trying UPDATE first is what keeps a
        // second call for the same id from adding a duplicate row.
        if (result == 0) {
            // 新規登録の場合
            LogUtil.debug("DatabaseImageCache", "Insert Database");
            // db.insert gives -1 on failure, which is reported as false.
            if (db.insert("image_thumbnail", null, values) < 0) {
                return false;
            }
        } else {
            LogUtil.debug("DatabaseImageCache", "Update Database");
        }

        return true;
    }

    /**
     * Returns null for id -1, when there isn't exactly one row for the id, or when the stored
     * bytes fail to decode.
     */
    public Bitmap readThumbnail(final int id) {
        LogUtil.debug("DatabaseImageCache", "readThumbnail():" + id);
        Bitmap bitmap = null;

        // IDが -1の場合は処理しない
        if (id != -1) {
            final String[] columnNames = new String[] {
                    "thumbnail"
            };
            StringBuilder where = new StringBuilder();
            where.append("id").append(" = ").append(id);

            SQLiteDatabase db = getReadableOpen();
            Cursor cursor = db.query("image_thumbnail", columnNames, where.toString(), null, null,
                    null, null);

            if (cursor != null && cursor.getCount() == 1) {
                LogUtil.debug("DatabaseImageCache", "-- Hit!!");
                cursor.moveToFirst();
                // The query asks only for thumbnail, so the name lookup resolves to index 0.
                final byte[] buf = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
                // BitmapFactory.decodeByteArray returns null for bytes it can't decode, and that
                // null is returned.
                bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
            }
            closeCursor(cursor);
        }

        return bitmap;
    }
}
