package com.dalratix.android.infosoundbrowser.db;

/**
 * One image_cache row as ImageCacheDatabase reads and writes it. An id of -1 marks an entry not
 * filled from a row; the paths are "" until set.
 */
public final class CacheEntry {
    public int id = -1;
    public String imageUrl = "";
    public String localPath = "";
    public String sdPath = "";
    public String composedLocalPath = "";
    public String composedSdPath = "";
    public String completeImageUrl = "";
    public String completeImageLocalPath = "";
    public String completeImageSdPath = "";
}
