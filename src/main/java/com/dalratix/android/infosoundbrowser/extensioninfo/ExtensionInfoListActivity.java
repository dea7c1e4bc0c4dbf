/*
 * Lists history items of the "URLMessage" kind. getItems loads them through loadList, choosing an
 * item hands it to the handler that ExtensionHandler.create returns for "URLMessage", and each
 * deleted item's historyId is passed to setMode.
 */
package com.dalratix.android.infosoundbrowser.extensioninfo;

import android.os.Bundle;

import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.HistoryListBaseActivity;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.extensions.ExtensionHandler;

import java.util.ArrayList;
import java.util.List;

public class ExtensionInfoListActivity extends HistoryListBaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.info_list);
        setTitleResource(R.string.menu_history_url);
        // Selection is switched off on this list.
        setSelectionEnabled(false);
    }

    @Override
    protected final void onItemChosen(HistoryInfo historyinfo) {
        // The second argument is the isLocked flag of execute, so items opened from this list are
        // never treated as locked.
        ExtensionHandler.create(this, "URLMessage").execute(historyinfo, false);
    }

    @Override
    protected final List getItems() {
        return loadList("URLMessage");
    }

    @Override
    protected final void onItemsDeleted(ArrayList arraylist) {
        // The cast is unchecked: an element that is not a HistoryInfo throws ClassCastException
        // here.
        for(HistoryInfo historyinfo : (ArrayList<HistoryInfo>) arraylist)
            setMode(historyinfo.historyId);

    }

}
