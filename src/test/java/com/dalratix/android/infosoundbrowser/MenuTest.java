/*
 * Walks the menu, settings and information screens, starting from the main screen that Behind
 * reaches using a stub server. Each tap is followed by a fixed launcher run, so the next screen is
 * on top before it is checked. The port and launcher are kept in fields, so stop can release them
 * even when the test fails halfway.
 */
package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoListActivity;

import host.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A5 menu and A12 information screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private int port;
    private Launcher launcher;

    @After
    public void stop() {
        // The launcher is null if startServer threw before it was assigned.
        if (launcher != null) {
            launcher.stop();
        }
        StubServer.stop(port);
    }

    private void open(int id) {
        // Clicks a view on the top screen, then runs the launcher for 300 ms so the screen it
        // opens can come up.
        launcher.top().findViewById(id).performClick();
        launcher.run(300);
    }

    @Test
    public void menuOpensListsSettingsAndInformation() throws Exception {
        port = Behind.startServer();
        launcher = new Launcher();
        Behind.toMain(launcher, port);
        open(R.id.button_menu);
        assertTrue(launcher.top() instanceof MenuActivity);
        ListView rows = launcher.top().findViewById(R.id.menu_list);
        // The first menu row opens the information list.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        launcher.run(300);
        assertTrue(launcher.top() instanceof ExtensionInfoListActivity);
        // Each screen is finished and the launcher run, so the next button is found on the screen
        // beneath.
        launcher.top().finish();
        launcher.run(300);
        open(R.id.button_setting);
        assertTrue(launcher.top() instanceof Settings);
        launcher.top().finish();
        launcher.run(300);

        open(R.id.button_information);
        assertTrue(launcher.top() instanceof AppInfomationActivity);
        // The screen dump serves as the failure message.
        assertTrue(launcher.screen(), launcher.screen().contains("Version "));
        assertTrue(launcher.screen(), launcher.screen().contains("Server list updated: "));
        // The usage and terms buttons are pressed on the information screen, not the main screen.
        open(R.id.button_ussage);
        assertTrue(launcher.top() instanceof AppDescriptionActivity);
        launcher.top().finish();
        launcher.run(300);
        open(R.id.button_terms);
        assertTrue(launcher.top() instanceof TermsOfServiceActivity);
    }
}
