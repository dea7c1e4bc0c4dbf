/*
 * Parses a service-description JSON string into a host name, an expire time, a request path and
 * per-scheme ports, and builds base URLs from them. If the description has a "path" key, the ports
 * come from its nested "protocols" object. Otherwise a fixed registry path is used and no
 * endpoints are added, so buildBaseUrl falls back to the default port for the requested scheme.
 */
package com.dalratix.android.infosound.service.server;

import com.dalratix.android.infosound.service.utility.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class ServerConfig {

    /**
     * Entries are kept in the order they were added, http before https, and buildBaseUrl takes the
     * first entry whose scheme matches.
     */
    public ArrayList endpoints;
    /**
     * True only when the description carried a "path" key.
     */
    public final boolean usePath;
    public final long expireTime;
    public final String name;
    public final String path;

    public ServerConfig(String serviceDescription) {
        endpoints = new ArrayList();
        expireTime = JsonUtil.getLong(serviceDescription, "expire");
        name = JsonUtil.getString(serviceDescription, "name", null);
        if (JsonUtil.hasKey(serviceDescription, "path")) {
            usePath = true;
            path = JsonUtil.getString(serviceDescription, "path", null);
            String protocol = JsonUtil.getString(serviceDescription, "protocols", null);
            if (JsonUtil.hasKey(protocol, "http")) {
                // A port of -1 is stored when JsonUtil.getInt falls back to the default passed
                // here.
                addEndpoint("http", JsonUtil.getInt(protocol, "http", -1));
            }
            if (JsonUtil.hasKey(protocol, "https")) {
                addEndpoint("https", JsonUtil.getInt(protocol, "https", -1));
            }
            return;
        } else {
            usePath = false;
            // Only this branch uses the registry lookup path; endpoints stays empty here.
            path = "/registry/getServiceDescription";
            return;
        }
    }

    private void addEndpoint(String scheme, int port) {
        endpoints.add(new HostEndpoint(scheme, port));
    }

    /**
     * Checks only the prefix, so a null URL counts as not secure.
     */
    public static boolean isHttps(String providerUrl) {
        boolean secure = false;
        if (providerUrl != null) {
            secure = providerUrl.startsWith("https");
        }
        return secure;
    }

    public final String buildBaseUrl(boolean makeSecure, boolean appendPath) {
        String scheme;
        int port;
        if (makeSecure) {
            scheme = "https";
            port = 443;
        } else {
            scheme = "http";
            port = 80;
        }
        HostEndpoint endpoint;
        Iterator iterator = endpoints.iterator();

        // Falls back to the default port when no endpoint matches the scheme.
        do {
            if (!iterator.hasNext()) {
                endpoint = new HostEndpoint(scheme, port);
                break;
            }
            endpoint = (HostEndpoint) iterator.next();
        } while (!scheme.equals(endpoint.scheme));
        StringBuilder buf = new StringBuilder();
        // StringBuilder appends the text "null" if the description had no name.
        buf.append(endpoint.scheme).append("://").append(name).append(":").append(endpoint.port);
        if (appendPath) {
            buf.append(path);
        }
        return buf.toString();
    }
}
