/*
 * Stores touches on pager pages for GestureListener to use later: a touch on the activity's
 * current crop view stores a copy of the event in lastTouchEvent, and a touch on any other page
 * clears it.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.view.MotionEvent;
import android.view.View;

final class PagerTouchListener implements View.OnTouchListener {

    final ImagePagerAdapter adapter;

    PagerTouchListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        // MotionEvent.obtain makes a copy because the framework recycles the original event after
        // dispatch.
        if (this.adapter.activity.getCurrentCropView() == view) {

            ((CustomImageViewBaseActivity) this.adapter.activity).lastTouchEvent = MotionEvent.obtain(event);
        } else {

            ((CustomImageViewBaseActivity)this.adapter.activity).lastTouchEvent = null;
        }
        // Returning false leaves the event to the view's other handlers.
        return false;

    }
}
