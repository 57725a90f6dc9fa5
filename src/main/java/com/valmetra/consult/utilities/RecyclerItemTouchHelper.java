/*
 * Handles swipes on notification rows. The swipe itself is passed to a
 * RecyclerItemTouchHelperListener with the row's adapter position, while the drawing callbacks
 * move only each row's foreground RelativeLayout through the default UI util and leave the layout
 * behind it in place. Every view holder is cast to NotificationAdapter.MyViewHolder, so the helper
 * fits only a RecyclerView that uses that adapter. While Infrastructure reports no internet, the
 * foreground is not drawn as moving and a toast is shown instead.
 */
package com.valmetra.consult.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.home.adapter.NotificationAdapter;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
    private RecyclerItemTouchHelperListener listener;
    private Context mContext;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener,
                                   Context mContext) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
        this.mContext = mContext;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports every move as accepted without changing the adapter, so dragging has no effect
        // on the data.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read at swipe time, so the listener knows which item was swiped.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The helper passes null when the selection ends, so only a real holder is marked as
        // selected.
        if (viewHolder != null) {
            RelativeLayout mRlForegroundView = ((NotificationAdapter.MyViewHolder) viewHolder).mRlForegroundView;
            getDefaultUIUtil().onSelected(mRlForegroundView);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout mRlForegroundView = ((NotificationAdapter.MyViewHolder) viewHolder).mRlForegroundView;
        getDefaultUIUtil().onDrawOver(c, recyclerView, mRlForegroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RelativeLayout mRlForegroundView = ((NotificationAdapter.MyViewHolder) viewHolder).mRlForegroundView;
        getDefaultUIUtil().clearView(mRlForegroundView);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // onChildDraw runs on each frame of a swipe, so while offline a toast is requested for
        // every frame and the foreground stays where it is.
        if (Infrastructure.isInternetPresent()) {
            RelativeLayout mRlForegroundView = ((NotificationAdapter.MyViewHolder) viewHolder).mRlForegroundView;
            getDefaultUIUtil().onDraw(c, recyclerView, mRlForegroundView, dX, dY, actionState, isCurrentlyActive);
        } else {
            Infrastructure.showToastMessage(mContext,mContext.getString(R.string.no_internet_connection_message));
        }
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
