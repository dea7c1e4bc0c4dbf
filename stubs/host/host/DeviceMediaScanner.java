/*
 * Part of the Android host stand-in (see Launcher): the device's media scan. The host has no media
 * provider, so Robolectric's scan answers a null URI; here a scanned file is answered with its own
 * URI, as a device answers with the file's media URI. Registered for every run in
 * src/test/resources/robolectric.properties.
 */
package host;

import android.content.ContentProviderClient;
import android.media.MediaScannerConnection;
import android.net.Uri;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@Implements(MediaScannerConnection.class)
public class DeviceMediaScanner extends ShadowMediaScannerConnection {
    @Implementation
    protected static Uri scanFileQuietly(ContentProviderClient provider, File file) {
        return Uri.fromFile(file);
    }
}
