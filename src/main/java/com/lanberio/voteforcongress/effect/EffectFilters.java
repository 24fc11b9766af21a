/*
 * Tints an ImageView with one of a fixed set of colour presets. Each preset is a single call that
 * passes five numbers to the shared apply helper, which builds a colour matrix and installs it as
 * the view's colour filter. The presets differ only in those arguments. The untinted look comes
 * back by clearing the filter, not by applying an identity matrix.
 */
package com.lanberio.voteforcongress.effect;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The 19 colour effects, in ThemeAdapter.themeNames order. Each replaces the view's colour filter
 * (and so any brightness set before); applyOriginal removes it.
 */
public class EffectFilters {

    /**
     * Saturation first (0 = grey, 1 = unchanged), then a per-channel scale and one offset added to
     * red, green and blue.
     */
    private static void apply(ImageView view, float saturation, float red, float green, float blue, float offset) {
        // The saturation step runs first and the scale/offset matrix is post-concatenated, so the
        // tint acts on the already desaturated colour. For sepia, a grey of 100 becomes red 100 ×
        // 1.1 + 10 = 120, green 100 × 0.9 + 10 = 100 and blue 100 × 0.65 + 10 = 75.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        // The offset is in 0–255 colour units, and the last row passes alpha through unchanged.
        matrix.postConcat(new ColorMatrix(new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0}));
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static void applyOriginal(ImageView view) {
        view.clearColorFilter();
    }

    public static void applyGreyscale(ImageView view) {
        apply(view, 0f, 1f, 1f, 1f, 0f);
    }

    public static void applySepia(ImageView view) {
        apply(view, 0f, 1.1f, 0.9f, 0.65f, 10f);
    }

    public static void applyBloom(ImageView view) {
        apply(view, 1.1f, 1.15f, 1.15f, 1.15f, 25f);
    }

    public static void applyKakao(ImageView view) {
        apply(view, 0.8f, 1.15f, 1f, 0.8f, 10f);
    }

    public static void applyOld(ImageView view) {
        apply(view, 0.4f, 1f, 0.9f, 0.7f, 30f);
    }

    public static void applyMoon(ImageView view) {
        apply(view, 0f, 0.9f, 1f, 1.2f, -10f);
    }

    public static void applyNight(ImageView view) {
        apply(view, 0.7f, 0.6f, 0.7f, 1f, -20f);
    }

    public static void applyGold(ImageView view) {
        apply(view, 1.1f, 1.2f, 1.05f, 0.6f, 15f);
    }

    public static void applyBlue(ImageView view) {
        apply(view, 1f, 0.8f, 0.9f, 1.3f, 0f);
    }

    public static void applyCharm(ImageView view) {
        apply(view, 1.1f, 1.15f, 0.9f, 1.05f, 10f);
    }

    public static void applyHappy(ImageView view) {
        apply(view, 1.6f, 1.05f, 1.05f, 1f, 10f);
    }

    public static void applyCandy(ImageView view) {
        apply(view, 1.3f, 1.2f, 0.95f, 1.15f, 20f);
    }

    public static void applySmoky(ImageView view) {
        apply(view, 0.3f, 0.8f, 0.8f, 0.8f, 40f);
    }

    public static void applyGreen(ImageView view) {
        apply(view, 1f, 0.85f, 1.25f, 0.85f, 0f);
    }

    public static void applyToon(ImageView view) {
        // Saturation 2 with scale 1.4 and offset −50 stretches contrast: a channel of 100 becomes
        // 90, while 200 becomes 230.
        apply(view, 2f, 1.4f, 1.4f, 1.4f, -50f);
    }

    public static void applyMoonrise(ImageView view) {
        apply(view, 0.5f, 0.95f, 1f, 1.15f, 15f);
    }

    public static void applyMidnight(ImageView view) {
        apply(view, 0.6f, 0.7f, 0.6f, 1.1f, -40f);
    }

    public static void applyPunch(ImageView view) {
        apply(view, 1.5f, 1.3f, 1.3f, 1.3f, -30f);
    }
}
