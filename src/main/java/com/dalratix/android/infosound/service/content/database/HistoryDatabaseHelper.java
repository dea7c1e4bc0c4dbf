package com.dalratix.android.infosound.service.content.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalratix.android.infosound.service.data.ContentRequest;
import com.dalratix.android.infosound.service.data.DataItem;
import com.dalratix.android.infosound.service.data.DefaultDataItem;

import java.util.List;

/**
 * The Class HistoryDatabaseHelper.
 */
public final class HistoryDatabaseHelper extends SQLiteOpenHelper {

	/** The database name */
	private static final String DATABASENAME = "Infosound.db";

	/** The table name */
	private static final String TABLENAME = "history";

	/** The Constant COLUMN_SEQ_ID. */
	private static final String COLUMN_SEQ_ID = "history_id";

	/** The Constant COLUMN_ID. */
	private static final String COLUMN_ID = "id";

	/** The Constant COLUMN_DETAIL_TYPE. */
	private static final String COLUMN_DETAIL_TYPE = "detail_type";

	/** The Constant COLUMN_PACKAGE_NAME. */
	private static final String COLUMN_PACKAGE_NAME = "package";

	/** The Constant COLUMN_MODIFIED. */
	private static final String COLUMN_MODIFIED = "modified";

	/** The Constant COLUMN_AUTO_REFRESH. */
	private static final String COLUMN_AUTO_REFRESH = "is_public";

	/** The Constant COLUMN_TYPE. */
	private static final String COLUMN_TYPE = "type";

	/** The Constant DATABASEVERSION. */
	private static final int DATABASEVERSION = 3;

	/** The instance of HistoryDatabaseHelper. */
	private static HistoryDatabaseHelper instance = null;

	/** The database. */
	private SQLiteDatabase database = null;

	/** The Application Context. */
	private Context context = null;

	/**
	 * Instantiates a new history database helper.
	 * 
	 * @param context
	 *            the context
	 */
	private HistoryDatabaseHelper(Context context) {
		// The context is stored as well as handed to the superclass, because onUpgrade needs it to
		// open ContentDatabase.
		super(context, DATABASENAME, null, DATABASEVERSION);

		this.context = context;
	}

	/**
	 * Open readable.
	 * 
	 * @return the SQLite database
	 */
	private SQLiteDatabase openReadable() {
		// One handle is cached and shared by all calls; it is reopened only after it has been
		// closed.
		if (database == null || !database.isOpen()) {
			database = getReadableDatabase();
		}

		return database;
	}

	/**
	 * Gets an instance of the history database helper.
	 * 
	 * @param context
	 *            the context
	 * @return the instance
	 */
	public static synchronized HistoryDatabaseHelper getInstance(Context context) {
		// This is a process-wide singleton. The context from the first call is kept for the life
		// of the instance, and later contexts are ignored.
		if (instance == null) {
			instance = new HistoryDatabaseHelper(context);
		}

		return instance;
	}

	/**
	 * Close cursor.
	 * 
	 * @param cursor
	 *            the cursor
	 */
	private static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Builds the where clause.
	 * 
	 * @param item
	 *            the item
	 * @return the where clause, or an empty string
	 */
	private static String buildWhereClause(DefaultDataItem item) {
		// An empty result means "no filter": queryEntries then reads every row, and deleteEntries
		// deletes nothing. A null item gives the same empty result.
		String result = "";
		int count = 0;

		if (item != null) {
			// A negative sequenceId, a timestamp of zero or less, and a negative mediaType each
			// mean "not set" and add no condition. For example, sequenceId 5 and name "a" give:
			// history_id = '5' and id = 'a'.
			if (item.sequenceId >= 0) {
				result += COLUMN_SEQ_ID + " = '" + item.sequenceId + "'";
				count++;
			}

			// Text values go through sqlEscapeString, so quotes inside them cannot break out of
			// the clause.
			if (item.name != null && item.name.length() > 0) {
				if (count > 0) {
					result += " and ";
				}

				result += COLUMN_ID + " = " + DatabaseUtils.sqlEscapeString(item.name);
				count++;
			}

			if (item.value != null && item.value.length() > 0) {
				if (count > 0) {
					result += " and ";
				}

				result += COLUMN_DETAIL_TYPE + " = " + DatabaseUtils.sqlEscapeString(item.value);
				count++;
			}

			if (item.description != null && item.description.length() > 0) {
				if (count > 0) {
					result += " and ";
				}

				result += COLUMN_PACKAGE_NAME + " = " + DatabaseUtils.sqlEscapeString(item.description);
				count++;
			}

			if (item.timestamp > 0) {
				if (count > 0) {
					result += " and ";
				}

				result += COLUMN_MODIFIED + " = " + item.timestamp;
				count++;
			}

			// This is the last condition, so the count is not incremented.
			if (item.mediaType >= 0) {
				if (count > 0) {
					result += " and ";
				}

				result += COLUMN_TYPE + " = " + item.mediaType;
			}
		}

		return result;
	}

