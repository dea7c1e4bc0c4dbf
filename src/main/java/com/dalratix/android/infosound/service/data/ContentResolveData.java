/*
 * Mutable record of how one item of content was resolved: identity, URLs, provider, size, cache
 * and expiry settings, paging and retry values, plus a typed contentData record.
 * ConductorResponseHandler uses cacheKey as the ContentCache key for a solution body.
 */
package com.dalratix.android.infosound.service.data;

import java.util.Date;

public final class ContentResolveData {
    public ContentDataBase contentData;
    public String contentId = null;
    public String contentType = "";
    public String contentUrl = null;
    /**
     * exportable and cacheable are boxed Boolean fields starting at false, unlike the primitive
     * recordHistory and autoRefresh.
     */
    public Boolean exportable = false;
    public long expireTime = 0;
    public String cacheKey = null;
    public String iconUrl = null;
    public boolean recordHistory = false;
    public Boolean cacheable = false;
    public String providerCode = null;
    public String description = null;
    public String extraInfo = null;
    public long size = 0;
    public String deliveryUrl = null;
    public String bundleName = null;
    public String playlistName = null;
    public String sourceName = null;
    public String resourceKey = null;
    public int pageIndex = -1;
    public int retryCount = -1;
    public int priority = -1;
    public CachePolicyType cachePolicy = CachePolicyType.Default;
    public Date serverDate = null;
    public boolean autoRefresh = false;

    public enum CachePolicyType {
        Default(0),
        ExpireHourly(1),
        ExpireDaily(2),
        ExpireMonthly(3),
        ExpireYearly(4);

        private final int value;

        CachePolicyType(int value) {
            this.value = value;
        }

        /**
         * Linear scan by stored number: 0 to 4 map to their constants, and any other value, e.g.
         * 7, falls back to Default instead of failing.
         */
        public static CachePolicyType fromValue(int value) {
            for (CachePolicyType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return Default;
        }

        public final int getValue() {
            return this.value;
        }
    }
}
