/*
 * Returns the stored timestamp of the last server list update, read from preferences through the
 * application context. runCommand reads it directly and skips executeSync.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.InfoSoundPreferences;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class GetLastServerListUpdatedTimeTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final String logTag = "InfosoundServiceTaskManager." + getClass().getSimpleName() + "@"
            + Integer.toHexString(hashCode());

    public GetLastServerListUpdatedTimeTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_GET_LAST_SERVERLIST_UPDATED_TIME, context, request);
        this.taskManager = manager;
    }

    @Override
    protected final Object execute() {
        return null;
    }

    @Override
    public final Object runCommand() {
        ThreadLogUtil.formatWithThreadName(this.logTag);
        Long updatedTime = InfoSoundPreferences.getServerListTimestamp(getContext().getApplicationContext());
        ThreadLogUtil.formatWithThreadName(this.logTag);
        new StringBuilder("execute ret : ").append(updatedTime);
        return updatedTime;
    }
}
