/*
 * Clears stored server data for this command name through executeSync, but only while the service
 * is in state 1. flags is a bit mask: 1 clears the server list, 2 the server token and 4 the
 * client list. Each cleared item also has its last-update info reset to -1 and -1. Any other state
 * returns false, and otherwise the result is true.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;
import android.text.TextUtils;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class RemoveServerDataCommand extends ServiceTask {
	final InfosoundServiceTaskManager taskManager;

	/**
	 * Bits can be combined. For example, 5 clears the server and client lists but keeps the token,
	 * and bits above 4 are ignored.
	 */
	private final int flags;

	public RemoveServerDataCommand(InfosoundServiceTaskManager aInfosoundServiceTaskManager, Context aContext, CommandRequest aRequest, int flags) {
		super(aInfosoundServiceTaskManager, InfosoundServiceTaskManager.CommandType.TYPE_REMOVE_SERVER_DATA, aContext, aRequest);
		taskManager = aInfosoundServiceTaskManager;
		this.flags = flags;
	}

	@Override
	public final Object runCommand() {

        Boolean ret = (Boolean)executeSync();

        if ( ret == null ) {
			ret = false;
		}
		return ret;

	}

	@Override
	protected final Object execute() {
		ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");

        // Both -1 values are written as the last-update info for every cleared item.
        long longValue = -1;
        int intValue = -1;
        boolean bReturn = false;

        ServiceState state = taskManager.listener.getCurrentState();
        // only allowed in state 1
        if (state.getStateId() != 1) {
        	ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        	ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
            return false;
        }


        if ( (flags & 1) != 0 ) {
        	taskManager.serverListManager.clearServerList();
        	taskManager.appManagerWrapper.updateServerListLastUpdateInfo(getCommandName(), longValue, intValue);
        }

        if ( (flags & 2) != 0 ) {
        	// The token id names the server entry to clear. An empty or null id skips that step,
        	// but the stored token is still nulled below.
        	String serverAddress = taskManager.appManagerWrapper.getServerTokenId(getCommandName());
        	if(!TextUtils.isEmpty(serverAddress)) {
        		taskManager.serverListManager.clearServerToken(serverAddress);
        	}

        	taskManager.appManagerWrapper.updateServerToken(getCommandName(), (String) null, (String) null, (byte[]) null);
        	taskManager.appManagerWrapper.updateServerTokenLastUpdateInfo(getCommandName(), longValue, intValue);
        }

        if ( (flags & 4) != 0 ) {
        	taskManager.serverListManager.clearClientList();
            taskManager.appManagerWrapper.updateClientListLastUpdateInfo(getCommandName(), longValue, intValue);
        }

        // True is returned whenever state 1 was met, even with flags 0 and nothing cleared.
        bReturn = true;

        return bReturn;

	}
}
