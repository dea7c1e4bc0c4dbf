package com.dalratix.android.infosound.service.api;

public class Parameters$ServerDataType {
    /**
     * The values are distinct bits (1, 2, 4), so types can be OR-combined; for example, 3 is a
     * server list plus a token.
     */
    public static final int SERVER_DATA_TYPE_SERVER_LIST = 1;
    public static final int SERVER_DATA_TYPE_SERVER_TOKEN = 2;
    public static final int SERVER_DATA_TYPE_CLIENT_LIST = 4;
    final Parameters owner;

    public Parameters$ServerDataType(final Parameters owner) {
        this.owner = owner;
    }
}
