/*
 * Turns touches on a view into four swipe callbacks for subclasses to override. onTouch feeds each
 * event to a GestureDetector, whose listener claims every down so the detector follows the gesture
 * through to its fling. onFling picks the axis with the larger travel and calls a hook only when
 * both the travel and the velocity on that axis exceed 500.
 */
package com.lanberio.voteforcongress.swipe;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public SwipeTouchListener(Context ctx) {
        detector = new GestureDetector(ctx, new SwipeGestureListener());
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true for ACTION_DOWN lets the detector receive the rest of the gesture and
         * report a fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Example: diffX -600, diffY 100 and velocityX -900 take the horizontal branch,
                // pass both thresholds and call onSwipeLeft. Travel is in pixels and velocity in
                // pixels per second, and equal travel on both axes goes to the vertical branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 500 && Math.abs(velocityX) > 500) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > 500 && Math.abs(velocityY) > 500) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                // Any exception during the comparison is printed, and the fling is reported as
                // unhandled.
                exception.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Empty hooks, called synchronously from inside onTouch; a subclass overrides the ones it
     * needs.
     */
    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Because onDown returns true, every down event is reported as consumed, so the view's own
        // onTouchEvent and click handling do not receive it.
        return detector.onTouchEvent(event);
    }
}
