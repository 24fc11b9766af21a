/*
 * Wraps a drawable as a sticker. Width and height fall back separately, so a drawable with only an
 * intrinsic width is drawn at that width and 200 px tall.
 */
package com.lanberio.voteforcongress.stickerlib;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable at its intrinsic size (200 px square when it has none).
 */
public class StickerDrawable extends Sticker {

    private final Drawable drawable;

    public StickerDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    int getWidth() {
        return drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 200;
    }

    @Override
    int getHeight() {
        return drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 200;
    }

    @Override
    void drawContent(Canvas canvas) {
        // The bounds are reset on every draw, overriding whatever bounds the drawable held before.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
