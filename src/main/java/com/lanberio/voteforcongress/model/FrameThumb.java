/*
 * Immutable holder for one resource id, set in the constructor and never changed.
 */
package com.lanberio.voteforcongress.model;

/**
 * One effect thumbnail: the drawable or mipmap id ThemeAdapter decodes for its row.
 */
public class FrameThumb {

    private final int imageResId;

    public FrameThumb(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
