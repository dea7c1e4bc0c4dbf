package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.extensioncoupon.ExtensionCouponActivity;
import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoBrowser;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A10: a received prefetch reference (PrefetchMessage) fetches the referenced content ahead. */
@RunWith(RobolectricTestRunner.class)
public class PrefetchTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = Screens.start();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void theReferencedGiftIsFetchedAheadSoOpeningItNeedsNoDownload() throws Exception {
        // Code 0040 refers to the gift 0011: its image is fetched, cached and kept on SD, and no screen opens.
        screens.launcher.feedMicrophone(Behind.pcm(1, 0x00, 0x40));
        for (int i = 0; i < 200 && screens.gets("/files/gift.png") == 0; i++) {
            screens.launcher.run(100);
        }
        screens.launcher.run(1000);
        assertEquals(1, screens.gets("/files/gift.png"));
        assertTrue(screens.launcher.top() instanceof CustomizableMainActivity);

        // Opening the gift needs no download: the coupon screen shows the image fetched ahead.
        ExtensionCouponActivity coupon = screens.receive(0x11, ExtensionCouponActivity.class);
        int id = coupon.getIntent().getIntExtra("extras_id", -1);
        CacheEntry row = ImageCacheDatabase.getInstance(coupon).read(id);
        assertArrayEquals(CouponTest.GIFT_PNG, Files.readAllBytes(new File(row.localPath).toPath()));
        assertTrue(new File(row.sdPath).exists());
        assertNotNull(ImageCacheDatabase.getInstance(coupon).readThumbnail(id));
        assertEquals(1, screens.gets("/files/gift.png"));
    }

    @Test
    public void aReferencedPageIsLoadedAheadInAHiddenViewThatIsShownWhenThePageIsOpened() throws Exception {
        // Code 0041 refers to the page 0010: a browser loads it in one of its hidden views.
        screens.launcher.feedMicrophone(Behind.pcm(1, 0x00, 0x41));
        Browser browser = screens.waitFor(ExtensionInfoBrowser.class);
        String page = screens.base + "/files/page.html";
        Browser.BrowserWebView shown = browser.getCurrentWebView();
        assertNull(shadowOf(shown).getLastLoadedUrl());
        ViewGroup views = (ViewGroup) browser.findViewById(R.id.web_view_parent);
        Browser.BrowserWebView ahead = null;
        for (int i = 0; i < views.getChildCount(); i++) {
            if (page.equals(shadowOf((WebView) views.getChildAt(i)).getLastLoadedUrl())) {
                ahead = (Browser.BrowserWebView) views.getChildAt(i);
            }
        }
        assertNotNull(ahead);
        assertEquals(View.GONE, ahead.getVisibility());

        // Opening the page shows that view as it is: no second load.
        screens.receive(0x10, ExtensionInfoBrowser.class);
        assertSame(ahead, browser.getCurrentWebView());
        assertEquals(View.VISIBLE, ahead.getVisibility());
        assertEquals(View.GONE, shown.getVisibility());
        assertNull(shadowOf(shown).getLastLoadedUrl());
    }
}
