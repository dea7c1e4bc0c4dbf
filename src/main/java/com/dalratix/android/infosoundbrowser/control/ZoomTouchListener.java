/*
 * Touch handler for pan and pinch-zoom on the activity's current CropImageView. Each event goes
 * first to the activity's gesture detector; only events it does not consume drive a state machine
 * over tapMode (NONE, DRAG, ZOOM), with lastPoint, startDistance and startZoom kept between
 * events. Events are consumed without effect while an overlay is shown and passed on untouched
 * while the activity is loading. The return value says whether the view is zoomed and its
 * horizontal translation changed during this event.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.dalratix.android.infosoundbrowser.control.CustomImageViewBaseActivity.TAP_MODE;
import com.dalratix.android.infosoundbrowser.utility.LogUtil;

final class ZoomTouchListener implements View.OnTouchListener {

    final CustomImageViewBaseActivity activity;

    /**
     * Current gesture; it persists between calls until a down, a pointer change or an up event
     * replaces it.
     */
    private TAP_MODE tapMode;
    /**
     * startDistance and startZoom are captured when a second finger lands, and later moves scale
     * relative to them.
     */
    private float startDistance;
    private float startZoom;
    /**
     * Last finger position in view pixels, used to work out drag deltas.
     */
    private PointF lastPoint;


    private ZoomTouchListener(CustomImageViewBaseActivity activity) {

        this.activity = activity;

        this.tapMode = TAP_MODE.NONE;
        this.lastPoint = new PointF();
    }

    ZoomTouchListener(CustomImageViewBaseActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean result = false;

        // Checked before the loading state: returning true consumes the event without touching the
        // zoom state.
        if (this.activity.isOverlayEnabled()) {
            return true;
        }

        // While loading, false is returned and the view and the gesture detector never see the
        // event.
        if (this.activity.isLoading) {

            return false;
        } else {

            CropImageView view2 = this.activity.getCurrentCropView();

            if (view2 != null) {

                // Horizontal translation before handling, compared afterwards to detect a pan.
                float prevMatrixTran = view2.getTranslateX();

                if (((CustomImageViewBaseActivity)this.activity).gestureDetector.onTouchEvent(event) == false) {

                    float x, y;

                    int action = event.getAction();
                    int pointCount = event.getPointerCount();

                    switch (action & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:

                            // The first finger down starts a drag from its position.
                            this.tapMode = TAP_MODE.DRAG;
                            this.lastPoint.set(event.getX(), event.getY());

                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:

                            // Only a second finger arms zoom, and only if the fingers are more
                            // than 30 px apart; closer fingers leave the mode unchanged.
                            if (pointCount == 2) {

                                this.startDistance = distance(event);

                                if (this.startDistance > 30f) {
                                    LogUtil.debug("CustomImageViewBaseActivity", "zoom start");
                                    this.tapMode = TAP_MODE.ZOOM;
                                    this.startZoom = view2.getScale();

                                }
                            }

                            break;

                        case MotionEvent.ACTION_POINTER_UP:

                            if (pointCount == 2) {
                                LogUtil.debug("CustomImageViewBaseActivity", "zoom end");

                                this.tapMode = TAP_MODE.DRAG;
                                // With exactly two pointers, index 1 minus actionIndex is the
                                // finger that stays, so the drag resumes from it without a jump;
                                // for example, lifting pointer 0 continues from pointer 1.
                                int remaining = 1 - event.getActionIndex();
                                this.lastPoint.set(event.getX(remaining), event.getY(remaining));
                            }

                            break;

                        case MotionEvent.ACTION_UP:

                            this.tapMode = TAP_MODE.NONE;

                            break;

                        case MotionEvent.ACTION_MOVE:

                            switch (this.tapMode) {

                                case DRAG:

                                    // Dragging pans only when the scale is above 1.0; at fit
                                    // scale, moves are ignored and lastPoint is not updated.
                                    if (view2.getScale() > 1.0f) {
                                        x = event.getX() - this.lastPoint.x;
                                        y = event.getY() - this.lastPoint.y;

                                        view2.translateBy(x, y);
                                        this.lastPoint.set(event.getX(), event.getY());
                                    }

                                    break;

                                case ZOOM:

                                    LogUtil.debug("CustomImageViewBaseActivity", "zoom in");

                                    float distance = distance(event);
                                    float dx = event.getX(0) + event.getX(1);
                                    float dy = event.getY(0) + event.getY(1);
                                    // The midpoint of the first two fingers is the focus of the
                                    // zoom.
                                    PointF middle = new PointF(dx / 2f, dy / 2f);

                                    // Moves with the fingers 30 px or less apart are ignored.
                                    if (distance > 30f) {

                                        // Zoom scales with finger distance relative to the start:
                                        // startZoom 2, start distance 100 and current distance 150
                                        // give 3.0. The result is floored at 1.0 and has no upper
                                        // limit.
                                        float newZoom = this.startZoom * (distance / this.startDistance);

                                        if (newZoom < 1.0f) {
                                            newZoom = 1.0f;
                                        }

                                        view2.zoomToPoint(newZoom, middle.x, middle.y);
                                    }

                                    break;
                                default:

                                    break;
                            }

                            break;

                        default:
                            break;
                    }
                }

                boolean zoomed = view2.getScale() != 1.0f;

                boolean panned = prevMatrixTran != view2.getTranslateX();

                // Returns true only when the view is zoomed and its translation changed in this
                // event; for example, panning at scale 1.0 or zooming without a translation change
                // returns false.
                if (!panned || !zoomed) {

                    result = false;
                } else {

                    result = true;
                }
            }
            return result;
        }

    }

    /**
     * Euclidean distance between pointers 0 and 1; the event needs at least two pointers.
     */
    private static float distance(MotionEvent event) {

        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);

        float result = (float)Math.sqrt(x * x + y * y);

        return result;
    }
}