	/**
	 * Put history.
	 * 
	 * @param item
	 *            the item
	 * @return 1 on success, -100 if the insert failed
	 */
	public int saveEntry(DataItem item) {
		// updates or inserts a row in the table
		boolean existData = false;
		// The update branch always returns 1, whether or not any row changed. Only a failed insert
		// gives -100.
		int result = 1;
		ContentValues values = new ContentValues();

		values.put(COLUMN_SEQ_ID, item.sequenceId);
		values.put(COLUMN_ID, item.name);
		values.put(COLUMN_DETAIL_TYPE, item.value);
		values.put(COLUMN_PACKAGE_NAME, item.description);

		// A timestamp of 0 leaves modified unset. An insert then stores NULL, and an update keeps
		// the old value.
		if (item.timestamp != 0) {
			values.put(COLUMN_MODIFIED, item.timestamp);
		}

		values.put(COLUMN_TYPE, item.mediaType);

		DefaultDataItem dataWhere = new DefaultDataItem();
		dataWhere.sequenceId = item.sequenceId;
		// queryEntries returns null, not an empty array, when nothing matches. So any non-null
		// result means a row with this sequence id exists.
		DataItem[] existItems = queryEntries(dataWhere);
		if (existItems != null) {
			existData = true;
		}

		// The lookup above may have left a read-only handle open, so it is replaced before
		// writing.
		if (database == null || !database.isOpen()) {
			database = getWritableDatabase();
		} else if (database.isReadOnly()) {
			database.close();
			database = getWritableDatabase();
		}

		if (existData && item.sequenceId >= 0) {
			// On update, a false enabled flag is never written, so an existing 1 stays 1. Only the
			// insert branch stores false.
			if (item.enabled) {
				values.put(COLUMN_AUTO_REFRESH, item.enabled);
			}

			// Update existing DB item
			database.update(TABLENAME, values, COLUMN_SEQ_ID + " = '" + item.sequenceId + "'", null);
		} else {
			values.put(COLUMN_AUTO_REFRESH, item.enabled);

			// Insert new DB item
			long index = database.insert(TABLENAME, null, values);
			// SQLiteDatabase.insert returns -1 when the insert fails.
			if (index < 0) {
				result = -100;
			}
		}

		return result;
	}

	/**
	 * Gets the history.
	 * 
	 * @param id
	 *            the value of the COLUMN_ID column
	 * @param type
	 *            the type
	 * @return the data item of the history
	 */
	public DataItem findEntry(String id, int type) {
		// open
		SQLiteDatabase database = openReadable();

		// generate query
		String query = "select * from " + TABLENAME;

		// Returns null for an empty id or when no row matches. Because of "limit 1", the count is
		// only ever 0 or 1.
		DataItem dataItem = null;

		if (id != null && id.length() > 0) {
			query += " where id = " + DatabaseUtils.sqlEscapeString(id) + " AND type = '" + type + "' limit 1";

			// excecute
			Cursor cursor = database.rawQuery(query, null);

			if (cursor.getCount() == 1) {
				dataItem = new DataItem();

				// init cursor and get a result
				cursor.moveToFirst();

				// get the given parameter into the data item
				dataItem.sequenceId = cursor.getInt(0);
				// The first five columns are read by position. This relies on the column order in
				// onCreate, which the upgrades keep because ALTER TABLE only appends columns.
				dataItem.name = cursor.getString(1);
				dataItem.value = cursor.getString(2);
				dataItem.description = cursor.getString(3);
				dataItem.timestamp = cursor.getLong(4);

				// Only the stored value 1 counts as enabled. The Boolean put through ContentValues
				// is stored as 1 or 0.
				int autoRefresh = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTO_REFRESH));

				if (autoRefresh == 1) {
					dataItem.enabled = true;
				} else {
					dataItem.enabled = false;
				}

				dataItem.mediaType = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
			}

