/*
 * Adapter for stamp rally list rows that takes each row's second title and icon from the mounter
 * element of its stamp message payload. It labels the time with the modify_date_time format
 * instead of the base receive text. Rows whose payload or mounter element is null fall back to the
 * base adapter for title and icon.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoDetailStampMessage;
import com.dalratix.android.infosoundbrowser.HistoryInfo;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.adapter.ReceiveHistoryAdapter;
import com.dalratix.android.infosoundbrowser.db.ImageCacheDatabase;

import java.util.List;

final class StampRallyAdapter extends ReceiveHistoryAdapter {
    final ExtensionStampRallyListActivity listActivity;

    public StampRallyAdapter(ExtensionStampRallyListActivity listActivity, Context context, List items, boolean checkable) {
        super(context, items, checkable, true);
        this.listActivity = listActivity;
    }

    @Override
    protected final String getTitle2(int position) {
        ContentInfoDetailStampMessage csm = (ContentInfoDetailStampMessage) ((HistoryInfo) getItem(position)).payload;
        if (csm == null || csm.getMounterElement() == null) {
            return super.getTitle2(position);
        }
        return csm.getMounterElement().getTitle();
    }

    @Override
    protected final String getReceiveTimeText(int position) {
        return String.format(getContext().getString(R.string.modify_date_time), new Object[]{((HistoryInfo) getItem(position)).timestampText});
    }

    @Override
    protected final Bitmap getIconBitmap(int position) {
        ContentInfoDetailStampMessage csm = (ContentInfoDetailStampMessage) ((HistoryInfo) getItem(position)).payload;
        if (csm == null || csm.getMounterElement() == null) {
            return super.getIconBitmap(position);
        }
        // The icon is the thumbnail cached in ImageCacheDatabase under the mounter element id, the
        // same id the list activity removes from that cache on deletion.
        return ImageCacheDatabase.getInstance(getContext()).readThumbnail(csm.getMounterElement().getId());
    }
}
