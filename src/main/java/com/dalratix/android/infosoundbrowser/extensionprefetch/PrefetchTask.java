/*
 * Runs one prefetch in the background. It asks the service for the content info of
 * prefetch.referenceId, stores it in prefetch.cachedInfo, and then caches the gift, stamp or
 * preview images that the detail type calls for. Caching an image has three steps. The image is
 * downloaded to an internal temp file, the URL and local path are recorded in ImageCacheDatabase,
 * and the file is copied to storage, with that path recorded as well. Each download or copy runs
 * as its own task while this thread yields in a loop until it stops. The detail type is returned
 * to onPostExecute, which opens URL messages in a browser. Completion and cancellation both clear
 * prefetch.task and report a status to the ExtensionPrefetch.
 */
package com.dalratix.android.infosoundbrowser.extensionprefetch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfo;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetail;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailGiftMessage;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailMounterElement;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailPreviewMessage;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampElement;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampMessage;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailURLMessage;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosoundbrowser.Browser;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoBrowser;
import com.dalratix.android.infosoundbrowser.extensionprefetch.ExtensionPrefetch.PrefetchFileDownloadTask;
import com.dalratix.android.infosoundbrowser.extensionprefetch.ExtensionPrefetch.PrefetchSDCopyTask;
import com.dalratix.android.infosoundbrowser.extensionprefetch.ExtensionPrefetch.PrefetchStatus;
import com.dalratix.android.infosoundbrowser.extensionpreview.PreviewInfo;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;
import com.dalratix.android.infosoundbrowser.utility.DigestUtil;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;
import com.dalratix.android.infosoundbrowser.utility.MediaUtil;

/**
 * PrefetchTask
 */
class PrefetchTask extends AsyncTask<Void, Void, String> {

    /**
     * Log tag
     */
    private final String tag = PrefetchTask.class.getSimpleName();

    /**
     * Instance of ExtensionPrefetch
     */
    final ExtensionPrefetch prefetch;

    /**
     * The download now in progress. It is stored before start so that cancelTask can reach it from
     * another thread, and set back to null once downloadFileToLocal has read its result.
     */
    private PrefetchFileDownloadTask downloadTask = null;

    /**
     * The storage copy now in progress. Like downloadTask, it is set just before start and cleared
     * after its result is read, so cancelTask sees it only while copyLocalFileToSD is waiting.
     */
    private PrefetchSDCopyTask sdCopyTask = null;

    /**
     * Constructor
     * @param prefetch instance of ExtensionPrefetch
     */
    PrefetchTask(final ExtensionPrefetch prefetch) {
        // The ExtensionPrefetch supplies the service reference and the reference id, and receives
        // the fields this task writes back: cachedInfo and task.
        this.prefetch = prefetch;
    }

    /**
     * Complete画像ファイルダウンロード
     * @param id content id
     * @param imageUrl completion image URL
     * @param prefix file name prefix
     * @return downloaded local file path, or null
     */
    private String downloadCompleteImageFile(int id, String imageUrl, String prefix) {
        LogUtil.debug(tag, "downloadCompleteImageFileToLoacal" + " id:" + id + " , imageUrl:" + imageUrl);
        // The service is read again from the reference on each call. If it is gone, null is
        // returned and no download is tried.
        InfosoundBrowserService service = (InfosoundBrowserService) prefetch.serviceRef.get();
        if (service == null) {
            LogUtil.debug(tag, "InfosoundBrowserService is not exist");
            return null;
        }

        // ローカル画像ファイルダウンロード
        String downloadedFile = downloadFileToLocal(imageUrl, prefix);

        // Only a non-null, non-empty path counts as a finished download. On failure the cache
        // entry is left as it was.
        if (downloadedFile != null && downloadedFile.length() != 0) {
            // 画像ファイルのキャッシュDB更新
            ImageCacheDatabase db = ImageCacheDatabase.getInstance(service.getApplicationContext());
            // An existing entry is updated in place, so its plain-image fields stay intact. Only
            // the completion-image URL and local path are set here; completeImageSdPath is filled
            // later by the copy step in doInBackground.
            CacheEntry entry = db.read(id);
            if (entry == null) {
                entry = new CacheEntry();
            }
            entry.id = id;
            entry.completeImageUrl = imageUrl;
            entry.completeImageLocalPath = downloadedFile;
            // The same insert call is used whether the entry was read from the database or newly
            // created.
            db.insert(entry);
        }

        LogUtil.debug(tag, "downloadCompleteImageFileToLoacal" + " downloadedfile:" + downloadedFile);
        return downloadedFile;
    }

