package com.dalratix.android.infosound.service.content;

import java.util.Date;

/**
 * 定时的缓存
 * 
 */
final class TimedEntry {
	
    String key;
    int type;
    String value;
    Date time;

    /**
     * 构造函数
     * 
     * @param keyWord 需要缓存的关键字
     * @param resType 资源类型
     * @param value 数据
     */
    private TimedEntry(String keyWord, int resType, String value) {
        super();
        this.key = keyWord;
        this.type = resType;
        this.value = value;
        // The timestamp is taken when the entry is made, and getTimestamp returns it.
        this.time = new Date();
    }

    /**
     * 构造函数
     * 
     * @param keyWord 需要缓存的关键字
     * @param resType 资源类型
     * @param value 数据
     * @param b 字节
     */
    TimedEntry(String keyWord, int resType, String value, byte b) {
        // The byte argument is ignored. This constructor only forwards to the private one.
        this(keyWord, resType, value);
    }
}
