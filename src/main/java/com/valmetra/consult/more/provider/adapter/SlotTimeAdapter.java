/*
 * Shows one row per availability time slot for a single week-day group, formatting each slot's
 * start and end epoch-millisecond strings as an "hh:mm a - hh:mm a" range. The RecyclerView calls
 * onCreateViewHolder to inflate a row and then onBindViewHolder, which has the holder fill in the
 * text and wire up the delete icon, and hides the divider on the last row. Pressing delete sends
 * the callback three values: the group position given at construction, the row position and
 * CLICK_LIST_ITEM_DELETE. The callback, not the adapter, does the removal.
 */
package com.valmetra.consult.more.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.model.AvailabilityTimes;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class SlotTimeAdapter extends RecyclerView.Adapter<SlotTimeAdapter.MyViewHolder> {

    private final String TAG = SlotTimeAdapter.class.getSimpleName();
    /**
     * Click type passed to the callback when a row's delete icon is pressed.
     */
    public static final int CLICK_LIST_ITEM_DELETE = 301;
    private Context mContext;
    /**
     * Position of the owning week-day group, passed back unchanged as the first callback argument
     * so the receiver knows which group's list the row belongs to.
     */
    private int weekGroupPosition;
    /**
     * Raw list whose elements bind casts to AvailabilityTimes; it may be null, in which case the
     * adapter reports zero rows.
     */
    private List slotTimeList;

    private IItemClickCallback mItemClickCallback;

    public interface IItemClickCallback {
        void onListViewItemClick(int calenderGroupPosition, int groupPosition, int clickType);
    }

    public SlotTimeAdapter(Context mContext, int weekGroupPosition, List slotTimeList, IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        this.slotTimeList = slotTimeList;
        this.mItemClickCallback = mItemClickCallback;
        this.weekGroupPosition = weekGroupPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_slot_time, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        itemView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position);

        // The divider separates rows, so it is hidden only under the last one. It is set visible
        // in every other case because a recycled holder may still carry GONE from an earlier
        // last-row bind.
        if (slotTimeList != null && position + 1 == slotTimeList.size()) {
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (slotTimeList != null) {
            return slotTimeList.size();
        }
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTime;
        private ImageView mImgDeleteTime;
        private LinearLayout mLlParent;
        private View mDivider;

        MyViewHolder(View itemView) {
            super(itemView);
            this.mTvTime = itemView.findViewById(R.id.tvTime);
            this.mImgDeleteTime = itemView.findViewById(R.id.imgDeleteTime);
            this.mLlParent = itemView.findViewById(R.id.llParent);
            this.mDivider = itemView.findViewById(R.id.divider);
        }

        void bind(final int position) {
            try {
                // If an element is not an AvailabilityTimes or a time string is not numeric, this
                // line or a later one throws. The catch logs the exception and skips the row
                // update, so a recycled row keeps its previous text.
                AvailabilityTimes model = (AvailabilityTimes) slotTimeList.get(position);
                if (model != null) {
                    String time = "";

                    if (model.getStartDateTime() != null) {
                        // Start and end values are strings of epoch milliseconds; for example, a
                        // start at 9:00 in the morning and an end at 10:30 render as "09:00 AM -
                        // 10:30 AM".
                        time = time + DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(model.getStartDateTime())), "hh:mm a");
                    } else {
                        time = time + mContext.getString(R.string.not_available);
                    }
                    time = time + " - ";
                    if (model.getEndDateTime() != null) {
                        time = time + DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(model.getEndDateTime())), "hh:mm a");
                    } else {
                        time = time + mContext.getString(R.string.not_available);
                    }
                    mTvTime.setText(time);
                    // The position is captured when the row is bound. After the callback removes
                    // an item, the adapter must be notified and the rows rebound, or later clicks
                    // report old indices.
                    mImgDeleteTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mItemClickCallback.onListViewItemClick(weekGroupPosition, position, CLICK_LIST_ITEM_DELETE);
                        }
                    });
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display time slot.", e);
            }
        }
    }
}
