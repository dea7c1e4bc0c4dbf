/*
 * Screen that lists received gift message coupons and has buttons to switch the sort order and to
 * show only unexpired coupons. getItems loads the gift message history, filters it by expiry when
 * effectiveOnly is set, and sorts it by the current order. Each button click changes sortOrder or
 * effectiveOnly, refreshes the button images and rebuilds the list. Choosing an item passes it to
 * the gift message extension handler. Deleting items removes their cached files and cache rows
 * when their id is non-negative.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailGiftMessage;
import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.HistoryListBaseActivity;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.adapter.ReceiveHistoryAdapter;
import com.dalratix.android.infosoundbrowser.db.CacheEntry;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;
import com.dalratix.android.infosoundbrowser.extensions.ExtensionHandler;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExtentionCouponListActivity extends HistoryListBaseActivity implements View.OnClickListener {

    /**
     * Only one order is active at a time, so at least one of the two sort buttons always shows its
     * off image.
     */
    enum SORT_ORDER {
        ACQUISITION_ASCENDING,
        ACQUISITION_DESCENDING,
        EXPIRE_ASCENDING,
        EXPIRE_DESCENDING
    }

    /**
     * The buttons are bound in onCreate; onClick and updateSelectionButtons assume they are set.
     */
    private ImageButton acquisitionButton = null;
    private ImageButton expireButton = null;
    private ImageButton limitButton = null;

    private SORT_ORDER sortOrder = SORT_ORDER.ACQUISITION_ASCENDING;
    /**
     * When true, only coupons whose expiry is later than the current time are listed.
     */
    private boolean effectiveOnly = false;

    /** {@inheritDoc} */
    @Override
    protected final void onItemChosen(final HistoryInfo history) {
        // Items chosen from the list are always executed with autoStart set to false.
        ExtensionHandler handler = ExtensionHandler.create(this, "GiftMessage");
        handler.execute(history, false);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coupon_list);

        acquisitionButton = (ImageButton)findViewById(R.id.button_acquisition);
        expireButton = (ImageButton)findViewById(R.id.button_expire);
        limitButton = (ImageButton)findViewById(R.id.button_limit);

        acquisitionButton.setOnClickListener(this);
        expireButton.setOnClickListener(this);
        limitButton.setOnClickListener(this);

        // Runs before the first list render, so the button images match the initial sort order and
        // filter.
        updateSelectionButtons();

        setTitleResource(R.string.menu_history_coupon);
        setSelectionEnabled(true);
    }

    /** {@inheritDoc} */
    @Override
    protected final ReceiveHistoryAdapter createAdapter() {
        return new CouponListAdapter(this, this, getItems(), editMode);
    }

    /** {@inheritDoc} */
    @Override
    protected final List getItems() {
        List items = loadList("GiftMessage");

        List effectiveItems = new ArrayList();

        if (effectiveOnly) {
            // The time is read once, so every item is compared against the same instant.
            long currentTime = System.currentTimeMillis();

            for (Object item : items) {
                HistoryInfo itemHistory = (HistoryInfo)item;

                // Entries without coupon info are dropped while filtering but kept when all
                // coupons are shown.
                CouponInfo coupon = CouponExtension.createCouponInfo(getApplicationContext(), itemHistory);

                if (coupon != null) {
                    // Seconds are converted to milliseconds before the comparison. For example,
                    // expireTime 100 becomes 100000 ms, and an expiry equal to the current time is
                    // excluded.
                    if (coupon.expireTime * 1000L > currentTime) {
                        effectiveItems.add(item);
                    }
                }
            }
        } else {
            effectiveItems.addAll(items);
        }

        // Each order maps to one comparator built with a byte argument of 0; the expire
        // comparators also receive this activity. Collections.sort is stable, so items that
        // compare equal keep the order in which they were loaded.
        switch (sortOrder) {
        case ACQUISITION_ASCENDING:
            Collections.sort(effectiveItems, new AcquisitionDescendingComparator((byte) 0));
            break;
        case ACQUISITION_DESCENDING:
            Collections.sort(effectiveItems, new AcquisitionAscendingComparator((byte) 0));
            break;
        case EXPIRE_ASCENDING:
            Collections.sort(effectiveItems, new ExpireDescendingComparator(this, (byte) 0));
            break;
        case EXPIRE_DESCENDING:
            Collections.sort(effectiveItems, new ExpireAscendingComparator(this, (byte) 0));
            break;
        default:
            break;
        }

        return effectiveItems;
    }

    /** {@inheritDoc} */
    @Override
    protected final void onItemsDeleted(final ArrayList selectedItems) {
        for (Object o : selectedItems) {
            HistoryInfo history = (HistoryInfo)o;

            // Cache cleanup runs only for entries that have a gift message payload and a
            // non-negative id.
            ContentInfoDetailGiftMessage detail = (ContentInfoDetailGiftMessage)history.payload;
            if (detail != null) {
                if (history.historyId >= 0) {
                    ImageCacheDatabase db = ImageCacheDatabase.getInstance(this);

                    CacheEntry entry = db.read(history.historyId);

                    // Both the local copy and the external-storage copy are deleted before the
                    // cache row itself is removed.
                    FileUtil.deleteFile(entry.localPath);
                    FileUtil.deleteFile(entry.sdPath);

                    db.delete(history.historyId);
                }
            }

            // setMode is called for every selected item, including the ones that skipped the cache
            // cleanup.
            setMode(history.historyId);
        }
    }

    /**
     * View.OnClick メソッド.
     * @param view クリックイベントが発生したView.
     */
    @Override
    public void onClick(final View view) {
        // The acquisition button flips between its two orders, and from any expire order it
        // switches to ACQUISITION_ASCENDING. The expire button works the same way, so for example
        // EXPIRE_DESCENDING followed by an acquisition click gives ACQUISITION_ASCENDING.
        if (view.getId() == acquisitionButton.getId()) {
            switch (sortOrder) {
            case ACQUISITION_ASCENDING:
                sortOrder = SORT_ORDER.ACQUISITION_DESCENDING;
                break;
            default:
                sortOrder = SORT_ORDER.ACQUISITION_ASCENDING;
                break;
            }
        } else if (view.getId() == expireButton.getId()) {
            switch (sortOrder) {
            case EXPIRE_ASCENDING:
                sortOrder = SORT_ORDER.EXPIRE_DESCENDING;
                break;
            default:
                sortOrder = SORT_ORDER.EXPIRE_ASCENDING;
                break;
            }
        } else if (view.getId() == limitButton.getId()) {
            // The limit button only toggles the expiry filter and leaves the sort order unchanged.
            effectiveOnly = !effectiveOnly;
        }

        // The button images are refreshed first. The list is refreshed after every click, even
        // for a view that matched no button.
        updateSelectionButtons();
        updateListAdapter();
    }

    /**
     * 選択ボタンを更新する.
     */
    private void updateSelectionButtons() {
        // Both sort images start as off, and the switch turns on only the image that matches
        // sortOrder.
        int acquisitionResource = R.drawable.button_acquisition_off;
        int expireResource = R.drawable.button_term_off;

        switch (sortOrder) {
        case ACQUISITION_ASCENDING:
            acquisitionResource = R.drawable.button_acquisition_ascending;
            break;
        case ACQUISITION_DESCENDING:
            acquisitionResource = R.drawable.button_acquisition_descending;
            break;
        case EXPIRE_ASCENDING:
            expireResource = R.drawable.button_term_ascending;
            break;
        case EXPIRE_DESCENDING:
            expireResource = R.drawable.button_term_descending;
            break;
        default:
            break;
        }

        acquisitionButton.setImageResource(acquisitionResource);
        expireButton.setImageResource(expireResource);

        int limitResource;

        if (effectiveOnly) {
            limitResource = R.drawable.button_effective;
        } else {
            limitResource = R.drawable.button_all_coupon;
        }

        limitButton.setImageResource(limitResource);
    }
}
