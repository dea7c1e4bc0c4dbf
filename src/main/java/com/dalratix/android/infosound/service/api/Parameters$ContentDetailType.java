package com.dalratix.android.infosound.service.api;

/**
 * These values are plain string identifiers, so their exact spelling and case are part of the
 * contract with whatever sends or reads them.
 */
public class Parameters$ContentDetailType {
    public static final String DETAIL_TYPE_MOUNTERELEMENT = "MounterElement";
    public static final String DETAIL_TYPE_STAMPELEMENT = "StampElement";
    public static final String DETAIL_TYPE_PREFETCHMESSAGE = "PrefetchMessage";
    public static final String DETAIL_TYPE_PREVIEWMESSAGE = "PreviewMessage";
    public static final String DETAIL_TYPE_RELATIONMESSAGE = "RelationMessage";
    public static final String DETAIL_TYPE_URLMESSAGE = "URLMessage";
    public static final String DETAIL_TYPE_GIFTMESSAGE = "GiftMessage";
    public static final String DETAIL_TYPE_STAMPBOOKMESSAGE = "StampBookMessage";
    public static final String DETAIL_TYPE_STAMPMESSAGE = "StampMessage";
    public static final String DETAIL_TYPE_CACHEIMPORTMESSAGE = "CacheImportMessage";
    final Parameters owner;

    public Parameters$ContentDetailType(final Parameters owner) {
        this.owner = owner;
    }
}
