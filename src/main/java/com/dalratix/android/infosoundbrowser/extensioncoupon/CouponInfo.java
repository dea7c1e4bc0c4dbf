/*
 * Mutable holder for one coupon's display fields. It is filled from a history entry and can be
 * overridden by an entry from the extension coupon store. A field keeps its default when its
 * source value is null, so the string fields are non-null after either constructor. expireTime is
 * in seconds in both constructors.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailGiftMessage;
import com.dalratix.android.infosoundbrowser.HistoryInfo;

/**
 * Coupon内部データ.
 */
public final class CouponInfo {

    /** 履歴ID(default = -1) */
    public int id = -1;

    /** 表題 */
    public String title = ""; //$NON-NLS-1$

    /** クーポン種別. */
    public String type = ""; //$NON-NLS-1$

    /** 画像URL. */
    public String imageUrl = ""; //$NON-NLS-1$

    /** 画像ファイルの容量. */
    public int imageSize = 0;

    /**
     * クーポンの有効期限(エポック秒).
     */
    public long expireTime = 0;

    /**
     * コンストラクタ.
     * @param history 履歴情報.
     */
    public CouponInfo(final HistoryInfo history) {

        this.id = history.historyId;

        /* nullの場合は初期値を設定する。 */
        if (history.title != null) {
            this.title = history.title;
        }
        if (history.timestampText != null) {
            this.type = history.timestampText;
        }

        // history.type must be non-null. Only gift message entries read the payload; all other
        // entries keep an empty URL, size 0 and expiry 0.
        if (history.type.equals("GiftMessage")) {
            ContentInfoDetailGiftMessage detail = (ContentInfoDetailGiftMessage)history.payload;

            if (detail != null) {
                if (detail.getGiftImageURL() != null) {
                    this.imageUrl = detail.getGiftImageURL();
                }

                this.imageSize = detail.getGiftImageSize();
                this.expireTime = detail.getExpire();
            }
        }
    }

    /**
     * コンストラクタ.
     * @param history 履歴情報.
     * @param coupon Extension用のクーポン情報.
     */
    public CouponInfo(final HistoryInfo history, final CouponEntry coupon) {

        // The history-based fields are filled first; the coupon entry then overrides the URL, the
        // size and the expiry.
        this(history);

        if (coupon.getUrl() != null) {
            this.imageUrl = coupon.getUrl();
        }

        // The entry's expiry is in milliseconds and integer division truncates it, so 1500999 ms
        // becomes 1500 s.
        this.imageSize = coupon.getSize();

        // ミリ秒から秒へ変換
        this.expireTime = coupon.getExpire() / 1000L;
    }
}
