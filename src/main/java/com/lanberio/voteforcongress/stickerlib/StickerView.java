/*
 * Keeps an ordered list of stickers, each with its own matrix, and draws them in insertion order
 * so later ones sit on top. The first touch picks a gesture mode and snapshots the current
 * sticker's matrix. Every move then rebuilds that matrix from the snapshot instead of adding
 * deltas, so repeated moves do not accumulate error.
 */
package com.lanberio.voteforcongress.stickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The sticker canvas over the frame. A touch on a sticker selects it (border and corner handle
 * shown) and drags it; two fingers, or dragging the corner handle, scale it. A touch that hits no
 * sticker clears the selection and is left to the views below. While locked nothing is selected,
 * shown as selected or moved.
 */
public class StickerView extends View {

    /**
     * NONE ignores moves, DRAG translates, ZOOM scales by the distance between two fingers, and
     * HANDLE scales by one finger's distance from the sticker centre.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, HANDLE = 3;
    private final ArrayList<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix startMatrix = new Matrix();
    private final float handleRadius;
    private Sticker current;
    private boolean locked;
    private int mode = NONE;
    private float startX, startY, startDistance, midX, midY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handle radius is 12 dp, and the border line is a quarter of that, 3 dp.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(handleRadius / 4);
    }

    /**
     * Adds the sticker centred, shrunk to at most half the view, and selects it.
     */
    public void addSticker(Sticker sticker) {
        float width = sticker.getWidth(), height = sticker.getHeight();
        sticker.matrix.setTranslate((getWidth() - width) / 2, (getHeight() - height) / 2);
        // Stickers are only ever shrunk. On a 1000 × 800 view, a 600 × 600 sticker is scaled by
        // min(1.67, 1.33) / 2 ≈ 0.67 about the view centre, while a 100 px sticker keeps its size.
        // Before layout the view size is 0, the scale is 0, and no scaling happens.
        float scale = Math.min(getWidth() / width, getHeight() / height) / 2;
        if (scale > 0 && scale < 1) {
            sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && current != null) {
            float[] p = corners(current);
            // The modulo joins the last corner back to the first. The handle circle sits on the
            // third corner, the bottom-right one.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
            }
            canvas.drawCircle(p[4], p[5], handleRadius, borderPaint);
        }
    }

    /**
     * The four corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
     */
    private static float[] corners(Sticker sticker) {
        float w = sticker.getWidth(), h = sticker.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        sticker.matrix.mapPoints(p);
        return p;
    }

    private Sticker stickerAt(float x, float y) {
        Matrix inverse = new Matrix();
        // The list is searched from the end, so the topmost drawn sticker wins where stickers
        // overlap. A matrix that cannot be inverted, such as one scaled to zero, is skipped.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            float[] p = {x, y};
            if (sticker.matrix.invert(inverse)) {
                inverse.mapPoints(p);
                if (p[0] >= 0 && p[1] >= 0 && p[0] <= sticker.getWidth() && p[1] <= sticker.getHeight()) {
                    return sticker;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = current == null ? null : corners(current);
                // The handle counts as hit within twice its drawn radius, which gives a larger
                // touch target than the drawn circle.
                if (p != null && Math.hypot(event.getX() - p[4], event.getY() - p[5]) <= handleRadius * 2) {
                    mode = HANDLE;
                    // Scaling is done about the midpoint of the top-left and bottom-right corners,
                    // so the sticker stays centred while the handle is dragged.
                    midX = (p[0] + p[4]) / 2;
                    midY = (p[1] + p[5]) / 2;
                    startDistance = (float) Math.hypot(event.getX() - midX, event.getY() - midY);
                } else {
                    current = stickerAt(event.getX(), event.getY());
                    mode = DRAG;
                }
                invalidate();
                // Returning false on a miss lets the views underneath receive the rest of the
                // gesture. The invalidate above has already removed the outline.
                if (current == null) {
                    mode = NONE;
                    return false;
                }
                startMatrix.set(current.matrix);
                startX = event.getX();
                startY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                // A second finger closer than 10 px is ignored, which keeps startDistance well
                // away from zero before it is used as a divisor.
                if (current != null && startDistance > 10f) {
                    startMatrix.set(current.matrix);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null || mode == NONE) {
                    break;
                }
                // Because each move starts again from the snapshot, the result depends only on the
                // current positions. Fingers that start 100 px apart and are now 150 px apart give
                // 1.5 times the original size.
                current.matrix.set(startMatrix);
                if (mode == DRAG) {
                    current.matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float scale = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) / startDistance;
                    current.matrix.postScale(scale, scale, midX, midY);
                } else if (mode == HANDLE && startDistance > 0) {
                    float scale = (float) Math.hypot(event.getX() - midX, event.getY() - midY) / startDistance;
                    current.matrix.postScale(scale, scale, midX, midY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture. The remaining fingers do nothing until a
                // new touch starts.
                mode = NONE;
                break;
        }
        return true;
    }
}
