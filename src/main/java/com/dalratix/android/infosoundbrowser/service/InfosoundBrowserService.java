/*
 * Runs in the background as an Android Service. It keeps a sorted list of received contents and
 * drives a separately bound recognition service over IPC, which decodes sound, fetches content
 * info, removes content and handles activation. Status changes from that service enter through
 * setStatus. setStatus keeps a two-bit decoding/transmitting mode, swaps the foreground
 * notification, updates the widget and forwards the code to every registered
 * InfosoundBrowserCallback. Start/stop requests arrive as intents in onStart, and pause/resume
 * reasons are combined as bits in pauseFlags. Deleting a content clears its image cache, stats,
 * response and extension rows as well as the remote entry.
 */
package com.dalratix.android.infosoundbrowser.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dalratix.android.infosound.service.api.InfosoundService;
import com.dalratix.android.infosound.service.api.InfosoundServiceUtil;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfo;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetail;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.api.error.ServerConnectError;
import com.dalratix.android.infosoundbrowser.BinaryData;
import com.dalratix.android.infosoundbrowser.CustomizableMainActivity;
import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.control.InfosoundBrowserApp;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.CompatibilityData;
import com.dalratix.android.infosoundbrowser.db.CompatibilityDatabase;
import com.dalratix.android.infosoundbrowser.db.CompatibilityState;
import com.dalratix.android.infosoundbrowser.db.ContentStatDatabase;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.db.ResponseDTO;
import com.dalratix.android.infosoundbrowser.db.ResponseDatabase;
import com.dalratix.android.infosoundbrowser.extensioncoupon.CouponEntry;
import com.dalratix.android.infosoundbrowser.extensioncoupon.ExtensionCouponDao;
import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoDao;
import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoOpener;
import com.dalratix.android.infosoundbrowser.extensionprefetch.PrefetchManager;
import com.dalratix.android.infosoundbrowser.extensions.ExtensionHandler;
import com.dalratix.android.infosoundbrowser.extensionstamprally.StampElement;
import com.dalratix.android.infosoundbrowser.extensionstamprally.StampRallyDatabase;
import com.dalratix.android.infosoundbrowser.extensionstamprally.StampRallyEntry;
import com.dalratix.android.infosoundbrowser.extensionstamprally.StampRallyInfo;
import com.dalratix.android.infosoundbrowser.extensionstamprally.StampRallyUtil;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;
import com.dalratix.android.infosoundbrowser.utility.ForegroundServiceHelper;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;
import com.dalratix.android.infosoundbrowser.utility.SettingUtility;
import com.dalratix.android.infosoundbrowser.widget.Widget;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InfosoundBrowserService extends Service {

    private static final String TAG = "InfosoundBrowserService";

    /**
     * Of these actions, onCreate registers only toggle, start-browser and the two widget actions
     * on the receiver. Change-sound, reset-latest-id, remove-all and start-recording are handled
     * only by onStart, so they take effect only when sent as service-start intents.
     */
    private static final String TOGGLE_ACTION = "com.dalratix.android.infosoundbrowser.service.toggleaction";
    private static final String CHANGESOUND_ACTION = "com.dalratix.android.infosoundbrowser.service.changesoundaction";
    private static final String START_BROWSER_ACTION = "com.dalratix.android.infosoundbrowser.service.start_browser";
    private static final String WIDGET_REFRESH_ACTION = "com.dalratix.android.infosoundbrowser.service.widgetupdateaction";
    private static final String WIDGET_DISABLE_ACTION = "com.dalratix.android.infosoundbrowser.service.widgetdisableaction";

    private static final String RESET_LATEST_ID_ACTION = "com.dalratix.android.infosoundbrowser.service.resetlatestidaction";
    private static final String REMOVE_ALL_ACTION = "com.dalratix.android.infosoundbrowser.service.removeallaction";
    private static final String START_RECORDING_ACTION = "com.dalratix.android.infosoundbrowser.service.startrecordingaction";

    /**
     * Read only for START_BROWSER_ACTION. It defaults to -1 when absent, and startBrowserById then
     * opens nothing unless a content with that id is in the list.
     */
    private static final String EXTRA_ID = "extras_id";
    private static final String EXTRA_RESTART_BROWSER = "extras_restart";

    /**
     * Stays null until the bind connection supplies it. Most wrappers below check for null and
     * return a default result (false, 0, null or an empty string) instead of calling.
     */
    public InfosoundService infosoundService = null;
    /** connection callback to infosound service */
    ServiceConnection serviceConnection = null;

    /**
     * mode of this service. view setStatus for more detail.
     * 
     * Status Flag 0x01 : decoding 0x10 : transmitting
     */
    private int status = 0;
    /**
     * last status passed to setStatus.
     */
    private int lastStatus = 0;

    List cachedList = null;
    /**
     * Holds the ids passed to requestContentInfo. stop() asks the bound service to cancel each of
     * them. The list is created in onCreate, and the same id can appear more than once.
     */
    List pendingRequests = null;
    /** list of contents */
    List<HistoryInfo> contentList = null;

    /** sound at end of receive */
    MediaPlayer notificationSound = null;

    /**
     * The notification currently shown in the foreground. It is replaced on each switch into
     * decoding or transmitting and set to null when both bits clear.
     */
    private Notification notification = null;

    Widget widget = Widget.getInstance();

    /** reasons for pausing, one bit each */
    int pauseFlags = 0;

    private TelephonyManager telephonyManager = null;

    AudioManager audioManager = null;

    private ForegroundServiceHelper notificationController = null;

    /**
     * Holds the callbacks added through registerCallback. Every broadcast below runs between
     * beginBroadcast and finishBroadcast, and onDestroy kills the list after the final status has
     * been sent.
     */
    RemoteCallbackList callbacks = new RemoteCallbackList();

    /**
     * Set by onStart for TOGGLE_ACTION and reset on every incoming intent. toggleStarting is also
     * cleared when setStatus enters decoding, which marks the toggle-initiated start as complete.
     */
    boolean toggleRequested = false;
    boolean toggleStarting = false;
    boolean ready = false;

    /**
     * A value of -1 means no latest content. setLastReceivedId mirrors the value to the
     * "last_received_id" preference, and onCreate restores it from there. Removing that content
     * resets it to -1.
     */
    int lastReceivedId = -1;
    /**
     * Filled by activate() from verifyClient and not read anywhere else here.
     */
    int verifyResult = 0;
    boolean activated = false;

    /**
     * Set only when requestContentInfo is called with isRefreshRequest true, and only after the
     * remote request call returned without throwing.
     */
    public int refreshId = -1;

    private BroadcastReceiver screenReceiver = new WidgetReceiver(this);

    private PhoneStateListener phoneListener = new CallStateListener(this);

    final Handler handler = new ServiceHandler(this);

    final InfosoundService.Callback infosoundCallback = new ServiceCallback(this);

    private final InfosoundBrowserServiceStub binder = new BrowserBinder(this);

    Handler serviceHandler = new ModeCheckHandler(this);

    /**
     * Builds a status-bar notification whose tap opens CustomizableMainActivity. The icon and
     * ticker string are required resource ids; a title id of 0 gives an empty title.
     */
    private Notification createNotification(int icon, int mic_start, int noti_string) {
        Intent intent = new Intent(getApplicationContext(), CustomizableMainActivity.class);

        // Request code 0 with FLAG_IMMUTABLE. Each call creates an equivalent PendingIntent for
        // the same activity.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        String noti_title = "";
        if (noti_string != 0) {
            noti_title = getString(noti_string);
        }
        Notification.Builder builder;
        // From API 26 a notification needs a channel; it is created (or kept) under the TAG id.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, TAG);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification noti = builder.setSmallIcon(icon).setTicker(getString(mic_start))
                .setWhen(System.currentTimeMillis()).setContentTitle(noti_title).setContentText("")
                .setContentIntent(pi).build();
        // The green LED blinks 300 ms on and 500 ms off. FLAG_SHOW_LIGHTS is needed for the
        // ledARGB/ledOn/ledOff fields to take effect.
        noti.ledARGB = Color.GREEN;
        noti.ledOnMS = 300;
        noti.ledOffMS = 500;
        noti.flags |= Notification.FLAG_SHOW_LIGHTS;

        return noti;
    }

    /**
     * Maps a remote ContentInfoResult to a HistoryInfo. A null result gives null. Otherwise the id
     * always comes from the result, and title, type, time and payload come from its ContentInfo
     * when present.
     */
    private HistoryInfo convertHistoryInfo(ContentInfoResult contentinforesult)
    {
        HistoryInfo historyinfo = null;
        LogUtil.debug(TAG, "convertHistoryInfo():" + contentinforesult);
            ContentInfoDetail detail = null;
            Object obj = null;
            String type = null;
            long lastUpdatedTime = 0;
            // Kept as the fallback title when the result has no content info or no detail, so
            // unresolved entries still show a readable label.
            String title = getString(R.string.unresolved_content);
            int errorType = 0;
            if (contentinforesult == null) {
				return null;
			}
            
            if (contentinforesult.getContentInfo() != null) {
                detail = contentinforesult.getContentInfo().getContentInfoDetail();
                if (detail != null) {
                    title = contentinforesult.getContentInfo().getTitle();
                    type = detail.getType();
                    // Only these four detail types keep the detail object as the HistoryInfo
                    // payload. Any other type, e.g. PrefetchMessage, keeps its type but gets a
                    // null payload.
                    if (detail.getType().equals("URLMessage")
                            || detail.getType().equals("GiftMessage")
                            || detail.getType().equals("PreviewMessage")
                            || detail.getType().equals("StampMessage")) {
						obj = detail;
					}
                } else {
					type = null;
				}
                lastUpdatedTime = contentinforesult.getContentInfo().getLastUpdatedTime();
            }
            // error type 5: server connection error
            if (contentinforesult.getError() != null
                            && contentinforesult.getError().getType() == 5)
            {
                errorType = ((ServerConnectError)contentinforesult.getError()).getErrorCode();
                LogUtil.debug(TAG, "-- Server Error:" + errorType);
                if (errorType == 404) {
                    title = getString(R.string.unregisterd_content);
                }
            }
            historyinfo = new HistoryInfo(contentinforesult.getId(), title, type,
                        lastUpdatedTime, errorType, obj);
        return historyinfo;
    }

    /**
     * Static forwarder that gives other classes in the package access to the private conversion;
     * the same pattern is used by the other static helpers taking the service as their first
     * argument.
     */
    static HistoryInfo historyInfoOf(InfosoundBrowserService service, ContentInfoResult result) {
        return service.convertHistoryInfo(result);
    }

    /**
     * Formats a time in milliseconds.
     * 
     * @param date
     *            time for convert
     * @return string representation of date, "-" if not set
     */
    public static String formatTime(long date) {
        // Any value of 0 or less means not set and gives "-". Positive values are formatted in the
        // device's default time zone, e.g. as "2024/01/02 03:04:05".
        String str = "-";
        if (date > 0) {
            Date time = new Date(date);
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            str = format.format(time);
        }
        return str;
    }

    /**
     * Opens the content with the extension matching its type.
     * 
     * @param item
     *            the content
     */
    private void startBrowser(HistoryInfo item)
    {
            // Does nothing for a null item or a null type. The type string selects the
            // ExtensionInfoOpener, and the second execute argument is always true.
            if (item != null && item.type != null)
            {
                LogUtil.debug(TAG, "startBrowser():" + item.title);
                if(item.type.equals("URLMessage")) {
					ExtensionInfoOpener.create(getApplicationContext(), "URLMessage").execute(item, true);
				} else
				if(item.type.equals("GiftMessage")) {
					ExtensionInfoOpener.create(getApplicationContext(), "GiftMessage").execute(item, true);
				} else 
				if(item.type.equals("PreviewMessage")) {
					ExtensionInfoOpener.create(getApplicationContext(), "PreviewMessage").execute(item, true);
				} else 
				if(item.type.equals("StampMessage")) {
					ExtensionInfoOpener.create(getApplicationContext(), "StampMessage").execute(item, true);
				} else {
					// Any type other than the four message types is opened through the opener
					// registered under the empty key.
					ExtensionInfoOpener.create(getApplicationContext(), "").execute(item, true);
				}
            }
    }

    static void addContent(InfosoundBrowserService service, HistoryInfo item) {
        service.addContentItem(item);
    }

    /**
     * Removes the given contents from the local list.
     */
    static void removeContents(InfosoundBrowserService service, int[] ids) {
        // Handles a batch of ids: a null array does nothing, and ids not in the list are skipped.
        // Unlike removeContent, this touches only the local list and last-received id, not
        // databases or the remote service.
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                if (service.lastReceivedId == ids[i]) {
                    service.setLastReceivedId(-1);
                }
                int index = service.indexOfContent(ids[i]);
                if (index >= 0) {
                    service.contentList.remove(index);
                }
            }
        }
    }

    /**
     * Checks whether the content is a prefetch message.
     */
    static boolean isPrefetchContent(InfosoundBrowserService service, int id, ContentInfo info) {
        ContentInfoDetail detail;
        boolean result;
        String type;
        // A content counts as prefetch when its detail type is PrefetchMessage. In every other
        // case, including null info or a different type, the answer instead comes from whether the
        // service's PrefetchMessage id list contains the id. A null list gives false.
        if (info != null && (detail = info.getContentInfoDetail()) != null
                && "PrefetchMessage".equals(detail.getType())) {
            type = detail.getType();
            result = true;
        } else {
            result = false;
            type = null;
        }
        if (type == null) {
            List list = service.getContentIDList("PrefetchMessage");
            if (list != null) {
                // contains receives the int boxed as an Integer, so it matches Integer elements of
                // the remote list by equals.
                result = list.contains(id);
            }
        }
        return result;
    }

    /**
     * Adds or replaces a content in the list and keeps the list sorted.
     */
    private void addContentItem(HistoryInfo item) {
        // An existing entry with the same historyId is removed first, so the list never holds two
        // items for one id.
        if (item != null) {
            int index = indexOfContent(item.historyId);
            if (index >= 0) {
                contentList.remove(index);
            }
            // Copies the recorded flag from the content stat database into the item's status
            // before insertion. Items without a stored stat keep their own status.
            CompatibilityState stat = ContentStatDatabase.getInstance(this).read(item.historyId);
            if (stat != null) {
                item.status = stat.hasRecord;
            }
            contentList.add(item);
            // The whole list is re-sorted after every insert. Callers such as indexOfContent and
            // trimContents see the comparator's order, not insertion order.
            Collections.sort(contentList, new ItemOrderComparator(this));
        }
    }

    /**
     * Clears one pause reason bit. Recording restarts only when this clears the last bit and
     * auto-resume is enabled. For example, pauseFlags 0b11 with flag 0b01 leaves 0b10 and does not
     * restart. Calls made while nothing is paused are ignored.
     */
    static void resume(InfosoundBrowserService service, int flag) {
        LogUtil.debug(TAG, "resume(): " + flag + ", " + service.pauseFlags);
        if (service.pauseFlags != 0) {
            service.pauseFlags &= ~flag;
            if (service.pauseFlags == 0 && SettingUtility.isAutoResume(service)) {
                service.start();
            }
        }
    }

    /**
     * Stores a decoded content and plays the receive notification when it is
     * newly resolved.
     * 
     * @return false if the content is a prefetch message
     */
    static boolean notifyDecodeCompleted(InfosoundBrowserService service, HistoryInfo item) {
        // Returns false and drops the content locally for prefetch messages. Otherwise it stores
        // the item and returns true. A sound and/or vibration is played only when the item is
        // resolved and the stored entry either did not exist or was unresolved.
        boolean isNewlyResolved;
        if (item != null) {
            HistoryInfo current = null;
            int index = service.indexOfContent(item.historyId);
            if (index >= 0) {
                current = (HistoryInfo) service.contentList.get(index);
            }
            // Computed before addContentItem replaces the stored entry. Reversing the order would
            // compare the item with itself, and the alert would never fire on a re-decode.
            isNewlyResolved = (current == null || !current.isResolved()) && item.isResolved();
        } else {
            isNewlyResolved = false;
        }
        boolean result;
        // The check ignores case here, while the other type checks in this class match case
        // exactly.
        if (item != null && "PrefetchMessage".equalsIgnoreCase(item.type)) {
            service.removeContentLocal(item.historyId);
            result = false;
        } else {
            service.addContentItem(item);
            if (isNewlyResolved) {
                String setting = PreferenceManager.getDefaultSharedPreferences(service)
                        .getString("receive_notification", "1");
                SettingUtility.RECEIVE_NOTIFICATION_TYPE type = SettingUtility.RECEIVE_NOTIFICATION_TYPE.SOUND;
                // The preference is stored as a string. Values 0 to 3 map to none, sound,
                // vibration, or both. Any other number keeps the SOUND default.
                switch (Integer.valueOf(setting)) {
                    case 0:
                        type = SettingUtility.RECEIVE_NOTIFICATION_TYPE.NONE;
                        break;
                    case 1:
                        type = SettingUtility.RECEIVE_NOTIFICATION_TYPE.SOUND;
                        break;
                    case 2:
                        type = SettingUtility.RECEIVE_NOTIFICATION_TYPE.VIBRATION;
                        break;
                    case 3:
                        type = SettingUtility.RECEIVE_NOTIFICATION_TYPE.SOUND_AND_VIBRATION;
                        break;
                    default:
                        break;
                }
                LogUtil.debug(TAG, "notifyDecodeCompleted():" + type);
                switch (type) {
                    case SOUND:
                        service.notificationSound.start();
                        break;
                    case VIBRATION:
                        service.vibrate();
                        break;
                    case SOUND_AND_VIBRATION:
                        service.notificationSound.start();
                        service.vibrate();
                        break;
                    default:
                        break;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Set status of this service.
     * 
     * @param status
     *            new status
     * @param count
     *            value passed on to the widget
     */
    final void setStatus(int status, int count) {
        LogUtil.debug(TAG, "setStatus:" + status + "/" + count);
        LogUtil.debug(TAG, "-- Status:" + this.status);
        // notifyType stays -1 unless a bit actually changes. Repeating the same transition, such
        // as two decode starts in a row, leaves the notification and toggle state untouched.
        int notifyType = -1;
        switch (status) {
            // Code 1 clears both mode bits at once and always drops the notification. onDestroy
            // uses it as the final state.
            case 1:
                this.status = 0;
                notifyType = 0;
                break;

            case 2:
                if ((this.status & 0x01) == 0) {
                    this.status |= 0x01;
                    notifyType = 1;
                }
                break;

            // Codes 3 and 9 clear the decoding bit. Example: status 0x11 (decoding and
            // transmitting) becomes 0x10, so notifyType 16 keeps a transmitting notification
            // instead of removing it.
            case 3:
            case 9:
                if ((this.status & 0x01) > 0) {
                    this.status ^= 0x01;

                    if ((this.status & 0x10) > 0) {
                        notifyType = 16;
                    } else {
                        notifyType = 0;
                    }
                }
                break;

            case 6:
                if ((this.status & 0x10) == 0) {
                    this.status |= 0x10;
                    notifyType = 16;
                }
                break;

            // Codes 7 and 10 mirror codes 3 and 9 for the transmitting bit. Example: 0x11 becomes
            // 0x01, and the decoding notification comes back.
            case 7:
            case 10:
                if ((this.status & 0x10) > 0) {
                    this.status ^= 0x10;

                    if ((this.status & 0x01) > 0) {
                        notifyType = 1;
                    } else {
                        notifyType = 0;
                    }
                }
                break;

            default:
                break;
        }

        // Foreground is stopped before each new notification is posted, so only the notification
        // for the current mode is shown.
        if (notifyType >= 0) {
            // Registered in status bar
            if (notifyType == 1) {
                notificationController.stopForeground();
                notification = createNotification(R.drawable.mic_icon,
                                 R.string.decode_start,
                                 R.string.decode_running);
                notificationController.startForeground(notification);
                toggleStarting = false;
            } else if (notifyType == 16) {
                notificationController.stopForeground();
                notification = createNotification(R.drawable.communicate_icon,
                                    R.string.communicate_start,
                                    R.string.communicate_running);
                notificationController.startForeground(notification);
            }
            else if (notifyType == 0) {
            	notificationController.stopForeground();
            	notification = null;
            }
        }

        LogUtil.debug(TAG, "notifyChange():" + status + "/" + this.status);
        // The widget always receives the raw code first. The branches below send a follow-up code
        // so that the widget ends up showing the remaining active mode: 6 for transmitting, 2 for
        // decoding, 1 when the bit just cleared is gone.
        widget.notifyChange(this, status, count);

        // Code 8 comes from notifyRetry with the retry count. Code 5 is handled the same way:
        // after either, the widget returns to whichever mode is still active.
        if (status == 8) {
            if ((this.status & 0x10) > 0) {
                widget.notifyChange(this, 6, count);
            } else if ((this.status & 0x01) > 0) {
                widget.notifyChange(this, 2, count);
            }
        } else if (status == 3) {
        	if ((this.status & 0x01) == 0) {
                widget.notifyChange(this, 1, count);
        	}
        } else if (status == 7) {
        	if ((this.status & 0x10) == 0) {
                widget.notifyChange(this, 1, count);
        	}
        } else if (status == 5) {
            if ((this.status & 0x10) > 0) {
                widget.notifyChange(this, 6, count);
            } else if ((this.status & 0x01) > 0) {
                widget.notifyChange(this, 2, count);
            }
        }

        // Notify to registered callback
        notifyStateChanged(status);

        // Stores the raw code passed in, not the bit mask kept in status; getLastStatus returns
        // this value.
        this.lastStatus = status;
    }

    /**
     * When nothing is paused yet, the flag is recorded only if the service was active and
     * auto-resume is on. In that case a later resume restarts recording. In all cases stop() runs
     * only on the first pause; further reasons just add bits.
     */
    static void pause(InfosoundBrowserService service, int flag) {
        LogUtil.debug(TAG, "pause(): " + flag + ", " + service.pauseFlags);
        if (service.pauseFlags != 0) {
            service.pauseFlags |= flag;
        } else {
            if (service.getStatus() != 0 && SettingUtility.isAutoResume(service)) {
                service.pauseFlags |= flag;
            } else {
                service.pauseFlags &= ~flag;
            }
            service.stop();
        }
    }

    static void openBrowser(InfosoundBrowserService service, HistoryInfo item) {
        service.startBrowser(item);
    }

    /**
     * Broadcasts a status change to the registered callbacks.
     * 
     * @param state
     *            status of infosound browser service
     */
    void notifyStateChanged(int state) {
        // Broadcast to registered callback
        final RemoteCallbackList list = callbacks;
        // A RemoteException from one callback is logged and the loop continues with the rest.
        // finishBroadcast must follow every beginBroadcast before the next broadcast can start.
        int n = list.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                LogUtil.debug(TAG, "onStateChanged():" + state);
                ((InfosoundBrowserCallback)list.getBroadcastItem(i)).onProgress(state);
            } catch (RemoteException e) {
                LogUtil.error(TAG, e.getMessage(), e);
            }
        }
        
        list.finishBroadcast();
    }

    /**
     * Passes -1 as the count, since plain status changes carry no retry count.
     */
    static void changeStatus(InfosoundBrowserService service, int status) {
        service.setStatus(status, -1);
    }

    /**
     * Start browser activity of specified content.
     * 
     * @param id
     *            id of content
     */
    final void startBrowserById(int id) {
        LogUtil.debug(TAG, "startBrowser():" + id);
        int index = indexOfContent(id);
        if (index >= 0) {
            startBrowser((HistoryInfo)contentList.get(index));
        }
    }

    /**
     * Remove content information by id.
     * 
     * @param id
     *            id of content
     */
    final void removeContentLocal(int id) {
        if (lastReceivedId == id) {
            setLastReceivedId(-1);
        }

        int index = indexOfContent(id);
        if (index >= 0) {
            contentList.remove(index);
        }
    }
    
    /**
     * Linear search over the sorted list that returns the first index with a matching historyId,
     * or -1. Every lookup and removal in this class goes through it.
     */
    final int indexOfContent(int id) {
        int ret = -1;
        for (int i = 0; i < contentList.size(); i++) {
            if (((HistoryInfo)contentList.get(i)).historyId == id) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Code 8 signals a retry; setStatus sends the count to the widget and then re-shows the active
     * mode.
     */
    static void notifyRetry(InfosoundBrowserService service, int count) {
        service.setStatus(8, count);
    }

    /**
     * Deletes the locally stored data of a content. Ids below -1 belong to
     * contents taken over from the compatibility database.
     */
    private void deleteContent(int id) {
        // Shared by both branches. In the stamp case it ends up as the id of the stamp's mounter
        // image entry, -1 when none is found.
        int mounterId = -1;
        // Ids below -1 were assigned by migrateDatabase. Their data is located through the
        // compatibility, stamp and response databases, not through the remote service. Ids not
        // present in contentList are left alone.
        if (id < -1) {
            HistoryInfo item = null;
            for (Iterator iterator = contentList.iterator(); iterator.hasNext();) {
                HistoryInfo info = (HistoryInfo)iterator.next();
                if (info.historyId == id) {
                    item = info;
                    break;
                }
            }

            if (item != null) {
                CompatibilityDatabase compatDb = CompatibilityDatabase.getInstance(this
                                .getApplicationContext());
                StampRallyDatabase stampDb = StampRallyDatabase.getInstance(this
                        .getApplicationContext());
                CompatibilityData data = compatDb.readById(id);
                int imageId = -1;
                boolean removeMounter = false;

                if (item.type != null) {
                    if (item.type.equals("GiftMessage")) {
                        imageId = item.historyId;
                    } else if (item.type.equals("StampMessage")) {

                        imageId = item.historyId;

                        // The stamp's group name leads to the compatibility row of its mounter,
                        // and that row's id is the image cache key for the mounter.
                        StampRallyEntry stampEntry = stampDb.getStamp(data.getQueryId(), data.getQueryType());
                        CompatibilityData mounterData = stampEntry == null ? null : compatDb.readByQueryId(stampEntry.getGroupName());
                        mounterId = mounterData == null ? -1 : mounterData.getId();
                        ArrayList list = StampRallyUtil.getStampList(getApplicationContext(), contentList, mounterId);
                        // A list of at most one means this stamp is the last one on its mounter,
                        // so the mounter's own images are removed too. Otherwise only its composed
                        // image is deleted, so that it can be rebuilt.
                        if (list == null || list.size() <= 1) {
                        	removeMounter = true;
                        }
                    }
                }

                if (imageId != -1) {
                    ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
                    CacheEntry entry = db.read(imageId);
                    FileUtil.deleteFile(entry.localPath);
                    FileUtil.deleteFile(entry.sdPath);
                    db.delete(imageId);
                }

                // The composed images are always deleted because they include the removed stamp.
                if (mounterId != -1) {
                    ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
                    CacheEntry entry = db.read(mounterId);
                    FileUtil.deleteFile(entry.composedLocalPath);
                    FileUtil.deleteFile(entry.composedSdPath);

                    if (removeMounter) {
                        FileUtil.deleteFile(entry.localPath);
                        FileUtil.deleteFile(entry.sdPath);
                        db.delete(mounterId);                	
                    }
                }

                // コンテントごと削除
                ContentStatDatabase.getInstance(getApplicationContext()).delete(id);
                // The compatibility row is deleted only after its query id and type have been read
                // into data, which the response and extension deletions below still use.
                compatDb.deleteById(id);
                ResponseDatabase.getInstance(getApplicationContext()).removeResponse(data.getQueryId(),
                                data.getQueryType());
                if (item.type != null) {
                    if (item.type.equals("URLMessage")) {
                        ExtensionInfoDao.getInstance(getApplicationContext()).deleteEntry(
                                        data.getQueryId(), data.getQueryType());

                    } else if (item.type.equals("GiftMessage")) {
                        ExtensionCouponDao.getInstance(getApplicationContext()).deleteCoupon(
                                        data.getQueryId(), data.getQueryType());
                    } else if (item.type.equals("StampMessage")) {
                        StampRallyDatabase.getInstance(getApplicationContext()).deleteStamp(
                                        data.getQueryId(), data.getQueryType());
                    }
                }

                // Message 2 carries the id in a one-element array, so the handler receives the
                // same form as a batch of ids.
                handler.obtainMessage(2,
                                new int[] {
                                    id
                                }).sendToTarget();
            }
            return;
        }

        // Other ids are resolved through the bound service with option 1, so the service must
        // still hold the content at this point; removeContent therefore calls this before removing
        // it remotely.
        HistoryInfo item = convertHistoryInfo(getContentInfo(id, 1));
        int imageId = -1;
        boolean removeMounter = false;

        if (item != null && item.type != null) {
            if (item.type.equals("GiftMessage")) {
                // Gift and preview images are cached under the content id, but only when the
                // content carried a payload.
                imageId = item.payload != null ? item.historyId : -1;
            } else if (item.type.equals("PreviewMessage")) {
                imageId = item.payload != null ? item.historyId : -1;
            } else if (item.type.equals("StampMessage")) {
                // For stamps, the cache keys come from the parsed stamp element and rally info,
                // not from the content id.
                imageId = (new StampElement(item)).stampId;
                StampRallyInfo info = new StampRallyInfo(item);
                mounterId = info.id;

                ArrayList list = StampRallyUtil.getStampList(getApplicationContext(), contentList, mounterId);
                if (list == null || list.size() <= 1) {
                	removeMounter = true;
                }
            }
        }

        // This branch requires positive ids (the migrated branch checks against -1) and also
        // removes the mounter's complete images.
        if (imageId > 0) {
            ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
            CacheEntry entry = db.read(imageId);
            FileUtil.deleteFile(entry.localPath);
            FileUtil.deleteFile(entry.sdPath);
            db.delete(imageId);
        }

        if (mounterId > 0) {
            ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
            CacheEntry entry = db.read(mounterId);
            FileUtil.deleteFile(entry.composedLocalPath);
            FileUtil.deleteFile(entry.composedSdPath);
            if (removeMounter) {
                FileUtil.deleteFile(entry.localPath);
                FileUtil.deleteFile(entry.sdPath);
                FileUtil.deleteFile(entry.completeImageLocalPath);
                FileUtil.deleteFile(entry.completeImageSdPath);
                db.delete(mounterId);
            }
        }

        ContentStatDatabase.getInstance(getApplicationContext()).delete(id);
    }

    /**
     * Save latest received content id into shared preference.
     * 
     * @param id
     *            id of latest received content
     */
    final void setLastReceivedId(int id) {
        // commit() writes synchronously, so the preference is saved before the method returns.
        lastReceivedId = id;
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putInt("last_received_id", id).commit();
    }

    /**
     * Start receiving/analyzing/transmitting sound
     */
    final boolean start() {
        LogUtil.debug(TAG, "start()");
        // Returns false only when the service is busy, a call is active, or a pause reason is set.
        // It returns true even when recording was already running or no bound service exists yet.
        boolean ret = true;

        // do nothing when calling
        if (getStatus() == 0 && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE && pauseFlags == 0) {
            if (isRecording() == false) {
            	// The setting is in seconds and the service expects milliseconds. For example, 30
            	// becomes 30000.
            	int time = SettingUtility.getDecodeTime(this);
                LogUtil.debug(TAG, "startRecording():time=" + time + " flag=3");
                try {
					if (infosoundService != null) {
						infosoundService.setDecoderType(1);
						boolean result = infosoundService.startRecording(time
								* 1000, 3);
						LogUtil.debug(TAG, "Start recording:" + result);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
            }
        } else {
            ret = false;
		}

        return ret;
    }

    /**
     * Stops recording and cancels the pending content requests.
     */
    final void stop() {
        LogUtil.debug(TAG, "stop()");

        // Recording stops first, then each pending content request is cancelled. The pending list
        // itself is not cleared here.
        if (isRecording()) {
			stopRecording();
		}

        for (int i = 0; i < pendingRequests.size(); i++) {
            int id = (Integer)pendingRequests.get(i);
            LogUtil.debug(TAG, "cancelRequestContentInfo():id=" + id);
            try {
                if (infosoundService != null) {
                    infosoundService.cancelRequestContentInfo(id);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always returns false. clearToggleRequested and clearActivated follow the same pattern.
     */
    static boolean clearToggleStarting(InfosoundBrowserService service) {
        service.toggleStarting = false;
        return false;
    }

    /**
     * vibrate
     */
    final void vibrate() {
        ((Vibrator)getSystemService(Service.VIBRATOR_SERVICE)).vibrate(300l);
    }

    final void bindInfosoundService() {
        // Reusing the same connection object for every bind lets a single unbindService call in
        // onDestroy undo it.
        Intent intent = InfosoundServiceUtil.getBindInfosoundServiceIntent(getApplicationContext());
        // The connection is created once and reused until ServiceHandler unbinds it, so
        // unbindService in onDestroy refers to the bound object.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnectionCallback(this, getApplicationContext());
        }
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Removes the oldest contents so that at most 200 remain.
     */
    static void trimContents(InfosoundBrowserService service) {
        // Keeps the first 200 ids of the service's list. For example, 205 ids gives count 5, and
        // removeContent is called for indexes 204 down to 200. A null or short list does nothing.
        List list = service.getContentIDList(null);
        if (list != null && list.size() > 200) {
            int count = list.size() - 200;
            int size = list.size();
            for (int i = 0; i < count; i++) {
                service.removeContent(((Integer) list.get(size - i - 1)).intValue());
            }
        }
    }

    /**
     * load sound at end of receive
     */
    private void loadNotificationSound() {
        // The previous player is released before it is replaced, so only one MediaPlayer is held
        // at a time.
        if (notificationSound != null) {
            notificationSound.release();
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int soundType = Integer.valueOf(sharedPreferences.getString("receive_notification_sound",
                        "0"));
        // The preference string "0" selects the first sound, and any other number selects the
        // second.
        int resId = soundType != 0 ? R.raw.no2 : R.raw.no1;

        notificationSound = MediaPlayer.create(this.getApplicationContext(), resId);
        // MediaPlayer.create returns null when a resource cannot be prepared, so each choice
        // retries with its mp3 resource.
        if (notificationSound == null) {
            int mp3ResId = soundType != 0 ? R.raw.no2_mp3 : R.raw.no1_mp3;
            notificationSound = MediaPlayer.create(this.getApplicationContext(), mp3ResId);
        }
    }

    /**
     * Copies the stored responses and stamps into the compatibility
     * databases, using ids from -2 downwards.
     */
    private void migrateDatabase() {
        // Copies all stored responses and then all stamp mounters into the compatibility scheme.
        // The completion flag is set only after both loops finish.
        List list = ResponseDatabase.getInstance(this).loadAll();
        StampRallyDatabase stampDb = StampRallyDatabase.getInstance(this);
        ExtensionCouponDao couponDao = ExtensionCouponDao.getInstance(this);
        CompatibilityDatabase compatDb = CompatibilityDatabase.getInstance(this);
        ContentStatDatabase statDb = ContentStatDatabase.getInstance(this);
        ImageCacheDatabase imageDb = ImageCacheDatabase.getInstance(this);
        // Ids count down from -2 and continue across both loops. For example, three responses take
        // -2, -3 and -4, and the first mounter then gets -5. Negative ids below -1 are what
        // deleteContent treats as migrated content.
        int id = -2;
        for (ResponseDTO dto : (List<ResponseDTO>) list) {
            CompatibilityData data = new CompatibilityData();
            data.setId(id);
            data.setQueryId(dto.getId());
            data.setQueryType(dto.getQueryType());
            // Any failed insert returns before the completion flag is written, so onCreate runs
            // the migration again on the next start.
            if (!compatDb.insert(data)) {
                return;
            }
            CompatibilityState stat = statDb.read(id);
            stat.id = id;
            if (!statDb.insert(stat)) {
                return;
            }
            // Gift and stamp responses also get an image cache entry under the new id, filled from
            // the coupon or stamp record when one exists.
            if ("GiftMessage".equals(dto.getDetailType())) {
                CacheEntry entry = imageDb.read(id);
                CouponEntry coupon = couponDao.findCoupon(dto.getId(), dto.getQueryType());
                if (coupon != null) {
                    entry.id = id;
                    entry.imageUrl = coupon.getUrl();
                    entry.localPath = coupon.getPath();
                    entry.sdPath = coupon.getPathsd();
                }
                if (!imageDb.insert(entry)) {
                    return;
                }
            } else if ("StampMessage".equals(dto.getDetailType())) {
                CacheEntry entry = imageDb.read(id);
                StampRallyEntry stamp = stampDb.getStamp(dto.getId(), dto.getQueryType());
                if (stamp != null) {
                    entry.id = id;
                    entry.imageUrl = stamp.getPathSd();
                    entry.localPath = stamp.getStampPath();
                    entry.sdPath = stamp.getStampPathSd();
                }
                if (!imageDb.insert(entry)) {
                    return;
                }
            }
            id--;
        }
        // The compatibility insert result is not checked for mounters; only a failed image insert
        // stops the loop.
        for (StampRallyEntry stamp : (ArrayList<StampRallyEntry>) StampRallyDatabase.getInstance(this).getMounters()) {
            CompatibilityData data = new CompatibilityData();
            data.setId(id);
            data.setQueryType(stamp.getStampId());
            data.setQueryId(stamp.getMounterId());
            compatDb.insert(data);
            CacheEntry entry = imageDb.read(id);
            entry.id = id;
            entry.imageUrl = stamp.getMounterBgImageUrl();
            entry.localPath = stamp.getMounterPath();
            entry.sdPath = stamp.getMounterPathSd();
            entry.composedLocalPath = stamp.getComposedPath();
            entry.composedSdPath = stamp.getComposedPathSd();
            if (!imageDb.insert(entry)) {
                return;
            }
            id--;
        }
        // Checked in onCreate, so a completed migration is not repeated.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("update_compatibility", true).commit();
    }

    static boolean clearToggleRequested(InfosoundBrowserService service) {
        service.toggleRequested = false;
        return false;
    }

    static boolean clearActivated(InfosoundBrowserService service) {
        service.activated = false;
        return false;
    }

    /**
     * get content information from InfosoundService.
     * 
     * @param id
     *            id of content
     * @param option
     *            flag passed to InfosoundService
     * @return result of operation
     */
    public final ContentInfoResult getContentInfo(int id, int option) {

        // Returns null when the service is not bound or the remote call throws, which
        // convertHistoryInfo in turn maps to null.
        LogUtil.debug(TAG, "getContentInfo():id=" + id + " flag=" + option);
        ContentInfoResult result = null;
        try {
            if (infosoundService != null) {
				result = infosoundService.getContentInfo(id, option);
			}
        } catch (RemoteException e) {
        	e.printStackTrace();
        }

        return result;
    }

    /**
     * Get id list of contents that stored in actual InfosoundService database.
     * 
     * @param type
     *            type of contents, or null
     * @return list of id
     */
    public final List getContentIDList(String type) {
    	LogUtil.debug(TAG, "getContentIDList():type=" + type);
        List result = null;
        try {
            result = infosoundService.getContentIDList(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void activate() {
        boolean result = false;
        try {
            // Only the token length is logged.
            byte[] token = BinaryData.bytes;
            LogUtil.debug(TAG, "token:" + token.length);
            InfosoundService service = this.infosoundService;
            // The app holds no activation config, so the default count of 3 applies.
            int retryCount = 3;
            // retryCount is decremented before the call, and the conditional ensures at least 1 is
            // passed.
            result = service.activation(token, --retryCount <= 0 ? 1 : retryCount);
            LogUtil.debug(TAG, "activation:" + result);
            // activated becomes true once the activation call returns, whether it returned true or
            // false. A RemoteException skips the rest of the block and leaves the flag unchanged.
            verifyResult = this.infosoundService.verifyClient(false);
            activated = true;
            String versionName = InfosoundBrowserApp.versionName;
            String ver = "";
            String buildNumber = "";
            // Splits a version name such as "1.2.3 (45)" into ver "1.2.3" and buildNumber "45".
            // Without a space after the first character, ver stays empty; without a non-empty
            // "(...)" pair, buildNumber stays empty.
            int spaceIndex = versionName.indexOf(" ");
            if (spaceIndex > 0) {
                ver = versionName.substring(0, spaceIndex);
            }
            int openIndex = versionName.indexOf("(");
            int closeIndex = versionName.indexOf(")");
            if (openIndex > 0 && openIndex + 1 < closeIndex) {
                buildNumber = versionName.substring(openIndex + 1, closeIndex);
            }
            LogUtil.debug(TAG, "ver= " + ver + " buildNumber=" + buildNumber);
            LogUtil.debug(TAG, "setApplicationInfo(String appName, String ver, String buildNumber) : "
                    + this.infosoundService.setApplicationInfo("InfosoundBrowser", ver, buildNumber));
        } catch (RemoteException e) {
        }
        
        // A RemoteException leaves result false, so failures to reach the service also send
        // message 17.
        if (result) {
            handler.obtainMessage(0, 0, 0).sendToTarget();
        } else {
            handler.obtainMessage(17, 0, 0).sendToTarget();
        }
    }

    public final void requestContentInfo(int id, int flag, boolean isRefreshRequest) {
        LogUtil.debug(TAG, "requesetContentInfo():id=" + id + ", flag=" + flag
                        + ", isRefreshRequest=" + isRefreshRequest);
        try {
            // Negative ids and calls made before binding are ignored without being recorded as
            // pending.
            if (id < 0 || infosoundService == null) {
				return;
			}
            // The id is recorded before the remote call, so stop() can cancel it even while the
            // request is still in flight.
            pendingRequests.add(id);

            infosoundService.requestContentInfo(id, flag);
            if (isRefreshRequest) {
				refreshId = id;
			}
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a server list update from the actual InfosoundService.
     * 
     * @param force
     *            if true, the request is issued regardless of the last update
     *            time
     */
    public final void updateServerList(boolean force) {
        LogUtil.debug(TAG, "updateServerList():" + force);
        try {
            if (infosoundService != null) {
                long last_update = getLastServerUpdateTime();
                long now = System.currentTimeMillis();
                LogUtil.debug(TAG, "now / last_update:" + now + "/" + last_update);
                // The request goes out whenever the stored time is earlier than now, which
                // includes a never-updated time of 0. It is skipped only when that time is not
                // earlier, unless force is set.
                boolean ret = (now > last_update);
                LogUtil.debug(TAG, "ret:" + ret);
                if (ret || force) {
                    infosoundService.updateServerList();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Check content is already requested
     * 
     * @param requestId
     */
    public final boolean isRequested(int requestId) {
        // Returns false before onCreate has created the pending list.
        if (pendingRequests != null) {
            return pendingRequests.contains(requestId);
        }
        return false;
    }

    public final boolean setCallback(InfosoundService.Callback callback) {
        LogUtil.debug(TAG, "setCallback()");
        boolean result = false;

        try {
	        // Returns false when the service is not bound or the call throws.
	        if (infosoundService != null) {
				result = infosoundService.setCallback(callback);
			}
        } catch (RemoteException error) {
        	error.printStackTrace();
        }

        return result;
    }

    public final boolean registerCallback(InfosoundBrowserCallback callback) {
        // The returned flag comes from RemoteCallbackList.register, which reports false for a
        // callback already registered or a killed list.
        return callbacks.register(callback);
    }

    public final String getActivationError() {
        String result = "";
        try {
	        if (infosoundService != null) {
				// The error code is returned as decimal text, or an empty string when nothing is
				// bound.
				result = Integer.toString(infosoundService.getActivationError());
			}
        } catch (RemoteException error) {
        	error.printStackTrace();
        }
        return result;
    }

    /**
     * Removes the local data of a content and the content in InfosoundService.
     * 
     * @param id
     *            id of content
     */
    public final void removeContent(int id) {
        LogUtil.debug(TAG, "removeContent():id=" + id);

        try {
            // Remove local data
            if (infosoundService != null) {
                // Local cleanup runs first because deleteContent may still read the content's info
                // from the service. Without a bound service, neither step runs.
                deleteContent(id);

                // Remote InfosoundService
                infosoundService.removeContentInfo(id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void requestContentInfoNoRefresh(int id, int flag) {
        requestContentInfo(id, flag, false);
    }

    public final boolean unregisterCallback(InfosoundBrowserCallback callback) {
        return callbacks.unregister(callback);
    }

    /**
     * Stops recording of InfosoundService
     */
    public final void stopRecording() {
        LogUtil.debug(TAG, "stopRecording()");
        try {
            if (infosoundService != null) {
				infosoundService.stopRecording();
			}
        } catch (RemoteException e) {
        	e.printStackTrace();
        }
    }

    public final void notifyRefreshed(int id) {
        LogUtil.debug(TAG, "notifyRefreshed : " + id);
        RemoteCallbackList list = callbacks;
        // Sends onFinished with the id to every callback, using the same begin/finish pairing and
        // error logging as notifyStateChanged.
        int n = list.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                ((InfosoundBrowserCallback)list.getBroadcastItem(i)).onFinished(id);
            } catch (RemoteException e) {
                LogUtil.error(TAG, e.getMessage(), e);
            }
        }
        list.finishBroadcast();
    }

    /**
     * Check InfosoundService is running or not.
     * 
     * @return true if running
     */
    public final boolean isRecording() {
        boolean result = false;
        try {
            if (infosoundService != null) {
				result = infosoundService.isRecording();
                LogUtil.debug(TAG, "isRecording() : " + result);
			}
        } catch (RemoteException e) {
        	e.printStackTrace();
        }
        return result;
    }

    /**
     * Get last update time of server list.
     * 
     * @return last update time in MS
     */
    public final long getLastServerUpdateTime() {
    	LogUtil.debug(TAG, "getLastServerListUpdatedTime()");
        long result = 0;
        try {
            if (infosoundService != null) {
				result = infosoundService.getLastServerListUpdatedTime();
			}
        } catch (RemoteException e) {
        	e.printStackTrace();
        }
        return result;
    }

    /**
     * Get current status of service.
     * 
     * @return status code
     */
    public final int getStatus() {
		LogUtil.debug(TAG, "getStatus:" + status);
		return this.status;
	}

    /**
     * Returns the raw code of the last setStatus call, while getStatus returns the bit mask.
     */
    public final int getLastStatus() {
		LogUtil.debug(TAG, "getLastPost:" + lastStatus);
		return lastStatus;
	}

    public final void notifyListChanged() {
        RemoteCallbackList list = callbacks;
        // Sends onStarted to each callback, with no arguments, to signal a change to the list.
        int n = list.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                ((InfosoundBrowserCallback)list.getBroadcastItem(i)).onStarted();
            } catch (RemoteException e) {
                LogUtil.error(TAG, e.getMessage(), e);
            }
        }
        list.finishBroadcast();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug(TAG, "onBind()");
        // Every client binds to the same stub instance.
        return binder;
    }

    @Override
    public void onCreate() {
        LogUtil.debug(TAG, "onCreate()");
        super.onCreate();

        // The receivers and listeners are set up first, then the service is bound. The content
        // list is filled from the local databases, so it is available even before the bound
        // service connects.
        PrefetchManager.getOrCreate(this);
        loadNotificationSound();

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(WIDGET_REFRESH_ACTION);
        intentfilter.addAction(WIDGET_DISABLE_ACTION);
        intentfilter.addAction(TOGGLE_ACTION);
        intentfilter.addAction(START_BROWSER_ACTION);
        intentfilter.addAction(Intent.ACTION_SCREEN_ON);
        intentfilter.addAction(Intent.ACTION_SCREEN_OFF);
        // From API 33, the receiver is registered as not exported, so only broadcasts sent from
        // within the app can reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(screenReceiver, intentfilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(screenReceiver, intentfilter);
        }

        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // The call-state listener feeds CallStateListener. start() separately refuses to record
        // while a call is active.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        notificationController = new ForegroundServiceHelper(this);

        // Clear cache of Extensions.
        ExtensionHandler.resetExtensions(this.getApplicationContext());
        
        // Bind to infosound service
        bindInfosoundService();

        // Both lists are created after bindInfosoundService returns. Code that runs when the
        // connection arrives relies on them.
        pendingRequests = new ArrayList();
        contentList = new ArrayList();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isMigrate = sharedPreferences.getBoolean("update_compatibility", false);
        // Migration must come before the loading loop so that readByQueryId finds the
        // compatibility row for every stored response.
        if (!isMigrate) {
            migrateDatabase();
        }

        // Load stored contents.
        List list = ResponseDatabase.getInstance(this).loadAll();
        CompatibilityDatabase db = CompatibilityDatabase.getInstance(this);
        for (ResponseDTO dto : (List<ResponseDTO>) list)
        {
            // Each stored response is added under its compatibility id, with a null payload,
            // through addContentItem. The list is therefore deduplicated and sorted as it fills.
            CompatibilityData data = db.readByQueryId(dto.getId());
            addContentItem(new HistoryInfo(data.getId(), dto.getTitle(), dto.getDetailType(),
                            dto.getLastUpdate(), dto.getServerError(), null));
        }

        // Restores the latest-received marker saved by setLastReceivedId.
        lastReceivedId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("last_received_id", -1);
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy()");
        // Teardown order: the foreground helper is released and the receivers stopped, then the
        // final status 1 is broadcast. Only after that are the callbacks killed and the player
        // released.
        if (notificationController != null) {
			notificationController.release();
		}
        unregisterReceiver(screenReceiver);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        // Runs before callbacks.kill() so that registered clients still receive the final idle
        // status.
        setStatus(1, -1);

        callbacks.kill();

        stopRecording();
        notificationSound.release();
        // serviceConnection is the instance created in bindInfosoundService; ServiceHandler clears
        // it when it has already unbound.
        if (serviceConnection != null) {
            // Skipped when serviceConnection is null; unbinding a connection that is not bound
            // would throw.
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int flags) {
        super.onStart(intent, flags);
        LogUtil.debug(TAG, "onStart()");
        if (intent != null) {
            String action = intent.getAction();
            // Both toggle flags reset on every delivered intent, so they only ever reflect the
            // most recent command.
            toggleRequested = false;
            toggleStarting = false;
            if (TOGGLE_ACTION.equals(action)) {
                toggleRequested = true;

                // The toggle starts recording when the service is idle; any active mode, decoding
                // or transmitting, stops it instead.
                if (getStatus() == 0) {
	                LogUtil.debug(TAG, "TOGGLE_ACTION -> start()");
	                toggleStarting = true;
                    start();
                } else {
                	stop();
	            }
            } else if (START_BROWSER_ACTION.equals(action)) {
                startBrowserById(intent.getIntExtra(EXTRA_ID, -1));
                // The browser is opened first, and recording is restarted afterwards only when the
                // intent asks for it.
                if (intent.getBooleanExtra(EXTRA_RESTART_BROWSER, false)) {
                    start();
                }
            } else if (CHANGESOUND_ACTION.equals(action)) {
                loadNotificationSound();
            } else if (RESET_LATEST_ID_ACTION.equals(action)) {
                setLastReceivedId(-1);
            } else if (REMOVE_ALL_ACTION.equals(action)) {
                LogUtil.debug(TAG, "removeAllContent():");
                try {
                    if (infosoundService != null) {
                        // Local data is deleted for each listed content before the remote removal,
                        // since deleteContent may still query the service. The list itself is not
                        // emptied here.
                        for (Iterator iterator = contentList.iterator(); iterator.hasNext();) {
                            HistoryInfo historyInfo = (HistoryInfo)iterator.next();
                            deleteContent(historyInfo.historyId);
                        }
                        infosoundService.removeAllContentInfo();

                        // Any ids the service still reports after removeAllContentInfo are removed
                        // one by one.
                        List list = infosoundService.getContentIDList(null);
                        for (Iterator iterator1 = list.iterator(); iterator1.hasNext();) {
                            int id = (Integer)iterator1.next();
                            infosoundService.removeContentInfo(id);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (START_RECORDING_ACTION.equals(action)) {
                start();
            }
        }
    }

}
