/*
 * Measures the list at the full height of all its rows and writes that height into its layout
 * params, so a surrounding ScrollView scrolls the content instead of the list.
 */
package com.valmetra.consult.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that is as tall as all its rows, for use inside a ScrollView.
 */
public class NonScrollExpandableListView extends ExpandableListView {

    public NonScrollExpandableListView(Context context) {
        super(context);
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge bound lets every row be measured. The value is shifted right by two
        // because MeasureSpec keeps its mode in the top two bits, so a larger size would spill
        // into the mode.
        int expandedHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandedHeight);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Storing the measured height keeps later layout passes at the full size; params are
            // null while the view has no parent.
            params.height = getMeasuredHeight();
        }
    }
}
