/*
 * Forwards package broadcasts to InfosoundService. A full uninstall, or a data clear from the
 * system settings, each becomes an explicit service intent carrying the affected package's data
 * Uri; any other action starts nothing.
 */
package com.dalratix.android.infosound.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalratix.android.infosound.service.utility.AppInfoUtil;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

public class InfosoundServiceBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {

		// ** AppInfoUtilの初期化
		AppInfoUtil.initAppInfo(context);

		ThreadLogUtil.formatWithThreadName("InfosoundServiceBroadCastReceiver");

		// 起動元のIntent取得
		final String action = intent.getAction();
		final Uri uri = intent.getData();
		// EXTRA_REPLACING is true when the removal is part of an update, so those removals are
		// skipped and only real uninstalls are forwarded.
		final boolean isUpgrade = intent.getBooleanExtra(
				Intent.EXTRA_REPLACING, false);
		Intent sendIntent = null;
		ThreadLogUtil.formatWithThreadName("InfosoundServiceBroadCastReceiver");
		new StringBuilder(" action : ").append(action).append(" / Uri : ").append(uri);

		// The intent must carry an action, since equals is called on it directly.
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && !isUpgrade) {

			// アンストールの場合
			sendIntent = new Intent(
					"com.dalratix.android.infosoundservice.servic.ACTION_APP_UNINSTALLED", uri,
					context, InfosoundService.class);

		} else if (action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
			// 端末にApplication情報画面からデータ消去された場合
			sendIntent = new Intent(
					"com.dalratix.android.infosoundservice.servic.ACTION_APP_DATA_CLEARED", uri,
					context, InfosoundService.class);
		}

		if (null != sendIntent) {
			context.startService(sendIntent);
		}
	}
}
