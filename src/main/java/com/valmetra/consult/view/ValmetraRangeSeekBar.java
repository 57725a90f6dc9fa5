/*
 * Draws a gray track, a colored segment between two thumbs and each thumb's value above it, with
 * all sizes scaled from dp by the screen density. Values map to x positions across the width minus
 * 16dp of padding on each side, and touches map back the same way. A touch picks a thumb on
 * ACTION_DOWN, moves it through the clamping setters on each event, and drops it on ACTION_UP or
 * ACTION_CANCEL. The clamps keep absoluteMin ≤ selectedMin ≤ selectedMax ≤ absoluteMax.
 */
package com.valmetra.consult.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs for choosing a whole-number range, e.g. years in practice,
 * with the selected values printed above the thumbs.
 */
public class ValmetraRangeSeekBar extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int absoluteMin = 0;
    private int absoluteMax = 100;
    private int selectedMin = 0;
    private int selectedMax = 100;
    /** -1 none, 0 min thumb, 1 max thumb. */
    private int draggedThumb = -1;

    public ValmetraRangeSeekBar(Context context) {
        this(context, null);
    }

    public ValmetraRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Setting new bounds also resets the selection to the full range, so call this before setting
     * the selected values.
     */
    public void setRangeValues(int min, int max) {
        absoluteMin = min;
        absoluteMax = max;
        selectedMin = min;
        selectedMax = max;
        invalidate();
    }

    public Integer getAbsoluteMinValue() {
        return absoluteMin;
    }

    public Integer getAbsoluteMaxValue() {
        return absoluteMax;
    }

    public Integer getSelectedMinValue() {
        return selectedMin;
    }

    public Integer getSelectedMaxValue() {
        return selectedMax;
    }

    /** Clamped to the absolute minimum and the selected maximum. */
    public void setSelectedMinValue(Number value) {
        // For example, with bounds 0 to 100 and selectedMax 40, a value of 55 becomes 40 and a
        // value of -5 becomes 0.
        selectedMin = Math.max(absoluteMin, Math.min(value.intValue(), selectedMax));
        invalidate();
    }

    /** Clamped to the selected minimum and the absolute maximum. */
    public void setSelectedMaxValue(Number value) {
        selectedMax = Math.min(absoluteMax, Math.max(value.intValue(), selectedMin));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 48dp; resolveSize lets an exact or smaller spec from the parent
        // win.
        int height = Math.round(48 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track sits at 65% of the height, which leaves room above the thumbs for the value
        // text.
        float y = getHeight() * 0.65f;
        float radius = 10 * density;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        canvas.drawLine(padding(), y, getWidth() - padding(), y, linePaint);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        canvas.drawCircle(minX, y, radius, thumbPaint);
        canvas.drawCircle(maxX, y, radius, thumbPaint);
        canvas.drawText(String.valueOf(selectedMin), minX, y - radius - 4 * density, textPaint);
        canvas.drawText(String.valueOf(selectedMax), maxX, y - radius - 4 * density, textPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the thumbs overlap, a touch right of them takes the max thumb and a touch
                // left takes the min thumb, so they can separate. At the absolute minimum the min
                // thumb cannot move left, so the max thumb is taken.
                if (selectedMin == selectedMax) {
                    draggedThumb = x > valueToX(selectedMin) || selectedMin == absoluteMin ? 1 : 0;
                } else {
                    // Otherwise the nearest thumb is taken, and a tie goes to the min thumb.
                    draggedThumb = Math.abs(x - valueToX(selectedMin)) <= Math.abs(x - valueToX(selectedMax)) ? 0 : 1;
                }
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touch point
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb == 0) {
                    setSelectedMinValue(xToValue(x));
                } else if (draggedThumb == 1) {
                    setSelectedMaxValue(xToValue(x));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Later moves are ignored until the next ACTION_DOWN picks a thumb.
                draggedThumb = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float padding() {
        return 16 * density;
    }

    private float valueToX(int value) {
        // A span of at least 1 avoids dividing by zero when both bounds are equal. For example,
        // with bounds 0 to 100, a width of 1000px and density 1, the track is 968px, so the value
        // 25 lands at 16 + 0.25 × 968 = 258.
        float span = Math.max(1, absoluteMax - absoluteMin);
        return padding() + (value - absoluteMin) / span * (getWidth() - 2 * padding());
    }

    private int xToValue(float x) {
        float width = Math.max(1, getWidth() - 2 * padding());
        // The fraction is clamped to 0..1, so touches in the padding or outside the view map to a
        // bound.
        float fraction = Math.max(0, Math.min(1, (x - padding()) / width));
        // Continuing the example, x = 258 gives (258 − 16) / 968 = 0.25, which rounds to the value
        // 25.
        return Math.round(absoluteMin + fraction * (absoluteMax - absoluteMin));
    }
}
