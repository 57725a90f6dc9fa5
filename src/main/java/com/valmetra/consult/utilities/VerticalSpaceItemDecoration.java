/*
 * Adds bottom spacing to RecyclerView rows by adapter position, using a pixel size worked out once
 * from the display density.
 */
package com.valmetra.consult.utilities;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of 8dp below every list row except the last.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    public VerticalSpaceItemDecoration(Context context) {
        // 8dp in pixels: at density 2.5 this gives 20.0, which rounds to 20 px.
        verticalSpaceHeight = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Comparing with itemCount - 1 leaves the last row unpadded; with no adapter, no row gets
        // spacing.
        if (adapter != null && parent.getChildAdapterPosition(view) != adapter.getItemCount() - 1) {
            outRect.bottom = verticalSpaceHeight;
        }
    }
}
