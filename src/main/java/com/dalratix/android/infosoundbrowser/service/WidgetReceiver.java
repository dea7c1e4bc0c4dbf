/*
 * Handles broadcasts for the service: widget update and disable actions, a start/stop toggle, a
 * browser start by history id, and screen on/off. Widget updates go to service.widget, the toggle
 * starts or stops based on getStatus, and screen state pauses or resumes the service for reason 1.
 * Unmatched actions are only logged.
 */
package com.dalratix.android.infosoundbrowser.service;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class WidgetReceiver extends BroadcastReceiver {

    final InfosoundBrowserService service;

    WidgetReceiver(final InfosoundBrowserService s) {
        this.service = s;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LogUtil.debug("InfosoundBrowserService", "Widget BroadcastReceiver:" + intent.getAction());
        final String action = intent.getAction();
        if ("com.dalratix.android.infosoundbrowser.service.widgetupdateaction".equals(action)) {
            // If the extra is absent the array is null, and it is passed on as read.
            int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            this.service.widget.updateWidgets(this.service, appWidgetIds);
        } else if ("com.dalratix.android.infosoundbrowser.service.widgetdisableaction".equals(action)) {
            this.service.stop();
        } else if ("com.dalratix.android.infosoundbrowser.service.toggleaction".equals(action)) {
            // Only status 0 starts the service. Every other status stops it.
            if (this.service.getStatus() == 0) {
                this.service.start();
            } else {
                this.service.stop();
            }
        } else if ("com.dalratix.android.infosoundbrowser.service.start_browser".equals(action)){
        	// A missing extra yields -1, which is passed to startBrowserById unchanged.
        	int histoyId = intent.getIntExtra("extras_id", -1);
        	this.service.startBrowserById(histoyId);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Pause reason 1 follows screen state. CallStateListener uses reason 2 for calls.
            InfosoundBrowserService.resume(this.service, 1);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            InfosoundBrowserService.pause(this.service, 1);
        }
    }
}
