/*
 * Base for the app's screens. It starts and binds a background browser service in onResume, and
 * unregisters the callback and unbinds in onPause. Most service calls go through small wrappers
 * that return a default (0, false or an empty list) when remoteService is null or a
 * RemoteException is thrown. It also manages a removable microphone-description overlay, a wait
 * dialog and wait task, and title-bar colors taken from the application settings. It closes itself
 * when FINISH_ACTION is broadcast.
 */
package com.dalratix.android.infosoundbrowser;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.control.InfosoundBrowserApp;
import com.dalratix.android.infosoundbrowser.control.MicrophoneActionListener;
import com.dalratix.android.infosoundbrowser.control.MicrophoneButtonController;
import com.dalratix.android.infosoundbrowser.control.TransparentProgressDialog;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService2;
import com.dalratix.android.infosoundbrowser.service.StateCallbackStub;
import com.dalratix.android.infosoundbrowser.utility.DisplayRotationUtil;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;
import com.dalratix.android.infosoundbrowser.utility.SettingUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity
  extends Activity
  implements MicrophoneActionListener
{

  /**
   * Broadcast action that FinishReceiver listens for; when received, each registered BaseActivity
   * finishes. The field is static but not final, so reassigning it changes what buildFinishFilter
   * matches from then on.
   */
  public static String FINISH_ACTION = "com.dalratix.android.infosoundbrowser.BaseActivity.ACTION_FINISH";
  /**
   * Null means no usable binding. Every wrapper below checks it before calling, and onPause sets
   * it back to null.
   */
  InfosoundBrowserService2 remoteService = null;
  protected InfosoundBrowserApp app;
  protected MicrophoneButtonController micButtonController = null;
  protected TextView titleText = null;
  protected ViewGroup micDescLayout = null;
  private View micDescView = null;
  TextView unreadBadge = null;
  /**
   * Written only by startDecode, which stores the service's isPlaying result here.
   */
  boolean hasUnread = false;
  boolean searchPending = false;
  /**
   * When true, onResume leaves the requested orientation as it is.
   */
  public boolean orientationLocked = false;
  /**
   * Filled from the KEY_START_DECODE extra of a RESULT_OK result for request codes 100 or 101.
   */
  boolean startDecodeRequested;
  /**
   * When true, onSearchRequested skips startDecode.
   */
  protected boolean searchBlocked = false;

  /**
   * A non-null value makes startWaitActivate refuse to start a second task.
   */
  WaitForReadyTask waitTask;

  /**
   * A new connection is made only while this is null. The path passed to startMediaScan is kept in
   * pendingPath for the scanner client.
   */
  MediaScannerConnection mediaScanner = null;
  String pendingPath = null;
  /**
   * Non-null while a wait dialog is showing, so showWaitDialog never stacks a second one.
   */
  TransparentProgressDialog waitDialog = null;

  private MediaScannerConnection.MediaScannerConnectionClient scannerClient = new MediaScanListener(this);

  private FinishReceiver finishReceiver = null;

  private ServiceConnection serviceConnection = new BrowserServiceConnection(this);

  /**
   * Registered with the service in updateState and unregistered in clearState.
   */
  public StateCallbackStub remoteCallback = new BaseActivityStateListener(this);

  /**
   * Linear search that returns the index of the first entry whose historyId equals id, or -1. For
   * example, ids [5, 8, 8] with id 8 give 1. An id of -1 stops the loop at once, so it always
   * yields -1, even if an entry has that id.
   */
  public static int findHistoryPosition(int id, List<HistoryInfo> objects)
  {
    LogUtil.debug(BaseActivity.class.getSimpleName(), "getHistoryListPos:" + id);
    int resultPos = -1;
    for (int i = 0; (i < objects.size()) && (id != -1); i++) {
      LogUtil.debug(BaseActivity.class.getSimpleName(), "ID:" + ((HistoryInfo)objects.get(i)).historyId);
      if (((HistoryInfo)objects.get(i)).historyId == id) {
        resultPos = i;
        break;
      }
    }
    return resultPos;
  }

  // Sets the image file at the given path as the device wallpaper.
  void setWallpaper(String path)
  {
    LogUtil.debug(BaseActivity.class.getSimpleName(), "setWallPaper path:" + path);
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
    Bitmap bitmap = BitmapFactory.decodeFile(path);
    if (bitmap != null) {
      try {
        wallpaperManager.setBitmap(bitmap);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Registers remoteCallback with the bound service. It does nothing when unbound, and a
   * RemoteException is only logged.
   */
  void updateState() {
    if (remoteService != null) {
      try {
        remoteService.registerCallback(remoteCallback);
      } catch (RemoteException e) {
        LogUtil.error(BaseActivity.class.getSimpleName(), e.getMessage(), e);
      }
    }
  }

  // Shows the unread count on the badge, hiding it when nothing is unread.
  void checkUnreadMessage() {
    if (unreadBadge != null) {
      // countUnread counts service entries whose type is null. It returns 0 when unbound, which
      // hides the badge.
      int count = countUnread();
      if (count == 0) {
        unreadBadge.setVisibility(View.GONE);
      } else {
        unreadBadge.setVisibility(View.VISIBLE);
        unreadBadge.setText(String.valueOf(count));
      }
    }
  }

  /**
   * Must run before remoteService is nulled, because it is a no-op once the field is null. onPause
   * calls it first for this reason.
   */
  void clearState() {
    if (remoteService != null) {
      try {
        remoteService.unregisterCallback(remoteCallback);
      } catch (RemoteException e) {
        LogUtil.error(BaseActivity.class.getSimpleName(), e.getMessage(), e);
      }
    }
  }

  protected void onLayoutReady() {
  }

  public void onStateUpdated() {
  }

  public void onItemChanged(int position) {
  }

  public void onStatusRefresh() {
  }

  /**
   * Forwards mode to the service's seek call. It is silently ignored when unbound.
   */
  public final void setMode(int mode) {
    try {
      if (remoteService != null)
        remoteService.seek(mode);
    }
    catch (RemoteException e) {
      e.printStackTrace();
      LogUtil.error(BaseActivity.class.getSimpleName(), e.getMessage(), e);
    }
  }

  protected final void setTitleText(String text) {
    if (titleText != null)
      titleText.setText(text);
  }

  public void onReady()
  {
  }

  protected final void setTitleResource(int resId)
  {
    if (titleText != null)
      titleText.setText(resId);
  }

  /**
   * Forwards command to setPlaybackPosition, ignored when unbound.
   */
  public final void sendCommand(int command)
  {
    try
    {
      if (remoteService != null)
        remoteService.setPlaybackPosition(command);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
      LogUtil.error(BaseActivity.class.getSimpleName(), e.getMessage(), e);
    }
  }

  /**
   * Returns the service's getPosition value, or 0 when unbound or when the call fails.
   */
  public final int getStatus()
  {
    int result = 0;

    try {
      if (remoteService != null) {
        result = remoteService.getPosition();
      }
    }
    catch (RemoteException e) {
      e.printStackTrace();
      LogUtil.error(BaseActivity.class.getSimpleName(), e.getMessage(), e);
    }
    return result;
  }

  /**
   * Returns the service's isAvailable answer for mode, and false when unbound or on error.
   */
  protected final boolean queryFlag(int mode)
  {
    boolean result = false;
    try {
      if (remoteService != null)
        result = remoteService.isAvailable(mode);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
      LogUtil.error(BaseActivity.class.getSimpleName(), e.getMessage(), e);
    }
    return result;
  }

  /**
   * Returns the service's getStatus value. openSettings treats any non-zero result as something to
   * stop first, and 0 also stands for unbound or failed.
   */
  public final int getState()
  {
    int result = 0;
    if (remoteService != null) {
      try {
        result = remoteService.getStatus();
      }
      catch (RemoteException e) {
        LogUtil.error(BaseActivity.class.getSimpleName(), e.getMessage(), e);
      }
    }
    return result;
  }

  /**
   * Stores the service's isPlaying result in hasUnread. onSearchRequested calls this unless
   * searchBlocked is set.
   */
  @Override
  public final void startDecode()
  {
    try
    {
      if (remoteService != null)
        hasUnread = remoteService.isPlaying();
    }
    catch (RemoteException e) {
      e.printStackTrace();
      LogUtil.error(BaseActivity.class.getSimpleName(), e.getMessage(), e);
    }
  }

  /**
   * Calls the service's stop; ignored when unbound.
   */
  @Override
  public final void stopDecode()
  {
    try
    {
      if (remoteService != null)
        remoteService.stop();
    }
    catch (RemoteException e) {
      e.printStackTrace();
      LogUtil.error(BaseActivity.class.getSimpleName(), e.getMessage(), e);
    }
  }

  /**
   * Turns repeat off on the service; ignored when unbound.
   */
  public final void resetState()
  {
    try
    {
      if (remoteService != null)
        remoteService.setRepeat(false);
    }
    catch (RemoteException e) {
      e.printStackTrace();
      LogUtil.error(BaseActivity.class.getSimpleName(), e.getMessage(), e);
    }
  }

  /**
   * Starts with a new empty list, so callers such as countUnread get an empty list rather than
   * null when unbound or on RemoteException. Otherwise the service's list is returned as is.
   */
  public final List loadList(String path)
  {
    List result = new ArrayList();
    try {
      if (remoteService != null) {
        result = remoteService.getMounters(path);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
      LogUtil.error(BaseActivity.class.getSimpleName(), e.getMessage(), e);
    }
    return result;
  }

  /**
   * If getState is non-zero, the service is stopped and KEY_START_DECODE=true is sent along.
   * Request code 100 is picked up again in onActivityResult, which reads the same extra back into
   * startDecodeRequested.
   */
  protected final void openSettings()
  {
    Intent intent = new Intent(this, Settings.class);
    int currentState = getState();
    if (currentState != 0) {
      stopDecode();
      intent.putExtra("KEY_START_DECODE", true);
    }
    startActivityForResult(intent, 100);
  }

  protected final void openMainActivity()
  {
    Intent intent = new Intent(this, CustomizableMainActivity.class);
    // This activity finishes right after, so the main screen replaces it.
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
    finish();
  }

  protected final String getTitleText()
  {
    if (titleText != null) {
      return this.titleText.getText().toString();
    }
    return null;
  }

  /**
   * Any overlay already shown is removed first, and its checkbox state is carried over. The
   * overlay is shown when the "mic_description" preference is true (the default) or that checkbox
   * was checked. The layout is picked by display rotation: 0 and 2 use portrait, 1 landscape, and
   * 3 reverse landscape.
   */
  protected final void showMicDescription()
  {
    boolean checkState = dismissMicDescription();
    if (micDescLayout != null)
    {
      boolean showFlag = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("mic_description", true);
      if ((showFlag) || (checkState))
      {
        LayoutInflater inflater = getLayoutInflater();
        WindowManager mgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = mgr.getDefaultDisplay();

        switch (DisplayRotationUtil.getDisplayRotation(display))
        {
        case 0:
        case 2:
          this.micDescView = inflater.inflate(R.layout.mic_desc_view_portrait, null);
          break;
        case 1:
          this.micDescView = inflater.inflate(R.layout.mic_desc_view_landscape, null);
          break;
        case 3:
          this.micDescView = inflater.inflate(R.layout.mic_desc_view_landscape_reverse, null);
        }

        View closeButton = this.micDescView.findViewById(R.id.button_close);
        closeButton.setOnClickListener(new ActivityClickListener(this));

        CheckBox check = (CheckBox)this.micDescView.findViewById(R.id.check_box);
        check.setChecked(checkState);
        check.setOnClickListener(new MicDescriptionClickListener(this));
        // -1 is MATCH_PARENT for both width and height, and 17 is Gravity.CENTER, so the overlay
        // fills micDescLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, 17);

        this.micDescLayout.addView(this.micDescView, params);
      }
    }
  }

  /**
   * Returns the overlay checkbox's state before removing the overlay, or false when none is shown.
   * micDescView is cleared so that onConfigurationChanged knows nothing is showing.
   */
  protected final boolean dismissMicDescription()
  {
    boolean result = false;
    if ((micDescLayout != null) && (micDescView != null)) {
      CheckBox check = (CheckBox)this.micDescView.findViewById(R.id.check_box);
      result = check.isChecked();
      this.micDescLayout.removeView(this.micDescView);
      this.micDescView = null;
    }
    return result;
  }

  /**
   * Runs before binding, so the orientation request is set on every resume unless
   * orientationLocked is set.
   */
  protected void onResume() {
    LogUtil.debug(BaseActivity.class.getSimpleName(), "onResume()");
    // While orientationLocked is true the requested orientation is left alone. Otherwise
    // unspecified follows the sensor, and portrait is fixed.
    if (!orientationLocked) {
      if (SettingUtility.isAccelerometerEnabled(this))
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }
    
    ActivityManager activityManager =(ActivityManager)(this.getSystemService(Context.ACTIVITY_SERVICE));    
    List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);   
    boolean isServiceRunning = false;   
	for (ActivityManager.RunningServiceInfo serInfo :services )
	{
		String clazz =serInfo.service.getClassName();
		if ( InfosoundBrowserService.class.getName ().equals(clazz) ){            	
			isServiceRunning = true;              
			break;         
		}  
	}

    // The bind below uses flags 0, without BIND_AUTO_CREATE, so it only connects to a service that
    // is already running. The service is therefore started here when the running-services scan did
    // not find it.
    if (!isServiceRunning) {
      startService(new Intent(this.getApplicationContext(), InfosoundBrowserService.class));
    }
    bindService(new Intent(this.getApplicationContext(), InfosoundBrowserService.class), this.serviceConnection, 0);
    super.onResume();
  }

  /**
   * Order matters: the callback is unregistered while remoteService is still set, then the field
   * is nulled so the wrappers stop calling, and only then is the connection unbound. The wait task
   * and wait dialog are torn down last.
   */
  protected void onPause() {
    LogUtil.debug(BaseActivity.class.getSimpleName(), "onPause()");
    dismissMicDescription();
    clearState();
    remoteService = null;
    unbindService(serviceConnection);
    cancelWaitTask();
    hideWaitDialog();
    super.onPause();
  }

  /**
   * Every element is cast to HistoryInfo, and only entries whose type is null are counted.
   */
  protected final int countUnread()
  {
    int result = 0;
    List data = loadList(null);
    for (Iterator iterator = data.iterator(); iterator.hasNext(); ) { Object obj = iterator.next();
      HistoryInfo info = (HistoryInfo)obj;
      if (info.type == null)
        result++;
    }
    return result;
  }

  /**
   * The positive button hands fileName to DialogConfirmClickListener. The negative button has a
   * null listener, so it only closes the dialog.
   */
  protected final AlertDialog buildWallpaperDialog(String fileName)
  {
    String message = getString(R.string.confirm_setwallpapaer);
    AlertDialog dialog = 
      new AlertDialog.Builder(this).setTitle(R.string.title).setMessage(message).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.confirm_setwallpapaer_yes, new DialogConfirmClickListener(this, fileName)).setNegativeButton(R.string.confirm_setwallpapaer_no, null).create();

    return dialog;
  }

  /**
   * -1 is RESULT_OK. Results with other codes, or with no data, leave startDecodeRequested
   * unchanged.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode) {
    case 100:
    case 101:
      if ((resultCode == -1) && 
        (data != null)) {
        this.startDecodeRequested = data.getBooleanExtra("KEY_START_DECODE", false);
      }

      break;
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Returns false, and ignores path, if a scanner connection already exists. Otherwise it stores
   * path, connects, and returns true.
   */
  public final boolean startMediaScan(String path) {
    boolean result = false;
    if (this.mediaScanner == null) {
      this.pendingPath = path;
      this.mediaScanner = new MediaScannerConnection(this, this.scannerClient);
      this.mediaScanner.connect();

      result = true;
    }
    return result;
  }

  public void onRefresh()
  {
  }

  /**
   * Re-showing picks the layout that matches the new rotation. showMicDescription first dismisses
   * the old view and keeps its checkbox state.
   */
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

    if (this.micDescView != null)
      showMicDescription();
  }

  /**
   * Always returns false, so the system search UI is not launched.
   */
  public final boolean onSearchRequested()
  {
    LogUtil.debug(BaseActivity.class.getSimpleName(), "onSearchRequested()");
    if (!searchBlocked) {
      startDecode();
    }
    return false;
  }

  /**
   * The finish receiver is registered only once per instance. On API 33 and later it is marked
   * RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach it. The service is started here
   * as well as in onResume.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    LogUtil.debug(BaseActivity.class.getSimpleName(), "onCreate()");
    super.onCreate(savedInstanceState);

    if (this.finishReceiver == null) {
      this.finishReceiver = new FinishReceiver(this);
      if (android.os.Build.VERSION.SDK_INT >= 33) {
        registerReceiver(this.finishReceiver, FinishReceiver.buildFinishFilter(), RECEIVER_NOT_EXPORTED);
      } else {
        registerReceiver(this.finishReceiver, FinishReceiver.buildFinishFilter());
      }
    }

    startService(new Intent(getApplicationContext(), InfosoundBrowserService.class));
    app = ((InfosoundBrowserApp)getApplication());
  }

  /**
   * Runs after each setContentView. It disposes any previous microphone controller and looks the
   * views up again, so the fields always point at the current layout. A layout without a view
   * leaves its field null.
   */
  public void onContentChanged() {
    super.onContentChanged();
    if (micButtonController != null) {
      micButtonController.dispose();

      micButtonController = null;
    }

    ImageButton micButton = (ImageButton)findViewById(R.id.button_microphone);
    if (micButton != null) {
      micButtonController = new MicrophoneButtonController(micButton, this);
    }

    this.titleText = ((TextView)findViewById(R.id.title_bar_text));
    this.micDescLayout = ((ViewGroup)findViewById(R.id.mic_desc_layout));
    this.unreadBadge = ((TextView)findViewById(R.id.unread));

    // Colors are applied only after the application has loaded its settings, and only when the
    // layout has a title bar. Each button is colored only if it exists in the layout.
    if (this.app.settingsLoaded) {
      View titleBar = findViewById(R.id.title_bar);
      TextView titleBarText = (TextView)findViewById(R.id.title_bar_text);
      Button editButton = (Button)findViewById(R.id.button_edit);
      Button deleteButton = (Button)findViewById(R.id.button_delete);
      Button exportButton = (Button)findViewById(R.id.button_export);
      Button toTopButton = (Button)findViewById(R.id.button_to_top);

      if (titleBar != null) {
        titleBar.setBackgroundColor(this.app.settings.navigationBarBackgroundColor);
        titleBarText.setTextColor(this.app.settings.navigationBarTextColor);

        if (editButton != null) {
          editButton.setTextColor(this.app.settings.navigationBarButtonTextColor);
        }

        if (deleteButton != null) {
          deleteButton.setTextColor(this.app.settings.navigationBarButtonTextColor);
        }

        if (exportButton != null) {
          exportButton.setTextColor(this.app.settings.navigationBarButtonTextColor);
        }
        
        if (toTopButton != null) {
          toTopButton.setTextColor(this.app.settings.navigationBarButtonTextColor);
        }
        
        
      }
    }
  }

  /**
   * Every screen built on this class shares the same options menu.
   */
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu, menu);
    return true;
  }

  /**
   * Settings goes through openSettings, so playback is stopped first. Other items fall back to the
   * framework.
   */
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    boolean result = true;
    switch (item.getItemId()) {
    case R.id.settings:
      openSettings();
      break;
    case R.id.about:
      Intent intent = new Intent(this, AppInfomationActivity.class);
      startActivity(intent);
      break;
    default:
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  /**
   * Unregisters the receiver added in onCreate and disposes the microphone controller. Both fields
   * are nulled so these steps run only once.
   */
  protected void onDestroy()
  {
    LogUtil.debug(BaseActivity.class.getSimpleName(), "onDestroy()");
    if (finishReceiver != null) {
      unregisterReceiver(finishReceiver);

      finishReceiver = null;
    }
    if (micButtonController != null) {
      micButtonController.dispose();
      micButtonController = null;
    }
    super.onDestroy();
  }

  /**
   * The OK button uses DialogDismissClickListener, and FinishOnDismissListener is attached to the
   * dismiss event.
   */
  protected final Dialog createNotLaunchDialog()
  {
    AlertDialog dialog = 
      new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.not_launch).setPositiveButton(android.R.string.ok, new DialogDismissClickListener(this)).create();

    dialog.setOnDismissListener(new FinishOnDismissListener(this));

    return dialog;
  }

  /**
   * Does nothing while a dialog is already shown. hideWaitDialog clears the field so the next call
   * can show a fresh one.
   */
  protected final void showWaitDialog()
  {
    if (waitDialog == null) {
      this.waitDialog = new TransparentProgressDialog(this);
      this.waitDialog.show();
    }
  }

  protected final void hideWaitDialog() {
    if (waitDialog != null) {
      this.waitDialog.dismiss();
      this.waitDialog = null;
    }
  }

  /**
   * Returns the service's isReady answer, or false when unbound or when the call fails.
   */
  protected final boolean isActive()
  {
    boolean result = false;
    if (remoteService != null) {
      try {
        result = remoteService.isReady();
      }
      catch (RemoteException e) {
        e.printStackTrace();
        LogUtil.error(BaseActivity.class.getSimpleName(), e.getMessage(), e);
      }
    }
    return result;
  }

  /**
   * Starts a WaitForReadyTask only when none is held, and logs and returns otherwise.
   */
  protected final void startWaitActivate()
  {
    LogUtil.debug(BaseActivity.class.getSimpleName(), "startWaitActivate");
    if (this.waitTask != null) {
      LogUtil.debug(BaseActivity.class.getSimpleName(), "startWaitActivate already waiting");
    } else {
      this.waitTask = new WaitForReadyTask(this);
      this.waitTask.execute(new Void[0]);
    }
  }

  /**
   * Cancels the held task with interruption allowed. The field itself is left set.
   */
  protected final void cancelWaitTask() {
    if (waitTask != null)
      this.waitTask.cancel(true);
  }

  /**
   * Keeps a reference to the activity it finishes. onCreate registers it and onDestroy unregisters
   * it.
   */
  public static class FinishReceiver extends BroadcastReceiver
  {
      final BaseActivity activity;

      public FinishReceiver(BaseActivity activity)
      {
        this.activity = activity;
      }

      public static IntentFilter buildFinishFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BaseActivity.FINISH_ACTION);

        return filter;
      }

      /**
       * Null intents and any action other than FINISH_ACTION are ignored.
       */
      public void onReceive(Context context, Intent intent) {
        if (intent != null) {
          String action = intent.getAction();
          if (BaseActivity.FINISH_ACTION.equals(action))
            this.activity.finish();
        }
      }

  }
}
