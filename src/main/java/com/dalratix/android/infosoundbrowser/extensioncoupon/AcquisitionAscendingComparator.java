/*
 * Orders HistoryInfo items by timestamp, oldest first, using explicit comparisons so that large
 * long differences cannot overflow an int result.
 */
package com.dalratix.android.infosoundbrowser.extensioncoupon;

import com.dalratix.android.infosoundbrowser.HistoryInfo;

import java.util.Comparator;

final class AcquisitionAscendingComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj1) {
        HistoryInfo historyinfo = (HistoryInfo)obj;
        HistoryInfo historyinfo1 = (HistoryInfo)obj1;
        if (historyinfo.timestamp < historyinfo1.timestamp)
            return -1;
        else if (historyinfo.timestamp > historyinfo1.timestamp)
            return 1;
        else
            return 0;
    }

    private AcquisitionAscendingComparator() {
    }

    /**
     * The byte argument is never read; this constructor only lets code in the package reach the
     * private one.
     */
    AcquisitionAscendingComparator(byte byte0) {
        this();
    }
}
