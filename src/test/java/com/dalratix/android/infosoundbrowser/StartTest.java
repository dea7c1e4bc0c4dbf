/*
 * Covers the app's start under two setups. In one, the engine refuses activation and each alert is
 * closed until no screen is left. In the other, activation succeeds and the splash screen gives
 * way to the customised main screen after its set time. Each test owns its port and launcher,
 * which stop releases.
 */
package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalratix.android.infosoundbrowser.error.AlertActivity;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;

import host.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A1: the start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private int port;
    private Launcher launcher;

    @After
    public void stop() {
        if (launcher != null) {
            launcher.stop();
        }
        StubServer.stop(port);
    }

    @Test
    public void activationRefusesWithAlertWhoseOkClosesAll() throws Exception {
        // Behind.launch is not given the port, unlike activate below; the alert asserted next
        // shows activation was refused.
        port = Behind.startServer();
        launcher = new Launcher();
        Behind.launch(launcher);
        assertTrue(Behind.until(launcher, () -> launcher.top() instanceof AlertActivity, 5000));
        assertTrue(launcher.screen(), launcher.screen().contains("could not be activated"));
        InfosoundBrowserService browser = launcher.service(InfosoundBrowserService.class);
        // The engine service is running even though it refused, while the browser service's
        // reference to it is dropped.
        assertNotNull(launcher.service(com.dalratix.android.infosound.service.InfosoundService.class));
        // the refused engine connection is dropped
        assertNull(browser.infosoundService);

        // OK closes every screen (the screen that comes back binds the engine again, which refuses again:
        // each alert is closed by its OK).
        while (launcher.top() instanceof AlertActivity) {
            // run(500) lets the screen that comes back after OK appear before the loop checks the
            // top again.
            launcher.top().findViewById(R.id.ok).performClick();
            launcher.run(500);
        }
        // top() being null means no screen of the app is left.
        assertNull(launcher.screen(), launcher.top());
    }

    @Test
    public void splashForSettingTimeThenCustomisedMain() throws Exception {
        port = Behind.startServer();
        launcher = new Launcher();
        Behind.activate(launcher, port);
        assertTrue(launcher.top() instanceof SplashActivity);
        // After 1000 ms the splash is still on top; the wait that follows allows up to 2000 ms
        // more for the main screen.
        launcher.run(1000);
        assertTrue(launcher.top() instanceof SplashActivity);
        // Setting.json: "splashtime": 2
        assertTrue(Behind.until(launcher, () -> launcher.top() instanceof CustomizableMainActivity, 2000));
        CustomizableMainActivity main = (CustomizableMainActivity) launcher.top();
        // customizable_back and a visible button_d show the customised layout is in use, and
        // isActive reports the main screen as running.
        assertNotNull(main.findViewById(R.id.customizable_back));
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_d).getVisibility());
        assertTrue(main.isActive());
    }
}