    /**
     * 画像ローカルファイルコピー
     * @param localPath local file path
     * @return copied file path, or null
     */
    private String copyLocalFileToSD(String localPath) {
        LogUtil.debug(tag, "copyLocalFileToSD" + " localPath:" + localPath);
        InfosoundBrowserService service = (InfosoundBrowserService) prefetch.serviceRef.get();
        if (service == null) {
            return null;
        }
        final Context context = service.getApplicationContext();
        // The task is stored in the field before start so that cancelTask can cancel it while this
        // thread waits below.
        sdCopyTask = new PrefetchSDCopyTask(context);
        sdCopyTask.start(localPath);

        // Blocks this background thread, yielding, for as long as isRunning() returns true. The
        // result below is read only after that.
        while (sdCopyTask.isRunning()) {
            Thread.yield();
        }

        // Only a SUCCESS result gives a path. SdCopyListener sets FAILED for an empty result or a
        // mode other than ENCODE, and CANCELED on a cancel; both give null here.
        String result = sdCopyTask.getResult() == PrefetchSDCopyTask.Result.SUCCESS ? sdCopyTask.getLocalPath() : null;
        // Cleared so that a later cancelTask no longer reaches a copy that has already finished.
        sdCopyTask = null;

        LogUtil.debug(tag, "copyLocalFileToSD" + " copiedfile:" + result);
        return result;
    }

    /**
     * extension画像ファイルダウンロード
     * @param imageUrl image URL
     * @param prefix file name prefix
     * @return downloaded local file path, or null
     */
    private String downloadFileToLocal(String imageUrl, String prefix) {
        LogUtil.debug(tag, "downloadFileToLocal" + " imageUrl:" + imageUrl);
        InfosoundBrowserService service = (InfosoundBrowserService) prefetch.serviceRef.get();
        if (service == null) {
            LogUtil.debug(tag, "InfosoundBrowserService is not exist");
            return null;
        }
        final Context context = service.getApplicationContext();
        // Each download writes to a new internal temp file created from the prefix passed in by
        // the caller, which is COUPON, STAMP or PREVIEW.
        downloadTask = new PrefetchFileDownloadTask(FileUtil.createInternalTempFile(context, prefix));
        // A device identifier from DigestUtil is handed to the download task through
        // setIsuvVersion before it starts.
        final String deviceId = DigestUtil.getDeviceId3(context);
        downloadTask.setIsuvVersion(deviceId);
        downloadTask.start(imageUrl);

        // This is the same yielding wait as in copyLocalFileToSD. The result is read only after
        // isRunning turns false.
        while (downloadTask.isRunning()) {
            Thread.yield();
        }
        // A result other than SUCCESS gives null, so callers test only for a null or empty path.
        String result = downloadTask.getResult() == PrefetchFileDownloadTask.Result.SUCCESS ? downloadTask.getLocalPath() : null;
        downloadTask = null;

        LogUtil.debug(tag, "downloadFileToLocal" + " downloadedfile:" + result);
        return result;
    }

