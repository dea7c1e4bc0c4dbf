/*
 * RelativeLayout title bar that positions its title_bar_text TextView so the title text stays
 * clear of the buttons on either side. layoutTitle measures how wide the title wants to be, then
 * sets its padding and left margin against the to-top button on the left and a delete or export
 * button on the right. resetTitlePadding sets both back to zero. After each layout pass, onLayout
 * starts a new thread running TitleBarUpdateTask with a Handler, the changed flag and the right
 * edge.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalratix.android.infosoundbrowser.R;

public class TitleBarCalc extends RelativeLayout {

    public boolean titleCentered = false;

    private TextView titleText = null;

    public TitleBarCalc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitleBarCalc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarCalc(Context context) {
        super(context);
    }

    /**
     * Sets padding and margins to zero so the title can be measured again from a neutral layout.
     */
    public final void resetTitlePadding() {
        titleText = (TextView) findViewById(R.id.title_bar_text);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) this.titleText.getLayoutParams();
        this.titleText.setPadding(0, 0, 0, 0);
        layoutParams.setMargins(0, 0, 0, 0);
        this.titleText.setLayoutParams(layoutParams);
    }

    public final void layoutTitle(int parentWidth) {
        titleText = (TextView)  findViewById(R.id.title_bar_text);
        Button btn = null;

        // The right-hand button is button_delete if this layout has one and button_export
        // otherwise; a button that is GONE is treated as absent.
        btn = (Button) findViewById(R.id.button_delete);
        if (null == btn) {
            btn = (Button) findViewById(R.id.button_export);
        }

        if (null != btn) {
            if (View.GONE == btn.getVisibility()) {
                btn = null;
            }
        }

        Button	toTop	= (Button) findViewById(R.id.button_to_top);

        float		scale = this.getContext().getResources().getDisplayMetrics().density;
        // 16dp converted to pixels with rounding; for example, density 2.0 gives 32 px.
        int		        buttonMargin = (int)( 16 * scale + 0.5f ) ;
        TextPaint   textPaint = this.titleText.getPaint();
        // Width the text needs on a single line with this paint, unaffected by the current
        // padding.
        float       textWidth = Layout.getDesiredWidth(this.titleText.getText(), textPaint);

        int minPadding = 0;

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) this.titleText.getLayoutParams();

        // minPadding is the to-top button's width plus one margin, or 0 when that button is
        // missing or not visible.
        if (null != toTop && View.VISIBLE == toTop.getVisibility()) {
            minPadding = toTop.getWidth() + buttonMargin;
        }

        if (null == btn) {
            if (View.VISIBLE == toTop.getVisibility()) {
                // If the text plus the left inset fills the bar, the title gets left padding equal
                // to minPadding; for example, parentWidth 500, text 420 and minPadding 100 give
                // left padding 100.
                if (parentWidth <= textWidth + minPadding) {
                    this.titleText.setPadding(minPadding, 0, 0, 0);
                    layoutParams.setMargins(0, 0, 0, 0);
                    this.titleText.setLayoutParams(layoutParams);
                } else {
                    // If the to-top button extends past the title's left edge, the title is padded
                    // by the overlap plus two margins; for example, right 120, left 80 and margin
                    // 32 give 104. Otherwise a left margin of minPadding is used.
                    if (toTop.getRight() > this.titleText.getLeft()) {
                        int toTopPadding = toTop.getRight() - this.titleText.getLeft() + buttonMargin * 2;
                        this.titleText.setPadding(toTopPadding , 0, 0, 0);
                        layoutParams.setMargins(0, 0, 0, 0);
                        this.titleText.setLayoutParams(layoutParams);
                    } else {
                        this.titleText.setPadding(0, 0, 0, 0);
                        layoutParams.setMargins(minPadding, 0, 0, 0);
                        this.titleText.setLayoutParams(layoutParams);
                    }
                }
            }
        } else {
            int paddingRight;
            // If the text, the left inset, the button and one margin don't all fit, the title is
            // padded on the left by minPadding and on the right by the button width plus the
            // margin.
            if (parentWidth <= minPadding + textWidth + btn.getWidth() + buttonMargin) {
                paddingRight = buttonMargin + btn.getWidth();
                this.titleText.setPadding(minPadding, 0, paddingRight, 0);
                layoutParams.setMargins(0, 0, 0, 0);
                this.titleText.setLayoutParams(layoutParams);
            } else {
                // The right edge of the centred text is taken as parentWidth/2 + textWidth/2. For
                // example, parentWidth 720 and text 300 give 510, so a button starting at 600 does
                // not overlap and the padding stays zero.
                if ((parentWidth/2 + textWidth/2) >= btn.getLeft()) {
                    if (View.VISIBLE != toTop.getVisibility()) {
                        // Right padding is the margin plus twice the overlap; for example, an
                        // overlap of 30 with a margin of 32 gives 92.
                        paddingRight = (int)(buttonMargin + ((parentWidth/2 + textWidth/2) - btn.getLeft()) * 2);
                        this.titleText.setPadding(0, 0, paddingRight, 0);
                        layoutParams.setMargins(0, 0, 0, 0);
                        this.titleText.setLayoutParams(layoutParams);
                    } else {
                        // When the to-top button is visible, right padding is the button width
                        // minus the to-top width minus 5 px.
                        paddingRight = btn.getWidth() - (toTop.getWidth()+5);
                        this.titleText.setPadding(0, 0, paddingRight, 0);
                        layoutParams.setMargins(0, 0, 0, 0);
                        this.titleText.setLayoutParams(layoutParams);
                    }
                } else {
                    this.titleText.setPadding(0, 0, 0, 0);
                    layoutParams.setMargins(0, 0, 0, 0);
                    this.titleText.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The Handler is created on the thread running onLayout, and a new thread is started on
        // every layout pass.
        Handler handler = new Handler();
        Thread ts = new Thread(new TitleBarUpdateTask(this, handler, changed, right));
        ts.start();
    }

}
