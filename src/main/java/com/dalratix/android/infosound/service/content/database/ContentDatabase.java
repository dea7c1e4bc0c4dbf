/*
 * Stores content requests and their resolve data as rows of a single SQLite table "content",
 * looked up by the pair id and type. One shared instance owns one SQLiteDatabase handle: read
 * methods open it readable, write methods reopen it writable when needed, and each query closes
 * its cursor before returning. saveContent first looks the row up with getContent, then either
 * reuses that row's seq_id or takes the next number from a private counter file before updating or
 * inserting. readEntry rebuilds an entity from a "select *" row, partly by column position, so the
 * column order set in onCreate and in the version 6 rebuild in onUpgrade must match the order it
 * reads. onUpgrade walks an existing table forward one version at a time up to version 8.
 */
package com.dalratix.android.infosound.service.content.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.dalratix.android.infosound.service.data.ContentRequest;
import com.dalratix.android.infosound.service.data.ContentResolveData;
import com.dalratix.android.infosound.service.utility.CryptUtil;
import com.dalratix.android.infosound.service.utility.FileUtil;
import com.dalratix.dsp.table.FilterTables;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * このクラスはデータベース保存・読み込み機能を提供します。
 */
public final class ContentDatabase extends SQLiteOpenHelper {

	/**
	 * The single shared instance, created on the first getInstance call and kept for the life of
	 * the process.
	 */
	private static ContentDatabase instance = null;
	/**
	 * Context from the first getInstance call, used for the counter file and for the device-string
	 * encryption of two BLOB columns.
	 */
	private Context context = null;
	/**
	 * Handle shared by all reads and writes; openReadable and openWritable reuse it while it is
	 * open.
	 */
	private SQLiteDatabase database = null;

	/**
	 * インスタンスを初期化します。
	 * 
	 * @param context
	 */
	private ContentDatabase(final Context context) {
		// Version 8 here is what makes SQLiteOpenHelper call onUpgrade on files created at a lower
		// version.
		super(context, "Infosound.content.db", null, 8);
		this.context = context;
	}

	/**
	 * 動作するモデルのインスタンスを取得します。
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized ContentDatabase getInstance(final Context context) {
		// Synchronized, so concurrent first calls still build only one instance; later callers'
		// contexts are ignored.
		if (instance == null) {
			instance = new ContentDatabase(context);
		}
		return instance;
	}

	/**
	 * カーソルの現在のレコードの情報をコンテントリクエストに読み込みます。
	 * 
	 * @param cursor
	 * @return
	 */
	private ContentRequest readEntry(final Cursor cursor) {

		final ContentRequest entity = new ContentRequest();
		final ContentResolveData resolveData = new ContentResolveData();

		int index = 0;
		// The first nineteen reads go by position in the "select *" column order: index 0 is id, 3
		// is frame, 4 is service_url, 12 is detail_type and 18 is modified.
		entity.contentKey = cursor.getString(index++);
		entity.mediaType = cursor.getInt(index++);
		entity.sequenceId = cursor.getInt(index++);
		entity.payload = cursor.getBlob(index++);
		// Reads by name do not advance index, so the next positional read is still index 4.
		entity.completed = cursor.getInt(cursor.getColumnIndex("scrambled")) == 1;
		entity.retryCount = cursor.getInt(cursor.getColumnIndex("scramble_type"));

		// service_url is stored encrypted by saveContent, so it is decrypted on the way back.
		resolveData.contentType = CryptUtil.decryptDeviceString(context, cursor.getBlob(index++));
		resolveData.contentUrl = cursor.getString(index++);
		resolveData.exportable = cursor.getInt(index++) == 1;
		resolveData.expireTime = cursor.getLong(index++);
		resolveData.cacheKey = cursor.getString(index++);
		resolveData.cacheable = cursor.getInt(index++) == 1;
		resolveData.providerCode = cursor.getString(index++);
		// title
		resolveData.description = cursor.getString(index++);
		resolveData.extraInfo = cursor.getString(index++);
		resolveData.size = cursor.getLong(index++);
		resolveData.deliveryUrl = cursor.getString(index++);
		// action
		resolveData.bundleName = cursor.getString(index++);
		// fields
		resolveData.playlistName = cursor.getString(index++);

		// Index 17 is server_error and index 18 is modified, the last two positional columns;
		// everything after is read by name.
		entity.source = cursor.getInt(index++);
		entity.timestamp = cursor.getLong(index++);
		entity.cacheEnabled = cursor.getInt(cursor.getColumnIndex("is_public")) == 1;
		entity.forceRefresh = cursor.getInt(cursor.getColumnIndex("service_ssl")) == 1;

		resolveData.sourceName = cursor.getString(cursor.getColumnIndex("provider"));
		resolveData.resourceKey = CryptUtil.decryptDeviceString(context, cursor.getBlob(cursor.getColumnIndex("thumbnail_url")));
		resolveData.pageIndex = cursor.getInt(cursor.getColumnIndex("thumbnail_width"));
		resolveData.retryCount = cursor.getInt(cursor.getColumnIndex("thumbnail_height"));
		resolveData.priority = cursor.getInt(cursor.getColumnIndex("thumbnail_size"));
		resolveData.iconUrl = cursor.getString(cursor.getColumnIndex("unique_id"));
		resolveData.cachePolicy = ContentResolveData.CachePolicyType.fromValue(cursor.getInt(cursor.getColumnIndex("cache_policy")));
		// A NULL last_update leaves serverDate unset rather than building a Date from 0.
		if (!cursor.isNull(cursor.getColumnIndex("last_update"))) {
			long timeValue = cursor.getLong(cursor.getColumnIndex("last_update"));
			resolveData.serverDate = new Date(timeValue);
		}

		entity.resolveData = resolveData;

		return entity;
	}

