/*
 * Runs pan and pinch-zoom as a small state machine over MotionEvents. ACTION_DOWN records the
 * start and enters DRAG, and a second finger switches to ZOOM. Each move rebuilds the matrix from
 * startMatrix instead of adding to it. The result is pushed to the view after every event, and the
 * optional listener hears about each touch.
 */
package com.lanberio.voteforcongress.tools;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanberio.voteforcongress.listener.EditStateListener;

/**
 * Lets the user drag the photo with one finger and zoom it with two, through the ImageView's image
 * matrix. The first touch switches the view to ScaleType.MATRIX, starting from the matrix it is
 * drawn with, so the photo does not jump.
 */
public class ImageTouchListener implements View.OnTouchListener {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final EditStateListener listener;
    /**
     * matrix is what the view shows; startMatrix is its state when the current drag or zoom began.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private float startX, startY, startDistance, midX, midY;
    private int mode = NONE;

    public ImageTouchListener() {
        this(null);
    }

    public ImageTouchListener(EditStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        if (listener != null) {
            // Called for every event, moves included, not once per gesture.
            listener.onEditStateChanged();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                matrix.set(view.getImageMatrix());
                view.setScaleType(ImageView.ScaleType.MATRIX);
                startMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Fingers closer than 10 px would give a tiny divisor for the scale, so such a
                // touch keeps the current mode.
                if (startDistance > 10f) {
                    startMatrix.set(matrix);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Offsets are measured from the first touch. E.g. moving from (100,200) to
                    // (130,180) shifts the start matrix by (30,-20).
                    matrix.set(startMatrix);
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    // Ratio of the current finger spread to the starting one, applied around the
                    // first midpoint; a spread of 100 px growing to 150 px gives a scale of 1.5.
                    float scale = distance(event) / startDistance;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture. The finger left down does not resume
                // dragging until a new ACTION_DOWN.
                mode = NONE;
                break;
        }
        view.setImageMatrix(matrix);
        // Consuming the event keeps the later events of the same gesture coming to this listener.
        return true;
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
