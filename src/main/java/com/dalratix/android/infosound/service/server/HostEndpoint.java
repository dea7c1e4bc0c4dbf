/*
 * Pairs a URL scheme with a port number as one entry of a server's endpoint list.
 */
package com.dalratix.android.infosound.service.server;

final class HostEndpoint
{

    public final String scheme;
    public final int port;

    public HostEndpoint(String scheme1, int port1)
    {
        scheme = scheme1;
        port = port1;
    }
}
