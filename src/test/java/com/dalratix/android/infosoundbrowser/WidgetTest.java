/*
 * Drives the home-screen widget through Robolectric's ShadowAppWidgetManager. toMainWithWidget
 * brings the app to the main screen and creates a widget, whose current views are read back
 * through widget(id) and background(). Taps fire those views' click handlers. The tests then check
 * the service's recording state and the background pictures for idle, searching, found and
 * not-found. A third test opens WidgetConfigure directly and checks it hands back the widget id
 * once the terms are accepted. widgets and widgetId are set only by toMainWithWidget, so the view
 * helpers need it called first.
 */
package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.dalratix.android.infosoundbrowser.error.AlertActivity;
import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoBrowser;
import com.dalratix.android.infosoundbrowser.service.InfosoundBrowserService;
import com.dalratix.android.infosoundbrowser.utility.SettingUtility;
import com.dalratix.android.infosoundbrowser.widget.Widget;
import com.dalratix.android.infosoundbrowser.widget.WidgetConfigure;

import host.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import stubserver.StubServer;

/** A13: the home-screen widget's states and buttons, and WidgetConfigure's terms. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private int port;
    private Launcher launcher;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @After
    public void stop() {
        if (launcher != null) {
            launcher.stop();
        }
        StubServer.stop(port);
    }

    private InfosoundBrowserService toMainWithWidget() throws Exception {
        port = Behind.startServer();
        launcher = new Launcher();
        Behind.toMain(launcher, port);
        // the user places the widget on the home screen
        widgets = shadowOf(AppWidgetManager.getInstance(launcher.app));
        // createWidget inflates R.layout.widget for the Widget provider and returns its id;
        // run(300) lets the provider's first update reach the views.
        widgetId = widgets.createWidget(Widget.class, R.layout.widget);
        launcher.run(300);
        return launcher.service(InfosoundBrowserService.class);
    }

    private View widget(int id) {
        // getViewFor returns the view tree for this widget id as last updated, so each call sees
        // the newest state.
        return widgets.getViewFor(widgetId).findViewById(id);
    }

    /** The background picture shown, or 0 while the search animation hides it. */
    private int background() {
        ImageView view = (ImageView) widget(R.id.background);
        // getCreatedFromResId gives the drawable's resource id for comparison with R.drawable
        // constants. For example, while searching the background view is hidden, so this returns
        // 0.
        return view.getVisibility() == View.VISIBLE ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    /** Taps a widget button: the home screen fires the PendingIntent set on it. */
    private void tap(int id) {
        widget(id).performClick();
        // run(300) gives the intent fired by the click time to reach the app before the test
        // checks state.
        launcher.run(300);
    }

    @Test
    public void widgetTogglesSearchShowsFoundAndOpensContentAndApp() throws Exception {
        // With both preferences off, the microphone is idle at start, and a found code raises an
        // alert instead of opening content.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("starting_decode", false).putBoolean("auto_connect", false).commit();
        InfosoundBrowserService service = toMainWithWidget();
        assertFalse(service.isRecording());
        assertEquals(R.drawable.bg_widget_normal, background());

        // right button: toggle decoding on; the search pictures alternate every second
        tap(R.id.right_btn);
        assertTrue(Behind.until(launcher, service::isRecording, 3000));
        // After run(100) the normal background is hidden. A further 1000 ms must flip search1's
        // visibility and leave search1 and search2 different, which shows they alternate.
        launcher.run(100);
        assertEquals(0, background());
        int first = widget(R.id.background_search1).getVisibility();
        launcher.run(1000);
        assertNotEquals(first, widget(R.id.background_search1).getVisibility());
        assertNotEquals(widget(R.id.background_search1).getVisibility(), widget(R.id.background_search2).getVisibility());
        // right button again: toggle decoding off, and on once more
        tap(R.id.right_btn);
        assertTrue(Behind.until(launcher, () -> !service.isRecording(), 3000));
        launcher.run(300);
        // run(300) lets the widget return to the normal picture once decoding is off.
        assertEquals(R.drawable.bg_widget_normal, background());
        tap(R.id.right_btn);
        assertTrue(Behind.until(launcher, service::isRecording, 3000));

        // found: the found picture; the right button opens the found content
        launcher.feedMicrophone(Behind.pcm(1, 0x00, 0x2A));
        // With auto_connect off, the find raises an alert, and the widget switches to the found
        // picture.
        assertTrue(launcher.screen(), Behind.until(launcher, () -> launcher.top() instanceof AlertActivity, 10000));
        assertEquals(R.drawable.bg_widget_found, background());
        // The alert is closed so the widget's right button, now showing found, is what opens the
        // content.
        launcher.top().finish();
        launcher.run(0);
        tap(R.id.right_btn);
        assertTrue(launcher.screen(), Behind.until(launcher, () -> launcher.top() instanceof ExtensionInfoBrowser, 3000));
        assertTrue(launcher.top().getIntent().getStringExtra("URL").endsWith("/files/page.html"));

        // left button: opens the app
        tap(R.id.left_btn);
        // The left button brings the app's main screen to the top.
        assertTrue(launcher.screen(), launcher.top() instanceof CustomizableMainActivity);
    }

    @Test
    public void widgetShowsNotFoundOnTimeoutThenWaitsAgain() throws Exception {
        // decode_time is stored as the string "10" and no sound is fed, so the decode times out.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("decode_time", "10").commit();
        InfosoundBrowserService service = toMainWithWidget();
        assertTrue(Behind.until(launcher, () -> launcher.top() instanceof AlertActivity, 15000));
        assertFalse(service.isRecording());
        assertEquals(R.drawable.bg_widget_notfound, background());
        // Within 3500 ms the not-found picture goes back to normal, ready for the next search.
        launcher.run(3500);
        assertEquals(R.drawable.bg_widget_normal, background());
    }

    @Test
    public void widgetConfigureAsksForTheTermsAndKeepsTheWidget() throws Exception {
        port = Behind.startServer();
        launcher = new Launcher();
        // Only activation is done and the terms are not yet accepted, so WidgetConfigure must ask
        // for them itself.
        Behind.activate(launcher, port);
        // the home screen asks the app to configure a new widget
        launcher.app.startActivity(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(launcher.app, WidgetConfigure.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        launcher.run(300);
        Activity configure = launcher.top();
        assertTrue(launcher.screen(), configure instanceof WidgetConfigure);
        assertTrue(launcher.screen(), launcher.screen().contains("Terms of Service"));
        Behind.click(DialogInterface.BUTTON_POSITIVE);
        launcher.run(300);
        // Accepting finishes the configure screen with RESULT_OK and echoes back id 5, so the home
        // screen keeps the widget, and the acceptance is stored for the app too.
        assertTrue(configure.isFinishing() || configure.isDestroyed());
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(5, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(SettingUtility.isTermsAccepted(launcher.app));
    }
}
