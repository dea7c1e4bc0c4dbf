/*
 * Coordinates content lookups: each request is first looked up in a ContentCache, and on a miss a
 * Communicator is started on a new thread, with the outcome reported through the
 * ConductorListener. requestById resolves an id solution from the cache or through a Communicator,
 * then requestContent fetches the content for it. requestContentData fetches content directly from
 * a parameter string. handleContentResponse parses a received response, caches it and delivers it.
 * cacheEntry is shared scratch state reused by all these paths and reset to null after each
 * success or failure report, and resultFlag is cleared whenever a new Communicator starts.
 */
package com.dalratix.android.infosound.service.content.conductor;

import android.text.TextUtils;

import com.dalratix.android.infosound.service.ContentRequest;
import com.dalratix.android.infosound.service.connection.Communicator;
import com.dalratix.android.infosound.service.connection.Communicator.CommunicatorStatusCode;
import com.dalratix.android.infosound.service.connection.CommunicatorListener;
import com.dalratix.android.infosound.service.content.ContentCache;
import com.dalratix.android.infosound.service.content.ContentResult;
import com.dalratix.android.infosound.service.data.ContentResolveData;
import com.dalratix.android.infosound.service.data.ContentResolveData.CachePolicyType;
import com.dalratix.android.infosound.service.status.ConnectionStatus;
import com.dalratix.android.infosound.service.utility.SharedDefineUtil.ConectStatusType;

import java.util.Date;

/** 
 * APIアクセスのマネージャークラス.
 */
public final class ContentConductor {
    /** キャッシュ管理者. */
    ContentCache           cache;

    /** 結果通知リスナー. */
    ConductorListener      resultListener;

    /** APIアクセス管理者. */
    private volatile Communicator communicator;

    /**
     * Set at the start of requestById, and by requestContentData only after its checks pass, then
     * handed to every Communicator this class starts.
     */
    private String                requestId;

    /** 通信結果フラグ. */
    boolean                resultFlag = false;

    /** APIアクセス結果リスナー. */
    private final CommunicatorListener communicatorListener = new ConductorResponseHandler(this);

    /** APIデータ解析者. */
    ContentResult              cacheEntry;

    /** Conductorリクエストパラメータ. */
    ContentRequest          request;

    /**
     * Passed unchanged to each Communicator created here; this class does not read it otherwise.
     */
    private final double maxRetryCount;

    /**
     * Fixed at construction. When true, the request paths validate and send the tag, with
     * Communicator first arguments 3 and 4. When false they use the encrypted name or name, with
     * first arguments 1 and 2.
     */
    private boolean useUniqueId = false;

    /**
     * Passed to every Communicator; in startRequest it fills the encryptId parameter.
     */
    private String clientKey;

    /**
     * Status codes of content request failures.
     */
    public enum ContentStatusCode {
        /** The reponse state code failure id json parse. */
        REPONSE_STATE_CODE_FAILURE_ID_JSON_PARSE,
        /** The reponse state code failure content json parse. */
        REPONSE_STATE_CODE_FAILURE_CONTENT_JSON_PARSE,
        /** The reponse state code illegal params. */
        REPONSE_STATE_CODE_ILLEGAL_PARAMS
    }

    /**
     * STATUS_FLAG.
     * キャッシュ取得のフラグ
     */
    public enum CacheReferenceParams {
        /** 通常方式 */
        REQUEST_STATE_FLAG_NOMAL,
        /** 強制方式 */
        REQUEST_STATE_FLAG_FORCED,
    }

