/*
 * Routes clicks from the history list's edit toolbar by view id. The edit button leaves edit mode,
 * and select-all sets every row to the opposite of the current all-selected state. Delete-all
 * opens the confirmation dialog only when at least one row is checked, and other ids are ignored.
 */
package com.dalratix.android.infosoundbrowser;

import android.util.SparseBooleanArray;
import android.view.View;

final class HistoryButtonListener implements View.OnClickListener {
	
	final HistoryListBaseActivity activity ;
	
	HistoryButtonListener(HistoryListBaseActivity activity) {
		this.activity = activity ;
	}
	
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_edit:
            	activity.finishEdit();
                break;
                
            case R.id.button_select_all:
                // Every row is set to the opposite of allSelected before updateSelectionButtons runs, so
                // the flag must still hold the old state here.
                for (int i = 0; i < activity.listView.getCount(); i++) {
                	activity.listView.setItemChecked(i, !activity.allSelected);
                }
                activity.updateSelectionButtons();
                
                break;
                
            case R.id.button_delete_all:
            	// The array can hold positions whose value is false, so each value is tested. The
            	// first true one opens dialog 100 and returns; with none true, nothing happens.
            	SparseBooleanArray array = activity.listView.getCheckedItemPositions();
            	for (int i = 0; i < array.size(); i++) {
            		if (array.valueAt(i) == true) {
                        activity.showDialog(100);
                        return;
            		}
            	}
            	
            	break;
                
            default:
                break;
        }
    }

}
