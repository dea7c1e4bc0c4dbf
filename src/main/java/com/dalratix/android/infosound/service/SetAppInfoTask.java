/*
 * Updates the calling package's stored application name, version and id through the app manager
 * wrapper. The update runs synchronously in runCommand, which reports the boolean outcome to the
 * manager's callback and also returns it to the caller.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

/**
 * Stores the client's application name, version and id with its activation record; the client
 * learns the outcome through onRegisteredApplication as well.
 */
public final class SetAppInfoTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final String appName;
    private final String appVersion;
    private final String uuid;

    public SetAppInfoTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request,
            String appName, String appVersion, String uuid) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_SET_APPINFO, context, request);
        this.taskManager = manager;
        this.appName = appName;
        this.appVersion = appVersion;
        this.uuid = uuid;
    }

    @Override
    protected final Object execute() {
        // Returns nothing, because the update runs directly in runCommand.
        return null;
    }

    @Override
    public final Object runCommand() {
        // Keyed by the calling package from getCommandName, so the record updated is the
        // requester's.
        boolean ret = this.taskManager.appManagerWrapper.updateUserAgent(getCommandName(), this.appName, this.appVersion, this.uuid);
        // The callback may be unset; the caller still gets the outcome from the return value.
        if (this.taskManager.callback != null) {
            this.taskManager.callback.onStatusChanged(ret, getCommandName());
        }
        return Boolean.valueOf(ret);
    }
}
