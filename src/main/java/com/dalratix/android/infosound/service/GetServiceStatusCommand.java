/*
 * Builds a JSON status report for one command name through executeSync and returns it as a string.
 * ServiceStatusReporter supplies the environment, activation, state, received and history
 * sections. The Settings object is assembled here from the application data, the record manager's
 * carrier frequency and decoder type, and the session cache limit and level. A JSONException is
 * logged, and the result is then null.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;
import android.util.Log;

import com.dalratix.android.infosound.service.data.ContentAcceptConfig;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetServiceStatusCommand extends ServiceTask {
    final InfosoundServiceTaskManager taskManager;

    /**
     * Echoed unchanged as the top-level ID of the report.
     */
    private final int commandId;

    public GetServiceStatusCommand(InfosoundServiceTaskManager aInfosoundServiceTaskManager, Context aContext, CommandRequest aRequest, int commandId) {
        super(aInfosoundServiceTaskManager, InfosoundServiceTaskManager.CommandType.TYPE_GET_SERVICE_STATUS, aContext, aRequest);
        taskManager = aInfosoundServiceTaskManager;
        this.commandId = commandId;
    }

    @Override
    public final Object runCommand() {
        // A null from a JSON failure passes through the cast as null.
        return (String)executeSync();
    }

    @Override
    protected final Object execute() {
        return buildStatusJson();
    }

    private String buildStatusJson() {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        String ret = null;

        // Read before the try block. Its browserName, browserVersion and osName fields fill the
        // ApplicationName, ApplicationVersion and ApplicationBuildNumber settings.
        ContentAcceptConfig contentAcceptConfig = taskManager.appManagerWrapper.getApplicationData(getCommandName());

        ServiceStatusReporter reporter;
        JSONObject environment;
        JSONObject activation;
        JSONObject state;
        JSONObject received;
        JSONArray history;
        try {
            reporter = new ServiceStatusReporter(taskManager.context, getCommandName(), taskManager.listener, taskManager.contentCache.getContentManager());
            environment = reporter.getDeviceInfo();

            int decodeCarrierFrequency = taskManager.recordManager.getCarrierHz();
	        int serviceQueryCacheSize = taskManager.sessionState.getCacheLimit();
            int contentsQueryCacheSize = taskManager.sessionState.getCacheLevel();
            int decoderType = taskManager.recordManager.getDecoderType();
            JSONObject settings = new JSONObject();
            settings.put("ApplicationName", contentAcceptConfig.browserName);
            settings.put("ApplicationVersion", contentAcceptConfig.browserVersion);
            settings.put("ApplicationBuildNumber", contentAcceptConfig.osName);
            settings.put("DecoderCarrierFrequency", decodeCarrierFrequency);
            settings.put("ServiceQueryCacheCount", serviceQueryCacheSize);
            settings.put("ContentsQueryCacheCount", contentsQueryCacheSize);
            settings.put("DecoderType", decoderType);
            activation = reporter.getActivationInfo(contentAcceptConfig, taskManager.appManagerWrapper.getActivationError(getCommandName()));
            state = reporter.getRecordingStatus();
            received = reporter.getLastEvents();
            history = reporter.getCacheEntries();
            // The top-level keys are ID, Environment, Settings, Activation, State, Received and
            // History, for example {"ID":7,"Environment":{...},"Settings":{...},...}.
            JSONObject status = new JSONObject();
            status.put("ID", commandId);
            status.put("Environment", environment);
            status.put("Settings", settings);
            status.put("Activation", activation);
            status.put("State", state);
            status.put("Received", received);
            status.put("History", history);
            // ret is set only after every put has succeeded, so a JSONException anywhere above
            // leaves it null.
            ret = status.toString();
        } catch (JSONException ex) {
            Log.e("InfosoundServiceTaskManager", "", ex);
        }
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager");
        return ret;
    }
}
