/*
 * Checks the dialogs shown on first start: agreeing to or refusing the terms, and the client-list
 * verdicts that block launch or warn before the terms. toMain starts StubServer with the given
 * data text. Each test edits the default data by string replacement before the app reads it.
 */
package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;

import host.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A2: the terms on first start, and the client-list verdicts 1 (not launchable) and 2 (deprecated). */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    private int port;
    private Launcher launcher;

    @After
    public void stop() {
        if (launcher != null) {
            launcher.stop();
        }
        StubServer.stop(port);
    }

    private Launcher toMain(String data) throws Exception {
        // The server is started from the data text itself, so edits made by the caller reach the
        // app at activation.
        port = StubServer.start(data, 0);
        launcher = new Launcher();
        Behind.activate(launcher, port);
        // The main screen comes up first; the terms and verdict dialogs are then read from
        // launcher.screen() over it.
        assertTrue(Behind.until(launcher, () -> launcher.top() instanceof CustomizableMainActivity, 5000));
        return launcher;
    }

    @Test
    public void agreeStoresAndStartsDecoding() throws Exception {
        Launcher launcher = toMain(Behind.data());
        assertTrue(launcher.screen().contains("Terms of Service"));
        Behind.click(DialogInterface.BUTTON_POSITIVE);
        launcher.run(500);
        // Agreeing stores terms_and_conditions as true and starts recording.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(launcher.app).getBoolean("terms_and_conditions", false));
        assertTrue(launcher.service(InfosoundBrowserService.class).isRecording());
    }

    @Test
    public void disagreeFinishes() throws Exception {
        Launcher launcher = toMain(Behind.data());
        Behind.click(DialogInterface.BUTTON_NEGATIVE);
        launcher.run(500);
        assertFalse(launcher.top() instanceof CustomizableMainActivity);
        // Refusing closes the main screen and leaves the flag false, so the terms will be asked
        // again next time.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(launcher.app).getBoolean("terms_and_conditions", false));
    }

    @Test
    public void unsupportedClientCannotLaunch() throws Exception {
        // Inserts an UnSupported entry with OS and SDK ranges ">0.0" just before the "Use1stMIC"
        // key. If that key were missing from the data, replace would change nothing and the alert
        // check would fail.
        Launcher launcher = toMain(Behind.data().replace("\"Use1stMIC\"", "\"UnSupported\": [{\"OS\": \">0.0\", \"SDK\": \">0.0\"}], \"Use1stMIC\""));
        assertTrue(launcher.screen(), launcher.screen().contains("cannot be started"));
        Behind.click(DialogInterface.BUTTON_POSITIVE);
        launcher.run(500);
        assertFalse(launcher.top() instanceof CustomizableMainActivity);
    }

    @Test
    public void unverifiedClientIsToldDeprecatedThenTerms() throws Exception {
        // Verified false gives the "no longer supported" notice first; its positive button leads
        // on to the terms dialog rather than ending the app.
        Launcher launcher = toMain(Behind.data().replace("\"Verified\": true", "\"Verified\": false"));
        assertTrue(launcher.screen(), launcher.screen().contains("no longer supported"));
        Behind.click(DialogInterface.BUTTON_POSITIVE);
        launcher.run(500);
        assertTrue(launcher.screen(), launcher.screen().contains("Terms of Service"));
    }
}
