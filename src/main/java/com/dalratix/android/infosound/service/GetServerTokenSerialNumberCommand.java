/*
 * Returns, on the caller's thread, the server token last-update value that the app manager wrapper
 * holds for this command name. execute() returns null and is not on this path.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public final class GetServerTokenSerialNumberCommand extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;
    private final String logTag = "InfosoundServiceTaskManager" + "." + getClass().getSimpleName()
		+ "@" + Integer.toHexString(hashCode());

    public GetServerTokenSerialNumberCommand(InfosoundServiceTaskManager aInfosoundServiceTaskManager, Context aContext, CommandRequest aRequest) {
        super(aInfosoundServiceTaskManager, InfosoundServiceTaskManager.CommandType.TYPE_GET_SERVER_TOKEN_SERIAL_NUMBER, aContext, aRequest);
        taskManager = aInfosoundServiceTaskManager;
    }

    @Override
    public final Object runCommand() {
    	ThreadLogUtil.formatWithThreadName(logTag);
    	
    	long ret;
    	// The long is autoboxed to Long by the return, so callers must cast the Object result to
    	// Long and not to Integer.
    	ret = taskManager.appManagerWrapper.getServerTokenLastUpdate(getCommandName());
    	
    	ThreadLogUtil.formatWithThreadName(logTag);
    	return ret;
    	
    }

    @Override
    protected final Object execute() {

    	return null;
    
    }
}