    /**
     * 画像ファイルキャッシュ処理
     * @param id
     * @param imageUrl
     * @param prefix
     * @param thumbnail
     */
    private boolean cacheImageFile(final int id, final String imageUrl, final String prefix, final boolean thumbnail) {
        // Becomes true only once a storage copy is known to exist, whether found already or made
        // by this call. It is the return value, and the callers in doInBackground ignore it.
        boolean doCache = false;
        ImageCacheDatabase db = ImageCacheDatabase.getInstance((Context) prefetch.serviceRef.get());
        CacheEntry entry = db.read(id);
        // An entry is reused only when its id and URL match, ignoring case. A stored file on
        // storage counts as cached. A missing local file triggers a fresh download, and a local
        // file that exists goes straight to the copy step below.
        if (entry != null && entry.id == id) {
            LogUtil.debug(tag, "ImageUrl :" + entry.imageUrl);
            LogUtil.debug(tag, "LocalPath:" + entry.localPath);
            LogUtil.debug(tag, "SDPath   :" + entry.sdPath);
            if (entry.imageUrl.equalsIgnoreCase(imageUrl)) {
                if (FileUtil.fileExists(entry.sdPath)) {
                    LogUtil.debug(tag, "file exist in strage : " + entry.sdPath);
                    doCache = true;
                } else if (!FileUtil.fileExists(entry.localPath)) {
                    // 画像ファイルなし
                    downloadLocalImageFile(id, imageUrl, prefix, thumbnail);
                } else {
                    LogUtil.debug(tag, "file exist in local : " + entry.localPath);
                }
            } else {
                // 画像ファイルなし
                downloadLocalImageFile(id, imageUrl, prefix, thumbnail);
            }
        } else {
            // キャッシュなし
            LogUtil.debug(tag, "Cache is null.");
            // 画像ファイルダウンロード
            downloadLocalImageFile(id, imageUrl, prefix, thumbnail);
        }

        // Reached whenever no storage copy was found. The entry is read again because
        // downloadLocalImageFile may have just written it. For example, the first prefetch for id
        // 7 finds no entry and downloads; this read then sees the new local path, which is copied
        // to storage.
        if (!doCache) {
            entry = db.read(id);
            // A different URL or an empty local path means the download failed or did not run, so
            // nothing is copied and false is returned.
            if (entry != null && entry.imageUrl.equalsIgnoreCase(imageUrl) && entry.localPath.length() > 0) {
                // ローカル画像ファイルストレージコピー
                String local = null;
                if (FileUtil.fileExists(entry.localPath)) {
                    String localid = entry.imageUrl;
                    String localPath = entry.localPath;
                    LogUtil.debug(tag, "copyLocalImageFileToSD" + " id:" + id + ", imageUrl:" + localid + ", localPath:" + localPath);
                    InfosoundBrowserService service = (InfosoundBrowserService) prefetch.serviceRef.get();
                    if (service == null) {
                        // If the service is gone at this point, false is returned and the local
                        // file stays recorded without a storage path.
                        return doCache;
                    }

                    // Strageにコピー
                    local = copyLocalFileToSD(localPath);
                    if (local == null || local.length() == 0) {
                        // ローカル画像ファイルコピー失敗
                    } else {
                        // 画像ファイルのキャッシュDB更新
                        db = ImageCacheDatabase.getInstance(service.getApplicationContext());
                        // The entry is read once more after the copy, because it may have been
                        // removed while this thread waited. If it was removed, both the local and
                        // the copied file are deleted and the copy counts as failed, so no file is
                        // left behind without a database entry.
                        entry = db.read(id);
                        if (entry != null && entry.id == id) {
                            LogUtil.debug(tag, "DB insert id:" + id + ", Strage Path:" + local);
                            entry.id = id;
                            // The URL and local path saved before the copy are written back
                            // together with the new storage path.
                            entry.imageUrl = localid;
                            entry.localPath = localPath;
                            entry.sdPath = local;
                            db.insert(entry);
                        } else {
                            LogUtil.debug(tag, "DB cache deleted. ID:" + id);
                            LogUtil.debug(tag, "del :" + localPath);
                            FileUtil.deleteFile(localPath);
                            LogUtil.debug(tag, "del :" + local);
                            FileUtil.deleteFile(local);
                            local = null;
                        }
                    }

                    LogUtil.debug(tag, "copyLocalImageFileToSD" + " copiedfile:" + local);
                }

                // Success depends only on having a storage path. The local file is kept as well.
                if (local != null) {
                    // ストレージのパスが取得できれば成功とする。
                    doCache = true;
                }
            } else {
                LogUtil.debug(tag, "Failed download");
            }
        }

        return doCache;
    }

