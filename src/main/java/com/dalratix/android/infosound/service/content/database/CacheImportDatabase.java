/*
 * Keeps cached import records in one SQLite table, keyed by id and request type, and converts rows
 * to and from CacheEntryData. Callers get the shared helper from getInstance and then call find,
 * save and delete. save calls find first and then makes sure the shared handle is writable before
 * it changes rows. All methods reuse one SQLiteDatabase handle held in a field, and reopen it when
 * it has been closed. Schema upgrades step from version 1 to 3, and the last step reads stored
 * content requests through ContentDatabase to fill in each row's request type.
 */
package com.dalratix.android.infosound.service.content.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalratix.android.infosound.service.data.CacheEntryData;
import com.dalratix.android.infosound.service.data.ContentRequest;

import java.util.Iterator;
import java.util.List;

public final class CacheImportDatabase extends SQLiteOpenHelper
{
  /**
   * Shared handle reused across calls; getDatabase and save reopen it when it is null or closed,
   * and save replaces it with a writable one when it is read-only.
   */
  private SQLiteDatabase database = null;
  private final Context context;
  /**
   * Single process-wide instance, created lazily by getInstance.
   */
  private static CacheImportDatabase instance = null;

  private CacheImportDatabase(Context context)
  {
    // Version 3 is the target of onUpgrade; opening a file written at version 1 or 2 runs the
    // migration steps there.
    super(context, "Infosound.content.cache_import.db", null, 3);
    // Kept so that onUpgrade can reach ContentDatabase to look up request types.
    this.context = context;
  }

  private SQLiteDatabase getDatabase()
  {
    if ((this.database == null) || (!this.database.isOpen()))
      this.database = getReadableDatabase();
    return this.database;
  }

  public static synchronized CacheImportDatabase getInstance(Context context)
  {
    // Only the context passed on the first call is kept; contexts passed later are ignored.
    if (instance == null)
      instance = new CacheImportDatabase(context);
    return instance;
  }

  public final CacheEntryData find(String id, int requestType)
  {
    SQLiteDatabase db = getDatabase();
    String str = "select * from content_cache_import";
    String[] args = null;
    // With a null or empty id no filter is applied, so the first row of the whole table is
    // returned whatever its request type, or null when the table is empty.
    if ((id != null) && (id.length() > 0))
    {
      str = str + " where id = ?" + " AND " + "request_type" + " = ?";
      args = new String[] { id, String.valueOf(requestType) };
    }
    Cursor cursor = db.rawQuery(str, args);
    new StringBuilder("getCount:").append(cursor.getCount()).toString();
    CacheEntryData entry;
    // Only the first matching row is read; if several rows share the id and request type, the rest
    // are ignored. A null return means no row matched.
    if (cursor.getCount() > 0)
    {
      entry = new CacheEntryData();
      cursor.moveToFirst();
      entry.contentId = cursor.getString(cursor.getColumnIndex("id"));
      entry.contentType = cursor.getString(cursor.getColumnIndex("type"));
      entry.source = cursor.getInt(cursor.getColumnIndex("source"));
      entry.cacheEntry = cursor.getString(cursor.getColumnIndex("cache_entry"));
      entry.customProperty = cursor.getString(cursor.getColumnIndex("custom_property"));
      entry.requestType = cursor.getInt(cursor.getColumnIndex("request_type"));
    }
    else
    {
      entry = null;
    }
    if ((cursor != null) && (!cursor.isClosed()))
      cursor.close();
    return entry;
  }
  public final void delete(String id, int requestType)
  {
    // Removes every row that matches both id and request type; rows with the same id under another
    // request type are kept.
    getDatabase().delete("content_cache_import", "id = ? AND request_type = ?", new String[] { id, String.valueOf(requestType) });
  }

