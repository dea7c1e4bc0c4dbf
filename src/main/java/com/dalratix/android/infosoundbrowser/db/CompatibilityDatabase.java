/*
 * Singleton SQLiteOpenHelper over the "compatibility" table, whose rows hold id, query_type and
 * query_id, in the file "Infosound.compatibility.db" at schema version 1. getDatabase caches one
 * handle, and every public method closes that handle before returning, so each call opens it
 * again. readById and readByQueryId return a CompatibilityData whose id stays -1 when no row
 * matches, and insert uses that sentinel to choose between update and insert. The table has no
 * key, so ids stay unique only through this read-then-write logic.
 */
package com.dalratix.android.infosoundbrowser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;

/**
 * 互換性管理情報を記録するデータベース
 */
public final class CompatibilityDatabase extends SQLiteOpenHelper
{
	/** 本クラスのインスタンス(singleton) */
	private static CompatibilityDatabase instance = null;
	/** データベースインスタンス (save the instance of connected Database) */
	private SQLiteDatabase database = null;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            コンテキスト
	 */
	private CompatibilityDatabase(Context context) {

		// スーパークラスのコンストラクタを呼ぶ
		super(context, "Infosound.compatibility.db", null, 1/* version */);
	}

	/**
	 * データベースインスタンス取得
	 *
	 * @return データベースインスタンス
	 */
	private SQLiteDatabase getDatabase() {
		// Reopening is needed on nearly every call because each public method ends by closing the
		// cached handle.
		if (database == null || !database.isOpen()) {
			database = getReadableDatabase();
		}
		return database;
	}

	/**
	 * 互換性管理DB生成
	 *
	 * @param context
	 *            コンテキスト
	 * @return 互換性管理DBインスタンス
	 */
	public static synchronized CompatibilityDatabase getInstance(Context context) {
		// This method is synchronized, so concurrent first calls still create only one instance;
		// the context from the first call is kept and later contexts are ignored.
		if (instance == null) {
			instance = new CompatibilityDatabase(context);
		}
		return instance;
	}

