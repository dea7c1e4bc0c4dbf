/*
 * Decides whether the Infosound service API may be used. The service must be installed. Then
 * either a local service must exist, or the installed service's major version must be at least
 * that of the bundled library. Finally, the user must have accepted the terms stored by
 * SettingUtility.
 */
package com.dalratix.android.infosoundbrowser.utility;

import android.content.Context;

import com.dalratix.android.infosound.service.api.InfosoundServiceUtil;

/**
 * Infosoundサービスの状態確認を行うユーティリティークラス.
 */
public final class InfosoundServiceChecker {

    /**
     * Infosound ServiceのAPIが利用可能かどうかチェックする。
     *
     * @param context
     *            コンテキスト
     * @return Infosoundサービスが利用可能かつ利用規約に同意済みならTRUE, それ以外はFALSE.
     */
    public static boolean isInfosoundServiceReady(Context context) {

        if (!InfosoundServiceUtil.isServiceInstalled(context)) {
            return false;
        }

        boolean ready = false;

        /** ローカルのInfosoundServiceが存在するかチェックする */
        ready = InfosoundServiceUtil.isLocalInfosoundServiceExist(context);

        if (!ready) {

            /** Serviceがインストールされているときだけバージョンをチェック*/
            if(InfosoundServiceUtil.isServiceInstalled(context)) {

                /** Serviceからバージョン情報を得る */
                InfosoundServiceUtil.Version version = InfosoundServiceUtil.getServiceVersion(context);

                /** 自分のInfosoundLibraryのバージョン情報を得る */
                InfosoundServiceUtil.Version jarVersion = InfosoundServiceUtil.getJarVersion();

                // Only the major numbers are compared: service major 2 with library major 1
                // passes, 1 with 2 fails, and a null version from either side fails.
                if ((version != null) && (jarVersion != null) && version.getMajar() >= jarVersion.getMajar()) {
                    ready = true;
                }
            }

        }

        if (ready) {
            // Terms acceptance is checked last, so even a usable service reports false until the
            // user has agreed.
            if(SettingUtility.isTermsAccepted(context)) {

                // 利用可
                ready = true;
            } else {

                ready = false;
            }
        } else {
            ready = false;
        }
        return ready;
    }
}