	/**
	 * 読み込み可能なデータベースを開きます。
	 * 
	 * @return
	 */
	private SQLiteDatabase openReadable() {
		// Any open handle is reused, including a writable one, since it can also serve reads.
		if (database == null || database.isOpen() == false) {
			database = this.getReadableDatabase();
		}
		return database;
	}

	/**
	 * カーソルが設定された場合、カーソルを閉じます。
	 * 
	 * @param cursor
	 */
	private static void closeCursor(final Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * 書き込み可能なデータベースを開きます。
	 * 
	 * @return
	 */
	private SQLiteDatabase openWritable() {

		if (database == null || database.isOpen() == false) {
			database = this.getWritableDatabase();
		} else if (database.isReadOnly()) {
			database.close();
			database = this.getWritableDatabase();
		}
		return database;
	}

	/**
	 * 引数で受け取ったコンテントを保存します。既に存在する場合は上書き保存します。
	 * 
	 * @param content
	 * @return
	 */
	public final int saveContent(final ContentRequest content) {

		// Holds the seq_id to return; -1 is returned when the counter file cannot be written or
		// the insert fails.
		int result = (-1);

		ContentValues contentMap = new ContentValues();
		contentMap.put("id", content.contentKey);
		contentMap.put("type", content.mediaType);

		// The lookup decides both the seq_id source and, below, whether to update or insert.
		ContentRequest oldEntity = getContent(content.contentKey, content.mediaType);
		// A found row with an empty id or a negative seq_id also gets a fresh number, but it still
		// goes down the update branch because oldEntity is not null.
		if (oldEntity == null || oldEntity.contentKey.length() <= 0 || oldEntity.sequenceId < 0) {
			// IDはファイルから取得
			String newValue = "0";
			// An empty string from the counter file is taken as first use, so numbering starts at
			// 0.
			String id = FileUtil.readFileString(context, "content_seq_id");
			if (id.length() == 0) {
				// -- first time
				newValue = "0";
			} else {
				// -- count it up ID
				int old = Integer.parseInt(id);
				// For example, a file holding "41" yields 42, which is written back and used as
				// this row's seq_id.
				old = old + 1;

				newValue = Integer.toString(old);
			}

			// -- store
			FileOutputStream stream = null;
			try {
				// MODE_PRIVATE replaces the file's contents, so only the latest number is kept;
				// the file is written before the insert, so a failed insert still uses up that
				// number.
				stream = context.openFileOutput("content_seq_id", Context.MODE_PRIVATE);
				stream.write(newValue.getBytes("UTF-8"));
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("FileUtil", "writeFileString():Error");
				Log.e("FileUtil", e.toString(), e);
				// Returning here happens before any database write, so the table is left
				// untouched.
				return (-1);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
						Log.e("FileUtil", e.toString(), e);
					}
				}
			}

			contentMap.put("seq_id", Integer.parseInt(newValue));
			result = Integer.parseInt(newValue);

		} else {
			// An existing row keeps its seq_id, so repeated saves of the same id and type return
			// the same number.
			contentMap.put("seq_id", oldEntity.sequenceId);
			result = oldEntity.sequenceId;
		}

