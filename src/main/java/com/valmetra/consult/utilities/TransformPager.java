/*
 * Extends ViewPager with one page transformer, set from both constructors, that scales and fades
 * each page by its distance from the centre. The setters only change fields that the transformer
 * reads each time it runs.
 */
package com.valmetra.consult.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose side pages can shrink (animation) and fade, so the centre card stands out.
 */
public class TransformPager extends ViewPager {

    private static final float MIN_SCALE = 0.8f;
    private boolean animationEnabled;
    private boolean fadeEnabled;
    private float fadeFactor = 0.5f;

    public TransformPager(@NonNull Context context) {
        super(context);
        init();
    }

    public TransformPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Position is 0 for the centred page and plus or minus 1 one page away. Clamping
                // to 1 gives pages further out the same size and alpha as a neighbour.
                float distance = Math.min(1f, Math.abs(position));
                // With animation on, a neighbour at distance 1 gets 1 - 1 * 0.2 = 0.8, and a
                // half-scrolled page gets 0.9.
                float scale = animationEnabled ? 1f - distance * (1f - MIN_SCALE) : 1f;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(fadeEnabled ? 1f - distance * fadeFactor : 1f);
            }
        });
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    /** How much a page one step away fades: 0 not at all, 1 fully. */
    public void setFadeFactor(float factor) {
        fadeFactor = factor;
    }
}
