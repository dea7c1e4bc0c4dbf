/*
 * Drives received album messages through the preview screen. An unsupported type shows the
 * not-supported placeholder with saving hidden; a picture message then shows the fetched picture,
 * saves it to external storage and deletes its content record. Screens supplies the running app,
 * the stub server's request counts and the confirm step for dialogs.
 */
package com.dalratix.android.infosoundbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;

import com.dalratix.android.infosoundbrowser.extensionpreview.ExtensionPreviewActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A9: received album pictures through the preview screen (ExtensionPreviewActivity). */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * The saved file must equal these bytes exactly.
     */
    static final byte[] ALBUM_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mM4UcGAFTEMLQkAdJlQAc0ToR4AAAAASUVORK5CYII=");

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
    public void unsupportedTypeShowsThePlaceholderAndAPictureIsShownSavedAndDeleted() throws Exception {
        ExtensionPreviewActivity album = screens.receive(0x31, ExtensionPreviewActivity.class);
        BitmapDrawable shown = (BitmapDrawable) album.getCurrentCropView().getDrawable();
        assertEquals(R.drawable.not_supported, shadowOf(shown.getBitmap()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, album.findViewById(R.id.button_save).getVisibility());
        // The placeholder is shown without fetching the unsupported file from the stub.
        assertEquals(0, screens.gets("/files/movie.mp4"));

        screens.receive(0x30, ExtensionPreviewActivity.class);
        // The second message updates the already open screen, whose title and picture change only
        // after the launcher runs long enough for the download.
        screens.launcher.run(1000);
        assertEquals("Album", album.getTitleText());
        assertEquals(1, screens.gets("/files/album.png"));
        album.findViewById(R.id.button_save).performClick();
        screens.confirm();
        File saved = new File(Environment.getExternalStorageDirectory(), "image/album.png");
        assertArrayEquals(ALBUM_PNG, Files.readAllBytes(saved.toPath()));

        // The PreviewMessage id count is taken just before the delete, so the assertion checks
        // that exactly one content record goes.
        int id = screens.service.getContentIDList("PreviewMessage").size();
        album.findViewById(R.id.button_delete).performClick();
        screens.confirm();
        assertEquals(id - 1, screens.service.getContentIDList("PreviewMessage").size());
    }
}
