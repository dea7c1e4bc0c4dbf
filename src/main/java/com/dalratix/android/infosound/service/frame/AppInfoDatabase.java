/*
 * Stores one row per package name in the SQLite table app_info, mapping each ContentAcceptConfig
 * field to a column. A static map keyed by package name sits in front of the table. getInstance
 * creates both the singleton and that map, and the other methods use the map without a null check.
 * Reads try the map first and fall back to a query, while saves and deletes change the table and
 * then the map. rawData is stored through CryptUtil.encryptDeviceBytes and decrypted on every read
 * from the table. Schema upgrades add columns version by version up to 4.
 */
package com.dalratix.android.infosound.service.frame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalratix.android.infosound.service.data.ContentAcceptConfig;
import com.dalratix.android.infosound.service.utility.CryptUtil;

import java.util.HashMap;
import java.util.Map;

public final class AppInfoDatabase extends SQLiteOpenHelper {

    // ===========================================================
    // Fields
    // ===========================================================

    private static AppInfoDatabase instance = null;
    // 登録済みAPP情報TBLのインメモリキャッシュ。
    private static Map cache = null;

    /**
     * Passed to CryptUtil when encrypting and decrypting the encryption_key column.
     */
    private Context context = null;
    /**
     * One connection is reused across calls. getDatabase reopens it when it is null or closed, and
     * saveAppInfo replaces a read-only one with a writable one.
     */
    private SQLiteDatabase database = null;

    // ===========================================================
    // Constructors
    // ===========================================================

