/*
 * Draws multi-line text with a StaticLayout, optionally over a background stretched to the whole
 * box. The setters only store settings. The layout is built by resizeText, or lazily by the first
 * size query, and it is not rebuilt when a setter runs afterwards.
 */
package com.lanberio.voteforcongress.stickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A sticker of text over an optional background drawable. resizeText lays the text out once text,
 * colour, alignment and typeface are set; the box is the text's size plus a padding.
 */
public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int padding;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Drawable background;
    private StaticLayout layout;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults are 32 dp black text with 8 dp of padding on every side.
        paint.setTextSize(32 * density);
        paint.setColor(Color.BLACK);
        padding = Math.round(8 * density);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setDrawable(Drawable background) {
        this.background = background;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /**
     * The width is that of the widest line, so each line keeps its own break.
     */
    public void resizeText() {
        // Starting at 1 keeps the layout width at least 1 px, even for empty text.
        int width = 1;
        for (String line : text.split("\n")) {
            // Rounding up avoids a width a fraction narrower than the line, which would otherwise
            // wrap the line.
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
    }

    @Override
    int getWidth() {
        if (layout == null) {
            resizeText();
        }
        return layout.getWidth() + 2 * padding;
    }

    @Override
    int getHeight() {
        if (layout == null) {
            resizeText();
        }
        return layout.getHeight() + 2 * padding;
    }

    @Override
    void drawContent(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        // The padding shift is left on the canvas, and Sticker.draw restores it after drawContent
        // returns.
        canvas.translate(padding, padding);
        layout.draw(canvas);
    }
}
