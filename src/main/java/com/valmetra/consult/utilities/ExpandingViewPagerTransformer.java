/*
 * Scales ViewPager pages by their distance from the centre, so the current page is drawn full size
 * and its neighbours shrink toward MIN_SCALE.
 */
package com.valmetra.consult.utilities;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ExpandingViewPagerTransformer implements ViewPager.PageTransformer {
    public static final float MIN_SCALE = 0.8f;
    public static final float MAX_SCALE = 1f;
    @Override
    public void transformPage(View page, float position) {
        // Clamp the position to the range [-1, 1]
        if (position < -1)
            position = -1;
        if (position > 1)
            position = 1;
        // tempScale is 1 - |position|, so scale = 0.8 + tempScale × 0.2; position 0 gives 1.0,
        // ±0.5 gives 0.9, and ±1 or beyond gives 0.8.
        float tempScale = position < 0 ? 1 + position: 1 - position;
        float slope = MAX_SCALE - MIN_SCALE;
        float scaleValue = MIN_SCALE + tempScale * slope;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
        // Force a relayout on APIs lower than 19
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            page.getParent().requestLayout();
    }
}
