/*
 * Stores stamp-rally content in one SQLite table, content_stamp_rally, where each row is one of
 * four kinds told apart by its type column: StampMessage, StampBookMessage, StampElement or
 * MounterElement. The three save methods flatten a data object into ContentValues and upsert it
 * under the pair (id, request_type). findRecord reads the first matching row back into the
 * matching object and wraps it in a StampRallyRecord. URL columns pass through CryptUtil with the
 * kept context on the way in and out, and list columns pass through SerializationUtil. One
 * process-wide instance caches a single connection that reads and writes share, and onUpgrade's 3
 * to 4 step also fills request_type from ContentDatabase.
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
import com.dalratix.android.infosound.service.data.MounterStampData;
import com.dalratix.android.infosound.service.data.StampData;
import com.dalratix.android.infosound.service.data.StampInfo;
import com.dalratix.android.infosound.service.utility.CryptUtil;
import com.dalratix.android.infosound.service.utility.SerializationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Final, with a private constructor, so it is built only through getInstance and all callers share
 * one helper and its cached connection.
 */
public final class StampRallyDatabase
  extends SQLiteOpenHelper
{
  /**
   * Set on the first getInstance call and never cleared here, so it lives as long as the class
   * stays loaded.
   */
  private static StampRallyDatabase instance = null;
  /**
   * Context from the first getInstance call; it is passed to every CryptUtil call and to
   * ContentDatabase.getInstance during the upgrade.
   */
  private Context context = null;
  /**
   * Last connection handed out by openReadableDatabase or openWritableDatabase; both reuse it
   * while it is open, so every query and write in this class goes through it.
   */
  private SQLiteDatabase database = null;
  
  private StampRallyDatabase(Context paramContext)
  {
    // Version 4 leads to onCreate for a new file and to onUpgrade for a file stored at 1, 2 or 3;
    // raising it without a matching step in onUpgrade ends in the table being dropped there.
    super(paramContext, "Infosound.content.stamp_rally.db", null, 4);
    this.context = paramContext;
  }
  
  private SQLiteDatabase openReadableDatabase()
  {
    // Any open cached connection is returned as is, even a writable one; the helper is asked for a
    // new one only when none exists yet or the cached one has been closed.
    if ((this.database == null) || (!this.database.isOpen())) {
      this.database = getReadableDatabase();
    }
    return this.database;
  }
  
  /**
   * Synchronized so two threads can't build two helpers; the context of the first call is kept and
   * the contexts of later calls are ignored.
   */
  public static synchronized StampRallyDatabase getInstance(Context paramContext)
  {
    if (instance == null) {
      instance = new StampRallyDatabase(paramContext);
    }
    return instance;
  }
  
  private static String getStringColumn(Cursor paramCursor, String columnName)
  {
    // getColumnIndex gives -1 for a column outside the cursor's projection, so the column named
    // here must be part of the query's selected columns.
    return paramCursor.getString(paramCursor.getColumnIndex(columnName));
  }
  
  private static void putSerialized(ContentValues paramContentValues, Object value, String columnName)
  {
    // Stores the serializer's output as the column value; getDeserializedColumn is its reverse for
    // the same column.
    paramContentValues.put(columnName, SerializationUtil.serialize(value));
  }
  
  private static void closeCursor(Cursor paramCursor)
  {
    // Accepts null and already closed cursors, so finally blocks can call it whatever point the
    // try block reached.
    if ((paramCursor != null) && (!paramCursor.isClosed())) {
      paramCursor.close();
    }
  }
  
  private SQLiteDatabase openWritableDatabase()
  {
    if ((this.database != null) && (this.database.isOpen()))
    {
      // A read-only connection is reopened for writing
      if (this.database.isReadOnly())
      {
        // The read-only handle is closed first, then getWritableDatabase opens a new connection
        // that later reads also reuse.
        this.database.close();
        this.database = getWritableDatabase();
      }
    }
    else
    {
      // With no cached connection, or a closed one, a writable connection is opened and cached for
      // later reads as well.
      this.database = getWritableDatabase();
    }
    return this.database;
  }
  
  private static byte[] getBlobColumn(Cursor paramCursor, String columnName)
  {
    return paramCursor.getBlob(paramCursor.getColumnIndex(columnName));
  }
  
  private static int getIntColumn(Cursor paramCursor, String columnName)
  {
    // Same projection rule as getStringColumn; every integer and flag column is read through here.
    return paramCursor.getInt(paramCursor.getColumnIndex(columnName));
  }
  
  private static boolean getBooleanColumn(Cursor paramCursor, String columnName)
  {
    // Booleans written through ContentValues are stored as 1 or 0, and only exactly 1 reads as
    // true: true→1→true, while 0 or any other number reads as false.
    return paramCursor.getInt(paramCursor.getColumnIndex(columnName)) == 1;
  }
  
  private static Object getDeserializedColumn(Cursor paramCursor, String columnName)
  {
    // Reads the raw blob and hands it to SerializationUtil; callers cast the result to List.
    return SerializationUtil.deserialize(getBlobColumn(paramCursor, columnName));
  }
  
  /**
   * Upserts one StampElement row: the two URLs are encrypted, the other fields map one to one, and
   * on insert the columns of the other row kinds stay NULL. Returns 1 after the update branch,
   * whatever row count update reports, or after a successful insert, and -100 when insert fails.
   */
  public final int saveStampElement(StampData paramStampData)
  {
    ContentValues localContentValues = new ContentValues();
    // id together with request_type locates the row, both here and in findRecord.
    localContentValues.put("id", paramStampData.stampId);
    localContentValues.put("type", paramStampData.type);
    // Stored through CryptUtil.encryptDeviceString with the kept context; findRecord reads the
    // column back as a blob and passes it to decryptDeviceString.
    localContentValues.put("stamp_url", CryptUtil.encryptDeviceString(this.context, paramStampData.stampImageUrl));
    localContentValues.put("stamp_size", Integer.valueOf(paramStampData.stampImageSize));
    localContentValues.put("stamp_width", Integer.valueOf(paramStampData.stampImageWidth));
    localContentValues.put("stamp_height", Integer.valueOf(paramStampData.stampImageHeight));
    localContentValues.put("stamp_coodinate_x", Integer.valueOf(paramStampData.stampImageX));
    localContentValues.put("stamp_coodinate_y", Integer.valueOf(paramStampData.stampImageY));
    // The expire flag is written to the completion column, and findRecord reads it back from that
    // same column.
    localContentValues.put("completion", Boolean.valueOf(paramStampData.expire));
    localContentValues.put("fade_in_effect", paramStampData.fadeInEffect);
    localContentValues.put("touch_rect_x", Integer.valueOf(paramStampData.touchRectX));
    localContentValues.put("touch_rect_y", Integer.valueOf(paramStampData.touchRectY));
    localContentValues.put("touch_rect_width", Integer.valueOf(paramStampData.touchRectWidth));
    localContentValues.put("touch_rect_height", Integer.valueOf(paramStampData.touchRectHeight));
    localContentValues.put("touch_play_content_type", paramStampData.touchPlayContentType);
    localContentValues.put("touch_play_content_url", CryptUtil.encryptDeviceString(this.context, paramStampData.touchPlayContentUrl));
    localContentValues.put("touch_play_post_query_id", paramStampData.touchPlayPostQueryId);
    localContentValues.put("touch_play_post_query_seq_id", Integer.valueOf(paramStampData.touchPlayPostQuerySeqId));
    localContentValues.put("placement_index", Integer.valueOf(paramStampData.placementIndex));
    localContentValues.put("custom_property", paramStampData.customProperty);
    // request_type is part of the key: the same id saved with request types 1 and 2 gives two
    // separate rows.
    localContentValues.put("request_type", Integer.valueOf(paramStampData.requestType));
    new StringBuilder("ID  :").append(paramStampData.stampId);
    new StringBuilder("TYPE:").append(paramStampData.type);
    // findRecord picks the path: a row with the same id and request_type is overwritten. With a
    // null or empty id, findRecord checks the whole table instead, so any existing row sends the
    // save to the update branch.
    if (findRecord(paramStampData.stampId, paramStampData.requestType) != null)
    {
      // Only the columns set above change; columns belonging to the other row kinds keep their
      // values.
      openWritableDatabase().update("content_stamp_rally", localContentValues, "id = ? AND request_type = ?", new String[] { paramStampData.stampId, String.valueOf(paramStampData.requestType) });
      return 1;
    }
    // SQLiteDatabase.insert returns -1 when the insert fails, and that case maps to -100.
    return openWritableDatabase().insert("content_stamp_rally", null, localContentValues) < 0L ? -100 : 1;
  }
  
  /**
   * Same upsert as saveStampElement for a MounterElement row: four URL columns go through
   * CryptUtil and placement_list is serialized. Returns 1 or -100 under the same rule.
   */
  public final int saveMounterElement(MounterStampData paramMounterStampData)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("id", paramMounterStampData.stampId);
    localContentValues.put("type", paramMounterStampData.type);
    localContentValues.put("description_url", CryptUtil.encryptDeviceString(this.context, paramMounterStampData.descriptionUrl));
    localContentValues.put("completion_url", CryptUtil.encryptDeviceString(this.context, paramMounterStampData.completionUrl));
    localContentValues.put("mounter_url", CryptUtil.encryptDeviceString(this.context, paramMounterStampData.mounterBgImageUrl));
    localContentValues.put("mounter_size", Integer.valueOf(paramMounterStampData.mounterImageSize));
    localContentValues.put("completion_count", Integer.valueOf(paramMounterStampData.completionStamps));
    localContentValues.put("completion_image_url", CryptUtil.encryptDeviceString(this.context, paramMounterStampData.completionImageUrl));
    localContentValues.put("completion_image_size", Integer.valueOf(paramMounterStampData.completionImageSize));
    localContentValues.put("completion_image_x", Integer.valueOf(paramMounterStampData.completionImageX));
    localContentValues.put("completion_image_y", Integer.valueOf(paramMounterStampData.completionImageY));
    localContentValues.put("retrieve_rate", Integer.valueOf(paramMounterStampData.retrieveRate));
    localContentValues.put("mounter_page_width", Integer.valueOf(paramMounterStampData.mounterPageWidth));
    localContentValues.put("mounter_page_height", Integer.valueOf(paramMounterStampData.mounterPageHeight));
    localContentValues.put("mounter_image_exportable", Boolean.valueOf(paramMounterStampData.mounterImageExportable));
    // The list is serialized as a whole; when deserializing gives null, findRecord supplies an
    // empty ArrayList instead.
    putSerialized(localContentValues, paramMounterStampData.placementList, "placement_list");
    localContentValues.put("custom_property", paramMounterStampData.customProperty);
    localContentValues.put("request_type", Integer.valueOf(paramMounterStampData.requestType));
    new StringBuilder("ID  :").append(paramMounterStampData.stampId);
    new StringBuilder("TYPE:").append(paramMounterStampData.type);
    if (findRecord(paramMounterStampData.stampId, paramMounterStampData.requestType) != null)
    {
      openWritableDatabase().update("content_stamp_rally", localContentValues, "id = ? AND request_type = ?", new String[] { paramMounterStampData.stampId, String.valueOf(paramMounterStampData.requestType) });
      return 1;
    }
    return openWritableDatabase().insert("content_stamp_rally", null, localContentValues) < 0L ? -100 : 1;
  }
  
  /**
   * Upserts a StampMessage or StampBookMessage row, whichever type the StampInfo carries. Both
   * stamp_id and the serialized stamp_id_array are written, and findRecord reads back only the one
   * its type uses. Returns 1 or -100 like the other save methods.
   */
  public final int saveStampMessage(StampInfo paramStampInfo)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("id", paramStampInfo.id);
    localContentValues.put("type", paramStampInfo.type);
    localContentValues.put("stamp_id", paramStampInfo.stampId);
    localContentValues.put("mounter_id", paramStampInfo.mounterId);
    putSerialized(localContentValues, paramStampInfo.stampIdList, "stamp_id_array");
    localContentValues.put("custom_property", paramStampInfo.customProperty);
    localContentValues.put("request_type", Integer.valueOf(paramStampInfo.requestType));
    new StringBuilder("ID  :").append(paramStampInfo.id);
    new StringBuilder("TYPE:").append(paramStampInfo.type);
    if (findRecord(paramStampInfo.id, paramStampInfo.requestType) != null)
    {
      openWritableDatabase().update("content_stamp_rally", localContentValues, "id = ? AND request_type = ?", new String[] { paramStampInfo.id, String.valueOf(paramStampInfo.requestType) });
      return 1;
    }
    return openWritableDatabase().insert("content_stamp_rally", null, localContentValues) < 0L ? -100 : 1;
  }
  
  /**
   * Returns true when no row with this request type names mounterId as its mounter_id. A null or
   * empty id always gives false.
   */
  public final boolean isOrphanMounter(String mounterId, int requestType)
  {
    boolean bool = false;
    if ((mounterId != null) && (mounterId.length() != 0))
    {
      Cursor localCursor = openReadableDatabase().rawQuery("select * from content_stamp_rally where mounter_id = ? AND request_type = ?", new String[] { mounterId, String.valueOf(requestType) });
      new StringBuilder("isDeleteMounter getCount:").append(localCursor.getCount());
      // Any row with this mounter_id counts. A mounter m1 named by two rows of request type 2
      // gives a count of 2 and false, while the same id asked with request type 3, where no rows
      // match, gives true.
      if (localCursor.getCount() <= 0) {
        bool = true;
      }
      // Closed here because the cursor exists only inside this branch.
      closeCursor(localCursor);
    }
    return bool;
  }
  
  /**
   * Builds the typed object for the first row with this id and request_type. Returns null when no
   * row matches or when the row's type is none of the four known kinds. A null or empty id drops
   * both conditions and reads the first row of the whole table, whatever its request_type.
   */
  public final StampRallyRecord findRecord(String id, int requestType)
  {
    Cursor localCursor;
    if ((id != null) && (id.length() > 0)) {
      localCursor = openReadableDatabase().rawQuery("select * from content_stamp_rally where id = ? AND request_type = ?", new String[] { id, String.valueOf(requestType) });
    } else {
      localCursor = openReadableDatabase().rawQuery("select * from content_stamp_rally", null);
    }
    new StringBuilder("getCount:").append(localCursor.getCount());
    StampRallyRecord localRecord = null;
    if (localCursor.getCount() > 0)
    {
      // Only the first row is read. The save methods update in place when the pair already exists,
      // so a single row per key is the normal case.
      localCursor.moveToFirst();
      String type = getStringColumn(localCursor, "type");
      String customProperty = getStringColumn(localCursor, "custom_property");
      // The type string written by the save method chooses which object is built; each field comes
      // back from the same column it was saved to.
      if (type.equals("StampMessage"))
      {
        StampInfo localStampInfo = new StampInfo();
        localStampInfo.id = getStringColumn(localCursor, "id");
        localStampInfo.requestType = getIntColumn(localCursor, "request_type");
        localStampInfo.type = getStringColumn(localCursor, "type");
        // A StampMessage names one stamp through stamp_id, and stamp_id_array isn't read here.
        localStampInfo.stampId = getStringColumn(localCursor, "stamp_id");
        localStampInfo.mounterId = getStringColumn(localCursor, "mounter_id");
        localStampInfo.customProperty = customProperty;
        localRecord = new StampRallyRecord(this);
        localRecord.type = type;
        localRecord.data = localStampInfo;
      }
      else if (type.equals("StampBookMessage"))
      {
        StampInfo localStampInfo = new StampInfo();
        localStampInfo.id = getStringColumn(localCursor, "id");
        localStampInfo.requestType = getIntColumn(localCursor, "request_type");
        localStampInfo.type = getStringColumn(localCursor, "type");
        // A StampBookMessage names its stamps through the deserialized stamp_id_array, which is
        // kept exactly as returned, with no empty-list fallback as placement_list has below.
        localStampInfo.stampIdList = ((List)getDeserializedColumn(localCursor, "stamp_id_array"));
        localStampInfo.mounterId = getStringColumn(localCursor, "mounter_id");
        localStampInfo.customProperty = customProperty;
        localRecord = new StampRallyRecord(this);
        localRecord.type = type;
        localRecord.data = localStampInfo;
      }
      else if (type.equals("StampElement"))
      {
        StampData localStampData = new StampData();
        localStampData.stampId = getStringColumn(localCursor, "id");
        localStampData.requestType = getIntColumn(localCursor, "request_type");
        localStampData.type = getStringColumn(localCursor, "type");
        localStampData.stampImageUrl = CryptUtil.decryptDeviceString(this.context, getBlobColumn(localCursor, "stamp_url"));
        localStampData.stampImageSize = getIntColumn(localCursor, "stamp_size");
        localStampData.stampImageWidth = getIntColumn(localCursor, "stamp_width");
        localStampData.stampImageHeight = getIntColumn(localCursor, "stamp_height");
        localStampData.stampImageX = getIntColumn(localCursor, "stamp_coodinate_x");
        localStampData.stampImageY = getIntColumn(localCursor, "stamp_coodinate_y");
        // completion holds the expire flag; see getBooleanColumn for how the stored number becomes
        // a boolean.
        localStampData.expire = getBooleanColumn(localCursor, "completion");
        localStampData.fadeInEffect = getStringColumn(localCursor, "fade_in_effect");
        localStampData.touchRectX = getIntColumn(localCursor, "touch_rect_x");
        localStampData.touchRectY = getIntColumn(localCursor, "touch_rect_y");
        localStampData.touchRectWidth = getIntColumn(localCursor, "touch_rect_width");
        localStampData.touchRectHeight = getIntColumn(localCursor, "touch_rect_height");
        localStampData.touchPlayContentType = getStringColumn(localCursor, "touch_play_content_type");
        localStampData.touchPlayContentUrl = CryptUtil.decryptDeviceString(this.context, getBlobColumn(localCursor, "touch_play_content_url"));
        localStampData.touchPlayPostQueryId = getStringColumn(localCursor, "touch_play_post_query_id");
        localStampData.touchPlayPostQuerySeqId = getIntColumn(localCursor, "touch_play_post_query_seq_id");
        localStampData.placementIndex = getIntColumn(localCursor, "placement_index");
        localStampData.customProperty = customProperty;
        localRecord = new StampRallyRecord(this);
        localRecord.type = type;
        localRecord.data = localStampData;
      }
      else if (type.equals("MounterElement"))
      {
        MounterStampData localMounterStampData = new MounterStampData();
        localMounterStampData.stampId = getStringColumn(localCursor, "id");
        localMounterStampData.requestType = getIntColumn(localCursor, "request_type");
        localMounterStampData.type = getStringColumn(localCursor, "type");
        localMounterStampData.descriptionUrl = CryptUtil.decryptDeviceString(this.context, getBlobColumn(localCursor, "description_url"));
        localMounterStampData.completionUrl = CryptUtil.decryptDeviceString(this.context, getBlobColumn(localCursor, "completion_url"));
        localMounterStampData.mounterBgImageUrl = CryptUtil.decryptDeviceString(this.context, getBlobColumn(localCursor, "mounter_url"));
        localMounterStampData.mounterImageSize = getIntColumn(localCursor, "mounter_size");
        localMounterStampData.completionStamps = getIntColumn(localCursor, "completion_count");
        localMounterStampData.completionImageUrl = CryptUtil.decryptDeviceString(this.context, getBlobColumn(localCursor, "completion_image_url"));
        localMounterStampData.completionImageSize = getIntColumn(localCursor, "completion_image_size");
        localMounterStampData.completionImageX = getIntColumn(localCursor, "completion_image_x");
        localMounterStampData.completionImageY = getIntColumn(localCursor, "completion_image_y");
        localMounterStampData.retrieveRate = getIntColumn(localCursor, "retrieve_rate");
        localMounterStampData.mounterPageWidth = getIntColumn(localCursor, "mounter_page_width");
        localMounterStampData.mounterPageHeight = getIntColumn(localCursor, "mounter_page_height");
        localMounterStampData.mounterImageExportable = getBooleanColumn(localCursor, "mounter_image_exportable");
        localMounterStampData.placementList = ((List)getDeserializedColumn(localCursor, "placement_list"));
        // Whenever deserializing yields null, callers get an empty list instead, so they can
        // iterate placements without a null check.
        if (localMounterStampData.placementList == null) {
          localMounterStampData.placementList = new ArrayList();
        }
        localMounterStampData.customProperty = customProperty;
        localRecord = new StampRallyRecord(this);
        localRecord.type = type;
        localRecord.data = localMounterStampData;
      }
    }
    closeCursor(localCursor);
    return localRecord;
  }
  
  /**
   * Deletes the rows matching both id and request_type, and does nothing when none match. Rows
   * that point at this id through mounter_id or stamp ids are left in place; isOrphanMounter can
   * check a mounter afterwards.
   */
  public final void deleteRecord(String id, int requestType)
  {
    openWritableDatabase().delete("content_stamp_rally", "id = ? AND request_type = ?", new String[] { id, String.valueOf(requestType) });
  }
  
  @Override
  public final void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    // If CREATE TABLE throws, the error is logged, the transaction isn't marked successful, and
    // endTransaction rolls it back. The exception is not rethrown.
    paramSQLiteDatabase.beginTransaction();
    try
    {
      // One table holds the columns of all four row kinds. Each save fills only its own columns
      // plus id, type, custom_property and request_type. No key or index is declared, so the (id,
      // request_type) pairing is kept only by the save methods' find-then-update.
      paramSQLiteDatabase.execSQL("CREATE TABLE content_stamp_rally (" + "id" + " TEXT" + ", type TEXT" + ", stamp_id TEXT" + ", mounter_id TEXT" + ", stamp_id_array BLOB" + ", description_url BLOB" + ", completion_url BLOB" + ", mounter_url BLOB" + ", mounter_size INTEGER" + ", completion_count INTEGER" + ", completion_image_url BLOB" + ", completion_image_size " + "INTEGER" + ", completion_image_x " + "INTEGER" + ", completion_image_y " + "INTEGER" + ", retrieve_rate INTEGER" + ", mounter_page_width " + "INTEGER" + ", mounter_page_height " + "INTEGER" + ", mounter_image_exportable " + "INTEGER" + ", placement_list BLOB" + ", stamp_url BLOB" + ", stamp_size INTEGER" + ", stamp_width INTEGER" + ", stamp_height INTEGER" + ", stamp_coodinate_x " + "INTEGER" + ", stamp_coodinate_y " + "INTEGER" + ", completion INTEGER" + ", fade_in_effect TEXT" + ", touch_rect_x " + "INTEGER" + ", touch_rect_y " + "INTEGER" + ", touch_rect_width" + " INTEGER" + ", touch_rect_height" + " INTEGER" + ", touch_play_content_type" + " TEXT" + ", touch_play_content_url" + " BLOB" + ", touch_play_post_query_id" + " TEXT" + ", touch_play_post_query_seq_id" + " INTEGER" + ", placement_index" + " INTEGER" + ", custom_property" + " TEXT" + ", request_type" + " INTEGER" + ")");
      paramSQLiteDatabase.setTransactionSuccessful();
      return;
    }
    catch (Exception localException)
    {
      Log.e("DatabaseContentStampRally", localException.toString(), localException);
      return;
    }
    finally
    {
      paramSQLiteDatabase.endTransaction();
    }
  }
  
  /**
   * Steps run in order from the stored version. Each step sets oldVersion to the next version, so a
   * version 1 file passes through 1→2, 2→3 and 3→4 in one call. A failing step is logged and
   * rolled back, and the next step still runs.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int oldVersion, int newVersion)
  {
    // Used by the final StampElement pass and closed in that pass's finally block.
    Cursor localCursor = null;
    if (oldVersion == 1)
    {
      paramSQLiteDatabase.beginTransaction();
      try
      {
        // These ALTERs add the columns that version 1 rows lack. DEFAULT -1, or 0 for the
        // exportable flag, gives old rows a value where an int is read back.
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD stamp_id_array BLOB;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD completion_image_url BLOB;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD completion_image_size INTEGER DEFAULT -1;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD completion_image_x INTEGER DEFAULT -1;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD completion_image_y INTEGER DEFAULT -1;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD retrieve_rate INTEGER DEFAULT -1;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD mounter_page_width INTEGER DEFAULT -1;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD mounter_page_height INTEGER DEFAULT -1;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD mounter_image_exportable INTEGER DEFAULT 0;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD placement_list BLOB;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD fade_in_effect TEXT;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD touch_rect_x INTEGER DEFAULT -1;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD touch_rect_y INTEGER DEFAULT -1;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD touch_rect_width INTEGER DEFAULT -1;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD touch_rect_height INTEGER DEFAULT -1;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD touch_play_content_type TEXT;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD touch_play_content_url BLOB;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD touch_play_post_query_id TEXT;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD touch_play_post_query_seq_id INTEGER DEFAULT -1;");
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD placement_index INTEGER DEFAULT -1;");
        paramSQLiteDatabase.setTransactionSuccessful();
      }
      catch (Exception localException1)
      {
        Log.e("DatabaseContentStampRally", localException1.toString(), localException1);
      }
      finally
      {
        paramSQLiteDatabase.endTransaction();
      }
      oldVersion = 2;
    }
    if (oldVersion == 2)
    {
      paramSQLiteDatabase.beginTransaction();
      try
      {
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD custom_property TEXT;");
        paramSQLiteDatabase.setTransactionSuccessful();
      }
      catch (Exception localException2)
      {
        Log.e("DatabaseContentStampRally", localException2.toString(), localException2);
      }
      finally
      {
        paramSQLiteDatabase.endTransaction();
      }
      oldVersion = 3;
    }
    if (oldVersion == 3)
    {
      paramSQLiteDatabase.beginTransaction();
      try
      {
        // Copies the table into temp, drops the original and renames temp, all inside one
        // transaction, so a failure at any of these statements leaves the old table as it was.
        paramSQLiteDatabase.execSQL("CREATE TABLE temp (id TEXT, type TEXT, stamp_id TEXT, mounter_id TEXT, stamp_id_array BLOB, description_url BLOB, completion_url BLOB, mounter_url BLOB, mounter_size INTEGER, completion_count INTEGER, completion_image_url BLOB, completion_image_size INTEGER, completion_image_x INTEGER, completion_image_y INTEGER, retrieve_rate INTEGER, mounter_page_width INTEGER, mounter_page_height INTEGER, mounter_image_exportable INTEGER, placement_list BLOB, stamp_url BLOB, stamp_size INTEGER, stamp_width INTEGER, stamp_height INTEGER, stamp_coodinate_x INTEGER, stamp_coodinate_y INTEGER, completion INTEGER, fade_in_effect TEXT, touch_rect_x INTEGER, touch_rect_y INTEGER, touch_rect_width INTEGER, touch_rect_height INTEGER, touch_play_content_type TEXT, touch_play_content_url BLOB, touch_play_post_query_id TEXT, touch_play_post_query_seq_id INTEGER, placement_index INTEGER, custom_property TEXT)");
        paramSQLiteDatabase.execSQL("INSERT INTO temp (id, type, stamp_id, mounter_id, stamp_id_array, description_url, completion_url, mounter_url, mounter_size, completion_count, completion_image_url, completion_image_size, completion_image_x, completion_image_y, retrieve_rate, mounter_page_width, mounter_page_height, mounter_image_exportable, placement_list, stamp_url, stamp_size, stamp_width, stamp_height, stamp_coodinate_x, stamp_coodinate_y, completion, fade_in_effect, touch_rect_x, touch_rect_y, touch_rect_width, touch_rect_height, touch_play_content_type, touch_play_content_url, touch_play_post_query_id, touch_play_post_query_seq_id, placement_index, custom_property) SELECT id, type, stamp_id, mounter_id, stamp_id_array, description_url, completion_url, mounter_url, mounter_size, completion_count, completion_image_url, completion_image_size, completion_image_x, completion_image_y, retrieve_rate, mounter_page_width, mounter_page_height, mounter_image_exportable, placement_list, stamp_url, stamp_size, stamp_width, stamp_height, stamp_coodinate_x, stamp_coodinate_y, completion, fade_in_effect, touch_rect_x, touch_rect_y, touch_rect_width, touch_rect_height, touch_play_content_type, touch_play_content_url, touch_play_post_query_id, touch_play_post_query_seq_id, placement_index, custom_property FROM content_stamp_rally");
        paramSQLiteDatabase.execSQL("DROP TABLE content_stamp_rally");
        paramSQLiteDatabase.execSQL("ALTER TABLE temp RENAME TO content_stamp_rally");
        // Added after the rebuild, so every copied row starts with request_type -1 until the
        // passes below set it.
        paramSQLiteDatabase.execSQL("ALTER TABLE content_stamp_rally ADD request_type INTEGER DEFAULT -1;");
        paramSQLiteDatabase.setTransactionSuccessful();
      }
      catch (Exception localException3)
      {
        Log.e("DatabaseContentStampRally", localException3.toString(), localException3);
      }
      finally
      {
        paramSQLiteDatabase.endTransaction();
      }
      // Take the request types of the stamp messages from the content database
      ContentDatabase localContentDatabase = ContentDatabase.getInstance(this.context);
      ArrayList<String> localArrayList = new ArrayList<String>();
      localArrayList.add("StampMessage");
      localArrayList.add("StampBookMessage");
      // Each ContentRequest gives a contentKey, matched against id, and a mediaType, stored as the
      // request type. For example, key s1 with mediaType 2 sets request_type 2 on every row whose
      // id is s1.
      List localList = localContentDatabase.getByDetailTypes(localArrayList);
      paramSQLiteDatabase.beginTransaction();
      try
      {
        ContentValues localContentValues = new ContentValues();
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext())
        {
          ContentRequest localContentRequest = (ContentRequest)localIterator.next();
          // The same ContentValues object is reused, so it is cleared before each row to hold only
          // request_type.
          localContentValues.clear();
          localContentValues.put("request_type", Integer.valueOf(localContentRequest.mediaType));
          // Matches on id alone, since request_type is still -1 on every row at this point.
          int updated = paramSQLiteDatabase.update("content_stamp_rally", localContentValues, "id = ?", new String[] { localContentRequest.contentKey });
          new StringBuilder("upgradeToVersion4: id=").append(localContentRequest.contentKey).append(", type=").append(localContentRequest.mediaType).append(", result=").append(updated);
        }
        paramSQLiteDatabase.setTransactionSuccessful();
      }
      catch (Exception localException4)
      {
        Log.e("DatabaseContentStampRally", localException4.toString(), localException4);
      }
      finally
      {
        paramSQLiteDatabase.endTransaction();
      }
      // Hand each message's request type on to its mounter and stamps
      paramSQLiteDatabase.beginTransaction();
      Cursor localCursor1 = null;
      try
      {
        // Runs after the previous pass has committed, so each message row read here already
        // carries the request type set there; running the passes the other way round would copy -1
        // to the mounters and stamps.
        localCursor1 = paramSQLiteDatabase.query("content_stamp_rally", new String[] { "type", "stamp_id", "mounter_id", "stamp_id_array", "request_type" }, "type = ? OR type = ?", new String[] { "StampMessage", "StampBookMessage" }, null, null, null);
        ContentValues localContentValues = new ContentValues();
        while ((localCursor1 != null) && (localCursor1.moveToNext()))
        {
          int requestType = getIntColumn(localCursor1, "request_type");
          String mounterId = getStringColumn(localCursor1, "mounter_id");
          String type = getStringColumn(localCursor1, "type");
          localContentValues.clear();
          localContentValues.put("request_type", Integer.valueOf(requestType));
          // The mounter row named by mounter_id takes the message's request type, and
          // ContentDatabase is given the same type for that id.
          int updated = paramSQLiteDatabase.update("content_stamp_rally", localContentValues, "id = ?", new String[] { mounterId });
          new StringBuilder("upgradeToVersion4: Mounter id=").append(mounterId).append(", type=").append(requestType).append(", result=").append(updated);
          localContentDatabase.updateType(mounterId, requestType);
          // A StampMessage names one stamp through stamp_id; a StampBookMessage names several
          // through its serialized stamp_id_array, and each entry is updated the same way.
          if ("StampMessage".equals(type))
          {
            String stampId = getStringColumn(localCursor1, "stamp_id");
            int stampUpdated = paramSQLiteDatabase.update("content_stamp_rally", localContentValues, "id = ?", new String[] { stampId });
            new StringBuilder("upgradeToVersion4: Stamp id=").append(stampId).append(", type=").append(requestType).append(", result=").append(stampUpdated);
            localContentDatabase.updateType(stampId, requestType);
            continue;
          }
          if ("StampBookMessage".equals(type))
          {
            // The list is iterated with each entry cast to String; any exception here is caught
            // below and rolls back this whole pass.
            Iterator localIterator = ((List)getDeserializedColumn(localCursor1, "stamp_id_array")).iterator();
            while (localIterator.hasNext())
            {
              String stampId = (String)localIterator.next();
              int stampUpdated = paramSQLiteDatabase.update("content_stamp_rally", localContentValues, "id = ?", new String[] { stampId });
              new StringBuilder("upgradeToVersion4: Stamp id=").append(stampId).append(", type=").append(requestType).append(", result=").append(stampUpdated);
              localContentDatabase.updateType(stampId, requestType);
            }
          }
        }
        paramSQLiteDatabase.setTransactionSuccessful();
      }
      catch (Exception localException5)
      {
        Log.e("DatabaseContentStampRally", localException5.toString(), localException5);
      }
      finally
      {
        paramSQLiteDatabase.endTransaction();
        // Closed after endTransaction in the finally block, so the cursor is released even when
        // the pass failed.
        closeCursor(localCursor1);
      }
      paramSQLiteDatabase.beginTransaction();
      try
      {
        // Third pass: each StampElement's touch_play_post_query_id is given the stamp's request
        // type in ContentDatabase, and TextUtils.isEmpty skips null or empty ids. This table is
        // only read in this pass.
        localCursor = paramSQLiteDatabase.query("content_stamp_rally", new String[] { "touch_play_post_query_id", "request_type" }, "type = ?", new String[] { "StampElement" }, null, null, null);
        while ((localCursor != null) && (localCursor.moveToNext()))
        {
          String str = getStringColumn(localCursor, "touch_play_post_query_id");
          if (!TextUtils.isEmpty(str)) {
            localContentDatabase.updateType(str, getIntColumn(localCursor, "request_type"));
          }
        }
        paramSQLiteDatabase.setTransactionSuccessful();
      }
      catch (Exception localException6)
      {
        Log.e("DatabaseContentStampRally", localException6.toString(), localException6);
      }
      finally
      {
        paramSQLiteDatabase.endTransaction();
        closeCursor(localCursor);
      }
      // Reaching 4 lets the check below match newVersion when it is 4, so the upgraded rows are
      // kept.
      oldVersion = 4;
    }
    // Unknown version path: start over with an empty table
    if (oldVersion != newVersion)
    {
      paramSQLiteDatabase.beginTransaction();
      try
      {
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS content_stamp_rally");
        paramSQLiteDatabase.setTransactionSuccessful();
      }
      catch (Exception localException7)
      {
        Log.e("DatabaseContentStampRally", localException7.toString(), localException7);
      }
      finally
      {
        paramSQLiteDatabase.endTransaction();
      }
      // onCreate opens its own transaction on the same connection and builds the full version 4
      // schema.
      onCreate(paramSQLiteDatabase);
    }
  }
}
