/*
 * Keeps per-application ContentAcceptConfig records in an ApplicationDataManager, looked up by
 * name, and offers reads and field updates over them, plus an in-memory table of activation error
 * codes. Most updaters fetch the record by name, overwrite a few fields, then persist it with
 * setApplicationData2; they return false or 0 when no record exists. Most readers return null,
 * false, -1 or a fixed default in that case. Frame queries chain together:
 * getPackageNamesFilteredFrame gets matching records from getApplicationDataFilteredFrame. It then
 * builds a ContentRequest, encrypted with getScrambleType when isScrambled says so, and filters
 * names by raw-ID enablement.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;
import android.text.TextUtils;

import com.dalratix.android.infosound.service.frame.ApplicationDataManager;
import com.dalratix.android.infosound.service.data.ContentAcceptConfig;
import com.dalratix.android.infosound.service.server.ServerListSelector;
import com.dalratix.android.infosound.service.utility.JsonUtil;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

final class ApplicationManagerWrapper {
    /**
     * Backing store for the records; every record lookup and write in this class goes through it.
     */
    private ApplicationDataManager applicationStore;
    /**
     * Maps a name to an Integer error code. getActivationError reads it with 0 for unknown names,
     * and a later setActivationError for the same name replaces the earlier code.
     */
    private HashMap activationErrors;

    ApplicationManagerWrapper(Context context) {
        // The error table starts empty for each wrapper instance and is never written to the
        // store, so codes do not outlive the wrapper.
        this.activationErrors = new HashMap();
        this.applicationStore = new ApplicationDataManager(context);
    }

    /**
     * True as soon as any config reports raw IDs enabled for the request; a null or empty array
     * yields false. Example: entries [off, on, off] stop the scan at index 1 and return true.
     */
    public static boolean isEnableRawID(ContentAcceptConfig[] cadsList, ContentRequest contentRequest) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("isEnableRawID : ").append(Arrays.toString(cadsList)).append(" / ").append(contentRequest);

        boolean isEnableRawID = false;
        if (cadsList != null) {
            int i = 0;
            while (i < cadsList.length) {
                if (cadsList[i].isRawIdEnabled(contentRequest)) {
                    isEnableRawID = true;

                    break;
                }
                i += 1;
            }
        }

        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        return isEnableRawID;
    }

    /**
     * Opposite default to isEnableRawID: a null or empty array yields true, and a single refusing
     * entry makes the result false.
     */
    public static boolean isEnableHistory(ContentAcceptConfig[] cadsList, ContentRequest contentRequest) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("isEnableHistory : ").append(Arrays.toString(cadsList)).append(" / ").append(contentRequest);
        boolean isEnableHistory = true;
        if (cadsList != null) {
            int i = 0;
            while (i < cadsList.length) {
                // History is enabled only when every entry allows it
                if (!cadsList[i].isHistoryEnabled(contentRequest)) {
                    isEnableHistory = false;
                    break;
                }
                i++;
            }
        }
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        return isEnableHistory;
    }

    /**
     * Returns a three-way status. It is 0 when no record exists for the name or the store rejects
     * the write. It is -1 when the record fails isValid after taking the new token, fallback and
     * key; nothing is written then. It is 1 after a successful write. The token goes into
     * secondaryConfig and the fallback into fallbackConfig, which getServerToken later returns.
     */
    final int updateServerToken(String name, String token, String fallback, byte[] key) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("updateServerToken : ").append(name).append(" / ").append(token);
        int update = 0;
        ContentAcceptConfig cad = this.applicationStore.getApplicationData(name);
        if (cad != null) {
            cad.secondaryConfig = token;
            cad.fallbackConfig = fallback;
            cad.publicKey = key;
            // Validation runs after the fields are assigned, so it checks the record with the new
            // values in place.
            if (!cad.isValid()) {
                update = -1;
            } else {
                if (this.applicationStore.setApplicationData2(cad)) {
                    update = 1;
                }
            }
        }
        return update;
    }

    public final ContentAcceptConfig getApplicationDataByFrameAndType(String name, String frame, String protectionType) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("getApplicationDataFilteredFrameAndType : ").append(name).append(" / ").append(frame).append(" / ").append(protectionType);
        ContentAcceptConfig cad = this.applicationStore.findApplicationData(name, frame, protectionType);
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("getApplicationDataFilteredFrameAndType ret : ").append(cad);
        return cad;
    }

    public final ContentAcceptConfig getApplicationDataFiltered(byte[] frame, String protectionType) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("getApplicationDataFilteredFrameAndType : ").append(Arrays.toString(frame)).append(" / ").append(protectionType);
        ContentAcceptConfig cad = this.applicationStore.findApplicationDataForFrame(frame, protectionType);
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("getApplicationDataFilteredFrameAndType ret : ").append(cad);
        return cad;
    }

    /**
     * Lists the names of configs matching the raw ID. With includeCurrent false it returns the
     * configs that enable raw IDs for the request, or every match when none does. With
     * includeCurrent true it returns every match only when none enables raw IDs, and nothing
     * otherwise. Example: for matches A (enabled), B and C, false gives [A] and true gives null;
     * with no enabled match both give [A, B, C].
     */
    public final List getPackageNamesFilteredFrame(byte[] rawid, boolean includeCurrent) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("getPackageNamesFilteredFrame : ").append(Arrays.toString(rawid)).append(" / ").append(includeCurrent);
        List retList = null;
        ContentAcceptConfig[] cads = getApplicationDataFilteredFrame(rawid);
        if (cads != null) {
            retList = new ArrayList();

            // One request object is shared by the aggregate check and every per-config check
            // below, so all of them see the same, possibly encrypted, input.
            ContentRequest request = new ContentRequest(rawid, null, null, true);
            // The scramble check must come before encrypt, and getScrambleType is consulted only
            // for scrambled requests.
            if (isScrambled(request)) {
                request.encrypt(getScrambleType(request));
            }

            // Computed once over all matches; the loop compares each entry against this aggregate
            // to decide inclusion.
            boolean isEnableRawid = isEnableRawID(cads, request);

            int i = 0;
            while (i < cads.length) {
                boolean isEnableRawID = cads[i].isRawIdEnabled(request);
                if ((!includeCurrent || !isEnableRawID) && (!isEnableRawid || isEnableRawID)) {
                    String packagename = cads[i].name;
                    // Null or empty names are dropped, so the list can be shorter than the match
                    // count, or null even when configs matched.
                    if (!(packagename == null || packagename.length() == 0)) {
                        retList.add(packagename);
                    }
                }
                i += 1;
            }

            // An empty result becomes null so callers test only for null, as isEnable does.
            if (retList.size() == 0) {
                retList = null;
            }
        }

        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("getPackageNamesFilteredFrame : ").append(InfosoundServiceTaskManager.joinListToString(retList));
        return retList;
    }

    public final void setActivationError(String name, int errorCode) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("setActivationError : ").append(name).append(" / ").append(errorCode);
        // Overwrites any earlier code for the name; HashMap also accepts a null name as a key.
        this.activationErrors.put(name, errorCode);
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
    }

    /**
     * True when the store's isFrameValid accepts the request; this decides whether
     * getPackageNamesFilteredFrame encrypts the request before matching.
     */
    final boolean isScrambled(ContentRequest contentRequest) {
        boolean ret = false;
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("isScrambled : ").append(contentRequest);
        if (this.applicationStore.isFrameValid(contentRequest)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Stores timestamp in startTime and version in version; returns false when no record exists or
     * the write fails.
     */
    final boolean updateServerTokenLastUpdateInfo(String name, long timestamp, int version) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("updateServerTokenLastUpdateInfo : ").append(name).append(" / ").append(timestamp).append(" / ").append(version);
        boolean ret = false;
        ContentAcceptConfig cad = this.applicationStore.getApplicationData(name);
        if (cad != null) {
            cad.startTime = timestamp;
            cad.version = version;
            ret = this.applicationStore.setApplicationData2(cad);
        }
        return ret;
    }

    /**
     * Creates the record when none exists, otherwise updates it. Only name, cachedSerial, rawData,
     * primaryConfig, autoRetry and signature are replaced, so fields set by other updaters, such
     * as secondaryConfig or the browser fields, keep their values through this call. The result is
     * the store's write result.
     */
    public final boolean setApplicationData(String name, long serialNo, byte[] rawId, String primaryConfig, boolean autoRetry, byte[] sign) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("setApplicationData : ").append(name).append(" / ").append(serialNo).append(" / ").append(rawId).append(" / ").append(primaryConfig);
        ContentAcceptConfig cad = this.applicationStore.getApplicationData(name);
        if (cad == null) {
            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
            cad = new ContentAcceptConfig();
        }
        cad.name = name;
        cad.cachedSerial = serialNo;
        cad.rawData = rawId;
        cad.primaryConfig = primaryConfig;
        cad.autoRetry = autoRetry;
        cad.signature = sign;

        boolean ret = this.applicationStore.setApplicationData2(cad);
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        return ret;
    }

    /**
     * False when no record exists; otherwise the record decides for the given request.
     */
    final boolean isForceSsl(String name, ContentRequest contentRequest) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("isForceSsl : ").append(name).append(" / ").append(contentRequest);
        boolean ret = false;
        ContentAcceptConfig cad = this.applicationStore.getApplicationData(name);
        if (cad != null) {
            ret = cad.isForceSsl(contentRequest);
        }
        return ret;
    }

    /**
     * Only the HTTP status is inspected here; the response body is not read. A null response or
     * any status other than 200 counts as a failed attempt, and the second attempt follows at once
     * with no delay.
     */
    public final boolean registerApplication(String name, String pass, int purposeID) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("registerApplication : ").append(name).append(", ").append(pass);

        boolean actResult = false;
        // Up to two attempts until the server answers 200
        int i = 0;
        while (i < 2) {
            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
            new StringBuilder("registerApplication : ApplicationManager.registerApplication").append(name).append(" , times : ").append(i);

            HttpResponse httpRes = this.applicationStore.requestProviderInfo(name, pass, purposeID);

            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
            new StringBuilder("registerApplication : HttpResponse").append(httpRes);

            if (httpRes != null && httpRes.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                actResult = true;
                break;
            }
            i++;
        }

        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        return actResult;
    }

    /**
     * False when no record exists. Otherwise it replaces browser name, version and OS name and
     * returns the store's write result.
     */
    public final boolean updateUserAgent(String name, String browser, String version, String os) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("updataUserAgent : ").append(name).append(" / ").append(browser).append(" / ").append(version).append(" / ").append(os);
        ContentAcceptConfig cad = this.applicationStore.getApplicationData(name);
        if (cad == null) {
            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
            return false;
        }
        cad.browserName = browser;
        cad.browserVersion = version;
        cad.osName = os;
        boolean ret = this.applicationStore.setApplicationData2(cad);
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        return ret;
    }

    /**
     * True when name is among the names getPackageNamesFilteredFrame returns for info with
     * includeCurrent false. So when some matching config enables raw IDs, only those configs
     * count.
     */
    public final boolean isEnable(String name, byte[] info) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("isEnable : ").append(name).append(" / ").append(Arrays.toString(info));
        boolean isApp = false;
        List packagenames = getPackageNamesFilteredFrame(info, false);
        if (packagenames != null) {
            Iterator iterator = packagenames.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(name, (String) iterator.next())) {
                    isApp = true;
                    break;
                }
            }
        }
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        return isApp;
    }

    /**
     * Returns the record's rawData, which is the rawId last passed to setApplicationData, or null
     * when no record exists.
     */
    public final byte[] getApplicationEncryptionKey(String packageName) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        byte[] ret = null;
        ContentAcceptConfig cad = this.applicationStore.getApplicationData(packageName);
        if (cad != null) {
            ret = cad.rawData;
        } else {
            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        }
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("getApplicationEncryptionKey ret : ").append(ret);
        return ret;
    }

    /**
     * An empty match array becomes null, so callers such as getPackageNamesFilteredFrame need only
     * a null check.
     */
    public final ContentAcceptConfig[] getApplicationDataFilteredFrame(byte[] frame) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("getApplicationDataFilteredFrame : ").append(Arrays.toString(frame));
        ContentAcceptConfig[] cads = this.applicationStore.getMatchingApplicationData(frame);
        if (cads != null) {
            if (cads.length == 0) {
                cads = null;
            }
        }
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("getApplicationDataFilteredFrame : ").append(Arrays.toString(cads));
        return cads;
    }

    /**
     * Within this class it is called only after isScrambled returned true for the same request.
     */
    final int getScrambleType(ContentRequest contentRequest) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("getScrambleType : ").append(contentRequest);
        return this.applicationStore.getFrameValue(contentRequest);
    }

    /**
     * The key is used as a record name; returns the record's getUserAgent() string, or null when
     * no record exists.
     */
    public final String getApplicationValue(String key) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        String str = null;
        ContentAcceptConfig cad = this.applicationStore.getApplicationData(key);
        if (cad != null) {
            str = cad.getUserAgent();
        } else {
            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        }
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        return str;
    }

    /**
     * Writes timestamp to lastModified and flag to flags; false when no record exists or the write
     * fails.
     */
    final boolean updateServerListLastUpdateInfo(String name, long timestamp, int flag) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("updateServerListLastUpdateInfo : ").append(name).append(" / ").append(timestamp).append(" / ").append(flag);
        boolean ret = false;
        ContentAcceptConfig cad = this.applicationStore.getApplicationData(name);
        if (cad != null) {
            cad.lastModified = timestamp;
            cad.flags = flag;
            ret = this.applicationStore.setApplicationData2(cad);
        }
        return ret;
    }

    public final boolean isRegistered(String name) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        // Registered here means only that the store holds a record for the name.
        boolean ret = this.applicationStore.getApplicationData(name) != null;
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        return ret;
    }

    /**
     * Writes timestamp to timestamp and flag to status; false when no record exists or the write
     * fails.
     */
    final boolean updateClientListLastUpdateInfo(String name, long timestamp, int flag) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("updateClientListLastUpdateInfo : ").append(name).append(" / ").append(timestamp).append(" / ").append(flag);
        boolean ret = false;
        ContentAcceptConfig cad = this.applicationStore.getApplicationData(name);
        if (cad != null) {
            cad.timestamp = timestamp;
            cad.status = flag;
            ret = this.applicationStore.setApplicationData2(cad);
        }
        return ret;
    }

    public final boolean removeApplicationData(String name) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        // Leaves any activation error for the name in the in-memory table.
        boolean ret = this.applicationStore.removeApplicationData(name);
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        return ret;
    }

    public final int getActivationError(String name) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        // Unknown names report 0; the Integer is unboxed on return.
        Integer ret = (Integer) this.activationErrors.get(name);
        if (ret == null) {
            ret = Integer.valueOf(0);
        }
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("getActivationError ret : ").append(ret);
        return ret;
    }

    /**
     * Parses the record's IDR server list through ServerListSelector.parseHostList with the flag
     * true; null when no record exists.
     */
    public final List getSolutionServerList(String packageName) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        List idrServerList = null;
        ContentAcceptConfig cad = this.applicationStore.getApplicationData(packageName);

        if (cad != null) {
            idrServerList = ServerListSelector.parseHostList(cad.getIdrServerList(), true);
        }
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder("getSolutionServerList ret : ").append(idrServerList);
        return idrServerList;
    }

    /**
     * Collects AssignCode values from the AcceptRange entries of primaryConfig, then
     * secondaryConfig, skipping entries that have none. Returns null when no record exists but an
     * empty list when the record holds no codes. The list read from primaryConfig is extended in
     * place by addAll, so it must accept additions.
     */
    public final List getAcceptRangeAssignCodes(String packageName) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");

        ContentAcceptConfig cad = this.applicationStore.getApplicationData(packageName);

        if (cad != null) {
            List assignCodes = new ArrayList();
            List acceptRanges = JsonUtil.getStringArray(cad.primaryConfig, "AcceptRange");
            acceptRanges.addAll(JsonUtil.getStringArray(cad.secondaryConfig, "AcceptRange"));

            Iterator iterator = acceptRanges.iterator();
            while (iterator.hasNext()) {
                String assignCode = JsonUtil.getString((String) iterator.next(), "AssignCode", null);
                if (assignCode != null) {
                    assignCodes.add(assignCode);
                }
            }

            return assignCodes;
        }
        return null;
    }

    /**
     * Returns the autoRetry flag stored by setApplicationData; false when no record exists.
     */
    public final boolean isEnabledForApplication(String packageName) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        boolean ret = false;
        ContentAcceptConfig cad = this.applicationStore.getApplicationData(packageName);
        if (cad != null) {
            ret = cad.autoRetry;
        }
        return ret;
    }

    /**
     * Returns fallbackConfig, the fallback argument of updateServerToken, not the token kept in
     * secondaryConfig.
     */
    final String getServerToken(String name) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        String ret = null;
        ContentAcceptConfig cad = this.applicationStore.getApplicationData(name);
        if (cad != null) {
            ret = cad.fallbackConfig;
        }
        return ret;
    }

    /**
     * -1 when no record exists, otherwise the record's getSerialNumber().
     */
    final long getServerTokenLastUpdate(String packageName) {
        long serialNumber = -1;
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        ContentAcceptConfig config = this.applicationStore.getApplicationData(packageName);
        if (config != null) {
            serialNumber = config.getSerialNumber();
        }
        return serialNumber;
    }

    /**
     * Null when no record exists, otherwise the record's getProviderCode().
     */
    final String getServerTokenId(String packageName) {
        String str = null;
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        ContentAcceptConfig config = this.applicationStore.getApplicationData(packageName);
        if (config != null) {
            str = config.getProviderCode();
        }
        return str;
    }

    /**
     * Reads ServerTokenSecret from primaryConfig only; null when the record, the config or the key
     * is missing.
     */
    final String getServerTokenSecret(String packageName) {
        String str = null;
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        ContentAcceptConfig config = this.applicationStore.getApplicationData(packageName);
        if (!(config == null || config.primaryConfig == null)) {
            str = JsonUtil.getString(config.primaryConfig, "ServerTokenSecret", null);
        }
        return str;
    }

    /**
     * Valid here means only that the record reports an IDR server; false without a record.
     */
    final boolean isServerTokenValid(String packageName) {
        boolean hasIdrServer = false;
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        ContentAcceptConfig config = this.applicationStore.getApplicationData(packageName);
        if (config != null) {
            hasIdrServer = config.hasIdrServer();
        }
        return hasIdrServer;
    }

    /**
     * DecoderSpecifiers holds a nested JSON string, and its PFDC array is returned; the result is
     * null when any level is missing.
     */
    final List getDecoderSpecifierList(String packageName) {
        List list = null;
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        ContentAcceptConfig config = this.applicationStore.getApplicationData(packageName);
        if (!(config == null || config.primaryConfig == null)) {
            String decoder = JsonUtil.getString(config.primaryConfig, "DecoderSpecifiers", null);
            if (decoder != null) {
                list = JsonUtil.getStringArray(decoder, "PFDC");
            }
        }
        return list;
    }

    /**
     * Same nesting as getDecoderSpecifierList, but reads the PFDCv2 string from the nested object.
     */
    final String getDecoderSpecifier(String packageName) {
        String decoder = null;
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        ContentAcceptConfig config = this.applicationStore.getApplicationData(packageName);
        if (!(config == null || config.primaryConfig == null)) {
            decoder = JsonUtil.getString(config.primaryConfig, "DecoderSpecifiers", null);
            if (decoder != null) {
                decoder = JsonUtil.getString(decoder, "PFDCv2", null);
            }
        }
        return decoder;
    }

    /**
     * Returns -1 when no record exists, and 86400 when neither config supplies
     * MinServerRequestPeriod. Example: if secondary lacks the key and primary holds 3600, 3600 is
     * returned; if secondary holds 600, primary is not read.
     */
    final long getMinServerRequestPeriod(String packageName) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        ContentAcceptConfig config = this.applicationStore.getApplicationData(packageName);
        long value = 86400;
        if (config != null) {
            // The secondary config takes precedence over the primary one
            Long interval = null;
            if (JsonUtil.hasKey(config.secondaryConfig, "MinServerRequestPeriod")) {
                interval = JsonUtil.getLong(config.secondaryConfig, "MinServerRequestPeriod");
            }
            // If secondary has the key but getLong yields null, the primary config is still tried.
            if (interval == null) {
                if (JsonUtil.hasKey(config.primaryConfig, "MinServerRequestPeriod")) {
                    interval = JsonUtil.getLong(config.primaryConfig, "MinServerRequestPeriod");
                }
            }
            if (interval != null) {
                value = interval;
            }
        } else {
            value = -1;
        }
        return value;
    }

    /**
     * Defaults to true both when no record exists and when primaryConfig lacks
     * NetworkConfiguration; secondaryConfig is not consulted.
     */
    final boolean isNetworkConfigurationEnabled(String cacheName) {
        boolean enabled = true;
        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        ContentAcceptConfig config = this.applicationStore.getApplicationData(cacheName);
        if (config != null) {
            enabled = JsonUtil.getBoolean(config.primaryConfig, "NetworkConfiguration", true);
        }
        return enabled;
    }

	/**
	 * Returns the stored record or null, without the defaults the other readers apply.
	 */
	final ContentAcceptConfig getApplicationData(String name){
	    ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
	    return this.applicationStore.getApplicationData(name);
	}
}
