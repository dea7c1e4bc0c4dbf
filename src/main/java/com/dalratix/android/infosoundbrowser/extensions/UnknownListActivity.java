/*
 * List screen for received history entries whose type is null. getItems filters the full history,
 * and the adapter renders the filtered rows. Choosing a row hands its id to sendCommand, and
 * deleting passes each checked id to setMode. When a change notification's queryFlag check returns
 * false, the activity opens the alert built in onCreateDialog under id 1.
 */
package com.dalratix.android.infosoundbrowser.extensions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.HistoryListBaseActivity;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.adapter.ReceiveHistoryAdapter;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UnknownListActivity extends HistoryListBaseActivity {
    @Override
    protected final List getItems() {
        // loadList(null) returns history of every type; only entries with no type are kept, in
        // their loaded order.
        List items = new ArrayList();
        List list = loadList(null);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            HistoryInfo item = (HistoryInfo) it.next();
            if (item.type == null) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected final ReceiveHistoryAdapter createAdapter() {
        return new UnknownListAdapter(this, this, getItems(), editMode);
    }

    @Override
    protected final void onItemChosen(HistoryInfo item) {
        sendCommand(item.historyId);
    }

    @Override
    protected final void onItemsDeleted(ArrayList checkedItems) {
        Iterator i = checkedItems.iterator();
        while (i.hasNext()) {
            setMode(((HistoryInfo) i.next()).historyId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unknown_list);
        setTitleResource(R.string.menu_history_unknown);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 matches the showDialog(1) call in onItemChanged; any other id goes to the base
        // activity.
        switch (id) {
            case 1:
                return new AlertDialog.Builder(this).setTitle(R.string.title).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_invalid_content).setPositiveButton(R.string.consent, null).create();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public final void onItemChanged(int index) {
        LogUtil.debug("UnknownListActivity", "handleRefreshed : " + index);
        // The index of the changed row is passed to queryFlag, and only a false answer raises the
        // invalid-content alert.
        if (!queryFlag(index)) {
            showDialog(1);
        }
    }
}