    /**
     * Instantiates a new content conductor.
     *
     * @param resultListener  the result listener
     * @param cache           the cache
     * @param request         the request parameters
     * @param clientKey       the client key
     * @param maxRetryCount   the max retry count
     */
    public ContentConductor(ConductorListener resultListener, ContentCache cache, ContentRequest request, String clientKey, double maxRetryCount) {
        this.resultListener = resultListener;
        this.cache = cache;
        this.request = request;
        // A null request gives false here, but the other methods still call request's getters, so
        // they need a non-null request.
        useUniqueId = (request != null && !TextUtils.isEmpty(request.getTag()));
        this.clientKey = clientKey;
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * Cache key for.
     *
     * @param id   the id
     * @param type the type
     * @return the cached value, or null
     */
    private String cacheKeyFor(String id, int type) {
        // Despite its name this returns the cached string itself from getTimedValue, not a key; a
        // null or empty id returns null without touching the cache.
        String result = null;

        if (!TextUtils.isEmpty(id)) {
            // Creating the cache lazily here means that after any hit the caller's later
            // getTimestamp call has a non-null cache.
            if (cache == null) {
                cache = new ContentCache();
            }

            result = cache.getTimedValue(id, type);
        }

        return result;
    }

    /**
     * Request content.
     *
     * @param request the request parameters
     * @param para    the para
     * @param status  the cache reference flag
     */
    void requestContent(ContentRequest request, ContentResolveData para, CacheReferenceParams status) {
        boolean result = true;
        // The URL for the content request is taken from the id solution's contentType.
        String url = para.contentType;

        // With a tag the check needs a non-empty tag, otherwise a non-empty encrypted name; an
        // empty contentType fails either way and is reported as illegal params at the end.
        final boolean canStartOnParsedData = (useUniqueId) ?
                                             (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(request.getTag())) :
                                             (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(request.getEncryptedName()));
        if (canStartOnParsedData) {
            if (status == CacheReferenceParams.REQUEST_STATE_FLAG_NOMAL) {
                // The lookup uses the request argument's encrypted name but this.request's code;
                // from requestById the two are the same object.
                String timedValue = cacheKeyFor(request.getEncryptedName(), request.getCode());

                if (timedValue != null) {
                    // コンテントキャッシュデータの取得
                    String encryptedName = request.getEncryptedName();

                    if (cacheEntry == null) {
                        cacheEntry = new ContentResult();
                    }

                    // Parse mode 2 is the same one handleContentResponse uses on the raw response
                    // text it stores in the cache.
                    if (cacheEntry.parseSolutionData(2, timedValue)) {
                        ContentResolveData contentResolveData = cacheEntry.resolveData;
                        Date timestamp = cache.getTimestamp(encryptedName, this.request.getCode());
                        // The cached data's size field is passed as the absolute expiry in
                        // seconds, together with its cache policy and the time the entry was
                        // stored.
                        boolean isExpired = ContentConductor.isCacheExpired(contentResolveData.size, contentResolveData.cachePolicy, timestamp);

                        if (cache == null) {
                            cache = new ContentCache();
                        }

                        // whether the data has been expired or not
                        if (!isExpired) {
                            // The incoming id solution and the cached content are merged. A null
                            // merge is reported as a content parse failure, and because result
                            // stays true no network request follows.
                            ContentResolveData data = ContentCache.mergeData(para, contentResolveData);

                            if (data != null) {
                                data.autoRefresh = true;

                                if (cacheEntry == null) {
                                    cacheEntry = new ContentResult();
                                }

                                cacheEntry.resolveData = data;

                                // Notify API Result
                                this.resultListener.onContentParsed(cacheEntry);
                                // Clearing cacheEntry after notifying leaves the ContentResult
                                // with the listener and makes the next parse start with a fresh
                                // object.
                                this.cacheEntry = null;
                            } else {
                                notifyFailure(ConectStatusType.ERROR_TYPE_CONTENT, ContentStatusCode.REPONSE_STATE_CODE_FAILURE_CONTENT_JSON_PARSE, null, 0);
                            }
                        } else {
                            // An expired entry is deleted so later lookups miss, and result false
                            // sends this call on to the network below.
                            result = false;

                            cache.removeTimedValue(encryptedName, this.request.getCode());
                        }
                    } else {
                        // Cached text that no longer parses is also deleted and fetched again.
                        result = false;

                        // remove previous cache data
                        cache.removeTimedValue(encryptedName, this.request.getCode());
                    }
                } else {
                	result = false;
                }
            } else {
            	// A forced reference skips the cache entirely.
            	result = false;
            }

            // cache data is expired above or cache has no data
            if (!result) {
                if (useUniqueId) {
                    String idOfSubscription = request.getTag();
                    this.resultFlag = false;
                    // The tag path starts a Communicator with first argument 4, passing the tag,
                    // the URL and the id solution; the reply arrives through communicatorListener.
                    this.communicator = new Communicator(4, idOfSubscription, null, this.clientKey, this.communicatorListener, url, para, null, this.requestId, this.maxRetryCount);
                    new Thread(this.communicator).start();
                } else {
                    // The non-tag path passes the request name, clientKey and the contentType URL
                    // through startRequest.
                    startRequest(request.getName(), this.clientKey, url, para);
                }
            }
        } else {
            notifyFailure(ConectStatusType.ERROR_TYPE_CONTENT, ContentStatusCode.REPONSE_STATE_CODE_ILLEGAL_PARAMS, null, 0);
        }
    }

    /**
     * Parses a received content response, caches it and notifies the result.
     *
     * @param response   the response data
     * @param statusCode the status code
     * @param solution   the id solution data to merge, or null
     */
    void handleContentResponse(String response, int statusCode, ContentResolveData solution) {
        // cacheEntry may still hold a ContentResult left from a cached read that failed to parse;
        // it is reused here.
        if (cacheEntry == null) {
            cacheEntry = new ContentResult();
        }

        if (cacheEntry.parseSolutionData(2, response)) {
            if (cache == null) {
                cache = new ContentCache();
            }

            // The raw response is stored before merging, keyed by the parsed contentId and the
            // request code, so it stays cached even when the merge below yields null.
            cache.putTimedValue(cacheEntry.resolveData.contentId, request.getCode(), response);

            if (solution != null) {
                // Merging the passed id solution makes the delivered data carry both the id fields
                // and the content fields.
                cacheEntry.resolveData = ContentCache.mergeData(solution, cacheEntry.resolveData);
            }

            if (cacheEntry.resolveData != null) {
                resultListener.onContentParsed(cacheEntry);
            } else {
                notifyFailure(ConectStatusType.ERROR_TYPE_CONTENT, ContentStatusCode.REPONSE_STATE_CODE_FAILURE_CONTENT_JSON_PARSE, null, statusCode);
            }
        } else {
            notifyFailure(ConectStatusType.ERROR_TYPE_CONTENT, ContentStatusCode.REPONSE_STATE_CODE_FAILURE_CONTENT_JSON_PARSE, null, statusCode);
        }

        // Reset in every branch; notifyFailure also resets it, so this only matters after the
        // success branch.
        cacheEntry = null;
    }

    /**
     * Result.
     *
     * @param errorType       the error type
     * @param errorCode       the error code
     * @param conectErrorCode the connection error code
     * @param statusCode      the status code
     */
    void notifyFailure(ConectStatusType errorType, ContentStatusCode errorCode, CommunicatorStatusCode conectErrorCode, int statusCode) {
        // Only the content part of ConnectionStatus is filled. Failures found before any network
        // reply pass a null conectErrorCode and status code 0.
        ConnectionStatus status = new ConnectionStatus();
        status.content.errorType = errorType;
        status.content.contentStatusCode = errorCode;
        status.content.connectionStatusCode = conectErrorCode;
        status.content.statusCode = statusCode;

        resultListener.onConnectionStatus(status);

        // Any partially parsed result is dropped after a failure, so the next call starts clean.
        this.cacheEntry = null;
    }

    /**
     * Start request.
     *
     * @param name        the name
     * @param encryptId   the encrypt id
     * @param accessToken the access token
     * @param parameter   the id solution data
     */
    private void startRequest(String name, String encryptId, String accessToken, ContentResolveData parameter) {
        this.resultFlag = false;
        // First argument 2 with -1 in the numeric slot where requestById's first-argument-1 call
        // passes the request code.
        this.communicator = new Communicator(2, -1, name, encryptId, communicatorListener, accessToken, parameter, null, this.requestId, this.maxRetryCount);
        // Each call starts a new thread and replaces communicator, so cancel only reaches the most
        // recent one.
        new Thread(this.communicator).start();
    }

    /**
     * Cancel.
     *
     * @return false
     */
    public boolean cancel() {
        // Because communicator is volatile, a cancel from another thread sees the latest
        // Communicator; if none has started, nothing happens.
        if (communicator != null) {
            communicator.abort();
        }

        // Always false, whether or not anything was aborted.
        return false;
    }

    /**
     * Request content data.
     *
     * @param para         the para
     * @param accessToken  the access token
     * @param statusFlag   the status flag
     * @param requestId    the request id
     */
    public void requestContentData(String para, String accessToken, CacheReferenceParams statusFlag, String requestId) {
        // All three strings must be non-empty; otherwise an illegal-params failure is reported and
        // requestId is left unchanged.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(para) && !TextUtils.isEmpty(requestId)) {
            this.requestId = requestId;

            if (statusFlag == CacheReferenceParams.REQUEST_STATE_FLAG_NOMAL) {
                // キャッシュデータの取得
                String chacheData = cacheKeyFor(para, request.getCode());

                //whether the data has been caching or not
                boolean isHasCached = chacheData != null;
                // A hit reuses cacheEntry. A miss, a parse failure, an expired entry or a forced
                // flag each lead to startRequest with para as the name and no id solution.
                if (isHasCached) {
                    if (cacheEntry == null) {
                        cacheEntry = new ContentResult();
                    }

                    // whether the cached data could be parsed
                    boolean isDataParsed = this.cacheEntry.parseSolutionData(2, chacheData);
                    if (!isDataParsed) {
                        // リクエストの発行
                        startRequest(para, clientKey, accessToken, null);
                    } else {
                        ContentResolveData contentResolveData = cacheEntry.resolveData;
                        Date timestamp = cache.getTimestamp(para, request.getCode());
                        // Unlike requestContent, an expired or unparsable entry is not removed
                        // from the cache here; only the network request is started.
                        boolean isExpired = ContentConductor.isCacheExpired(contentResolveData.size, contentResolveData.cachePolicy, timestamp);

                        // whether the data has been expired or not
                        if (!isExpired) {
                            // autoRefresh marks data served from the cache, as requestContent
                            // does.
                            this.cacheEntry.resolveData.autoRefresh = true;
                            // Notify API Result
                            resultListener.onContentParsed(cacheEntry);
                            cacheEntry = null;
                        } else {
                            // リクエストの発行
                            startRequest(para, clientKey, accessToken, null);
                        }
                    }

                } else {
                    // リクエストの発行
                    startRequest(para, clientKey, accessToken, null);
                }

            } else {
                // リクエストの発行
                startRequest(para, clientKey, accessToken, null);
            }
        } else {
            notifyFailure(ConectStatusType.ERROR_TYPE_CONTENT, ContentStatusCode.REPONSE_STATE_CODE_ILLEGAL_PARAMS, null, 0);
        }
    }

