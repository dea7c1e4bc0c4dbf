/*
 * Lists stamp rally history and handles opening and deleting it. Entries come in two kinds by
 * historyId: below -1 they point to CompatibilityDatabase records mapped to StampRallyDatabase
 * entries, and above -1 they carry a ContentInfoDetailStampMessage payload. An id of exactly -1
 * matches neither branch. getItems collapses both kinds into one row per group or mounter.
 * Deletion expands a chosen row back into every stamp it stands for, removes cached images and
 * passes ids to setMode.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.os.Bundle;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampMessage;
import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.HistoryListBaseActivity;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.adapter.ReceiveHistoryAdapter;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.CompatibilityData;
import com.dalratix.android.infosoundbrowser.db.CompatibilityDatabase;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.extensions.ExtensionHandler;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExtensionStampRallyListActivity extends HistoryListBaseActivity {
    @Override
    protected final void onItemChosen(HistoryInfo item) {
        // Takes the same path as any StampMessage item: StampRallyHandler decides by historyId
        // whether to start the rally activity, and false here becomes a false autostart extra for
        // payload items.
        ExtensionHandler.create(this, "StampMessage").execute(item, false);
    }

    @Override
    protected final void onItemsDeleted(ArrayList checkedItems) {
        int targetId;
        // The full stamp history is loaded once before the loop so StampRallyUtil.getStampList can
        // find, for each deleted mounter, the stamps belonging to it.
        List items = loadList("StampMessage");
        ImageCacheDatabase imageDatabase = ImageCacheDatabase.getInstance(this);
        Iterator i = checkedItems.iterator();
        while (i.hasNext()) {
            HistoryInfo item = (HistoryInfo) i.next();
            // A compatibility row stands for a whole group. Every entry sharing its stampId and
            // group name is resolved back to its compatibility id through its key, and each of
            // those ids goes to setMode.
            if (item.historyId < -1) {
                CompatibilityData compat = CompatibilityDatabase.getInstance(getApplicationContext()).readById(item.historyId);
                StampRallyEntry entry = StampRallyDatabase.getInstance(getApplicationContext()).getStamp(compat.getQueryId(), compat.getQueryType());
                // When the compatibility record has no matching stamp entry, only that record's
                // own id is passed to setMode.
                if (entry == null) {
                    setMode(compat.getId());
                    continue;
                }
                List stamps = StampRallyDatabase.getInstance(getApplicationContext()).getStamps(entry.getStampId(), entry.getGroupName());
                Iterator it = stamps.iterator();
                while (it.hasNext()) {
                    setMode(CompatibilityDatabase.getInstance(getApplicationContext()).readByQueryId(((StampRallyEntry) it.next()).getKey()).getId());
                }
            } else if (item.historyId != -1) {
                // For payload rows, the mounter's six cached files (local and SD copies of the
                // plain, composed and complete images) are deleted, then its cache row. Next, each
                // stamp under this mounter loses its two files and cache row, and its stampId goes
                // to setMode. Items with historyId -1 are skipped entirely.
                ContentInfoDetailStampMessage csm = (ContentInfoDetailStampMessage) item.payload;
                targetId = csm.getMounterElement().getId();
                CacheEntry mounter = imageDatabase.read(targetId);
                FileUtil.deleteFile(mounter.localPath);
                FileUtil.deleteFile(mounter.sdPath);
                FileUtil.deleteFile(mounter.composedLocalPath);
                FileUtil.deleteFile(mounter.composedSdPath);
                FileUtil.deleteFile(mounter.completeImageLocalPath);
                FileUtil.deleteFile(mounter.completeImageSdPath);
                imageDatabase.delete(targetId);
                Iterator it2 = StampRallyUtil.getStampList(getApplicationContext(), items, targetId).iterator();
                while (it2.hasNext()) {
                    StampElement element = (StampElement) it2.next();
                    CacheEntry stamp2 = imageDatabase.read(element.stampId);
                    FileUtil.deleteFile(stamp2.localPath);
                    FileUtil.deleteFile(stamp2.sdPath);
                    imageDatabase.delete(element.stampId);
                    setMode(element.stampId);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stamprally_list);
        setTitleResource(R.string.menu_history_stamp);
        setSelectionEnabled(true);
    }

    @Override
    protected final ReceiveHistoryAdapter createAdapter() {
        return new StampRallyAdapter(this, this, getItems(), editMode);
    }

    // Keeps one entry per stamp rally group or mounter.
    @Override
    protected final List getItems() {
        boolean found;
        List items = loadList("StampMessage");
        List items2 = new ArrayList();
        StampRallyDatabase stampDatabase = StampRallyDatabase.getInstance(this);
        CompatibilityDatabase compatibilityDatabase = CompatibilityDatabase.getInstance(this);
        List targetGroupNames = new ArrayList();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            // found is reset to true for each item, so rows with historyId -1 and compatibility
            // rows without a stamp entry are always kept.
            found = true;
            HistoryInfo item = (HistoryInfo) it.next();
            if (item.historyId < -1) {
                // For compatibility rows, the first row seen for a group name is kept and retitled
                // with the entry's title, and later rows of that group are dropped; rows in groups
                // A, A, B keep the first A and the B.
                CompatibilityData stamp = compatibilityDatabase.readById(item.historyId);
                StampRallyEntry stampEntry = stampDatabase.getStamp(stamp.getQueryId(), stamp.getQueryType());
                if (stampEntry != null) {
                    String groupName = stampEntry.getGroupName();
                    Iterator it2 = targetGroupNames.iterator();
                    while (it2.hasNext()) {
                        if (((String) it2.next()).equals(groupName)) {
                            found = false;
                            break;
                        }
                    }
                    if (found) {
                        targetGroupNames.add(groupName);
                        item.title = stampEntry.getTitle();
                    }
                }
            } else if (item.historyId != -1) {
                // A payload row is dropped when an earlier kept payload row has the same mounter
                // id. The historyId > -1 check limits the payload cast to payload rows. Mounter
                // ids 5, 5, 7 keep the first 5 and the 7.
                int targetId = ((ContentInfoDetailStampMessage) item.payload).getMounterElement().getId();
                Iterator it3 = items2.iterator();
                while (it3.hasNext()) {
                    HistoryInfo kept = (HistoryInfo) it3.next();
                    if (kept.historyId > -1 && targetId == ((ContentInfoDetailStampMessage) kept.payload).getMounterElement().getId()) {
                        found = false;
                        break;
                    }
                }
            }
            if (found) {
                items2.add(item);
            }
        }
        return items2;
    }
}
