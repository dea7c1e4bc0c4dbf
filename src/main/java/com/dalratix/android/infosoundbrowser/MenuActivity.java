/*
 * Shows the menu screen: a list of rows from the menu_list string array, plus settings and
 * information buttons. onItemClick maps positions 0 to 4 to fixed list activities, and position 5
 * reopens the last viewed page stored in default shared preferences, so the order of menu_list
 * must match these cases. onStatusRefresh notifies the adapter so the rows are redrawn.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalratix.android.infosoundbrowser.extensioncoupon.ExtentionCouponListActivity;
import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoBrowser;
import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoListActivity;
import com.dalratix.android.infosoundbrowser.extensionpreview.ExtensionPreviewListActivity;
import com.dalratix.android.infosoundbrowser.extensions.UnknownListActivity;
import com.dalratix.android.infosoundbrowser.extensionstamprally.ExtensionStampRallyListActivity;

/**
 * メニュー画面.
 * 
 */
public class MenuActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Built in onCreate, which must run before onStatusRefresh uses it.
	 */
	private MenuAdapter menuAdapter;

	@Override
	public final void onStatusRefresh() {
		super.onStatusRefresh();
		menuAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_setting:
			openSettings();
			break;
		case R.id.button_information:
			startActivity(new Intent(this, AppInfomationActivity.class));
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		setTitleResource(R.string.menu_title);

		findViewById(R.id.button_setting).setOnClickListener(this);
		findViewById(R.id.button_information).setOnClickListener(this);

		Resources res = getResources();
		String[] rows = res.getStringArray(R.array.menu_list);
		menuAdapter = new MenuAdapter(this, this, rows);

		ListView menuList = (ListView)findViewById(R.id.menu_list);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(this);

		//カスタマイズ対応
		if(app.settingsLoaded) {
			// Only in customized mode does the list take its background color from app.settings.
			menuList.setBackgroundColor(app.settings.tableViewBackgroundColor);
		}
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions above 5 do nothing.
		switch (position) {
		case 0:
			Intent intent1 = new Intent(this, ExtensionInfoListActivity.class);
			startActivity(intent1);
			break;
		case 1:
			Intent intent2 = new Intent(this, ExtentionCouponListActivity.class);
			startActivity(intent2);
			break;
		case 2:
			Intent intent3 = new Intent(this, ExtensionStampRallyListActivity.class);
			startActivity(intent3);
			break;
		case 3:
			Intent intent4 = new Intent(this, ExtensionPreviewListActivity.class);
			startActivity(intent4);
 			break;
		case 4:
			Intent intent5 = new Intent(this, UnknownListActivity.class);
			startActivity(intent5);
			break;
		case 5:
			// When nothing was saved, the defaults are an empty URL, id -1 and not exportable.
			String lastViewPage = PreferenceManager.getDefaultSharedPreferences(this).getString("last_view_page", "");
			int lastViewPageId = PreferenceManager.getDefaultSharedPreferences(this).getInt("last_view_page_id", -1);
			boolean lastViewPageUrlExportable = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("last_view_page_urlexportable", false);
			// With no saved URL the tap is ignored.
			if (!TextUtils.isEmpty(lastViewPage)) {
				Intent intent = new Intent(this, ExtensionInfoBrowser.class);
				// SINGLE_TOP delivers the intent through onNewIntent to an ExtensionInfoBrowser
				// already at the top instead of creating a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("URL", lastViewPage);
				intent.putExtra("ContentId", lastViewPageId);
				intent.putExtra("URLExportable", lastViewPageUrlExportable);
				startActivity(intent);
			}
			break;
		}
	}
}
