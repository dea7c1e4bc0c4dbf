/*
 * Base for history list screens. Subclasses supply the rows through getItems and handle a chosen
 * item or a delete request, while this class owns the ListView, its adapter and a switch between
 * view and edit mode. The list is wired in onContentChanged, so the content view must provide
 * android.R.id.list, android.R.id.empty and the edit, select-all and delete buttons. Ready,
 * refresh, content change and each mode switch rebuild the adapter through updateListAdapter,
 * passing the current editMode and selectionEnabled. In edit mode, taps check rows and update the
 * delete count, and performDelete hands the checked items to onItemsDeleted.
 */
package com.dalratix.android.infosoundbrowser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dalratix.android.infosoundbrowser.control.NoSearchAlertDialog;
import com.dalratix.android.infosoundbrowser.adapter.ReceiveHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 履歴一覧用Activityのベースクラス.
 *
 */
public abstract class HistoryListBaseActivity extends BaseActivity
implements AdapterView.OnItemClickListener {

	/**
	 * Null until onContentChanged runs, and every method that reads it depends on that.
	 */
	ListView listView = null;
	/**
	 * Changed only by finishEdit; true means taps check rows instead of opening them.
	 */
	protected boolean editMode = false;
	/**
	 * Whether every row is checked, recomputed by updateSelectionButtons.
	 */
	boolean allSelected = false;
	/**
	 * Read only when an adapter is built, so a change through setSelectionEnabled shows after the
	 * next updateListAdapter.
	 */
	private boolean selectionEnabled = true;


	private View.OnClickListener clickListener = new HistoryButtonListener(this);


	/**
	 * 一覧アイテム選択処理.
	 *
	 * @param historyInfo 選択されたアイテム
	 */
	protected abstract void onItemChosen(HistoryInfo historyInfo);


	/**
	 * 削除実行処理.
	 *
	 * @param deleteTargets 削除するアイテムのリスト
	 */
	protected abstract void onItemsDeleted(ArrayList deleteTargets);

	protected final void setSelectionEnabled(boolean enabled) {
		selectionEnabled = enabled;
	}


	@Override
	public final void onReady() {
		super.onReady();
		updateListAdapter();
	}


	@Override
	public final void onRefresh() {
		super.onRefresh();
		updateListAdapter();
	}


	@Override
	public final void onContentChanged() {
		super.onContentChanged();

		listView = (ListView)findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		View emptyView = findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);

		findViewById(R.id.button_edit).setOnClickListener(clickListener);
		findViewById(R.id.button_select_all).setOnClickListener(clickListener);
		findViewById(R.id.button_delete_all).setOnClickListener(clickListener);

		updateListAdapter();

		//カスタマイズ機能　spd対応
		if(app.settingsLoaded) {
			// Only in customized mode do the list and empty views take their background from
			// app.settings.
			emptyView.setBackgroundColor(app.settings.tableViewBackgroundColor);
			listView.setBackgroundColor(app.settings.tableViewBackgroundColor);
		}
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 100:
			// 複数削除の確認ダイアログ
			NoSearchAlertDialog builder = new NoSearchAlertDialog(this);
			builder.setTitle(R.string.title);
			builder.setMessage(getString(R.string.confirm_remove_multi_message));
			builder.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_btn_delete), new DeleteConfirmListener(this));
			builder.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new CancelDialogListener(this));

			dialog = builder;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}


	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// In multiple-choice mode the ListView has already toggled the row's check, so only the
		// count and labels need refreshing.
		if (editMode) {
			updateSelectionButtons();
		}
		else {
			// The adapter must be a ReceiveHistoryAdapter whose items are HistoryInfo.
			onItemChosen((HistoryInfo)((ReceiveHistoryAdapter)parent.getAdapter()).getItem(position));
		}
	}

	/**
	 * 編集モードを切り替える.
	 */
	void finishEdit() {
		// Flips editMode on each call. Both branches rebuild the adapter so the rows are drawn for
		// the new mode.
		editMode = !editMode;
		View bottomButtons = findViewById(R.id.bottom_buttons);
		View deleteButtons = findViewById(R.id.bottom_buttons_delete);
		Button editButton = (Button)findViewById(R.id.button_edit);
		if (editMode) {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			bottomButtons.setVisibility(View.INVISIBLE);
			deleteButtons.setVisibility(View.VISIBLE);
			editButton.setText(android.R.string.cancel);
			updateListAdapter();
			updateSelectionButtons();
		}
		else {
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			bottomButtons.setVisibility(View.VISIBLE);
			deleteButtons.setVisibility(View.INVISIBLE);
			editButton.setText(R.string.btn_edit);
			updateListAdapter();
		}
	}

	/**
	 * チェックされたアイテムを削除する.
	 */
	void performDelete() {
		// Checked positions map a row index to a flag, and unchecked rows can remain as false
		// entries, hence the valueAt test. An empty selection still calls onItemsDeleted with an
		// empty list.
		SparseBooleanArray items = listView.getCheckedItemPositions();
		ReceiveHistoryAdapter adapter = (ReceiveHistoryAdapter)listView.getAdapter();
		ArrayList deleteTargets = new ArrayList();
		for (int i = 0;i<items.size();i++) {
			if (items.valueAt(i)) {
				deleteTargets.add(adapter.getItem(items.keyAt(i)));
			}
		}
		onItemsDeleted(deleteTargets);
	}

	/**
	 * Counts true entries the same way as performDelete. For example, 3 of 3 rows checked sets
	 * allSelected and shows the clear-all label; an empty list also counts as all selected because
	 * 0 equals 0.
	 */
	void updateSelectionButtons () {
		SparseBooleanArray items = listView.getCheckedItemPositions();
		int count = 0;
		for (int i = 0;i<items.size();i++) {
			if (items.valueAt(i)) {
				count++;
			}
		}
		Button deleteButton = (Button)findViewById(R.id.button_delete_all);
		deleteButton.setText(String.format(getString(R.string.btn_delete_with_number), count));
		Button selectAllButton = (Button)findViewById(R.id.button_select_all);
		if (count == listView.getCount()) {
			allSelected = true;
			selectAllButton.setText(R.string.btn_clear_all);
		}
		else {
			allSelected = false;
			selectAllButton.setText(R.string.btn_select_all);
		}
	}


	/**
	 * Called each time an adapter is built.
	 */
	protected abstract List getItems();


	/**
	 * リスト表示用アダプターを生成して返す.
	 *
	 * @return リスト表示用アダプタ
	 */
	protected ReceiveHistoryAdapter createAdapter() {
		return new ReceiveHistoryAdapter(
				this,
				getItems(),
				editMode,
				selectionEnabled);
	}

	protected final void updateListAdapter() {
		ReceiveHistoryAdapter adapter = createAdapter();

		//カスタマイズ機能　spdの色彩対応
		if(app.settingsLoaded) {
			// Colors are set after createAdapter returns, so a subclass that overrides
			// createAdapter still gets them.
			adapter.setTextColors(app.settings.tableViewCellTextColor, app.settings.tableViewCellDetailTextColor);
		}

		listView.setAdapter(adapter);
	}

}
