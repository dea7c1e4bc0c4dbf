/*
 * Checks that changes made on the Settings screen reach the running service and screens. Each test
 * brings the app to the main screen against the stub server, opens Settings through the options
 * menu and taps preference rows as a user would. It then reads the service's fields and the shared
 * preferences. Some tests seed preferences before toMain so the service reads them at startup. tap
 * only works while a Settings screen is on top, and an unknown key fails the test rather than
 * passing quietly.
 */
package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoBrowser;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;

import host.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/** A11: the Settings screen's preferences, each read where the service or the screens use it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private int port;
    private Launcher launcher;

    @After
    public void stop() {
        // launcher is null if the test failed before toMain created it; the guard keeps stop from
        // hiding that failure.
        if (launcher != null) {
            launcher.stop();
        }
        StubServer.stop(port);
    }

    /**
     * The default preferences of the Robolectric application, the same store the app reads, so
     * writes made here before toMain are seen at startup.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Unlike a start that waits for recording, this returns at once; each test waits for the
     * recording state it needs.
     */
    private InfosoundBrowserService toMain() throws Exception {
        port = Behind.startServer();
        launcher = new Launcher();
        Behind.toMain(launcher, port);
        return launcher.service(InfosoundBrowserService.class);
    }

    /** Opens Settings from the options menu of the screen on top, as openSettings does. */
    private Settings openSettings() {
        // run(300) gives the menu item's activity start time to put Settings on top before the
        // type check.
        shadowOf(launcher.top()).clickMenuItem(R.id.settings);
        launcher.run(300);
        assertTrue(launcher.screen(), launcher.top() instanceof Settings);
        return (Settings) launcher.top();
    }

    /** Clicks the row of a preference in the Settings list, as the user taps it. */
    private void tap(Settings settings, String key) {
        // Rows are matched by preference key and non-Preference rows are skipped. performItemClick
        // gets position i and id i, the values the list's click handler uses to find the row.
        // run(0) lets the launcher handle the click before the test reads state.
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                list.performItemClick(null, i, i);
                launcher.run(0);
                return;
            }
        }
        // No row carried the key, so the test fails naming it instead of going on with nothing
        // tapped.
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void settingsTakeEffectAndDecodingResumesOnReturn() throws Exception {
        // 7 is stored before startup; the service must have loaded it into its lastReceivedId
        // field by the time toMain returns.
        prefs().edit().putInt("last_received_id", 7).commit();
        InfosoundBrowserService service = toMain();
        assertEquals(7, Behind.get(service, "lastReceivedId"));
        assertTrue(Behind.until(launcher, service::isRecording, 3000));
        Settings settings = openSettings();
        // openSettings stops decoding and tells Settings so (KEY_START_DECODE)
        assertTrue(Behind.until(launcher, () -> !service.isRecording(), 3000));

        // accelerometer defaults to true here; one tap turns it false and Settings locks itself to
        // portrait at once.
        tap(settings, "accelerometer");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, settings.getRequestedOrientation());
        assertFalse(prefs().getBoolean("accelerometer", true));

        // Keeps the current player so the test can later check it was replaced and released.
        MediaPlayer sound = (MediaPlayer) Behind.get(service, "notificationSound");
        tap(settings, "receive_notification_sound");
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the sound choice dialog stores the string "1", replacing the default "0".
        choice.getListView().performItemClick(null, 1, 1);
        launcher.run(300);
        assertEquals("1", prefs().getString("receive_notification_sound", "0"));
        // changesoundaction: the service loads the other sound
        assertNotSame(sound, Behind.get(service, "notificationSound"));
        // END is the state MediaPlayer.release leaves a player in, so the old player was released,
        // not just swapped out.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());

        // reset_last_id needs its confirm dialog's positive button; after that, both the service
        // field and the stored value are -1.
        tap(settings, "reset_last_id");
        Behind.click(DialogInterface.BUTTON_POSITIVE);
        launcher.run(300);
        assertEquals(-1, Behind.get(service, "lastReceivedId"));
        assertEquals(-1, prefs().getInt("last_received_id", 0));

        // Decoding was running when Settings opened, so returning with Back must bring the main
        // screen back and resume recording.
        settings.onBackPressed();
        launcher.run(300);
        assertTrue(launcher.top() instanceof CustomizableMainActivity);
        assertTrue(launcher.screen(), Behind.until(launcher, service::isRecording, 3000));
    }

    @Test
    public void settingsOpenedWhileStoppedLeaveDecodingOff() throws Exception {
        InfosoundBrowserService service = toMain();
        assertTrue(Behind.until(launcher, service::isRecording, 3000));
        launcher.top().findViewById(R.id.button_microphone).performClick();
        assertTrue(Behind.until(launcher, () -> !service.isRecording(), 3000));
        // Here decoding was off when Settings opened, so Back must not restart it; run(2000) gives
        // any delayed restart time to show up.
        openSettings().onBackPressed();
        launcher.run(2000);
        assertTrue(launcher.top() instanceof CustomizableMainActivity);
        assertFalse(service.isRecording());
    }

    @Test
    public void continuousDecodingPausesWhileTheScreenIsOff() throws Exception {
        // decode_time "0" (its default): decoding runs on without limit, so the service resumes it
        InfosoundBrowserService service = toMain();
        assertTrue(Behind.until(launcher, service::isRecording, 3000));
        launcher.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(Behind.until(launcher, () -> !service.isRecording(), 3000));
        // Screen on must resume decoding by itself, with no click from the user.
        launcher.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(Behind.until(launcher, service::isRecording, 3000));
    }

    @Test
    public void vibrationOnlyNotifiesAndRemoveAllEmptiesHistory() throws Exception {
        // receive_notification "2" selects vibration only: the vibrator runs for 300 ms and the
        // sound player stays PREPARED, never started.
        prefs().edit().putString("receive_notification", "2").commit();
        InfosoundBrowserService service = toMain();
        assertTrue(Behind.until(launcher, service::isRecording, 3000));
        launcher.feedMicrophone(Behind.pcm(1, 0x00, 0x2A));
        assertTrue(launcher.screen(), Behind.until(launcher, () -> launcher.top() instanceof ExtensionInfoBrowser, 10000));
        Vibrator vibrator = (Vibrator) launcher.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        assertEquals(ShadowMediaPlayer.State.PREPARED,
                shadowOf((MediaPlayer) Behind.get(service, "notificationSound")).getState());
        assertEquals(1, ((BaseActivity) launcher.top()).loadList(null).size());

        // remove_all is confirmed with the positive button, and run(500) gives the deletion time
        // to run before Back returns to the main screen.
        Settings settings = openSettings();
        tap(settings, "remove_all");
        Behind.click(DialogInterface.BUTTON_POSITIVE);
        launcher.run(500);
        settings.onBackPressed();
        launcher.run(300);
        assertEquals(0, ((BaseActivity) launcher.top()).loadList(null).size());
        // getContentIDList(null) checks the service's own content list, so emptying only the
        // screen's history would not pass.
        assertTrue(service.getContentIDList(null).isEmpty());
    }

    @Test
    public void startingDecodeOffLeavesTheMicIdleAtLaunch() throws Exception {
        // With starting_decode false, the main screen stays idle for 2000 ms without recording.
        prefs().edit().putBoolean("starting_decode", false).commit();
        InfosoundBrowserService service = toMain();
        launcher.run(2000);
        assertTrue(launcher.top() instanceof CustomizableMainActivity);
        assertFalse(service.isRecording());
    }
}
