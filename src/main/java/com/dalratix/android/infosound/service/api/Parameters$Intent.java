package com.dalratix.android.infosound.service.api;

public class Parameters$Intent {
    public static final String ACTION_SEND_CONTENTINFO = "com.dalratix.android.infosoundservice.intent.action.SEND_CONTENTINFO";
    public static final String EXTRA_CONTENT_ID = "com.dalratix.android.infosoundservice.intent.extra.CONTENT_ID";
    public static final String EXTRA_CONTENT_INFO_RESULT = "com.dalratix.android.infosoundservice.intent.extra.CONTENT_INFO_RESULT";
    /**
     * The bind action and the class name hold the same string. The package name and class name
     * together identify the service component.
     */
    public static final String ACTION_SERVICE_BIND = "com.dalratix.android.infosound.service.InfosoundService";
    public static final String PACKAGENAME_INFOSOUNDSERVICE = "com.dalratix.android.infosound.service";
    public static final String CLASSNAME_INFOSOUNDSERVICE = "com.dalratix.android.infosound.service.InfosoundService";
    final Parameters owner;

    public Parameters$Intent(final Parameters owner) {
        this.owner = owner;
    }
}
