/*
 * Listens for a package-added broadcast for com.dalratix.android.infosound.service. On a match it
 * unregisters itself through WidgetConfigure and relaunches that activity.
 */
package com.dalratix.android.infosoundbrowser.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalratix.android.infosoundbrowser.AbstractAppInstallBroadCastReceiver;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class PackageAddedReceiver extends AbstractAppInstallBroadCastReceiver {
	WidgetConfigure configure;

	/**
	 * パッケージインストール時のコールバック.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.debug("WidgetConfigure", "onReceive() : " + intent);
		boolean match = false;
		if (intent != null && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			Uri data = intent.getData();
			// For a package: URI, the scheme-specific part is the bare package name, so this is an
			// exact package comparison.
			if (data != null && "com.dalratix.android.infosound.service".equals(data.getSchemeSpecificPart())) {
				match = true;
			}
		}

		if (match) {
			// Receiver を登録解除
			configure.unregisterCallback();

			// Activityを更新するためインテントをだす.
			Intent i = new Intent(context, WidgetConfigure.class);
			// CLEAR_TOP together with SINGLE_TOP reuses the running WidgetConfigure instead of
			// stacking a second copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			configure.startActivity(i);
		}
	}
}
