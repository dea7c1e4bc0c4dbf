/*
 * Shows stamp rally mounts one per pager page and builds the current page image in stages: either
 * a saved composite of the mount with its stamps, or the bare mount with stored stamps drawn on,
 * then the newly earned stamps, which flash until stopped. Each stage reads the image cache
 * database and uses a local file if there is one. Otherwise it decodes an SD copy back or
 * downloads the file, then stops; mode keeps the stage so a later showContent call resumes there.
 * Local files are mirrored to SD through BackgroundQueue, which runs one task at a time.
 * setStampRallyData must load history, mounts and stamps before preShowContent and showContent
 * run.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampMessage;
import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.control.CropImageView;
import com.dalratix.android.infosoundbrowser.control.CustomImageViewBaseActivity;
import com.dalratix.android.infosoundbrowser.control.DownloadCallback;
import com.dalratix.android.infosoundbrowser.control.DownloadTask;
import com.dalratix.android.infosoundbrowser.control.ExternalStorageTask;
import com.dalratix.android.infosoundbrowser.control.InfosoundBrowserApp;
import com.dalratix.android.infosoundbrowser.control.TitleBarCalc;
import com.dalratix.android.infosoundbrowser.control.TouchRegion;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.CompatibilityData;
import com.dalratix.android.infosoundbrowser.db.CompatibilityDatabase;
import com.dalratix.android.infosoundbrowser.db.CompatibilityState;
import com.dalratix.android.infosoundbrowser.db.ContentStatDatabase;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.utility.DigestUtil;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;
import com.dalratix.android.infosoundbrowser.utility.MediaUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExtensionStampRallyActivity extends CustomImageViewBaseActivity implements View.OnClickListener {
    static final String LOG_TAG = "ExtensionStampRallyActivity";

    /**
     * Intent extra keys. The autostart flag shows the to-top button and requests the stamp dialog;
     * the id names the stamp whose mount the activity opens on.
     */
    private static final String EXTRA_AUTOSTART = "extras_autostart";

    private static final String EXTRA_ID = "extras_id";

    /**
     * Dialog ids passed to showDialog and built in onCreateDialog. The two copying ids share one
     * progress dialog and differ only in their message.
     */
    static final int DIALOG_DOWNLOAD = 1;

    static final int DIALOG_COPYING_FROM_SD = 2;

    static final int DIALOG_COPYING_TO_SD = 3;

    static final int DIALOG_DOWNLOAD_ERROR = 4;

    static final int DIALOG_NEW_STAMP = 5;

    static final int DIALOG_ALREADY_STAMPED = 6;

    static final int DIALOG_COMPLETE_STAMPED = 7;

    static final int DIALOG_SAVE_ERROR = 8;

    /**
     * Current stage of the page image pipeline. advanceMode moves it on, and
     * prepareComposedMounter may drop it to MOUNTER; from NONE the next stage is COMPOSED_MOUNTER.
     */
    ExtensionStampRallyActivity$MODE mode = ExtensionStampRallyActivity$MODE.NONE;

    /**
     * Kept so onPause can cancel the task that the downloading or copying flag marks as running.
     */
    DownloadTask downloadTask = null;

    ExternalStorageTask storageTask = null;

    /**
     * Mutable ARGB_8888 image of the current page. The STORED_STAMPS stage draws onto it, and
     * stopNewStampFlashing recycles it when it swaps in the full composite.
     */
    Bitmap currentBitmap = null;

    ProgressDialog progressDialog = null;

    /**
     * Only one confirm or message dialog is tracked. showMessage and the save button cancel the
     * old one before showing another, and onPause dismisses it.
     */
    AlertDialog confirmDialog = null;

    private Button deleteButton = null;

    private ImageButton subscribeButton = null;

    /**
     * Spacer views that are hidden and shown together with their buttons. They are null when the
     * layout lacks them, hence the null checks.
     */
    private View subscribeSpace = null;

    private ImageButton describeButton = null;

    private ImageButton saveButton = null;

    private View saveSpace = null;

    private ImageView leftArrow = null;

    private ImageView rightArrow = null;

    private View toTopButton = null;

    /**
     * downloading stops downloadFile from starting a second download. Either flag makes
     * hasPreviousMounter and hasNextMounter report no neighbour, and keeps onRefresh and
     * onStateUpdated from rebuilding the page.
     */
    boolean downloading = false;

    boolean copying = false;

    private boolean autoStart = false;

    /**
     * SD work queue bound to this activity; onDestroy appends the temp file cleaner to it.
     */
    BackgroundQueue backgroundQueue = new BackgroundQueue(this);

    /**
     * Posts the flash runnable. stopNewStampFlashing removes every callback and message on this
     * handler, not only the flash.
     */
    Handler handler = new Handler();

    /**
     * Full composite with the new stamps drawn in, shown for good once flashing stops. While
     * flashing, currentBitmap holds the image without them.
     */
    Bitmap newStampBitmap = null;

    boolean newStampFlashing = false;

    boolean firstShow = true;

    /**
     * The mount at currentPosition in mounterList. showMounterAt and setStampRallyData set it
     * together with currentStamps, its stamps taken from historyList.
     */
    StampRallyInfo currentMounter = null;

    ArrayList<StampElement> currentStamps = null;

    List<StampRallyInfo> mounterList = null;

    /**
     * Partition of currentStamps built by preShowContent: a stamp with no record in the content
     * stat database is new, and every other stamp is stored. showNewStamps writes that record, so
     * a new stamp counts as stored on the next pass.
     */
    ArrayList<StampElement> newStamps = new ArrayList<StampElement>();

    ArrayList<StampElement> storedStamps = new ArrayList<StampElement>();

    /**
     * Stamp whose file is being fetched. The download dialog reads its title and image size.
     */
    StampElement currentStamp = null;

    List<HistoryInfo> historyList = null;

    /**
     * Stamp id from the intent. showMounterAt replaces it with the first stamp of the shown mount
     * when it is not among that mount's stamps.
     */
    int targetId = -1;

    /**
     * Set when showContent first marks the mount's stat record dirty; setStampRallyData clears it.
     */
    boolean refreshPending = false;

    /**
     * hasNewStamps makes showContent show the new stamp dialog once. showNewStampDialog, taken
     * from autostart, shows the already-stamped dialog instead, and preShowContent clears it
     * whenever there are new stamps, so only one of the two appears.
     */
    boolean hasNewStamps = false;

    boolean showNewStampDialog = false;

    /**
     * Nothing sets it, so the pager redraws only when the page changes.
     */
    boolean forceRefresh = false;

    /**
     * Listeners are built once around this activity. The receiver is registered in onResume and
     * unregistered in onPause.
     */
    private BroadcastReceiver receiver = new StampActionReceiver(this);

    DownloadCallback downloadListener = new StampDownloadCallback(this);

    private ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);

    // Nothing is done when a drag starts or the pager settles.
    static void onScrollStarted(ExtensionStampRallyActivity activity) {
    }

    static void onScrollSettled(ExtensionStampRallyActivity activity) {
    }

    /**
     * Returns true only on the first call after the flag was set.
     */
    boolean consumeFirstShow() {
        boolean result = true;
        if (firstShow) {
            firstShow = false;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Readies the page for the current mount before showContent. If setStampRallyData found no
     * mount, it finishes with RESULT_CANCELED. Otherwise it splits the stamps into new and stored,
     * moves currentPosition to the mount's index, and hides the arrows, buttons and touch regions
     * until showContent sets them again.
     */
    final void preShowContent() {
        LogUtil.debug(LOG_TAG, "----- preShowContent() Index:" + currentPosition + " -----");
        if (currentMounter == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            LogUtil.debug(LOG_TAG, "Current Mounter Title:" + currentMounter.title);
            this.newStamps.clear();
            this.storedStamps.clear();
            ContentStatDatabase db = ContentStatDatabase.getInstance(this);
            // Null entries are skipped. Each remaining stamp is new unless the stat database holds
            // a record for it.
            for (int i = 0; i < this.currentStamps.size(); i++) {
                StampElement element = this.currentStamps.get(i);
                if (element == null)
                {
                	continue;
                }
                LogUtil.debug(LOG_TAG, "Add Stamps:" + element.imageUrl);
                CompatibilityState state = db.read(element.stampId);
                if (state == null || !state.hasRecord) {
                    newStamps.add(element);
                    this.hasNewStamps = true;
                    this.showNewStampDialog = false;
                } else {
                    storedStamps.add(element);
                }
            }

            // Matches by mount id. If no mount matches, currentPosition keeps its old value.
            for (int i = 0; i < this.mounterList.size(); i++) {
                if (this.mounterList.get(i).id == this.currentMounter.id) {
                    currentPosition = i;
                    LogUtil.debug(LOG_TAG, "current index = " + currentPosition);
                    break;
                }
            }

            leftArrow.clearAnimation();
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.clearAnimation();
            rightArrow.setVisibility(View.INVISIBLE);
            setSubscribeVisibility(View.INVISIBLE);
            setSaveVisibility(View.INVISIBLE);
            String titleText = currentMounter.title;
            TitleBarCalc titleBar = (TitleBarCalc) findViewById(R.id.title_bar);
            titleBar.titleCentered = true;
            setTitleText(titleText);
            clearListeners();
        }
    }

    /**
     * Runs the stages for the current mode in order inside a one-pass loop. A stage still waiting
     * on a download or copy breaks out and leaves mode at that stage, so the arrows, buttons,
     * dialogs and touch regions are set only once every stage has finished.
     */
    final void showContent() {
        LogUtil.debug(LOG_TAG, "----- showContent() Index:" + currentPosition + " -----");
        LogUtil.debug(LOG_TAG, "----- CurrentStamps:" + (currentStamps != null ? currentStamps.size() : "null"));
        LogUtil.debug(LOG_TAG, "----- NewStamps    :" + (newStamps != null ? newStamps.size() : "null"));
        LogUtil.debug(LOG_TAG, "----- StoredStamps :" + (storedStamps != null ? storedStamps.size() : "null"));

        do {
 
            // COMPOSED_MOUNTER stage. It returns false only while the completion image or the
            // composite is being fetched.
            if (!prepareComposedMounter()) {
                LogUtil.debug(LOG_TAG, "Wait a copy of the Stamped mount.");
                break;
            }

            boolean nextFile = false;

            // MOUNTER stage. A local background is shown at once, with an SD copy queued if the SD
            // one is missing. Otherwise the background is decoded from SD or downloaded, and
            // nextFile stays false so the pass stops.
            if (mode == ExtensionStampRallyActivity$MODE.MOUNTER) {
                LogUtil.debug(LOG_TAG, "---------- showMounter():" + currentPosition + "/" + this.currentMounter.title);
                ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
                CacheEntry cacheEntry = db.read(currentMounter.id);
                LogUtil.debug(LOG_TAG, "-- ImageUrl:" + cacheEntry.imageUrl);
                LogUtil.debug(LOG_TAG, "-- LocalPath:" + cacheEntry.localPath);
                LogUtil.debug(LOG_TAG, "-- SDPath:" + cacheEntry.sdPath);
                LogUtil.debug(LOG_TAG, "-- ComposedLocalPath:" + cacheEntry.composedLocalPath);
                LogUtil.debug(LOG_TAG, "-- ComposedSDPath:" + cacheEntry.composedSdPath);

                if (cacheEntry != null && FileUtil.fileExists(cacheEntry.localPath)) {
                    LogUtil.debug(LOG_TAG, "File exists in local.");
                    nextFile = true;
                    if (!FileUtil.fileExists(cacheEntry.sdPath)) {
                        EncodeToSd temp = new EncodeToSd(this, currentMounter, 1);
                        this.backgroundQueue.add(temp);
                    }
                    showImage();
                    advanceMode();
                } else if (cacheEntry != null && FileUtil.fileExists(cacheEntry.sdPath)) {
                    LogUtil.debug(LOG_TAG, "File exists in SD");
                    copyFileFromSd(cacheEntry.sdPath, 1);
                } else {
                    LogUtil.debug(LOG_TAG, "File does not exist.");
                    downloadFile(currentMounter.bgImageUrl);
                }
            } else {
                nextFile = true;
            }

            if (!nextFile) {
                LogUtil.debug(LOG_TAG, "Wait for download or copy the Mount.");
                break;
            }

            if (!showStoredStamps()) {
                LogUtil.debug(LOG_TAG, "Wait for download or copy of the stamp that holds");
                break;
            }

            if (!showNewStamps()) {
                LogUtil.debug(LOG_TAG, "Wait for downloading new stamp.");
                break;
            }

            // An arrow pulses only when that neighbour exists. During a download or copy, both
            // checks report none.
            if (hasPreviousMounter()) {
                leftArrow.setVisibility(View.VISIBLE);
                leftArrow.startAnimation(this.animationSet);
            } else {
                leftArrow.clearAnimation();
                leftArrow.setVisibility(View.INVISIBLE);
            }
            if (hasNextMounter()) {
                rightArrow.setVisibility(View.VISIBLE);
                rightArrow.startAnimation(this.animationSet);
            } else {
                rightArrow.clearAnimation();
                rightArrow.setVisibility(View.INVISIBLE);
            }

            // Subscribing is offered when the stat record needs no update, hasStamps holds and a
            // completion URL is set. The first time this happens, the record is marked dirty and
            // saved and refreshPending is set.
            ContentStatDatabase db = ContentStatDatabase.getInstance(getApplicationContext());
            CompatibilityState state = db.read(currentMounter.id);
            if (state.id == -1) {
                state.id = currentMounter.id;
            }
            if (state != null && !state.needsUpdate && this.hasStamps()) {
                if (this.currentMounter.completionUrl != null
                        && this.currentMounter.completionUrl.length() > 0) {
                    setSubscribeVisibility(View.VISIBLE);
                }
                if (!state.dirty) {
                    refreshPending = true;
                    state.dirty = true;
                    db.insert(state);
                }
            }
            // Saving is offered only for an exportable mount that passes hasStamps.
            int visivility = (!hasStamps() || !this.currentMounter.exportable) ? View.INVISIBLE : View.VISIBLE;
            this.setSaveVisibility(visivility);

            // The toast and dialogs are skipped while SD work is queued. The flick toast appears
            // once per process, through the shared app flag.
            do {
                if (!this.backgroundQueue.isEmpty()) {
                    break;
                }
                if (this.hasPreviousMounter() || this.hasNextMounter()) {
                    if (InfosoundBrowserApp.isEnabled) {
                        Toast
                                .makeText(this, R.string.flick_toast, Toast.LENGTH_LONG)
                                .show();
                        InfosoundBrowserApp.isEnabled = false;
                    }
                }
                // The new stamp dialog takes priority over the already-stamped one, and each flag
                // is cleared when it is used.
                if (this.hasNewStamps) {
                    this.hasNewStamps = false;
                    showDialog(DIALOG_NEW_STAMP);
                } else if (this.showNewStampDialog) {
                    this.showNewStampDialog = false;
                    showDialog(DIALOG_ALREADY_STAMPED);
                }
            } while (false);

            // Touch regions are added and zoom is reset only after the image is final; the queue
            // then starts the SD work the stages added.
            this.addStampRegions();
            setZoomEnabled(false);

            this.backgroundQueue.execute();

        } while (false);
    }

    /**
     * True when the stamp list should count as showing stamps. If the rally needs no fixed count
     * (0) or more stamps than the list holds, any completed stamp is enough. Otherwise the list is
     * long enough and the result is true. Example: with completionStamps 3, a list of 5 gives
     * true, while with completionStamps 6, a list of 5 with none completed gives false.
     */
    private boolean hasVisibleStamps(List<StampElement> currentStamps) {
        if (currentMounter == null || currentStamps == null) {
            return false;
        }
        if (currentMounter.completionStamps == 0
                || currentMounter.completionStamps > currentStamps.size()) {
            for (int i = 0; i < currentStamps.size(); i++) {
                if (currentStamps.get(i).completed) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private boolean hasStamps() {
        return hasVisibleStamps(currentStamps);
    }

    /**
     * COMPOSED_MOUNTER stage. It returns false while a file is being fetched and true otherwise.
     * When the saved composite can't be used, it switches mode to MOUNTER so the page is rebuilt
     * from the bare background.
     */
    private boolean prepareComposedMounter() {
        boolean nextFile = false;

        do {
            if (mode != ExtensionStampRallyActivity$MODE.COMPOSED_MOUNTER) {
                nextFile = true;
                break;
            }

            LogUtil.debug(LOG_TAG, "---------- showComposedMounter():" + currentPosition + "/" + this.currentMounter.title);

            ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
        	
            // When the rally has a completion image, it must be local first. If it is missing, it
            // is decoded from SD (code 3) or downloaded, and the stage waits; if it is present
            // without an SD copy, an SD encode is queued.
            if (currentMounter.completionImageUrl != null && currentMounter.completionImageUrl.length() != 0) {
            	
                CacheEntry cacheEntry = db.read(currentMounter.id);
                if (cacheEntry == null || !FileUtil.fileExists(cacheEntry.completeImageLocalPath)) {
                    LogUtil.debug(LOG_TAG, "Complete File not exists in local.");
                    if (cacheEntry != null && FileUtil.fileExists(cacheEntry.completeImageSdPath)) {
                        LogUtil.debug(LOG_TAG, "Complete File exists in SD.");
                        copyFileFromSd(cacheEntry.completeImageSdPath, 3);
                    } else {
                        LogUtil.debug(LOG_TAG, "Complete File does not exist.");
                        downloadFile(currentMounter.completionImageUrl);
                    }
                    break;
                } else {
                    LogUtil.debug(LOG_TAG, "CompleteImage File exists in local.");
                    if (!FileUtil.fileExists(cacheEntry.completeImageSdPath)) {
                        EncodeToSd temp = new EncodeToSd(this, currentMounter, 4);
                        this.backgroundQueue.add(temp);
                    }
                }
            }

            // The composite is used only while every stamp has an SD path. One stamp with no cache
            // entry or an empty sdPath switches to MOUNTER and deletes the SD composite, so a
            // stale composite is not copied back later.
            CacheEntry cacheEntry = db.read(currentMounter.id);
            if (cacheEntry != null && FileUtil.fileExists(cacheEntry.composedLocalPath)) {
                LogUtil.debug(LOG_TAG, "File exists in local.");
                for (int i = 0; i < currentStamps.size(); i++) {
                    CacheEntry stampCacheEntry = db.read(currentStamps.get(i).stampId);
                    if (stampCacheEntry == null || stampCacheEntry.sdPath.length() == 0) {
                        // The stamps are not stored in the SD card
                        this.mode = ExtensionStampRallyActivity$MODE.MOUNTER;
                        nextFile = true;

                        if (FileUtil.fileExists(cacheEntry.composedSdPath)) {
                            FileUtil.deleteFile(cacheEntry.composedSdPath);
                        }

                        break;
                    }
                }

                if (nextFile) {
                    break;
                }

                if (!FileUtil.fileExists(cacheEntry.composedSdPath)) {
                    EncodeToSd temp = new EncodeToSd(this, currentMounter, 3);
                    this.backgroundQueue.add(temp);
                }
                
                // Shows the composite and moves on to NEW_STAMPS, skipping STORED_STAMPS because
                // the stored stamps are already drawn into the composite.
                showImage();
                advanceMode();
                nextFile = true;
                break;
            } else {
                LogUtil.debug(LOG_TAG, "File not exists in local.");
                // With only an SD composite, the same stamp check runs before it is decoded back
                // (code 0), and the stage then waits for that copy.
                if (cacheEntry != null && FileUtil.fileExists(cacheEntry.composedSdPath)) {
                    LogUtil.debug(LOG_TAG, "File exists in SD.");
                    for (int i = 0; i < currentStamps.size(); i++) {
                        CacheEntry stampCacheEntry = db.read(currentStamps.get(i).stampId);
                        if (stampCacheEntry == null || stampCacheEntry.sdPath.length() == 0) {
                            // The stamp image is not stored in the SD card
                            this.mode = ExtensionStampRallyActivity$MODE.MOUNTER;
                            nextFile = true;
                            FileUtil.deleteFile(cacheEntry.composedSdPath);
                            break;
                        }
                    }
                    if (nextFile) {
                        break;
                    }
                    
                    copyFileFromSd(cacheEntry.composedSdPath, 0);
                    break;
                } else {
                    LogUtil.debug(LOG_TAG, "File does not exist.");
                }
                // Neither the local nor the SD composite exists, so the page is built from the
                // bare mount.
                this.mode = ExtensionStampRallyActivity$MODE.MOUNTER;
            }
            nextFile = true;

        } while (false);

        return nextFile;
    }

    /**
     * STORED_STAMPS stage. An empty list is passed straight through. Otherwise it returns false
     * while a stamp file is fetched, and once all files are local it rebuilds the image with the
     * stored stamps drawn in.
     */
    private boolean showStoredStamps() {
        boolean nextFile = false;
        do {
            if (this.mode != ExtensionStampRallyActivity$MODE.STORED_STAMPS) {
                nextFile = true;
                break;
            }

            if (storedStamps.isEmpty()) {
                advanceMode();
                nextFile = true;
                break;
            } else {
                LogUtil.debug(LOG_TAG, "---------- showStoredStamps():" + currentPosition + "/" + this.currentMounter.title
                        + " / " + findCropView(currentPosition));
                ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
                // Fetches one missing stamp per pass. The first stamp not on local storage is
                // copied from SD (code 2) or downloaded, currentStamp records it, and the method
                // returns; the next pass checks the whole list again.
                for (int i = 0; i < storedStamps.size(); i++) {
                    CacheEntry cacheEntry = db.read(storedStamps.get(i).stampId);
                    LogUtil.debug(LOG_TAG, "FilePath:" + cacheEntry.localPath);
                    LogUtil.debug(LOG_TAG, "FilePath(SD):" + cacheEntry.sdPath);

                    if (cacheEntry == null || !FileUtil.fileExists(cacheEntry.localPath)) {
                        if (cacheEntry != null && FileUtil.fileExists(cacheEntry.sdPath)) {
                            currentStamp = storedStamps.get(i);
                            copyFileFromSd(cacheEntry.sdPath, 2);
                        } else {
                            currentStamp = storedStamps.get(i);
                            downloadFile(storedStamps.get(i).imageUrl);
                        }
                        return false;
                    }
                    // A local stamp without an SD copy gets an SD encode queued.
                    // BackgroundQueue.add drops duplicates.
                    if (!FileUtil.fileExists(cacheEntry.sdPath)) {
                        EncodeToSd temp = new EncodeToSd(this, storedStamps.get(i));
                        this.backgroundQueue.add(temp);
                    }
                }
            }

            nextFile = true;
            showImage();
            advanceMode();

        } while (false);

        return nextFile;
    }

    /**
     * NEW_STAMPS stage. It fetches missing new stamp files one per pass like showStoredStamps,
     * records each stamp as seen once its file is local, and then builds the flashing image and
     * returns mode to NONE.
     */
    private boolean showNewStamps() {
        boolean nextFile = false;

        do {
            if (this.mode != ExtensionStampRallyActivity$MODE.NEW_STAMPS) {
                nextFile = true;
                break;
            }

            if (newStamps.isEmpty()) {
                advanceMode();
                nextFile = true;
                break;
            } else {
                LogUtil.debug(LOG_TAG, "---------- showNewStamps():" + currentPosition + "/" + this.currentMounter.title
                        + " / " + findCropView(currentPosition));
                ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
                ContentStatDatabase statDb = ContentStatDatabase.getInstance(this);
                for (int i = 0; i < this.newStamps.size(); i++) {
                    CacheEntry cacheEntry = db.read(newStamps.get(i).stampId);
                    CompatibilityState statState = statDb.read(newStamps.get(i).stampId);

                    if (cacheEntry == null || !FileUtil.fileExists(cacheEntry.localPath)) {
                        if (cacheEntry != null && FileUtil.fileExists(cacheEntry.sdPath)) {
                            LogUtil.debug(LOG_TAG, "File exists in SD");
                            currentStamp = newStamps.get(i);
                            copyFileFromSd(cacheEntry.sdPath, 2);
                        } else {
                            LogUtil.debug(LOG_TAG, "File does not exist");
                            currentStamp = newStamps.get(i);
                            downloadFile(newStamps.get(i).imageUrl);
                        }
                        return false;
                    } else {
                        LogUtil.debug(LOG_TAG, "File exists in local");
                    }

                    if (!FileUtil.fileExists(cacheEntry.sdPath)) {
                        EncodeToSd temp = new EncodeToSd(this, newStamps.get(i));
                        this.backgroundQueue.add(temp);
                    }

                    // Writing the record makes the stamp count as stored on the next
                    // preShowContent. A null state is left alone.
                    if (statState != null && !statState.hasRecord) {
                        statState.id = newStamps.get(i).stampId;
                        statState.hasRecord = true;
                        statDb.insert(statState);
                    }
                }
            }

            nextFile = true;
            this.showImage();
            advanceMode();

        } while (false);

        return nextFile;
    }

    private void showImage() {
        LogUtil.debug(LOG_TAG, "showImage()");
        this.initViews2();
    }

    /**
     * Registers a touch region for each stamp that links to content, so touching it opens that
     * content through setListener.
     */
    private void addStampRegions() {
        for (Iterator<StampElement> iLat = currentStamps.iterator(); iLat.hasNext();) {
            StampElement element = iLat.next();
            if (element == null)
            {
            	continue;
            }

            boolean isValidRegion = true;

            // A stamp with an empty touch URL or a negative width or height gets no region; zero
            // sizes are still added.
            if (element.touchPlayContentUrl.length() == 0) {
            	isValidRegion = false;
            }
            if (element.touchRectWidth < 0 || element.touchRectHeight < 0) {
            	isValidRegion = false;
            }

            if (isValidRegion) {
                TouchRegion region = new TouchRegion(
                        element.touchRectX,
                        element.touchRectY,
                        element.touchRectWidth,
                        element.touchRectHeight,
                        element.touchPlayContentType,
                        element.touchPlayContentUrl,
                        element.touchPlayPostQueryId);

                this.addListener(region);
            }
        }
    }

    /**
     * Every click first stops the new stamp flash and then acts on the view that was clicked.
     * Delete only asks for confirmation; the yes listener does the work.
     */
    @Override
    public void onClick(View view) {
        stopNewStampFlashing();
        if (view.getId() == deleteButton.getId()) {
            String message = this.getString(R.string.confirm_remove, currentMounter.title);
            confirmDialog =
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.title)
                            .setMessage(message)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new ActionClickListener(this))
                            .setNegativeButton(android.R.string.no, null)
                            .show();
        } else if (view.getId() == subscribeButton.getId()) {
            Intent intent = new Intent(this, ExtensionStampRallyBrowser.class);
            intent.putExtra("URL", currentMounter.completionUrl);
            startActivity(intent);
        } else if (view.getId() == describeButton.getId()) {
            Intent intent = new Intent(this, ExtensionStampRallyBrowser.class);
            intent.putExtra("URL", currentMounter.descriptionUrl);
            startActivity(intent);
        } else if (view.getId() == saveButton.getId()) {
            // Any open confirm dialog is cancelled so only the save confirmation stays tracked.
            if (confirmDialog != null) {
                confirmDialog.cancel();
                confirmDialog = null;
            }
            confirmDialog = this.showConfirmSaveDialog();
        } else if (view.getId() == toTopButton.getId()) {
            openMainActivity();
        }
    }

    /**
     * Ends a running flash. It removes the pending flash posts, makes the full composite the
     * current bitmap, recycles the previous one and fits it into the visible crop view. It does
     * nothing when no flash is running.
     */
    final void stopNewStampFlashing() {
        LogUtil.debug(LOG_TAG, "stopNewStampFlashing() NewStampFlashing:" + newStampFlashing);
        LogUtil.debug(LOG_TAG, "NewStampBitmap:" + newStampBitmap);
        if (newStampFlashing) {
            newStampFlashing = false;
            handler.removeCallbacksAndMessages(null);
            if (newStampBitmap != null) {
                Bitmap tempBitmap = this.currentBitmap;
                this.currentBitmap = newStampBitmap;
                if (tempBitmap != null) {
                    tempBitmap.recycle();
                }
                CropImageView view = getCurrentCropView();
                if (view != null) {
                    view.setBitmapAndFit(this.currentBitmap, true);
                }
            }
        }
    }

    /**
     * Moves to the next stage. There are two paths: NONE → COMPOSED_MOUNTER → NEW_STAMPS → NONE
     * when the composite is used, and MOUNTER → STORED_STAMPS → NEW_STAMPS → NONE when it isn't.
     */
    private void advanceMode() {
        ExtensionStampRallyActivity$MODE beforeMode = this.mode;

        switch (this.mode) {
            case COMPOSED_MOUNTER:
                mode = ExtensionStampRallyActivity$MODE.NEW_STAMPS;
                break;
            case MOUNTER:
                mode = ExtensionStampRallyActivity$MODE.STORED_STAMPS;
                break;
            case STORED_STAMPS:
                mode = ExtensionStampRallyActivity$MODE.NEW_STAMPS;
                break;
            case NEW_STAMPS:
                mode = ExtensionStampRallyActivity$MODE.NONE;
                break;
            case NONE:
                mode = ExtensionStampRallyActivity$MODE.COMPOSED_MOUNTER;
                break;
            default:
                break;
        }

        LogUtil.debug(LOG_TAG, "toNextMode():" + beforeMode + "->" + this.mode);
    }

    /**
     * Returns the index in mounters of the mount that a history entry belongs to, or -1. Only
     * entries of type "StampMessage" are matched.
     */
    private int getMounterListPos(HistoryInfo elementInfo, List<StampRallyInfo> mounters) {
        int result = -1;
        LogUtil.debug(LOG_TAG, "getMounterListPos:" + elementInfo.title);

        if (elementInfo.type.equals("StampMessage")) {
            StampRallyInfo stampRallyInfo = null;
            // For a historyId below -1, the mount is found indirectly. The compatibility record
            // gives a stamp query, its stamp rally entry gives a group name, and the record for
            // that group name gives the mount id.
            if (elementInfo.historyId < -1) {
                CompatibilityDatabase db = CompatibilityDatabase.getInstance(this);
                CompatibilityData dbResult = db.readById(elementInfo.historyId);
                StampRallyDatabase stampDb = StampRallyDatabase.getInstance(getApplicationContext());
                StampRallyEntry entry = stampDb.getStamp(dbResult.getQueryId(), dbResult.getQueryType());

                db = CompatibilityDatabase.getInstance(this);
                dbResult = db.readByQueryId(entry.getGroupName());

                for (int i = 0; i < mounters.size(); i++) {
                    LogUtil.debug(LOG_TAG, "ID:" + mounters.get(i).id);
                    if (mounters.get(i).id == dbResult.getId()) {
                        result = i;
                        break;
                    }
                }
            } else if (elementInfo.historyId != -1) {
                stampRallyInfo = new StampRallyInfo(elementInfo);
                for (int i = 0; i < mounters.size(); i++) {
                    LogUtil.debug(LOG_TAG, "ID:" + mounters.get(i).id);
                    if (mounters.get(i).id == stampRallyInfo.id) {
                        result = i;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Draws the given stamps and, when hasStamps holds, the completion image onto the mount's
     * image, then saves the result as the mount's composite. Returns null when no base image can
     * be decoded.
     */
    private Bitmap createComposedBitmap(StampRallyInfo stampRallyInfo, ArrayList<StampElement> stamps) {
        Bitmap result = null;
        LogUtil.debug(LOG_TAG, "[S]createComposedBitmap()");
        ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
        CacheEntry entry = db.read(stampRallyInfo.id);

        String path = null;

        // Starts from the saved composite when it exists, so stamps already drawn in stay;
        // otherwise it starts from the bare background.
        if (FileUtil.fileExists(entry.composedLocalPath)) {
            path = entry.composedLocalPath;
        } else if (FileUtil.fileExists(entry.localPath)) {
            path = entry.localPath;
        }

        do {
            if (path == null) {
                break;
            }

            Bitmap bm = BitmapFactory.decodeFile(path);
            if (bm == null) {
                break;
            }

            // decodeFile gives an immutable bitmap and Canvas needs a mutable one, so a mutable
            // ARGB_8888 copy is drawn on and the decoded bitmap is recycled.
            result = bm.copy(Bitmap.Config.ARGB_8888, true);
            bm.recycle();

            Canvas canvas = new Canvas(result);
            for (int i = 0; i < stamps.size(); i++) {
                CacheEntry stampEntry = db.read(stamps.get(i).stampId);
                // Stamps whose file is not local are skipped. Each stamp is drawn at its own
                // imageX and imageY.
                if (!FileUtil.fileExists(stampEntry.localPath)) {
                    continue;
                }
                Bitmap stampBitmap = BitmapFactory.decodeFile(stampEntry.localPath);
                canvas.drawBitmap(stampBitmap, stamps.get(i).imageX, stamps.get(i).imageY, null);
                stampBitmap.recycle();
            }
            if (hasStamps() && FileUtil.fileExists(entry.completeImageLocalPath)) {
                Bitmap stampBitmap = BitmapFactory.decodeFile(entry.completeImageLocalPath);
                canvas.drawBitmap(stampBitmap, stampRallyInfo.completionImageX, stampRallyInfo.completionImageY, null);
                stampBitmap.recycle();
            }

            saveComposedBitmap(stampRallyInfo, result);

            LogUtil.debug(LOG_TAG, "[E]createComposedBitmap()");

        } while (false);

        return result;
    }

    /**
     * Replaces, in place, each mount that has a match by id in updatedMounters and returns the
     * same list. Mounts without a match stay, and updated mounts not already in the list are not
     * added. Example: ids [1,2] updated with [2,3] keep 1, swap in the new 2 and ignore 3.
     */
    static List<StampRallyInfo> updateMounterList(List<StampRallyInfo> mounters, List<StampRallyInfo> updatedMounters) {
        LogUtil.debug(LOG_TAG, "updateMounterList:" + mounters.size() + "/" + updatedMounters.size());
        if (mounters != null && mounters.size() > 0) {
            for (int i = 0; i < mounters.size(); i++) {
                for (int j = 0; j < updatedMounters.size(); j++) {
                    if (mounters.get(i).id == updatedMounters.get(j).id) {
                        mounters.set(i, updatedMounters.get(j));
                        break;
                    }
                }
            }
        }
        return mounters;
    }

    /**
     * Loads currentBitmap as a mutable copy of the mount's background (MOUNTER) or composite
     * (COMPOSED_MOUNTER). currentBitmap stays null when there is no list, no path or no decodable
     * file.
     */
    private void createCurrentBitmap(int position, ExtensionStampRallyActivity$MODE mode) {
        LogUtil.debug(LOG_TAG, "createCurrentBitmap() Index:" + position);

        do {
            if (mounterList == null) {
                break;
            }

            try {
                // Only the reference is dropped; the old bitmap is not recycled here.
                if (currentBitmap != null) {
                    currentBitmap = null;
                }
                StampRallyInfo stampRallyInfo = mounterList.get(position);
                ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
                CacheEntry entry = db.read(stampRallyInfo.id);

                LogUtil.debug(LOG_TAG, "-- Bitmap ComposedPath:" + entry.composedLocalPath);
                LogUtil.debug(LOG_TAG, "-- Bitmap path:" + entry.localPath);

                String path = null;
                switch (mode) {
                    case MOUNTER:
                        path = entry.localPath;
                        break;
                    case COMPOSED_MOUNTER:
                        path = entry.composedLocalPath;
                        break;
                    default:
                        break;
                }

                // continue inside this do-while(false) tests the false condition and so leaves the
                // loop, leaving currentBitmap null.
                if (path == null || path.length() == 0) {
                    continue;
                }

                Bitmap bm = BitmapFactory.decodeFile(path);
                if (bm != null) {
                    currentBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                    bm.recycle();
                }
            } catch (IndexOutOfBoundsException e) {
            }
        } while (false);
    }

    /**
     * When the intent names a stamp that is not on the shown mount, asks whether to switch;
     * ModeSelectClickListener receives the id. A stamp already on this mount shows nothing.
     */
    void showConfirmDialog(Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, -1);
        LogUtil.debug(LOG_TAG, "showConfirmDialog() ID:" + id);
        for (StampElement element : currentStamps) {
            if (element.stampId == id) {
                return;
            }
        }
        confirmDialog =
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title)
                        .setMessage(R.string.confirm_stamprally_launch)
                        .setPositiveButton(android.R.string.yes, new ModeSelectClickListener(this, id))
                        .setNegativeButton(android.R.string.no, null)
                        .show();
    }

    /**
     * Swaps in the updated stamp by stampId in all three lists, replacing only the first match in
     * each.
     */
    void updateStamp(StampElement stamp) {
        for (int i = 0; i < currentStamps.size(); i++) {
            StampElement element = currentStamps.get(i);
            if (stamp.stampId == element.stampId) {
                currentStamps.set(i, stamp);
                break;
            }
        }
        for (int i = 0; i < newStamps.size(); i++) {
            StampElement element = newStamps.get(i);
            if (stamp.stampId == element.stampId) {
                newStamps.set(i, stamp);
                break;
            }
        }
        for (int i = 0; i < storedStamps.size(); i++) {
            StampElement element = storedStamps.get(i);
            if (stamp.stampId == element.stampId) {
                storedStamps.set(i, stamp);
                break;
            }
        }
    }

    /**
     * Replaces any tracked dialog with an alert showing the message.
     */
    void showMessage(String message) {
        if (confirmDialog != null) {
            confirmDialog.cancel();
            confirmDialog = null;
        }
        confirmDialog = showAlertDialog(message);
    }

    /**
     * Writes the composite as a PNG, over the existing composite file or into a new internal STAMP
     * temp file. On success it records the path, queues an SD copy and stores a thumbnail; on
     * failure the cache entry is left unchanged.
     */
    private void saveComposedBitmap(StampRallyInfo stampRallyInfo, Bitmap composed) {
        LogUtil.debug(LOG_TAG, "[S]saveComposedBitmap()");
        File file = null;

        ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
        CacheEntry entry = db.read(stampRallyInfo.id);

        boolean exists = FileUtil.fileExists(entry.composedLocalPath);
        if (exists) {
            file = new File(entry.composedLocalPath);
        } else {
            file = FileUtil.createInternalTempFile(getApplicationContext(), "STAMP");
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The compress result doubles as the success flag; PNG ignores the quality value.
            exists = composed.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            exists = false;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (exists) {
            // An empty image URL marks a cache entry with no record yet, so its id and background
            // URL are filled in before the insert.
            if (entry.imageUrl.length() == 0) {
                entry.id = stampRallyInfo.id;
                entry.imageUrl = stampRallyInfo.bgImageUrl;
            }
            entry.composedLocalPath = file.getAbsolutePath();

            db.insert(entry);

            EncodeToSd encodeToSd = new EncodeToSd(this, stampRallyInfo, 3);
            this.backgroundQueue.add(encodeToSd);
            Bitmap thumb = MediaUtil.createThumbnail(this, composed);
            db.insertThumbnail(stampRallyInfo.id, thumb);
        }
        LogUtil.debug(LOG_TAG, "[E]saveComposedBitmap()");
    }

    /**
     * Decodes an SD copy back into an internal STAMP file and shows the copying dialog. The code
     * goes to DecodeResultListener; callers pass 0 for the composite, 1 for the background, 2 for
     * a stamp and 3 for the completion image. No task starts while the activity is finishing.
     */
    private void copyFileFromSd(String filePath, int code) {
        LogUtil.debug(LOG_TAG, "copyFileFromSd():" + filePath);

        this.copying = true;

        do {
            if (this.isFinishing()) {
                break;
            }

            showDialog(DIALOG_COPYING_FROM_SD);
            storageTask = new ExternalStorageTask(getApplicationContext(), ExternalStorageTask.MODE.DECODE);
            DecodeResultListener listener = new DecodeResultListener(this, code);
            storageTask.setListener(listener);
            storageTask.setDecodedName("STAMP");
            storageTask.execute(filePath);
        } while (false);
    }

    /**
     * Builds the current page image for a stage. MOUNTER, COMPOSED_MOUNTER and NONE just load a
     * file, and NONE loads the composite. STORED_STAMPS draws stamps onto the image and saves it;
     * NEW_STAMPS builds the full composite and starts the flash.
     */
    private Bitmap getBitmapForMode(int position, ExtensionStampRallyActivity$MODE mode) {
        LogUtil.debug(LOG_TAG, "getBitmap Index:" + position + " Type:" + mode);
        do {
            if (mounterList == null) {
                break;
            }
            switch (mode) {
                case MOUNTER: {
                    createCurrentBitmap(position, ExtensionStampRallyActivity$MODE.MOUNTER);
                    return currentBitmap;
                }
                case COMPOSED_MOUNTER: {
                    createCurrentBitmap(position, ExtensionStampRallyActivity$MODE.COMPOSED_MOUNTER);
                    return currentBitmap;
                }
                case NEW_STAMPS: {
                    try {
                        // The base is the composite, or the bare background when there is no
                        // composite; with neither, no page image is made.
                        createCurrentBitmap(position, ExtensionStampRallyActivity$MODE.COMPOSED_MOUNTER);
                        if (this.currentBitmap == null) {
                            createCurrentBitmap(position, ExtensionStampRallyActivity$MODE.MOUNTER);
                        }
                        if (currentBitmap == null) {
                            return null;
                        }

                        // Drawing newStamps onto the saved composite also overwrites that
                        // composite, so the next visit already shows them.
                        Bitmap bitmap = createComposedBitmap(mounterList.get(position), newStamps);

                        // Any running flash is stopped first, so this flash starts with a fresh
                        // handler queue and newStampBitmap is not overwritten mid-flash.
                        stopNewStampFlashing();

                        if (!newStampFlashing) {
                            newStampFlashing = true;
                            newStampBitmap = bitmap;
                            // start flashing
                            handler.post(new CropPreviewRunnable(this));
                        }
                        // The page gets the image without the new stamps while currentBitmap keeps
                        // a copy of it. CropPreviewRunnable runs the flash, and
                        // stopNewStampFlashing later swaps newStampBitmap in.
                        Bitmap tempBitmap = currentBitmap;
                        this.currentBitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        return tempBitmap;
                    } catch (IndexOutOfBoundsException e) {
                    }
                    break;
                }
                case STORED_STAMPS: {
                    try {
                        // Reuses the bitmap already loaded for this page when it is set, so the
                        // stamps are drawn onto it directly.
                        if (currentBitmap == null) {
                            createCurrentBitmap(position, ExtensionStampRallyActivity$MODE.MOUNTER);
                        }
                        if (currentBitmap == null) {
                            return null;
                        }

                        Canvas canvas = new Canvas(currentBitmap);
                        ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
                        for (int i = 0; i < this.storedStamps.size(); i++) {
                            StampElement element = storedStamps.get(i);
                            CacheEntry entry = db.read(element.stampId);
                            if (FileUtil.fileExists(entry.localPath)) {
                                Bitmap stampBitmap = BitmapFactory.decodeFile(entry.localPath);
                                canvas.drawBitmap(stampBitmap, element.imageX, element.imageY, null);
                                stampBitmap.recycle();
                            }
                        }
                        // The completion image is drawn only when the stored stamps alone pass
                        // hasVisibleStamps.
                        if (hasVisibleStamps(storedStamps)) {
                        	StampRallyInfo stampInfo = mounterList.get(position);
                        	if (stampInfo != null) {
                                CacheEntry entry = db.read(stampInfo.id);
                                if (entry != null && FileUtil.fileExists(entry.completeImageLocalPath)) {
                                    Bitmap stampBitmap = BitmapFactory.decodeFile(entry.completeImageLocalPath);
                                    canvas.drawBitmap(stampBitmap, stampInfo.completionImageX, stampInfo.completionImageY, null);
                                    stampBitmap.recycle();
                                }
                        	}
                        }

                        // Saving makes this the mount's composite, so the next COMPOSED_MOUNTER
                        // pass can use it.
                        saveComposedBitmap(mounterList.get(position), currentBitmap);

                        return currentBitmap;
                    } catch (IndexOutOfBoundsException e) {
                    }
                    break;
                }
                case NONE: {
                    try {
                        createCurrentBitmap(position, ExtensionStampRallyActivity$MODE.COMPOSED_MOUNTER);
                        return currentBitmap;
                    } catch (IndexOutOfBoundsException e) {
                    }
                    break;
                }
                default:
                    break;
            }
        } while (false);
        return null;
    }

    /**
     * Reloads the data for the given stamp id and restarts the pipeline from COMPOSED_MOUNTER.
     * pagerAdapter is cleared first.
     */
    void showNewIntent(int id) {
        LogUtil.debug(LOG_TAG, "showNewIntent() ID:" + id);
        stopNewStampFlashing();
        setStampRallyData(id);
        this.mode = ExtensionStampRallyActivity$MODE.COMPOSED_MOUNTER;
        this.pagerAdapter = null;
        preShowContent();
        showContent();
    }

    /**
     * Downloads one file into a new internal STAMP temp file and shows the progress dialog;
     * downloadListener gets the result. A call made while a download is running is ignored.
     */
    private void downloadFile(String url) {
        LogUtil.debug(LOG_TAG, "downloadFile():" + url);
        if (downloading)
            return;

        downloading = true;

        do {
            if (this.isFinishing()) {
                break;
            }

            showDialog(DIALOG_DOWNLOAD);

            File m_internal = FileUtil.createInternalTempFile(getApplicationContext(), "STAMP");
            downloadTask = new DownloadTask(m_internal);
            downloadTask.setIsuvVersion(DigestUtil.getDeviceId3(getApplicationContext()));
            downloadTask.setListener(this.downloadListener);
            downloadTask.execute(url);

        } while (false);
    }

    /**
     * Returns the title of the stamp element in the history entry at position, or an empty string;
     * it is used only in log lines.
     */
    private String findCropView(int position) {
        String name = "";

        if (historyList != null && historyList.size() >= position + 1) {
            ContentInfoDetailStampMessage info = (ContentInfoDetailStampMessage) historyList
                    .get(position).payload;
            if (info != null && info.getStampElement() != null) {
                name = info.getStampElement().getTitle();
                if (name == null) {
                    name = "";
                }
            }
        }

        return name;
    }

    private void setSubscribeVisibility(int visibility) {
        subscribeButton.setVisibility(visibility);
        if (subscribeSpace != null) {
            subscribeSpace.setVisibility(visibility);
        }
    }

    private void setSaveVisibility(int visibility) {
        saveButton.setVisibility(visibility);
        if (saveSpace != null) {
            saveSpace.setVisibility(visibility);
        }
    }

    /**
     * Switches to the mount at position, reloads its stamps and restarts the pipeline from
     * COMPOSED_MOUNTER. An index outside the list is ignored.
     */
    final void showMounterAt(int position) {
        LogUtil.debug(LOG_TAG, "showPreviousNext:" + position);
        try {
            currentPosition = position;
            currentMounter = mounterList.get(position);
            LogUtil.debug(LOG_TAG, "Set CurrentMounter(6):" + position);
            currentStamps = StampRallyUtil.getStampList(getApplicationContext(), historyList, currentMounter.id);
            if (currentStamps != null && currentStamps.size() > 0) {
                boolean findFlag = false;
                for (int i = 0; i < currentStamps.size(); i++) {
                    if (targetId == currentStamps.get(i).stampId) {
                        findFlag = true;
                        break;
                    }
                }
                // targetId stays valid only while it names a stamp on this mount. Example: if
                // targetId is 7 and the mount's stamps are 4 and 5, targetId becomes 4.
                if (!findFlag) {
                    targetId = currentStamps.get(0).stampId;
                }
            }
            mode = ExtensionStampRallyActivity$MODE.COMPOSED_MOUNTER;
            preShowContent();
            showContent();
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Loads the history and the mount list and selects the mount holding targetId. It returns true
     * only when a mount and its stamps were set. On any earlier stop, currentMounter keeps its old
     * value, which is null on first use.
     */
    final boolean setStampRallyData(int targetId) {
        LogUtil.debug(LOG_TAG, "setStampRallyData:" + targetId);

        boolean result = false;

        this.hasNewStamps = false;
        this.refreshPending = false;
        this.historyList = loadList("StampMessage");
        do {
            if (historyList == null || historyList.size() == 0) {
                break;
            }

            mounterList = StampRallyUtil.collectStamps(getApplicationContext(), historyList);
            LogUtil.debug(LOG_TAG, "-- MounterList:" + mounterList.size());
            if (mounterList == null || mounterList.size() == 0) {
                break;
            }

            // An id no longer in the history selects nothing.
            int historyPosition = findHistoryPosition(targetId, historyList);
            if (historyPosition < 0) {
                break;
            }
            HistoryInfo selectedInfo = historyList.get(historyPosition);
            currentPosition = getMounterListPos(selectedInfo, mounterList);
            LogUtil.debug(LOG_TAG, "-- Set CurrentPos:" + currentPosition);

            if (currentPosition < 0) {
                break;
            }

            currentMounter = mounterList.get(currentPosition);
            LogUtil.debug(LOG_TAG, "-- Set CurrentMounter:" + currentPosition);
            currentStamps = StampRallyUtil.getStampList(getApplicationContext(), historyList, currentMounter.id);
            LogUtil.debug(LOG_TAG, "-- CurrentStamps:" + currentStamps.size());
            result = true;

        } while (false);

        return result;
    }

    /**
     * Deletes the mount's six cached files and its cache entry, then each stamp's local and SD
     * files and entry, and calls setMode for each stamp id.
     */
    void deleteCurrentMounter() {
        if (currentMounter == null) {
            return;
        }
        ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
        CacheEntry entry = db.read(currentMounter.id);
        FileUtil.deleteFile(entry.localPath);
        FileUtil.deleteFile(entry.sdPath);
        FileUtil.deleteFile(entry.composedLocalPath);
        FileUtil.deleteFile(entry.composedSdPath);
        FileUtil.deleteFile(entry.completeImageLocalPath);
        FileUtil.deleteFile(entry.completeImageSdPath);
        db.delete(currentMounter.id);
        for (int i = 0; i < currentStamps.size(); i++) {
            CacheEntry stampEntry = db.read(currentStamps.get(i).stampId);
            FileUtil.deleteFile(stampEntry.localPath);
            FileUtil.deleteFile(stampEntry.sdPath);
            db.delete(currentStamps.get(i).stampId);
            setMode(currentStamps.get(i).stampId);
        }
    }

    /**
     * Queues a copy of the composite to a new unique SD path. It shows the save error dialog when
     * there is no composite or no folder can be made, and does nothing when storage is unavailable
     * or no mount is set.
     */
    @Override
    protected final void onLoadFinished() {
        LogUtil.debug(LOG_TAG, "copyCurrentFileToSd");

        if (currentMounter != null && FileUtil.checkStorageAvailable(this, 0)) {
            ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
            CacheEntry entry = db.read(currentMounter.id);

            if (entry != null && entry.composedLocalPath.length() != 0) {
                String mounterUrl = currentMounter.bgImageUrl;
                // The SD file takes its name from the last segment of the background image URL;
                // createUniqueFilePath returns null when it can't make the folder.
                File file = new File(mounterUrl);
                String fileName = file.getName().trim();

                String filePath = FileUtil.createUniqueFilePath("image", fileName);
                if (filePath == null) {
                    LogUtil.debug(LOG_TAG,
                            "copyCurrentFileToSd : error create folder in sd");
                    showDialog(DIALOG_SAVE_ERROR);
                } else {
                    // BackgroundQueue.add puts a CopyToSd at the front of the queue, ahead of any
                    // queued encodes.
                    CopyToSd savetosd = new CopyToSd(this, entry.composedLocalPath, filePath, currentMounter.imageSize);
                    backgroundQueue.add(savetosd);
                    backgroundQueue.execute();
                }
            } else {
                showDialog(DIALOG_SAVE_ERROR);
                LogUtil.debug(LOG_TAG,
                        "copyCurrentFileToSd : error local cache");
            }
        }
    }

    /**
     * True when a mount exists before the current one. An index of -1 from position 0 throws and
     * yields false; a download or copy also yields false.
     */
    final protected boolean hasPreviousMounter() {
        if (this.downloading || this.copying || this.mounterList == null) {
            return false;
        }
        try {
            StampRallyInfo stampRallyInfo = this.mounterList.get(this.currentPosition - 1);
            return stampRallyInfo != null;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    final protected boolean hasNextMounter() {
        if (this.downloading || this.copying || this.mounterList == null) {
            return false;
        }
        try {
            StampRallyInfo stampRallyInfo = this.mounterList.get(this.currentPosition + 1);
            return stampRallyInfo != null;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * The current page is built through the stage pipeline. Neighbour pages just decode the
     * composite, or the background when there is no composite, and null when neither path is set.
     */
    @Override
    protected final Bitmap loadBitmap(int position, boolean current) {
        LogUtil.debug(LOG_TAG, "getBitmap Index:" + position);
        Bitmap bitmap;
        if (current) {
            bitmap = getBitmapForMode(position, this.mode);
        } else {
            StampRallyInfo stampRallyInfo = mounterList.get(position);
            LogUtil.debug(LOG_TAG, "-- Title:" + stampRallyInfo.title);
            ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
            CacheEntry entry = db.read(stampRallyInfo.id);
            String path = entry.composedLocalPath;
            if (path == null || path.length() == 0) {
                path = entry.localPath;
            }
            if (path != null && path.length() != 0) {
                LogUtil.debug(LOG_TAG, "-- Path:" + path);
                bitmap = BitmapFactory.decodeFile(path);
            } else {
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Reloads the data for targetId and refreshes the views. The pipeline restarts only when no
     * download, copy or queue task is running.
     */
    @Override
    final public void onStateUpdated()
    {
        LogUtil.debug(LOG_TAG, "handleBrowserServiceConnected()");
        setStampRallyData(this.targetId);
        this.initViews2();
        if (!this.downloading && !this.copying && !this.backgroundQueue.isRunning) {
            this.mode = ExtensionStampRallyActivity$MODE.COMPOSED_MOUNTER;
            this.preShowContent();
            this.showContent();
        }
    }

    /**
     * Opens the touched region's content in the stamp rally browser. setZoomEnabled(true) acts as
     * a latch, so further touches are ignored until showContent or onResume resets it.
     */
    @Override
    final protected void setListener(TouchRegion region) {
        if (region == null) {
            LogUtil.debug(LOG_TAG, "onTouchContent region invalid");
            return;
        }

        do {
            if (this.isZoomEnabled()) {
                LogUtil.debug(LOG_TAG, "onTouchContent already done");
                break;
            }
            LogUtil.debug(LOG_TAG, "onTouchContent url: " + region.getUrl());

            Intent intent = new Intent(this, ExtensionStampRallyBrowser.class);
            intent.putExtra("URL", region.getUrl());
            startActivity(intent);
            setZoomEnabled(true);

        } while (false);
    }

    /**
     * Reloads the history after content changes and finishes the activity when no history is left.
     * If any stamp of the shown mount is still in the history, nothing changes.
     */
    @Override
    final public void onRefresh()
    {
        LogUtil.debug(LOG_TAG, "handleContentDeleted()");

        this.historyList = loadList("StampMessage");
        do {
            if (this.historyList == null) {
                LogUtil.debug(LOG_TAG, "HistoryList is null.");
                finish();
                break;
            }
            if (this.historyList.size() == 0) {
                LogUtil.debug(LOG_TAG, "Count of HistoryList is 0.");
                finish();
                break;
            }

            // One stamp id present in both the reloaded list and currentStamps is enough to keep
            // the current page.
            ArrayList<StampElement> currentStampList = StampRallyUtil.getStampList(getApplicationContext(), historyList, currentMounter.id);
            if (currentStampList != null && currentStampList.size() > 0
                    && this.currentStamps != null && currentStamps.size() > 0) {
                boolean doReturn = false;
                for (int i = 0; i < currentStampList.size(); i++) {
                    for (int j = 0; j < currentStamps.size(); j++) {
                        if (currentStampList.get(i).stampId == currentStamps.get(j).stampId) {
                            doReturn = true;
                            break;
                        }
                    }
                    if (doReturn) {
                        break;
                    }
                }
                if (doReturn) {
                    break;
                }
            }

            // Otherwise the mount is gone, so the list is rebuilt and the previous position is
            // shown, unless a download or copy is running. Example: position 3 goes to 2, and
            // position 1 or 0 goes to 0.
            if (!(downloading || copying)) {
                int nextPosition = (this.currentPosition - 1) > 0 ? this.currentPosition - 1 : 0;
                this.pagerAdapter = null;
                mounterList = StampRallyUtil.collectStamps(getApplicationContext(), historyList);
                createCurrentBitmap(nextPosition, ExtensionStampRallyActivity$MODE.MOUNTER);
                this.showMounterAt(nextPosition);
            }
        } while (false);
    }

    /**
     * Every page counts as ready; loadBitmap builds page images on demand.
     */
    @Override
    final protected boolean isPageReady(int position) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.debug(LOG_TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.viewpager_stamprally);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageListener);

        subscribeButton = (ImageButton) findViewById(R.id.button_subscribe);
        subscribeButton.setOnClickListener(this);
        subscribeButton.setVisibility(View.INVISIBLE);
        subscribeSpace = findViewById(R.id.space_with_subscribe);
        describeButton = (ImageButton) findViewById(R.id.button_describe);
        describeButton.setOnClickListener(this);
        saveButton = (ImageButton) findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);
        saveSpace = findViewById(R.id.space_with_save);
        deleteButton = (Button) findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(this);

        leftArrow = (ImageView) findViewById(R.id.left_arrow);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);

        // -1 until setStampRallyData or showMounterAt picks a mount.
        currentPosition = -1;

        targetId = this.getIntent().getIntExtra(EXTRA_ID, -1);

        this.toTopButton = findViewById(R.id.button_to_top);
        this.toTopButton.setOnClickListener(this);

        // Autostart also requests the already-stamped dialog for the first showContent that finds
        // no new stamps.
        autoStart = this.getIntent().getBooleanExtra(EXTRA_AUTOSTART, false);
        toTopButton.setVisibility(autoStart ? View.VISIBLE : View.GONE);
        showNewStampDialog = autoStart;

        if (app.settingsLoaded) {
            viewPager.setBackgroundColor(app.settings.stampDescriptionBackgroundColor);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_DOWNLOAD: {
                progressDialog = new ActivityProgressDialog(this, this);

                progressDialog.setTitle(this.getString(R.string.app_name));
                progressDialog.setIcon(android.R.drawable.ic_dialog_info);

                Resources res = getResources();
                String item = null;
                // The dialog names the mount while the mount is loading and the stamp while a
                // stamp is loading. NONE leaves the name null.
                switch (mode) {
                    case MOUNTER:
                    case COMPOSED_MOUNTER:
                        item = currentMounter.title;
                        break;
                    case NEW_STAMPS:
                    case STORED_STAMPS:
                        item = currentStamp.title;
                        break;
                    default:
                        break;
                }
                String text = res.getString(R.string.download, item);

                progressDialog.setMessage(text);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                int imageSize;
                // The bar maximum is the mount or stamp image size. COMPOSED_MOUNTER and NONE fall
                // to the default and get 0.
                switch (mode) {
                    case MOUNTER:
                        imageSize = currentMounter.imageSize;
                        break;
                    case NEW_STAMPS:
                    case STORED_STAMPS:
                        imageSize = currentStamp.imageSize;
                        break;
                    default:
                        imageSize = 0;
                        break;
                }
                progressDialog.setMax(imageSize);
                progressDialog.setIndeterminate(false);
                progressDialog.setOnCancelListener(new CancelTaskOnCancelListener(this));
                progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
                        getResources().getString(android.R.string.cancel),
                        new CancelTaskOnClickListener(this));
                dialog = progressDialog;
                break;
            }
            case DIALOG_COPYING_FROM_SD:
            case DIALOG_COPYING_TO_SD: {
                int id2 = 0;
                switch (id) {
                    case DIALOG_COPYING_FROM_SD: {
                        id2 = R.string.message_copying_from_sd;
                        break;
                    }
                    case DIALOG_COPYING_TO_SD: {
                        id2 = R.string.message_copying_to_sd;
                        break;
                    }

                }
                // Cancelling this dialog goes to the background queue listener, and
                // DismissFlowListener receives the dialog id on dismiss.
                RallyProgressDialog copyingFromSdDialog = new RallyProgressDialog(this, this);
                dialog = copyingFromSdDialog;
                copyingFromSdDialog.setTitle(this.getString(R.string.app_name));
                copyingFromSdDialog.setMessage(this.getString(id2));
                copyingFromSdDialog.setIcon(android.R.drawable.ic_dialog_info);
                copyingFromSdDialog.setOnCancelListener(new BackgroundQueueCancelListener(this));
                copyingFromSdDialog.setOnDismissListener(new DismissFlowListener(this, id));
                break;
            }
            // Acknowledging or cancelling the download error finishes the activity.
            case DIALOG_DOWNLOAD_ERROR: {
                dialog =
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.title)
                                .setMessage(R.string.message_download_error)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.ok,
                                        new FinishOnClickListener(this))
                                .setOnCancelListener(new FinishOnCancelListener(this))
                                .setOnKeyListener(new SearchKeyListener(this)).create();
                break;
            }
            case DIALOG_NEW_STAMP: {
                AlertDialog dlg =
                        new AlertDialog.Builder(this).setTitle(R.string.title).setIcon(
                                android.R.drawable.ic_dialog_info).setMessage(
                                R.string.message_get_new_stamp).setPositiveButton(
                                R.string.consent, null).create();
                dialog = dlg;
                // DIALOG_NEW_STAMP gets ShowDialogOnDismissListener, which receives the activity.
                dlg.setOnDismissListener(new ShowDialogOnDismissListener(this));
                break;
            }
            case DIALOG_ALREADY_STAMPED: {
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.title)
                        .setMessage(R.string.message_get_exist_stamp)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(R.string.consent, null).create();
                break;
            }
            case DIALOG_COMPLETE_STAMPED: {
                dialog = new AlertDialog.Builder(this).setTitle(R.string.title).setMessage(
                        R.string.message_complate_stamp).setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(R.string.consent, null).create();
                break;
            }
            case DIALOG_SAVE_ERROR: {
                dialog = new AlertDialog.Builder(this).setTitle(R.string.title).setMessage(
                        R.string.message_savetosd_error).setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.consent, null).create();
                break;
            }
            default: {
                dialog = super.onCreateDialog(id);
                break;
            }
        }

        return dialog;
    }

    /**
     * Queues the temp file cleaner. It is started here only when it is the sole entry; otherwise
     * it waits behind the queued tasks, and completed reaches it as they finish.
     */
    @Override
    protected void onDestroy() {
        this.backgroundQueue.add(new ActivityRef(this));
        if (this.backgroundQueue.size() == 1) {
            this.backgroundQueue.execute();
        }

        super.onDestroy();
    }

    /**
     * Takes a new target stamp from the intent and reloads the data when that stamp is on another
     * mount. The intent is ignored during a download, or during an SD decode while the queue is
     * idle.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.debug(LOG_TAG, "onNewIntent()");
        super.onNewIntent(intent);
        if (downloading) {
            return;
        }
        if (copying && !backgroundQueue.isRunning) {
            return;
        }

        boolean refresh = true;

        this.targetId = intent.getIntExtra(EXTRA_ID, -1);

        if (this.historyList == null) {
            refresh = false;
        } else {
            // No reload when the intent names a stamp of the mount already shown.
            if (this.currentStamps != null) {
                for (StampElement element : this.currentStamps) {
                    if (element != null && element.stampId == this.targetId) {
                        refresh = false;
                        break;
                    }
                }
            }
        }

        if (refresh) {
            // dismissDialog throws IllegalArgumentException for a dialog that was never shown;
            // that case is ignored.
            try {
                dismissDialog(DIALOG_COMPLETE_STAMPED);
            } catch (IllegalArgumentException e) {
            }
            try {
                dismissDialog(DIALOG_NEW_STAMP);
            } catch (IllegalArgumentException e) {
            }
            try {
                dismissDialog(DIALOG_ALREADY_STAMPED);
            } catch (IllegalArgumentException e) {
            }
            this.autoStart = intent.getBooleanExtra(EXTRA_AUTOSTART, false);
            this.toTopButton.setVisibility(this.autoStart ? View.VISIBLE : View.GONE);
            this.showNewStampDialog = this.autoStart;
            setStampRallyData(this.targetId);
        }
    }

    /**
     * Stops the flash, cancels the running fetch, closes the tracked dialog, re-enables
     * StampRallyHandler and stops listening for stamp actions.
     */
    @Override
    protected void onPause() {
        LogUtil.debug(LOG_TAG, "onPause()");
        super.onPause();
        stopNewStampFlashing();

        do {
            // copying is checked first, so when both flags are set only the SD decode task is
            // cancelled.
            if (this.copying) {
                storageTask.cancel(false);
            } else if (this.downloading) {
                downloadTask.cancel(false);
            }
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            StampRallyHandler.setExecuteDisabled(getApplicationContext(), false);
            unregisterReceiver(receiver);

        } while (false);
    }

    /**
     * Disables StampRallyHandler execution while this screen is shown, listens for stamp actions,
     * resets the touch latch and drops pagerAdapter.
     */
    @Override
    protected void onResume() {
        LogUtil.debug(LOG_TAG, "onResume()");

        super.onResume();
        StampRallyHandler.setExecuteDisabled(getApplicationContext(), true);

        do {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dalratix.android.infosoundbrowser.extensionstamprally.executeaction");
            registerReceiver(receiver, filter);
            setZoomEnabled(false);
            pagerAdapter = null;

        } while (false);
    }

    /**
     * Returns the number of mounts, or 0 before the list is built.
     */
    @Override
    protected final int unregisterCallback() {
        return this.mounterList != null ? this.mounterList.size() : 0;
    }

    /**
     * Returns true only when it had to stop a running flash, which it does here.
     */
    @Override
    protected final boolean isOverlayEnabled() {
        if (newStampFlashing) {
            stopNewStampFlashing();
            return true;
        }
        return false;
    }

    /**
     * Task list whose head runs. completed removes the task and starts the next one. Only EncodeToSd,
     * CopyToSd and ActivityRef (the temp file cleaner) are run.
     */
    static class BackgroundQueue extends ArrayList {
        final ExtensionStampRallyActivity activity;

        /**
         * True from the start of the head task until completed is called for it. execute won't
         * start another task in the meantime.
         */
        boolean isRunning = false;

        BackgroundQueue(ExtensionStampRallyActivity activity)
        {
            super();
            this.activity = activity;
        }

        /**
         * Starts the head task if the queue is idle. EncodeToSd and CopyToSd are started, and
         * ActivityRef runs here at once: it deletes the files StampFileFilter accepts in the app's
         * files directory and then completes itself.
         */
        void execute() {
            LogUtil.debug("ExtensionStampRallyActivity", "BackgroundQueue:execute()");
            if (this.isEmpty() || this.isRunning) {
                return;
            }
            this.isRunning = true;
            Object obj = this.get(0);
            if (obj instanceof EncodeToSd) {
                ((EncodeToSd) obj).execute();
            }
            else if (obj instanceof CopyToSd) {
            	((CopyToSd) obj).execute();
            } 
            else if (obj instanceof ActivityRef) {
                ActivityRef cleaner = (ActivityRef) obj;
                LogUtil.debug("ExtensionStampRallyActivity", "TempFileCleaner::execute()");
                File files[] = cleaner.activity.getFilesDir().listFiles(new StampFileFilter(cleaner));
                if (files != null) {
                    for (File file : files) {
                        boolean success = file.delete();
                        LogUtil.debug("ExtensionStampRallyActivity", "all delete: " + file.getAbsolutePath() + " - " + success);
                    }
                }
                cleaner.activity.backgroundQueue.completed(cleaner);
            }
        }

        /**
         * Skips duplicates. EncodeToSd and CopyToSd are compared with isEqual, and only one
         * ActivityRef may be queued. A new CopyToSd goes to the front; every other task is
         * appended. Returns false when the task was dropped.
         */
        @Override
        public boolean add(final Object obj) {
            if (obj instanceof EncodeToSd) {
                LogUtil.debug("ExtensionStampRallyActivity", "BackgroundQueue:add() EncodeToSd");
                EncodeToSd newTask = (EncodeToSd) obj;
                for (Iterator<?> it = this.iterator(); it.hasNext();) {
                    Object element = it.next();
                    if (element instanceof EncodeToSd
                            && newTask.isEqual((EncodeToSd) element)) {
                        return false;
                    }
                }
            } else if (obj instanceof CopyToSd) {
                LogUtil.debug("ExtensionStampRallyActivity", "BackgroundQueue:add() CopyToSd");
                CopyToSd newTask = (CopyToSd) obj;
                Iterator<?> it = this.iterator();
                while (it.hasNext()) {
                    Object element = it.next();
                    if (element instanceof CopyToSd
                            && newTask.isEqual((CopyToSd) element)) {
                        return false;
                    }
                }
                // copies to SD are run before any queued encoding
                this.add(0, obj);
                return true;
            } else if (obj instanceof ActivityRef) {
                LogUtil.debug("ExtensionStampRallyActivity", "BackgroundQueue:add TempFileCleaner");
                for (Iterator<?> it = this.iterator(); it.hasNext();) {
                    Object element = it.next();
                    if (element instanceof ActivityRef) {
                        return false;
                    }
                }
            }
            return super.add(obj);
        }

        /**
         * Marks the finished task done and starts the next one. When nothing is left, the
         * copying-to-SD dialog is removed.
         */
        void completed(Object obj) {
            LogUtil.debug("ExtensionStampRallyActivity", "BackgroundQueue:completed()");
            this.isRunning = false;
            // Removal is by object, not by index, so it stays right when a CopyToSd was inserted
            // ahead of the running task.
            this.remove(obj);

            if (!this.isEmpty()) {
                this.execute();
            } else {
                this.activity.removeDialog(ExtensionStampRallyActivity.DIALOG_COPYING_TO_SD);
            }
        }

        /**
         * Hands a finished task back to the queue, which then starts the next one.
         */
        static void runTask(BackgroundQueue queue, Object task) {
            queue.completed(task);
        }

        /**
         * Clears the queue of the given instance.
         */
        static void cancelQueue(BackgroundQueue queue) {
            queue.stop();
        }

        /**
         * Drops every queued task; isRunning keeps its current value.
         */
        void stop() {
            LogUtil.debug("ExtensionStampRallyActivity", "BackgroundQueue:stop()");
            this.clear();
        }
    }
}
