/*
 * Keeps two bounded caches of string values. The first, entries, holds plain key/value pairs, each
 * stored as a one-key HashMap. The second, timedEntries, holds TimedEntry records that also carry
 * a resource type and the time they were stored. Both lists keep insertion order with the oldest
 * at index 0, and a put that finds its list full drops index 0 before appending. The get and find
 * methods scan front to back and return the first match or null, and mergeData is a static helper
 * that touches neither list.
 */
package com.dalratix.android.infosound.service.content;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.data.ContentResolveData;
import com.dalratix.dsp.table.FilterTables;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 内容缓存
 * Shared by the resolver's worker, the Communicator threads and the cache commands, so each
 * access holds the cache's lock.
 */
public final class ContentCache {

    /**
     * 查找包含指定键的元素的索引
     * 
     * @param count 要查找的元素个数
     * @param key 要查找的键
     * @param list 要被查找的ArrayList
     * @return 找到的索引, 未找到时为-1
     */
    private static int indexOfKey(int count, String key, ArrayList list) {
        // Only the first count maps are scanned. With count 0, or when no map holds key, the loop
        // ends with i set to -1.
        int i = 0;
        while (true) {
            if (i >= count) {
                i = -1;
                break;
            } else if (((HashMap) list.get(i)).containsKey(key)) {
                break;
            }

            i++;
        }

        return i;
    }

    /**
     * 将src的数据合并到dest
     * 
     * @param src 被合并的ContentResolveData
     * @param dest 需要合并的ContentResolveData
     * @return 内容解析数据, contentId为空时为null
     */
    public static ContentResolveData mergeData(ContentResolveData src, ContentResolveData dest) {

        // dest keeps its own contentId when it has one, and src's id only fills an empty one.
        // Every other field below is overwritten from src unconditionally, even with null.
        if (TextUtils.isEmpty(dest.contentId)) {
            dest.contentId = src.contentId;
        }

        dest.contentType = src.contentType;
        dest.contentUrl = src.contentUrl;
        dest.exportable = src.exportable;
        dest.expireTime = src.expireTime;
        dest.cacheKey = src.cacheKey;
        dest.iconUrl = src.iconUrl;
        dest.recordHistory = src.recordHistory;
        // dest has already been changed by this point, so a null result still leaves src's fields
        // copied into it.
        if (!(TextUtils.isEmpty(dest.contentId))) {
        	return dest;
        }
        return null;
    }

    /** 键值缓存 */
    private ArrayList entries = new ArrayList(16);

    /** 定时缓存 */
    private ArrayList timedEntries = new ArrayList(16);

    /** 记录数限制,默认为16 */
    public int maxEntries = 16;

    /** 定时缓存的记录数限制,默认为16 */
    public int maxTimedEntries = 16;

    /**
     * 构造函数
     */
    public ContentCache() {
    }

