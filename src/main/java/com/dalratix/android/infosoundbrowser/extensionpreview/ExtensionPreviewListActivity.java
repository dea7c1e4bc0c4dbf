/*
 * Lists the history entries stored under "PreviewMessage" with selection enabled. Choosing an
 * entry hands it to the ExtensionHandler created for that key, and deleting entries removes their
 * cached image files and cache records.
 */
package com.dalratix.android.infosoundbrowser.extensionpreview;

import android.os.Bundle;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailPreviewMessage;
import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.HistoryListBaseActivity;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.extensions.ExtensionHandler;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ExtensionPreviewListActivity extends HistoryListBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.album_list);
        this.setTitleResource(R.string.menu_history_album);
        this.setSelectionEnabled(true);
    }

    @Override
    protected final void onItemsDeleted(ArrayList historyInfos) {
        // The cast of each payload throws ClassCastException if the payload is some other type.
        // Cleanup runs only for a non-null payload and a non-negative historyId; db.delete runs
        // even when no cache entry was found, and setMode is called for every entry.
        for (Object esource : historyInfos) {
            HistoryInfo historyInfo = (HistoryInfo) esource;
            ContentInfoDetailPreviewMessage msg = (ContentInfoDetailPreviewMessage) historyInfo.payload;
            if (msg != null && historyInfo.historyId >= 0) {
                ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);
                CacheEntry cache = db.read(historyInfo.historyId);
                if (cache != null) {
                    FileUtil.deleteFile(cache.localPath);
                    FileUtil.deleteFile(cache.sdPath);
                }
                db.delete(historyInfo.historyId);
            }
            this.setMode(historyInfo.historyId);
        }
    }

    @Override
    protected final void onItemChosen(HistoryInfo historyInfo) {
        ExtensionHandler handler = ExtensionHandler
                .create(this, "PreviewMessage");
        handler.execute(historyInfo, false);
    }

    @Override
    protected final List getItems() {
        // Uses the same list key as the preview activity, so both show the same entries.
        return this.loadList("PreviewMessage");
    }
}
