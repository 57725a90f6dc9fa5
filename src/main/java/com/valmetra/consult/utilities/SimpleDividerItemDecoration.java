/*
 * Draws a dotted-line drawable across a RecyclerView, on top of the rows, below every visible row
 * except the last. The constructor loads the drawable and a thickness dimension, and onDrawOver
 * sets the drawable's bounds for each row and draws it.
 */
package com.valmetra.consult.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerThickness;
    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.dr_dotted_line);
        dividerThickness = (int) context.getResources().getDimension(R.dimen.divider_thickness);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // The loop stops before the last attached child, so no line is drawn under the bottom
        // visible row.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            // The line starts below the child's bottom margin and is as tall as the drawable
            // itself, e.g. bottom 120, margin 4 and height 2 give 124 to 126.
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
