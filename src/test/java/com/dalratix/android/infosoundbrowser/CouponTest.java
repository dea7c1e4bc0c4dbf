/*
 * Drives one gift coupon end to end through the shared Screens set-up. Code 0x11 is played to the
 * microphone, and the coupon screen's expiry label and its image cache row are checked. The screen
 * is then closed, reopened from the coupon list, and its coupon deleted. The cache row is read
 * once at the start, so later checks compare files against that first snapshot. The steps must run
 * in this order, because each one depends on the files the step before it left behind.
 */
package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.extensioncoupon.ExtensionCouponActivity;
import com.dalratix.android.infosoundbrowser.extensioncoupon.ExtentionCouponListActivity;
import com.dalratix.android.infosoundbrowser.utility.MediaUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A7: a received gift through the coupon screen (ExtensionCouponActivity). */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    /**
     * Expected bytes of the gift image. The local cache file is compared with them byte for byte,
     * and PrefetchTest reuses this constant for the same check.
     */
    static final byte[] GIFT_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mM4oaGBFTEMLQkAgl1GARdiiXUAAAAASUVORK5CYII=");

    /**
     * A new Screens for each test: setUp starts the stub server and the app, and tearDown stops
     * both.
     */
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
    public void giftIsDownloadedShownKeptOnSdRestoredFromItAndDeleted() throws Exception {
        // receive blocks until the coupon screen is on top, or throws with a dump of the screen
        // and the server requests.
        ExtensionCouponActivity coupon = screens.receive(0x11, ExtensionCouponActivity.class);
        // The history id the screen was opened with; -1 means the extra is absent. Every cache
        // lookup below is keyed on it.
        int id = coupon.getIntent().getIntExtra("extras_id", -1);

        TextView expire = (TextView) coupon.findViewById(R.id.expire);
        // The expected text is built from the same resource and formatter the screen uses, so
        // locale formatting cannot make the strings differ.
        assertEquals(coupon.getString(R.string.expire, MediaUtil.formatDateTime(4102412400000L)), expire.getText().toString());
        assertEquals(Color.WHITE, expire.getCurrentTextColor());
        ImageCacheDatabase cache = ImageCacheDatabase.getInstance(coupon);
        CacheEntry row = cache.read(id);
        // The row records the image's source under the stub server's base URL, plus its local and
        // SD file paths.
        assertEquals(screens.base + "/files/gift.png", row.imageUrl);
        assertArrayEquals(GIFT_PNG, Files.readAllBytes(new File(row.localPath).toPath()));
        assertNotNull(cache.readThumbnail(id));
        byte[] sdCopy = Files.readAllBytes(new File(row.sdPath).toPath());
        // The SD copy exists but is not a plain copy of the image, so the restore step later must
        // turn it back into GIFT_PNG.
        assertFalse(Arrays.equals(GIFT_PNG, sdCopy));

        // To top brings the main screen back; the closed coupon screen takes its local file with it.
        coupon.findViewById(R.id.button_to_top).performClick();
        screens.waitFor(CustomizableMainActivity.class);
        // The snapshot path is checked after the main screen returns, so the file must already be
        // gone by then.
        assertFalse(new File(row.localPath).exists());

        // Opened again from the coupon list, the image comes back from the SD copy.
        screens.menuRow(1);
        screens.waitFor(ExtentionCouponListActivity.class);
        screens.tapRow(0);
        coupon = screens.waitFor(ExtensionCouponActivity.class);
        String restored = cache.read(id).localPath;
        // A restore writes a new local file rather than reusing the old path.
        assertFalse(restored.equals(row.localPath));
        assertArrayEquals(GIFT_PNG, Files.readAllBytes(new File(restored).toPath()));
        // Still only one download in total, so the restored bytes came from the SD copy.
        assertEquals(1, screens.gets("/files/gift.png"));

        coupon.findViewById(R.id.button_delete).performClick();
        screens.confirm();
        // Confirming removes the id from the service and blanks the image URL in the cache row.
        assertFalse(screens.contentIds().contains(id));
        assertEquals("", cache.read(id).imageUrl);
        // The SD copy is removed together with the coupon.
        assertFalse(new File(row.sdPath).exists());
        // the last coupon is gone, so its screen closes
        assertFalse(screens.launcher.top() instanceof ExtensionCouponActivity);
    }
}
