/*
 * Part of the Android host stand-in (see Launcher): the device's wallpaper service, keeping only the
 * image set last. Robolectric's ShadowWallpaperManager needs a class that SDK 35 does not have
 * (android.app.wallpaper.WallpaperDescription), so setting a wallpaper fails under it.
 * Registered for every run in src/test/resources/robolectric.properties.
 */
package host;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class DeviceWallpaper {
    private static Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = fullImage;
        return 1;
    }

    /** The image set as the wallpaper, or null. */
    public static Bitmap wallpaper() {
        return wallpaper;
    }
}