    /**
     * ローカル画像ファイルダウンロード
     * @param id content id
     * @param imageUrl image URL
     * @param prefix file name prefix
     * @param thumbnail whether to create a thumbnail
     * @return downloaded local file path, or null
     */
    private String downloadLocalImageFile(int id, String imageUrl, String prefix, boolean thumbnail) {
        LogUtil.debug(tag, "downloadLoacalImageFile" + " id:" + id + " , imageUrl:" + imageUrl + ", createThumbnail: " + thumbnail);
        InfosoundBrowserService service = (InfosoundBrowserService) prefetch.serviceRef.get();
        if (service == null) {
            LogUtil.debug(tag, "InfosoundBrowserService is not exist");
            return null;
        }

        // ローカル画像ファイルダウンロード
        String downloadedFile = downloadFileToLocal(imageUrl, prefix);

        // As in downloadCompleteImageFile, an empty or null path leaves the database unchanged and
        // no thumbnail is made.
        if (downloadedFile != null && downloadedFile.length() != 0) {
            // 画像ファイルのキャッシュDB更新
            ImageCacheDatabase db = ImageCacheDatabase.getInstance(service.getApplicationContext());
            // Only the plain-image fields are written here. The storage path of an existing entry
            // is kept until cacheImageFile replaces it after the copy.
            CacheEntry entry = db.read(id);
            if (entry == null) {
                entry = new CacheEntry();
            }
            entry.id = id;
            entry.imageUrl = imageUrl;
            entry.localPath = downloadedFile;
            db.insert(entry);
            // Gift and preview images ask for a thumbnail, which is built from the decoded
            // downloaded file and stored under the same id. Stamp images do not ask for one.
            if (thumbnail == true) {
                Bitmap bitmap = MediaUtil.createThumbnail(service, BitmapFactory.decodeFile(downloadedFile));
                db.insertThumbnail(id, bitmap);
            }
        }

        LogUtil.debug(tag, "downloadLoacalImageFile" + " downloadedfile:" + downloadedFile);
        return downloadedFile;
    }

