/*
 * Stores gift records in one SQLite table, keyed by id and request type, and converts rows to and
 * from GiftData. The two URL fields pass through CryptUtil on the way in and on the way out.
 * Callers get the shared helper from getInstance and then call find, save and delete. save calls
 * find first and then makes sure the shared handle is writable. Schema upgrades step from version
 * 1 to 4, and the last step reads stored content requests through ContentDatabase to fill in each
 * row's request type.
 */
package com.dalratix.android.infosound.service.content.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalratix.android.infosound.service.data.ContentRequest;
import com.dalratix.android.infosound.service.data.GiftData;
import com.dalratix.android.infosound.service.utility.CryptUtil;

import java.util.Iterator;
import java.util.List;

public final class CouponDatabase extends SQLiteOpenHelper
{
  /**
   * Needed by CryptUtil to encode and decode the URL columns, and by onUpgrade to reach
   * ContentDatabase.
   */
  private Context context = null;
  /**
   * Shared handle reused across calls; getDatabase and save reopen it when it is null or closed,
   * and save replaces it with a writable one when it is read-only.
   */
  private SQLiteDatabase database = null;
  /**
   * Single process-wide instance, created lazily by getInstance.
   */
  private static CouponDatabase instance = null;

  private CouponDatabase(Context context)
  {
    // Version 4 is the target of onUpgrade; files at versions 1 to 3 are migrated step by step.
    super(context, "Infosound.content.coupon.db", null, 4);
    this.context = context;
  }

  private SQLiteDatabase getDatabase()
  {
    if ((this.database == null) || (!this.database.isOpen()))
      this.database = getReadableDatabase();
    return this.database;
  }

  public static synchronized CouponDatabase getInstance(Context context)
  {
    // Only the context passed on the first call is kept, and it is the one CryptUtil uses for
    // every later find and save.
    if (instance == null)
      instance = new CouponDatabase(context);
    return instance;
  }

  public final GiftData find(String id, int requestType)
  {
    new StringBuilder("read():").append(id).append(" / ").append(requestType).toString();
    SQLiteDatabase db = getDatabase();
    String str = "select * from content_coupon";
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
    GiftData gift;
    // Only the first matching row is read; if several rows share the id and request type, the rest
    // are ignored. A null return means no row matched.
    if (cursor.getCount() > 0)
    {
      gift = new GiftData();
      cursor.moveToFirst();
      gift.giftId = cursor.getString(cursor.getColumnIndex("id"));
      gift.type = cursor.getString(cursor.getColumnIndex("type"));
      // url and description_url hold blobs that save produced with CryptUtil.encryptDeviceString;
      // here they are turned back into strings with decryptDeviceString and the same context.
      gift.url = CryptUtil.decryptDeviceString(this.context, cursor.getBlob(cursor.getColumnIndex("url")));
      gift.size = cursor.getInt(cursor.getColumnIndex("size"));
      gift.expire = cursor.getLong(cursor.getColumnIndex("expire"));

      // save writes a Boolean, which is stored as an integer; only 1 reads back as true, and rows
      // migrated from version 1 hold the default 0, so they read as false.
      gift.giftImageExportable = (cursor.getInt(cursor.getColumnIndex("image_exportable")) == 1);
      gift.giftDescriptionUrl = CryptUtil.decryptDeviceString(this.context, cursor.getBlob(cursor.getColumnIndex("description_url")));
      // Rows migrated from version 1 hold the default -1 here.
      gift.giftValidityTime = cursor.getLong(cursor.getColumnIndex("validity_time"));
      gift.fadeInEffect = cursor.getString(cursor.getColumnIndex("fade_in_effect"));
      gift.customProperty = cursor.getString(cursor.getColumnIndex("custom_property"));
      gift.requestType = cursor.getInt(cursor.getColumnIndex("request_type"));
    }
    else
    {
      gift = null;
    }
    if ((cursor != null) && (!cursor.isClosed()))
      cursor.close();
    return gift;
  }
    public final void delete(String id, int requestType)
    {
        // Removes every row that matches both id and request type; rows with the same id under
        // another request type are kept.
        getDatabase().delete("content_coupon", "id = ? AND request_type = ?", new String[] { id, String.valueOf(requestType) });
    }

