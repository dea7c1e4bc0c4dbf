/*
 * Turns a list of HistoryInfo items into rows inflated from receive_history_item, reusing a
 * recycled row view when one is passed in. Whether each row shows its checkbox and its icon is
 * fixed by the flags given to the public constructor. When checkboxes are shown, each row's
 * checked state is copied from the parent ListView. The title, the time text and the thumbnail
 * come from the overridable getTitle2, getReceiveTimeText and getIconBitmap, so a subclass can
 * change what a row shows without touching getView. Text colors default to white and the gray
 * resource and can be replaced through setTextColors.
 */
package com.dalratix.android.infosoundbrowser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.control.CheckableLinearLayout;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;

import java.util.List;

public class ReceiveHistoryAdapter extends ArrayAdapter<HistoryInfo> {
	/**
	 * Stays false unless the public constructor sets it.
	 */
	protected boolean showCheckBox = false;
	private boolean showIcon = true;
	protected LayoutInflater inflater;
	protected int titleColor;
	protected int timeColor;
	
	protected String getTitle2(int index) {
		HistoryInfo hi = (HistoryInfo)getItem(index);
		return hi.title;
	}
	
	/**
	 * Passes 0 as the layout resource because getView inflates its own row layout.
	 */
	private ReceiveHistoryAdapter(Context context, List<HistoryInfo> objects) {
		super(context, 0, objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titleColor = Color.WHITE;
		timeColor = getContext().getResources().getColor(R.color.gray);
	}

	public ReceiveHistoryAdapter(Context context, List<HistoryInfo> objects,
			boolean isShowCheckBox, boolean showIcon) {
		this(context, objects);
		showCheckBox = isShowCheckBox;
		this.showIcon = showIcon;
	}
	
	public final void setTextColors(int title, int time) {
		titleColor = title;
		timeColor = time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (v == null) {
			v = inflater.inflate(R.layout.receive_history_item, null);
		}
		
		CheckBox checkBox = (CheckBox)v.findViewById(R.id.check);
		if (showCheckBox) {
			checkBox.setVisibility(View.VISIBLE);
			// These casts require the row root to be a CheckableLinearLayout and the parent to be
			// a ListView; any other layout or container throws ClassCastException.
			CheckableLinearLayout clayout = (CheckableLinearLayout)v;
			ListView listview = (ListView)parent;
			// A recycled row still holds the previous item's check state, so the state is set
			// again from the list on every bind.
			clayout.setChecked(listview.isItemChecked(position));
		} else {
			checkBox.setVisibility(View.GONE);
		}
		TextView txtTitle = (TextView)v.findViewById(R.id.title);
		txtTitle.setText(getTitle2(position));
		
		TextView txtReceiveTime = (TextView)v.findViewById(R.id.receive_time);
		txtReceiveTime.setText(getReceiveTimeText(position));
		
		ImageView imageView = (ImageView)v.findViewById(R.id.icon);
		if (showIcon) {
			imageView.setImageBitmap(getIconBitmap(position));
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}

		// The colors are applied on every bind, so rows that are recycled after setTextColors also
		// pick up the new colors.
		txtTitle.setTextColor(titleColor);
		txtReceiveTime.setTextColor(timeColor);
		
		return v;
	}
	protected Bitmap getIconBitmap(int position) {
		HistoryInfo hi = (HistoryInfo)getItem(position);
		// The thumbnail is read from the image cache by historyId each time a row is bound.
		return ImageCacheDatabase.getInstance(getContext()).readThumbnail(hi.historyId);
	}
	protected String getReceiveTimeText(int position) {
		HistoryInfo hi = (HistoryInfo)getItem(position);
		
		// timestampText is inserted into the receive_date_time format string.
		return String.format(getContext().getString(R.string.receive_date_time), hi.timestampText);
	}

}
