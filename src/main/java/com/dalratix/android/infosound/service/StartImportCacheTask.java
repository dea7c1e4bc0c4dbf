/*
 * Imports cached content records for an app's devices into the task manager, fetching the cache
 * from the server when the stored copy is not usable. runCommand only schedules execute on the
 * asynchronous path. execute takes the first content request of its command id, checks that it
 * carries a cache import message, and decides whether its CacheEntryData is still valid, otherwise
 * running a ContentInfoFetcher on this thread. importCache then parses the cache per device, fills
 * the session cache and saves each content request. Every path ends by reporting a status through
 * callback.onActivated when a callback is set, and by removing the task from its manager.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;
import android.text.TextUtils;

import com.dalratix.dsp.table.FilterTables;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.api.error.ErrorParcel;
import com.dalratix.android.infosound.service.api.error.ServerConnectError;
import com.dalratix.android.infosound.service.content.ContentResult;
import com.dalratix.android.infosound.service.data.CacheEntryData;
import com.dalratix.android.infosound.service.data.ContentRequest;
import com.dalratix.android.infosound.service.utility.JsonUtil;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StartImportCacheTask extends ServiceTask {

	//---------------------------------------------------------------------------------------------
	//  Fields
	//---------------------------------------------------------------------------------------------
	final InfosoundServiceTaskManager taskManager;

    private final String logTag = InfosoundServiceTaskManager.class.getSimpleName() + "." + this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode());

	private       boolean           cancelled                   = false;
    /**
     * Set only while execute waits on a server fetch, so cancelTask can cancel that fetch; null at
     * any other time.
     */
    private       ContentInfoFetcher activeRequest = null;

	/**
	 * Selects this task's content list in the task manager and is compared by matchesArgs.
	 */
	private int commandId;

	//---------------------------------------------------------------------------------------------
	//  Constructors
	//---------------------------------------------------------------------------------------------
	public StartImportCacheTask(final InfosoundServiceTaskManager taskManager, final Context context,
                                final CommandRequest request, final int commandId) {
		super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_START_IMPORT_CACHE, context, request);
		this.taskManager = taskManager;
		this.commandId   = commandId;
	}

	/**
	 * Builds one ContentRequest for each accepted ContentInfo entry of every id in idList that has
	 * an entry in the cacheEntry JSON, adding each to the session cache as it goes. Returns the
	 * list when every save succeeded, otherwise null; an empty idList or a cache with no matching
	 * ids gives an empty list. For example, ids A and B with only A present, and one of A's two
	 * entries parsing with a content id, give a one-element list.
	 */
	private List importCache(String cacheEntry, List idList, String appId) {

        List result = null;
        new StringBuilder().append("importCache: cacheEntry=").append(cacheEntry).append(", list=").append(idList).append(", packageName=").append(appId);

        ArrayList resolveList = new ArrayList();

        Iterator iterator = idList.iterator();

        // The outer loop runs once and leaves through the break below.
        while (true) {
            while (iterator.hasNext()) {
                String deviceId = (String) iterator.next();

                // Ids with no entry in the cache JSON are skipped without error.
                String deviceEntry = JsonUtil.getString(cacheEntry, deviceId, null);

                if (deviceEntry != null) {
                    int mediaType = FilterTables.getMediaType(deviceId);
                    String serviceInfo = JsonUtil.getString(deviceEntry, "ServiceInfo", null);

                    boolean updateRecorIndex = false;
                    Iterator contentIterator = JsonUtil.getStringArray(deviceEntry, "ContentInfo").iterator();

                    while (contentIterator.hasNext()) {
                            String resultValue = (String) contentIterator.next();
                        ContentResult resolver = new ContentResult();
                        // The device's ServiceInfo is parsed first in mode 1 so the entry parsed
                        // in mode 2 resolves against it; only the mode 2 result decides
                        // acceptance.
                        resolver.parseSolutionData(1, serviceInfo);
                        // An entry counts only if it parses and yields a non-empty content id;
                        // others are dropped silently.
                        if (resolver.parseSolutionData(2, resultValue) && !TextUtils.isEmpty(resolver.resolveData.contentId)) {
                            if (resolver.resolveData.contentData != null) {
                                resolver.resolveData.contentData.requestType = mediaType;
                            }

                            ContentRequest contentRequest = new ContentRequest();
                            contentRequest.contentKey = resolver.resolveData.contentId;
                            contentRequest.mediaType = mediaType;
                            contentRequest.resolveData = resolver.resolveData;
                            resolveList.add(contentRequest);

                            this.taskManager.sessionState.addToCache(contentRequest.contentKey, contentRequest.mediaType, resultValue);
                            updateRecorIndex = true;
                        }
                    }

                    // The device record is cached only when at least one of its entries was
                    // accepted.
                    if (updateRecorIndex) {
                        this.taskManager.sessionState.addToCache(deviceId, serviceInfo);
                    }
                }
            }

            boolean success = true; // Assume success
            for(iterator = resolveList.iterator(); iterator.hasNext(); ) {
                final ContentRequest request = (ContentRequest)iterator.next();
                // Each request is saved on its own, so one failed save does not stop the rest, but
                // any failure makes the method return null while the session cache entries and the
                // other saves remain.
                List<ContentRequest> requests = new ArrayList<>();
                requests.add(request);
                if( !this.taskManager.saveContentData(requests) ) {
                    success = false;
                }
            }
            if( success ) {
                result = resolveList;
            }

            break;
        }
        return result;
    }

	//---------------------------------------------------------------------
	//  Implementation of ServiceTask
	//---------------------------------------------------------------------
	@Override
	public Object runCommand() {

        // Schedule the execute method to be called asynchronously
        this.submitAsync();

        return null;
	}

    /**
     * Matches when args[0] equals this task's command name and args[1] equals its command id. Null
     * or fewer than two arguments give false, and an argument of the wrong type is rethrown as
     * IllegalArgumentException.
     */
    @Override
    public boolean matchesArgs(final Object... args) {

        boolean result = false;

        if( args != null && args.length >= 2 ) {

            final String appId;
            final int commandId;

            try {

                appId = (String)args[0];
                commandId = (Integer)args[1];

            } catch ( final ClassCastException e ) {

                throw new IllegalArgumentException(e);
            }

            result = this.commandId == commandId && appId != null && appId.equals(getCommandName());
        }

        return result;
    }

    @Override
	protected Object execute() {
        ContentRequest request;
        CacheEntryData cacheData;
        boolean cacheValid;
        String cacheEntry;
        List connectedDevices;
        List importRequests;

        ThreadLogUtil.formatWithThreadName( this.logTag);


        new StringBuilder().append("onCall : ").append(commandId);

        final List requests = this.taskManager.getContentList(commandId);

        if (requests == null || requests.isEmpty()) {

            if( this.taskManager.callback != null ) {
                this.taskManager.callback.onActivated(this.commandId, 1, 0, this.getCommandName());
            }
            this.removeFromManager();
            return null;
        }

        request = (ContentRequest) requests.get(0);

        // A request that is not a cache import message reports status 1, the same as an empty
        // list.
        if (request.resolveData == null || !"CacheImportMessage".equals(request.resolveData.extraInfo) ) {


            if( this.taskManager.callback != null) {
                this.taskManager.callback.onActivated(this.commandId, 1, 0, this.getCommandName());
            }
            this.removeFromManager();
            return null;
        }

        // For this message type, contentData must be a CacheEntryData.
        cacheData = (CacheEntryData) request.resolveData.contentData;

        // Source 0 is always valid, sources 1 and 2 need an unexpired entry, and any other source
        // forces a server fetch.
        switch (cacheData.source) {

            case 0:
                cacheValid = true;
                break;
            case 1:
            // expireTime is in seconds and is scaled to milliseconds in long arithmetic before the
            // comparison; for example 100 becomes 100000, valid while the clock reads at most
            // that.
            case 2:
                // check if the cache is still valid
                cacheValid = (request.resolveData.expireTime * 1000L >= System.currentTimeMillis() && cacheData.cacheEntry != null);
                break;

            default:
                cacheValid = false;
                break;
            }

        // Next, see if the request has been cancelled by now.

        if (this.cancelled && this.taskManager.callback != null) {

            // Report the cancellation to the caller.

            this.taskManager.callback.onActivated(this.commandId, 8, 0, this.getCommandName());

        } else {

            // Reached when the task is not cancelled, or when it is cancelled but no callback is
            // set.
            if (!cacheValid) {

                // The cached data is missing or expired, so get it from the server.

                ThreadLogUtil.formatWithThreadName( this.logTag);
                // The fetch blocks this thread until it returns; the field is cleared right after
                // so cancelTask no longer finds it.
                this.activeRequest = new ContentInfoFetcher(taskManager, this.commandId,
                        2, this.getCommandName());

                final ContentInfoResult contentInfoResult = this.activeRequest.execute();
                this.activeRequest = null;

                if( contentInfoResult.getError() != null ) {

                    final ErrorParcel errorParcel = contentInfoResult.getError();



                    // Error type 5 is a ServerConnectError whose own error code is passed on; any
                    // other error reports its type with code 0.
                    if( errorParcel.getType() == 5) {

                        final ServerConnectError error = (ServerConnectError) errorParcel;
                        final int errorCode = error.getErrorCode();

                        if( this.taskManager.callback != null ) {
                            this.taskManager.callback.onActivated(this.commandId, 5, errorCode, getCommandName());
                        }
                    } else {

                        if( this.taskManager.callback != null ) {
                            this.taskManager.callback.onActivated(this.commandId, errorParcel.getType(), 0, this.getCommandName());
                        }
                    }

                    this.removeFromManager();

                    return null;
                }
                // The cache data is read back from the command's content list after the fetch, not
                // from the request object taken earlier.
                List tempRequests = this.taskManager.getContentList(this.commandId);

                cacheData = (CacheEntryData) ((ContentRequest) tempRequests.get(0)).resolveData.contentData;
            }

            // Now import the cached data that we obtained from the cache or from the server.

            connectedDevices = this.taskManager.appManagerWrapper.getAcceptRangeAssignCodes(this.getCommandName());
            cacheEntry = cacheData.cacheEntry;
            importRequests = this.importCache(cacheEntry, connectedDevices, this.getCommandName());

            // Status 6 covers both a failed save, which returns null, and a cache that produced no
            // requests.
            if (importRequests == null || importRequests.isEmpty()) {

                if( this.taskManager.callback != null ) {
                    this.taskManager.callback.onActivated(this.commandId, 6, 0, this.getCommandName());
                }

            } else {

                if( this.taskManager.callback != null ) {
                    this.taskManager.callback.onActivated(this.commandId, 0, 0, this.getCommandName());
                }
           }
        }

        this.removeFromManager();

        return null;
	}

    @Override
    public boolean cancelTask() {

        ThreadLogUtil.formatWithThreadName( this.logTag);

        // execute reads this flag only before a fetch starts; a fetch already running is stopped
        // through activeRequest instead.
        this.cancelled = true;

        if( this.activeRequest != null ) {

            ThreadLogUtil.formatWithThreadName( this.logTag);
            this.activeRequest.cancel();
        } else {

            ThreadLogUtil.formatWithThreadName( this.logTag);
        }

        return super.cancelTask();
    }

    @Override
    public boolean isTaskCancelled() {

        return this.cancelled;
    }
}
