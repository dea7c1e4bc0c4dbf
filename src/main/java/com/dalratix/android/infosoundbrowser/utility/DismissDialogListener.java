/*
 * Click listener that dismisses the dialog it belongs to, whichever button was pressed; FileUtil
 * attaches it to its storage error dialog.
 */
package com.dalratix.android.infosoundbrowser.utility;

import android.content.DialogInterface;

/**
 * ダイアログの表示OKクリックイベントリスナークラス.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * ダイアログの選択されたイベントが発行された.
     * @param dialogInterface[in] ダイアログのインターフェース
     * @param ii[in] 押されたボタン
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int ii) {

        dialogInterface.dismiss();
    }
}
