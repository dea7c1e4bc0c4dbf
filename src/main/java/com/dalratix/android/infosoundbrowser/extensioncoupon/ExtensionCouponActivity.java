/*
 * Shows coupon images from the "GiftMessage" history list in a ViewPager, one entry per page, and
 * keeps each image available locally. onCreate reads the target history id from the intent, and
 * onStateUpdated loads the list, finds that id's position and calls showContent2. showContent2
 * then uses the local cached file, restores it from the external-storage copy, or downloads it.
 * The downloading and copying flags block re-entry and paging while that work runs. The helper
 * listener objects are each built with this activity, and the clear methods reset the task state.
 * onResume and onPause pair the broadcast receiver registration with the CouponExtension
 * execution-disabled setting.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.control.CustomImageViewBaseActivity;
import com.dalratix.android.infosoundbrowser.control.DownloadCallback;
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
import com.dalratix.android.infosoundbrowser.utility.MediaUtil;

import java.io.File;
import java.util.List;

/**
 * Also serves as the click listener for the delete button and the to-top button that onCreate
 * wires up.
 */
public class ExtensionCouponActivity extends CustomImageViewBaseActivity implements
        OnClickListener {

    private static final String TAG = "ExtensionCouponActivity";

    /**
     * Set only when a coupon with a non-empty imageUrl is built; copyFileToSd2,
     * removeCurrentContent and the progress dialog read it without a null check, so they must run
     * after that.
     */
    CouponInfo currentCoupon = null;
    /**
     * Raw list of HistoryInfo, replaced by onStateUpdated, onRefresh and showNewIntent and indexed
     * by the inherited currentPosition.
     */
    List historyList = null;
    /**
     * History id to show: -1 when the intent has no "extras_id"; showContent2 overwrites it with
     * the id of the entry actually displayed.
     */
    int targetId = -1;

    /**
     * Task references are dropped through clearDownloadTask and clearStorageTask.
     */
    DownloadTask downloadTask = null;
    ExternalStorageTask storageTask = null;

    // Dialog
    ProgressDialog progressDialog = null;
    /**
     * Kept so onPause can dismiss whichever confirmation is open.
     */
    AlertDialog confirmDialog = null;

    // Buttons
    private Button deleteButton = null;

    private ImageView leftArrow = null;
    private ImageView rightArrow = null;
    private View toTopButton = null;

    // Flags
    boolean downloading = false;
    /**
     * Each flag is set true before its task starts and reset only by clearDownloadState or
     * clearStorageTask; while either is true, hasPrevious and hasNext return false and content
     * reloads are skipped.
     */
    boolean copying = false;

    // Behavior
    private boolean autoStart = false;
    /**
     * Starts equal to autoStart; showContent2 shows DIALOG_EXISTCOUPON only if the coupon already
     * had a stored record before this visit.
     */
    private boolean pendingExistDialog = false;

    // Dialog IDs
    static final int DIALOG_PROGRESS = 1;
    /**
     * IDs passed to showDialog and built in onCreateDialog.
     */
    static final int DIALOG_COPY = 2;
    static final int DIALOG_ERROR = 3;
    static final int DIALOG_EXISTCOUPON = 4;

    /**
     * Created once per activity instance, so the same receiver object is registered in onResume
     * and unregistered in onPause.
     */
    private BroadcastReceiver actionReceiver = new ActionReceiver(this);
    private DownloadCallback downloadListener = new DownloadListener(this);
    private ExternalStorageCallback storageListener = new StorageTaskListener(this);
    private OnPageChangeListener pageChangeListener = new PageChangeListener(this);


    /**
     * Shows and animates an arrow on each side that has a neighbour page, and hides it otherwise,
     * so both arrows vanish while a download or copy is running.
     */
    private void updateArrows() {

        if (hasPrevious() == true) {
            leftArrow.setVisibility(View.VISIBLE);
            leftArrow.startAnimation(animationSet);
        } else {
            leftArrow.clearAnimation();
            leftArrow.setVisibility(View.INVISIBLE);
        }

        if (hasNext() == true) {
            rightArrow.setVisibility(View.VISIBLE);
            rightArrow.startAnimation(animationSet);
        } else {
            rightArrow.clearAnimation();
            rightArrow.setVisibility(View.INVISIBLE);
        }

        // The flick hint appears only once per app state: showing it flips
        // InfosoundBrowserApp.isEnabled to false for later calls.
        if ((hasPrevious() || hasNext()) && InfosoundBrowserApp.isEnabled) {
            Toast toast = Toast.makeText(
                    ExtensionCouponActivity.this, R.string.flick_toast, Toast.LENGTH_LONG);
            toast.show();
            InfosoundBrowserApp.isEnabled = false;
        }
    }

    /**
     * Setting downloading first makes a second call a no-op until clearDownloadState runs.
     */
    final void downloadFile2() {
        LogUtil.debug(TAG, "downloadFile()");

        if (downloading == true) {
            return;
        }
        downloading = true;

        final CouponInfo coupon = CouponExtension.createCouponInfo(
                getApplicationContext(),
                (HistoryInfo) historyList.get(currentPosition));

        if (coupon == null || coupon.imageUrl.length() == 0) {
            return;
        }

        // currentCoupon must be set before showDialog, because onCreateDialog reads
        // currentCoupon.imageSize for the progress maximum.
        currentCoupon = coupon;

        showDialog(DIALOG_PROGRESS);

        // The image is downloaded into a new internal temp file created with the "COUPON" tag; the
        // task is given the URL and the shared downloadListener.
        final File file = FileUtil.createInternalTempFile(getApplicationContext(), "COUPON");

        downloadTask = new DownloadTask(file);

        downloadTask.setIsuvVersion(DigestUtil.getDeviceId3(getApplicationContext()));
        downloadTask.setListener(downloadListener);
        downloadTask.execute(currentCoupon.imageUrl);
    }


    /**
     * 前ページが存在するか否か
     *
     * @return true：前ページあり false：前ページなし
     */
    private boolean hasPrevious() {
        // Paging back is reported unavailable while busy or before the list is loaded.
        if (downloading == true || copying == true || historyList == null) {
            LogUtil.debug(TAG, "hasPrevious:false");
            return false;
        }

        boolean ret = false;

        HistoryInfo data = null;
        try {
            // For currentPosition 0 the index -1 throws and is caught, so the first page has no
            // previous page; a null element also counts as none.
            data = (HistoryInfo) historyList.get(currentPosition - 1);
        } catch (final IndexOutOfBoundsException e) {
            data = null;
        }

        if (data != null) {
            ret = true;
        }

        LogUtil.debug(TAG, "hasPrevious:" + ret);
        return ret;
    }

    /**
     * 次ページが存在するか否か
     *
     * @return true：次ページあり false：次ページなし
     */
    private boolean hasNext() {
        if (downloading == true || copying == true || historyList == null) {
            LogUtil.debug(TAG, "hasNext:false");
            return false;
        }

        boolean ret = false;

        HistoryInfo data = null;
        try {
            // On the last page, currentPosition + 1 equals the size and throws, which is caught
            // and reported as no next page.
            data = (HistoryInfo) historyList.get(currentPosition + 1);
        } catch (final IndexOutOfBoundsException e) {
            data = null;
        }

        if (data != null) {
            ret = true;
        }

        LogUtil.debug(TAG, "hasNext:" + ret);
        return ret;
    }

    /**
     * Offers to switch only when the intent's id differs from the entry on screen; the size check
     * needs size >= currentPosition + 1, e.g. size 3 allows positions up to 2.
     */
    void showConfirmDialog(Intent intent) {
        final int id = intent.getIntExtra("extras_id", -1);
        LogUtil.debug(TAG, "showConfirmDialog() ID:" + id);

        if (historyList != null && historyList.size() >= currentPosition + 1
                && ((HistoryInfo) historyList.get(currentPosition)).historyId != id) {
            confirmDialog = new AlertDialog.Builder(this).setTitle(R.string.title)
                    .setMessage(R.string.confirm_stamprally_launch)
                    .setPositiveButton(android.R.string.yes, new ChoiceClickListener(this, id))
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        }
    }

    /**
     * Reloads the list, moves to the entry with this id and drops the adapter so the pager is
     * rebuilt before showing content.
     */
    void showNewIntent(int id) {
        LogUtil.debug(TAG, "showNewIntent() ID:" + id);

        historyList = loadList("GiftMessage");
        final int found = findHistoryPosition(id, historyList);
        LogUtil.debug(TAG, "-- Set CurrentPos:" + found);
        currentPosition = found;
        pagerAdapter = null;
        showContent2(true);
    }

    /**
     * With loading true, initViews2 is rerun when the image is already cached locally; returns
     * silently for a negative position, a position past the list end, or a coupon without an image
     * URL.
     */
    void showContent2(boolean loading) {

        LogUtil.debug(TAG, "----- showContent() Index:" + currentPosition + " -----");

        if (currentPosition < 0) {
            return;
        }

        if (historyList == null || historyList.size() < currentPosition + 1) {
            return;
        }

        final HistoryInfo info = (HistoryInfo) historyList.get(currentPosition);
        // Records the shown entry's id so later reloads in onStateUpdated return to it.
        targetId = info.historyId;

        final CouponInfo coupon = CouponExtension.createCouponInfo(getApplicationContext(),
                (HistoryInfo) historyList.get(currentPosition));

        if (coupon == null || coupon.imageUrl.length() == 0) {
            return;
        }

        currentCoupon = coupon;

        String title2 = ((HistoryInfo) historyList
                .get(currentPosition)).title;
        final TitleBarCalc titleBar = (TitleBarCalc) findViewById(R.id.title_bar);
        titleBar.titleCentered = true;
        setTitleText(title2);

        // クーポンの有効期限表示
        long expire = currentCoupon.expireTime * 1000L;
        LogUtil.debug(TAG, "setExpire():" + expire);

        TextView textExpire = (TextView) findViewById(R.id.expire);
        long current = System.currentTimeMillis();

        String dateExpire = MediaUtil.formatDateTime(expire);

        // A coupon whose expiry equals the current millisecond already counts as expired and is
        // shown in red.
        if (current < expire) {
            textExpire.setText(String.format(getString(R.string.expire), dateExpire));
            textExpire.setTextColor(Color.WHITE);
        } else {
            textExpire.setText(String.format(getString(R.string.expired), dateExpire));
            textExpire.setTextColor(Color.RED);
        }

        // Cache entries are keyed by coupon id; an entry without an image URL is treated like no
        // entry and triggers a download.
        final CacheEntry cache = ImageCacheDatabase.getInstance(this).read(
                currentCoupon.id);

        if (cache != null && cache.imageUrl.length() > 0) {
            LogUtil.debug(TAG, "ImageUrl :" + cache.imageUrl);
            LogUtil.debug(TAG, "LocalPath:" + cache.localPath);
            LogUtil.debug(TAG, "SDPath   :" + cache.sdPath);

            // Local file present: the page is shown, and a missing external-storage copy is
            // recreated without checking free space.
            if (FileUtil.fileExists(cache.localPath) == true) {
                if (loading == true) {
                    LogUtil.debug(TAG, "showImage()");
                    updateArrows();
                    initViews2();
                }
                updateArrows();
                if (FileUtil.fileExists(cache.sdPath) == false) {
                    copyFileToSd2(false /* 外部メモリの残量を無視してファイルコピー実行 */);
                }

                // Marks this history id as having a record; a first-time record clears
                // pendingExistDialog, so an autostart visit to a coupon seen before shows the
                // "already have" dialog, while a first visit does not.
                final ContentStatDatabase db = ContentStatDatabase
                        .getInstance(this);
                CompatibilityState compState = db.read(targetId);
                if (compState == null) {
                    compState = new CompatibilityState();
                }
                compState.id = targetId;

                if (compState.hasRecord == false) {
                    pendingExistDialog  = false;
                }
                compState.hasRecord = true;
                db.insert(compState);
                if (pendingExistDialog) {
                    showDialog(DIALOG_EXISTCOUPON);
                    pendingExistDialog  = false;
                }
            } else {
                updateArrows();
                if (FileUtil.fileExists(cache.sdPath) == true) {
                    LogUtil.debug(TAG, "copyFileFromSd()");

                    // A copy already in progress means this call does nothing.
                    if (copying == true) {
                        return;
                    }

                    copying = true;

                    // Re-reads the cache entry and requires a non-empty sdPath before decoding;
                    // the DECODE task writes a "COUPON" file and reports to storageListener.
                    final CacheEntry cache2 = ImageCacheDatabase.getInstance(
                            this).read(currentCoupon.id);

                    if (cache2 == null || cache2.sdPath.length() == 0) {
                        return;
                    }

                    showDialog(DIALOG_COPY);

                    storageTask = new ExternalStorageTask(getApplicationContext(), MODE.DECODE);

                    storageTask.setListener(storageListener);
                    storageTask.setDecodedName("COUPON");
                    storageTask.execute(cache2.sdPath);
                } else {
                    downloadFile2();
                }
                return;
            }
        } else {
            LogUtil.debug(TAG, "Cache is null.");
            downloadFile2();
        }
    }

    /**
     * 外部メモリへイメージをコピーする。
     *
     * @param checkFree 空き容量チェックを行なう場合は true を、行なわない場合は false を指定。
     */
    void copyFileToSd2(boolean checkFree) {

        // With checkFree true, returns without copying when FileUtil reports too little storage
        // for currentCoupon.imageSize.
        LogUtil.debug(TAG, "copyFileToSd(" + checkFree + ")");

        if (checkFree == true) {
            if (FileUtil.checkStorageAvailable(this, currentCoupon.imageSize) == false) {
                return;
            }
        }

        final CacheEntry cache = ImageCacheDatabase
                .getInstance(this).read(
                currentCoupon.id);

        // The ENCODE task copies the local file out; the copying flag is not set, so paging stays
        // allowed during this backup.
        if (cache == null || cache.localPath.length() == 0) {
            return;
        }

        storageTask = new ExternalStorageTask(getApplicationContext(), MODE.ENCODE);

        // A listener bound to this coupon, so the result stays tied to the coupon that started the
        // copy even if currentCoupon changes meanwhile.
        EncodeResultListener listener = new EncodeResultListener(this, currentCoupon);
        storageTask.setListener(listener);
        storageTask.execute(cache.localPath);
    }

    // Deletes the cached image files of the current coupon and removes its history entry
    void removeCurrentContent() {
        final ImageCacheDatabase cacheDb = ImageCacheDatabase.getInstance(getApplicationContext());
        final CacheEntry cache = cacheDb.read(currentCoupon.id);

        if (cache != null && cache.imageUrl.length() > 0) {
            FileUtil.deleteFile(cache.localPath);
            FileUtil.deleteFile(cache.sdPath);
            cacheDb.delete(currentCoupon.id);
        }

        setMode(((HistoryInfo) historyList.get(currentPosition)).historyId);
    }

    /**
     * Resetting copying here is what ends a copy from the activity's point of view.
     */
    final void clearStorageTask() {
        storageTask = null;
        copying = false;
    }

    /**
     * The task reference and the downloading flag are cleared by separate methods, so the flag can
     * be reset without dropping the reference and vice versa.
     */
    final void clearDownloadTask() {
        downloadTask = null;
    }

    final void clearDownloadState() {
        downloading = false;
    }

    // Nothing is done when a drag starts or the pager settles.
    final void onPageDragStarted() {
    }

    final void onPageScrollIdle() {
    }

    @Override
    protected final void onLoadFinished() {
        // Do nothing
    }

    @Override
    protected final boolean isPageReady(int position) {
        return true;
    }

    /**
     * Decodes the locally cached file for any position; loadSmallScale is ignored.
     */
    @Override
    protected final Bitmap loadBitmap(int position, boolean loadSmallScale) {
        LogUtil.debug(TAG, "getBitmap() Index:" + position);

        // Returns null when the list is missing, the coupon has no URL, or no local path is
        // cached; an out-of-range position is caught and also yields null.
        if (historyList == null) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            CouponInfo couponInfo = CouponExtension.createCouponInfo(getApplicationContext(),
                    (HistoryInfo) historyList.get(position));

            if (couponInfo == null || couponInfo.imageUrl.length() == 0) {
                return null;
            }

            final CacheEntry cache = ImageCacheDatabase
                    .getInstance(this)
                    .read(couponInfo.id);

            if (cache == null || cache.localPath.length() == 0) {
                return null;
            }

            // BitmapFactory returns null for a file it cannot decode, which is passed on
            // unchanged.
            bitmap = BitmapFactory.decodeFile(cache.localPath);

        } catch (IndexOutOfBoundsException e1) {
            // nop
        }

        return bitmap;
    }

    /**
     * Reloads the list and repositions on targetId; if that id is not found (-1) the activity
     * finishes.
     */
    @Override
    public final void onStateUpdated() {
        LogUtil.debug(TAG, "handleBrowserServiceConnected()");

        historyList = loadList("GiftMessage");
        if (historyList == null) {
            LogUtil.debug(TAG, "HistoryList is null.");
        } else if (historyList.size() == 0) {
            LogUtil.debug(TAG, "Count of HistoryList is 0.");
        }

        final int found = findHistoryPosition(targetId, historyList);
        LogUtil.debug(TAG, "-- Set CurrentPos:" + found);
        currentPosition = found;

        if (currentPosition != -1) {
            initViews2();
            // Views are rebuilt, but content is reloaded only when no download or copy is running,
            // so a task in progress is not restarted.
            if (downloading == false && copying == false) {
                showContent2(true);
            }

        } else {
            finish();
        }
    }

    @Override
    protected final void setListener(TouchRegion region) {
        // Do nothing
    }

    /**
     * After a deletion, reloads the list and steps back one page; an empty list calls finish, but
     * the rest still runs.
     */
    @Override
    public final void onRefresh() {
        LogUtil.debug(TAG, "handleContentDeleted()");

        historyList = loadList("GiftMessage");
        if (historyList == null) {
            LogUtil.debug(TAG, "HistoryList is null.");

        } else if (historyList.size() == 0) {
            LogUtil.debug(TAG, "Count of HistoryList is 0.");
            finish();
        }

        if (downloading == true || copying == true) {
            return;
        }
        // Example: position 3 becomes 2, and both 1 and 0 become 0.
        final int newPos = (currentPosition - 1 > 0) ? (currentPosition - 1) : 0;

        LogUtil.debug(TAG, "-- Set CurrentPos:" + newPos);

        currentPosition = newPos;
        // The adapter is cleared and dropped so the pager is rebuilt with the shorter list.
        clearAdapter();
        pagerAdapter = null;
        LogUtil.debug(TAG, "handleContentDeleted() mAdapter = null");

        showContent2(true);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == deleteButton.getId()) {
            LogUtil.debug(TAG, "Trush!!!");

            String message = getString(R.string.confirm_remove, getTitleText());

            confirmDialog = new AlertDialog.Builder(this).setTitle(R.string.title)
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)

                    .setPositiveButton(android.R.string.yes, new ReloadOnClickListener(this))

                    .setNegativeButton(android.R.string.no, null)

                    .show();

        } else if (view.getId() == toTopButton.getId()) {
            openMainActivity();
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.debug(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.viewpager_coupon);

        // Setup delete button
        deleteButton = (Button) findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);

        leftArrow = (ImageView) findViewById(R.id.left_arrow);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);

        currentPosition = -1;
        targetId = getIntent().getIntExtra("extras_id", -1);

        toTopButton = findViewById(R.id.button_to_top);
        toTopButton.setOnClickListener(this);
        // Autostart launches show the to-top button and arm the existing-coupon dialog.
        autoStart = getIntent().getBooleanExtra("extras_autostart", false);
        toTopButton.setVisibility(autoStart ? View.VISIBLE : View.GONE);
        pendingExistDialog = autoStart;

        // The background colour is applied only once the app settings are loaded.
        if (app.settingsLoaded) {
            viewPager.setBackgroundColor(app.settings.couponDescriptionBackgroundColor);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_PROGRESS:
                // NOTE:キャッシュ中断リスナーを設定する
                progressDialog = new ExternalStorageProgressDialog(this, this);

                progressDialog.setTitle(getString(R.string.app_name));

                final String message = getResources().getString(R.string.download,
                        getTitleText());

                progressDialog.setMessage(message);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                progressDialog.setMax(currentCoupon.imageSize);
                progressDialog.setIndeterminate(false);

                progressDialog.setOnCancelListener(new CancelTaskOnCancelListener(this));
                progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                        getResources().getString(android.R.string.cancel),
                        new CancelTaskClickListener(this));

                dialog = progressDialog;
                break;

            // The copy dialog has no progress maximum; cancelling it goes to
            // CancelStorageOnCancelListener.
            case DIALOG_COPY:
                DownloadProgressDialog copyDialog = new DownloadProgressDialog(this, this);
                copyDialog.setTitle(getString(R.string.app_name));
                copyDialog.setMessage(getString(R.string.message_copying_from_sd));
                copyDialog.setOnCancelListener(new CancelStorageOnCancelListener(this));
                dialog = copyDialog;
                break;

            // The error dialog finishes the activity through both OK and cancel, and
            // SearchKeyBlocker handles its key events.
            case DIALOG_ERROR:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.title)
                        .setMessage(R.string.message_download_error)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.ok, new FinishOnClickListener(this))
                        .setOnCancelListener(new FinishOnCancelListener(this))
                        .setOnKeyListener(new SearchKeyBlocker(this))
                        .create();

                break;

            // Informational only: the consent button just closes it.
            case DIALOG_EXISTCOUPON:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.title)
                        .setMessage(R.string.message_get_exist_coupon)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(R.string.consent, null)
                        .create();
                break;

            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        LogUtil.debug(TAG, "onDestroy()");
        CouponFileFilter filter = new CouponFileFilter(this);
        File[] files = getFilesDir().listFiles(filter);
        if (files != null) {
            for (File file : files) {
                boolean flag = file.delete();
                LogUtil.debug(TAG, "all delete: " + file.getAbsolutePath() + " - " + flag);
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.debug(TAG, "onNewIntent()");

        super.onNewIntent(intent);

        if (downloading == true || copying == true) {
            return;
        }

        targetId = intent.getIntExtra("extras_id", -1);

        if (historyList != null && historyList.size() >= currentPosition + 1) {

            final HistoryInfo info = (HistoryInfo) historyList.get(currentPosition);

            if (info.historyId != targetId) {

                autoStart = intent.getBooleanExtra("extras_autostart", false);
                toTopButton.setVisibility(autoStart ? View.VISIBLE : View.GONE);
                pendingExistDialog = autoStart;
                removeDialog(DIALOG_EXISTCOUPON);
            }
        }
    }

    @Override
    protected void onPause() {
        LogUtil.debug(TAG, "onPause()");
        super.onPause();

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        CouponExtension.setExecutionDisabled(getApplicationContext(), false);
        unregisterReceiver(actionReceiver);
    }

    @Override
    protected void onResume() {
        LogUtil.debug(TAG, "onResume()");
        super.onResume();

        CouponExtension.setExecutionDisabled(getApplicationContext(), true);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalratix.android.infosoundbrowser.extensioncoupon.executeaction");
        registerReceiver(actionReceiver, intentFilter);

        // Dropping the adapter forces the pager to rebuild on return, picking up any list changes
        // made while paused.
        clearAdapter();
        pagerAdapter = null;
        LogUtil.debug(TAG, "onResume() mAdapter = null");
    }

    @Override
    protected final int unregisterCallback() {

        final int count = (historyList != null) ? historyList.size() : 0;
        LogUtil.debug(TAG, "getItemCount() count=" + count + " mAdapter" +
                                 (pagerAdapter == null ? " null" : " not null"));
        return count;
    }

}
