/*
 * Fills its bounds with an oval or rectangle in the given color and draws the text in white and
 * bold, centered, sized from the bounds at draw time. The Builder is the only way to create one:
 * round() switches to the oval and build() fixes the text and color.
 */
package com.valmetra.consult.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

/**
 * A coloured shape with white text in the middle, used as a contact's initials avatar:
 * {@code ValmetraTextDrawable.builder().round().build("AB", color)}.
 */
public class ValmetraTextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValmetraTextDrawable(boolean round, String text, int color) {
        // The shape is fixed at construction; only the Builder chooses it.
        super(round ? new OvalShape() : new RectShape());
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // The text height is half the smaller side; for example, bounds of 96×80 give a 40px size.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // ascent is negative, so subtracting half of descent plus ascent shifts the baseline down
        // until the glyphs are centered on the bounds' middle.
        float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        // Null text draws nothing visible instead of throwing.
        canvas.drawText(text == null ? "" : text, bounds.centerX(), y, textPaint);
    }

    /** Collects the shape before the drawable is built. */
    public static class Builder {
        /**
         * Without round() the drawable is a rectangle; nothing turns the flag back off.
         */
        private boolean round;

        public Builder round() {
            round = true;
            return this;
        }

        public ValmetraTextDrawable build(String text, int color) {
            return new ValmetraTextDrawable(round, text, color);
        }
    }
}