		contentMap.put("frame", content.payload);
		// Booleans go into integer columns as 1 or 0, which readEntry turns back with "== 1".
		contentMap.put("scrambled", content.completed);
		contentMap.put("scramble_type", content.retryCount);

		contentMap.put("service_ssl", content.forceRefresh);

		// Without resolve data none of these columns are set, so an insert leaves them NULL and an
		// update leaves their old values.
		if (content.resolveData != null) {
			final ContentResolveData resolveData = content.resolveData;
			// service_url and, below, thumbnail_url are encrypted with the device key and stored
			// as BLOBs.
			contentMap.put("service_url", CryptUtil.encryptDeviceString(context, resolveData.contentType));
			contentMap.put("service_title", resolveData.contentUrl);
			contentMap.put("user_info", resolveData.exportable);
			contentMap.put("analysis_expire", resolveData.expireTime);
			contentMap.put("code", resolveData.cacheKey);
			contentMap.put("hub", resolveData.cacheable);
			contentMap.put("content_url", resolveData.providerCode);
			// title
			contentMap.put("content_title", resolveData.description);
			contentMap.put("detail_type", resolveData.extraInfo);
			contentMap.put("content_expire", resolveData.size);
			contentMap.put("method_protocol", resolveData.deliveryUrl);
			// action
			contentMap.put("method_action", resolveData.bundleName);
			// fields
			contentMap.put("method_fields", resolveData.playlistName);

			// 追加カラム
			contentMap.put("provider", resolveData.sourceName);
			contentMap.put("thumbnail_url", CryptUtil.encryptDeviceString(context, resolveData.resourceKey));
			contentMap.put("thumbnail_width", resolveData.pageIndex);
			contentMap.put("thumbnail_height", resolveData.retryCount);
			contentMap.put("thumbnail_size", resolveData.priority);
			contentMap.put("unique_id", resolveData.iconUrl);

			contentMap.put("cache_policy", resolveData.cachePolicy.getValue());
			// A null serverDate leaves last_update unset, so an update keeps the earlier value.
			if (resolveData.serverDate != null) {
				contentMap.put("last_update", resolveData.serverDate.getTime());
			}

			new StringBuilder().append("-- DETAIL_TYPE:").append(resolveData.extraInfo);

		}

		contentMap.put("server_error", content.source);
		// A zero timestamp skips modified, keeping the stored value on update; this is the column
		// getLatestPublicContent orders by.
		if (content.timestamp != 0) {
			contentMap.put("modified", content.timestamp);
		}

		SQLiteDatabase writable = openWritable();

		// 新規か上書きか
		if (oldEntity != null) {
			// 上書きの場合
			if (content.cacheEnabled) {
				// On update is_public is written only when true, so a save cannot switch an
				// existing row from public back to private.
				contentMap.put("is_public", content.cacheEnabled);
			}
			// 既に存在する場合はUPDATE
			writable.update("content", contentMap,
					"id = ? AND type = ?",
					new String[] { content.contentKey, String.valueOf(content.mediaType) });
		} else {
			// 新規の場合
			contentMap.put("is_public", content.cacheEnabled);
			// 存在しない場合はINSERT

			long newKey = writable.insert("content", null, contentMap);
			// The return value is the row's seq_id, or -1 when the counter write or the insert fails.
			if (newKey < 0) {
				return (-1);
			}
		}

