/*
 * Part of the Android host stand-in (see Launcher): Activity.removeDialog as a device runs it. On a
 * device, removeDialog dismisses the managed dialog and then forgets it; Robolectric's ShadowActivity
 * only forgets it, so the dialog would stay on screen and its dismiss listener would never run.
 * Registered for every run in src/test/resources/robolectric.properties.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class DeviceActivityDialogs extends ShadowActivity {
    @Implementation
    @Override
    protected void removeDialog(int id) {
        Dialog dialog = getDialogById(id);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.removeDialog(id);
    }
}
