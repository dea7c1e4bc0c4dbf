/*
 * Process-wide static holder for cached server, client and token lists plus a cache time. A cache
 * time of -1 marks the empty state, which both the static initializer and clear set.
 */
package com.dalratix.android.infosound.service.server;

import java.util.List;

public final class ServerListCache {

    public static List serverList;
    public static List clientList;
    public static List tokenList;
    public static int cacheTime;

    public static void clear() {
        serverList = null;
        clientList = null;
        tokenList = null;
        cacheTime = -1;
    }

    static {
        serverList = null;
        clientList = null;
        tokenList = null;
        cacheTime = -1;
    }
}
