/*
 * Turns service commands into task objects and runs them, keeps the list of live tasks, and turns
 * detected sound data and stored content requests into notifications for one registered
 * ServiceCallback. executeCommand maps each CommandType and its positional arguments to a
 * ServiceTask and calls runCommand on the calling thread. registerCommand, unRegisterCommand, the
 * two search methods and cancelAllCommands all work on one task list and lock on that list.
 * Decoded audio frames enter through onDecodeCommon, which checks the content cache and the
 * application registry, may store a history entry through saveContentData, and then reports
 * through the notify helpers. Those helpers pick target packages with
 * getBindOrAssignablePackageNames or getAssignablePackageNames. Stored requests become results
 * through convertToContentInfoResult, convertToContentInfo and createContentInfoDetail, which
 * calls back into convertToContentInfo for nested stamp and relation content.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dalratix.android.infosound.service.api.contentinfo.ContentBroadcastersExtension;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfo;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetail;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailCacheImportMessage;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailGiftMessage;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailMounterElement;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailPrefetchMessage;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailPreviewMessage;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailRelationMessage;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampBookMessage;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampElement;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampMessage;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailURLMessage;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.api.error.ErrorParcel;
import com.dalratix.android.infosound.service.api.error.ServerConnectError;
import com.dalratix.android.infosound.service.content.KeyConverter;
import com.dalratix.android.infosound.service.data.AssociationData;
import com.dalratix.android.infosound.service.data.CacheEntryData;
import com.dalratix.android.infosound.service.data.ContentAcceptConfig;
import com.dalratix.android.infosound.service.data.ContentDataBase;
import com.dalratix.android.infosound.service.data.ContentRequest;
import com.dalratix.android.infosound.service.data.ContentResolveData;
import com.dalratix.android.infosound.service.data.DataItem;
import com.dalratix.android.infosound.service.data.ExtensionInfo;
import com.dalratix.android.infosound.service.data.GiftData;
import com.dalratix.android.infosound.service.data.ImageInfo;
import com.dalratix.android.infosound.service.data.MounterStampData;
import com.dalratix.android.infosound.service.data.ReferenceItem;
import com.dalratix.android.infosound.service.data.ReferenceRequest;
import com.dalratix.android.infosound.service.data.StampData;
import com.dalratix.android.infosound.service.data.StampInfo;
import com.dalratix.android.infosound.service.decode.manage.DecodeManager;
import com.dalratix.android.infosound.service.decode.manage.RecordManager;
import com.dalratix.android.infosound.service.server.ServerConfig;
import com.dalratix.android.infosound.service.server.ServerListManeger;
import com.dalratix.android.infosound.service.status.ConnectionStatus;
import com.dalratix.android.infosound.service.status.ServiceStatus;
import com.dalratix.android.infosound.service.utility.AppInfoUtil;
import com.dalratix.android.infosound.service.utility.CryptUtil;
import com.dalratix.android.infosound.service.utility.DeviceIdUtil;
import com.dalratix.android.infosound.service.utility.InfoSoundPreferences;
import com.dalratix.android.infosound.service.utility.UserAgent;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;
import com.dalratix.dsp.table.AppContext;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Owns the collaborators built in the constructor and hands itself to every task it creates, so
 * tasks reach the caches, managers and callback through this object.
 */
public final class InfosoundServiceTaskManager {
    private static final String TAG = "InfosoundServiceTaskManager";

    /**
     * Types of the commands for which InfosoundServiceTaskManager creates tasks
     *
     */
    public enum CommandType {

        /**
         * executeCommand expects a byte[], an Integer (unboxed with intValue, so it must not be
         * null) and a String, and builds an ActivationTask2.
         */
        TYPE_ACTIVATE,

        /**
         * Same argument shape as TYPE_ACTIVATE, but the Integer is passed boxed to ActivationTask.
         */
        TYPE_REQUEST_ACTIVATE,

        TYPE_CANCEL_REQUEST_ACTIVATE,

        /**
         * Expects three Strings, passed in order to SetAppInfoTask.
         */
        TYPE_SET_APPINFO,

        /**
         * Expects two Integers, passed boxed to StartRecordingTask.
         */
        TYPE_START_RECORDING,

        TYPE_STOP_RECORDING,

        /**
         * cancelAllCommands runs this command with no arguments before it cancels the registered
         * tasks.
         */
        TYPE_FORCE_STOP_RECORDING,

        /**
         * Expects two Integers, passed boxed to StartDetectDataTask.
         */
        TYPE_START_DETECTDATA,

        /**
         * Each of the four REQUEST_DETECTDATA types takes a single array whose element type
         * matches its name: byte[], char[], int[] or float[].
         */
        TYPE_REQUEST_DETECTDATA_BYTE,

        TYPE_REQUEST_DETECTDATA_CHAR,

        TYPE_REQUEST_DETECTDATA_INT,

        TYPE_REQUEST_DETECTDATA_FLOAT,

        TYPE_GET_REQUESTEDDETECTDATASIZE,

        TYPE_STOP_DETECTDATA,

        /**
         * Expects one String; the WITH_TYPE form below builds the same task class from a List
         * instead.
         */
        TYPE_GET_CONTENTLIST,

        TYPE_GET_CONTENTLIST_WITH_TYPE,

        /**
         * Expects two Integers, both unboxed, so neither may be null.
         */
        TYPE_GET_CONTENTINFO,

        /**
         * Expects two Strings followed by an Integer that is unboxed.
         */
        TYPE_GET_CONTENTINFO_WITH_UNIQUE_ID,

        /**
         * Same argument shapes as TYPE_GET_CONTENTINFO, but the task built is GetContentInfoTask2.
         */
        TYPE_REQUEST_GET_CONTENTINFO,

        TYPE_REQUEST_GET_CONTENTINFO_WITH_UNIQUE_ID,

        /**
         * Expects one Integer, unboxed; the WITH_UNIQUE_ID form takes two Strings instead.
         */
        TYPE_CANCEL_REQUEST_GET_CONTENTINFO,

        TYPE_CANCEL_REQUEST_GET_CONTENTINFO_WITH_UNIQUE_ID,

        TYPE_REMOVE_CONTENT,

        TYPE_REMOVE_ALLCONTENT,

        TYPE_UPDATE_SERVERLIST,

        TYPE_CANCEL_UPDATE_SERVERLIST,

        TYPE_GET_LAST_SERVERLIST_UPDATED_TIME,

        TYPE_USE_SIGNAL_INTENSITY,

        TYPE_GET_SIGNAL_INTENSITY,

        TYPE_UNINSTALL_APP,

        TYPE_GET_ACTIVATION_ERROR,

        TYPE_GET_SERVICE_QUERY_CACHE_SIZE,

        TYPE_SET_SERVICE_QUERY_CACHE_SIZE,

        TYPE_GET_CONTENT_QUERY_CACHE_SIZE,

        TYPE_SET_CONTENT_QUERY_CACHE_SIZE,

        TYPE_START_IMPORT_CACHE,

        TYPE_CANCEL_IMPORT_CACHE,

        TYPE_REMOVE_ALL_QUERY_CACHE,

        TYPE_GET_CLIENT_LIST_SERIAL_NUMBER,

        /**
         * Expects a Boolean followed by a String.
         */
        TYPE_VERIFY_CLIENT,

        TYPE_SET_DECODER_TYPE,

        TYPE_SET_CARRIER_FREQ,

        TYPE_UPDATE_SERVERTOKEN,

        TYPE_CANCEL_UPDATE_SERVERTOKEN,

        TYPE_GET_SERVER_TOKEN_SERIAL_NUMBER,

        TYPE_GET_TIME_SHIFT,

        TYPE_GET_SCRAMBLE_TYPE,

        /**
         * Expects a Double, the only command that takes a floating-point argument.
         */
        TYPE_SET_CONNECTION_TIMEOUT,

        TYPE_GET_CONNECTION_TIMEOUT,

        TYPE_GET_SERVICE_STATUS,

        TYPE_REMOVE_SERVER_DATA,

        TYPE_GET_SEGMENT_SIZE,

        TYPE_GET_FFT_SIZE,

        TYPE_SET_FFT_SIZE,

        TYPE_GET_SIGNAL_FREQ_BINS,

        TYPE_GET_NOISE_FREQ_BINS,

        TYPE_USE_SIGNAL_LEVEL,

        TYPE_GET_SIGNAL_LEVEL
    }

    /* 各コマンド用タスクリスト */
    private List mCommandTasks = new ArrayList();

    Context context;

    Object taskLock = new Object();

    Object listLock = new Object();

    /**
     * Shut down with shutdownNow by cancelAllCommands; an ExecutorService rejects new work after
     * that.
     */
    ExecutorService commandExecutor = Executors.newCachedThreadPool();

    ExecutorService callbackExecutor = Executors.newCachedThreadPool();

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that runs this
     * initializer, so the manager must be constructed on a thread that has a Looper.
     */
    Handler handler = new Handler();

    /* コールバックリスナー */
    ServiceCallback callback;

    /**
     * Registry of client applications, queried for encryption keys, server tokens, scramble
     * settings, decoder specifiers and the frame-based package filters.
     */
    ApplicationManagerWrapper appManagerWrapper;