    /**
     * 通过keyWord返回本地缓存Value
     * 
     * @param keyWord 需要查询的关键字
     * @return 返回本地缓存Value
     */
    public final synchronized String getValue(String keyWord) {
        // putValue never stores a null value, so a map that contains keyWord always yields a
        // non-null string here.
        Iterator iterator = entries.iterator();
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            HashMap entrie = (HashMap) iterator.next();
            if (entrie.containsKey(keyWord)) {
                return (String) entrie.get(keyWord);
            }
        } while (true);
    }

    /**
     * 通过keyWord返回本地缓存TimedValue
     * 
     * @param keyWord 需要查询的关键字
     * @param resType 资源类型
     * @return 本地缓存TimedValue
     */
    public final synchronized String getTimedValue(String keyWord, int resType) {
        Iterator iterator = timedEntries.iterator();
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            TimedEntry timedEntry = (TimedEntry) iterator.next();
            // Both key and type must match. putTimedValue keeps at most one entry per key, so a
            // lookup with another type for a stored key returns null.
            if (timedEntry.key.equals(keyWord) && timedEntry.type == resType) {
                return timedEntry.value;
            }
        } while (true);
    }

    /**
     * 寻找bytes
     * 
     * @param bytes byte数组
     * @param charset 字符集标识
     * @param symbol 符号
     * @return 字符串
     */
    public final synchronized String findValueByBytes(byte[] bytes, boolean charset, int symbol) {
        // Maps are visited oldest first, and within each map its keys are tried in turn. The first
        // key that FilterTables.matches accepts wins, so when several match, the older entry's
        // value is returned.
        Iterator optionHashMapItr = entries.iterator();
        do {
            if (!optionHashMapItr.hasNext()) {
                return null;
            }
            HashMap optionHashMap = (HashMap) optionHashMapItr.next();
            Iterator optionStringItr = optionHashMap.keySet().iterator();
            do {
                if (!optionStringItr.hasNext()) {
                    break;
                }
                String optionString = (String) optionStringItr.next();
                if (FilterTables.matches(bytes, optionString, charset, symbol)) {
                    return (String) optionHashMap.get(optionString);
                }
            } while (true);
        } while (true);
    }

    /**
     * 清除所有的数据
     */
    public final synchronized void clear() {
        // maxEntries and maxTimedEntries keep their current values.
        entries.clear();
        timedEntries.clear();
    }

    /**
     * 定时缓存
     * 
     * @param keyWord 需要缓存的关键字
     * @param resType 资源类型
     * @param value 数据，用做缓存
     */
    public final synchronized void putTimedValue(String keyWord, int resType, String value) {
        // A null or empty key or value is ignored. Stored timed entries therefore always have a
        // non-empty key, and key.equals in the lookups never runs on null.
        if (TextUtils.isEmpty(keyWord) || TextUtils.isEmpty(value)) {
            return;
        }
        Iterator iterator = timedEntries.iterator();
        do {
            TimedEntry entrie;
            if (!iterator.hasNext()) {
                // Example: with maxTimedEntries 16 and 16 entries, a new key drops index 0 (the
                // oldest) and appends, leaving 16.
                if (timedEntries.size() >= maxTimedEntries) {
                    timedEntries.remove(0);
                }
                timedEntries.add(new TimedEntry(keyWord, resType, value, (byte) 0));
                return;
            }
            entrie = (TimedEntry) iterator.next();
            // Only the key is compared, not the type, so storing a key under a new type replaces
            // its entry for the old type.
            if (entrie.key.equals(keyWord)) {
                // The loop must end right after this removal, because calling next() on this
                // iterator after the list has changed would throw ConcurrentModificationException.
                timedEntries.remove(entrie);
                break;
            }
        } while (true);
        // The matching entry was just removed, so this eviction only runs when the list held more
        // than maxTimedEntries before the removal, such as after the limit was lowered.
        if (timedEntries.size() >= maxTimedEntries) {
            timedEntries.remove(0);
        }
        // The replacement goes to the end with a new timestamp, so storing a key again makes it
        // the newest entry and the last to be evicted.
        timedEntries.add(new TimedEntry(keyWord, resType, value, (byte) 0));
    }

    /**
     * 缓存
     * 
     * @param keyWord 需要缓存的关键字
     * @param value 数据，用做缓存
     */
    public final synchronized void putValue(String keyWord, String value) {
        // Only a null value is skipped; an empty string is still stored. A null or empty keyWord
        // is skipped below.
        if (value != null) {
            HashMap option = new HashMap();
            new StringBuilder("idlist size\u3000\uff1a").append(entries.size());
            if (!TextUtils.isEmpty(keyWord)) {
                int count = entries.size();
                option.put(keyWord, value);
                // An existing key is replaced in place. Otherwise, at the limit, the oldest map is
                // cleared and dropped and the new one is appended.
                int index = indexOfKey(count, keyWord, entries);
                if (index >= 0) {
                    // Replacing in place keeps the map's position, so updating a key does not make
                    // it younger for eviction.
                    entries.set(index, option);
                } else if (entries.size() >= maxEntries) {
                    ((HashMap) entries.get(0)).clear();
                    // One map is removed and one added, so the size stays the same and a list
                    // already above maxEntries does not shrink here.
                    entries.remove(0);
                    entries.add(option);
                } else {
                    entries.add(option);
                }
            }
        }
    }

    /**
     * 通过Timestamp取得缓存时间
     * 
     * @param keyWord 需要查询的关键字
     * @param resType 资源类型
     * @return 缓存时间
     */
    public final synchronized Date getTimestamp(String keyWord, int resType) {
        // Returns the Date set when putTimedValue last stored this key, or null when key and type
        // don't both match.
        Iterator iterator = timedEntries.iterator();
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            TimedEntry entrie = (TimedEntry) iterator.next();
            if (entrie.key.equals(keyWord) && entrie.type == resType) {
                return entrie.time;
            }
        } while (true);
    }

    /**
     * 通过Timestamp删除定时缓存
     * 
     * @param keyWord 需要缓存的关键字
     * @param resType 资源类型
     */
    public final synchronized void removeTimedValue(String keyWord, int resType) {
        Iterator iterator = timedEntries.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            TimedEntry entrie = (TimedEntry) iterator.next();
            if (entrie.key.equals(keyWord) && entrie.type == resType) {
                // Only the first match is removed. The break is required because continuing the
                // iteration after the list has changed would throw
                // ConcurrentModificationException.
                timedEntries.remove(entrie);
                break;
            }
        } while (true);
    }
}