	/**
	 * カーソルクローズ
	 *
	 * @param cursor
	 *            カーソル
	 */
	private static void closeCursor(Cursor cursor) {
		// Null-safe, so it can be called whether or not the query returned a cursor.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * データベースクローズ
	 *
	 * @param database
	 *            データベース
	 */
	private static void closeDatabase(SQLiteDatabase database) {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * 互換性管理情報取得
	 *
	 * @param id
	 *            ID
	 * @return CompatibilityData 互換性管理データ
	 */
	public final CompatibilityData readById(int id) {

		LogUtil.debug("DatabaseCompatibility", "read(): id=" + id);

		Cursor cursor = null;
		SQLiteDatabase db = null;

		// The default id of -1 is what reaches the caller when no row matches.
		CompatibilityData data = new CompatibilityData();
		String selectionClause = null;

		// The int is inlined as text, so id 5 gives the clause "id = 5".
		selectionClause = "id = " + id;

		db = getDatabase();
		cursor = db.query("compatibility", null, selectionClause, null, null,
				null, null);

		if (null != cursor) {
			// Only the first matching row is read; further rows with the same id are ignored.
			if (cursor.moveToFirst()) {
				LogUtil.debug("DatabaseCompatibility", "-- Hit!!");

				data.setId(cursor.getInt(cursor.getColumnIndex("id")));
				data.setQueryType(cursor.getInt(cursor
						.getColumnIndex("query_type")));
				data.setQueryId(cursor.getString(cursor
						.getColumnIndex("query_id")));

				LogUtil.debug("DatabaseCompatibility", "-- data=" + data);
			}
		}

		closeCursor(cursor);
		// This closes the cached handle, so the next getDatabase call opens a new one.
		closeDatabase(db);

		return data;
	}

	/**
	 * 互換性管理情報取得 (query_idで検索)
	 *
	 * @param queryId
	 *            問い合わせID
	 * @return 互換性管理情報
	 */
	public final CompatibilityData readByQueryId(String queryId) {

		LogUtil.debug("DatabaseCompatibility", "read(): id=" + queryId);

		Cursor cursor = null;
		SQLiteDatabase db = null;

		CompatibilityData data = new CompatibilityData();

		// The query id is bound as an argument rather than inlined into the clause.
		String[] selectionArgs = { queryId };
		db = getDatabase();
		cursor = db.query("compatibility", null, "query_id = ?", selectionArgs,
				null, null, null);

		if (null != cursor) {
			if (cursor.moveToFirst()) {
				LogUtil.debug("DatabaseCompatibility", "-- Hit!!");

				data.setId(cursor.getInt(cursor.getColumnIndex("id")));
				data.setQueryType(cursor.getInt(cursor
						.getColumnIndex("query_type")));
				data.setQueryId(cursor.getString(cursor
						.getColumnIndex("query_id")));

				LogUtil.debug("DatabaseCompatibility", "-- data=" + data);
			}
		}

		closeCursor(cursor);
		closeDatabase(db);

		return data;
	}

	/**
	 * 互換性情報の保存
	 *
	 * @return result
	 */
	public final boolean insert(CompatibilityData cd) {

		boolean result = false;
		SQLiteDatabase db;

		LogUtil.debug("DatabaseCompatibility", "insert(): data=" + cd);

		// データの登録(更新)
		ContentValues values = new ContentValues();
		values.put("id", cd.getId());
		values.put("query_id", cd.getQueryId());
		values.put("query_type", cd.getQueryType());

		// readById closes the cached handle, so the check below normally finds it closed and opens
		// a writable one; an open handle that is read-only is replaced as well.
		CompatibilityData readData = readById(cd.getId());
		// 書き込み可能なデータベースを取得
		if (database == null || !database.isOpen()) {
			database = this.getWritableDatabase();
		} else {
			// make sure instance is writable:
			if (database.isReadOnly()) {
				database.close();
				database = this.getWritableDatabase();
			}
		}
		db = database;

		// 登録済みか確認し、登録済みの場合は更新、未登録の場合は挿入を行う
		if (readData.getId() != -1) {
			// 登録済みの場合は更新
			LogUtil.debug("DatabaseCompatibility", "Update Database");
			// The result is true when at least one row changed; if several rows share the id, all
			// of them are updated.
			int update = db.update("compatibility", values, "id = "
					+ cd.getId(), null);
			if (update > 0) {
				result = true;
			} else {
				result = false;
			}
		} else {
			// 未登録の場合は挿入
			LogUtil.debug("DatabaseCompatibility", "Insert Database");
			long insert;
			insert = db.insert("compatibility", null, values);
			// insert returns -1 on error, so any row id of zero or more counts as success.
			if (insert >= 0) {
				result = true;
			} else {
				result = false;
			}
		}
		closeDatabase(db);

		return result;
	}

	/**
	 * データ削除
	 *
	 * @param id
	 *            ID
	 * @return 削除件数
	 */
	public final int deleteById(int id) {

		LogUtil.debug("DatabaseCompatibility", "delete():" + id);

		SQLiteDatabase db = getDatabase();
		// The return value is the number of rows removed, which is 0 when the id is absent.
		int delete = db.delete("compatibility", "id = " + id, null);

		closeDatabase(db);

		return delete;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// SQLiteOpenHelper オーバライド
	// ////////////////////////////////////////////////////////////////////////////
	@Override
	public final void onCreate(SQLiteDatabase db) {
		LogUtil.debug("DatabaseCompatibility", "onCreate()");

		// This runs only when the database file is first created; an exception is logged and
		// swallowed, and the transaction then rolls back.
		try {
			// トランザクション開始
			db.beginTransaction();

			// 互換性管理のデータベース作成
			db.execSQL("CREATE TABLE compatibility (id INTEGER, query_type INTEGER, query_id TEXT)");

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.error("DatabaseCompatibility", e.toString(), e);
		} finally {
			// トランザクション終了
			db.endTransaction();
		}
	}

	// oldVersion: 前回DBにアクセスした際のバージョンの値。
	// newVersion: コンストラクタで指定したバージョンの値。
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

		// 既存のデータベースを削除する。
		db.beginTransaction();
		// A version change drops the table with all stored rows; onCreate then recreates it empty
		// in its own transaction.
		try {
			String sql = "DROP TABLE IF EXISTS compatibility";
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.error("DatabaseCompatibility", e.toString(), e);
		} finally {
			db.endTransaction();
		}
		onCreate(db);
	}
}
