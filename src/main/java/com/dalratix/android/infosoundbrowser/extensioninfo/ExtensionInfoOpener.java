/*
 * Opens a history item in ExtensionInfoBrowser by one of two routes, chosen by historyId. Ids
 * below -1 read a compatibility record, find the stored extensioninfo entry for its query id and
 * type, and start the browser with that entry's URL. Other ids take the URL from the item's
 * ContentInfoDetailURLMessage payload and start the browser with more extras. That route also
 * marks the item as having a record in ContentStatDatabase and saves it as the last viewed page.
 * execute returns true only when it starts the browser.
 */
package com.dalratix.android.infosoundbrowser.extensioninfo;

import android.content.Context;
import android.content.Intent;

import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.db.CompatibilityData;
import com.dalratix.android.infosoundbrowser.db.CompatibilityDatabase;
import com.dalratix.android.infosoundbrowser.db.CompatibilityState;
import com.dalratix.android.infosoundbrowser.db.ContentStatDatabase;
import com.dalratix.android.infosoundbrowser.extensions.ExtensionHandler;
import com.dalratix.android.infosoundbrowser.utility.SettingUtility;
import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailURLMessage;

public final class ExtensionInfoOpener extends ExtensionHandler {
    public ExtensionInfoOpener(Context context) {
        super(context);
    }

    @Override
    public final boolean execute(HistoryInfo item, boolean isLocked) {
        boolean result;
        ExtensionInfoEntry entry;
        Intent intent;
        ContentInfoDetailURLMessage urlMessage;
        // For example, -2 takes the database route, while -1, 0 and positive ids take the payload
        // route.
        if (item.historyId < -1) {
            result = false;
            // The compatibility record supplies the query id and type that key the extensioninfo
            // table.
            CompatibilityData compatibilityData = CompatibilityDatabase.getInstance(context).readById(item.historyId);
            entry = ExtensionInfoDao.getInstance(context).findEntry(
                    compatibilityData.getQueryId(),
                    compatibilityData.getQueryType());
            // When no entry matches, nothing is started and result stays false.
            if (entry != null) {
                intent = new Intent(context, ExtensionInfoBrowser.class);
                // NEW_TASK lets a Context that is not an Activity start the browser.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // An int, as Browser reads it; the same id the payload path puts.
                intent.putExtra("ContentId", item.historyId);
                intent.putExtra("URL", entry.getUrl());
                context.startActivity(intent);
                result = true;
            }
        }
        else{
            // The cast requires the payload to be a ContentInfoDetailURLMessage, or it throws
            // ClassCastException.
            urlMessage = (ContentInfoDetailURLMessage) item.payload;
            if (urlMessage != null) {
                String url = urlMessage.getURL();
                // A null or empty URL starts nothing and returns false.
                if ((url != null) && (url.length() != 0)) {
                    boolean urlExportable = urlMessage.getURLExportable();
                    intent = new Intent(context, ExtensionInfoBrowser.class);
                    // Uses the same flags as the database route, so the browser can be started
                    // from a context that is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("ContentId", item.historyId);
                    intent.putExtra("URL", url);
                    intent.putExtra("extras_autostart", isLocked);
                    intent.putExtra("URLExportable", urlExportable);
                    context.startActivity(intent);

                    ContentStatDatabase database = ContentStatDatabase.getInstance(context);
                    // The state is read, stamped with this id and hasRecord, then written back
                    // through insert.
                    CompatibilityState state = database.read(item.historyId);
                    state.id = item.historyId;
                    state.hasRecord = true;
                    database.insert(state);

                    // Saves this id, URL and exportable flag as the last viewed page, only after
                    // the browser has been started.
                    SettingUtility.saveLastViewPage(context, item.historyId, url, urlExportable);

                    result = true;
                }
                else
                    result = false;
            }
            else
                result = false;
        }
        return result;
    }
}