    /**
     * Request id.
     *
     * @param statusFlag    the status flag
     * @param requestId     the request id
     * @param accessToken   the access token
     */
    public void requestById(CacheReferenceParams statusFlag, String requestId, String accessToken) {
        // initialize
        this.requestId = requestId;
        // requestId was stored before validation, so it changes even when this call ends in an
        // illegal-params failure.
        String idOfSubscription = request.getTag();
        String id = request.getCategory();
        // With a tag, the tag, category and requestId must be non-empty; otherwise the encrypted
        // name and requestId.
        final boolean canStartIdSolution = (useUniqueId) ?
                								(!TextUtils.isEmpty(idOfSubscription) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(this.requestId)) :
                								(!TextUtils.isEmpty(request.getEncryptedName()) && !TextUtils.isEmpty(this.requestId));

        if (canStartIdSolution) {
            // query does not exist
            if (!TextUtils.isEmpty(accessToken)) {
                // id solution
                ContentResolveData idSolution = null;

                if (statusFlag == CacheReferenceParams.REQUEST_STATE_FLAG_NOMAL) {
                    // キャッシュデータの取得
                    String timedValue = null;

                    // The raw request data is looked up first, with its encryption flag and cipher
                    // mode; the category string is the fallback key only when that finds nothing.
                    if (request.getData() != null) {
                        timedValue = cache.findValueByBytes(request.getData(), request.isEncrypted(), request.getCipherMode());
                    }

                    if (timedValue == null && request.getCategory() != null) {
                        timedValue = cache.getValue(request.getCategory());
                    }

                    if (timedValue != null) {
                        if (cacheEntry == null) {
                            cacheEntry = new ContentResult();
                        }

                        // Mode 1 parses id-solution data, unlike the mode 2 content parses
                        // elsewhere.
                        boolean result = this.cacheEntry.parseSolutionData(1, timedValue);

                        if (result) {
                            idSolution = cacheEntry.resolveData;
                            // set the encrypted name manually
                            idSolution.contentId = request.getEncryptedName();
                            // With the Default policy and a null timestamp, only the absolute
                            // expireTime check applies. For example, an expireTime of 1,000
                            // seconds becomes 1,000,000 ms, earlier than any current time, so the
                            // entry counts as expired.
                            boolean isExpired = ContentConductor.isCacheExpired(idSolution.expireTime, CachePolicyType.Default, null);

                            // whether the data has been expired or not
                            if (!isExpired) {
                                // In this method only a parsed, unexpired cached id solution sets
                                // recordHistory. The branch below then skips the id request and
                                // calls requestContent directly with that solution.
                                idSolution.recordHistory = true;
                            } else {
                                idSolution = null;
                            }
                        } else {
                            idSolution = null;
                        }
                    }

                    // On a miss or a rejected entry, an empty ContentResolveData is sent with the
                    // id request instead of null.
                    if (idSolution == null) {
                        idSolution = new ContentResolveData();
                    }
                } else {
                    idSolution = new ContentResolveData();
                }

                if (idSolution.recordHistory) {
                    requestContent(request, idSolution, statusFlag);
                } else {
                    if (useUniqueId) {
                        this.resultFlag = false;
                        // The tag path uses first argument 3 with the tag and category; the
                        // non-tag path below uses 1 with the request code and name.
                        this.communicator = new Communicator(3, idOfSubscription, id, this.clientKey, this.communicatorListener, accessToken, idSolution, statusFlag, this.requestId, this.maxRetryCount);
                        new Thread(this.communicator).start();
                    } else {
                        int code = request.getCode();
                        String name = request.getName();

                        this.resultFlag = false;

                        this.communicator = new Communicator(1, code, name, this.clientKey, communicatorListener, accessToken, idSolution, statusFlag, this.requestId, this.maxRetryCount);
                        new Thread(this.communicator).start();
                    }
                }
            } else {
                notifyFailure(ConectStatusType.ERROR_TYPE_CONTENT, ContentStatusCode.REPONSE_STATE_CODE_ILLEGAL_PARAMS, null, 0);
            }
        } else {
            notifyFailure(ConectStatusType.ERROR_TYPE_CONTENT, ContentStatusCode.REPONSE_STATE_CODE_ILLEGAL_PARAMS, null, 0);
        }
    }

