/*
 * Holds a content acceptance configuration whose rules live in two JSON texts, primaryConfig and
 * secondaryConfig, and answers questions about a ContentRequest from their AcceptRange entries.
 * Each per-request check joins primary then secondary entries and picks those whose assign code
 * matches the request data or is *. It then tests the request's name against a hex Begin/End range
 * or an exact Bundle list. isValid and hasIdrServer check that rules are well formed. Static
 * helpers read FFT and analysis settings from a separate config text, and getUserAgent builds a
 * URL-encoded agent string from the browser and OS fields.
 */
package com.dalratix.android.infosound.service.data;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.ContentRequest;
import com.dalratix.android.infosound.service.server.ServerListSelector;
import com.dalratix.android.infosound.service.utility.JsonUtil;
import com.dalratix.dsp.table.FilterTables;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ContentAcceptConfig {
    public String browserName;
    public String browserVersion;
    public int flags;
    public String fallbackConfig;
    public long lastModified;
    public String name;
    public String osName;
    /**
     * JSON text; its AcceptRange entries are checked before secondaryConfig's, and ProviderCode
     * and IDRServerList are read only from it.
     */
    public String primaryConfig;
    /**
     * Optional JSON text; when null, isValid passes and getSerialNumber returns -1.
     */
    public String secondaryConfig;
    public byte[] publicKey = null;
    public byte[] signature = null;
    public byte[] rawData = null;
    public long startTime = 0;
    public long timestamp = 0;
    public int version = 0;
    public long cachedSerial = 0;
    public int status;
    public boolean autoRetry = false;

    /**
     * Falls back to 1024 when DefaultFFTSize is absent.
     */
    public static int getFftSize(String config) {
        return JsonUtil.getInt(config, "DefaultFFTSize", 1024);
    }

    // Compares two hexadecimal strings numerically; 0 if either is missing or empty
    private static int compareHex(String aHex, String bHex) {
        // A null or empty side compares equal, so a missing request name passes both range bounds;
        // e.g. compareHex("100", null) is 0.
        if (aHex == null || bHex == null || aHex.length() == 0 || bHex.length() == 0) {
            return 0;
        }
        // Numeric, not textual, comparison: "FF" (255) is below "100" (256) although it sorts
        // after it as text; a non-hex string makes the BigInteger constructor throw
        // NumberFormatException.
        BigInteger a = new BigInteger(aHex, 16);
        BigInteger b = new BigInteger(bHex, 16);
        return a.compareTo(b);
    }

    // Returns the analysis configs of the first "Configs" entry whose FFT size matches
    public static List getAnalysisConfigs(String config, int fftSize) {
        List analysisConfigs = new ArrayList();
        for (String configEntry : (List<String>) JsonUtil.getStringArray(config, "Configs")) {
            List entryList = JsonUtil.parseStringArray(configEntry);
            List entryConfigs = new ArrayList();
            boolean matched = false;
            for (String entry : (List<String>) entryList) {
                // An entry with neither key is skipped; one with only Segment adds a SegmentConfig
                // even before any size has matched.
                if (!JsonUtil.hasKey(entry, "FFTSize")) {
                    if (JsonUtil.hasKey(entry, "Segment")) {
                        entryConfigs.add(new SegmentConfig(entry));
                    }
                    continue;
                }
                // A differing size ends the scan of this Configs entry; what was gathered is kept
                // only if an earlier FFTSize entry matched.
                if (new FftConfig(entry).fftSize != fftSize) {
                    break;
                }
                matched = true;
                entryConfigs.add(new FftConfig(entry));
            }
            // Example with fftSize 1024: [Segment A, FFTSize 1024, Segment B] returns
            // [SegmentConfig A, FftConfig, SegmentConfig B], while [Segment A, FFTSize 512]
            // contributes nothing and the next entry is tried; no match gives an empty list.
            if (matched) {
                analysisConfigs.addAll(entryConfigs);
                return analysisConfigs;
            }
        }
        return analysisConfigs;
    }

    /**
     * Maps each AssignCode of an AcceptRange entry with Descramble true to 1 when ScrambleType is
     * exactly Common and to 2 otherwise, including when it is missing.
     */
    public final Map getScrambleMap() {
        Map scrambleMap = new HashMap();
        List acceptRangeList = JsonUtil.getStringArray(this.primaryConfig, "AcceptRange");
        // Secondary entries follow primary ones, so a repeated AssignCode ends up with the
        // secondary entry's code.
        acceptRangeList.addAll(JsonUtil.getStringArray(this.secondaryConfig, "AcceptRange"));
        Iterator it = acceptRangeList.iterator();
        while (it.hasNext()) {
            String acceptRangeString = (String) it.next();
            boolean scrambleEnabled = JsonUtil.getBoolean(acceptRangeString, "Descramble", false);
            if (scrambleEnabled) {
                String category = JsonUtil.getString(acceptRangeString, "AssignCode", null);
                String scrambleType = JsonUtil.getString(acceptRangeString, "ScrambleType", null);
                int typeCode = 2;
                if (!TextUtils.isEmpty(scrambleType) && TextUtils.equals(scrambleType, "Common")) {
                    typeCode = 1;
                }
                // Entries without AssignCode add nothing.
                if (category != null) {
                    scrambleMap.put(category, Integer.valueOf(typeCode));
                }
            }
        }
        return scrambleMap;
    }

    /**
     * Returns the EnableRawID value of the first applicable AcceptRange entry, primary before
     * secondary, or false when none decides.
     */
    public final boolean isRawIdEnabled(ContentRequest request) {
        byte[] code = request.getData();
        String encryptedName = request.getEncryptedName();
        boolean isEncrypted = request.isEncrypted();
        int cipherMode = request.getCipherMode();
        boolean enableRawID = false;
        List acceptRangeList = JsonUtil.getStringArray(this.primaryConfig, "AcceptRange");
        acceptRangeList.addAll(JsonUtil.getStringArray(this.secondaryConfig, "AcceptRange"));
        for (int i = 0; i < acceptRangeList.size(); i++) {
            String limitCode = JsonUtil.getString((String) acceptRangeList.get(i), "AssignCode", null);
            // An entry applies when FilterTables matches its assign code against the request data
            // under the request's encryption settings, or when the code is the wildcard *.
            if (FilterTables.matchesAssignCode(code, limitCode, isEncrypted, cipherMode) || limitCode.equals("*")) {
                String begin = JsonUtil.getString((String) acceptRangeList.get(i), "Begin", null);
                String end = JsonUtil.getString((String) acceptRangeList.get(i), "End", null);
                // Range test: * on either end leaves that end open; otherwise begin <= name <= end
                // numerically. Example: Begin 100, End 1FF and name 150 is inside; name 200 is
                // not.
                if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end) && (begin.equals("*") || compareHex(begin, encryptedName) <= 0)) {
                    // The key is found by substring search in the raw entry text. An in-range
                    // entry without it does not stop the scan, which goes on to this entry's
                    // Bundle list and then to later entries.
                    if ((end.equals("*") || compareHex(end, encryptedName) >= 0) && ((String) acceptRangeList.get(i)).indexOf("EnableRawID") >= 0) {
                        enableRawID = JsonUtil.getBoolean((String) acceptRangeList.get(i), "EnableRawID", false);
                        break;
                    }
                }
                boolean hit = false;
                // An exact, case-sensitive Bundle name match decides even when the range test
                // failed.
                Iterator it = JsonUtil.getStringArray((String) acceptRangeList.get(i), "Bundle").iterator();
                while (true) {
                    if (it.hasNext()) {
                        String code2 = (String) it.next();
                        if (encryptedName != null && encryptedName.equals(code2)) {
                            enableRawID = JsonUtil.getBoolean((String) acceptRangeList.get(i), "EnableRawID", false);
                            hit = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (hit) {
                    break;
                }
            }
        }
        return enableRawID;
    }

    public final String getProviderCode() {
        if (this.primaryConfig != null) {
            return JsonUtil.getString(this.primaryConfig, "ProviderCode", null);
        }
        return null;
    }

    /**
     * Same search as isRawIdEnabled, applied to EnableHistory, but the result defaults to true
     * when no entry decides or the key yields no value.
     */
    public final boolean isHistoryEnabled(ContentRequest request) {
        byte[] code = request.getData();
        String encryptedName = request.getEncryptedName();
        boolean enableHistory = true;
        boolean isEncrypted = request.isEncrypted();
        int cipherMode = request.getCipherMode();
        List acceptRangeList = JsonUtil.getStringArray(this.primaryConfig, "AcceptRange");
        acceptRangeList.addAll(JsonUtil.getStringArray(this.secondaryConfig, "AcceptRange"));
        for (int i = 0; i < acceptRangeList.size(); i++) {
            String limitCode = JsonUtil.getString((String) acceptRangeList.get(i), "AssignCode", null);
            if (FilterTables.matchesAssignCode(code, limitCode, isEncrypted, cipherMode) || limitCode.equals("*")) {
                String begin = JsonUtil.getString((String) acceptRangeList.get(i), "Begin", null);
                String end = JsonUtil.getString((String) acceptRangeList.get(i), "End", null);
                if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end) && (begin.equals("*") || compareHex(begin, encryptedName) <= 0)) {
                    if ((end.equals("*") || compareHex(end, encryptedName) >= 0) && ((String) acceptRangeList.get(i)).indexOf("EnableHistory") >= 0) {
                        enableHistory = JsonUtil.getBoolean((String) acceptRangeList.get(i), "EnableHistory", true);
                        break;
                    }
                }
                boolean hit = false;
                Iterator it = JsonUtil.getStringArray((String) acceptRangeList.get(i), "Bundle").iterator();
                while (true) {
                    if (it.hasNext()) {
                        String code2 = (String) it.next();
                        if (encryptedName != null && encryptedName.equals(code2)) {
                            enableHistory = JsonUtil.getBoolean((String) acceptRangeList.get(i), "EnableHistory", true);
                            hit = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (hit) {
                    break;
                }
            }
        }
        return enableHistory;
    }

    /**
     * Read only from secondaryConfig; -1 when that text is null.
     */
    public final long getSerialNumber() {
        if (this.secondaryConfig != null) {
            return JsonUtil.getLong(this.secondaryConfig, "SerialNumber");
        }
        return -1L;
    }

    /**
     * True when any AcceptRange rule that applies to the request has ForceSSL set; false when the
     * request name is null or the request has neither data nor category.
     */
    public final boolean isForceSsl(ContentRequest request) {
        boolean forceSsl = false;
        byte[] code = request.getData();
        String category = request.getCategory();
        String bundle = request.getEncryptedName();
        boolean isEncrypted = request.isEncrypted();
        int cipherMode = request.getCipherMode();
        List matchedRules = new ArrayList();
        if (bundle != null && (code != null || category != null)) {
            List acceptRangeList = JsonUtil.getStringArray(this.primaryConfig, "AcceptRange");
            acceptRangeList.addAll(JsonUtil.getStringArray(this.secondaryConfig, "AcceptRange"));
            for (int i = 0; i < acceptRangeList.size(); i++) {
                AcceptRangeRule rule = new AcceptRangeRule((String) acceptRangeList.get(i));
                // Beyond the * wildcard and a FilterTables match on the data, a rule also applies
                // when its assign code equals the request's category exactly.
                if (rule.assignCode.equals("*")
                        || code != null && FilterTables.matchesAssignCode(code, rule.assignCode, isEncrypted, cipherMode)
                        || category != null && category.equals(rule.assignCode)) {
                    if (!TextUtils.isEmpty(rule.begin) && !TextUtils.isEmpty(rule.end) && (rule.begin.equals("*") || compareHex(rule.begin, bundle) <= 0)
                            && (rule.end.equals("*") || compareHex(rule.end, bundle) >= 0)) {
                        matchedRules.add(rule);
                    }
                    // Each equal bundle name adds the rule again, and a rule may already be in the
                    // list from the range test; duplicates only repeat the later check.
                    Iterator it = rule.bundles.iterator();
                    while (it.hasNext()) {
                        if (bundle.equals((String) it.next())) {
                            matchedRules.add(rule);
                        }
                    }
                }
            }
        }
        // Stops at the first matched rule with forceSsl, so the order of rules does not change the
        // result.
        Iterator it2 = matchedRules.iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            AcceptRangeRule rule2 = (AcceptRangeRule) it2.next();
            if (rule2.forceSsl) {
                forceSsl = rule2.forceSsl;
                break;
            }
        }
        return forceSsl;
    }

    /**
     * True only when every primary AcceptRange and AcceptMessage rule is well formed and the IDR
     * server list is either absent or parses to at least one host.
     */
    public final boolean hasIdrServer() {
        if (acceptsAllRanges(this.primaryConfig) && acceptsAllMessages(this.primaryConfig)) {
            String idrServers = JsonUtil.getString(this.primaryConfig, "IDRServerList", null);
            if (idrServers == null || !ServerListSelector.parseHostList(idrServers, false).isEmpty()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Passes with no secondaryConfig; otherwise it needs a SerialNumber other than -1 and only
     * well-formed range and message rules there, so a serial of exactly -1 counts as missing.
     */
    public final boolean isValid() {
        return this.secondaryConfig == null || (JsonUtil.getInt(this.secondaryConfig, "SerialNumber", -1) != -1 && acceptsAllRanges(this.secondaryConfig) && acceptsAllMessages(this.secondaryConfig));
    }

    /**
     * An empty rule list passes; one invalid entry fails the whole list.
     */
    private static boolean acceptsAllRanges(String config) {
        List rangeList = JsonUtil.getStringArray(config, "AcceptRange");
        Iterator it = rangeList.iterator();
        while (it.hasNext()) {
            if (!new AcceptRangeRule((String) it.next()).isValid()) {
                return false;
            }
        }
        return true;
    }

    private static boolean acceptsAllMessages(String config) {
        List messageList = JsonUtil.getStringArray(config, "AcceptMessage");
        Iterator it = messageList.iterator();
        while (it.hasNext()) {
            if (!new AcceptMessageRule((String) it.next()).isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds "browser/version (os)" with each part URL-encoded as UTF-8; e.g. name "My Browser",
     * version "2.1", OS "Android" gives "My+Browser/2.1 (Android)". Any empty field gives
     * UnConfiguredBrowser.
     */
    public final String getUserAgent() {
        String browser;
        String version;
        String os = null;
        if (TextUtils.isEmpty(this.browserName) || TextUtils.isEmpty(this.browserVersion) || TextUtils.isEmpty(this.osName)) {
            return "UnConfiguredBrowser";
        }
        try {
            browser = URLEncoder.encode(this.browserName, "UTF-8");
            version = URLEncoder.encode(this.browserVersion, "UTF-8");
            os = URLEncoder.encode(this.osName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            browser = null;
            version = null;
        }
        if (TextUtils.isEmpty(browser) || TextUtils.isEmpty(version) || TextUtils.isEmpty(os)) {
            return "UnConfiguredBrowser";
        }
        return String.valueOf(browser) + "/" + version + " (" + os + ")";
    }

    /**
     * Same source as hasIdrServer: the primary config's IDRServerList, or null when there is no
     * primary config.
     */
    public final String getIdrServerList() {
        if (this.primaryConfig != null) {
            return JsonUtil.getString(this.primaryConfig, "IDRServerList", null);
        }
        return null;
    }
}