  @Override
  public final void onCreate(SQLiteDatabase database)
  {
    // On failure the error is logged and the transaction ends without being marked successful, so
    // the table creation is rolled back.
    database.beginTransaction();
    try
    {
      database.execSQL("CREATE TABLE content_coupon (id TEXT, type TEXT, url BLOB, size INTEGER, expire INTEGER, " +
              "image_exportable INTEGER, description_url BLOB, validity_time INTEGER, fade_in_effect TEXT, custom_property TEXT, request_type INTEGER)");
      database.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      Log.e("DatabaseContentCoupon", e.toString(), e);
    }
    finally
    {
      database.endTransaction();
    }
  }

  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion,int newVersion)
  {
    // k never changes, so the assignments below set oldVersion to 2, 3 and 4 in turn. A version 1
    // file runs all three steps and ends at 4, which matches newVersion, so the drop block is
    // skipped.
    int k = 1;
    if(oldVersion == 1)
    {
        database.beginTransaction();
        try{
            // Existing rows get image_exportable 0 and validity_time -1 from the defaults, while
            // description_url and fade_in_effect start as null.
            database.execSQL("ALTER TABLE content_coupon ADD image_exportable INTEGER DEFAULT 0;");
            database.execSQL("ALTER TABLE content_coupon ADD description_url BLOB;");
            database.execSQL("ALTER TABLE content_coupon ADD validity_time INTEGER DEFAULT -1;");
            database.execSQL("ALTER TABLE content_coupon ADD fade_in_effect TEXT;");
            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.e("DatabaseContentCoupon", e.toString(),e);
        }
        finally {
            database.endTransaction();
        }

        oldVersion = k + 1;
    }

      if(oldVersion == 2)
      {
          database.beginTransaction();
          try{
              database.execSQL("ALTER TABLE content_coupon ADD custom_property TEXT;");
              database.setTransactionSuccessful();
          }
          catch (Exception e)
          {
              Log.e("DatabaseContentCoupon", e.toString(), e);
          }
          finally{
              database.endTransaction();
          }
          oldVersion = k + 2;
      }

      if(oldVersion == 3)
      {
          database.beginTransaction();
          try{
              // Rows are copied into a table with the ten earlier columns, the old table is
              // dropped and the copy renamed, then request_type is appended with default -1, so
              // every existing row starts at -1 until the loop below sets it.
              database.execSQL("CREATE TABLE temp (id TEXT, type TEXT, url BLOB, size INTEGER, expire INTEGER, " +
                      "image_exportable INTEGER, description_url BLOB, validity_time INTEGER, fade_in_effect TEXT, custom_property TEXT)");

              database.execSQL("INSERT INTO temp (id, type, url, size, expire, image_exportable, description_url, " +
                      "validity_time, fade_in_effect, custom_property) SELECT id, type, url, size, expire, image_exportable, description_url, " +
                      "validity_time, fade_in_effect, custom_property FROM content_coupon");

              database.execSQL("DROP TABLE content_coupon");

              database.execSQL("ALTER TABLE temp RENAME TO content_coupon");

              database.execSQL("ALTER TABLE content_coupon ADD request_type INTEGER DEFAULT -1;");

              database.setTransactionSuccessful();
          }catch (Exception e)
          {
              Log.e("DatabaseContentCoupon", e.toString(),e);
          }
          finally
          {
              database.endTransaction();
          }
          // Fill the new request_type column from the stored content requests
          List<ContentRequest> requests = ContentDatabase.getInstance(this.context).getByDetailType("GiftMessage");
          database.beginTransaction();
          try{
              // For each stored request of detail type "GiftMessage", request_type is set to the
              // request's mediaType on every row whose id equals its contentKey; unmatched rows
              // keep -1. All updates share one transaction, so an exception rolls back the whole
              // fill.
              Iterator iterator = requests.iterator();
              while (iterator.hasNext())
              {
                  ContentRequest request = (ContentRequest)iterator.next();
                  ContentValues values = new ContentValues();
                  values.put("request_type", Integer.valueOf(request.mediaType));
                  int i = database.update("content_coupon", values, "id = ?", new String[] { request.contentKey });
                  int j = request.mediaType;
                  new StringBuilder("upgradeToVersion4: id=").append(request.contentKey).append(", type=").append(j).append(", result=").append(i).toString();
              }
              database.setTransactionSuccessful();
          }
          catch (Exception e)
          {
              Log.e("DatabaseContentCoupon", e.toString(), e);
          }
          finally
          {
              database.endTransaction();
          }
          oldVersion = k + 3;
      }

      // Unknown upgrade path: drop and recreate the table
      if (oldVersion != newVersion)
      {
          database.beginTransaction();
          try
          {
              database.execSQL("DROP TABLE IF EXISTS content_coupon");
              database.setTransactionSuccessful();
          }
          catch (Exception e)
          {
              Log.e("DatabaseContentCoupon", e.toString(), e);
          }
          finally
          {
              database.endTransaction();
          }
          // Rebuilds the table with the current eleven-column schema; rows dropped above are not
          // restored.
          onCreate(database);
      }
  }

  /**
   * Returns 1 after an update or a successful insert, and -100 when insert reports failure with a
   * negative row id.
   */
  public final int save(GiftData data)
  {
    int i = 1;
    ContentValues values = new ContentValues();
    values.put("id", data.giftId);
    values.put("type", data.type);
    // The URL is encoded with the stored context, so find can decode it only through
    // CryptUtil.decryptDeviceString with that same context.
    values.put("url", CryptUtil.encryptDeviceString(this.context, data.url));
    values.put("size", Integer.valueOf(data.size));
    values.put("expire", Long.valueOf(data.expire));
      values.put("image_exportable", Boolean.valueOf(data.giftImageExportable));
      values.put("description_url",CryptUtil.encryptDeviceString(this.context,data.giftDescriptionUrl));
      values.put("validity_time", Long.valueOf(data.giftValidityTime));
      values.put("fade_in_effect", data.fadeInEffect);
      values.put("custom_property", data.customProperty);
      values.put("request_type", Integer.valueOf(data.requestType));
      new StringBuilder("ID:").append(data.giftId).toString();
      // The lookup goes through getDatabase before the handle is made writable below.
      GiftData existing = find(data.giftId, data.requestType);
    if ((this.database == null) || (!this.database.isOpen()))
      this.database = getWritableDatabase();
    else if (this.database.isReadOnly())
    {
      this.database.close();
      this.database = getWritableDatabase();
    }
    SQLiteDatabase db = this.database;
    // An existing row for the same id and request type is overwritten with every column in values;
    // the result is 1 whatever number of rows the update reports.
    if (existing != null)
      db.update("content_coupon", values, "id = ? AND request_type = ?", new String[] { data.giftId, String.valueOf(data.requestType) });
    else if (db.insert("content_coupon", null, values) < 0L)
      i = -100;
    return i;
  }
}