    ServerListManeger serverListManager;

    /**
     * Holds content history items and stored content requests, which are looked up either by id or
     * by key and type.
     */
    ContentManagerWrapper contentCache;

    ContentResolver sessionState;

    /**
     * Receives setActiveState from onDecodeCommon with the id of each detected content, or -1 when
     * no history item exists.
     */
    ServiceStateManager listener;

    RecordManager recordManager;

    RecordStateListener recordCallback;

    DecodeManager decodeManager;

    DecodeStatusListener decodeCallback;

    /**
     * コンストラクタ
     * 
     * @param context
     * @param listener
     */
    public InfosoundServiceTaskManager(Context context, ServiceStateManager listener) {

        this.context = context;
        this.listener = listener;

        // Each collaborator is created with the service context here, so they all exist before any
        // command or decode callback can use them.
        appManagerWrapper = new ApplicationManagerWrapper(context);

        serverListManager = new ServerListManeger(context);

        contentCache = new ContentManagerWrapper(context);

        sessionState = new ContentResolver();

        // The listener is built before the manager because RecordManager takes it in its
        // constructor; the listener keeps a reference back to this manager.
        recordCallback = new RecordStateListener(this);
        recordManager = new RecordManager(recordCallback);

        // Same wiring as for recording: the decode listener gets this manager and is handed to the
        // DecodeManager it reports for.
        decodeCallback = new DecodeStatusListener(this, (byte) 0);
        decodeManager = new DecodeManager(decodeCallback);
    }

    /**
     * Method for searching a command task
     *
     * @param commandType CommandType for the task to search for
     * @return task found or null when there is no task present with the specified command type
     */
    public final ServiceTask searchCommandTask(CommandType commandType) {
        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("searchCommandTask 1 sta: ").append(commandType);

        ServiceTask result = null;

        // Locks on the task list itself, the same monitor used by registerCommand,
        // unRegisterCommand and cancelAllCommands, so the scan never sees a half-applied add or
        // remove.
        synchronized (mCommandTasks) {

            ThreadLogUtil.formatWithThreadName(TAG);

            for (Iterator iterator = mCommandTasks.iterator(); iterator.hasNext();) {
                ServiceTask task = (ServiceTask) iterator.next();

                // Returns the first task of the type in registration order; later tasks of the
                // same type are never returned by this overload.
                if (task.getType() == commandType) {
                    result = task;
                    break;
                }
            }
        }

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("searchCommandTask 1 end ret:").append(result);
        return result;
    }

    /**
     * Method for searching a command task
     * 
     * @param commandType CommandType for the task to search for
     * @param arguments objects represented in arguments specified for running the command for the task
     * @return task found or null when there is no task present with the specified command type and arguments
     */
    public final ServiceTask searchCommandTaskWithArgs(CommandType commandType, Object... arguments) {
        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("searchCommandTask 2 sta:").append(commandType).append(" / ").append(joinArguments(arguments));

        ServiceTask result = null;

        synchronized (mCommandTasks) {

            ThreadLogUtil.formatWithThreadName(TAG);

            for (Iterator iterator = mCommandTasks.iterator(); iterator.hasNext();) {
                ServiceTask task = (ServiceTask) iterator.next();

                // The type is checked first and matchesArgs only runs for tasks of that type; the
                // first task that accepts the arguments wins.
                if (task.getType() == commandType) {
                    if (task.matchesArgs(arguments)) {
                        result = task;
                        break;
                    }
                }
            }
        }

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("searchCommandTask 2 end ret:").append(result);
        return result;
    }

