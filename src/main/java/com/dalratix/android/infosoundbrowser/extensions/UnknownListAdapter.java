/*
 * Row adapter for the unknown-content list: each row shows an optional selection checkbox and the
 * receive time, drawn in the title colour held by ReceiveHistoryAdapter. The owning activity
 * supplies the format string for the time. The ListView supplies each row's checked state.
 */
package com.dalratix.android.infosoundbrowser.extensions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.adapter.ReceiveHistoryAdapter;
import com.dalratix.android.infosoundbrowser.control.CheckableLinearLayout;

import java.util.List;

final class UnknownListAdapter extends ReceiveHistoryAdapter {
    final UnknownListActivity activity;

    public UnknownListAdapter(UnknownListActivity activity, Context context, List items, boolean checkable) {
        super(context, items, checkable, false);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HistoryInfo item = (HistoryInfo) getItem(position);
        View view = convertView;
        // A new row is inflated only when the list offers no recycled view to reuse.
        if (view == null) {
            view = this.inflater.inflate(R.layout.unknown_receive_history_item, null);
        }
        // Visibility is set in both branches below because a recycled row may still carry the
        // other state from its previous position.
        CheckBox check = (CheckBox) view.findViewById(R.id.check);
        // The row root must be a CheckableLinearLayout and the parent a ListView, because both are
        // cast without checks.
        if (this.showCheckBox) {
            check.setVisibility(View.VISIBLE);
            ((CheckableLinearLayout) view).setChecked(((ListView) parent).isItemChecked(position));
        } else {
            check.setVisibility(View.GONE);
        }
        TextView time = (TextView) view.findViewById(R.id.receive_time);
        // The item's timestampText is the single argument to the receive_date_time string
        // resource, fetched through the activity on every bind.
        time.setText(String.format(this.activity.getString(R.string.receive_date_time), new Object[]{item.timestampText}));
        time.setTextColor(this.titleColor);
        return view;
    }
}
