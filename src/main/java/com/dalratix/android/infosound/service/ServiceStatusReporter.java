/*
 * Builds the JSON sections of a diagnostic status report from device build data, stored activation
 * configuration, preferences, files, live service state and the content cache. Each getter creates
 * a fresh object and lets JSONException reach the caller, so one malformed stored JSON string
 * fails its whole section. Most times are converted from milliseconds to seconds, and HTTP date
 * strings pass through parseHttpDate. getLastEvents writes times as stored, without that
 * conversion.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.content.database.ContentManager;
import com.dalratix.android.infosound.service.data.ContentAcceptConfig;
import com.dalratix.android.infosound.service.data.ContentRequest;
import com.dalratix.android.infosound.service.server.ServerListManeger;
import com.dalratix.android.infosound.service.utility.AppInfoUtil;
import com.dalratix.android.infosound.service.utility.DeviceIdUtil;
import com.dalratix.android.infosound.service.utility.FileUtil;
import com.dalratix.android.infosound.service.utility.InfoSoundPreferences;
import com.dalratix.android.infosound.service.utility.UserAgent;
import com.dalratix.dsp.table.FilterTables;

import java.util.Date;
import java.util.List;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ServiceStatusReporter {

    private final Context context;

    private final String packageName;

    private final ServiceStateManager serviceState;

    private final ContentManager cache;

    // コンストラクタ
    public ServiceStatusReporter(
            final Context context,
            final String packageName,
            final ServiceStateManager serviceState,
            final ContentManager cache) {
        this.context = context;
        this.packageName = packageName;
        this.serviceState = serviceState;
        this.cache = cache;
    }

    // httpの日付文字列をunixtimeに変換
    private static long parseHttpDate(final String value) {
        // Tries three HTTP date patterns and returns whole seconds, so a Date of 1500 ms yields 1.
        // It returns 0 when no pattern matches or any other exception occurs.
        long result = 0;
        final String[] format = {
                "EEE MMM d HH:mm:ss yyyy",
                "EEEE, dd-MMM-yy HH:mm:ss zzz",
                "EEE, dd MMM yyyy HH:mm:ss zzz",
        };
        try {
            final Date date = DateUtils.parseDate(value, format);
            result = (date.getTime() / 1000);
        } catch (final DateParseException e) {
            Log.e("InfosoundServiceStatus", e.getMessage());
        } catch (final Exception e) {
        }
        return result;
    }

    /**
     * Each state becomes an object holding Time in seconds and State; a time of 12345 ms is
     * written as 12.
     */
    private static JSONArray historyToJson(final List<ServiceState> history) throws JSONException {
        final JSONArray array = new JSONArray();
        for (final ServiceState s : history) {
            final JSONObject obj = new JSONObject();
            obj.put("Time", s.getTime() / 1000);
            obj.put("State", s.getState());
            array.put(obj);
        }
        return array;
    }

    /**
     * ISUV carries the device id after UserAgent.md5Hex rather than the raw id.
     */
    final JSONObject getDeviceInfo() throws JSONException {
        final JSONObject obj = new JSONObject();
        obj.put("OS", Build.VERSION.RELEASE);
        obj.put("Firmware", Build.VERSION.INCREMENTAL);
        obj.put("Model", Build.MODEL);
        obj.put("ISUV", UserAgent.md5Hex(DeviceIdUtil.getDeviceId2(context)));
        obj.put("Version", AppInfoUtil.getVersionString());

        return obj;
    }

    /**
     * ServerToken is written only when a public key exists. GetServerTokenTime comes from parsing
     * config.fallbackConfig as an HTTP date, so an unparseable value gives 0.
     */
    final JSONObject getActivationInfo(final ContentAcceptConfig config,
            final int error) throws JSONException {
        final JSONObject obj = new JSONObject();
        obj.put("ActivationTime", config.cachedSerial / 1000);
        obj.put("ActivationError", error);
        obj.put("ProvidedToken", FilterTables.encodeToken(config.signature));
        obj.put("ProviderCode", config.getProviderCode());
        if (config.publicKey != null) {
            obj.put("ServerToken", FilterTables.encodeToken(config.publicKey));
        }
        obj.put("GetServerTokenTime", parseHttpDate(config.fallbackConfig));
        obj.put("RequestServerTokenTime", config.startTime / 1000);
        obj.put("RequestServerTokenResult", config.version);
        obj.put("ServerTokenSerialNumber", config.getSerialNumber());

        // server list
        final String idrServerListJsonString = config.getIdrServerList();
        // When no server list is stored, a built-in default JSON list is reported in its place.
        final String prefServerListJsonString = (TextUtils
                .isEmpty(idrServerListJsonString)) ? "{\"hosts\": [{\"expire\": 4102412400,\"name\": \"idr01.server.example\"},{\"expire\": 4102412400,\"name\": \"idr02.server.example\"},{\"expire\": 4102412400,\"name\": \"idr03.server.example\"},{\"expire\": 4102412400,\"name\": \"idr04.server.example\"},{\"expire\": 4102412400,\"name\": \"idr05.server.example\"},{\"expire\": 4102412400,\"name\": \"idr06.server.example\"},{\"expire\": 4102412400,\"name\": \"idr07.server.example\"},{\"expire\": 4102412400,\"name\": \"idr08.server.example\"},{\"expire\": 4102412400,\"name\": \"idr09.server.example\"},{\"expire\": 4102412400,\"name\": \"idr10.server.example\"}]}"
                : idrServerListJsonString;
        final String diffServerListJsonString = FileUtil
                .readFileString(context, "server_list.json");

        final JSONObject serverListJson = new JSONObject();
        serverListJson.put("DefaultServerList", new JSONObject(prefServerListJsonString));
        // DiffServerList and ClientList are added only when their files have content; a file
        // holding invalid JSON makes this method throw.
        if (!TextUtils.isEmpty(diffServerListJsonString)) {
            serverListJson.put("DiffServerList", new JSONObject(diffServerListJsonString));
        }
        obj.put("ServerList", serverListJson);
        obj.put("GetServerListTime", (InfoSoundPreferences.getServerListTimestamp(context) / 1000));
        obj.put("RequestServerListTime", (config.lastModified / 1000));
        obj.put("RequestServerListResult", config.flags);

        // client list
        final String clientListJsonString = FileUtil.readFileString(context,
                "client-list3-android.json");
        if (!TextUtils.isEmpty(clientListJsonString)) {
            obj.put("ClientList", new JSONObject(FileUtil.readFileString(context,
                    "client-list3-android.json")));
        }
        obj.put("GetClientListTime",
                parseHttpDate(InfoSoundPreferences.getVerifyClientJsonTimestamp(context)));
        obj.put("RequestClientListTime", (config.timestamp / 1000));
        obj.put("RequestClientListResult", config.status);

        obj.put("ClientListSerialNumber",
                InfoSoundPreferences.getVerifyClientSerialNumber(context));
        obj.put("VerifyResult", ServerListManeger.loadClientListStatus(context));

        return obj;
    }

    final JSONObject getRecordingStatus() throws JSONException {
        final JSONObject obj = new JSONObject();
        // Recording and Detecting are read from the service state's isConnected and isPlaying.
        obj.put("Recording", serviceState.isConnected());
        obj.put("Detecting", serviceState.isPlaying());

        // Network is false when there is no active network; if the lookup throws, the key is left
        // out and the rest of the report continues.
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            obj.put("Network", (info != null) ? info.isConnected() : false);
        } catch (final Exception e) {
            // ignore
        }

        obj.put("ResolveHistory", historyToJson(serviceState.getEventHistory()));
        obj.put("ServiceHistory", historyToJson(serviceState.getStateHistory()));

        return obj;
    }

    final JSONObject getLastEvents() throws JSONException {
        final JSONObject obj = new JSONObject();

        // Each group is written only when its state exists, so an empty object means no recorded
        // events.
        final ServiceState pending = serviceState.getPendingState();
        if (pending != null) {
            obj.put("StartRecordingTime", pending.getTime());
            obj.put("StartRecordingResult", pending.getState());
        }

        final ServiceState active = serviceState.getActiveState();
        if (active != null) {
            obj.put("TagReceivedId", active.getState());
            obj.put("TagReceivedTime", active.getTime());
        }

        final ContentInfoHolder ciHolder = serviceState.getContentInfo();
        if (ciHolder != null) {
            obj.put("GetContentInfoTime", ciHolder.getTimestamp());
            final ContentInfoResult ci = ciHolder.getResult();
            if (ci != null) {
                obj.put("GetContentInfoId", ci.getId());
                // GetContentInfoResult is 0 when the result carries no error, and otherwise the
                // error's type.
                obj.put("GetContentInfoResult",
                        (ci.getError() != null) ? ci.getError().getType() : 0);
            }
        }

        return obj;
    }

    final JSONArray getCacheEntries() throws JSONException {
        // Walks every history id for this package and reports each stored request; a history with
        // a null content list is skipped.
        final List<Integer> histories = cache.getHistoryIds(packageName, null);
        final JSONArray array = new JSONArray();
        for (final int history : histories) {
            final List<ContentRequest> contents = cache.getContentsByHistoryId(history);
            if (contents == null) {
                continue;
            }
            for (final ContentRequest r : contents) {
                final JSONObject obj = new JSONObject();
                // ID carries the request's sequence id.
                obj.put("ID", r.sequenceId);
                obj.put("Time", r.timestamp / 1000);
                // Data appears only for requests with resolve data: Type comes from extraInfo,
                // Expire from size and Title from description.
                if (r.resolveData != null) {
                    final JSONObject detail = new JSONObject();
                    detail.put("Type", r.resolveData.extraInfo);

                    final JSONObject data = new JSONObject();
                    data.put("Detail", detail);
                    data.put("Expire", r.resolveData.size);
                    data.put("Title", r.resolveData.description);

                    obj.put("Data", data);
                }
                array.put(obj);
            }
        }
        return array;
    }
}
