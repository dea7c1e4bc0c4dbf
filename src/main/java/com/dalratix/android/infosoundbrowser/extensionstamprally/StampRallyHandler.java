/*
 * Handles StampMessage history items by starting ExtensionStampRallyActivity. It also owns the
 * disable_execute_stamp_rally flag in default shared preferences, which the stamp rally browser
 * raises while resumed and ExtensionHandler.resetExtensions clears. execute routes by historyId:
 * ids below -1 always start the activity. Other ids start it only when the payload carries full
 * mounter and stamp details. The return value reports whether an activity was started.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailMounterElement;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampElement;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampMessage;
import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.extensions.ExtensionHandler;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

public final class StampRallyHandler extends ExtensionHandler {
    public StampRallyHandler(Context context) {
        super(context);
    }

    public static void clearExecuteDisabled(Context context) {
        setExecuteDisabled(context, false);
    }

    static void setExecuteDisabled(Context context, boolean disabled) {
        // commit writes synchronously, so the new value is stored before this call returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("disable_execute_stamp_rally", disabled).commit();
    }

    @Override
    public final boolean execute(HistoryInfo item, boolean oneShot) {
        LogUtil.debug("ExtensionStampRally", "executeData()");
        boolean z = false;
        // Compatibility records need no payload; the activity receives only the id and no
        // autostart extra.
        if (item.historyId < -1) {
            LogUtil.debug("ExtensionStampRally", "Start Activity. ID:" + item.historyId);
            Intent intent = new Intent(this.context, ExtensionStampRallyActivity.class);
            // NEW_TASK allows starting from a non-activity context such as the application
            // context, and SINGLE_TOP reuses the activity when it is already on top of its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("extras_id", item.historyId);
            this.context.startActivity(intent);
            z = true;
        } else {
            ContentInfoDetailStampMessage message = (ContentInfoDetailStampMessage) item.payload;
            // If the message, either element, or either element's detail is null, nothing is
            // started and the result stays false.
            if (!(message == null || message.getMounterElement() == null || message.getStampElement() == null)) {
                ContentInfoDetailMounterElement mounterElementDetail = (ContentInfoDetailMounterElement) message.getMounterElement().getContentInfoDetail();
                ContentInfoDetailStampElement stampDetail = (ContentInfoDetailStampElement) message.getStampElement().getContentInfoDetail();
                if (!(mounterElementDetail == null || stampDetail == null)) {
                    // A missing or empty stamp image URL is only logged; the activity still
                    // starts.
                    if (stampDetail.getStampImageURL() == null || stampDetail.getStampImageURL().length() == 0) {
                        LogUtil.debug("ExtensionStampRally", "Stamp Image URL is null.");
                    }
                    LogUtil.debug("ExtensionStampRally", "Start Activity. ID:" + item.historyId);
                    Intent intent2 = new Intent(this.context, ExtensionStampRallyActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent2.putExtra("extras_id", item.historyId);
                    // oneShot is forwarded as the autostart extra; the list activity always passes
                    // false.
                    intent2.putExtra("extras_autostart", oneShot);
                    this.context.startActivity(intent2);
                    z = true;
                }
            }
        }
        return z;
    }
}
