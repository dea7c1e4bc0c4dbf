/*
 * Holds TouchRegion entries and finds the one under a point in image coordinates, skipping null
 * entries.
 */
package com.dalratix.android.infosoundbrowser.control;

import java.util.ArrayList;

public final class TouchRegionList {

    ArrayList regions = new ArrayList();

    public final TouchRegion findRegionAt(int x, int y) {

        TouchRegion result = null;

        // The loop does not stop at the first match, so where regions overlap the last one in the
        // list wins; with no match, null is returned.
        for (TouchRegion region : (ArrayList<TouchRegion>) this.regions) {
            if (region != null && region.contains(x, y)) {

                result = region;
            }
        }
        return result;
    }
}