		// The update's row count is not checked, so the update path always returns the seq_id.
		return result;

	}

	/**
	 * API(getLatest)用 IsPublic=true、かつ最新のものを1件
	 * 
	 * @return
	 */
	public final ContentRequest getLatestPublicContent() {

		ContentRequest entity = null;
		Cursor cursor = null;

		SQLiteDatabase readable = openReadable();

		// "select *" is needed because readEntry reads many columns by position.
		String sql = "select * from content";

		sql += " where ";
		// detail_type IS NULL is tested apart, since a comparison with NULL is not true in SQL and
		// would otherwise drop those rows.
		sql += "(detail_type is null or (detail_type != 'StampElement' and detail_type != 'MounterElement'))";
		sql += " and ";

		// The text '1' compares equal to the stored integer 1 through the INTEGER column affinity.
		sql += "is_public = '1'";

		sql += " and  not frame is null";

		// In SQLite NULLs sort lowest, so rows without modified come last under DESC.
		String sql2 = sql + " order by modified DESC" + " limit 1";

		cursor = readable.rawQuery(sql2, null);

		new StringBuilder().append("-- getCount:").append(cursor.getCount());
		// With "limit 1" the count is 0 or 1; 0 gives a null result.
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			entity = readEntry(cursor);
		}

		closeCursor(cursor);
		return entity;

	}

	/**
	 * キーと種別によるコンテント取得
	 * 
	 * @param key
	 * @param mediaType
	 * @return
	 */
	public final ContentRequest getContent(final String key, final int mediaType) {
		ContentRequest entity = null;
		Cursor cursor = null;
		SQLiteDatabase readable = openReadable();

		String sql = null;
		String[] args = null;

		// A null or empty key drops the filter and reads the whole table, so a row comes back only
		// when the table holds exactly one row.
		if (key != null && key.length() > 0) {
			sql = "select * from content" + " where id = ?" + " AND type = ?";
			args = new String[] { key, String.valueOf(mediaType) };
		} else {
			sql = "select * from content";
		}

		cursor = readable.rawQuery(sql, args);

		new StringBuilder().append("-- getCount:").append(cursor.getCount());

		// Zero matches, or several rows sharing id and type, both give null.
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			entity = readEntry(cursor);
		}

		closeCursor(cursor);
		return entity;
	}

	/**
	 * コード指定によるコンテント取得
	 * 
	 * @param uniqueId
	 * @param code
	 * @return
	 */
	public final ContentRequest getByUniqueIdAndCode(final String uniqueId, final String code) {
		ContentRequest entity = null;
		Cursor cursor = null;
		SQLiteDatabase readable = openReadable();

		new StringBuilder().append("read(").append(uniqueId).append(", ").append(code).append(")");
		// Only id, type and seq_id are fetched, so the returned entity has no payload or resolve
		// data.
		cursor = readable.query("content", new String[] { "id", "type",
				"seq_id" }, "unique_id = ? AND code = ?", new String[] { uniqueId,
				code }, null, null, null);

		// A row is returned only when exactly one row matches both values; none or several give
		// null.
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			entity = new ContentRequest();
			entity.contentKey = cursor.getString(cursor.getColumnIndex("id"));
			entity.mediaType = cursor.getInt(cursor.getColumnIndex("type"));
			entity.sequenceId = cursor.getInt(cursor.getColumnIndex("seq_id"));
		}

		closeCursor(cursor);
		return entity;
	}

	/**
	 * 詳細種別によるコンテント取得
	 * 
	 * @param detailType
	 * @return
	 */
	public final List getByDetailType(String detailType) {
		List<String> list = new ArrayList<String>();
		list.add(detailType);
		return getByDetailTypes(list);
	}

	/**
	 * 詳細種別によるコンテント取得
	 * 
	 * @param detailTypes
	 * @return
	 */
	public final List getByDetailTypes(List detailTypes) {

		List<ContentRequest> result = new ArrayList<ContentRequest>();
		ContentRequest entity = null;
		Cursor cursor = null;
		SQLiteDatabase readable = openReadable();

		String[] columns = new String[] { "id", "type", "seq_id" };
		String where = null;
		String[] args = null;

		// A null list leaves where null, so every row in the table is returned.
		if (detailTypes != null) {
			StringBuilder sql = new StringBuilder();
			args = new String[detailTypes.size()];
			boolean isFirst = true;
			for (int i = 0 ; i < detailTypes.size() ; i++) {
				String detailType = (String) detailTypes.get(i);
				args[i] = detailType;

				if (isFirst != true) {
					sql.append(" OR ");
				} else {
					isFirst = false;
				}
				// For ["A", "B"] the clause becomes "detail_type = ? OR detail_type = ?" with args
				// {"A", "B"}.
				sql.append("detail_type").append(" = ?");
			}
			where = sql.toString();
		}

		// An empty list builds an empty where string, which the query also treats as no filter.
		cursor = readable.query("content", columns, where, args, null, null, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				entity = new ContentRequest();
				entity.contentKey = cursor.getString(cursor.getColumnIndex("id"));
				entity.mediaType = cursor.getInt(cursor.getColumnIndex("type"));
				entity.sequenceId = cursor.getInt(cursor.getColumnIndex("seq_id"));
				result.add(entity);
			}
		}
		closeCursor(cursor);

		return result;
	}

	/**
	 * typeを変更します。
	 * 
	 * @param key
	 * @param type
	 * @return 更新した行数
	 */
	public final int updateType(String key, int type) {

		new StringBuilder().append("updateType: id=").append(key).append(", type=").append(type);

		SQLiteDatabase writable = openWritable();
		ContentValues values = new ContentValues();
		// コンテント種類
		values.put("type", type);
		// Matches on id only, so every row with that id gets the new type; the count of changed
		// rows is returned.
		return writable.update("content", values, "id = ?", new String[] { key });
	}

	public final void deleteContent(final String key, final int mediaType) {
		SQLiteDatabase writable = openWritable();
		// Only the row with both the matching id and type is removed.
		writable.delete("content", "id = ?" + " AND type = ?",
				new String[] { key, String.valueOf(mediaType) });
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {

		// Column order here must match readEntry's positional reads and the rebuilt table in
		// onUpgrade.
		String sql = "CREATE TABLE content ("
		+ "id TEXT, "
		+ "type INTEGER, "
		+ "seq_id INTEGER, "
		+ "frame BLOB, "
		+ "service_url BLOB, "
		+ "service_title TEXT, "
		+ "user_info INTEGER, "
		+ "analysis_expire INTEGER, "
		+ "code TEXT, "
		+ "hub INTEGER, "
		+ "content_url TEXT, "
		// title
		+ "content_title TEXT, "
		+ "detail_type TEXT, "
		+ "content_expire INTEGER, "
		+ "method_protocol TEXT, "
		// action
		+ "method_action TEXT, "
		// fields
		+ "method_fields TEXT, "
		+ "server_error INTEGER, "
		+ "modified INTEGER, "
		+ "is_public INTEGER, "

		// -- 拡張
		+ "provider TEXT, "
		+ "thumbnail_url BLOB, "
		+ "thumbnail_width INTEGER, "
		+ "thumbnail_height INTEGER, "
		+ "thumbnail_size INTEGER, "
		+ "unique_id TEXT, "
		+ "cache_policy INTEGER, "
		+ "last_update INTEGER, "
		+ "scrambled INTEGER, "
		+ "service_ssl INTEGER, "
		+ "scramble_type INTEGER)";

		// execute
		db.beginTransaction();
		try {
			// On failure the error is only logged and the transaction rolls back, leaving no
			// table.
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (final Exception e) {
			Log.e("DatabaseContent", e.toString(), e);
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

		// Each block runs when newVer equals its starting version and then moves newVer on, so an
		// old file passes through every later step in order.
		int newVer = oldVersion;
		if (newVer == 1) {
			// -- upgrade v1 to v2
			db.beginTransaction();
			try {
				// DEFAULT 1 makes every row that existed before this step public.
				db.execSQL("ALTER TABLE content ADD is_public INTEGER DEFAULT 1;");
				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.e("DatabaseContent", e.toString(), e);
			} finally {
				db.endTransaction();
			}

			// newVer moves on even if the step above failed and was rolled back, as in every step
			// below.
			newVer = 2;
		}

		if (newVer == 2) {
			// -- upgrade 2->3
			db.beginTransaction();
			try {
				db.execSQL("ALTER TABLE content ADD provider TEXT;");
				db.execSQL("ALTER TABLE content ADD thumbnail_url BLOB;");
				db.execSQL("ALTER TABLE content ADD thumbnail_width INTEGER;");
				db.execSQL("ALTER TABLE content ADD thumbnail_height INTEGER;");
				db.execSQL("ALTER TABLE content ADD thumbnail_size INTEGER;");
				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.e("DatabaseContent", e.toString(), e);

			} finally {
				db.endTransaction();
			}

			newVer = 3;

		}

		if (newVer == 3) {
			// -- update 3->4
			db.beginTransaction();
			try {
				db.execSQL("ALTER TABLE content ADD unique_id TEXT;");
				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.e("DatabaseContent", e.toString(), e);

			} finally {
				db.endTransaction();
			}

			newVer = 4;
		}

		if (newVer == 4) {
			db.beginTransaction();
			try {
				db.execSQL("ALTER TABLE content ADD cache_policy INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE content ADD last_update INTEGER;");
				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.e("DatabaseContent", e.toString(), e);
			} finally {
				db.endTransaction();
			}
			newVer = 5;
		}

		if (newVer == 5) {
			db.beginTransaction();
			try {
				db.execSQL("ALTER TABLE content ADD scrambled INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE content ADD service_ssl INTEGER DEFAULT 0;");
				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.e("DatabaseContent", e.toString(), e);
			} finally {
				db.endTransaction();
			}
			newVer = 6;
		}

		if (newVer == 6) {
			db.beginTransaction();
			try {
				// The table is rebuilt under an explicit column list, fixing the order that
				// readEntry's positional reads assume; the new table has no column defaults.
				db.execSQL("CREATE TABLE temp (id TEXT, type INTEGER, seq_id INTEGER, frame BLOB, service_url BLOB, "
						+ "service_title TEXT, user_info INTEGER, analysis_expire INTEGER, code TEXT, hub INTEGER, "
						+ "content_url TEXT, content_title TEXT, detail_type TEXT, content_expire INTEGER, "
						+ "method_protocol TEXT, method_action TEXT, method_fields TEXT, server_error INTEGER, "
						+ "modified INTEGER, is_public INTEGER, provider TEXT, thumbnail_url BLOB, thumbnail_width INTEGER, "
						+ "thumbnail_height INTEGER, thumbnail_size INTEGER, unique_id TEXT, cache_policy INTEGER, "
						+ "last_update INTEGER, scrambled INTEGER, service_ssl INTEGER)");
				// データコピー
				db.execSQL("INSERT INTO temp (id, type, seq_id, frame, service_url, service_title, user_info, "
						+ "analysis_expire, code, hub, content_url, content_title, detail_type, content_expire, "
						+ "method_protocol, method_action, method_fields, server_error, modified, is_public, provider, "
						+ "thumbnail_url, thumbnail_width, thumbnail_height, thumbnail_size, unique_id, cache_policy, "
						+ "last_update, scrambled, service_ssl) "
						+ "SELECT id, type, seq_id, frame, service_url, service_title, user_info, "
						+ "analysis_expire, code, hub, content_url, content_title, detail_type, content_expire, "
						+ "method_protocol, method_action, method_fields, server_error, modified, is_public, provider, "
						+ "thumbnail_url, thumbnail_width, thumbnail_height, thumbnail_size, unique_id, cache_policy, "
						+ "last_update, scrambled, service_ssl FROM content");
				// テーブル削除、名前かえ
				db.execSQL("DROP TABLE content");
				db.execSQL("ALTER TABLE temp RENAME TO content");
				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.e("DatabaseContent", e.toString(), e);
			} finally {
				db.endTransaction();
			}

			// -- type=-1のものは、コードから求めた種別に変更
			db.beginTransaction();
			Cursor cursor = null;
			try {
				// Rows with type -1 get a type derived from their code; rows with an empty code
				// keep -1.
				cursor = db.query("content", new String[] { "seq_id", "code" },
						"type = ?", new String[] { "-1" }, null, null, null);
				while (cursor != null && cursor.moveToNext()) {
					int seqId = cursor.getInt(cursor.getColumnIndex("seq_id"));
					String code = cursor.getString(cursor.getColumnIndex("code"));
					if (!TextUtils.isEmpty(code)) {
						int type = FilterTables.getTypeFromCode(code);
						ContentValues values = new ContentValues();
						// コンテント種類
						values.put("type", type);
						// The update matches on seq_id, so every row sharing that seq_id receives
						// the same type.
						int result = db.update("content", values, "seq_id = ?",
								new String[] { String.valueOf(seqId) });

						new StringBuilder().append("id=").append(seqId).append(", type=").append(type).append(", result=").append(result);

					}
				}
				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.e("DatabaseContent", e.toString(), e);
			} finally {
				db.endTransaction();
				// The transaction is ended before the cursor is closed, and the cursor is closed
				// even when the loop throws.
				closeCursor(cursor);
			}
			newVer = 7;
		}

		if (newVer == 7) {
			db.beginTransaction();
			try {
				// DEFAULT 2 fills scramble_type for every row already in the table.
				db.execSQL("ALTER TABLE content ADD scramble_type INTEGER DEFAULT 2;");
				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.e("DatabaseContent", e.toString(), e);
			} finally {
				db.endTransaction();
			}
			newVer = 8;

		}

		// If the chain did not end at newVersion, for example when oldVersion lies outside 1 to 7,
		// the table is dropped and recreated empty, losing all stored rows.
		if (newVer != newVersion) {
			// no data update
			// just modify table definition, and initialize data.
			db.beginTransaction();
			try {
				db.execSQL("DROP TABLE IF EXISTS content");
				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.e("DatabaseContent", e.toString(), e);
			} finally {
				db.endTransaction();
			}
			onCreate(db);
		}
	}
}
