/*
 * Returns the stored verify-client serial number as a Long, read from preferences through the task
 * manager's context. runCommand does the read directly, without the executeSync path.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.InfoSoundPreferences;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class GetClientListSerialNumberTask extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;

    public GetClientListSerialNumberTask(InfosoundServiceTaskManager manager, Context context, CommandRequest request) {
        super(manager, InfosoundServiceTaskManager.CommandType.TYPE_GET_CLIENT_LIST_SERIAL_NUMBER, context, request);
        this.taskManager = manager;
    }

    /**
     * Returns null. The serial number comes only from runCommand.
     */
    @Override
    protected final Object execute() {
        return null;
    }

    @Override
    public final Object runCommand() {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        long serialNumber = InfoSoundPreferences.getVerifyClientSerialNumber(this.taskManager.context);
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        return Long.valueOf(serialNumber);
    }
}