    /**
     * Checks if is cache expired.
     *
     * @param expire the expire time in seconds
     * @param policy the policy
     * @param latest the latest
     * @return true, if is cache expired
     */
    private static boolean isCacheExpired(long expire, CachePolicyType policy, Date latest) {
        // expire is an absolute time in seconds since the epoch. Multiplied by 1000, it is
        // compared with now, and anything earlier is expired before any policy is considered.
        long now = System.currentTimeMillis();
        // 時刻を秒からミリ秒に変換する
        expire *= 1000;

        // check expire
        if (expire < now) {
            return true;
        }

        // Without a stored timestamp the calendar policy cannot be applied, so only the absolute
        // check decides.
        if (latest == null) {
            return false;
        }

        // 有効期間の日付へ変換
        Date policyDate = (Date) latest.clone();
        // Truncating to the hour starts every policy from the top of the stored hour. The
        // java.util.Date setters work in the local time zone and normalize overflowing fields.
        policyDate.setSeconds(0);
        policyDate.setMinutes(0);

        // 有効期間に応じて、期限日を計算
        switch (policy) {
        case ExpireHourly:
            // Hourly: a stored 14:25:30 gives 15:00:00; hour 23 becomes 24 and rolls to 00:00 the
            // next day.
            int hours = policyDate.getHours() + 1;
            policyDate.setHours(hours);
            break;
        case ExpireDaily:
            // Daily: a timestamp on the 10th at 14:25 gives 00:00 on the 11th; the last day of a
            // month rolls into the next month.
            policyDate.setHours(0);
            int date = policyDate.getDate() + 1;
            policyDate.setDate(date);
            break;
        case ExpireMonthly:
            policyDate.setHours(0);
            policyDate.setDate(1);

            // Monthly: 00:00 on the first of the next month; December gives month 12, which rolls
            // to January of the next year.
            int month = policyDate.getMonth() + 1;
            policyDate.setMonth(month);
            break;
        case ExpireYearly:
            policyDate.setHours(0);
            policyDate.setDate(1);
            policyDate.setMonth(0);

            // Yearly: 00:00 on 1 January of the following year.
            int year = policyDate.getYear() + 1;
            policyDate.setYear(year);
            break;
        default:
            // Default and any other policy add no calendar expiry, leaving only the absolute
            // check.
            policyDate = null;
            break;
        }

        // check expire
        if (policyDate != null) {
            // The entry is expired once the current time reaches the boundary; a stored 14:25 with
            // the hourly policy expires at exactly 15:00.
            if (now >= policyDate.getTime()) {
				return true;
			}
        }

        return false;
    }
}
