/*
 * Checks the error alerts raised while recording. An id the server does not know gives the
 * server-error alert, and a stopped stub server gives the communication-error alert. In both cases
 * recording stops, and OK closes only the alert, leaving the main screen on top.
 */
package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertFalse;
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

/** A14: the error alerts other than the activation error (StartTest) and the content alert (SearchTest). */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    private int port;
    private Launcher launcher;

    @After
    public void stop() {
        // A test that fails before recording creates the launcher leaves it null.
        if (launcher != null) {
            launcher.stop();
        }
        StubServer.stop(port);
    }

    /**
     * Starts a fresh stub, reaches the main screen with the terms agreed to, then waits up to 3 s
     * for the service to report recording, so each test begins with the microphone being read.
     */
    private InfosoundBrowserService recording() throws Exception {
        port = Behind.startServer();
        launcher = new Launcher();
        Behind.toMain(launcher, port);
        InfosoundBrowserService service = launcher.service(InfosoundBrowserService.class);
        assertTrue(Behind.until(launcher, service::isRecording, 3000));
        return service;
    }

    @Test
    public void unknownCodeShowsServerErrorWhoseOkClosesOnlyTheAlert() throws Exception {
        InfosoundBrowserService service = recording();
        // in the accepted range, but the server knows no such id
        launcher.feedMicrophone(Behind.pcm(1, 0x00, 0x2B));
        // launcher.screen() is the failure message, so a timeout shows what was on screen instead
        // of the alert.
        assertTrue(launcher.screen(), Behind.until(launcher, () -> launcher.top() instanceof AlertActivity, 10000));
        assertTrue(launcher.screen(), launcher.screen().contains("The server returned an error"));
        assertFalse(service.isRecording());
        assertTrue(launcher.top().findViewById(R.id.cancel).getVisibility() == View.GONE);
        launcher.top().findViewById(R.id.ok).performClick();
        launcher.run(500);
        assertTrue(launcher.screen(), launcher.top() instanceof CustomizableMainActivity);
    }

    @Test
    public void unreachableServerShowsCommunicationError() throws Exception {
        InfosoundBrowserService service = recording();
        // Stopping the stub before feeding makes a valid id, 002A, fail at the connection rather
        // than at the lookup; the 30 s wait leaves room for the connection attempt to give up.
        StubServer.stop(port);
        launcher.feedMicrophone(Behind.pcm(1, 0x00, 0x2A));
        assertTrue(launcher.screen(), Behind.until(launcher, () -> launcher.top() instanceof AlertActivity, 30000));
        assertTrue(launcher.screen(), launcher.screen().contains("Could not connect to the server"));
        assertFalse(service.isRecording());
        launcher.top().findViewById(R.id.ok).performClick();
        launcher.run(500);
        assertTrue(launcher.screen(), launcher.top() instanceof CustomizableMainActivity);
    }
}
