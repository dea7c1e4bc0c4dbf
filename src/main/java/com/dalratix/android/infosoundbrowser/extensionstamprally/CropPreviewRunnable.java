/*
 * Makes the current crop view blink every 500 ms while newStampFlashing is set, alternating
 * between the new stamp bitmap and the current bitmap. Each run copies one of the two into a
 * mutable ARGB_8888 bitmap, hands it to the crop view, flips useCopy and posts itself again on the
 * activity handler. Clearing the flag ends the loop: the next run neither draws nor reposts. If
 * the chosen bitmap or the crop view is null, that frame is skipped but the alternation still
 * continues.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import android.graphics.Bitmap;

import com.dalratix.android.infosoundbrowser.control.CropImageView;

final class CropPreviewRunnable implements Runnable {
    final ExtensionStampRallyActivity activity;
    private boolean useCopy;

    CropPreviewRunnable(final ExtensionStampRallyActivity activity2) {
        activity = activity2;
        useCopy = false;
    }

    @Override
    public final void run() {
        if (activity.newStampFlashing) {
            Bitmap bitmap = null;

            if (useCopy) {
                if (activity.currentBitmap != null) {
                    bitmap = activity.currentBitmap.copy(
                            Bitmap.Config.ARGB_8888, true);
                }
            } else {
                if (activity.newStampBitmap != null) {
                    bitmap = activity.newStampBitmap.copy(
                            Bitmap.Config.ARGB_8888, true);
                }
            }

            if (bitmap != null) {
                final CropImageView cropView = activity.getCurrentCropView();

                if (cropView != null) {
                    cropView.setBitmapAndFit(bitmap, true);
                }
            }

            useCopy = !useCopy;
            activity.handler.postDelayed(this, 500);
        }

    }
}
