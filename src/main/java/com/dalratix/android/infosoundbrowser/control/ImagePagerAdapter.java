/*
 * ViewPager adapter that shows one CropImageView page per position for
 * CustomImageViewBaseActivity. The page count, each page's bitmap and whether zoom is allowed all
 * come from the activity. Every inflated page gets the same PagerTouchListener, which stores
 * touches on the current page for GestureListener. Destroyed pages are removed from the pager, and
 * no adapter state is saved or restored.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

public final class ImagePagerAdapter extends PagerAdapter {

    final CustomImageViewBaseActivity activity;

    private LayoutInflater inflater;

    /**
     * One instance serves every page; it compares the touched view with the activity's current
     * crop view to tell pages apart.
     */
    private View.OnTouchListener touchListener = new PagerTouchListener(this);

    public ImagePagerAdapter(CustomImageViewBaseActivity activity, Context context) {
        this.activity = activity;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
    }

    @Override
    public final int getCount() {
        // The count is read from the activity's unregisterCallback each time the pager asks, so it
        // can change between calls.
        return this.activity.unregisterCallback();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LogUtil.debug("CustomImageViewBaseActivity", "----- instantiateItem position():" + position
                + ":" + this.activity.currentPosition  + ":" + this.activity.viewPager.getCurrentItem());

        ViewPager pager = (ViewPager) container;
        View itemView = this.inflater.inflate(R.layout.custom_image_view, pager, false);
        CropImageView view = (CropImageView) itemView.findViewById(R.id.crop_img_view);
        // Any previous bitmap is cleared before the page's own bitmap is set and fitted with zoom
        // reset.
        view.setBitmapAndFit(null, true);
        view.setBitmapAndFit(this.activity.loadBitmap(position, false), true);
        // Zoom is enabled only when the activity reports the page ready.
        view.setEnableZoom(this.activity.isPageReady(position));

        view.setOnTouchListener(this.touchListener);

        pager.addView(itemView);

        // The position is stored as the page view's tag.
        itemView.setTag(position);

        return itemView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // A page is identified by the inflated item view itself, which is the object
        // instantiateItem returns.
        return view == ((View) object);
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public final Parcelable saveState() {
        // Returning null means the adapter keeps no state across recreation, which matches the
        // empty restoreState.
        return null;
    }

    @Override
    public final void startUpdate(ViewGroup container) {
    }

}
