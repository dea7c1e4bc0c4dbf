/*
 * Follows one stamp rally through its screens using the Screens helper, where receive takes a code
 * value and the screen class expected on top. A single test runs the steps in order. The first
 * stamp is composed on the mounter image, and its touch region opens the stamp page. The second
 * stamp completes the rally. Leaving the screen deletes the local images, which are restored from
 * the SD copy on reopening. Finally save and delete are checked. The steps share the mounter id,
 * the cache row and the composed bytes, so they cannot be reordered freely.
 */
package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.extensionstamprally.ExtensionStampRallyActivity;
import com.dalratix.android.infosoundbrowser.extensionstamprally.ExtensionStampRallyBrowser;
import com.dalratix.android.infosoundbrowser.extensionstamprally.ExtensionStampRallyListActivity;
import com.dalratix.android.infosoundbrowser.extensionstamprally.StampRallyInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A8: the stamps S1 and S2 of mounter M1 received through the stamp rally screen (ExtensionStampRallyActivity). */
@RunWith(RobolectricTestRunner.class)
public class StampRallyTest {
    private Screens screens;

    /**
     * A fresh Screens for each test, stopped in tearDown so no launcher or server outlives the
     * test.
     */
    @Before
    public void setUp() throws Exception {
        screens = Screens.start();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void stampsAreComposedOnTheMounterKeptOnSdRestoredTouchedSavedAndDeleted() throws Exception {
        // The first stamp opens the rally screen titled "Mounter" and shows the new-stamp dialog,
        // which confirm closes.
        ExtensionStampRallyActivity rally = screens.receive(0x20, ExtensionStampRallyActivity.class);
        assertEquals("Mounter", rally.getTitleText());
        assertMessage(rally.getString(R.string.message_get_new_stamp));
        screens.confirm();
        // The first StampMessage history row gives the mounter's id, the key used for every image
        // cache read below.
        int mounter = new StampRallyInfo((HistoryInfo) rally.loadList("StampMessage").get(0)).id;
        ImageCacheDatabase cache = ImageCacheDatabase.getInstance(rally);
        CacheEntry row = cache.read(mounter);
        assertEquals(screens.base + "/files/mounter.png", row.imageUrl);
        // The composed image file is non-empty and a thumbnail exists for the mounter.
        assertTrue(new File(row.composedLocalPath).length() > 0);
        assertNotNull(cache.readThumbnail(mounter));

        // The stamp's touch region (0,0)-(16,16) opens its page; the first tap ends the new stamp's flashing.
        tapImage(rally, 8, 8);
        // The second tap lands on the same image point, (8,8), inside the stamp's region.
        tapImage(rally, 8, 8);
        ExtensionStampRallyBrowser page = screens.waitFor(ExtensionStampRallyBrowser.class);
        assertEquals(screens.base + "/files/s1.html", page.getIntent().getStringExtra("URL"));
        // Finishing the page and waiting for the rally screen makes sure the second stamp arrives
        // while that screen is on top.
        page.finish();
        screens.waitFor(ExtensionStampRallyActivity.class);

        // The second stamp completes the rally: new-stamp dialog, then the completion dialog and the subscribe button.
        screens.receive(0x21, ExtensionStampRallyActivity.class);
        // run(1000) lets the second reception settle before the latest dialog is read.
        screens.launcher.run(1000);
        assertMessage(rally.getString(R.string.message_get_new_stamp));
        screens.confirm();
        // The completion dialog appears only after the new-stamp dialog is confirmed, and the
        // subscribe button shows after it is confirmed too.
        assertMessage(rally.getString(R.string.message_complate_stamp));
        screens.confirm();
        assertEquals(View.VISIBLE, rally.findViewById(R.id.button_subscribe).getVisibility());
        // The row is read again after the second stamp; at this point the local composed PNG must
        // differ from the SD file's bytes.
        row = cache.read(mounter);
        byte[] composedPng = Files.readAllBytes(new File(row.composedLocalPath).toPath());
        assertFalse(Arrays.equals(composedPng, Files.readAllBytes(new File(row.composedSdPath).toPath())));

        // Leaving the screen deletes the local images; opened again from the list, the composed image comes back from the SD copy.
        screens.menuRow(2);
        // The list screen is on top, and the local composed file is gone.
        screens.waitFor(ExtensionStampRallyListActivity.class);
        assertFalse(new File(row.composedLocalPath).exists());
        // Reopening from row 0 of the list must rebuild the local file from the SD copy, byte for
        // byte equal to the bytes read before leaving.
        screens.tapRow(0);
        rally = screens.waitFor(ExtensionStampRallyActivity.class);
        String restored = cache.read(mounter).composedLocalPath;
        assertArrayEquals(composedPng, Files.readAllBytes(new File(restored).toPath()));
        assertEquals(32, rally.getCurrentCropView().getDrawable().getIntrinsicWidth());
        // Each image was fetched from the server only once, so the restore used the SD copy rather
        // than downloading again.
        assertEquals(1, screens.gets("/files/mounter.png"));
        assertEquals(1, screens.gets("/files/s2.png"));

        // Save, once confirmed, writes the composed bytes to image/mounter.png under external
        // storage.
        rally.findViewById(R.id.button_save).performClick();
        screens.confirm();
        File saved = new File(Environment.getExternalStorageDirectory(), "image/mounter.png");
        assertArrayEquals(composedPng, Files.readAllBytes(saved.toPath()));

        // Delete, once confirmed, drops two entries from the service's content list, empties the
        // cache row's imageUrl and removes the SD copy.
        int contents = screens.contentIds().size();
        rally.findViewById(R.id.button_delete).performClick();
        screens.confirm();
        assertEquals(contents - 2, screens.contentIds().size());
        assertEquals("", cache.read(mounter).imageUrl);
        assertFalse(new File(row.composedSdPath).exists());
    }

    /**
     * The latest dialog must be showing with exactly this message text, so a stale or hidden
     * dialog fails.
     */
    private void assertMessage(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    /** Taps the current page where the image point (x, y) is shown. */
    private void tapImage(ExtensionStampRallyActivity rally, float x, float y) {
        // The crop view's image matrix maps image coordinates to view coordinates in place, so
        // image point (8,8) becomes wherever the current scale and offset put it. DOWN and UP 50
        // ms apart at that spot make a tap on the pager. run(500) lets the tap's effects show.
        float[] point = {x, y};
        rally.getCurrentCropView().getImageMatrix().mapPoints(point);
        View pager = rally.findViewById(R.id.viewpager);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        screens.launcher.run(500);
    }
}
