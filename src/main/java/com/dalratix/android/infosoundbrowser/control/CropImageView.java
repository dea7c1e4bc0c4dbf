/*
 * Shows one bitmap through a display matrix made of two parts. baseMatrix fits the bitmap inside
 * the view, centered and scaled by at most 3. supplementalMatrix holds the pan and zoom added on
 * top, through zoomToPoint, translateBy and resetZoom. After each zoom or pan, centerImage moves
 * the image back so that on each axis it is either centered, when it is smaller than the view, or
 * fills the view edge to edge. setBitmapAndFit needs the view size measured in onLayout, so a call
 * made before the first layout is stored and run from onLayout. The view owns its bitmap and
 * recycles the previous one when it is replaced.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalratix.android.infosoundbrowser.utility.LogUtil;

/***
 * 画像拡縮用カスタムビュー
 *
 */
public class CropImageView extends ImageView {

	protected Matrix baseMatrix;
	/**
	 * Applied after baseMatrix, so its translations and scales act in view pixels. Its MSCALE_X is
	 * read back as the current zoom.
	 */
	protected Matrix supplementalMatrix;
	/**
	 * One reused instance that getDisplayMatrix overwrites on every call, so a returned reference
	 * changes on the next call.
	 */
	private final Matrix displayMatrix = new Matrix();

	/**
	 * Scratch buffer shared by every getMatrixValue call and overwritten by each one.
	 */
	private final float[] matrixValues = new float[9];

	protected Bitmap bitmap = null;
	
	/**
	 * Stays -1 until the first onLayout. setBitmapAndFit defers its work while either size is not
	 * positive.
	 */
	int viewWidth = -1;
	int viewHeight = -1;
    private float maxScale;
    
    private boolean zoomEnabled = true;
    
