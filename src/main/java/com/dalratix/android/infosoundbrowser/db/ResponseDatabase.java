/*
 * Stores response records in one SQLite table, response, and returns them as ResponseDTO objects.
 * loadAll reads every row, newest last_update first, and removeResponse deletes the rows that
 * match an id and a type. No handle is cached here: each method opens the database itself and
 * closes it in its finally block. A version change drops the table and rebuilds it empty through
 * onCreate.
 */
package com.dalratix.android.infosoundbrowser.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class ResponseDatabase extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call; later calls return this object whatever Context they
     * pass.
     */
    private static ResponseDatabase sInstance;

    private ResponseDatabase(Context context) {
        super(context, "InfosoundBrowser.db", null, 1);
    }

    public static synchronized ResponseDatabase getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new ResponseDatabase(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        LogUtil.debug("ResponseDAO", "onCreate()");
        database.beginTransaction();
        try {
            // id is the only NOT NULL column; hub and server_error are NUMERIC and read back as
            // ints, with hub then turned into a boolean.
            String sql = "CREATE TABLE response("
                    + "id TEXT NOT NULL, "
                    + "type NUMERIC, "
                    + "url TEXT, "
                    + "title TEXT, "
                    + "analysis_expire NUMERIC, "
                    + "content_expire NUMERIC, "
                    + "code TEXT, "
                    + "hub NUMERIC, "
                    + "detail_type TEXT, "
                    + "method_protocol TEXT, "
                    + "method_action TEXT, "
                    + "method_fields TEXT, "
                    + "last_update NUMERIC, "
                    + "server_error NUMERIC)";
            LogUtil.debug("ResponseDAO", "onCreate()sql:" + sql);
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (final Exception ex) {
            LogUtil.error("ResponseDAO", ex.toString(), ex);
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.beginTransaction();
        try {
            // All stored responses are lost on any version change, before onCreate makes a new
            // empty table.
            database.execSQL("DROP TABLE IF EXISTS response");
            database.setTransactionSuccessful();
        } catch (final Exception ex) {
            LogUtil.error("ResponseDAO", ex.toString(), ex);
        } finally {
            database.endTransaction();
        }
        onCreate(database);
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Ends the connection that loadAll or removeResponse opened for itself; the next call opens a
     * new one.
     */
    private static void closeDatabase(SQLiteDatabase database) {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Returns a raw List of ResponseDTO, empty when the table has no rows; if the query or a
     * column read throws, the error is logged and the rows read up to that point are returned.
     */
    public List loadAll() {
        SQLiteDatabase db = getReadableDatabase();
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            // Asks for the columns listed in ResponseColumns, sorted so the most recent
            // last_update comes first.
            cursor = db.query("response", ResponseColumns.columnNames, null, null, null, null,
                    "last_update DESC");
            while (cursor != null && cursor.moveToNext()) {
                ResponseDTO responseDTO = new ResponseDTO();
                responseDTO.setId(cursor.getString(cursor.getColumnIndex("id")));
                responseDTO.setType(cursor.getInt(cursor.getColumnIndex("type")));
                responseDTO.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                responseDTO.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                responseDTO.setAnalysisExpire(
                        cursor.getLong(cursor.getColumnIndex("analysis_expire")));
                responseDTO.setContentExpire(
                        cursor.getLong(cursor.getColumnIndex("content_expire")));
                responseDTO.setCode(cursor.getString(cursor.getColumnIndex("code")));
                // Any nonzero stored hub value maps to true, and 0 maps to false.
                responseDTO.setHub(cursor.getInt(cursor.getColumnIndex("hub")) != 0);
                responseDTO
                        .setDetailType(cursor.getString(cursor.getColumnIndex("detail_type")));
                responseDTO.setMethodProtocol(
                        cursor.getString(cursor.getColumnIndex("method_protocol")));
                responseDTO.setMethodAction(
                        cursor.getString(cursor.getColumnIndex("method_action")));
                responseDTO.setMethodFields(
                        cursor.getString(cursor.getColumnIndex("method_fields")));
                responseDTO.setLastUpdate(cursor.getLong(cursor.getColumnIndex("last_update")));
                responseDTO.setServerError(cursor.getInt(cursor.getColumnIndex("server_error")));
                list.add(responseDTO);
            }
        } catch (final Exception ex) {
            LogUtil.error("ResponseDAO", ex.toString(), ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return list;
    }

    public int removeResponse(String responseId, int type) {
        SQLiteDatabase db = getWritableDatabase();
        // Stays 0 if delete throws, so callers get the same value as when no row matched.
        int result = 0;
        db.beginTransaction();
        try {
            // id and type are bound as arguments; type goes in as text, e.g. 3 becomes "3", which
            // SQLite compares against the NUMERIC column as the number 3.
            result = db.delete("response",
                    "id = ? AND type = ?",
                    new String[] {
                            responseId, String.valueOf(type)
                    });
            LogUtil.debug("ResponseDAO", "remove():[id=" + responseId + "]");
            db.setTransactionSuccessful();
        } catch (final Exception ex) {
            LogUtil.error("ResponseDAO", ex.toString(), ex);
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran before it; the database
            // is then closed.
            db.endTransaction();
            closeDatabase(db);
        }
        return result;
    }
}
