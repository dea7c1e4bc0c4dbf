/*
 * Rectangle in image coordinates with a name, URL and index that a tap can land in. contains tests
 * whether a point lies strictly inside it, and a null name or url is stored as an empty string.
 */
package com.dalratix.android.infosoundbrowser.control;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;

public final class TouchRegion {

    private int left = 0;
    private int top = 0;
    private int width = 0;
    private int height = 0;
    private String name = "";
    private String url = "";
    private int index = -1;

    public TouchRegion(int left, int top, int width, int height, String name, String url, int index) {

        this.left = left;
        this.top = top;

        this.width = width;
        this.height = height;

        if (name != null) {
            this.name = name;
        }

        if (url != null) {
            this.url = url;
        }

        this.index = index;
    }

    private int right() {

        // The right edge is left plus width; for example, left 10 and width 50 give 60, and that
        // edge itself is outside the region.
        return this.left + this.width;
    }

    private int bottom() {

        return this.top + this.height;
    }

    public final String getUrl() {
        return this.url;
    }


    public final boolean contains(int x, int y) {
        boolean result = false;

        LogUtil.debug("TouchRegion", "isContains x:" + x + ", y:" + y);

        // A region with zero or negative width or height never matches.
        if (this.width <= 0 || this.height <= 0) {

            result = false;
        } else {
            LogUtil.debug("TouchRegion", "isContains Left:" + this.left
                           + ", Right :" + this.right() + ", Top :" + this.top + ", Bottom:" + this.bottom());
            // All four edges are excluded: with left 10 and width 50, x values 11 to 59 match but
            // 10 and 60 do not.
            if (this.left < x && x < this.right() && this.top < y && y < this.bottom()) {

                result = true;
            }
        }
        LogUtil.debug("TouchRegion", "isContains result:" + result);
        return result;
    }

}
