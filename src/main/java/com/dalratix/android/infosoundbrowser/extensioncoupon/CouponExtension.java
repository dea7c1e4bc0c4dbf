/*
 * Coupon handler for the extension framework. execute decides whether to open the coupon activity
 * for a history entry, and createCouponInfo builds the coupon data that the list and the activity
 * display. History ids below -1 open the activity without any payload checks. Other ids need a
 * gift message payload with a non-empty image URL. init marks execution as allowed by writing a
 * boolean to the default shared preferences.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailGiftMessage;
import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.db.CompatibilityData;
import com.dalratix.android.infosoundbrowser.db.CompatibilityDatabase;
import com.dalratix.android.infosoundbrowser.extensions.ExtensionHandler;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

public final class CouponExtension extends ExtensionHandler {

    /** 共有プリファレンスのキー : Exetensionの実行状況. */
    private static final String KEY_COUPON_DISABLED = "disable_execute_cupon";

    /**
     * {@inheritDoc}
     * @param context Context.
     */
    public CouponExtension(final Context context) {
        super(context);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean execute(final HistoryInfo history, final boolean autoStart) {
        LogUtil.debug("ExtensionCoupon", "executeData()");

        // Stays true whenever the activity is started; it is false only when the payload or its
        // image URL is missing.
        boolean result = true;

        // Ids below -1 skip the payload checks and send no autostart extra. -1 and higher ids go
        // through the checks. For example, id -5 starts directly, while ids -1 and 7 need a gift
        // message with a URL.
        if (history.historyId < -1) {
            LogUtil.debug("ExtensionCoupon", "Start Activity. ID:" + history.historyId);

            Intent intent = new Intent(context, ExtensionCouponActivity.class);
            // SINGLE_TOP lets an instance already at the top receive the intent instead of a new
            // one being created. NEW_TASK is required to start an activity from a context that is
            // not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extras_id", history.historyId);
            context.startActivity(intent);
        } else {
            // The cast assumes the payload is a gift message detail or null; any other type throws
            // ClassCastException.
            ContentInfoDetailGiftMessage detail = (ContentInfoDetailGiftMessage)history.payload;
            if (detail == null) {
                LogUtil.debug("ExtensionCoupon", "Detail is null.");

                result = false;
            } else {
                // URLをチェック
                String giftUrl = detail.getGiftImageURL();

                // A null URL and an empty URL are treated alike and both make execute return
                // false.
                if ((giftUrl == null) || (giftUrl.length() == 0)) {
                    LogUtil.debug("ExtensionCoupon", "URL is null.");

                    result = false;
                } else {
                    LogUtil.debug("ExtensionCoupon", "Start Activity. ID:" + history.historyId);

                    Intent intent = new Intent(context, ExtensionCouponActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("extras_id", history.historyId);
                    intent.putExtra("extras_autostart", autoStart);
                    context.startActivity(intent);
                }
            }
        }

        return result;
    }

    /**
     * 初期化する.
     * @param context Context.
     */
    public static void init(final Context context) {
        LogUtil.debug("ExtensionCoupon", "init()");

        // Called with false, which resets the flag to allowed.
        setExecutionDisabled(context, false);
    }

    /**
     * Extension実行の可否を共有プリファレンスへ記録.
     * @param context コンテキスト
     * @param disabled true:禁止、false:許可
     */
    static void setExecutionDisabled(final Context context, final boolean disabled) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, and its success result is ignored.
        preferences.edit().putBoolean(KEY_COUPON_DISABLED, disabled).commit();
    }

    /**
     * クーポン情報を作成する.
     * @param context Context.
     * @param history ContentInfoDetailGiftMessageの保持するクーポンデータ.
     * @return クーポン情報.
     */
    static CouponInfo createCouponInfo(final Context context, final HistoryInfo history) {
        CouponInfo coupon = null;

        // Every negative id, including -1, is looked up in the compatibility database. The row
        // must exist because it is used without a null check. Its query id and query type then
        // select the coupon entry. For example, id -3 reads row -3 and calls findCoupon with that
        // row's query values; no match returns null, so callers must handle a null result.
        if (history.historyId < 0) {
            CompatibilityDatabase dataBase = CompatibilityDatabase.getInstance(context);

            CompatibilityData data = dataBase.readById(history.historyId);

            ExtensionCouponDao dao = ExtensionCouponDao.getInstance(context);

            CouponEntry entry = dao.findCoupon(data.getQueryId(), data.getQueryType());

            if (entry == null) {
                coupon = null;
            } else {
                coupon = new CouponInfo(history, entry);
            }
        } else {
            // Non-negative ids build the coupon from the history alone, so this path never returns
            // null.
            coupon = new CouponInfo(history);
        }

        return coupon;
    }
}