    private AppInfoDatabase(Context paramContext) {
        // Schema version 4. When the file on disk has a lower version, SQLiteOpenHelper calls
        // onUpgrade with that version as oldVersion.
        super(paramContext, "Infosound.app_info.db",
                null, 4);

        this.context = paramContext;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public final void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        // If CREATE fails, the error is only logged, endTransaction rolls back, and the table does
        // not exist, so later queries on app_info fail.
        paramSQLiteDatabase.beginTransaction();
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE ");
            builder.append("app_info");
            builder.append(" (");

            // Column order matters here. The read methods fetch package, encryption_key,
            // activation_date and token by positions 0 to 3, and all later columns by name.
            builder.append("package");
            builder.append(" TEXT PRIMARY KEY, ");
            builder.append("encryption_key");
            builder.append(" BLOB, ");
            builder.append("activation_date");
            builder.append(" INTEGER, ");
            builder.append("token");
            builder.append(" TEXT, ");
            builder.append("UserAgent");
            builder.append(" TEXT, ");
            
            // This column name must match the spelling used in onUpgrade, saveAppInfo and both
            // read methods.
            builder.append("is_registerd");
            builder.append(" INTEGER, ");
            
            builder.append("server_token");
            builder.append(" TEXT, ");
            
            builder.append("server_token_modified");
            builder.append(" TEXT, ");
            
            builder.append("token_binary");
            builder.append(" BLOB, ");
            
            builder.append("server_token_binary");
            builder.append(" BLOB, ");
            
            builder.append("server_token_last_request_time");
            builder.append(" INTEGER, ");
            
            builder.append("server_token_last_request_result");
            builder.append(" INTEGER, ");
            
            builder.append("server_list_last_request_time");
            builder.append(" INTEGER, ");
            
            builder.append("server_list_last_request_result");
            builder.append(" INTEGER, ");
            
            builder.append("client_list_last_request_time");
            builder.append(" INTEGER, ");
            
            builder.append("client_list_last_request_result");
            builder.append(" INTEGER, ");
            
            builder.append("app_name");
            builder.append(" TEXT, ");
            builder.append("app_ver");
            builder.append(" TEXT, ");
            builder.append("build_num");
            builder.append(" TEXT");

            builder.append(")");
            paramSQLiteDatabase.execSQL(builder.toString());
            paramSQLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("DatabaseApplicationInfo", e.toString(), e);
        } finally {
            paramSQLiteDatabase.endTransaction();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int oldVersion, int newVersion) {
    	// The steps chain because each block raises oldVersion before the next check. A version-1
    	// database runs all three blocks in order, while a version-2 database runs only the 2→3
    	// and 3→4 blocks.
    	if (oldVersion == 1) {
            paramSQLiteDatabase.beginTransaction();
            try {
                StringBuilder builder = new StringBuilder();

                // Version 2対応、デフォルト値は on にする
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("is_registerd");
                // Rows that already exist get 1, which the read methods turn into autoRetry true.
                builder.append(" INTEGER DEFAULT 1;");
                paramSQLiteDatabase.execSQL(builder.toString());
                
                paramSQLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                // A failed step is logged and rolled back, but oldVersion still advances, so later
                // steps run against the table as it stands.
                Log.e("DatabaseApplicationInfo", e.toString(), e);
            } finally {
                paramSQLiteDatabase.endTransaction();
            }
            oldVersion = 2;
        }
    	if (oldVersion == 2) {
            paramSQLiteDatabase.beginTransaction();
            try {

                // Version 3対応
                StringBuilder builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("server_token");
                builder.append(" TEXT;");
                // These columns have no default, so rows that already exist hold NULL in them.
                paramSQLiteDatabase.execSQL(builder.toString());
                
                builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("server_token_modified");
                builder.append(" TEXT;");
                paramSQLiteDatabase.execSQL(builder.toString());
                
                paramSQLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("DatabaseApplicationInfo", e.toString(), e);
            } finally {
                paramSQLiteDatabase.endTransaction();
            }
            oldVersion = 3;
        }
    	if (oldVersion == 3) {
            paramSQLiteDatabase.beginTransaction();
            try {
            	
                // Version 4対応
                StringBuilder builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("token_binary");
                // Each ALTER adds one column, because SQLite's ADD takes only one column per
                // statement. All ten run in one transaction, so a failure rolls back the whole
                // group.
                builder.append(" BLOB;");
                paramSQLiteDatabase.execSQL(builder.toString());
                
                builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("server_token_binary");
                builder.append(" BLOB;");
                paramSQLiteDatabase.execSQL(builder.toString());
                
                builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("server_token_last_request_time");
                builder.append(" INTEGER;");
                paramSQLiteDatabase.execSQL(builder.toString());
                
                builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("server_token_last_request_result");
                builder.append(" INTEGER;");
                paramSQLiteDatabase.execSQL(builder.toString());
                
                builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("server_list_last_request_time");
                builder.append(" INTEGER;");
                paramSQLiteDatabase.execSQL(builder.toString());
                
                builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("server_list_last_request_result");
                builder.append(" INTEGER;");
                paramSQLiteDatabase.execSQL(builder.toString());
                
                builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("client_list_last_request_time");
                builder.append(" INTEGER;");
                paramSQLiteDatabase.execSQL(builder.toString());
                
                builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("client_list_last_request_result");
                builder.append(" INTEGER;");
                paramSQLiteDatabase.execSQL(builder.toString());
                
                builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("app_name");
                builder.append(" TEXT;");
                paramSQLiteDatabase.execSQL(builder.toString());
                
                builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("app_ver");
                builder.append(" TEXT;");
                paramSQLiteDatabase.execSQL(builder.toString());
                
                builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append("app_info");
                builder.append(" ADD ");
                builder.append("build_num");
                builder.append(" TEXT;");
                paramSQLiteDatabase.execSQL(builder.toString());
                
                paramSQLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("DatabaseApplicationInfo", e.toString(), e);
            } finally {
                paramSQLiteDatabase.endTransaction();
            }
            oldVersion = 4;
        }
        // Catches versions that no block above handles. For example, if newVersion were 5 with no
        // 4→5 block, oldVersion would stop at 4, and the table would be dropped and recreated
        // empty.
        if (oldVersion != newVersion) {
            paramSQLiteDatabase.beginTransaction();
            try {
                paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS app_info");
                paramSQLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("DatabaseApplicationInfo", e.toString(), e);
            } finally {
                paramSQLiteDatabase.endTransaction();
            }
            // onCreate opens its own transaction after the drop has been committed.
            onCreate(paramSQLiteDatabase);
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================

    /**
     * インスタンスを返す。
     * 
     * @param paramContext コンテキスト
     * @return インスタンス
     */
    public synchronized static AppInfoDatabase getInstance(Context paramContext) {
        // The first context passed in is kept for the life of the process, and later calls ignore
        // their argument. Creating the helper does not open the database; that happens later in
        // getDatabase or saveAppInfo.
        if (instance == null) {
            instance = new AppInfoDatabase(paramContext);
        }
        // The constructor is private, so every instance method runs after this line, and cache is
        // non-null inside them.
        if (cache == null) {
            cache = new HashMap();
        }
        return instance;
    }

    /**
     * カーソルを閉じる。
     * 
     * @param paramCursor 閉じるカーソル
     */
    private static void closeCursor(Cursor paramCursor) {
        // Accepts null and already-closed cursors.
        if (paramCursor != null && !paramCursor.isClosed()) {
            paramCursor.close();
        }
    }

    /**
     * DBを取得する。
     * 
     * @return DB
     */
    private SQLiteDatabase getDatabase() {
        // getReadableDatabase may hand back a read-only connection, which saveAppInfo checks for
        // before writing.
        if ((this.database == null) || ! this.database.isOpen()) {
            this.database = getReadableDatabase();
        }
        return this.database;
    }

    /**
     * AP 情報を指定パッケージ名で保存する。
     * 
     * @param paramApplicationInfo AP 情報
     * @return 保存結果(1: 正常、-100: AP 情報登録エラー)
     */
    public final int saveAppInfo(ContentAcceptConfig paramApplicationInfo) {
        // Field names differ from column names, for example autoRetry goes to is_registerd and
        // browserName goes to app_name. getAppInfo and getAllAppInfo must apply the reverse of
        // this mapping.
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("package", paramApplicationInfo.name);
        // Only rawData is encrypted before storage; the read methods reverse it with
        // decryptDeviceBytes.
        localContentValues.put("encryption_key",
                CryptUtil.encryptDeviceBytes(this.context, paramApplicationInfo.rawData));
        localContentValues.put("activation_date",
        		paramApplicationInfo.cachedSerial);
        localContentValues.put("token", paramApplicationInfo.primaryConfig);
        // The read methods treat a stored 1 as true and anything else as false.
        localContentValues.put("is_registerd", paramApplicationInfo.autoRetry);
        localContentValues.put("server_token", paramApplicationInfo.secondaryConfig);
        localContentValues.put("server_token_modified", paramApplicationInfo.fallbackConfig);
        localContentValues.put("token_binary", paramApplicationInfo.signature);
        localContentValues.put("server_token_binary", paramApplicationInfo.publicKey);
        localContentValues.put("server_token_last_request_time", paramApplicationInfo.startTime);
        localContentValues.put("server_token_last_request_result", paramApplicationInfo.version);
        localContentValues.put("server_list_last_request_time", paramApplicationInfo.lastModified);
        localContentValues.put("server_list_last_request_result", paramApplicationInfo.flags);
        localContentValues.put("client_list_last_request_time", paramApplicationInfo.timestamp);
        localContentValues.put("client_list_last_request_result", paramApplicationInfo.status);
        localContentValues.put("app_name", paramApplicationInfo.browserName);
        localContentValues.put("app_ver", paramApplicationInfo.browserVersion);
        localContentValues.put("build_num", paramApplicationInfo.osName);

        new StringBuilder("PackageName:").append(paramApplicationInfo.name);

        // 既に登録済みか確認する
        ContentAcceptConfig localApplicationInfo = getAppInfo(paramApplicationInfo.name);

        int i;
        // An open read-only connection is closed and replaced, and a missing or closed one is
        // opened for writing.
        if ((this.database != null) && (this.database.isOpen())) {
            if (this.database.isReadOnly()) {
                this.database.close();
                this.database = getWritableDatabase();
            }
        } else {
            this.database = getWritableDatabase();
        }

        SQLiteDatabase database = this.database;
        // An existing row is updated and the result is 1 whatever update returns. Otherwise a new
        // row is inserted.
        if (localApplicationInfo != null) {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("package");
            localStringBuilder.append(" = ?");
            database.update("app_info", localContentValues,
                    localStringBuilder.toString(), new String[] { paramApplicationInfo.name });
            i = 1;
        } else {
            long l = database.insert("app_info", null, localContentValues);
            // insert returns -1 on failure, which this method reports as -100.
            if (l >= 0L) {
                i = 1;
            } else {
                i = -100;
            }
        }

        if (i == 1) {
            // The caller's own object is cached, not a copy. Later changes to it show up in
            // getAppInfo even without another save.
            cache.put(paramApplicationInfo.name, paramApplicationInfo);
        } else {
            // Evicts any stale entry after a failed insert.
            cache.remove(paramApplicationInfo.name);
        }
        return i;
    }

    /**
     * AP情報を登録済みの場合には、AP 情報を指定パッケージ名で取得する。
     * 
     * @param paramPackageName 取得 AP 情報に対するパッケージ名
     * @return AP 情報、未登録の場合にはnull
     */
    public final ContentAcceptConfig getAppInfo(String paramPackageName) {
        ContentAcceptConfig resultApplicationInfo = null;
        
        // A null or empty name returns null without a query.
        if ((paramPackageName != null) && (paramPackageName.length() != 0)) {
            // A cache hit returns the stored object as is, without querying or decrypting again.
            resultApplicationInfo = (ContentAcceptConfig) cache.get(paramPackageName);
            if (resultApplicationInfo == null) {
                StringBuilder localStringBuilder = new StringBuilder();
                
                localStringBuilder.append("select * from ");
                localStringBuilder.append("app_info");
                localStringBuilder.append(" where ");
                localStringBuilder.append("package");
                localStringBuilder.append(" = ?");
                
                Cursor localCursor = getDatabase().rawQuery(localStringBuilder.toString(),
                        new String[] { paramPackageName });
                if (localCursor != null) {
                    // package is the primary key, so the count is 0 or 1. A count of 0 leaves the
                    // result null.
                    if (localCursor.getCount() == 1) {
                        localCursor.moveToFirst();
                        resultApplicationInfo = new ContentAcceptConfig();
                        
                        // パッケージ名
                        resultApplicationInfo.name = localCursor.getString(0);
                        
                        // 暗号化キーを取得する
                        byte[] materialKey = CryptUtil.decryptDeviceBytes(this.context, localCursor.getBlob(1));
                        // AP情報に格納する
                        resultApplicationInfo.rawData = materialKey;
                        
                        // アクティベーション日時
                        resultApplicationInfo.cachedSerial = localCursor.getLong(2);
                        // クライアント トークン
                        resultApplicationInfo.primaryConfig = localCursor.getString(3);
                        // 登録済みフラグ
                        resultApplicationInfo.autoRetry = (localCursor.getInt(localCursor.getColumnIndex("is_registerd")) == 1);
                        // サーバ トークン
                        resultApplicationInfo.secondaryConfig = localCursor.getString(localCursor.getColumnIndex("server_token"));
                        // Both server_token columns are read by name, so they do not depend on
                        // column order.
                        resultApplicationInfo.fallbackConfig = localCursor.getString(localCursor.getColumnIndex("server_token_modified"));
                        
                        // バイナリ形式のクライアント トークン
                        resultApplicationInfo.signature = localCursor.getBlob(localCursor.getColumnIndex("token_binary"));
                        // バイナリ形式のサーバ トークン
                        resultApplicationInfo.publicKey = localCursor.getBlob(localCursor.getColumnIndex("server_token_binary"));
                        // サーバ トークン取得リクエストの最終日時
                        resultApplicationInfo.startTime = localCursor.getLong(localCursor.getColumnIndex("server_token_last_request_time"));
                        // サーバ トークン取得リクエストの最終結果
                        resultApplicationInfo.version = localCursor.getInt(localCursor.getColumnIndex("server_token_last_request_result"));
                        // サーバリスト取得リクエストの最終日時
                        resultApplicationInfo.lastModified = localCursor.getLong(localCursor.getColumnIndex("server_list_last_request_time"));
                        // サーバリスト取得リクエストの最終結果
                        resultApplicationInfo.flags = localCursor.getInt(localCursor.getColumnIndex("server_list_last_request_result"));
                        // クライアントリスト取得リクエストの最終日時
                        resultApplicationInfo.timestamp = localCursor.getLong(localCursor.getColumnIndex("client_list_last_request_time"));
                        // クライアントリスト取得リクエストの最終結果
                        resultApplicationInfo.status = localCursor.getInt(localCursor.getColumnIndex("client_list_last_request_result"));
                        // APP名を保持する
                        resultApplicationInfo.browserName = localCursor.getString(localCursor.getColumnIndex("app_name"));
                        // APPバージョンを保持する
                        resultApplicationInfo.browserVersion = localCursor.getString(localCursor.getColumnIndex("app_ver"));
                        // ビルド番号を保持する
                        resultApplicationInfo.osName = localCursor.getString(localCursor.getColumnIndex("build_num"));
                        
                        // Only hits are cached, so each lookup of an unregistered package queries
                        // the table again.
                        cache.put(resultApplicationInfo.name, resultApplicationInfo);
                    } 
                }
                // Runs whether or not a row was found.
                closeCursor(localCursor);
            }
        }
        return resultApplicationInfo;
    }

    /**
     * 登録済みのすべての AP の情報を取得する。
     * 
     * @return すべて AP の情報
     */
    public final ContentAcceptConfig[] getAllAppInfo() {
        // Rebuilds every row from the table and decrypts each encryption_key, even for packages
        // already in the cache.
        Cursor cursor = getDatabase().rawQuery(
                "select * from app_info", null);
        ContentAcceptConfig[] resultArray = null;

        if (cursor != null) {
            new StringBuilder("getCount:").append(cursor.getCount());
            // An empty table returns null, not an empty array.
            if (cursor.getCount() > 0) {
                resultArray = new ContentAcceptConfig[cursor.getCount()];
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    resultArray[i] = new ContentAcceptConfig();
                    if (resultArray[i] != null) {
                        // パッケージ名
                        resultArray[i].name = cursor.getString(0);
                        
                        // 暗号化キーを取得する
                        byte[] materialKey = CryptUtil.decryptDeviceBytes(this.context, cursor.getBlob(1));
                        // AP情報に格納する
                        resultArray[i].rawData = materialKey;
                        
                        // アクティベーション日時
                        resultArray[i].cachedSerial = cursor.getLong(2);
                        // クライアント トークン
                        resultArray[i].primaryConfig = cursor.getString(3);
                        // 登録済みフラグ
                        resultArray[i].autoRetry = (cursor.getInt(cursor.getColumnIndex("is_registerd")) == 1);
                        // サーバ トークン
                        resultArray[i].secondaryConfig = cursor.getString(cursor.getColumnIndex("server_token"));
                        resultArray[i].fallbackConfig = cursor.getString(cursor.getColumnIndex("server_token_modified"));
                        
                        // バイナリ形式のクライアント トークン
                        resultArray[i].signature = cursor.getBlob(cursor.getColumnIndex("token_binary"));
                        // バイナリ形式のサーバ トークン
                        resultArray[i].publicKey = cursor.getBlob(cursor.getColumnIndex("server_token_binary"));
                        // サーバ トークン取得リクエストの最終日時
                        resultArray[i].startTime = cursor.getLong(cursor.getColumnIndex("server_token_last_request_time"));
                        // サーバ トークン取得リクエストの最終結果
                        resultArray[i].version = cursor.getInt(cursor.getColumnIndex("server_token_last_request_result"));
                        // サーバリスト取得リクエストの最終日時
                        resultArray[i].lastModified = cursor.getLong(cursor.getColumnIndex("server_list_last_request_time"));
                        // サーバリスト取得リクエストの最終結果
                        resultArray[i].flags = cursor.getInt(cursor.getColumnIndex("server_list_last_request_result"));
                        // クライアントリスト取得リクエストの最終日時
                        resultArray[i].timestamp = cursor.getLong(cursor.getColumnIndex("client_list_last_request_time"));
                        // クライアントリスト取得リクエストの最終結果
                        resultArray[i].status = cursor.getInt(cursor.getColumnIndex("client_list_last_request_result"));
                        
                        // APP名を保持する
                        resultArray[i].browserName = cursor.getString(cursor.getColumnIndex("app_name"));
                        // APPバージョンを保持する
                        resultArray[i].browserVersion = cursor.getString(cursor.getColumnIndex("app_ver"));
                        // ビルド番号を保持する
                        resultArray[i].osName = cursor.getString(cursor.getColumnIndex("build_num"));
                        
                    }
                    // Each fresh object replaces the cached entry. Objects handed out earlier are
                    // no longer the ones getAppInfo returns.
                    cache.put(resultArray[i].name, resultArray[i]);
                    cursor.moveToNext();
                }
            }
        }
        closeCursor(cursor);
        return resultArray;
    }

    /**
     * AP情報を指定パッケージ名で削除する。
     * 
     * @param paramPackageName AP情報を削除のパッケージ名
     * @return 削除結果(0以上の値は削除数)
     */
    public final int deleteAppInfo(String paramPackageName) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("package");
        localStringBuilder.append(" = ?");
        // String.valueOf turns a null name into the literal string "null" for the WHERE argument.
        int i = getDatabase().delete("app_info",
                localStringBuilder.toString(), new String[] { String.valueOf(paramPackageName) });
        // The cache entry is removed even when no row matched, in which case the method returns 0.
        cache.remove(paramPackageName);
        return i;
    }
}
