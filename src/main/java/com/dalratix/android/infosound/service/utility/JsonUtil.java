/*
 * Reads single values out of JSON text, matching keys without regard to case and ignoring
 * surrounding whitespace in the document's own keys. The scalar getters accept either one object
 * or an array of objects. For an array they scan the elements in order and stop at the first value
 * that is non-zero, non-null or true. Parse errors and missing keys leave the default, but a value
 * already read from an earlier element stays. The list helpers turn a JSON array into a raw List
 * and return whatever was collected, possibly empty, on failure.
 */
package com.dalratix.android.infosound.service.utility;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonUtil {
	/**
	 * Array example with key "ID": [{"Id":0},{"id":5}] gives 5, because 0 does not stop the scan.
	 * [{"id":0},{"x":1}] gives 0, because the missing key in the second element throws after the
	 * first set 0.
	 */
	public static int getInt( String str, String key, int defaultValue ){
		int intData = defaultValue;
		try {
			final JSONTokener tokener = new JSONTokener(str);
			// nextValue reads only the first value, so a top-level number or string matches
			// neither branch and the default is returned.
			final Object deserialized = tokener.nextValue();
			if( deserialized instanceof JSONArray ){
				final JSONArray array = new JSONArray(str);
				for( int i=0; i<array.length(); i++ ){
					final JSONObject fields = array.getJSONObject(i);		
					intData = fields.getInt( JsonUtil.findKeyIgnoreCase(fields, key) );
					if( intData != 0 ){ break; }
				}
			}
			else if( deserialized instanceof JSONObject ){
				final JSONObject obj = new JSONObject(str);
				intData = obj.getInt( JsonUtil.findKeyIgnoreCase(obj, key) ); 
			}
		} catch (JSONException e) {
			e.toString();
		}
		return intData;
	}
	
	/**
	 * Unlike the other getters this one has no default parameter: it returns -1 when parsing fails
	 * or the key is missing, and it also catches and logs exceptions other than JSONException.
	 */
	public static long getLong( String str, String key ){
		long longData = -1;
		try {
			JSONTokener tokener = new JSONTokener(str);
			Object deserialized = tokener.nextValue();			
			if( deserialized instanceof JSONArray ){
				JSONArray array = new JSONArray(str);
				for( int i=0; i<array.length(); i++ ){
					JSONObject fields = array.getJSONObject(i);		
					longData = fields.getLong( JsonUtil.findKeyIgnoreCase(fields, key) );
					if( longData != 0 ){ break; }
				}
			} else if( deserialized instanceof JSONObject ){
				JSONObject obj = new JSONObject(str);
				longData = obj.getLong( JsonUtil.findKeyIgnoreCase(obj, key) ); 
			}
		} catch (JSONException e) {
			e.toString();
		} catch (Exception e) {
	        Log.e("JsonUtil",e.toString(),e);
		}
		return longData;
	}
	
	public static String getString( String str, String key, String defaultValue ){
		String stringData = defaultValue;
		try {
			final JSONTokener tokener = new JSONTokener(str);
			final Object deserialized = tokener.nextValue();
			if( deserialized instanceof JSONArray ){
				final JSONArray array = new JSONArray(str);
				for( int i=0; i<array.length(); i++ ){
					final JSONObject fields = array.getJSONObject(i);		
					// getString either returns text or throws, so in an array the first element
					// holding the key ends the scan.
					stringData = fields.getString( JsonUtil.findKeyIgnoreCase(fields, key) );
					if( stringData != null ){ break; }
				}
			}
			else if( deserialized instanceof JSONObject ){
				final JSONObject obj = new JSONObject(str);
				stringData = obj.getString( JsonUtil.findKeyIgnoreCase(obj, key) ); 
			}
		} catch (JSONException e) {
			e.toString();
		}
		return stringData;
	}
	
	/**
	* JSONオブジェクトから大文字小文字を区別せずにキーを検索します。
	* @param	map		検索対象JSONデータ
	* @param	key		検索key
	* @return			存在有：該当のキー 存在無：null
	*/
	private static String findKeyIgnoreCase(final JSONObject map, final String key){
		// Returns the document's own spelling of the key, so the caller's exact lookup finds it.
		// Only the document keys are trimmed, not the search key. When several keys differ only in
		// case, the first in iteration order wins; null means no match, and the getters then throw
		// and fall back.
		String matchingKey = null;
		String _key = null;
		final Iterator<String> iterator = map.keys();
		while (iterator.hasNext()) {
			_key = iterator.next();
			if (_key.trim().equalsIgnoreCase(key)) {
				matchingKey = _key;
				break;
			}
		}
		return matchingKey;
	}
	
	/**
	 * 文字列の配列解析
	 * @param str
	 */
	public static List parseStringArray(String str){
		// Returns a raw List of String; text that isn't a JSON array gives an empty list, and a
		// failure on one element keeps the elements added before it.
		List retList = new ArrayList();
		try {
			JSONArray array = new JSONArray( str );
			for( int i=0; i<array.length(); i++ ){
				retList.add( array.getString( i ) );
			}
		} catch (JSONException e) {
			e.toString();
		}
		return retList;
	}
	
	/**
	 * In an array, a false keeps scanning while a missing key ends the scan with the last value
	 * read, e.g. [{"on":false},{"on":true}] gives true.
	 */
	public static boolean getBoolean( String str, String key, boolean defaultValue ){
		boolean boolData = defaultValue;
		try {
			JSONTokener tokener = new JSONTokener(str);
			Object deserialized = tokener.nextValue();
			if( deserialized instanceof JSONArray ){
				JSONArray array = new JSONArray(str);
				for( int i=0; i<array.length(); i++ ){
					JSONObject fields = array.getJSONObject(i);		
					boolData = fields.getBoolean( JsonUtil.findKeyIgnoreCase(fields, key) );
					if( boolData != false ){ break; }
				}
			} else if( deserialized instanceof JSONObject ){
				JSONObject obj = new JSONObject(str);
				boolData = obj.getBoolean( JsonUtil.findKeyIgnoreCase(obj, key) ); 
			}
		} catch (JSONException e) {
			e.toString();
		}
		return boolData;
	}
	
	/**
	 * Adds boxed Integer values; an element that can't be read as an int stops the loop and keeps
	 * the elements added before it.
	 */
	public static List parseIntArray(String str){
		List retList = new ArrayList();
		try {
			JSONArray array = new JSONArray( str );
			for( int i=0; i<array.length(); i++ ){
				retList.add( array.getInt( i ) );
			}
		} catch (JSONException e) {
			e.toString();
		}
		return retList;
	}
	
	/**
	 * JSON文字列の指定キーの配列を文字列リストに変換
	 * @param jsonStr JSON文字列
	 * @param key 配列のキー
	 * @return 文字列入り配列リスト
	 */
	public static List getStringArray(String jsonStr, String key){
		// Unlike the scalar getters, the key here must match exactly and the text must be an
		// object; null or empty input gives an empty list.
		List strAry = new ArrayList();
		if( jsonStr!=null && jsonStr.length() != 0){
			try {
				JSONObject obj = new JSONObject( jsonStr );
				JSONArray array = obj.getJSONArray( key );
				new StringBuilder().append( "ArrSize:" ).append( array.length() );
				for( int i = 0; i < array.length(); i++ ){
					strAry.add( array.getString( i ) );
				}
			} catch (JSONException e) {
				e.toString();
			}
		}
		return strAry;
	}
	
	public static boolean hasKey(final String jsonStr, final String key){
		boolean result = false;
		// Uses the same trimmed, case-insensitive matching as the getters, but only on a top-level
		// object; invalid JSON is logged and gives false.
		if (!TextUtils.isEmpty(jsonStr) && !TextUtils.isEmpty(key)) {
			try {
				final JSONObject obj = new JSONObject(jsonStr);
				if (JsonUtil.findKeyIgnoreCase(obj, key) != null){
					result = true;
				}
			} catch (final JSONException e) {
				Log.e("JsonUtil", "hasKey", e);
			}
		}
		return result;
	}
}
