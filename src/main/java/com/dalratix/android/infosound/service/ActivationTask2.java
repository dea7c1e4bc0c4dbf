/*
 * Runs the activation command for one client package: it decodes the stored seed into a JSON
 * configuration, checks it, registers the application, stores a derived device key, refreshes the
 * server token and client list, and then imports any cache entries the configuration carries.
 * resolveKey drives the whole sequence. Every check before the cache imports that fails records an
 * activation error code, removes the application through the shared task manager and returns null.
 * A successful cache import is re-read from the content cache and posted to the manager's handler
 * as a ContentInfoDispatcher. The failed field is set by both import helpers and read once both
 * have run.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;
import android.text.TextUtils;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.content.message.CacheImportMessage;
import com.dalratix.android.infosound.service.data.ContentRequest;
import com.dalratix.android.infosound.service.data.ContentResolveData;
import com.dalratix.android.infosound.service.server.ServerListManeger;
import com.dalratix.android.infosound.service.utility.CryptUtil;
import com.dalratix.android.infosound.service.utility.JsonUtil;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;
import com.dalratix.dsp.table.AppContext;

import java.security.Key;
import java.util.ArrayList;
import java.util.List;

// Activate系コマンド用のタスク
public class ActivationTask2 extends ServiceTask {

    final InfosoundServiceTaskManager taskManager;

    private final String logTag = "InfosoundServiceTaskManager." + getClass().getSimpleName()
            + "@" + Integer.toHexString(hashCode());

    /**
     * Set by importLocalCache or importCacheSync when a cache import does not succeed; resolveKey
     * then records error code 6 but still returns the key.
     */
    protected boolean failed = false;

    /**
     * Encoded configuration that getCachedKey turns back into JSON; it is also stored with the
     * application data.
     */
    protected byte[] seed;

    /**
     * Passed to notifyStatus, registerApplication, updateServerToken and updateClientList; the
     * constructors replace any value of zero or below with 20, so 0 or -5 both become 20.
     */
    protected int cacheTtl;

    /**
     * JSON client list that, when non-empty, is parsed directly instead of being fetched or loaded
     * from storage.
     */
    protected String preferredServer;

    // コンストラクタ
    public ActivationTask2(final InfosoundServiceTaskManager taskManager, final Context context,
            final CommandRequest request, final byte[] seed, final int cacheTtl,
            final String preferredServer) {
        super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_ACTIVATE, context, request);
        this.taskManager = taskManager;
        this.seed = seed;
        this.cacheTtl = cacheTtl;
        if (this.cacheTtl <= 0) {
            this.cacheTtl = 20;
        }
        this.preferredServer = preferredServer;
    }

    /**
     * Lets a subclass run the same activation flow under another command type; the cacheTtl
     * defaulting matches the public constructor.
     */
    protected ActivationTask2(final InfosoundServiceTaskManager taskManager,
            final InfosoundServiceTaskManager.CommandType commandType, final Context context,
            final CommandRequest request, final byte[] seed, final int cacheTtl,
            final String preferredServer) {
        super(taskManager, commandType, context, request);
        this.taskManager = taskManager;
        this.seed = seed;
        this.cacheTtl = cacheTtl;
        if (this.cacheTtl <= 0) {
            this.cacheTtl = 20;
        }
        this.preferredServer = preferredServer;
    }

    /**
     * Returns true only when the cache stores exactly one entry and a single matching entry can be
     * read back. A null request returns false at once, which is how importCacheSync reports a
     * malformed query.
     */
    private boolean importCacheEntry(final ContentRequest request, final CacheImportMessage msg) {
        boolean result = false;

        if (request != null) {
            final String contentKey = request.contentKey;
            final ContentResolveData resolveData = new ContentResolveData();
            resolveData.contentId = contentKey;
            resolveData.extraInfo = "CacheImportMessage";
            resolveData.contentData = msg.cacheEntryData;
            request.resolveData = resolveData;

            final List<ContentRequest> requests = new ArrayList<ContentRequest>();
            requests.add(request);

            // An existing history entry marks the content as dirty, so setContent receives false
            // for a key seen before and true for a new one.
            final Object history = taskManager.contentCache.getHistory(contentKey,
                    request.mediaType);
            final boolean dirty = (history != null);

            // Success requires setContent to report exactly 1 for the one-element list; any other
            // count leaves result false.
            result = (taskManager.contentCache.setContent(requests, getCommandName(),
                    !(dirty), (-1)) == 1);

            if (result) {
                // キャッシュから再読み込み
                final List<ContentRequest> cache = taskManager.contentCache.getContentFilteredId(contentKey,
                        request.mediaType);
                // A filtered read returning zero or several entries turns an accepted store into a
                // failure, so only an unambiguous entry is dispatched.
                if (cache.size() == 1) {
                    final ContentRequest req = cache.get(0);
                    final ContentInfoResult result2 = taskManager.convertToContentInfoResult(
                            req.sequenceId, getCommandName(), cache);
                    // The result is delivered on the handler's thread rather than on the task's
                    // own thread.
                    taskManager.handler.post(new ContentInfoDispatcher(this, result2));
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public Object runCommand() {
        return executeSync();
    }

    /**
     * Reports the given code through a new UpdateServerListTask that is built on this task's
     * context and request; resolveKey passes cacheTtl here.
     */
    protected final void notifyStatus(final int statusCode) {
        final UpdateServerListTask task = new UpdateServerListTask(taskManager, getContext(),
                getRequest());
        task.sendRequest(statusCode);
    }

    /**
     * A missing or empty PackageName accepts any caller; otherwise it must equal the command name,
     * so "PackageName":"a" with command name "b" is rejected.
     */
    protected final boolean isPackageAllowed(final String json) {
        final String p = JsonUtil.getString(json, "PackageName", null);
        return (TextUtils.isEmpty(p) || TextUtils.equals(p, getCommandName()));
    }

    /**
     * Each step depends on the previous one: the decoded JSON supplies the network flag, endpoint
     * and provider code, registration supplies needAccept, and the stored data must show as
     * registered before any list work begins.
     */
    protected Key resolveKey() {

        ThreadLogUtil.formatWithThreadName(logTag);
        new StringBuilder("onCall : ").append(getCommandName());

        final String json = getCachedKey();
        // A seed that does not decode stops activation with error code 1.
        if (json == null) {
            taskManager.appManagerWrapper.setActivationError(getCommandName(), 1);
            taskManager.removeApplication(getCommandName());
            ThreadLogUtil.formatWithThreadName(logTag);
            ThreadLogUtil.formatWithThreadName(logTag);
            return null;
        }

        if (!isPackageAllowed(json)) {
            taskManager.appManagerWrapper.setActivationError(getCommandName(), 3);
            taskManager.removeApplication(getCommandName());
            ThreadLogUtil.formatWithThreadName(logTag);
            ThreadLogUtil.formatWithThreadName(logTag);
            return null;
        }

        // NetworkConfiguration defaults to true, so a configuration without it takes the network
        // paths below.
        final boolean network = JsonUtil.getBoolean(json, "NetworkConfiguration", true);
        boolean needAccept = taskManager.appManagerWrapper.isEnabledForApplication(getCommandName());

        final String endpoint = JsonUtil.getString(json, "PostNotifyURL", null);
        // Registration with the provider is attempted only when networking is allowed, the
        // application is not already enabled and a PostNotifyURL is present; a missing
        // ProviderCode then fails with error code 0.
        if (network && !needAccept && !TextUtils.isEmpty(endpoint)) {
            final String providerCode = JsonUtil.getString(json, "ProviderCode", null);
            if (TextUtils.isEmpty(providerCode)) {
                taskManager.appManagerWrapper.setActivationError(getCommandName(), 0);
                taskManager.removeApplication(getCommandName());
                ThreadLogUtil.formatWithThreadName(logTag);
                ThreadLogUtil.formatWithThreadName(logTag);
                return null;
            }

            needAccept = taskManager.appManagerWrapper.registerApplication(
                    providerCode, endpoint, cacheTtl);
        }

        // The key is derived from the context and the command name and is stored in encoded form
        // next to the JSON, needAccept and seed.
        final Key key = CryptUtil.deriveDeviceKey(getContext(), getCommandName());

        taskManager.appManagerWrapper.setApplicationData(getCommandName(), getCommandTime(), key.getEncoded(),
                json, needAccept, this.seed);

        // Reads the registration back after storing it; if it is not visible, activation fails
        // with error code 1.
        if (!taskManager.appManagerWrapper.isRegistered(getCommandName())) {
            taskManager.appManagerWrapper.setActivationError(getCommandName(), 1);
            taskManager.removeApplication(getCommandName());
            ThreadLogUtil.formatWithThreadName(logTag);
            ThreadLogUtil.formatWithThreadName(logTag);
            return null;
        }

        if (network) {
            notifyStatus(cacheTtl);
        }

        // The server token is refreshed after the status notification, and the returned code is
        // recorded with this command's time.
        if (network) {
            final int code = taskManager.updateServerToken(
                    getCommandName(), true, cacheTtl);
            taskManager.appManagerWrapper.updateServerTokenLastUpdateInfo(getCommandName(),
                    getCommandTime(), code);

        }

        // リスト読み込み
        int listResult;
        // The client list comes from the preferred JSON first, then from the network, and
        // otherwise from the stored verification status.
        if (!TextUtils.isEmpty(preferredServer)) {
            listResult = ServerListManeger.parseClientListJson(
                    taskManager.context, preferredServer);
        } else if (network) {
            listResult = taskManager.updateClientList(getCommandName(),
                    cacheTtl);
        } else {
            listResult = ServerListManeger.loadClientListStatus(taskManager.context);
        }

        // The callback receives the list result even when that result is the failing value 1.
        if (taskManager.callback != null) {
            taskManager.callback.onMessage(listResult, getCommandName());
        }

        // Returning here means onKeyReceived is never called for this command.
        if (listResult == 1) {
            taskManager.appManagerWrapper.setActivationError(getCommandName(), 5);
            taskManager.removeApplication(getCommandName());
            return null;
        }

        if (taskManager.callback != null) {
            taskManager.callback.onKeyReceived(key, getCommandName());
        }

        // Local cache runs before cache sync; neither one stops the other, and either can set
        // failed.
        importLocalCache(json);
        importCacheSync(json);
        if (failed) {
            taskManager.appManagerWrapper.setActivationError(getCommandName(), 6);
        }

        ThreadLogUtil.formatWithThreadName(logTag);
        new StringBuilder("onCall ret : ").append(key);
        return key;
    }

    /**
     * Returns true when no LocalCacheEntry is present. The entry is stored under the command name
     * followed by "LocalCacheEntry", with source 0.
     */
    protected final boolean importLocalCache(final String json) {
        final String req = JsonUtil.getString(json, "LocalCacheEntry", null);
        boolean ret = true;

        if (req != null) {
            final String key = new StringBuilder(String.valueOf(getCommandName()))
                    .append("LocalCacheEntry").toString();
            final CacheImportMessage msg = new CacheImportMessage();

            final String data = JsonUtil.getString(req, "CacheEntry", null);
            final String customProperty = JsonUtil.getString(req, "CustomProperty", null);

            // An empty CacheEntry returns false without setting failed.
            if (TextUtils.isEmpty(data)) {
                ret = false;
            } else {
                msg.cacheEntryData.contentId = key;
                msg.cacheEntryData.cacheEntry = data;
                msg.cacheEntryData.customProperty = customProperty;
                msg.cacheEntryData.contentType = "CacheImportMessage";
                msg.cacheEntryData.source = 0;
            }

            if (ret) {
                final ContentRequest request = new ContentRequest();
                request.contentKey = key;

                ret = importCacheEntry(request, msg);
                if (!ret) {
                    failed = true;
                }
            }
        }

        return ret;
    }

    /**
     * Decodes the seed through the task manager with the application-wide context; resolveKey
     * treats a null result as an activation failure.
     */
    protected final String getCachedKey() {
        return InfosoundServiceTaskManager.decodeSeed(AppContext.getInstance(), seed);
    }

    /**
     * Returns true when no CacheSyncQueryID is present; otherwise the entry is keyed by its ID,
     * uses Type as the media type and has source 1.
     */
    protected final boolean importCacheSync(final String json) {
        final String req = JsonUtil.getString(json, "CacheSyncQueryID", null);
        boolean ret = true;

        if (req != null) {
            final CacheImportMessage msg = new CacheImportMessage();
            final String id = JsonUtil.getString(req, "ID", null);
            final int syncType = JsonUtil.getInt(req, "Type", -1);
            final String customProperty = JsonUtil.getString(req, "CustomProperty", null);

            ContentRequest request = null;

            // Without a non-empty ID and a Type other than -1, request stays null, so
            // importCacheEntry fails and failed is set.
            if (!TextUtils.isEmpty(id) && syncType != -1) {
                msg.cacheEntryData.contentId = id;
                msg.cacheEntryData.customProperty = customProperty;
                msg.cacheEntryData.contentType = "CacheImportMessage";
                msg.cacheEntryData.source = 1;
                msg.cacheEntryData.contentType = String.valueOf(syncType);

                request = new ContentRequest();
                request.contentKey = id;
                request.mediaType = syncType;
            }

            ret = importCacheEntry(request, msg);
            if (!ret) {
                failed = true;
            }
        }

        return ret;
    }

    /**
     * The command's result is the key from resolveKey, or null when activation stopped.
     */
    @Override
    protected final Object execute() {
        return resolveKey();
    }
}
