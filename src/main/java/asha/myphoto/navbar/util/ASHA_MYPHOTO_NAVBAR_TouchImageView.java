/*
 * Drags the view around its parent by changing its margins. At ACTION_DOWN it records the raw
 * finger position and the margins the view had. Each move then sets the margins to those start
 * values plus the total finger travel, so rounding never builds up across events. Once the travel
 * passes the touch slop on either axis, the gesture counts as a drag until the next down; an up
 * without a drag performs a click.
 */
package asha.myphoto.navbar.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An image the user drags around its parent by changing its margins. A touch that does not move
 * past the touch slop is a click.
 */
public class ASHA_MYPHOTO_NAVBAR_TouchImageView extends ImageView {

    /**
     * Raw screen coordinates, because coordinates relative to the view would shift as the view
     * moves under the finger.
     */
    float downX, downY;
    int startLeft, startTop;
    /**
     * Stays true from the first move past the slop until the next ACTION_DOWN resets it.
     */
    boolean dragged;

    public ASHA_MYPHOTO_NAVBAR_TouchImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent must give margin-capable layout params; the cast relies on that.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startLeft = params.leftMargin;
                startTop = params.topMargin;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // With a slop of 8, a 5 px move leaves the touch a click and 9 px starts the drag;
                // after that, moving back within 8 px still drags.
                if (dragged || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    dragged = true;
                    params.leftMargin = startLeft + (int) dx;
                    params.topMargin = startTop + (int) dy;
                    setLayoutParams(params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged)
                    performClick();
                break;
        }
        // Returning true claims the whole gesture, so the move and up events reach this view.
        return true;
    }
}