			// Only the cursor is closed. The database handle stays open for reuse.
			closeCursor(cursor);
		}

		return dataItem;
	}

	/**
	 * Query.
	 * 
	 * @param item
	 *            the item
	 * @return the data item[]
	 */
	public DataItem[] queryEntries(DefaultDataItem item) {
		DataItem[] returnItem = null;

		// open
		SQLiteDatabase database = openReadable();

		// generate query
		String query = "select * from " + TABLENAME;
		// When the item sets no fields, the clause is empty and the query returns the whole table.
		String selection = buildWhereClause(item);

		if (selection != null && selection.length() > 0) {
			query += " where " + selection;
		}

		// execute
		Cursor cursor = database.rawQuery(query, null);

		if (cursor.getCount() > 0) {
			int dataCount = cursor.getCount();
			returnItem = new DataItem[dataCount];

			// init cursor and get a result
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {
				returnItem[i] = new DataItem();
				if (returnItem[i] != null) {
					returnItem[i].sequenceId = cursor.getInt(0);
					returnItem[i].name = cursor.getString(1);
					returnItem[i].value = cursor.getString(2);
					returnItem[i].description = cursor.getString(3);
					returnItem[i].timestamp = cursor.getLong(4);
					returnItem[i].enabled = (cursor.getInt(cursor.getColumnIndex(COLUMN_AUTO_REFRESH)) == 1) ? true : false;
					returnItem[i].mediaType = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
				}

				cursor.moveToNext();
			}
		}

		closeCursor(cursor);

		return returnItem;
	}

	/**
	 * Gets the history by package.
	 * 
	 * @param packageName
	 *            the package name
	 * @param types
	 *            the detail types to match, or null for all
	 * @return the list of result history items, or null
	 */
	public DataItem[] queryEntriesByPackage(String packageName, List<String> types) {
		DataItem[] returnItem = null;

		// open
		SQLiteDatabase database = openReadable();

		// generate query
		String query = "select * from " + TABLENAME;

		if (packageName != null && packageName.length() > 0) {
			// Rows with a NULL package match every package name. An empty package name returns
			// null before any query runs.
			query += " where (package = " + DatabaseUtils.sqlEscapeString(packageName) + " or package is null)";
		} else {
			return null;
		}

		// The types are OR-ed inside parentheses so the AND applies to the whole group. For
		// example, ["a","b"] gives: and ( detail_type = 'a' or detail_type = 'b' ).
		if (types != null && !types.isEmpty()) {
			query += " and ( ";

			boolean isNotFirst = false;
			for (String type : types) {
				if (isNotFirst) {
					query += " or ";
				}
				isNotFirst = true;

				// A null list element becomes the text "null" and matches that literal string, not
				// SQL NULL.
				query += "detail_type = " + DatabaseUtils.sqlEscapeString(String.valueOf(type));
			}

			query += " ) ";
		}

		// Newest rows come first. SQLite sorts NULL lowest, so rows without a modified value come
		// last.
		query += " order by modified desc";

		// execute
		Cursor cursor = database.rawQuery(query, null);

		if (cursor.getCount() > 0) {
			int dataCount = cursor.getCount();
			returnItem = new DataItem[dataCount];

			// init cursor and get a result
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {
				returnItem[i] = new DataItem();
				if (returnItem[i] != null) {
					returnItem[i].sequenceId = cursor.getInt(0);
					returnItem[i].name = cursor.getString(1);
					returnItem[i].value = cursor.getString(2);
					returnItem[i].description = cursor.getString(3);
					returnItem[i].timestamp = cursor.getLong(4);
					returnItem[i].enabled = (cursor.getInt(cursor.getColumnIndex(COLUMN_AUTO_REFRESH)) == 1) ? true : false;
					returnItem[i].mediaType = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
				}

				cursor.moveToNext();
			}
		}

		closeCursor(cursor);

		return returnItem;
	}

	/**
	 * Delete.
	 * 
	 * @param item
	 *            the item
	 * @return the number of data sets that were deleted
	 */
	public int deleteEntries(DefaultDataItem item) {
		// delete specified row
		int index = 0;

		String condition = buildWhereClause(item);

		// An empty clause skips the delete, so a null or all-unset item never empties the table.
		if (condition != null && condition.length() > 0) {
			index = openReadable().delete(TABLENAME, condition, null);
		}

		return index;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	public void onCreate(SQLiteDatabase db) {
		// An exception here is logged and not rethrown, so opening the database does not fail if
		// the CREATE fails.
		db.beginTransaction();

		try {
			String sql = "";
			sql += "CREATE TABLE " + TABLENAME + " (";
			// The column order defined here is what the positional getInt and getString reads
			// depend on.
			sql += COLUMN_SEQ_ID + " INTEGER PRIMARY KEY, ";
			sql += COLUMN_ID + " TEXT NOT NULL, ";
			sql += COLUMN_DETAIL_TYPE + " TEXT, ";
			sql += COLUMN_PACKAGE_NAME + " TEXT, ";
			sql += COLUMN_MODIFIED + " INTEGER, ";
			sql += COLUMN_AUTO_REFRESH + " INTEGER, ";
			sql += COLUMN_TYPE + " INTEGER";
			sql += ")";

			db.execSQL(sql);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("DatabaseHistory", e.toString(), e);
		} finally {
			db.endTransaction();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step sets oldVersion to the next version, so a version 1 database runs every later
		// step in sequence.
		if (oldVersion == 1) {
			db.beginTransaction();

			try {
				// With DEFAULT 1, rows that existed before this column was added read back as
				// enabled.
				db.execSQL("ALTER TABLE " + TABLENAME + " ADD " + COLUMN_AUTO_REFRESH + " INTEGER DEFAULT 1;");

				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.e("DatabaseHistory", e.toString(), e);
			} finally {
				db.endTransaction();
			}

			oldVersion = 2;
		}

		if (oldVersion == 2) {
			db.beginTransaction();

			try {
				// The default of -1 matches the "type not set" value that buildWhereClause skips.
				db.execSQL("ALTER TABLE " + TABLENAME + " ADD " + COLUMN_TYPE + " INTEGER DEFAULT -1;");

				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.e("DatabaseHistory", e.toString(), e);
			} finally {
				db.endTransaction();
			}

			// The new type column is filled from the content database, matching history id against
			// contentKey. Rows with no matching entry keep -1.
			ContentDatabase contentDatabase = ContentDatabase.getInstance(context);
			List<ContentRequest> conRequests = contentDatabase.getByDetailTypes(null);

			db.beginTransaction();

			try {
				// fill the new type column from the content database
				for (ContentRequest request : conRequests) {
					ContentValues values = new ContentValues();
					values.put(COLUMN_TYPE, request.mediaType);
					db.update(TABLENAME, values, COLUMN_ID + " = ?", new String[] { String.valueOf(request.contentKey) });
				}

				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.e("DatabaseHistory", e.toString(), e);
			} finally {
				db.endTransaction();
			}

			oldVersion = 3;
		}

		// Any version the steps above do not bring up to newVersion is rebuilt from scratch, and
		// all stored history is lost.
		if (oldVersion != newVersion) {
			db.beginTransaction();

			try {
				String sql = "DROP TABLE IF EXISTS " + TABLENAME;
				db.execSQL(sql);

				db.setTransactionSuccessful();
			} catch (final Exception e) {
				Log.e("DatabaseHistory", e.toString(), e);
			} finally {
				db.endTransaction();
			}

			onCreate(db);
		}
	}
}
