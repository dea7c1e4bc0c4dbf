/*
 * Menu list adapter that takes ArrayAdapter's row view and then styles it. The text color comes
 * from the loaded custom settings. Only the row at position 4 can show an unread badge, with the
 * count taken from the activity.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class MenuAdapter extends ArrayAdapter<Object> {

	final MenuActivity activity ;
	
	public MenuAdapter(MenuActivity activity, Context context, String[] values) {
		super(context, R.layout.menu_item, android.R.id.text1, values);
		this.activity = activity;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
        if (activity.app.settingsLoaded) {
        	TextView text = (TextView)v.findViewById(android.R.id.text1);
            text.setTextColor(activity.app.settings.tableViewCellTextColor);
        }
        
        TextView textNum = (TextView)v.findViewById(R.id.unread);
        // The badge stays GONE unless this is position 4 and countUnread is non-zero. This way a
        // recycled row is never left showing a badge it had before.
        boolean isEnabled = false;
        if (position == 4) {
        	if (activity.app.settingsLoaded) {
	        	textNum.setBackgroundColor(activity.app.settings.tableViewCellBadgeColor);
	        	textNum.setTextColor(activity.app.settings.tableViewBackgroundColor);
	        }
            int unread = activity.countUnread();
            if (unread != 0) {
                textNum.setText(String.valueOf(unread));
                isEnabled = true;
            }
        }
        textNum.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        return v;
	}	
}