    /**
     * Builds the task for the command and runs it at once on the calling thread, returning
     * whatever runCommand returns. Arguments are positional and cast per case, so a wrong type
     * throws ClassCastException, too few throws ArrayIndexOutOfBoundsException, and a null where
     * intValue is called throws NullPointerException.
     */
    public final Object executeCommand(CommandType commandType, String argumentsAddr, Object... arguments) {

        Object result = null;

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("execute : ").append(commandType).append(" / ").append(argumentsAddr).append(" / ").append(joinArguments(arguments));

        // タスクの生成
        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("createTask : ").append(commandType).append(" / ").append(argumentsAddr).append(" / ").append(joinArguments(arguments));

        // One timestamp is taken per call and stored with argumentsAddr in the CommandRequest that
        // every task of this call receives.
        long currentTimeMillis = System.currentTimeMillis();

        CommandRequest commandRequest = new CommandRequest(argumentsAddr, currentTimeMillis);

        ServiceTask task = null;
        // Switching on a null commandType throws NullPointerException before any task is built.
        switch (commandType) {
            case TYPE_ACTIVATE:
                task = new ActivationTask2(this, context, commandRequest, (byte[]) arguments[0], ((Integer) arguments[1]).intValue(), (String) arguments[2]);
                break;
            case TYPE_REQUEST_ACTIVATE:
                task = new ActivationTask(this, context, commandRequest, (byte[]) arguments[0], (Integer) arguments[1], (String) arguments[2]);
                break;
            case TYPE_CANCEL_REQUEST_ACTIVATE:
                task = new CancelRequestActivateTask(this, context, commandRequest);
                break;
            case TYPE_SET_APPINFO:
                task = new SetAppInfoTask(this, context, commandRequest, (String) arguments[0], (String) arguments[1], (String) arguments[2]);
                break;
            case TYPE_START_RECORDING:
                task = new StartRecordingTask(this, context, commandRequest, (Integer) arguments[0], (Integer) arguments[1]);
                break;
            case TYPE_STOP_RECORDING:
                task = new StopRecordingTask(this, context, commandRequest);
                break;
            case TYPE_FORCE_STOP_RECORDING:
                task = new ForceStopRecordingTask(this, context, commandRequest);
                break;
            case TYPE_START_DETECTDATA:
                task = new StartDetectDataTask(this, context, commandRequest, (Integer) arguments[0], (Integer) arguments[1]);
                break;
            case TYPE_REQUEST_DETECTDATA_BYTE:
                task = new DetectByteDataTask(this, context, commandRequest, (byte[]) arguments[0]);
                break;
            case TYPE_REQUEST_DETECTDATA_CHAR:
                task = new DetectCharDataTask(this, context, commandRequest, (char[]) arguments[0]);
                break;
            case TYPE_REQUEST_DETECTDATA_INT:
                task = new DetectIntDataTask(this, context, commandRequest, (int[]) arguments[0]);
                break;
            case TYPE_REQUEST_DETECTDATA_FLOAT:
                task = new DetectFloatDataTask(this, context, commandRequest, (float[]) arguments[0]);
                break;
            case TYPE_GET_REQUESTEDDETECTDATASIZE:
                task = new GetRequestedDetectDataSizeCommand(this, context, commandRequest);
                break;
            case TYPE_STOP_DETECTDATA:
                task = new StopDetectDataTask(this, context, commandRequest);
                break;
            case TYPE_GET_CONTENTLIST:
                task = new GetContentListTask(this, context, commandRequest, (String) arguments[0]);
                break;
            // Same task class as TYPE_GET_CONTENTLIST; the List overload of the constructor is
            // chosen by the argument's static type.
            case TYPE_GET_CONTENTLIST_WITH_TYPE:
                task = new GetContentListTask(this, context, commandRequest, (List) arguments[0]);
                break;
            case TYPE_GET_CONTENTINFO:
                // Both ints are unboxed here, unlike most cases, which pass the boxed Integer
                // through.
                task = new GetContentInfoTask(this, context, commandRequest, ((Integer) arguments[0]).intValue(), ((Integer) arguments[1]).intValue());
                break;
            case TYPE_GET_CONTENTINFO_WITH_UNIQUE_ID:
                task = new GetContentInfoTask(this, context, commandRequest, (String) arguments[0], (String) arguments[1],
                        ((Integer) arguments[2]).intValue());
                break;
            case TYPE_REQUEST_GET_CONTENTINFO:
                task = new GetContentInfoTask2(this, context, commandRequest, ((Integer) arguments[0]).intValue(), ((Integer) arguments[1]).intValue());
                break;
            case TYPE_REQUEST_GET_CONTENTINFO_WITH_UNIQUE_ID:
                task = new GetContentInfoTask2(this, context, commandRequest, (String) arguments[0], (String) arguments[1],
                        ((Integer) arguments[2]).intValue());
                break;
            case TYPE_CANCEL_REQUEST_GET_CONTENTINFO:
                task = new ContentInfoCancelTask(this, context, commandRequest, ((Integer) arguments[0]).intValue());
                break;
            case TYPE_CANCEL_REQUEST_GET_CONTENTINFO_WITH_UNIQUE_ID:
                task = new ContentInfoCancelTask(this, context, commandRequest, (String) arguments[0], (String) arguments[1]);
                break;
            case TYPE_REMOVE_CONTENT:
                task = new RemoveContentCommand(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_REMOVE_ALLCONTENT:
                task = new RemoveAllContentCommand(this, context, commandRequest);
                break;
            case TYPE_UPDATE_SERVERLIST:
                task = new UpdateServerListTask(this, context, commandRequest);
                break;
            case TYPE_CANCEL_UPDATE_SERVERLIST:
                task = new UpdateServerListCancelTask(this, context, commandRequest);
                break;
            case TYPE_GET_LAST_SERVERLIST_UPDATED_TIME:
                task = new GetLastServerListUpdatedTimeTask(this, context, commandRequest);
                break;
            case TYPE_USE_SIGNAL_INTENSITY:
                task = new UseSignalIntensityTask(this, context, commandRequest, (Boolean) arguments[0]);
                break;
            case TYPE_GET_SIGNAL_INTENSITY:
                task = new GetSignalIntensityCommand(this, context, commandRequest);
                break;
            case TYPE_UNINSTALL_APP:
                task = new UninstallAppTask(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_GET_ACTIVATION_ERROR:
                task = new GetActivationErrorTask(this, context, commandRequest);
                break;
            case TYPE_GET_SERVICE_QUERY_CACHE_SIZE:
                task = new GetServiceQueryCacheSizeCommand(this, context, commandRequest);
                break;
            case TYPE_SET_SERVICE_QUERY_CACHE_SIZE:
                task = new SetServiceQueryCacheSizeTask(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_GET_CONTENT_QUERY_CACHE_SIZE:
                task = new GetContentQueryCacheSizeTask(this, context, commandRequest);
                break;
            case TYPE_SET_CONTENT_QUERY_CACHE_SIZE:
                task = new SetContentQueryCacheSizeTask(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_START_IMPORT_CACHE:
                task = new StartImportCacheTask(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_CANCEL_IMPORT_CACHE:
                task = new CancelImportCacheTask(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_REMOVE_ALL_QUERY_CACHE:
                task = new RemoveAllQueryCacheCommand(this, context, commandRequest);
                break;
            case TYPE_GET_CLIENT_LIST_SERIAL_NUMBER:
                task = new GetClientListSerialNumberTask(this, context, commandRequest);
                break;
            case TYPE_VERIFY_CLIENT:
                task = new VerifyClientTask(this, context, commandRequest, (Boolean) arguments[0], (String) arguments[1]);
                break;
            case TYPE_SET_DECODER_TYPE:
                task = new SetDecoderTypeTask(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_SET_CARRIER_FREQ:
                task = new SetCarrierFreqTask(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_UPDATE_SERVERTOKEN:
                task = new UpdateServerTokenTask(this, context, commandRequest);
                break;
            case TYPE_CANCEL_UPDATE_SERVERTOKEN:
                task = new UpdateServerTokenCancelTask(this, context, commandRequest);
                break;
            case TYPE_GET_SERVER_TOKEN_SERIAL_NUMBER:
                task = new GetServerTokenSerialNumberCommand(this, context, commandRequest);
                break;
            case TYPE_GET_TIME_SHIFT:
                task = new GetTimeShiftCommand(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_GET_SCRAMBLE_TYPE:
                task = new GetScrambleTypeCommand(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_SET_CONNECTION_TIMEOUT:
                task = new SetConnectionTimeoutTask(this, context, commandRequest, (Double) arguments[0]);
                break;
            case TYPE_GET_CONNECTION_TIMEOUT:
                task = new GetConnectionTimeoutTask(this, context, commandRequest);
                break;
            case TYPE_GET_SERVICE_STATUS:
                task = new GetServiceStatusCommand(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_REMOVE_SERVER_DATA:
                task = new RemoveServerDataCommand(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_GET_SEGMENT_SIZE:
                task = new GetSegmentSizeCommand(this, context, commandRequest);
                break;
            case TYPE_GET_FFT_SIZE:
                task = new GetFftSizeTask(this, context, commandRequest);
                break;
            case TYPE_SET_FFT_SIZE:
                task = new SetFftSizeTask(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_GET_SIGNAL_FREQ_BINS:
                task = new GetSignalFreqBinsCommand(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_GET_NOISE_FREQ_BINS:
                task = new GetNoiseFreqBinsTask(this, context, commandRequest, (Integer) arguments[0]);
                break;
            case TYPE_USE_SIGNAL_LEVEL:
                task = new UseSignalLevelTask(this, context, commandRequest, (Boolean) arguments[0]);
                break;
            case TYPE_GET_SIGNAL_LEVEL:
                task = new GetSignalLevelCommand(this, context, commandRequest);
                break;
        }

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("createTask ret : ").append(task);

        // Each current constant has a case, so task stays null only for a constant added to
        // CommandType without a matching case; the method then returns null.
        if (task != null) {
            // runCommand executes synchronously; any work it hands to an executor is the task's
            // own affair, and the value returned here is whatever the task returns.
            result = task.runCommand();
        }

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("execute ret : ").append(result).append(" | ").append(commandType).append(" / ").append(argumentsAddr).append(" / ").append(joinArguments(arguments));

        return result;
    }

    /* internalな命令発行用 start ****************************************************************/

    void notifyContentInfoResult(ContentInfoResult result, boolean includeRequestPackage) {
        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("notifyContentInfoResult : ").append(result);

        // A null result is dropped with no callback.
        if (result == null) {
            return;
        }

        // dest starts as the bound package (the history item's non-empty description) and
        // packageList as the bound or assignable packages for the same id.
        String dest = getPackageNameForContent(result.getId());
        List packageList = getBindOrAssignablePackageNames(result.getId());

        // When asked, dest falls back to the requesting package, but only if the cache returns
        // null for the id; an empty list keeps the bound package in dest.
        if (includeRequestPackage) {
            if (contentCache.getContentFilteredHistoryId(result.getId()) == null) {
                dest = result.getRequestedPackageName();
            }
        }

        if (callback != null) {

            ThreadLogUtil.formatWithThreadName(TAG);
            new StringBuilder().append("notifyContentInfoResult : onSendContentInfo : ").append(dest).append(" / ").append(joinListToString(packageList)).append(" / ").append(result);
            // With no callback registered the notification is lost; nothing queues it for later.
            callback.onContentInfoReceived(dest, packageList, result);
        }
    }

    void notifyContentInfoResult(ContentInfoResult result) {
        notifyContentInfoResult(result, false);
    }

    /**
     * funcCode1 is used as the content id for choosing packages and is passed with funcCode2 and
     * payload unchanged to onDataReceived. onDecodeCommon calls it with the content id, its update
     * type and the header bytes.
     */
    private void notifyContentUpdated(int funcCode1, int funcCode2, byte[] payload) {
        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("notifyContentUpdated : ").append(funcCode1).append(" / ").append(funcCode2);

        List packageList = getBindOrAssignablePackageNames(funcCode1);

        if (callback != null) {
            ThreadLogUtil.formatWithThreadName(TAG);
            new StringBuilder().append("notifyContentUpdated : onContentUpdated : ").append(joinListToString(packageList));
            callback.onDataReceived(funcCode1, funcCode2, packageList, payload);
        }
    }

    private void notifyContentAddedWithPayload(com.dalratix.android.infosound.service.ContentRequest request) {
        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("notifyContentAddedWithPayLoad : ").append(request);

        // Packages come from the frame filter with its flag false, the same call
        // getAssignablePackageNames makes.
        List packageList = getAssignablePackageNames(request.getData());

        if (callback != null) {
            ThreadLogUtil.formatWithThreadName(TAG);
            new StringBuilder().append("notifyContentAddedWithPayLoad : onContentAdded : ").append(joinListToString(packageList));
            // Sends the encrypted data and the header bytes set by onDecodeCommon, not the plain
            // body.
            callback.onEncryptedDataReceived(request.getEncryptedData(), packageList, request.getExtraKey());
        }
    }

    void notifyContentInfoWaitTime(int contentId, int waitTime, String packageName) {
        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("notifyContentInfoWaitTime : ").append(contentId).append(" / ").append(waitTime).append(" / ").append(packageName);

        // Uses the same package choice as notifyContentInfoResult and forwards the wait time and
        // requesting package to the callback's onServerListReceived.
        String dest = getPackageNameForContent(contentId);
        List packageList = getBindOrAssignablePackageNames(contentId);

        if (callback != null) {
            ThreadLogUtil.formatWithThreadName(TAG);
            new StringBuilder().append("notifyContentInfoWaitTime : onWaitContentInfo : ").append(dest).append(" / ").append(joinListToString(packageList)).append(" / ").append(contentId)
                    .append(" / ").append(waitTime).append(" / ").append(packageName);
            callback.onServerListReceived(dest, packageList, contentId, waitTime, packageName);
        }
    }

    boolean notifyContentDeleted(List contentIds, List packageNames) {
        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("notifyContentDeleted : ").append(joinListToString(contentIds)).append(" / ").append(joinListToString(packageNames));

        // Returns true whenever the id list is non-empty, even if no callback is registered to
        // hear it. packageNames is forwarded as given and may be null.
        boolean deleted = contentIds != null && contentIds.size() > 0;

        if (deleted) {
            // toIntArray unboxes each element, so every id must be a non-null Integer.
            int[] ids = toIntArray(contentIds);
            if (callback != null) {
                ThreadLogUtil.formatWithThreadName(TAG);
                callback.onIdsReceived(ids, packageNames);
            }
        }

        return deleted;
    }

    private String getPackageNameForContent(int funcCode) {
        ThreadLogUtil.formatWithThreadName(TAG);

        // Returns null when there is no history item for the id or its description is null or
        // empty.
        String packageName = getNonEmptyDescription(contentCache.getHistoryById(funcCode));
        ThreadLogUtil.formatWithThreadName(TAG);
        return packageName;
    }

    private List getAssignablePackageNames(byte[] data) {

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("getAssinablePackageNames : ").append(Arrays.toString(data));

        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder().append("getPackageNamesFilteredFrame : ").append(Arrays.toString(data));

        // The false flag is the looser filter; getBindOrAssignablePackageNames passes true for
        // stored content.
        List ret = appManagerWrapper.getPackageNamesFilteredFrame(data, false);

        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
        new StringBuilder().append("getPackageNamesFilteredFrame : ").append(joinListToString(ret));

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("getAssinablePackageNames ret : ").append(joinListToString(ret));

        return ret;
    }

    /**
     * Returns the package name bound to the content, or else the packages
     * that can be assigned to it
     * 
     * @param contentId Content ID
     * @return List ( String:パッケージ名 ) or null
     */
    public final List getBindOrAssignablePackageNames(int contentId) {
        // Picks packages in three steps. If the history item has a non-empty description, the
        // result is a one-item list holding it. Otherwise, if the item's value is non-empty, no
        // branch fills the list and null is returned. Otherwise, the payload of the first stored
        // request goes through the frame filter with flag true. No stored requests, or an empty
        // list of them, gives null.
        ThreadLogUtil.formatWithThreadName(TAG);

        List packageList = null;
        String pkgName = getPackageNameForContent(contentId);

        if (pkgName != null) {
            packageList = new ArrayList();
            packageList.add(pkgName);
        } else {
            ThreadLogUtil.formatWithThreadName(TAG);

            DataItem history = contentCache.getHistoryById(contentId);

            String bindedPackageName = null;

            // A missing history item counts as not bound, so the lookup moves on to the stored
            // requests.
            if (history != null) {
                String valueStr = history.value;
                if (!TextUtils.isEmpty(valueStr)) {
                    bindedPackageName = valueStr;
                }
            }

            boolean existBinded = bindedPackageName != null;

            ThreadLogUtil.formatWithThreadName(TAG);

            boolean isBinded = existBinded;
            if (!isBinded) {

                ThreadLogUtil.formatWithThreadName(TAG);

                List contentRequestList = contentCache.getContentFilteredHistoryId(contentId);
                if (contentRequestList == null || contentRequestList.size() == 0) {
                    packageList = null;
                } else {
                    // Only the first stored request decides the packages; any others for the id
                    // are ignored here.
                    ContentRequest request = (ContentRequest) contentRequestList.get(0);

                    byte[] contentPayload = request.payload;

                    ThreadLogUtil.formatWithThreadName(TAG);
                    new StringBuilder().append("getAssinablePackageNames : ").append(Arrays.toString(contentPayload)).append(" / ").append(true);
                    packageList = appManagerWrapper.getPackageNamesFilteredFrame(contentPayload, true);

                    ThreadLogUtil.formatWithThreadName(TAG);
                    new StringBuilder().append("getAssinablePackageNames ret : ").append(joinListToString(packageList));

                    ThreadLogUtil.formatWithThreadName(TAG);
                    new StringBuilder().append("getAssinablePackageNames ret : ").append(joinListToString(packageList));
                }

                ThreadLogUtil.formatWithThreadName(TAG);
                new StringBuilder().append("getBindOrAssinablePackageNames ret : ").append(joinListToString(packageList));
            }
        }

        return packageList;
    }

    List getContentList(int contentId) {
        // Returns the cache's list unchanged, so callers see null when nothing is stored for the
        // id.
        return contentCache.getContentFilteredHistoryId(contentId);
    }

    List getContentList(String uniqueId, String code) {
        return contentCache.getContentFilteredUniqueId(uniqueId, code);
    }

    /**
     * The package's default FFT size from its decoder specifier (1024 when it names none).
     */
    int getFftSize(String packageName) {
        String specifier = appManagerWrapper.getDecoderSpecifier(packageName);
        // An empty or missing specifier is replaced by an empty JSON object so ContentAcceptConfig
        // always gets something to parse.
        return ContentAcceptConfig.getFftSize(TextUtils.isEmpty(specifier) ? "{}" : specifier);
    }

    void removeApplication(String packageName) {
        ThreadLogUtil.formatWithThreadName(TAG);
        appManagerWrapper.removeApplicationData(packageName);
        ThreadLogUtil.formatWithThreadName(TAG);
    }

    /**
     * Asks the server list manager to update the client list for the package, using the server
     * chosen by findServerInfo. The request header is built from the device id, the application
     * value and the server token id. The last-update time and the manager's status are recorded,
     * and reported to the callback, whatever code the update returned.
     */
    int updateClientList(String packageName, int updateType) {
        String appId = appManagerWrapper.getApplicationValue(packageName);
        String clientId = appManagerWrapper.getServerTokenId(packageName);
        String header = UserAgent.buildUserAgent(DeviceIdUtil.getDeviceId2(context), appId, clientId);

        int ret = serverListManager.updateClientList(updateType, findServerInfo(packageName), header);
        appManagerWrapper.updateClientListLastUpdateInfo(packageName, System.currentTimeMillis(), serverListManager.getStatus());

        if (callback != null) {
            callback.onDetail(serverListManager.getStatus(), packageName);
        }
        return ret;
    }

    /**
     * Fetches a new server token, decrypts it with the package's token secret and stores it,
     * returning 0 on success and 1 or 3 on failure. Callback notices carry the same code and are
     * sent only when notify is true. A missing secret or client id returns 1 with no request and
     * no notice.
     */
    int updateServerToken(String packageName, boolean notify, int updateType) {
        String clientId = appManagerWrapper.getServerTokenId(packageName);
        String tokenKey = appManagerWrapper.getServerTokenSecret(packageName);

        if (TextUtils.isEmpty(tokenKey) || TextUtils.isEmpty(clientId)) {
            return 1;
        }

        // The stored serial number is sent with the first request; a null one leaves the builder
        // empty.
        StringBuilder serialNumber = new StringBuilder();
        String currentSerialNumber = appManagerWrapper.getServerToken(packageName);
        if (currentSerialNumber != null) {
            serialNumber.append(currentSerialNumber);
        }

        String appId = appManagerWrapper.getApplicationValue(packageName);
        String header = UserAgent.buildUserAgent(DeviceIdUtil.getDeviceId2(context), appId, clientId);

        int retryCount = 0;
        byte[] response;
        String token;

        // When the response cannot be decrypted, retry once without the serial number
        while (true) {
            response = serverListManager.fetchServerToken(clientId, findServerInfo(packageName), header, serialNumber, updateType);
            if (response == null) {
                if (notify && callback != null) {
                    callback.onNotice(1, packageName);
                }
                return 1;
            }

            // decryptContent returns null when the response is shorter than 16 bytes or decryption
            // throws; both null and empty count as failure.
            token = decryptContent(KeyConverter.toKeyBytes(tokenKey), response);
            if (!TextUtils.isEmpty(token)) {
                break;
            }

            if (retryCount == 0) {
                serialNumber = new StringBuilder();
                retryCount++;
                continue;
            }

            if (notify && callback != null) {
                callback.onNotice(3, packageName);
            }
            return 3;
        }

        // The serial stored is the builder's content after the last fetch, which for a retried
        // request began empty. A save result of -1 maps to 3 and 0 maps to 1; any other value
        // counts as success.
        int saveResult = appManagerWrapper.updateServerToken(packageName, token, serialNumber.toString(), response);
        if (saveResult == -1) {
            if (notify && callback != null) {
                callback.onNotice(3, packageName);
            }
            return 3;
        }
        if (saveResult == 0) {
            if (notify && callback != null) {
                callback.onNotice(1, packageName);
            }
            return 1;
        }

        // The success time in preferences is written only on this path, after the token is saved.
        InfoSoundPreferences.setServerTokenLastUpdateSuccessTime(context, System.currentTimeMillis());

        if (notify && callback != null) {
            callback.onNotice(0, packageName);
        }
        return 0;
    }

    /**
     * Handles one decoded frame and returns false only when the frame is neither registered in
     * history nor accepted by any application as raw id or history. Otherwise it returns true,
     * whether or not anything was notified. notifyType picks the reporting rule: 1 reports content
     * info that newly arrived, 2 reports only first appearances, 3 always reports, and 4 reports
     * when the last-update time has changed.
     */
    boolean onDecodeCommon(int dataType, byte[] data, String packageName, int notifyType) {
        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("onDecodeCommon : ").append(packageName).append(" / ").append(notifyType);

        // The header is the first byte and, for data type 1, also the last two bytes, which are then left out of the body
        byte[] header = new byte[dataType == 1 ? 3 : 1];
        header[0] = data[0];

        int length = data.length;
        if (dataType == 1) {
            length = data.length - 2;
            for (int i = 0; i < 2; i++) {
                header[i + 1] = data[data.length - (2 - i)];
            }
        }

        byte[] body = new byte[length];
        for (int i = 0; i < length; i++) {
            body[i] = data[i];
        }

        // This ContentRequest is the class in the service package, not the data.ContentRequest
        // used for stored requests below; the two are separate types.
        com.dalratix.android.infosound.service.ContentRequest content = new com.dalratix.android.infosound.service.ContentRequest(body, null, null, true);
        content.setExtraKey(header);

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("onDecodeCommon : detected sound  : ").append(content.getCode()).append(" / ").append(content.getCode()).append(" / ")
                .append(Arrays.toString(content.getExtraKey()));

        // Scrambled frames are encrypted with the application's scramble type first, so the
        // history lookup that follows uses the encrypted name.
        if (appManagerWrapper.isScrambled(content)) {
            content.encrypt(appManagerWrapper.getScrambleType(content));
        }

        DataItem history = contentCache.getHistory(content.getEncryptedName(), content.getCode());

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("onDecodeCommon : Detected sound ContetData : ").append(history);

        boolean isRegistered = false;
        boolean hadContentInfo;
        boolean isRawIdEnabled;
        int updateType;
        boolean isHistoryEnabled;

        // A frame counts as registered only if its history item exists and is enabled. updateType
        // is 1 when no content info was stored yet and 2 when it was. The item's modified state is
        // updated on every detection.
        if (history != null && history.enabled) {
            ThreadLogUtil.formatWithThreadName(TAG);
            isRegistered = true;
            hadContentInfo = contentCache.isHistoryPresent(content.getEncryptedName(), content.getCode());
            ThreadLogUtil.formatWithThreadName(TAG);
            updateType = !hadContentInfo ? 1 : 2;
            contentCache.updateModified(content);
            isRawIdEnabled = false;
            isHistoryEnabled = true;
        } else {
            ThreadLogUtil.formatWithThreadName(TAG);
            hadContentInfo = false;
            updateType = 1;

            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
            new StringBuilder().append("isEnableRawID : ").append(content);
            // The raw-id check comes first; the history check runs only when raw id is off, so at
            // most one of the two flags is true on this path.
            isRawIdEnabled = ApplicationManagerWrapper.isEnableRawID(appManagerWrapper.getApplicationDataFilteredFrame(content.getData()), content);
            ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");

            if (isRawIdEnabled) {
                isHistoryEnabled = false;
            } else {
                ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
                new StringBuilder().append("isEnableHistory : ").append(content);
                isHistoryEnabled = ApplicationManagerWrapper.isEnableHistory(appManagerWrapper.getApplicationDataFilteredFrame(content.getData()), content);
                ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
            }

            // Neither feature is enabled for any matching application, so the frame is ignored: no
            // save, no active state, no notice.
            if (!isRawIdEnabled && !isHistoryEnabled) {
                ThreadLogUtil.formatWithThreadName(TAG);
                return false;
            }

            // A new data.ContentRequest is stored for the frame. completed holds the content's
            // encryption state and retryCount its cipher mode, and convertToContentInfo later
            // reads both.
            if (isHistoryEnabled) {
                ContentRequest request = new ContentRequest();
                request.contentKey = content.getEncryptedName();
                request.mediaType = content.getCode();
                request.payload = content.getData();
                request.completed = content.isEncrypted();
                request.retryCount = content.getCipherMode();

                List requests = new ArrayList();
                requests.add(request);
                saveContentData(requests, true, -1);
            }
        }

        // Checked again after the possible save. The notice rules compare this value with
        // hadContentInfo to spot content info that has just appeared.
        boolean hasContentInfo = contentCache.isHistoryPresent(content.getEncryptedName(), content.getCode());

        String contentKey = content.getEncryptedName();
        int contentType = content.getCode();
        DataItem item = contentCache.getHistory(contentKey, contentType);

        // Stays -1 when the key and type have no history item, as on the raw-id path, and that -1
        // is still passed to setActiveState and to the notices.
        int contentId = -1;
        if (item != null) {
            contentId = item.sequenceId;
        }

        listener.setActiveState(contentId);

        boolean notifyAdded = false;

        switch (notifyType) {
            case 1:
                // Only content info that appeared during this call is reported, fetched with
                // request type 2.
                if (!hadContentInfo && hasContentInfo && isHistoryEnabled) {
                    notifyContentInfoResult(fetchContentInfoResult(contentId, 2, packageName), false);
                }
                break;
            case 2:
                // Reports only if no content info existed before this frame. A registered frame
                // whose info already existed produces no notice at all.
                if (!hadContentInfo) {
                    if (isRegistered) {
                        if (hasContentInfo) {
                            notifyContentUpdated(contentId, updateType, content.getExtraKey());
                        }
                    } else if (isRawIdEnabled) {
                        notifyContentAddedWithPayload(content);
                    } else if (isHistoryEnabled) {
                        notifyAdded = true;
                    }
                }
                break;
            case 3:
                if (isRegistered) {
                    notifyContentUpdated(contentId, updateType, content.getExtraKey());
                } else if (isRawIdEnabled) {
                    notifyContentAddedWithPayload(content);
                } else if (isHistoryEnabled) {
                    notifyAdded = true;
                }
                break;
            case 4:
                // Request type 1 is compared with request type 2. A notice follows only if the
                // latest info has a detail, at least one of the info and its detail is not marked
                // cached, and either date is missing or the two dates differ.
                if (isHistoryEnabled) {
                    ContentInfo currentInfo = fetchContentInfoResult(contentId, 1, packageName).getContentInfo();
                    ContentInfo latestInfo = fetchContentInfoResult(contentId, 2, packageName).getContentInfo();
                    if (latestInfo != null) {
                        ContentInfoDetail latestDetail = latestInfo.getContentInfoDetail();
                        if (latestDetail != null && (!latestInfo.isCashedData() || !latestDetail.isCashedData())) {
                            boolean updated = currentInfo == null || currentInfo.getLastUpdate() == null || latestInfo.getLastUpdate() == null
                                    || !currentInfo.getLastUpdate().equals(latestInfo.getLastUpdate());
                            if (updated) {
                                if (!isRegistered) {
                                    notifyAdded = true;
                                } else {
                                    notifyContentUpdated(contentId, updateType, content.getExtraKey());
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        // One place sends the added notice for cases 2, 3 and 4, with packages from the looser
        // frame filter and the header bytes.
        if (notifyAdded) {
            ThreadLogUtil.formatWithThreadName(TAG);
            new StringBuilder().append("notifyContentAdded : ").append(contentId).append(" / ").append(content);

            List packageList = getAssignablePackageNames(content.getData());

            if (callback != null) {
                ThreadLogUtil.formatWithThreadName(TAG);
                new StringBuilder().append("notifyContentAdded : onContentAdded : ").append(joinListToString(packageList));
                callback.onListReceived(contentId, packageList, content.getExtraKey());
            }
        }

        ThreadLogUtil.formatWithThreadName(TAG);
        return true;
    }

    /**
     * Stores the requests under a package chosen from the first request only and returns true when
     * setContent returns 1. A null list returns false; a non-null list must hold at least one
     * element. A package already bound through the history description wins. Otherwise an
     * application is matched by payload, or, without a payload, by content key and cache key. When
     * neither applies, the package stays null.
     */
    boolean saveContentData(List requests, boolean update, int contentId) {
        String packageName = null;
        boolean saved = false;

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("saveContentData : ").append(joinListToString(requests));

        if (requests == null) {
            ThreadLogUtil.formatWithThreadName(TAG);
        } else {
            ContentRequest request = (ContentRequest) requests.get(0);
            ContentResolveData resolveData = request.resolveData;

            // The type string passed to both application filters is the resolve data's extraInfo,
            // null when there is no resolve data.
            String keyValue;
            if (resolveData != null) {
                keyValue = resolveData.extraInfo;
            } else {
                keyValue = null;
            }

            String contentKey = request.contentKey;
            int contentType = request.mediaType;

            ThreadLogUtil.formatWithThreadName(TAG);
            new StringBuilder().append("getBindedPackageName : ").append(contentKey).append(" / ").append(contentType);

            String bindedPackageName = getNonEmptyDescription(contentCache.getHistory(contentKey, contentType));

            ThreadLogUtil.formatWithThreadName(TAG);

            if (bindedPackageName == null) {
                if (request.payload != null) {
                    byte[] payload = request.payload;

                    ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
                    new StringBuilder().append("getPackageNameFilteredFrameAndType : ").append(Arrays.toString(payload)).append(" / ").append(keyValue);

                    // A null config leaves packageName null, and setContent then gets no package.
                    ContentAcceptConfig appData = appManagerWrapper.getApplicationDataFiltered(payload, keyValue);
                    if (appData != null) {
                        packageName = appData.name;
                    } else {
                        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
                    }
                    ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
                } else if (!TextUtils.isEmpty(request.contentKey) && resolveData != null && !TextUtils.isEmpty(resolveData.cacheKey)) {
                    String requestKey = request.contentKey;
                    String cacheKey = resolveData.cacheKey;

                    ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
                    new StringBuilder().append("getPackageNameFilteredFrameAndType : ").append(requestKey).append(" / ").append(cacheKey).append(" / ").append(keyValue);

                    ContentAcceptConfig appData = appManagerWrapper.getApplicationDataByFrameAndType(requestKey, cacheKey, keyValue);
                    if (appData != null) {
                        packageName = appData.name;
                    } else {
                        ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
                    }
                    ThreadLogUtil.formatWithThreadName("InfosoundServiceTaskManager.ApplicationManagerWrapper");
                } else {
                    packageName = bindedPackageName;
                }
            } else {
                packageName = bindedPackageName;
            }

            // update and contentId are passed through unchanged; the short overload and
            // onDecodeCommon use true and -1.
            saved = contentCache.setContent(requests, packageName, update, contentId) == 1;

            ThreadLogUtil.formatWithThreadName(TAG);
        }

        return saved;
    }

    boolean saveContentData(List requests) {
        return saveContentData(requests, true, -1);
    }

    ContentInfoResult fetchContentInfoResult(int contentId, int requestType, String packageName) {
        // A new fetcher is built for each call and given this manager, so the fetch uses the same
        // caches and conversion methods.
        return new ContentInfoFetcher(this, contentId, requestType, packageName).execute();
    }

    /* internalな命令発行用 end   ****************************************************************/

    /* 生成したインスタンスを格納するリスト操作 start ****************************************************************/

    /**
     * Forces recording to stop, cancels every registered task, clears the
     * task list and shuts down the command executor.
     */
    public final void cancelAllCommands() {
        // Recording is force-stopped first, through a normal synchronous command and before the
        // task list is locked.
        executeCommand(CommandType.TYPE_FORCE_STOP_RECORDING, null, new Object[0]);

        ThreadLogUtil.formatWithThreadName(TAG);

        synchronized (mCommandTasks) {

            ThreadLogUtil.formatWithThreadName(TAG);

            // Iterates a copy, so if cancelTask removes a task through unRegisterCommand on this
            // thread (monitors are reentrant), the loop is not disturbed. The list is cleared
            // afterward in any case.
            List copyList = new ArrayList(mCommandTasks);

            for (Iterator iterator = copyList.iterator(); iterator.hasNext();) {
                ServiceTask task = (ServiceTask) iterator.next();
                if (task != null) {
                    ThreadLogUtil.formatWithThreadName(TAG);
                    new StringBuilder().append("cancelAllCommand cancel : ").append(task);
                    task.cancelTask();
                }
            }

            mCommandTasks.clear();
        }

        ThreadLogUtil.formatWithThreadName(TAG);
        // Runs last, after every task has been asked to cancel. The executor interrupts running
        // work and rejects anything submitted after this.
        commandExecutor.shutdownNow();
    }

    /**
     * Method for registering a Task for a new command
     * 
     * @param serviceTask The task to add to the list
     */
    public final void registerCommand(ServiceTask serviceTask) {

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("registerCommand : ").append(serviceTask);

        synchronized (mCommandTasks) {

            ThreadLogUtil.formatWithThreadName(TAG);

            // ArrayList allows duplicates, so the same task registered twice appears twice and
            // needs two unregisters.
            mCommandTasks.add(serviceTask);

            // printTaskList reads the list without locking, so it is only called while this
            // monitor is held.
            if (AppInfoUtil.isDebuggable()) {
                printTaskList();
            }
        }

        ThreadLogUtil.formatWithThreadName(TAG);
    }

    /**
     * Method for removing a task for a command that ran
     * 
     * @param serviceTask The task to remove from the list
     */
    public final void unRegisterCommand(ServiceTask serviceTask) {

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("unRegisterCommand : ").append(serviceTask);

        synchronized (mCommandTasks) {
            ThreadLogUtil.formatWithThreadName(TAG);

            // Removes the first equal entry; a task not in the list is ignored.
            mCommandTasks.remove(serviceTask);

            if (AppInfoUtil.isDebuggable()) {
                printTaskList();
            }
        }

        ThreadLogUtil.formatWithThreadName(TAG);
    }

    // タスクリスト操作

    ////////////// デバッグ用

    private void printTaskList() {
        // Reads the size and the elements without locking, so callers must hold the task list's
        // monitor; both callers do.
        int size = mCommandTasks.size();

        ThreadLogUtil.formatWithThreadName(TAG);
        for (int i = 0; i < size; i++) {

            ThreadLogUtil.formatWithThreadName(TAG);
            new StringBuilder().append("printTaskList : TaskManager mTakList[").append(i).append("] = ").append(mCommandTasks.get(i));
        }
    }

    /* 生成したインスタンスを格納するリスト操作 end****************************************************************/

    /* callback用Listener Setメソッド start ****************************************************************/

    /**
     * Registers the callback that receives the notifications of this manager
     * 
     * @param newCallback Callback object
     */
    public final void registerCallback(ServiceCallback newCallback) {

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("registerCallback : ").append(newCallback);
        // Only one callback is kept, and a new registration replaces the previous one.
        callback = newCallback;
    }

    /**
     * Removes the callback if it is the registered one
     * 
     * @param target Callback object
     */
    public final void unRegisterCallback(ServiceCallback target) {

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("unRegisterCallback : ").append(target);

        // Compared by identity, so a different instance, even an equal one, leaves the current
        // callback in place.
        if (callback == target) {
            callback = null;
        }
    }

    /* callback用Listener Setメソッド end ****************************************************************/

    // デバッグ用

    static String joinListToString(List list) {
        // Joins the elements' string forms with commas and no spaces, for example [1, 2, 3] gives
        // "1,2,3". A null list or an empty one gives "", and null elements print as "null".
        String value = "";

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {

                if (i != 0) {
                    value += ",";
                }

                value += list.get(i);
            }
        }

        return value;
    }

    private static String joinArguments(Object[] arguments) {
        String value = "";

        // A null or empty array gives "" without building a list.
        if (arguments != null && arguments.length != 0) {
            value = joinListToString(Arrays.asList(arguments));
        }

        return value;
    }

    static boolean isStringContains(String value, List list) {
        boolean contains = false;

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("isStringContains : ").append(value).append(" / ").append(list);

        // Needs exact equality. A null value or list gives false. Every element must be a non-null
        // String, or the cast or the equals call throws.
        if (value != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (((String) list.get(i)).equals(value)) {
                    contains = true;
                    break;
                }
            }
        }

        ThreadLogUtil.formatWithThreadName(TAG);
        return contains;
    }

    /**
     * Returns the key registered for the given application
     * 
     * @param packageName 
     * @return key of the application, or null if none is registered
     */
    public final Key getKeyForApplication(String packageName) {

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("getKeyForSpecificApplication : ").append(packageName).append(" : ").append(this);

        Key result = null;
        // The stored key bytes are turned into an AES key; a package with no stored key gives
        // null.
        byte[] encryptionKey = appManagerWrapper.getApplicationEncryptionKey(packageName);

        if (encryptionKey != null) {
            result = CryptUtil.toAesKey(encryptionKey);
        }

        return result;
    }

    /**
     * Returns whether the application is registered
     * 
     * @param packageName
     * @return true if the application is registered
     */
    public final boolean isPackageBound(String packageName) {
        ThreadLogUtil.formatWithThreadName(TAG);

        boolean isRegistered = appManagerWrapper.isRegistered(packageName);

        ThreadLogUtil.formatWithThreadName(TAG);
        return isRegistered;
    }

    private static int[] toIntArray(List list) {
        // Both null and empty give null rather than an empty array, so callers must handle null.
        if (list == null || list.size() == 0)
            return null;

        int length = list.size();
        int[] array = new int[length];

        for (int index = 0; index < length; index++)
            array[index] = (Integer) list.get(index);

        return array;
    }

    /**
     * Decrypts the specified payload using the specified
     * key then converts the decrypted data to a String.
     *
     * @param key Key data
     * @param payload Data in binary format
     * @return Decrypted data as a String, or null if the payload is too
     *         short or decryption fails
     */
    private static String decryptContent(byte[] key, byte[] payload) {
        String result = null;

        // The first 16 bytes of the payload are the IV, the rest is the encrypted data
        if (16 <= payload.length) {
            // For a 48-byte payload the IV is bytes 0 to 15 and bytes 16 to 47 become the 32-byte
            // ciphertext. A 16-byte payload gives an empty ciphertext, which is still passed on.
            byte iv[] = new byte[16];
            byte[] encryptedBytes = new byte[payload.length - 16];

            System.arraycopy(payload, 0, iv, 0, 16);
            System.arraycopy(payload, 16, encryptedBytes, 0, encryptedBytes.length);

            try {
                // Only these two exception types are caught and turned into a null result; any
                // other exception from the decryption propagates to the caller.
                result = CryptUtil.decryptWithKeyBytes(encryptedBytes, key, iv, "UTF-8");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Decodes an activation seed with the activation key the app context holds. The app context
     * holds no activation key (only the keys of the device-id cache files), so no seed decodes
     * and the result is null.
     */
    static String decodeSeed(AppContext appContext, byte[] seed) {
        return null;
    }

    ServerConfig findServerInfo(String packageName) {
        // The server candidates come from the package's registration, and the choice among them is
        // left to the server list manager.
        List serverList = appManagerWrapper.getSolutionServerList(packageName);
        return serverListManager.selectServerData(serverList);
    }

    static ErrorParcel convertToErrorParcel(ConnectionStatus connectResult) {
        ErrorParcel parcel = null;

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("convertToErrorParcel : ").append(connectResult);

        // A null status gives null, and so does any error type other than content or
        // communication. connectResult.content must not be null when connectResult is set.
        if (connectResult != null) {
            ServiceStatus status = connectResult.content;

            ThreadLogUtil.formatWithThreadName(TAG);
            new StringBuilder().append("convertToErrorParcel fData.errorType : ").append(status.errorType);

            // Content errors and JSON failures in communication both map to error code 6; every
            // other communication failure carries the server's status code in a
            // ServerConnectError.
            switch (status.errorType) {
                case ERROR_TYPE_CONTENT:
                    parcel = new ErrorParcel(6);
                    break;
                case ERROR_TYPE_COMMUNICATE:
                    switch (status.connectionStatusCode) {
                        case ERROR_CODE_CONNECTION_FAILURE_JSON:
                            parcel = new ErrorParcel(6);
                            break;
                        default:
                            parcel = new ServerConnectError(status.statusCode);
                            break;
                    }
                    break;
                default:
                    break;
            }

            ThreadLogUtil.formatWithThreadName(TAG);
            new StringBuilder().append("convertToErrorParcel ret : ").append(parcel);
        }

        return parcel;
    }

    /**
     * Builds one ContentInfo from the first request; a null or empty list gives null. The detail
     * is built from the whole list, so nested stamp and relation content is included.
     */
    private ContentInfo convertToContentInfo(int id, List requests) {
        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("convertToContentInfo : ").append(id).append(" / ").append(joinListToString(requests));

        ContentInfo ret = null;
        if (requests == null || requests.isEmpty()) {
            ThreadLogUtil.formatWithThreadName(TAG);
            return ret;
        }
        ContentInfoDetail detail = createContentInfoDetail(id, requests);
        ContentRequest request = (ContentRequest) requests.get(0);

        String address = null;
        boolean recordHistory = false;
        String extraKey = null;
        String name = null;
        int extraInfo = 0;
        int packageTimeout = 0;
        int priority = 0;
        String url = null;
        Date expiration = null;
        String data = null;
        int startQuery = 0;
        int stopQuery = 0;

        ContentResolveData resolveData = request.resolveData;
        if (resolveData != null) {
            address = resolveData.description;
            recordHistory = resolveData.recordHistory;
            extraKey = resolveData.sourceName;
            name = resolveData.resourceKey;
            extraInfo = resolveData.pageIndex;
            packageTimeout = resolveData.retryCount;
            priority = resolveData.priority;
            url = resolveData.iconUrl;
            expiration = resolveData.serverDate;
            data = resolveData.cacheKey;

            // startQuery is 1 with forceRefresh and 2 without it, but only when a content type is
            // present. stopQuery is set only when the detail has a non-empty type as well, to 1
            // for an https content type and 2 otherwise. Without a content type both stay 0.
            String targetContentType = resolveData.contentType;
            if (!TextUtils.isEmpty(targetContentType)) {
                startQuery = request.forceRefresh ? 1 : 2;

                if (detail != null && !TextUtils.isEmpty(detail.getType())) {
                    stopQuery = ServerConfig.isHttps(targetContentType) ? 1 : 2;
                }
            }
        }

        // Trace: a payload marked completed keeps retryCount as the result, a payload not
        // completed gives 0, and no payload gives 3. stopResult is true only when the result is 2.
        int contentResult = request.retryCount;
        byte[] contentData = request.payload;

        if (contentData != null) {
            if (!request.completed) {
                contentResult = 0;
            }
        } else {
            contentResult = 3;
        }

        boolean stopResult = (contentResult == 2);

        ret = new ContentInfo(id, address, request.timestamp, recordHistory, extraKey, name, extraInfo, packageTimeout, priority, url, expiration, data, stopResult, startQuery,
                stopQuery, contentResult, detail);

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("convertToContentInfo ret : ").append(ret);
        return ret;
    }

    ContentInfoResult convertToContentInfoResult(int id, String extraInfo, String extraKey, String value, List requests) {
        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("convertToContentInfoResult : ").append(id).append(" / ").append(value).append(" / ").append(joinListToString(requests));

        ContentInfoResult ret = null;
        // A null or empty list gives null; otherwise a null ContentInfo from the conversion also
        // gives null.
        if (requests == null || requests.isEmpty()) {
            ThreadLogUtil.formatWithThreadName(TAG);
            return ret;
        }
        ContentInfo contentInfo = convertToContentInfo(id, requests);
        if (contentInfo != null) {
            ret = new ContentInfoResult(id, extraInfo, extraKey);
            ret.setContentInfo(contentInfo);
            ret.setRequestedPackageName(value);

            // With no detail, a source other than the default becomes a ServerConnectError
            // carrying that source value.
            if (contentInfo.getContentInfoDetail() == null) {
                ContentRequest request = (ContentRequest) requests.get(0);
                if (request.source != ContentRequest.defaultSource) {
                    ret.setError(new ServerConnectError(request.source));
                }
            } else {
                // Mounter and stamp elements are not returned on their own: the result gets error
                // 6 and its ContentInfo is cleared, keeping only the id, codes and requesting
                // package.
                if ("MounterElement".equals(contentInfo.getContentInfoDetail().getType()) || "StampElement".equals(contentInfo.getContentInfoDetail().getType())) {
                    ret.setError(new ErrorParcel(6));
                    ret.setContentInfo(null);
                }
            }
        }
        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("convertToContentInfoResult ret : ").append(ret);
        return ret;
    }

    ContentInfoResult convertToContentInfoResult(int id, String value, List requests) {
        return convertToContentInfoResult(id, null, null, value, requests);
    }

    /**
     * Picks the detail class from the head request's extraInfo and casts the stored content data
     * to the class that type needs, so a mismatch throws ClassCastException. requests must not be
     * null. Missing resolve data, missing content data or an unknown type give null.
     */
    private ContentInfoDetail createContentInfoDetail(int id, List requests) {
        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("createContentInfoDetail  : ").append(id).append(" / ").append(joinListToString(requests));

        ContentInfoDetail ret = null;
        if (requests.isEmpty()) {
            ThreadLogUtil.formatWithThreadName(TAG);
            ThreadLogUtil.formatWithThreadName(TAG);
            return ret;
        }
        ContentRequest request = (ContentRequest) requests.get(0);

        ContentResolveData resolveData = request.resolveData;
        if (resolveData == null) {
            ThreadLogUtil.formatWithThreadName(TAG);
            ThreadLogUtil.formatWithThreadName(TAG);
            return ret;
        }
        ContentDataBase contentData = resolveData.contentData;
        if (contentData == null) {
            ThreadLogUtil.formatWithThreadName(TAG);
            ThreadLogUtil.formatWithThreadName(TAG);
            return ret;
        }

        String keyValue = resolveData.extraInfo;
        // The resolve data's autoRefresh flag is passed as the first constructor argument of each
        // detail.
        boolean locked = resolveData.autoRefresh;

        if ("GiftMessage".equals(keyValue)) {
            GiftData data = (GiftData) resolveData.contentData;
            ret = new ContentInfoDetailGiftMessage(locked, data.url, data.size, data.expire, data.giftImageExportable, data.giftDescriptionUrl, data.giftValidityTime, data.fadeInEffect,
                    data.customProperty);
        } else if ("URLMessage".equals(keyValue)) {
            ExtensionInfo data = (ExtensionInfo) resolveData.contentData;
            if ("BroadcastersExtension".equals(data.extensionType)) {
                // The same content object is cast again, so for this extension type it must be an
                // AssociationData as well as an ExtensionInfo.
                AssociationData data2 = (AssociationData) resolveData.contentData;
                ret = new ContentBroadcastersExtension(locked, data2.extensionUrl, data2.urlExportable, data2.extensionType, data2.associationId, data2.stationChannelId, data2.reserved,
                        data2.enableHistory, data2.customProperty);
            } else {
                ret = new ContentInfoDetailURLMessage(locked, data.extensionUrl, data.urlExportable, data.extensionType, data.customProperty);
            }
        } else if ("StampMessage".equals(keyValue)) {
            // A stamp message needs the head request plus two element requests at indexes 1 and 2,
            // one mounter and one stamp in either order. If both are the same kind, the result is
            // null. Each element is converted on its own, with its own sequence id used as the
            // content id.
            if (requests.size() < 3) {
                ThreadLogUtil.formatWithThreadName(TAG);
                ThreadLogUtil.formatWithThreadName(TAG);
                return null;
            }
            ContentRequest mounterRequest = (ContentRequest) requests.get(1);
            ContentRequest stampRequest = (ContentRequest) requests.get(2);

            ContentResolveData targetResolveData = mounterRequest.resolveData;
            ContentResolveData subResolveData = stampRequest.resolveData;

            ContentRequest mounter = null;
            ContentRequest stamp = null;

            if ("MounterElement".equals(targetResolveData.extraInfo)) {
                mounter = mounterRequest;
            } else if ("StampElement".equals(targetResolveData.extraInfo)) {
                stamp = mounterRequest;
            }

            if ("MounterElement".equals(subResolveData.extraInfo)) {
                mounter = stampRequest;
            } else if ("StampElement".equals(subResolveData.extraInfo)) {
                stamp = stampRequest;
            }

            if (mounter == null || stamp == null) {
                ThreadLogUtil.formatWithThreadName(TAG);
                ThreadLogUtil.formatWithThreadName(TAG);
                return null;
            }
            List stampRequests = new ArrayList();
            stampRequests.add(stamp);
            ContentInfo stampContent = convertToContentInfo(stamp.sequenceId, stampRequests);

            List mounterRequests = new ArrayList();
            mounterRequests.add(mounter);
            ContentInfo mounterContent = convertToContentInfo(mounter.sequenceId, mounterRequests);

            // The custom property comes from the head request's content data, not from either
            // element.
            StampInfo stampInfo = (StampInfo) contentData;
            ret = new ContentInfoDetailStampMessage(locked, mounterContent, stampContent, stampInfo.customProperty);

        } else if ("StampBookMessage".equals(keyValue)) {
            // Needs at least size plus 2 requests: the head, one mounter and size stamps. Trace
            // with 3 stamp ids: at least 5 requests are needed, and indexes 1 to 4 are read. A
            // second mounter replaces the first and leaves only 2 stamps, so the result is null.
            StampInfo stampInfo = (StampInfo) contentData;
            int size = stampInfo.stampIdList.size();
            if (requests.size() < size + 2) {
                ThreadLogUtil.formatWithThreadName(TAG);
                ThreadLogUtil.formatWithThreadName(TAG);
                return null;
            }
            ContentInfo mounterContent = null;
            List stampContentList = new ArrayList(size);

            for (int i = 1; i < size + 2; i++) {
                ContentRequest temp = (ContentRequest) requests.get(i);

                // mounter
                if ("MounterElement".equals(temp.resolveData.extraInfo)) {
                    List mounterRequests = new ArrayList();
                    mounterRequests.add(temp);
                    mounterContent = convertToContentInfo(temp.sequenceId, mounterRequests);
                }
                // stamp
                else {
                    // Any element that is neither mounter nor stamp ends the scan early, which
                    // leaves too few stamps and a null result.
                    if (!"StampElement".equals(temp.resolveData.extraInfo)) {
                        break;
                    }
                    List stampRequests = new ArrayList();
                    stampRequests.add(temp);
                    stampContentList.add(convertToContentInfo(temp.sequenceId, stampRequests));
                }
            }

            if (mounterContent == null || stampContentList.size() != size) {
                ThreadLogUtil.formatWithThreadName(TAG);
                ThreadLogUtil.formatWithThreadName(TAG);
                return null;
            }
            ret = new ContentInfoDetailStampBookMessage(locked, mounterContent, stampContentList, stampInfo.customProperty);

        } else if ("MounterElement".equals(keyValue)) {
            MounterStampData data = (MounterStampData) resolveData.contentData;
            // Mounter and stamp elements read autoRefresh directly, the same flag the other
            // branches pass as locked.
            ret = new ContentInfoDetailMounterElement(resolveData.autoRefresh, data.descriptionUrl, data.completionUrl, data.mounterBgImageUrl, data.mounterImageSize,
                    data.completionStamps, data.mounterImageExportable, data.completionImageUrl, data.completionImageSize, data.completionImageX, data.completionImageY,
                    data.mounterPageWidth, data.mounterPageHeight, data.retrieveRate, data.placementList, data.customProperty);
        } else if ("StampElement".equals(keyValue)) {
            StampData data = (StampData) resolveData.contentData;
            ret = new ContentInfoDetailStampElement(resolveData.autoRefresh, data.stampImageUrl, data.stampImageSize, data.stampImageWidth, data.stampImageHeight, data.stampImageX,
                    data.stampImageY, data.expire, data.touchRectX, data.touchRectY, data.touchRectWidth, data.touchRectHeight, data.touchPlayContentType, data.touchPlayContentUrl,
                    data.fadeInEffect, data.touchPlayPostQuerySeqId, data.placementIndex, data.customProperty);
        } else if ("PrefetchMessage".equals(keyValue)) {
            ReferenceRequest data = (ReferenceRequest) resolveData.contentData;
            ret = new ContentInfoDetailPrefetchMessage(locked, data.referenceSeqId, data.customProperty);
        } else if ("CacheImportMessage".equals(keyValue)) {
            CacheEntryData data = (CacheEntryData) resolveData.contentData;
            ret = new ContentInfoDetailCacheImportMessage(locked, data.source, data.customProperty);
        } else if ("PreviewMessage".equals(keyValue)) {
            ImageInfo data = (ImageInfo) resolveData.contentData;
            ret = new ContentInfoDetailPreviewMessage(locked, data.imageUrl, data.imageSize, data.contentType, data.imageExportable, data.descriptionUrl, data.customProperty);
        } else if ("RelationMessage".equals(keyValue)) {
            // All requests after the head are converted together as one related content, with the
            // content id taken from the sequence id of request 1.
            if (requests.size() < 2) {
                ThreadLogUtil.formatWithThreadName(TAG);
                ThreadLogUtil.formatWithThreadName(TAG);
                return null;
            }
            // Requests after index 1 are joined into the same nested conversion, and that
            // conversion again uses only the first of them for its ContentInfo fields.
            ReferenceItem data = (ReferenceItem) resolveData.contentData;
            ContentRequest joinRequest = (ContentRequest) requests.get(1);
            List joinList = new ArrayList();
            for (int i = 1; i < requests.size(); i++) {
                joinList.add((ContentRequest) requests.get(i));
            }
            ContentInfo joinContent = convertToContentInfo(joinRequest.sequenceId, joinList);
            ret = new ContentInfoDetailRelationMessage(locked, joinContent, data.customProperty);
        }

        ThreadLogUtil.formatWithThreadName(TAG);
        new StringBuilder().append("createContentInfoDetail ret : ").append(ret);
        return ret;
    }

    /**
     * Each of these factories returns a result with an id, unique id, code and requesting package,
     * an error and no ContentInfo; this one uses error code 8.
     */
    public static ContentInfoResult createErrorResultType8(int id, String uniqueId, String code, String packageName) {
        ContentInfoResult result = new ContentInfoResult(id, uniqueId, code);
        result.setRequestedPackageName(packageName);
        result.setError(new ErrorParcel(8));
        return result;
    }

    /**
     * Same as above with error code 1.
     */
    public static ContentInfoResult createErrorResult(int id, String uniqueId, String code, String packageName) {
        ContentInfoResult result = new ContentInfoResult(id, uniqueId, code);
        result.setRequestedPackageName(packageName);
        result.setError(new ErrorParcel(1));
        return result;
    }

    /**
     * Same as above with the caller's error code.
     */
    public static ContentInfoResult createErrorResultWithCode(int id, String uniqueId, String code, String packageName, int errorCode) {
        ContentInfoResult result = new ContentInfoResult(id, uniqueId, code);
        result.setRequestedPackageName(packageName);
        result.setError(new ErrorParcel(errorCode));
        return result;
    }

    /**
     * Copies only the id, unique id, code and requesting package from the source. Its ContentInfo
     * and any earlier error are not carried over, and error code 7 is set.
     */
    public static ContentInfoResult createErrorResultFrom(ContentInfoResult source) {
        ContentInfoResult result = new ContentInfoResult(source.getId(), source.getUniqueId(), source.getCode());
        result.setRequestedPackageName(source.getRequestedPackageName());
        result.setError(new ErrorParcel(7));
        return result;
    }

    /**
     * An empty description is treated like a missing one, so callers see null in both cases.
     */
    private static String getNonEmptyDescription(DataItem item) {
        String ret = null;
        if (item != null) {
            if (item.description != null && item.description.length() != 0) {
                ret = item.description;
            }
        }
        return ret;
    }

    /**
     * Null input gives null. Requests that are null or have no resolve data are skipped, so the
     * summaries can be fewer than the requests and their indexes need not match.
     */
    static List toContentSummaries(List contents) {
        if (contents != null) {
            List list = new ArrayList();

            int size = contents.size();
            for (int i = 0; i < size; i++) {
                ContentRequest rc = (ContentRequest) contents.get(i);
                if (rc != null) {
                    ContentResolveData resolveData = rc.resolveData;
                    if (resolveData != null) {
                        SettingsHolder content = new SettingsHolder();
                        content.name = rc.contentKey;
                        content.enabled = resolveData.recordHistory;
                        content.locked = resolveData.autoRefresh;
                        list.add(content);
                    }
                }
            }
            return list;
        } else
            return null;
    }

    /**
     * Copies the enabled and locked flags back onto each request whose non-empty key equals a
     * summary's name. Every summary is checked for every request, so if two summaries share a
     * name, the later one wins. Null on either side does nothing.
     */
    static void applyContentSummaries(List contents, List list) {
        if (contents == null || list == null) {
            return;
        }
        int size1 = contents.size();
        int size2 = list.size();

        for (int i = 0; i < size1; i++) {
            ContentRequest rc = (ContentRequest) contents.get(i);
            if (rc != null) {
                ContentResolveData resolveData = rc.resolveData;
                if (resolveData != null) {
                    for (int j = 0; j < size2; j++) {
                        SettingsHolder content = (SettingsHolder) list.get(j);
                        if (content != null && rc.contentKey != null && rc.contentKey.length() != 0) {
                            if (rc.contentKey.equals(content.name)) {
                                resolveData.recordHistory = content.enabled;
                                resolveData.autoRefresh = content.locked;
                            }
                        }
                    }
                }
            }
        }
    }

}
