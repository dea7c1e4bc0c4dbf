/*
 * Serves as the base for activities that page through full-screen images in a ViewPager, where
 * each page holds a CropImageView found through its position tag. onCreate sets up the gesture
 * detector, a fade-in, hold and fade-out animation, and the list of touch regions. Subclasses
 * supply bitmaps, page readiness and region listeners through the abstract methods, and must
 * assign viewPager before initViews2 or findCropView runs. The first call to initViews2 creates
 * the adapter and attaches the touch listener. Later calls load the bitmap for currentPosition and
 * fit it into that page when the page view exists.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.dalratix.android.infosoundbrowser.BaseActivity;
import com.dalratix.android.infosoundbrowser.R;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

/***
 * 画像スタイル表示用の共通基底アクティビティ
 *
 */
public abstract class CustomImageViewBaseActivity extends BaseActivity {
	/**
	 * Stays -1 until a subclass sets it. initViews2 uses it as the page index.
	 */
	public int currentPosition = -1;

	protected ViewPager viewPager;

	GestureDetector gestureDetector;
	
	protected AnimationSet animationSet = null;
	
	public ImagePagerAdapter pagerAdapter = null;

	public boolean isLoading = false;

	TouchRegionList listeners = null;
	
	MotionEvent lastTouchEvent = null;
	
	static enum TAP_MODE {
		NONE,
		DRAG,
		ZOOM,
	}

	/**
	 * A flag at the activity level that is separate from each CropImageView's own zoom flag; here
	 * it is only stored and read.
	 */
	private boolean zoomEnabled = false;

	protected abstract void onLoadFinished();

	protected abstract boolean isPageReady(int index);
	protected abstract Bitmap loadBitmap(int index, boolean isRotate);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		gestureDetector = new GestureDetector(this, new GestureListener(this, (byte)0));
		 
		// フェードイン後、一定時間経過でフェードアウト
		animationSet = new AnimationSet(false);
		
		AlphaAnimation fadein = new AlphaAnimation(0, 1);
		fadein.setFillAfter(true);
		// Timing: the fade-in runs 0–1300 ms and the fade-out runs 5000–7000 ms, so the overlay
		// stays visible in between. Fill-after keeps the final hidden state.
		fadein.setDuration(1300);
		animationSet.addAnimation(fadein);
		AlphaAnimation fadeout = new AlphaAnimation(1, 0);
		fadeout.setFillAfter(true);
		fadeout.setDuration(2000);
		fadeout.setStartOffset(5000);
		animationSet.addAnimation(fadeout);
		
		animationSet.setFillAfter(true);

		listeners = new TouchRegionList();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private CropImageView findCropView(int position) {
		CropImageView scaleImageView = null;
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			// Each page view's tag must be the decimal text of its position. A null tag throws
			// NullPointerException, and non-numeric text throws NumberFormatException. The result
			// is null when that page is not currently a child of the pager.
			if( Integer.parseInt(viewPager.getChildAt(i).getTag().toString()) == position ) {
				// View特定
				scaleImageView = (CropImageView) viewPager.getChildAt(i).findViewById(R.id.crop_img_view);
				break;
			}
		}
		return scaleImageView;
	}

	public final CropImageView getCurrentCropView() {
		return findCropView(viewPager.getCurrentItem());
	}

	protected abstract int unregisterCallback();

	protected final AlertDialog showConfirmSaveDialog() {
		String message = getString(R.string.confirm_save);

		// The positive button runs BackClickListener, and cancel only closes the dialog.
		return new AlertDialog.Builder(this)
				.setTitle(R.string.title)
				.setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(R.string.confirm_save_yes,
						new BackClickListener(this))
				.setNegativeButton(android.R.string.cancel, null).show();
	}
	
	protected boolean isOverlayEnabled() {
		return false;
	}

	
	protected final void initViews2() {
		LogUtil.debug("CustomImageViewBaseActivity", "initViews():" + currentPosition);
		if (pagerAdapter != null) {
			LogUtil.debug("CustomImageViewBaseActivity", "initView() mAdapter != null");
			// The bitmap is loaded with isRotate set to true.
			Bitmap bitmap = loadBitmap(currentPosition, true);
			int position = currentPosition;
			LogUtil.debug("CustomImageViewBaseActivity", "********** setPreviousNextImage() page:" + position + " **********");
			CropImageView imageView = findCropView(position);
			
			viewPager.setCurrentItem(position, true);
			
			if (imageView != null) {
				LogUtil.debug("CustomImageViewBaseActivity", "    Set ImageBitmap!!!");
				// The image is fitted with reset, and zoom is allowed only when the subclass
				// reports the page as ready.
				imageView.setBitmapAndFit(bitmap, true);
				imageView.setEnableZoom(isPageReady(position));
			}
			pagerAdapter.notifyDataSetChanged();
		} else {
			pagerAdapter = new ImagePagerAdapter(this, getApplicationContext());
			LogUtil.debug("CustomImageViewBaseActivity", "initView() mAdapter initialized (null -> not null)");
			viewPager.setAdapter(pagerAdapter);
			// Touch input on the pager goes to ZoomTouchListener, which is attached only once,
			// when the adapter is created.
			viewPager.setOnTouchListener(new ZoomTouchListener(this, (byte)0));
			viewPager.setCurrentItem(currentPosition);
		}
	}

	protected final void addListener(TouchRegion listener) {
		// Before onCreate, listeners is null and the call is silently ignored.
		if (listeners != null) {
			listeners.regions.add(listener);
		}
	}
	protected final void clearListeners() {
		if (listeners != null) {
			listeners.regions.clear();
		}
	}
	
	protected final void setZoomEnabled(boolean listener) {
		zoomEnabled = listener;
	}

	protected final boolean isZoomEnabled() {
		return zoomEnabled;
	}

	
	protected final void clearAdapter() {
		if (viewPager != null) {
			viewPager.setAdapter(null);
		}
	}
	
	protected abstract void setListener(TouchRegion region);		

	/***
	 * AlertDialog
	 * @param message メッセージ
	 * @return AlertDialog
	 */
	public final AlertDialog showAlertDialog(String message) {
		AlertDialog dialog = buildWallpaperDialog(message);
		// buildWallpaperDialog may return null. In that case nothing is shown and null is returned
		// to the caller.
		if ( dialog != null ) {
			dialog.show();
		}
		return dialog;
	}
}
