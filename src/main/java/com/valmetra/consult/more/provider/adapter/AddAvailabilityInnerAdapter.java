/*
 * Shows the availability times of one day group as rows reading "start - end", with each time
 * formatted as hh:mm a. The start and end are epoch-millisecond strings that are parsed and
 * formatted on every bind. Every row has a delete icon; tapping it passes the group index given at
 * construction, plus the row's own index, to the supplied callback. The divider is hidden on the
 * last row only.
 */
package com.valmetra.consult.more.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.model.DaysOfTheWeekCollection;
import com.valmetra.consult.utilities.DateUtils;

import java.util.List;

public class AddAvailabilityInnerAdapter extends RecyclerView.Adapter<AddAvailabilityInnerAdapter.MyViewHolder> {
    private final String TAG = AddAvailabilityInnerAdapter.class.getSimpleName();
    public static final int CLICK_LIST_ITEM = 1;
    public static final int CLICK_DELETE = 2;
    private Context mContext;
    /**
     * Stored by reference, not copied, so changes the caller makes to this list appear on the next
     * bind.
     */
    private List<DaysOfTheWeekCollection.AvailabilityTimesBean> availabilityTimesBeanList;
    /**
     * Index of the owning day group in the enclosing list. It is fixed when the adapter is built
     * and sent back unchanged with every delete tap.
     */
    private int outerPosition;
    private IItemClickCallback mItemClickCallback;

    public AddAvailabilityInnerAdapter(Context mContext, List<DaysOfTheWeekCollection.AvailabilityTimesBean> availabilityTimesBeanList, int outerPosition, IItemClickCallback itemClickCallback) {
        this.mContext = mContext;
        this.availabilityTimesBeanList = availabilityTimesBeanList;
        this.mItemClickCallback = itemClickCallback;
        this.outerPosition = outerPosition;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slot_time, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // Keeps the holder on the root view so code that has only the view can get its holder
        // back.
        view.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Only the final row hides its divider: with 3 times, position 2 gets GONE and positions 0
        // and 1 get VISIBLE.
        if (availabilityTimesBeanList.size() - 1 == position) {
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }
        // Long.parseLong throws NumberFormatException on a null or non-numeric start or end value,
        // and nothing here catches it.
        holder.mTvTime.setText(DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(availabilityTimesBeanList.get(position).getStartDateTime())), "hh:mm a") + " - " +
                DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(availabilityTimesBeanList.get(position).getEndDateTime())), "hh:mm a"));
        // The position is captured when the row is bound, so the index reported is the one the row
        // had at its last bind.
        holder.mImgDeleteTime.setOnClickListener(view -> {
            mItemClickCallback.onListViewItemClick(outerPosition, position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never runs against it.
        if (availabilityTimesBeanList != null) {
            return availabilityTimesBeanList.size();
        } else {
            return 0;
        }
    }

    /**
     * Receives (group index, time index) for a delete tap; the outer slot adapter in this package
     * implements it.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int outerPosition, int position);
    }

    //Holder class to initialize view
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvNoteDetail;
        /**
         * Field initializers run after super(itemView) has set itemView, so each holder looks up
         * its views once, at creation.
         */
        private TextView mTvTime = itemView.findViewById(R.id.tvTime);
        private ImageView mImgDeleteTime = itemView.findViewById(R.id.imgDeleteTime);
        private View mDivider = itemView.findViewById(R.id.divider);
        private LinearLayout mLlParent = itemView.findViewById(R.id.llParent);

        MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