  @Override
  public final void onCreate(SQLiteDatabase database)
  {
    // On failure the error is logged and the transaction ends without being marked successful, so
    // the table creation is rolled back rather than half applied.
    database.beginTransaction();
    try
    {
      database.execSQL("CREATE TABLE content_cache_import (id TEXT, type TEXT, source INTEGER, cache_entry TEXT, custom_property TEXT, request_type INTEGER)");
      database.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      Log.e("DatabaseContentCacheImport", e.toString(), e);
    }
    finally
    {
      database.endTransaction();
    }
  }

  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion,int newVersion)
  {
      if(oldVersion == 1)
      {
          database.beginTransaction();

          try{
              database.execSQL("ALTER TABLE content_cache_import ADD custom_property TEXT;");
              database.setTransactionSuccessful();
          }
          catch (Exception e){
              Log.e("DatabaseContentCacheImport", e.toString(), e);
          }
          finally
          {
              database.endTransaction();
          }

          // Advancing oldVersion lets the next block run in the same call. A version 1 file goes 1
          // → 2 → 3 in one pass, and because newVersion is 3 the drop block at the end is skipped.
          oldVersion = 2;
      }

      if(oldVersion == 2)
      {
          database.beginTransaction();
          try
          {
              // Rows are copied into a table with the five earlier columns, the old table is
              // dropped and the copy renamed, then request_type is appended with default -1, so
              // every existing row starts at -1 until the loop below sets it.
              database.execSQL("CREATE TABLE temp (id TEXT, type TEXT, source INTEGER, cache_entry TEXT, custom_property TEXT)");

              database.execSQL("INSERT INTO temp (id, type, source, cache_entry, custom_property) SELECT id, type, source, cache_entry, custom_property FROM content_cache_import");

              database.execSQL("DROP TABLE content_cache_import");

              database.execSQL("ALTER TABLE temp RENAME TO content_cache_import");

              database.execSQL("ALTER TABLE content_cache_import ADD request_type INTEGER DEFAULT -1;");

              database.setTransactionSuccessful();
          }
          catch (Exception e)
          {
              Log.e("DatabaseContentCacheImport", e.toString(), e);
          }
          finally
          {
              database.endTransaction();
          }
          // Fill the new request_type column from the stored content requests
          List<ContentRequest> requests = ContentDatabase.getInstance(this.context).getByDetailType("CacheImportMessage");
          database.beginTransaction();

          try{
              // For each stored request of detail type "CacheImportMessage", request_type is set
              // to the request's mediaType on every row whose id equals its contentKey; rows with
              // no matching request keep -1. All updates share one transaction, so an exception
              // rolls back the whole fill.
              Iterator iterator = requests.iterator();
              while (iterator.hasNext()){
                  ContentRequest request = (ContentRequest)iterator.next();
                  ContentValues values = new ContentValues();
                  values.put("request_type", Integer.valueOf(request.mediaType));
                  int i = database.update("content_cache_import", values, "id = ?", new String[] { request.contentKey });
                  new StringBuilder("upgradeToVersion4: id=").append(request.contentKey).append(", type=").append(request.mediaType).append(", result=").append(i).toString();
              }
              database.setTransactionSuccessful();
          }
          catch (Exception e){
              Log.e("DatabaseContentCacheImport", e.toString(),e);
          }
          finally
          {
              database.endTransaction();
          }
          oldVersion = 3;
      }
      // Unknown upgrade path: drop and recreate the table
      if (oldVersion != newVersion){
          database.beginTransaction();
          try{
              database.execSQL("DROP TABLE IF EXISTS content_cache_import");
              database.setTransactionSuccessful();
          }
          catch (Exception e)
          {
              Log.e("DatabaseContentCacheImport", e.toString(), e);
          }
          finally
          {
              database.endTransaction();
          }
          // Rebuilds the table with the current six-column schema; rows dropped above are not
          // restored.
          onCreate(database);
      }
  }

  /**
   * Returns 1 after an update or a successful insert, and -100 when insert reports failure with a
   * negative row id.
   */
  public final int save(CacheEntryData data)
  {
    int i = 1;
    ContentValues values = new ContentValues();
    values.put("id", data.contentId);
    values.put("type", data.contentType);
    values.put("cache_entry", data.cacheEntry);
    values.put("custom_property", data.customProperty);
    values.put("request_type", Integer.valueOf(data.requestType));
    new StringBuilder("ID:").append(data.contentId).toString();
    // The lookup goes through getDatabase before the handle is made writable below.
    CacheEntryData existing = find(data.contentId, data.requestType);
    if ((this.database == null) || (!this.database.isOpen()))
      this.database = getWritableDatabase();
    else if (this.database.isReadOnly())
    {
      this.database.close();
      this.database = getWritableDatabase();
    }
    SQLiteDatabase db = this.database;
    if (existing != null)
    {
      db.update("content_cache_import", values, "id = ? AND request_type = ?", new String[] { data.contentId, String.valueOf(data.requestType) });
    }
    else
    {
      // source is written only on insert, so updating an existing entry keeps its stored source.
      values.put("source", Integer.valueOf(data.source));
      if (db.insert("content_cache_import", null, values) < 0L)
        i = -100;
    }
    return i;
  }
}
