/*
 * Public, mutable fields for one content request, preset to unset values and three retries.
 */
package com.dalratix.android.infosound.service.data;

public final class ContentRequest {
    public static int defaultSource = -1;
    public ContentResolveData resolveData;
    public String contentKey = null;
    public int mediaType = -1;
    public int sequenceId = -1;
    public byte[] payload = null;
    public boolean completed = false;
    public int retryCount = 3;
    /**
     * Takes defaultSource's value at construction; changing it later leaves existing requests
     * unchanged.
     */
    public int source = ContentRequest.defaultSource;
    public long timestamp = 0;
    public boolean cacheEnabled = true;
    public boolean forceRefresh = false;
}
