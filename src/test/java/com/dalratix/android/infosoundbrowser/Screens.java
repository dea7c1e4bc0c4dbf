package com.dalratix.android.infosoundbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.dalratix.android.infosoundbrowser.error.AlertActivity;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;

import host.Launcher;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

/**
 * Set-up of the content screen tests: the stub server with src/test/resources/stubserver/screens-data.json
 * (codes 1:0010 page, 0011 gift, 0012 expired gift, 0020/0021 stamps S1/S2 of mounter M1, 0030 album PNG,
 * 0031 album video, 0040 prefetch of 0011, 0041 prefetch of 0010, 0013 gift expiring 2033, 0050 resolved but its content unknown),
 * the device (IMEI, a mounted SD card with free space), a user who agreed to the terms earlier, the app
 * started through the launcher and put behind activation (Behind), recording on from the start. Content
 * arrives as the app receives it: sound on the microphone.
 */
final class Screens {
    final Launcher launcher;
    final int port;
    final String base;
    final InfosoundBrowserService service;

    private Screens(Launcher launcher, int port) throws Exception {
        this.launcher = launcher;
        this.port = port;
        this.base = "http://127.0.0.1:" + port;
        Context app = launcher.app;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("terms_and_conditions", true)
                .putBoolean("mic_description", false).commit();
        Behind.launch(launcher);
        for (int i = 0; i < 100 && !(launcher.top() instanceof CustomizableMainActivity); i++) {
            if (launcher.top() instanceof AlertActivity) {
                launcher.top().finish();
            }
            launcher.run(100);
        }
        service = Behind.activate(launcher, port);
    }

    static Screens start() throws Exception {
        try (InputStream in = Screens.class.getResourceAsStream("/stubserver/screens-data.json")) {
            return new Screens(new Launcher(), StubServer.start(new String(in.readAllBytes(), StandardCharsets.UTF_8), 0));
        }
    }

    void stop() {
        launcher.stop();
        StubServer.stop(port);
    }

    /** Plays code 1:00id to the microphone and runs until the given screen is on top. */
    <T extends Activity> T receive(int id, Class<T> screen) {
        launcher.feedMicrophone(Behind.pcm(1, 0x00, id));
        return waitFor(screen);
    }

    /** Runs until the given screen is on top (at most 20 s) and the screen's work has settled. */
    <T extends Activity> T waitFor(Class<T> screen) {
        for (int i = 0; i < 200 && !screen.isInstance(launcher.top()); i++) {
            launcher.run(100);
        }
        launcher.run(500);
        if (!screen.isInstance(launcher.top())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", on screen:\n" + launcher.screen() + StubServer.requests(port));
        }
        return screen.cast(launcher.top());
    }

    /** The GET requests of the stub server for a path. */
    long gets(String path) {
        List<String> requests = StubServer.requests(port);
        return requests.stream().filter(r -> r.equals("GET " + path)).count();
    }

    /** The content ids the service holds. */
    List<?> contentIds() {
        return service.getContentIDList(null);
    }

    /** Goes back to the main screen, opens the menu and taps its row (0 info ... 4 unknown, 5 last page). */
    void menuRow(int row) {
        while (!(launcher.top() instanceof CustomizableMainActivity)) {
            launcher.top().onBackPressed();
            launcher.run(200);
        }
        launcher.top().findViewById(R.id.button_menu).performClick();
        ListView rows = (ListView) waitFor(MenuActivity.class).findViewById(R.id.menu_list);
        rows.performItemClick(rows.getChildAt(row), row, row);
        launcher.run(200);
    }

    /** Taps a row of the list screen on top. */
    void tapRow(int row) {
        ListView list = (ListView) launcher.top().findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        launcher.run(200);
    }

    /** Presses the positive button of the dialog on screen. */
    void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        launcher.run(500);
    }
}
