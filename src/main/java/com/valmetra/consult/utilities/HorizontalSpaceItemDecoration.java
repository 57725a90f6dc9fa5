/*
 * Adds a fixed gap to the right of every RecyclerView item except the last, spacing items evenly
 * with nothing after the final one; the width comes from a pixel value or the normal_margin
 * dimension.
 */
package com.valmetra.consult.utilities;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpaceWidth;

    public HorizontalSpaceItemDecoration(int horizontalSpaceWidth) {
        this.horizontalSpaceWidth = horizontalSpaceWidth;
    }

    public HorizontalSpaceItemDecoration(Context context) {
        // getDimension returns pixels as a float; the cast drops the fraction.
        this.horizontalSpaceWidth = (int) context.getResources().getDimension(R.dimen.normal_margin);
    }

    //converting dp to pixels
    public static int dpToPx(Context context, int dp) {
        // Scales dp by densityDpi / 160 and rounds, e.g. 8 dp at 480 dpi gives 24 px.
        return Math.round(dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.right = horizontalSpaceWidth;
        }
    }
}
