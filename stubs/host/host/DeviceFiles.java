/*
 * Part of the Android host stand-in (see Launcher): the device's open(2). Robolectric's ShadowLinux
 * picks its file mode from the permission argument, so opening a missing file for reading creates an
 * empty one (under NATIVE graphics, BitmapFactory.decodeFile opens this way). A device fails that
 * open with ENOENT and creates nothing. Registered for every run in
 * src/test/resources/robolectric.properties.
 */
package host;

import android.os.Build;
import android.system.ErrnoException;
import android.system.OsConstants;
import java.io.File;
import java.io.FileDescriptor;
import libcore.io.Linux;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

@Implements(value = Linux.class, minSdk = Build.VERSION_CODES.O, isInAndroidSdk = false)
public class DeviceFiles extends ShadowLinux {
    @Implementation
    @Override
    protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
        if ((flags & OsConstants.O_CREAT) == 0 && !new File(path).exists()) {
            throw new ErrnoException("open", OsConstants.ENOENT);
        }
        return super.open(path, flags, mode);
    }
}
