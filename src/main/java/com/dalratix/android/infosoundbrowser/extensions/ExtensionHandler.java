/*
 * Factory and base type for handlers that act on a received history item according to its message
 * type string. create maps each known type to a subclass. A null, empty or unrecognised type gets
 * a plain ExtensionHandler whose execute does nothing and returns false, so callers can call
 * execute on whatever create returns.
 */
package com.dalratix.android.infosoundbrowser.extensions;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.extensioncoupon.CouponExtension;
import com.dalratix.android.infosoundbrowser.extensioninfo.ExtensionInfoOpener;
import com.dalratix.android.infosoundbrowser.extensionpreview.PreviewExtension;
import com.dalratix.android.infosoundbrowser.extensionstamprally.StampRallyHandler;

public class ExtensionHandler {
    public static ExtensionCallback listener;
    protected Context context;
    protected LayoutInflater inflater;

    static {
        listener = null;
    }

    /**
     * The inflater is looked up only when a context is given; with a null context both fields stay
     * null.
     */
    protected ExtensionHandler(Context context) {
        this.context = null;
        this.inflater = null;
        this.context = context;
        if (this.context != null) {
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * Type matching is exact and case-sensitive, so for example "stampmessage" falls through to
     * the base handler.
     */
    public static ExtensionHandler create(Context context, String type) {
        if (TextUtils.isEmpty(type)) {
            return new ExtensionHandler(context);
        }
        if ("URLMessage".equals(type)) {
            return new ExtensionInfoOpener(context);
        }
        if ("GiftMessage".equals(type)) {
            return new CouponExtension(context);
        }
        if ("StampMessage".equals(type)) {
            return new StampRallyHandler(context);
        }
        if ("PreviewMessage".equals(type)) {
            return new PreviewExtension(context);
        }
        return new ExtensionHandler(context);
    }

    /**
     * Resets coupon state through init and turns the stamp rally execute-disabled preference back
     * off.
     */
    public static void resetExtensions(Context context) {
        CouponExtension.init(context);
        StampRallyHandler.clearExecuteDisabled(context);
    }

    /**
     * Returns whether the item was handled; subclasses override it, and this default declines
     * every item.
     */
    public boolean execute(HistoryInfo item, boolean oneShot) {
        return false;
    }
}
