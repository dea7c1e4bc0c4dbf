/*
 * Content record naming a cached entry by id, type, source and cache entry text; source starts at
 * -1.
 */
package com.dalratix.android.infosound.service.data;

public final class CacheEntryData extends ContentDataBase {
    public String contentId = null;
    public String contentType = null;
    public int source = -1;
    public String cacheEntry = null;
    public String customProperty = null;

    public final String toString() {
        // Labels run together with no separators, and null fields print as null.
        return "ID : " + this.contentId + ("Type : " + this.contentType) + ("Source : " + this.source) + ("CacheEntry : " + this.cacheEntry) + ("CustomProperty : " + this.customProperty);
    }
}
