/*
 * Runnable that puts a bitmap on a CropImageView when run, calling setBitmapAndFit with the stored
 * bitmap and resetZoom flag, so the caller decides which thread makes the change.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.graphics.Bitmap;

final class BitmapRunnable implements Runnable {

		final CropImageView view;

		final Bitmap bitmap;
		final boolean resetZoom;

		BitmapRunnable(CropImageView view, Bitmap bitmap, boolean resetZoom) {
			this.view = view;
			this.bitmap = bitmap;
			this.resetZoom = resetZoom;
		}

		@Override
		public final void run() {
			view.setBitmapAndFit(bitmap, resetZoom);
		}
	}
