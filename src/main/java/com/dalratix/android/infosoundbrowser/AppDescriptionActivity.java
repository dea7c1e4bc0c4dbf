/*
 * Shows the usage-description screen and stretches its illustration to the full display width
 * while keeping the image's aspect ratio. onCreate sets the layout and then sizes the image, and
 * onConfigurationChanged repeats the sizing so a rotation picks up the new width.
 */
package com.dalratix.android.infosoundbrowser;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AppDescriptionActivity extends BaseActivity {
    /**
     * Resizes the usage image to the display width; the casts below require the ImageView to hold
     * a BitmapDrawable and sit in a LinearLayout, or they throw ClassCastException.
     */
    private void unregisterCallback() {
        final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        final Display disp = wm.getDefaultDisplay();
        int disp_width = 0;
        // Display.getSize exists only from API 13; older devices fall back to the deprecated
        // getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            final Point p = new Point();
            disp.getSize(p);
            disp_width = p.x;
        } else {
            disp_width = disp.getWidth();
        }

        final ImageView iv = (ImageView) findViewById(R.id.infosound_usage);

        final Drawable draw = iv.getDrawable();
        final BitmapDrawable bmpdraw = (BitmapDrawable) draw;
        final float scale = disp_width / ((float) bmpdraw.getBitmap().getWidth());
        final int width = disp_width;
        // Example: a 1080 px display and a 540x300 bitmap give scale 2.0 and height 600; adding
        // 0.5 rounds instead of truncating.
        final int height = (int) (bmpdraw.getBitmap().getHeight() * scale + 0.5);

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
        lp.width = width;
        lp.height = height;
        iv.setLayoutParams(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        unregisterCallback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.app_description);
        setTitleResource(R.string.description_title);

        unregisterCallback();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }
}
