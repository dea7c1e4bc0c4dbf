package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.control.JavascriptInterface;
import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoBrowser;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import host.DeviceWallpaper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * A4: a received URL message through the content page (ExtensionInfoBrowser). Robolectric's WebView loads
 * nothing, so the test calls the app's WebViewClient as the WebView would and checks what the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentPageTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = Screens.start();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    /** The login the page's server asks for, as the WebView hands it to the app. */
    static final class Login extends HttpAuthHandler {
        String proceeded;

        @Override
        public void proceed(String username, String password) {
            proceeded = username + ":" + password;
        }
    }

    @Test
    public void pageLoadsNavigatesDownloadsAsksForALoginAndIsReopenedFromTheMenu() throws Exception {
        Browser browser = screens.receive(0x10, ExtensionInfoBrowser.class);
        String page = screens.base + "/files/page.html";
        Browser.BrowserWebView view = browser.getCurrentWebView();
        ShadowWebView web = shadowOf(view);
        WebViewClient client = web.getWebViewClient();
        assertEquals(page, web.getLastLoadedUrl());

        // The page loads: stop while loading, reload once finished; the page is kept as the last viewed one.
        View stop = browser.findViewById(R.id.bottom_stop_button);
        View reload = browser.findViewById(R.id.bottom_reload_button);
        client.onPageStarted(view, page, null);
        client.doUpdateVisitedHistory(view, page, false);
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(View.GONE, reload.getVisibility());
        client.onPageFinished(view, page);
        assertEquals(View.GONE, stop.getVisibility());
        assertTrue(reload.getVisibility() == View.VISIBLE && reload.isEnabled());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(browser);
        int id = prefs.getInt("last_view_page_id", -1);
        assertEquals(page, prefs.getString("last_view_page", null));
        assertTrue(screens.contentIds().contains(id));

        // A link followed (stop can end its load): back, forward and reload go to the WebView.
        String link = screens.base + "/files/s1.html";
        assertFalse(client.shouldOverrideUrlLoading(view, link));
        client.onPageStarted(view, link, null);
        assertTrue(stop.getVisibility() == View.VISIBLE && stop.isEnabled());
        stop.performClick();
        web.pushEntryToHistory(page);
        web.pushEntryToHistory(link);
        client.onPageFinished(view, link);
        View back = browser.findViewById(R.id.bottom_navigation_back);
        assertTrue(back.isEnabled());
        back.performClick();
        browser.findViewById(R.id.bottom_navigation_forward).performClick();
        reload.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());

        // A media link: the app asks, and "download" fetches it to the SD card through DownloadTask.
        assertTrue(client.shouldOverrideUrlLoading(view, screens.base + "/files/tune.mp3"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_download).performClick();
        screens.launcher.run(1000);
        File tune = new File(Environment.getExternalStorageDirectory(), "music/tune.mp3");
        assertArrayEquals(Base64.getDecoder().decode("SUQzAwAAAAAAAA=="), Files.readAllBytes(tune.toPath()));
        assertEquals(1, screens.gets("/files/tune.mp3"));
        // The media scan names the file, and the ringtone question sets it.
        screens.confirm();
        assertEquals(Uri.fromFile(tune), RingtoneManager.getActualDefaultRingtoneUri(browser, RingtoneManager.TYPE_RINGTONE));

        // The page's script downloads a picture, which becomes the wallpaper.
        ((JavascriptInterface) web.getJavascriptInterface("android")).downloadWallpaper(screens.base + "/files/album.png");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_download).performClick();
        screens.launcher.run(1000);
        screens.confirm();
        assertTrue(BitmapFactory.decodeFile(browser.downloadedFilePath).sameAs(DeviceWallpaper.wallpaper()));

        // The server asks for a login: the app's dialog hands the typed pair on.
        Login login = new Login();
        client.onReceivedHttpAuthRequest(view, login, "127.0.0.1", "members");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username_edit)).setText("user");
        ((EditText) dialog.findViewById(R.id.password_edit)).setText("secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screens.launcher.run(0);
        assertEquals("user:secret", login.proceeded);

        // The page's script exports its URL: confirmed, the page goes to another app.
        ((JavascriptInterface) web.getJavascriptInterface("android")).startUrlExport();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent exported = shadowOf(screens.launcher.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, exported.getAction());
        assertEquals(link, exported.getDataString());

        // A load error shows the bundled error page.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "no host", link);
        assertEquals("file:///android_asset/Error.html", web.getLastLoadedUrl());

        // To top, then the menu's last page reopens the saved page.
        browser.findViewById(R.id.button_to_top).performClick();
        screens.waitFor(CustomizableMainActivity.class);
        screens.menuRow(5);
        Browser reopened = screens.waitFor(ExtensionInfoBrowser.class);
        assertEquals(link, shadowOf(reopened.getCurrentWebView()).getLastLoadedUrl());
        assertEquals(id, reopened.getCurrentWebView().getContentId());
    }

    @Test
    public void aMediaLinkTheServerDoesNotHaveEndsInTheDownloadError() throws Exception {
        Browser browser = screens.receive(0x10, ExtensionInfoBrowser.class);
        Browser.BrowserWebView view = browser.getCurrentWebView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, screens.base + "/files/gone.mp3"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_download).performClick();
        screens.launcher.run(1000);
        assertEquals(1, screens.gets("/files/gone.mp3"));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(browser.getString(R.string.message_download_error),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }
}
