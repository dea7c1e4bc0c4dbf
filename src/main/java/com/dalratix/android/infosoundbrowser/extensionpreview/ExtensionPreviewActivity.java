/*
 * Displays the image previews of the history entries stored under "PreviewMessage" as pages of a
 * ViewPager, with delete, save and navigation controls. showContent3 resolves a PreviewInfo for
 * the entry at currentPosition and picks one of four paths: a placeholder for unsupported types,
 * the cached internal file (encoded to external storage when no external copy exists), a decode
 * back from external storage, or a fresh download. The downloading and copying flags stop a second
 * transfer from starting, make refreshes and new intents return early, and hide the navigation
 * arrows while set. onResume registers the action receiver and stores the disable-preview flag as
 * true, onPause reverses both, and onDestroy deletes the internal files that PreviewFileFilter
 * accepts. Static helpers take the activity as a parameter and read or reset its fields.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.control.CustomImageViewBaseActivity;
import com.dalratix.android.infosoundbrowser.control.DownloadTask;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageCallback;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask.MODE;
import com.dalratix.android.infosoundbrowser.control.InfosoundBrowserApp;
import com.dalratix.android.infosoundbrowser.control.TitleBarCalc;
import com.dalratix.android.infosoundbrowser.control.TouchRegion;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.CompatibilityState;
import com.dalratix.android.infosoundbrowser.db.ContentStatDatabase;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.utility.DigestUtil;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.io.File;
import java.util.List;

public class ExtensionPreviewActivity extends CustomImageViewBaseActivity implements View.OnClickListener {
    /**
     * Set by showContent3 and downloadFile3 only after a PreviewInfo with a non-empty previewUrl
     * is resolved, and null until then; onLoadFinished returns early while it is null.
     */
    PreviewInfo currentItem = null;
    List historyList = null;
    /**
     * History id of the shown entry, or -1 when the intent has no extras_id; showContent3
     * overwrites it with the id of the entry at currentPosition.
     */
    int contentId = -1;
    DownloadTask downloadTask = null;
    ExternalStorageTask storageTask = null;
    ProgressDialog progressDialog = null;
    AlertDialog confirmDialog = null;
    private Button deleteButton = null;
    private ImageButton saveButton = null;
    private ImageView leftArrow = null;
    private ImageView rightArrow = null;
    private View toTopButton = null;
    /**
     * Set to true when a download or an external-storage copy starts and cleared only through
     * resetDownloading and resetCopying; while either is true, onRefresh and onNewIntent return
     * early and hasPrevious and hasNext report false.
     */
    boolean downloading = false;
    boolean copying = false;
    private boolean autoStart = false;
    /**
     * Starts equal to autoStart; markViewed clears it when the entry had no stored record yet, so
     * dialog 6 only appears for an entry that was already recorded.
     */
    private boolean existAlbumNotice = false;
    boolean busy = false;

    /**
     * Registered for the executeaction broadcast in onResume and unregistered in onPause, so it
     * only receives while the activity is in the foreground.
     */
    private BroadcastReceiver actionReceiver = new ExecuteActionReceiver(this);
    private com.dalratix.android.infosoundbrowser.control.DownloadCallback downloadListener = new DownloadCallback(this);
    /**
     * Used for the DECODE task in showContent3; the encode and copy callbacks are created anew on
     * each copyFileToSd3 call instead.
     */
    private ExternalStorageCallback decodeListener = new DecodeFromSdCallback(this);

    private OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.debug("ExtensionPreviewActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager_album);

        deleteButton = (Button) findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(this);
        saveButton = (ImageButton) findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.viewPager.setOnPageChangeListener(this.pageChangeListener);
        leftArrow = (ImageView) findViewById(R.id.left_arrow);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);

        // A position of -1 means no entry is selected yet; showContent3 returns early for negative
        // positions until onStateUpdated finds the entry.
        currentPosition = -1;

        contentId = this.getIntent().getIntExtra("extras_id", -1);

        toTopButton = findViewById(R.id.button_to_top);
        toTopButton.setOnClickListener(this);
        // When set, the to-top button is shown and the existing-album notice is armed.
        autoStart = this.getIntent().getBooleanExtra("extras_autostart", false);
        toTopButton.setVisibility(autoStart ? View.VISIBLE : View.GONE);
        existAlbumNotice = autoStart;

        // The settings may still be unloaded here, in which case the pager keeps its layout
        // background.
        if (app.settingsLoaded) {
            this.viewPager.setBackgroundColor(app.settings.albumDescriptionBackgroundColor);
        }
    }

    @Override
    protected final int unregisterCallback() {
        // Returns the number of history entries, or 0 while the list is not loaded; the log text
        // still calls this getItemCount.
        int count = 0;
        if (this.historyList != null) {
            count = this.historyList.size();
        }
        LogUtil.debug("ExtensionPreviewActivity",
                "getItemCount() count=" + count + " mAdapter"
                        + (this.pagerAdapter == null ? " null" : " not null"));
        return count;
    }

    @Override
    protected final boolean isPageReady(int position) {
        // A page is ready only when the position is in range, the entry yields a PreviewInfo with
        // a non-empty previewUrl, and its content type is a supported image type; an out-of-range
        // position leaves history null and gives false.
        HistoryInfo history = null;
        if (this.historyList == null) {
            return false;
        }

        if (position >= 0 && position < this.historyList.size()) {
            history = (HistoryInfo) this.historyList.get(position);
        }

        PreviewInfo info = null;
        if (history != null) {
            getApplicationContext();
            info = PreviewExtension.createPreviewInfo(history);
        }

        if ((info == null) || (info.previewUrl.length() == 0)) {
            return false;
        }

        return PreviewInfo.isSupportedImageType(info.previewContentType);
    }

    @Override
    public final void onRefresh() {
        LogUtil.debug("ExtensionPreviewActivity", "handleContentDeleted()");
        // Reloads the list under the same key that onStateUpdated and showNewIntent use; an empty
        // list finishes the activity.
        this.historyList = this.loadList("PreviewMessage");
        if (this.historyList == null) {
            LogUtil.debug("ExtensionPreviewActivity", "HistoryList is null.");
        } else if (this.historyList.size() == 0) {
            LogUtil.debug("ExtensionPreviewActivity", "Count of HistoryList is 0.");
            this.finish();
        }

        if (downloading || copying) {
            return;
        }

        // Steps back one position, clamped at 0: position 3 becomes 2, and positions 0 and 1 both
        // become 0.
        int index = currentPosition - 1;
        if (index <= 0) {
            index = 0;
        }

        LogUtil.debug("ExtensionPreviewActivity", "-- Set CurrentPos:" + index);
        currentPosition = index;

        // Clearing and nulling the adapter, then showing with initial set to true, rebuilds the
        // pages from the reloaded list.
        this.clearAdapter();
        this.pagerAdapter = null;
        LogUtil.debug("ExtensionPreviewActivity", "handleContentDeleted() mAdapter = null");
        showContent3(true);
    }

    @Override
    protected void onPause() {
        LogUtil.debug("ExtensionPreviewActivity", "onPause()");
        super.onPause();

        // Dismisses any pending confirmation so that it does not stay over the paused activity.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        // Stores false here and true in onResume, so the stored flag is true only while this
        // activity is in the foreground.
        PreviewExtension.saveDisableExecutePreview(getApplicationContext(), false);
        unregisterReceiver(actionReceiver);
    }

    @Override
    protected void onResume() {
        LogUtil.debug("ExtensionPreviewActivity", "onResume()");
        super.onResume();

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        PreviewExtension.saveDisableExecutePreview(getApplicationContext(), true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalratix.android.infosoundbrowser.extensionpreview.executeaction");
        registerReceiver(actionReceiver, filter);

        // The pager has no adapter after each resume until the content is shown again.
        this.clearAdapter();
        this.pagerAdapter = null;
        LogUtil.debug("ExtensionPreviewActivity", "onResume() mAdapter = null");
    }

    @Override
    protected void onDestroy() {
        LogUtil.debug("ExtensionPreviewActivity", "onDestroy()");

        // listFiles returns null when the files directory cannot be listed, which the null check
        // covers.
        PreviewFileFilter filter = new PreviewFileFilter(this);
        File[] backupFiles = this.getFilesDir().listFiles(filter);
        if (backupFiles != null) {
            for (File file : backupFiles) {
                boolean result = file.delete();
                LogUtil.debug("ExtensionPreviewActivity", "all delete: " + file.getAbsolutePath() + " - " + result);
            }
        }
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // Dialog ids: 1 is download progress, 2 copies from external storage, 5 copies to it, 3 is
        // the download error, 4 is the save error, and 6 is the existing-album notice.
        switch (id) {
            case 1: {
                this.progressDialog = new PreviewProgressDialog(this, this);
                this.progressDialog.setTitle(getString(R.string.app_name));
                String message = getResources().getString(R.string.download_album,
                        this.getTitleText());
                this.progressDialog.setMessage(message);
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The progress maximum reads currentItem, so dialog 1 must not be shown before
                // currentItem is set; downloadFile3 assigns it before calling showDialog(1).
                this.progressDialog.setMax(this.currentItem.previewImageSize);
                this.progressDialog.setIndeterminate(false);
                this.progressDialog.setOnCancelListener(new CancelTaskOnCancelListener(this));
                this.progressDialog.setButton(Dialog.BUTTON_NEGATIVE,
                        getResources().getString(android.R.string.cancel),
                        new CancelTaskOnClickListener(this));

                dialog = progressDialog;
                break;
            }
            case 2:
            case 5: {
                // Ids 2 and 5 share one construction; only the message differs, chosen by id.
                ProgressDialog progressDialog = new ExternalProgressDialog(this, this);
                progressDialog.setTitle(getString(R.string.app_name));
                progressDialog.setMessage(getString(id == 5 ?
                        R.string.message_copying_to_sd
                        : R.string.message_copying_from_sd));

                progressDialog.setOnCancelListener(new CancelDownloadOnCancelListener(this));

                dialog = progressDialog;
                break;
            }
            case 3: {
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.title)
                        .setMessage(R.string.message_download_error)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.ok, new DismissAndFinishListener(this))
                        .setOnCancelListener(new FinishOnCancelListener(this))
                        .setOnKeyListener(new SearchKeyFilter(this))
                        .create();
                break;
            }
            case 4: {
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.title)
                        .setMessage(R.string.message_savetosd_error)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.ok,
                                new DismissDialog4OnClickListener(this))
                        .setOnCancelListener(new DismissDialog4OnCancelListener(this))
                        .setOnKeyListener(new SearchKeyListener(this))
                        .create();
                break;
            }
            case 6: {
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.title)
                        .setMessage(R.string.message_get_exist_album)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(R.string.consent, null)
                        .create();
                break;
            }
            default: {
                dialog = super.onCreateDialog(id);
                break;
            }
        }

        return dialog;
    }

    private void updateNavigation() {
        // Each arrow is shown and animated when a neighbouring entry exists; otherwise its
        // animation is cleared and it becomes INVISIBLE, which keeps its layout space.
        if (this.hasPrevious()) {
            leftArrow.setVisibility(View.VISIBLE);
            leftArrow.startAnimation(animationSet);
        } else {
            leftArrow.clearAnimation();
            leftArrow.setVisibility(View.INVISIBLE);
        }

        if (this.hasNext()) {
            rightArrow.setVisibility(View.VISIBLE);
            rightArrow.startAnimation(animationSet);
        } else {
            rightArrow.clearAnimation();
            rightArrow.setVisibility(View.INVISIBLE);
        }

        // The flick hint appears only while the static InfosoundBrowserApp.isEnabled flag is true,
        // and showing it clears that flag, so later calls skip it.
        if ((this.hasPrevious() || this.hasNext()) && InfosoundBrowserApp.isEnabled) {
            Toast.makeText(this, R.string.flick_toast, Toast.LENGTH_LONG).show();
            InfosoundBrowserApp.isEnabled = false;
        }

        // The save button is visible only for a supported image type whose previewExportable is
        // true; it is hidden whenever currentItem is null.
        if (this.saveButton != null) {
            boolean isEnable = false;
            if (this.currentItem != null && PreviewInfo.isSupportedImageType(this.currentItem.previewContentType)) {
                isEnable = this.currentItem.previewExportable;
            }
            LogUtil.debug("ExtensionPreviewActivity", "Save button enable : " + isEnable);
            this.saveButton.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void markViewed() {
        // Reads the stored state for contentId, or starts a new one, then marks it as recorded and
        // writes it back. Because existAlbumNotice is cleared when hasRecord was false before the
        // write, dialog 6 shows only for an entry that was recorded on an earlier visit and opened
        // with autostart. The notice is then cleared, so it appears at most once.
        ContentStatDatabase db = ContentStatDatabase.getInstance(this);
        CompatibilityState item = db.read(this.contentId);
        if (item == null) {
            item = new CompatibilityState();
        }

        item.id = this.contentId;
        if (!item.hasRecord) {
            this.existAlbumNotice = false;
        }

        item.hasRecord = true;
        db.insert(item);

        if (this.existAlbumNotice) {
            showDialog(6);
            this.existAlbumNotice = false;
        }
    }

    @Override
    protected final void onLoadFinished() {
        // The storage check uses size 0 here; copyFileToSd3 is later called with confirmStorage
        // true, which repeats the check against previewImageSize.
        if (this.currentItem == null || !FileUtil.checkStorageAvailable(this, 0)) {
            return;
        }

        String url = this.currentItem.previewUrl;

        File file = new File(url);
        // The file name is the last path segment of previewUrl, so a URL ending in "/photo.jpg"
        // gives "photo.jpg" as the base for the unique path under "image".
        String fileName = file.getName().trim();
        String localPath = FileUtil.createUniqueFilePath("image", fileName);
        // A null path means no unique destination could be made, so the save-error dialog 4 is
        // shown and nothing is copied.
        if (localPath == null) {
            showDialog(4);
        } else {
            copyFileToSd3(true, MODE.COPY, localPath);
        }
    }

    @Override
    protected final Bitmap loadBitmap(int index, boolean dialogStatus) {
        // Returns the not-supported drawable for unsupported types and the decoded cached internal
        // file for supported types that have a cache entry with a non-empty localPath; in every
        // other case it returns null. An index outside the list raises IndexOutOfBoundsException,
        // which is caught and also gives null.
        LogUtil.debug("ExtensionPreviewActivity", "getBitmap() Index:" + index);

        if (this.historyList == null) {
            return null;
        }

        try {
            Bitmap empty = null;
            getApplicationContext();
            HistoryInfo item = (HistoryInfo) this.historyList.get(index);
            PreviewInfo info = PreviewExtension.createPreviewInfo(item);
            if (info != null && info.previewUrl.length() != 0) {
                if (!PreviewInfo.isSupportedImageType(info.previewContentType)) {
                    LogUtil.debug("ExtensionPreviewActivity", "createNonSupportedBitmap");
                    empty = BitmapFactory.decodeResource(this.getResources(), R.drawable.not_supported);
                    return empty;
                } else {
                    CacheEntry cache = ImageCacheDatabase.getInstance(this).read(info.id);
                    if (cache != null && cache.localPath.length() != 0) {
                        empty = BitmapFactory.decodeFile(cache.localPath);
                        return empty;
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
        }

        return null;
    }

    /**
     * Left empty, so touch regions get no listener in this activity.
     */
    @Override
    protected final void setListener(TouchRegion touchRegion) {
    }

    @Override
    public void onClick(View v) {
        // Delete and save each cancel any open confirmation before opening their own, so at most
        // one confirmDialog is tracked at a time; choosing yes on the delete prompt is handled by
        // ActionClickListener.
        if (v.getId() == this.deleteButton.getId()) {
            LogUtil.debug("ExtensionPreviewActivity", "Trush!!!");
            if (this.confirmDialog != null) {
                this.confirmDialog.cancel();
                this.confirmDialog = null;
            }

            String message = getString(R.string.confirm_remove, this.getTitleText());
            this.confirmDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.title)
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(android.R.string.yes, new ActionClickListener(this))
                    .setNegativeButton(android.R.string.no, null).show();

        } else if (v.getId() == this.saveButton.getId()) {
            LogUtil.debug("ExtensionPreviewActivity", "Save");
            if (this.confirmDialog != null) {
                this.confirmDialog.cancel();
                this.confirmDialog = null;
            }

            this.confirmDialog = showConfirmSaveDialog();
        } else if (v.getId() == this.toTopButton.getId()) {
            this.openMainActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.debug("ExtensionPreviewActivity", "onNewIntent()");
        super.onNewIntent(intent);

        // New intents are ignored during a transfer, so contentId stays unchanged until the
        // running download or copy is finished.
        if (downloading || copying) {
            return;
        }

        this.contentId = intent.getIntExtra("extras_id", -1);

        // Only when the incoming id differs from the entry at currentPosition are the autostart
        // settings re-read; removing dialog 6 discards its cached instance so that showDialog(6)
        // builds a new one.
        if (this.historyList != null
                && this.historyList.size() >= currentPosition + 1
                && ((HistoryInfo) this.historyList.get(currentPosition)).historyId != this.contentId) {
            autoStart = intent.getBooleanExtra("extras_autostart", false);
            toTopButton.setVisibility(autoStart ? View.VISIBLE : View.GONE);
            existAlbumNotice = autoStart;
            this.removeDialog(6);
        }
    }

    @Override
    public final void onStateUpdated() {
        LogUtil.debug("ExtensionPreviewActivity", "handleBrowserServiceConnected()");
        // Reloads the list and finds contentId in it; an id that is not found gives -1, which
        // finishes the activity. Otherwise the views are set up and the entry is shown, unless a
        // transfer is running.
        this.historyList = this.loadList("PreviewMessage");
        if (this.historyList == null) {
            LogUtil.debug("ExtensionPreviewActivity", "HistoryList is null.");
        } else if (this.historyList.size() == 0) {
            LogUtil.debug("ExtensionPreviewActivity", "Count of HistoryList is 0.");
        }

        int index = findHistoryPosition(this.contentId, this.historyList);
        LogUtil.debug("ExtensionPreviewActivity", "-- Set CurrentPos:" + index);
        currentPosition = index;

        if (index != -1) {
            this.initViews2();
            if (!downloading && !copying) {
                showContent3(true);
            }
        } else {
            this.finish();
        }

    }

    final void downloadFile3() {
        LogUtil.debug("ExtensionPreviewActivity", "downloadFile()");
        // downloading is set before the entry is resolved, so a second call, for example from
        // showContent3 running again, returns at once.
        if (downloading) {
            return;
        }

        downloading = true;

        // cache new item
        getApplicationContext();
        HistoryInfo item = (HistoryInfo) this.historyList.get(currentPosition);
        PreviewInfo info = PreviewExtension.createPreviewInfo(item);
        if (info == null || info.previewUrl.length() == 0) {
            return;
        }

        // currentItem must be set before showDialog(1), because onCreateDialog reads
        // previewImageSize from it.
        this.currentItem = info;

        // start download
        this.showDialog(1);

        // Downloads previewUrl into an internal temp file created with the "PREVIEW" tag, and
        // reports progress and completion to downloadListener.
        this.downloadTask = new DownloadTask(FileUtil.createInternalTempFile(
                this.getApplicationContext(), "PREVIEW"));
        this.downloadTask.setIsuvVersion(DigestUtil.getDeviceId3(getApplicationContext()));
        this.downloadTask.setListener(downloadListener);
        this.downloadTask.execute(new String[] {
            this.currentItem.previewUrl
        });
    }

    /**
     * Probes the entry before currentPosition and treats IndexOutOfBoundsException as having no
     * neighbour: at position 0, get(-1) throws and the result is false. It also returns false
     * during a transfer, which hides the left arrow.
     */
    private boolean hasPrevious() {
        if (downloading || copying || this.historyList == null) {
            LogUtil.debug("ExtensionPreviewActivity", "hasPrevious:false");
            return false;
        }
        Boolean result = false;
        try {
            HistoryInfo item = (HistoryInfo) this.historyList.get(currentPosition - 1);
            if (item != null) {
                result = true;
            }
        } catch (IndexOutOfBoundsException e) {
        }
        LogUtil.debug("ExtensionPreviewActivity", "hasPrevious:" + result);
        return result;
    }

    /**
     * Probes the entry after currentPosition: at the last index, get(size) throws and the result
     * is false. Like hasPrevious, it returns false during a transfer.
     */
    private boolean hasNext() {
        if (downloading || copying || this.historyList == null) {
            LogUtil.debug("ExtensionPreviewActivity", "hasNext:false");
            return false;
        }
        Boolean result = false;
        try {
            HistoryInfo item = (HistoryInfo) this.historyList.get(currentPosition + 1);
            if (item != null) {
                result = true;
            }
        } catch (IndexOutOfBoundsException e) {
        }
        LogUtil.debug("ExtensionPreviewActivity", "hasNext:" + result);
        return result;
    }

    /**
     * With confirmStorage set, returns early when the storage check for previewImageSize fails. It
     * needs a cache entry with a non-empty localPath, which is the source file. ENCODE mode uses
     * an EncodeToSdCallback bound to currentItem, with no destination and no dialog. Every other
     * mode copies to the localPath parameter and shows dialog 5.
     */
    final void copyFileToSd3(boolean confirmStorage, MODE mode, String localPath) {
        LogUtil.debug("ExtensionPreviewActivity", "copyFileToSd(" + confirmStorage + "," + mode + ", "
                + localPath + ")");

        if (confirmStorage && !FileUtil.checkStorageAvailable(this, this.currentItem.previewImageSize)) {
            return;
        }

        CacheEntry item = ImageCacheDatabase.getInstance(this).read(this.currentItem.id);
        if (item == null) {
            return;
        }

        if (item.localPath.length() == 0) {
            return;
        }

        this.storageTask = new ExternalStorageTask(getApplicationContext(), mode);
        ExternalStorageCallback callback;

        if (mode == MODE.ENCODE) {
            callback = new EncodeToSdCallback(this, this.currentItem);
            this.storageTask.setListener(callback);
        } else {
            callback = new CopyToSdCallback(this);
            this.storageTask.setCopyDestination(localPath);
            this.storageTask.setListener(callback);
            this.showDialog(5);
        }

        this.storageTask.execute(new String[] {
            item.localPath
        });
    }

    /**
     * Picks the display path for the entry at currentPosition. Unsupported types get the
     * placeholder with navigation and markViewed. For supported types: if there is no cache entry
     * or imageUrl is empty, it downloads. If the cached internal file exists, it shows that file
     * and encodes it to external storage when the external copy is missing. If only the external
     * copy exists, it decodes it back with dialog 2. If neither exists, it downloads.
     */
    private void showContent3(boolean initial) {
        LogUtil.debug("ExtensionPreviewActivity", "----- showContent() Index:" + currentPosition
                + " -----");

        // An index past the end is rejected: with 3 entries and currentPosition 3, size 3 is less
        // than 4, so the method returns.
        if (currentPosition < 0 || this.historyList == null
                || this.historyList.size() < (currentPosition + 1)) {
            return;
        }

        this.contentId = ((HistoryInfo) this.historyList.get(currentPosition)).historyId;
        getApplicationContext();
        HistoryInfo history = (HistoryInfo) this.historyList.get(currentPosition);
        PreviewInfo info = PreviewExtension.createPreviewInfo(history);
        if (info == null || info.previewUrl.length() == 0) {
            return;
        }

        this.currentItem = info;

        String title = ((HistoryInfo) this.historyList.get(currentPosition)).title;
        TitleBarCalc c = (TitleBarCalc) findViewById(R.id.title_bar);
        c.titleCentered = true;

        this.setTitleText(title);
        if (!PreviewInfo.isSupportedImageType(this.currentItem.previewContentType)) {
            LogUtil.debug("ExtensionPreviewActivity", "showNotSupportedContent()");

            if (initial) {
                this.initViews2();
            }

            this.updateNavigation();
            this.markViewed();

            return;
        }

        CacheEntry item = ImageCacheDatabase.getInstance(this).read(this.currentItem.id);
        if (item == null || item.imageUrl.length() <= 0) {
            LogUtil.debug("ExtensionPreviewActivity", "Cache is null.");
            this.downloadFile3();
        } else {
            LogUtil.debug("ExtensionPreviewActivity", "ImageUrl :" + item.imageUrl);
            LogUtil.debug("ExtensionPreviewActivity", "LocalPath:" + item.localPath);
            LogUtil.debug("ExtensionPreviewActivity", "SDPath   :" + item.sdPath);

            if (FileUtil.fileExists(item.localPath)) {

                // On the initial show, updateNavigation runs before and after initViews2.
                if (initial) {
                    LogUtil.debug("ExtensionPreviewActivity", "showImage()");

                    this.updateNavigation();
                    this.initViews2();
                }

                this.updateNavigation();

                if (!FileUtil.fileExists(item.sdPath)) {
                    this.copyFileToSd3(false, MODE.ENCODE, null);
                }

                markViewed();

            } else {

                this.updateNavigation();

                if (FileUtil.fileExists(item.sdPath)) {
                    LogUtil.debug("ExtensionPreviewActivity", "copyFileFromSd()");

                    // copying is set before the cache entry is re-read, which blocks a second
                    // decode from starting while this one is pending.
                    if (copying) {
                        return;
                    }

                    copying = true;
                    CacheEntry item2 = ImageCacheDatabase.getInstance(this).read(
                            this.currentItem.id);
                    if (item2 == null || item2.sdPath.length() == 0) {
                        return;
                    }

                    this.showDialog(2);
                    this.storageTask = new ExternalStorageTask(getApplicationContext(),
                            MODE.DECODE);
                    this.storageTask.setListener(this.decodeListener);
                    this.storageTask.setDecodedName("PREVIEW");
                    this.storageTask.execute(new String[] {
                        item2.sdPath
                    });

                } else {
                    this.downloadFile3();
                }
            }
        }
    }

    // Asks before launching another content received through the broadcast.
    static void showConfirmDialog(ExtensionPreviewActivity activity, Intent intent) {
        // The prompt is shown only when the broadcast id differs from the entry at
        // currentPosition; the id is passed on to the yes listener.
        int id = intent.getIntExtra("extras_id", -1);
        LogUtil.debug("ExtensionPreviewActivity", "showConfirmDialog() ID:" + id);
        if (activity.historyList != null && activity.historyList.size() >= activity.currentPosition + 1
                && ((HistoryInfo) activity.historyList.get(activity.currentPosition)).historyId != id) {
            activity.confirmDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.title)
                    .setMessage(R.string.confirm_stamprally_launch)
                    .setPositiveButton(android.R.string.yes, new DialogItemClickListener(activity, id))
                    .setNegativeButton(android.R.string.no, null).show();
        }
    }

    /**
     * Delegates with the storage check enabled and no destination path.
     */
    static void copyToSd(ExtensionPreviewActivity activity, MODE mode) {
        activity.copyFileToSd3(true, mode, null);
    }

    /**
     * Any open confirmation is cancelled first, so that only the new alert is tracked in
     * confirmDialog.
     */
    static void showMessage(ExtensionPreviewActivity activity, String message) {
        if (activity.confirmDialog != null) {
            activity.confirmDialog.cancel();
            activity.confirmDialog = null;
        }
        activity.confirmDialog = activity.showAlertDialog(message);
    }

    static void showContent(ExtensionPreviewActivity activity, boolean initial) {
        activity.showContent3(initial);
    }

    /**
     * Unlike onStateUpdated, an id that is not found does not finish the activity; currentPosition
     * becomes -1 and showContent3 returns early.
     */
    static void showNewIntent(ExtensionPreviewActivity activity, int id) {
        LogUtil.debug("ExtensionPreviewActivity", "showNewIntent() ID:" + id);
        activity.historyList = activity.loadList("PreviewMessage");
        int index = findHistoryPosition(id, activity.historyList);
        LogUtil.debug("ExtensionPreviewActivity", "-- Set CurrentPos:" + index);
        activity.currentPosition = index;
        activity.pagerAdapter = null;
        activity.showContent3(true);
    }

    // Removes the cached files of the current item and then the history entry itself.
    static void deleteCurrentContent(ExtensionPreviewActivity activity) {
        // Files and the cache record are removed only when a cache entry with a non-empty imageUrl
        // exists; setMode is always called with the current entry's history id.
        ImageCacheDatabase db = ImageCacheDatabase.getInstance(activity.getApplicationContext());
        CacheEntry cache = db.read(activity.currentItem.id);
        if (cache != null && cache.imageUrl.length() > 0) {
            FileUtil.deleteFile(cache.localPath);
            FileUtil.deleteFile(cache.sdPath);
            db.delete(activity.currentItem.id);
        }
        activity.setMode(((HistoryInfo) activity.historyList.get(activity.currentPosition)).historyId);
    }

    /**
     * Each reset or mark helper returns the value it has just stored; clearProgressDialog returns
     * null.
     */
    static boolean resetDownloading(ExtensionPreviewActivity activity) {
        activity.downloading = false;
        return false;
    }

    static ProgressDialog clearProgressDialog(ExtensionPreviewActivity activity) {
        activity.progressDialog = null;
        return null;
    }

    static boolean resetCopying(ExtensionPreviewActivity activity) {
        activity.copying = false;
        return false;
    }

    static boolean markBusy(ExtensionPreviewActivity activity) {
        activity.busy = true;
        return true;
    }

    static boolean clearBusy(ExtensionPreviewActivity activity) {
        activity.busy = false;
        return false;
    }
}
