/*
 * Base type for stickers: subclasses supply a size and draw at the origin. draw applies the shared
 * matrix and then restores the canvas, so one sticker's transform never carries over to the next.
 */
package com.lanberio.voteforcongress.stickerlib;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something StickerView can place, move and scale: drawn in its own width x height box, which
 * the matrix maps onto the view.
 */
public abstract class Sticker {

    final Matrix matrix = new Matrix();

    abstract int getWidth();

    abstract int getHeight();

    abstract void drawContent(Canvas canvas);

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }
}
