/*
 * Command task of type TYPE_VERIFY_CLIENT that returns an int status from client-list handling.
 * runCommand takes one of three paths. A non-empty clientId is parsed against the client list. An
 * empty or null one either updates the client list through the task manager, when checkOnly is
 * set, or loads the stored client-list status.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;
import android.text.TextUtils;

import com.dalratix.android.infosound.service.server.ServerListManeger;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class VerifyClientTask extends ServiceTask
{
    final InfosoundServiceTaskManager taskManager;
    private final boolean checkOnly;
    private final String clientId;
    
    public VerifyClientTask(final InfosoundServiceTaskManager taskManager, final Context context, final CommandRequest commandRequest, final boolean checkOnly, final String clientId) {
        super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_VERIFY_CLIENT, context, commandRequest);
        this.taskManager = taskManager;
        this.checkOnly = checkOnly;
        this.clientId = clientId;
    }
    
    @Override
    protected final Object execute() {
        return null;
    }
    
    @Override
    public final Object runCommand() {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        int result;
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(this.clientId)) {
            if (this.checkOnly) {
                result = this.taskManager.updateClientList(this.getCommandName(), -1);
            }
            else {
                result = ServerListManeger.loadClientListStatus(this.taskManager.context);
            }
        }
        else {
            result = ServerListManeger.parseClientListJson(this.taskManager.context, this.clientId);
        }
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        // The int status is autoboxed into an Integer for the Object return.
        return result;
    }
}
