/*
 * Keeps per-content flags (browse, completion, answer_question) in one SQLite table keyed by an
 * integer id, reached through the single shared helper that getInstance returns. Callers read a
 * row into a CompatibilityState and write one back through insert, which calls read first to
 * choose between INSERT and UPDATE and then swaps the cached handle for a writable one if needed.
 * read, insert and delete share the one SQLiteDatabase kept in mDatabase. Flags are stored as 1 or
 * 0 and read back by comparing with 1.
 */
package com.dalratix.android.infosoundbrowser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;

public final class ContentStatDatabase extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call; the Context passed then is the one kept, and later
     * calls return the same object whatever Context they pass.
     */
    private static ContentStatDatabase sInstance = null;
    /**
     * Handle shared by read, insert and delete; it is reopened when null or closed, and insert
     * replaces it when it is read-only.
     */
    private SQLiteDatabase mDatabase = null;

    private ContentStatDatabase(Context context) {
        super(context, "Infosound.content_stat.db", null, 1);
    }

    public static synchronized ContentStatDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContentStatDatabase(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        LogUtil.debug("DatabaseContentStat", "onCreate()");

        // An error in the CREATE is logged and swallowed, so the transaction ends without being
        // marked successful and the table is not created.
        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE content_stat (id INTEGER, browse INTEGER, completion INTEGER, answer_question INTEGER)");

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.error("DatabaseContentStat", ex.toString(), ex);
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        database.beginTransaction();
        try {
            // Every version change drops the table, so the stored flags are lost and onCreate
            // rebuilds it empty.
            database.execSQL("DROP TABLE IF EXISTS content_stat");

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.error("DatabaseContentStat", ex.toString(), ex);
        } finally {
            database.endTransaction();
        }
        onCreate(database);
    }

    private SQLiteDatabase getReadableOpen() {
        // Reuses the cached handle while it stays open, so repeated reads don't reopen the
        // database.
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = getReadableDatabase();
        }
        return mDatabase;
    }

    /**
     * Returns null only for id -1; for any other id it returns a new CompatibilityState, which is
     * filled in only when exactly one row matches.
     */
    public CompatibilityState read(final int id) {
        LogUtil.debug("DatabaseContentStat", "read():" + id);
        CompatibilityState entry = null;

        // IDが -1の場合は処理しない
        if (id != -1) {
            StringBuffer sql = new StringBuffer();
            sql.append("select ");
            sql.append("* ");
            // The id is quoted, e.g. where id = '7'; the column's INTEGER affinity makes SQLite
            // compare it as the number 7.
            sql.append("from content_stat where id = '");
            sql.append(id);
            sql.append("'");

            SQLiteDatabase db = getReadableOpen();
            Cursor cursor = db.rawQuery(sql.toString(), null);
            entry = new CompatibilityState();

            // Only exactly one row counts as a hit; zero rows, or two rows sharing an id (the
            // table has no key), leave the returned object unfilled.
            if (cursor != null && cursor.getCount() == 1) {
                LogUtil.debug("DatabaseContentStat", "-- Hit!!");
                cursor.moveToFirst();
                entry.id = cursor.getInt(0);
                // Column indexes follow the CREATE TABLE order: 0 id, 1 browse, 2 completion, 3
                // answer_question; any stored value other than 1 reads as false.
                entry.hasRecord = cursor.getInt(1) == 1; // 1:true, 0:false
                entry.dirty = cursor.getInt(2) == 1;
                entry.needsUpdate = cursor.getInt(3) == 1;

                LogUtil.debug("DatabaseContentStat", "-- ID:" + entry.id);
                LogUtil.debug("DatabaseContentStat", "-- IsBrowse:" + entry.hasRecord);
                LogUtil.debug("DatabaseContentStat", "-- Completion:" + entry.dirty);
                LogUtil.debug("DatabaseContentStat", "-- data:" + entry.needsUpdate);
            } else {
                LogUtil.debug("DatabaseContentStat", "-- No Hit!!");
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return entry;
    }

    public boolean insert(final CompatibilityState entry) {

        LogUtil.debug("DatabaseContentStat", "insert()");
        LogUtil.debug("DatabaseContentStat", "-- ID:" + entry.id);
        LogUtil.debug("DatabaseContentStat", "-- IsBrowse:" + entry.hasRecord);
        LogUtil.debug("DatabaseContentStat", "-- Completion:" + entry.dirty);
        LogUtil.debug("DatabaseContentStat", "-- data:" + entry.needsUpdate);

        // データ更新用
        ContentValues values = new ContentValues();
        values.put("id", entry.id);
        // ContentValues stores a Boolean as 1 or 0, which read turns back into true or false.
        values.put("browse", entry.hasRecord);
        values.put("completion", entry.dirty);
        values.put("answer_question", entry.needsUpdate);

        // データがあるかどうかを確認する
        CompatibilityState value = read(entry.id);

        // DB操作オブジェクトの取得
        if (mDatabase != null && mDatabase.isOpen()) {
            // The read call above may have left mDatabase as a readable handle, so a read-only one
            // is closed and replaced before writing.
            if (mDatabase.isReadOnly()) {
                mDatabase.close();
                mDatabase = getWritableDatabase();
            }
        } else {
            mDatabase = getWritableDatabase();
        }
        SQLiteDatabase db = mDatabase;

        // 結果確認用
        long result = -1;

        // A null result or an id of -1 from read selects INSERT; any other id selects an UPDATE of
        // every row with that id.
        if (value == null || value.id == -1) {
            // 新規登録の場合
            LogUtil.debug("DatabaseContentStat", "Insert Database");
            result = db.insert("content_stat", null, values);
        } else {
            // 既に登録されている場合
            LogUtil.debug("DatabaseContentStat", "Update Database");
            StringBuilder where = new StringBuilder();
            where.append("id");
            where.append(" = '");
            where.append(entry.id);
            where.append('\'');
            result = db.update("content_stat", values, where.toString(), null);
        }

        // db.insert gives -1 on failure, while update gives a row count, so an update that touches
        // zero rows still returns true.
        if (result < 0) {
            return false;
        }
        return true;
    }

    public int delete(final int id) {

        LogUtil.debug("DatabaseContentStat", "delete():" + id);

        SQLiteDatabase db = getReadableOpen();
        StringBuilder where = new StringBuilder();
        where.append("id");
        where.append(" = ");
        where.append(id);

        // Returns the number of rows removed, 0 when no row has that id.
        return db.delete("content_stat", where.toString(), null);

    }
}
