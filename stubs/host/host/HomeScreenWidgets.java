/*
 * Part of the Android host stand-in (see Launcher): the home screen's widget host, as a device runs
 * AppWidgetManager.updateAppWidget(ComponentName, RemoteViews): the views go to every placed widget
 * of that provider. Robolectric's ShadowAppWidgetManager updates widgets by id only and drops an
 * update by provider. Registered for every run in src/test/resources/robolectric.properties.
 */
package host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class HomeScreenWidgets extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