    /**
     * Cancels this task together with any running download or copy task.
     */
    public final boolean cancelTask() {
        LogUtil.debug(tag, "cancelTask");

        // The field is copied to a local first, because the background thread sets it to null when
        // the download ends. Checking and cancelling the local keeps that reset from landing
        // between the null check and the cancel.
        final PrefetchFileDownloadTask currentDownloadTask = downloadTask;
        if (currentDownloadTask != null) {
            LogUtil.debug(tag, "cancel DownLoadTask");
            currentDownloadTask.cancel(true);
        }

        // Same local copy as above, for the storage copy task.
        final PrefetchSDCopyTask currentSdCopyTask = sdCopyTask;
        if (currentSdCopyTask != null) {
            LogUtil.debug(tag, "cancel DownLoadTask");
            currentSdCopyTask.cancel(true);
        }

        // Cancelling this task makes isCancelled() true, which doInBackground checks between its
        // steps. AsyncTask then calls onCancelled instead of onPostExecute.
        return super.cancel(true);
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected String doInBackground(final Void... params) {
        // Without the service nothing can be fetched. Null is returned, so onPostExecute only
        // marks the prefetch FINISHED.
        InfosoundBrowserService browserService = (InfosoundBrowserService) prefetch.serviceRef.get();
        if (browserService == null) {
            LogUtil.debug(tag, "InfosoundBrowserService is not exist");
            return null;
        }
        ContentInfoResult result = browserService.getContentInfo(prefetch.referenceId, 2);
        // Checked right after the service call, so that a cancel made during the fetch stops
        // before any cache work starts.
        if (isCancelled()) {
            LogUtil.debug(tag, "doInBackground cancelled");
            return null;
        }

        if (result == null) {
            LogUtil.debug(tag, "getContentInfo result null");
            return null;
        }
        // Stored on the ExtensionPrefetch, where onPostExecute reads it back on the main thread.
        prefetch.cachedInfo = result.getContentInfo();
        if (prefetch.cachedInfo == null) {
            LogUtil.debug(tag, "ContentInfo null");
            return null;
        }
        ContentInfoDetail detail = prefetch.cachedInfo.getContentInfoDetail();
        String type = null;
        if (detail != null) {
            type = detail.getType();
            LogUtil.debug(tag, "type : " + type);

            // URL messages need no image caching here; they are handled in onPostExecute. A type
            // matching none of the names below skips caching and is still returned.
            if (type != null && !type.equalsIgnoreCase("URLMessage")) {
                if (type.equalsIgnoreCase("GiftMessage")) {
                    // The detail is cast according to the type name, so the type string and the
                    // class of the detail object must agree.
                    ContentInfoDetailGiftMessage giftMessage = (ContentInfoDetailGiftMessage) detail;
                    int id = prefetch.cachedInfo.getId();
                    String imageUrl = giftMessage.getGiftImageURL();

                    // 画像ファイルキャッシュ
                    cacheImageFile(id, imageUrl, "COUPON", true);
                } else if (type.equalsIgnoreCase("StampMessage")) {
                    // A stamp message holds two nested content infos, a mounter and a stamp. Each
                    // must have a detail and a non-empty image URL; otherwise the type is returned
                    // with nothing cached.
                    int id = prefetch.cachedInfo.getId();
                    ContentInfoDetailStampMessage stampMessage = (ContentInfoDetailStampMessage) detail;
                    ContentInfo mounterContentInfo = stampMessage.getMounterElement();
                    if (mounterContentInfo == null) {
                        return type;
                    }
                    ContentInfoDetailMounterElement mounterElement = (ContentInfoDetailMounterElement) mounterContentInfo.getContentInfoDetail();
                    if (mounterElement == null) {
                        return type;
                    }
                    ContentInfo stampContentInfo = stampMessage.getStampElement();
                    if (stampContentInfo == null) {
                        return type;
                    }
                    ContentInfoDetailStampElement stampElement = (ContentInfoDetailStampElement) stampContentInfo.getContentInfoDetail();
                    if (stampElement == null) {
                        return type;
                    }
                    String mounterImageUrl = mounterElement.getMounterBGImageURL();
                    if (mounterImageUrl == null || mounterImageUrl.length() <= 0) {
                        return type;
                    }
                    String stampImageUrl = stampElement.getStampImageURL();
                    if (stampImageUrl == null || stampImageUrl.length() <= 0) {
                        return type;
                    }
                    // 画像ファイルキャッシュ
                    cacheImageFile(mounterContentInfo.getId(), mounterImageUrl, "STAMP", false);

                    // After the mounter background, its completion image is kept in the completion
                    // fields of the same mounter entry. It goes through the same steps as
                    // cacheImageFile: check the cache, download, copy to storage, and read the
                    // entry again.
                    if (!isCancelled()) {
                        String imageUrl = mounterElement.getCompletionImageURL();
                        if (imageUrl != null && imageUrl.length() > 0) {
                            int mounterId = mounterContentInfo.getId();

                            ImageCacheDatabase db = ImageCacheDatabase.getInstance((Context) prefetch.serviceRef.get());
                            CacheEntry entry = db.read(mounterId);
                            boolean isCached = false;
                            if (entry != null && entry.id == mounterId) {
                                LogUtil.debug(tag, "Complete ImageUrl :" + entry.completeImageUrl);
                                LogUtil.debug(tag, "Complete LocalPath:" + entry.completeImageLocalPath);
                                LogUtil.debug(tag, "Complete SDPath   :" + entry.completeImageSdPath);
                                // Reuse needs a matching completion URL, ignoring case. A storage
                                // file means cached, a missing local file means a new download,
                                // and a local file that exists goes on to the copy below.
                                if (entry.completeImageUrl.equalsIgnoreCase(imageUrl)) {
                                    if (FileUtil.fileExists(entry.completeImageSdPath)) {
                                        LogUtil.debug(tag, "Complete file exist in strage : " + entry.completeImageSdPath);
                                        isCached = true;
                                    } else if (!FileUtil.fileExists(entry.completeImageLocalPath)) {
                                        // 画像ファイルなし
                                        downloadCompleteImageFile(mounterId, imageUrl, "STAMP");
                                    } else {
                                        LogUtil.debug(tag, "Complete file exist in local : " + entry.completeImageLocalPath);
                                    }
                                } else {
                                    // 画像ファイルなし
                                    downloadCompleteImageFile(mounterId, imageUrl, "STAMP");
                                }
                            } else {
                                // キャッシュなし
                                LogUtil.debug(tag, "Cache is null.");
                                // 画像ファイルダウンロード
                                downloadCompleteImageFile(mounterId, imageUrl, "STAMP");
                            }

                            // The entry is read again after any download so that the copy sees the
                            // newly written completion path.
                            if (!isCached) {
                                entry = db.read(mounterId);
                                if (entry != null && entry.completeImageUrl.equalsIgnoreCase(imageUrl) && entry.completeImageLocalPath.length() > 0) {
                                    // ローカル画像ファイルストレージコピー
                                    String local = null;
                                    if (FileUtil.fileExists(entry.completeImageLocalPath)) {
                                        String id_url = entry.completeImageUrl;
                                        String localPath = entry.completeImageLocalPath;
                                        LogUtil.debug(tag, "copyLocalCompleteImageFileToSD" + " id:" + mounterId + ", compImageUrl:" + id_url + ", localPath:" + localPath);
                                        InfosoundBrowserService service = (InfosoundBrowserService) prefetch.serviceRef.get();
                                        // Unlike cacheImageFile, a missing service only skips this
                                        // copy, and the stamp image below is still cached.
                                        if (service != null) {
                                            // Strageにコピー
                                            local = copyLocalFileToSD(localPath);
                                            if (local == null || local.length() == 0) {
                                                // ローカル画像ファイルコピー失敗
                                            } else {
                                                // 画像ファイルのキャッシュDB更新
                                                db = ImageCacheDatabase.getInstance(service.getApplicationContext());
                                                entry = db.read(mounterId);
                                                // If the entry was removed during the copy, both
                                                // files are deleted and local is cleared, as in
                                                // cacheImageFile.
                                                if (entry != null && entry.id == mounterId) {
                                                    LogUtil.debug(tag, "DB insert id:" + mounterId + ", Strage Path:" + local);
                                                    entry.id = mounterId;
                                                    entry.completeImageUrl = id_url;
                                                    entry.completeImageLocalPath = localPath;
                                                    entry.completeImageSdPath = local;
                                                    db.insert(entry);
                                                } else {
                                                    LogUtil.debug(tag, "DB cache deleted. ID:" + mounterId);
                                                    LogUtil.debug(tag, "del :" + localPath);
                                                    FileUtil.deleteFile(localPath);
                                                    LogUtil.debug(tag, "del :" + local);
                                                    FileUtil.deleteFile(local);
                                                    local = null;
                                                }
                                            }

                                            LogUtil.debug(tag, "copyLocalImageFileToSD" + " copiedfile:" + local);
                                        }
                                    }
                                } else {
                                    LogUtil.debug(tag, "Failed download");
                                }
                            }

                        }
                    }

                    // The stamp image is cached under the message's own id, not the stamp
                    // element's id, and is skipped if the task was cancelled during the mounter
                    // work.
                    if (!isCancelled()) {
                        // 画像ファイルキャッシュ
                        cacheImageFile(id, stampImageUrl, "STAMP", false);
                    }

                } else if (type.equalsIgnoreCase("PreviewMessage")) {
                    int id = prefetch.cachedInfo.getId();
                    ContentInfoDetailPreviewMessage previewMessage = (ContentInfoDetailPreviewMessage) detail;
                    String previewContentType = previewMessage.getPreviewContentType();
                    // Preview images are cached only for content types that PreviewInfo accepts.
                    // Other types still return the type, with nothing cached.
                    if (!PreviewInfo.isSupportedImageType(previewContentType)) {
                        LogUtil.debug(tag, "PreviewMessage, type is not Supported:" + previewContentType);
                    } else {
                        String imageURL = previewMessage.getPreviewImageURL();
                        cacheImageFile(id, imageURL, "PREVIEW", true);
                    }
                }
            }
        }

        // The type is returned even when image caching failed. It is null when the detail or its
        // type is missing, and the earlier returns give null for a missing service, a missing
        // result or content info, or a cancel.
        return type;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {
        // Clears the prefetch's link to this task before reporting CANCELED, just as onPostExecute
        // does before FINISHED.
        prefetch.task = null;
        prefetch.updateStatus(PrefetchStatus.CANCELED);
        LogUtil.debug(tag, "Prefetch Canceled");
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(final String type) {
        // Runs on the main thread. A null type means nothing was fetched, but the status still
        // becomes FINISHED below.
        if (type != null) {
            ContentInfoDetail detail = prefetch.cachedInfo.getContentInfoDetail();

            if (detail != null) {

                // Only URL messages act here. The URL goes to the Browser held by PrefetchManager
                // if there is one; otherwise ExtensionInfoBrowser is started with the content id,
                // the URL, the export flag and IsPrefetch set to true.
                if (type.equalsIgnoreCase("URLMessage")) {
                    ContentInfoDetailURLMessage urlMessage = (ContentInfoDetailURLMessage) detail;
                    int contentId = prefetch.cachedInfo.getId();
                    String url = urlMessage.getURL();
                    boolean urlExportable = urlMessage.getURLExportable();

                    Browser browser = null;
                    PrefetchManager manager = PrefetchManager.getInstance();
                    if (manager != null) {
                        browser = manager.getBrowser();
                    }
                    if (browser != null) {
                        browser.startPrefetch(contentId, url, urlExportable);
                    } else {
                        Intent intent = new Intent((Context) prefetch.serviceRef.get(), ExtensionInfoBrowser.class);
                        intent.putExtra("ContentId", contentId);
                        intent.putExtra("IsPrefetch", true);
                        intent.putExtra("URL", url);
                        intent.putExtra("URLExportable", urlExportable);
                        // NEW_TASK is required to start an activity from a service context.
                        // SINGLE_TOP reuses the activity if it is already on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        ((InfosoundBrowserService) prefetch.serviceRef.get()).startActivity(intent);
                    }
                } else if (type.equalsIgnoreCase("GiftMessage")) {
                } else if (type.equalsIgnoreCase("StampMessage")) {
                }
            }
        }

        // Reached for every normal completion, whatever the type.
        prefetch.task = null;
        prefetch.updateStatus(PrefetchStatus.FINISHED);
        LogUtil.debug(tag, "Prefetch Finished");
    }
}