	protected Handler handler = new Handler();
	
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		baseMatrix = new Matrix();
        supplementalMatrix = new Matrix();
	}

	public CropImageView(Context context) {
		super(context);
		baseMatrix = new Matrix();
        supplementalMatrix = new Matrix();
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		baseMatrix = new Matrix();
        supplementalMatrix = new Matrix();
	}

    private float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

	/**
	 * Only the X scale is read. This matches the data because every scale in this class is applied
	 * with equal X and Y factors.
	 */
	protected final float getScale() {
		return getMatrixValue(supplementalMatrix, Matrix.MSCALE_X);
	}
	
	protected final float getTranslateX() {
		return getMatrixValue(supplementalMatrix, Matrix.MTRANS_X);
	}
	
	/***
	 * 画面座標→画像座標の変換
	 * @param pt 画面座標
	 * @return 画像座標
	 */
	public final PointF screenToImage(PointF pt) {
		// Returns null when the display matrix cannot be inverted, for example when its scale is
		// zero.
		PointF pf = null;
		Matrix m = getDisplayMatrix();
		if (m != null) {
			// The inverse maps a screen point back to bitmap pixels. For a scale of 2 and an X
			// offset of 10, screen x 30 maps to image x (30 − 10) / 2 = 10.
			Matrix inverse = new Matrix();
			if (m.invert(inverse)) {
				float[] fs = new float[2];
				inverse.mapPoints(fs, new float[]{pt.x, pt.y});
				pf = new PointF(fs[0], fs[1]);
			}
		}
		return pf;
	}
	
	/***
	 * 画像のTranslate(移動)
	 * @param x X方向の移動量
	 * @param y Y方向の移動量
	 */
	protected final void translateBy(float x, float y) {
		// translate only changes the matrix. The result reaches the view through centerImage, and
		// centerImage does that only while a bitmap is set.
		translate(x, y);
		centerImage();
	}
	
	private void translate(float x, float y) {
		supplementalMatrix.postTranslate(x, y);
	}
	
	/***
	 * 現在のzoom率、位置のリセット
	 */
	protected final void resetZoom() {
		// The base fit leaves the bitmap no larger than the view, so at zoom 1 centerImage centers
		// it on both axes.
		zoomTo(1.0f, getWidth() / 2f, getHeight() / 2f);
	}
	
	/***
	 * 画像のTranslate+ズーム
	 * @param scale ズーム率
	 * @param x X座標
	 * @param y Y座標
	 */
	protected final void zoomToPoint(float scale, float x, float y) {
		if (!zoomEnabled) {
			LogUtil.debug("CropImageView", "Unable Zoom, zoomToPoint: scale = " + scale + ", x = " + x + ", y = " + y);
			return;
		}

		// First moves the tapped point to the view center, then scales about that center, so the
		// tapped point ends up in the middle. For a view 400 wide, a tap at x = 300 pans by −100.
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
				
		translate(cx - x, cy - y);
		setImageMatrix(getDisplayMatrix());
		
		zoomTo(scale, cx, cy);
	}

	/***
	 * 画像の拡縮
	 * @param scale ズーム率
	 * @param x X座標
	 * @param y Y座標
	 */
	private void zoomTo(float scale, float x, float y) {
		LogUtil.debug("CropImageView", "zoomTo: scale = " + scale + ", x = " + x + ", y = " + y);
		if (!zoomEnabled) {
			LogUtil.debug("CropImageView", "Unable Zoom, zoomTo: scale = " + scale + ", x = " + x + ", y = " + y);
			return;
		}
		if (scale > maxScale) {
			scale = maxScale;
		}
		LogUtil.debug("CropImageView", "zoomTo: scale = " + scale + ", x = " + x + ", y = " + y);
		// postScale multiplies the existing zoom, so the factor is the ratio of target to current.
		// Going from zoom 2 to zoom 3 gives f = 1.5.
		float f = scale / getScale();
		supplementalMatrix.postScale(f, f, x, y);
		setImageMatrix(getDisplayMatrix());
		
		centerImage();
	}

	/***
	 * 現在の画像座標での表示マトリックスを取得
	 * @return 画像座標でのフォーカスの位置、倍率が入ったマトリックスを返す
	 */
	private Matrix getDisplayMatrix() {
    	// The base fit comes first and the user transform is concatenated after it, so panning and
    	// zooming work in screen coordinates.
    	displayMatrix.set(baseMatrix);
    	displayMatrix.postConcat(supplementalMatrix);
    	return displayMatrix;
    }
	
	/***
	 * 画像の枠から外れている部分を画面内に収める
	 */
	private void centerImage() {
		float deltaX = 0f;
		float deltaY = 0f;
		if (bitmap != null) {
			Matrix m = getDisplayMatrix();
			RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			m.mapRect(rect);
			float height = rect.height();
			float width = rect.width();
			int vh = getHeight();
			// Example: with a view 800 high, an image mapped to 600 high with top 50 gets deltaY =
			// 100 − 50 = 50, which centers it. An image taller than the view with its top at 20
			// gets −20, so it touches the top edge.
			if (height < vh) {
				deltaY = (vh - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < vh) {
				deltaY = getHeight() - rect.bottom;
			}
			int vw = getWidth();
			if (width < vw) {
				deltaX = (vw - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < vw) {
				deltaX = vw - rect.right;
			}
			translate(deltaX, deltaY);
			setImageMatrix(getDisplayMatrix());
		}
		
	}
	
    public final void setBitmapAndFit(final Bitmap newBitmap, final boolean reset) {
    	// Before layout the call is stored in pendingAction, and onLayout runs it once the size is
    	// known.
    	if (viewWidth <= 0 || viewHeight <= 0) {
    		// レイアウト確定前なので onLayout まで保留する
    		pendingAction = new BitmapRunnable(this, newBitmap, reset); 
    	} else {
	    	if (newBitmap != null) {
				Matrix m = this.baseMatrix;
	
	    		float vw = getWidth();
				float vh = getHeight();
				float bw = newBitmap.getWidth();
				float bh = newBitmap.getHeight();
	        	m.reset();
	
				final float MAX_SCALE = 3;
	
				// Example: a 400×800 view and a 100×100 bitmap give min(4, 3, 8, 3) = 3, with
				// offsets (400 − 300) / 2 = 50 and (800 − 300) / 2 = 250.
				float scale = Math.min(Math.min(vw / bw, MAX_SCALE), Math.min(vh / bh, MAX_SCALE));
				m.postConcat(new Matrix());
				m.postScale(scale, scale);
				m.postTranslate((vw - bw * scale) / 2,
						(vh - bh * scale) / 2);
	
				this.setImageBitmap(newBitmap);
        	} else {
        		baseMatrix.reset();
        		setImageBitmap(null);
        	}
    	
        	// With reset false, the existing user pan and zoom stay applied on top of the new fit.
        	if (reset) {
        		supplementalMatrix.reset();
        	}
        	
        	setImageMatrix(getDisplayMatrix());
        	// Reads this.bitmap, which setImageBitmap has just updated. For a 2000×1000 bitmap in
        	// a 500×1000 view, the limit is max(4, 1) × 6 = 24. With no bitmap the limit is 1.
        	maxScale = bitmap == null ? 1 : Math.max((float)bitmap.getWidth() / viewWidth, (float)bitmap.getHeight()/ viewHeight) * 6;
    	}
    }

	
	private Runnable pendingAction = null; 
	
	/* (非 Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The size is stored before the pending action runs, so a deferred setBitmapAndFit finds a
		// positive size, unless the layout itself has zero size.
		viewWidth = right - left;
		viewHeight = bottom -top;
		
		LogUtil.debug("CropImageView", "onLayout: " + viewWidth + "/" + viewHeight);

		// pendingAction is cleared before it runs. Without a pending action, an existing bitmap is
		// refitted to the new layout and the zoom is reset when the layout changed.
		Runnable r = pendingAction;
		if (r != null) {
			pendingAction = null;
			r.run();
		} else if (changed && bitmap != null) {
			setBitmapAndFit(bitmap , true);
		}
	}
	
	/**
	 * 可能ならばズームするように設定する
	 * @param val true：可能ならばズーム、false：ズーム不可
	 */
	public final void setEnableZoom(boolean val) {
		LogUtil.debug("CropImageView", "setEnableZoom : " + val);

		// Turning zoom off drops the user pan and zoom: with a deferred fit waiting, only the user
		// transform is cleared; otherwise the current bitmap is fitted again with reset.
		// zoomEnabled is still the old value during that refit.
		if (!val) {
			if (pendingAction != null) {
				supplementalMatrix.reset();
			} else {
				setBitmapAndFit(bitmap, true);
			}
		}
		
		zoomEnabled = val;
	}

	
	/***
	 * 画像設定を明示的に毎回行う
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		Drawable dr = getDrawable();
		if (dr != null) {
			dr.setDither(true);
 		}
		// The old bitmap is recycled only when it is a different object, so fitting the same
		// bitmap again keeps it usable. A caller must not use a bitmap again after it has been
		// replaced.
		if (this.bitmap != null && this.bitmap != bitmap) {
			this.bitmap.recycle();
		}
		this.bitmap = bitmap;
	}

}
