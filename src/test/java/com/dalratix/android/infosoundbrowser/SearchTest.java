/*
 * Drives the sound-search path from start to finish under Robolectric. Each test starts the stub
 * server and a Launcher and brings the app to its main screen. It then either feeds microphone PCM
 * or waits out a decode time, and checks which screen ends on top and what the service reports.
 * The helper start can write one preference before the launcher starts, so the service reads it on
 * its first run. port and launcher are shared with the After hook, which stops both after every
 * test, whether it passed or not.
 */
package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.dalratix.android.infosoundbrowser.error.AlertActivity;
import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoBrowser;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;

import host.Launcher;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/** A3 search by sound (and A14's content alert): mic -> recording -> decoder -> server -> history, notification, content. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private int port;
    private Launcher launcher;

    @After
    public void stop() {
        // launcher is still null when a test fails before start creates it, so the guard keeps
        // stop from throwing over the real failure.
        if (launcher != null) {
            launcher.stop();
        }
        StubServer.stop(port);
    }

    /**
     * Stores value through String.valueOf, so an int 10 becomes the text "10" in the preferences.
     * With no key it also waits up to 3000 ms for recording. With a key it returns without that
     * wait, and its only such caller waits for the timeout alert instead.
     */
    private InfosoundBrowserService start(String key, Object value) throws Exception {
        if (key != null) {
            PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                    .putString(key, String.valueOf(value)).commit();
        }
        port = Behind.startServer();
        launcher = new Launcher();
        Behind.toMain(launcher, port);
        InfosoundBrowserService service = launcher.service(InfosoundBrowserService.class);
        // (the decode time is counted in audio read, which the launcher's microphone hands out faster than real time)
        if (key == null) {
            // launcher.screen() is the assertion message, so a timeout reports what was on screen
            // at that moment.
            assertTrue(launcher.screen(), Behind.until(launcher, service::isRecording, 3000));
        }
        return service;
    }

    @Test
    public void soundOpensContentWithAutoConnect() throws Exception {
        InfosoundBrowserService service = start(null, null);
        // The same pcm arguments are fed in every found-content test here. The decoded result must
        // end in the browser on a URL ending in /files/page.html.
        launcher.feedMicrophone(Behind.pcm(1, 0x00, 0x2A));
        assertTrue(launcher.screen(), Behind.until(launcher, () -> launcher.top() instanceof ExtensionInfoBrowser, 10000));
        assertTrue(launcher.top().getIntent().getStringExtra("URL").endsWith("/files/page.html"));
        // loadList(null) reads the history list; exactly one row titled "Sample page" shows the
        // detection was stored once, not per decoded frame.
        List<HistoryInfo> rows = ((BaseActivity) launcher.top()).loadList(null);
        assertEquals(1, rows.size());
        assertEquals("Sample page", rows.get(0).title);
        // Behind.get reads the service's notificationSound field. STARTED and PLAYBACK_COMPLETED
        // are both accepted because playback may already have ended by the time of the check.
        ShadowMediaPlayer.State sound = shadowOf((MediaPlayer) Behind.get(service, "notificationSound")).getState();
        assertTrue(sound.toString(), sound == ShadowMediaPlayer.State.STARTED || sound == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
    }

    @Test
    public void withoutAutoConnectAnAlertAsksAndOkOpens() throws Exception {
        // auto_connect is written false before start, so the service sees it at the first
        // detection; with it off, a found code raises an alert instead of opening content.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putBoolean("auto_connect", false).commit();
        InfosoundBrowserService service = start(null, null);
        launcher.feedMicrophone(Behind.pcm(1, 0x00, 0x2A));
        assertTrue(launcher.screen(), Behind.until(launcher, () -> launcher.top() instanceof AlertActivity, 10000));
        assertTrue(launcher.screen().contains("Content was found"));
        // Recording stays stopped while the alert waits for the user's answer.
        assertFalse(service.isRecording());
        launcher.top().findViewById(R.id.ok).performClick();
        assertTrue(launcher.screen(), Behind.until(launcher, () -> launcher.top() instanceof ExtensionInfoBrowser, 3000));
    }

    @Test
    public void alertCancelRestartsRecording() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putBoolean("auto_connect", false).commit();
        InfosoundBrowserService service = start(null, null);
        launcher.feedMicrophone(Behind.pcm(1, 0x00, 0x2A));
        assertTrue(Behind.until(launcher, () -> launcher.top() instanceof AlertActivity, 10000));
        // Cancel, unlike OK, opens nothing: the main screen returns and decoding restarts within
        // 3000 ms.
        launcher.top().findViewById(R.id.cancel).performClick();
        assertTrue(Behind.until(launcher, service::isRecording, 3000));
        assertTrue(launcher.top() instanceof CustomizableMainActivity);
    }

    @Test
    public void micButtonStops() throws Exception {
        InfosoundBrowserService service = start(null, null);
        // The microphone button toggles: the first click stops a running decode, the second starts
        // it again.
        launcher.top().findViewById(R.id.button_microphone).performClick();
        assertTrue(Behind.until(launcher, () -> !service.isRecording(), 3000));
        launcher.top().findViewById(R.id.button_microphone).performClick();
        assertTrue(Behind.until(launcher, service::isRecording, 3000));
    }

    @Test
    public void decodeTimeRunsOutWithTimeoutAlert() throws Exception {
        // decode_time is set to 10 and no sound is fed, so no code is found; the 15000 ms wait
        // must see the timeout alert with recording off.
        InfosoundBrowserService service = start("decode_time", 10);
        assertTrue(launcher.screen(), Behind.until(launcher, () -> launcher.top() instanceof AlertActivity, 15000));
        assertTrue(launcher.screen().contains("No sound code was found in time"));
        assertFalse(service.isRecording());
    }
}
