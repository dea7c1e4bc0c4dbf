/*
 * Handles double taps and confirmed single taps on the activity's current CropImageView. A double
 * tap steps the zoom around the tapped point: below 2 it zooms to 2, from 2 up to under 4 it zooms
 * to 4, and at 4 or more it resets. A confirmed single tap takes the touch that PagerTouchListener
 * stored in lastTouchEvent, maps it into image coordinates, looks up a TouchRegion there and
 * passes any match to the activity's setListener, then clears lastTouchEvent.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final CustomImageViewBaseActivity activity;

    private GestureListener(CustomImageViewBaseActivity activity) {
        this.activity = activity;
    }

    GestureListener(CustomImageViewBaseActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {

        boolean result = false;
        CropImageView view = this.activity.getCurrentCropView();
        float scale = view.getScale();
        LogUtil.debug("CustomImageViewBaseActivity", "onDoubleTap:" + scale);

        // Example: scale 2.5 zooms to 4.0 at the tap point, and a further double tap at 4.0
        // resets.
        if (scale >= 4.0f) {

            view.resetZoom();
        } else if (scale < 4.0f && scale >= 2.0f) {

            view.zoomToPoint(4.0f, e.getX(), e.getY());
        } else {

            view.zoomToPoint(2.0f, e.getX(), e.getY());
        }
        // A double tap is reported as consumed whichever branch ran.
        result = true;

        return result;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        LogUtil.debug("CustomImageViewBaseActivity", "onSingleTapConfirmed");
        boolean result = super.onSingleTapConfirmed(e);

        // With no recorded touch the superclass result is returned; with one, the tap counts as
        // consumed even if no region matched.
        if (this.activity.lastTouchEvent != null) {
            PointF touch = new PointF(((CustomImageViewBaseActivity)this.activity).lastTouchEvent.getX(), ((CustomImageViewBaseActivity)this.activity).lastTouchEvent.getY());

            CropImageView view = this.activity.getCurrentCropView();

            if (view != null) {
                // A null view or null mapped point skips the region lookup.
                PointF image = view.screenToImage(touch);

                if (image != null) {
                    LogUtil.debug("CustomImageViewBaseActivity", "touch on view X:" + touch.x + ", Y:" + touch.y);
                    LogUtil.debug("CustomImageViewBaseActivity", "touch on image X:" + image.x + ", Y:" + image.y);

                    // Image coordinates are truncated to int before the lookup.
                    TouchRegion region = ((CustomImageViewBaseActivity)this.activity).listeners.findRegionAt((int)image.x, (int)image.y);

                    if (region != null) {
                        this.activity.setListener(region);
                    }
                }
            }
            ((CustomImageViewBaseActivity)this.activity).lastTouchEvent = null;

            // The recorded touch has already been cleared above, whether or not a region was
            // found, so the next tap cannot reuse it.
            result = true;
        }

        return result;
    }
}
