/*
 * Base for SQLite helpers that open a named database at schema version 1 with the default cursor
 * factory. It also has close helpers that accept null and close a cursor or database only while it
 * is still open, so they can run unconditionally in cleanup code.
 */
package com.dalratix.android.infosoundbrowser.extensions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    protected static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    protected static void closeDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
