/*
 * Clips the image to a rounded rectangle as big as the view, rebuilding the clip path from the
 * current width and height on every draw before the normal image drawing runs.
 */
package com.valmetra.consult.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is clipped to a rectangle with 8dp rounded corners.
 */
public class RoundRectCornerImageView extends AppCompatImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundRectCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The radius is 8dp in pixels and is fixed at construction; for example, density 2.0 gives
        // 16px.
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The reused rect and path avoid allocating during drawing, and rebuilding them here
        // follows any size change.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip must come before super.onDraw, or the image would be drawn with square corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
