/*
 * Lays out the customized main screen's background. The background image is scaled to fit the view
 * while keeping its aspect ratio, and the leftover space goes either to the top and bottom margin
 * images or to the left and right ones, split by the ratio of the margins in app.settings.
 * onLayout drives it, directly on a normal pass or through DelayedLayoutRunnable on a new thread
 * after a rotation. State is shared with CustomizableMainActivity through layoutApplied and the
 * app.settings flags marginsPending, resetOnLoad and loaded. Once a scale is known, it calls
 * applyButtonLayout and then applyCustomButtons to reposition the buttons.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CustomizeRelativeLayout extends RelativeLayout {

	public CustomizeRelativeLayout(Context context) {
		super(context);
	}

	public CustomizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Assigned from getContext() in onLayout before layoutBackground reads it, so this view's
	 * context must be a CustomizableMainActivity.
	 */
	CustomizableMainActivity activity;

	// 背景画像を画面に合わせて拡大縮小し、余りを上下または左右の余白に配分する
	final void layoutBackground(int left, int top, int right, int bottom) {
		// Returns early once a layout has been applied while margins are marked pending.
		// applyButtonSetting clears marginsPending when the orientation mode flips, which lets
		// this method run again.
		if (activity.layoutApplied && activity.app.settings.marginsPending) {
			return;
		}
		activity = (CustomizableMainActivity)getContext();
		CustomizeRelativeLayout baseLayout = (CustomizeRelativeLayout)activity.findViewById(R.id.customizable_back);
		ImageView background = (ImageView)activity.findViewById(R.id.customizable_background_drawable);
		ImageView topMargin = (ImageView)findViewById(R.id.customizable_background_drawable_top_margin);
		ImageView bottomMargin = (ImageView)findViewById(R.id.customizable_background_drawable_bottom_marginss);
		ImageView rightMargin = (ImageView)findViewById(R.id.customizable_background_drawable_right_margin);
		ImageView leftMargin = (ImageView)findViewById(R.id.customizable_background_drawable_left_margin);
		topMargin.setBackgroundDrawable(getResources().getDrawable(R.drawable.customised_top_margin));
		bottomMargin.setBackgroundDrawable(getResources().getDrawable(R.drawable.customised_bottom_margin));
		leftMargin.setBackgroundDrawable(getResources().getDrawable(R.drawable.customised_left_margin));
		rightMargin.setBackgroundDrawable(getResources().getDrawable(R.drawable.customised_right_margin));
		// The image size is taken at high density rather than the device density, so the scales
		// map from those reference pixels.
		float height = BitmapFactory.decodeResource(getResources(), R.drawable.customised_background).getScaledHeight(DisplayMetrics.DENSITY_HIGH);
		// With resetOnLoad the available height comes from the layout bounds passed in; otherwise
		// it comes from the background view's current height.
		float heightScale = (float)(activity.app.settings.resetOnLoad ? (bottom - top) : background.getHeight()) / height;
		float width = BitmapFactory.decodeResource(getResources(), R.drawable.customised_background).getScaledWidth(DisplayMetrics.DENSITY_HIGH);
		float widthScale = (float)(activity.app.settings.resetOnLoad ? (right - left) : background.getWidth()) / width;
		float appScale;
		boolean heightBase;
		// The smaller scale wins so the whole image fits. Example: a 1080x1500 area and a 480x800
		// image give widthScale 2.25 and heightScale 1.875. appScale is then 1.875 and heightBase
		// false, so the background becomes 900x1500 and 180 pixels are left for the side margins.
		if (heightScale > widthScale) {
			appScale = widthScale;
			heightBase = true;
		}
		else {
			appScale = heightScale;
			heightBase = false;
		}

		// Views are resized only on the first pass or after a rotation; on other passes the scale
		// is computed but nothing changes.
		if (! activity.layoutApplied || activity.app.settings.resetOnLoad) {
			RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams)background.getLayoutParams();
			backgroundParams.width = (int)(width * appScale);
			backgroundParams.height = (int)(height * appScale);
			background.setLayoutParams(backgroundParams);
			RelativeLayout.LayoutParams topMarginParams = (RelativeLayout.LayoutParams)topMargin.getLayoutParams();
			RelativeLayout.LayoutParams bottomMarginParams = (RelativeLayout.LayoutParams)bottomMargin.getLayoutParams();
			RelativeLayout.LayoutParams rightMarginParams = (RelativeLayout.LayoutParams)rightMargin.getLayoutParams();
			RelativeLayout.LayoutParams leftMarginParams = (RelativeLayout.LayoutParams)leftMargin.getLayoutParams();
			if (heightBase) {
				// The leftover height is split in proportion to marginTop and marginBottom and
				// rounded by adding 0.5. For example, 200 leftover with margins 1 and 3 gives top
				// 50 and bottom 150. A zero margin gets 0 directly, so a zero sum is never divided
				// by.
				float sumMargin = activity.app.settings.marginTop + activity.app.settings.marginBottom;
				int marginTop = (activity.app.settings.marginTop != 0) ? (int)(((float)(baseLayout.getHeight() - backgroundParams.height)) * (activity.app.settings.marginTop / sumMargin) + 0.5f) : 0;
				int marginBottom = (activity.app.settings.marginBottom != 0) ? (int)(((float)(baseLayout.getHeight() - backgroundParams.height)) * (activity.app.settings.marginBottom / sumMargin) + 0.5f) : 0;
				topMarginParams.height = marginTop;
				topMargin.setLayoutParams(topMarginParams);
				bottomMarginParams.height = marginBottom;
				bottomMargin.setLayoutParams(bottomMarginParams);
				// The unused side margins are collapsed to zero width and hidden.
				rightMarginParams.width = 0;
				rightMargin.setLayoutParams(rightMarginParams);
				leftMarginParams.width = 0;
				leftMargin.setLayoutParams(leftMarginParams);
				topMargin.setVisibility(View.VISIBLE);
				bottomMargin.setVisibility(View.VISIBLE);
				rightMargin.setVisibility(View.GONE);
				leftMargin.setVisibility(View.GONE);
			}
			else {
				// The leftover width is split in the same way; for example, 180 with margins 1 and
				// 1 gives 90 on each side.
				float sumMargin = activity.app.settings.marginLeft + activity.app.settings.marginRight;
				int marginLeft = (activity.app.settings.marginLeft != 0) ? (int)(((float)(baseLayout.getWidth() - backgroundParams.width)) * (activity.app.settings.marginLeft / sumMargin) + 0.5f) : 0;
				int marginRight = (activity.app.settings.marginRight != 0) ? (int)(((float)(baseLayout.getWidth() - backgroundParams.width)) * (activity.app.settings.marginRight / sumMargin) + 0.5f) : 0;
				leftMarginParams.width = marginLeft;
				leftMargin.setLayoutParams(leftMarginParams);
				rightMarginParams.width = marginRight;
				rightMargin.setLayoutParams(rightMarginParams);
				topMarginParams.height = 0;
				topMargin.setLayoutParams(topMarginParams);
				bottomMarginParams.height = 0;
				bottomMargin.setLayoutParams(bottomMarginParams);
				rightMargin.setVisibility(View.VISIBLE);
				leftMargin.setVisibility(View.VISIBLE);
				topMargin.setVisibility(View.GONE);
				bottomMargin.setVisibility(View.GONE);
			}
			// The first full layout applies the scale once. Setting marginsPending makes later
			// passes return early.
			if (! activity.app.settings.marginsPending) {
				activity.app.settings.marginsPending = true;
				activity.app.settings.applyButtonLayout(appScale);
				activity.applyCustomButtons();
			}
			// After a rotation the scale is applied again unless loaded says it already was.
			if (activity.app.settings.resetOnLoad && ! activity.app.settings.loaded) {
				activity.app.settings.applyButtonLayout(appScale);
				activity.applyCustomButtons();
			}
			// Set only after a full pass, so the early return above can apply from the next pass
			// on.
			activity.layoutApplied = true;
		}
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		activity = (CustomizableMainActivity)getContext();
		// Only a changed layout is sized. After a rotation this happens through
		// DelayedLayoutRunnable on a new thread, with a Handler created here on the UI thread's
		// looper.
		if (changed) {
			if (! activity.app.settings.resetOnLoad) {
				layoutBackground(left, top, right, bottom);
			}
			else {
				Handler handler = new Handler();
				new Thread(new DelayedLayoutRunnable(this, handler, changed, left, top, right, bottom)).start();
			}
		}
		else if (activity.layoutApplied && activity.app.settings.marginsPending) {
			// An unchanged pass after a completed layout ends the rotation handling by clearing
			// resetOnLoad.
			activity.app.settings.resetOnLoad = false;
		}
	}
}
