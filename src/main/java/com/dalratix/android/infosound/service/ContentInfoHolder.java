/*
 * Holds one ContentInfoResult together with a long timestamp, with both fixed at construction;
 * ServiceStateManager.setContentInfo builds one and getContentInfo returns it.
 */
package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;

public final class ContentInfoHolder
{
    private final ContentInfoResult result;
    private final long timestamp;
    
    public ContentInfoHolder(final ContentInfoResult result, final long timestamp) {
        this.result = result;
        this.timestamp = timestamp;
    }
    
    public final ContentInfoResult getResult() {
        return this.result;
    }
    
    public final long getTimestamp() {
        return this.timestamp;
    }
}
