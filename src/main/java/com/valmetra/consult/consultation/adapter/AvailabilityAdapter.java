/*
 * Shows availability slots as time labels in the form "hh:mm a", formatted from millisecond start
 * times, and styles each one as selected, booked or available. A tap on a slot whose status is not
 * "Booked" stores its position and start time, reports the position, slot id and time to the
 * callback, and redraws every row so only the new choice is highlighted. A slot counts as selected
 * only when both its position and its start time match the stored pair. setSelectedSlot presets
 * that pair without redrawing.
 */
package com.valmetra.consult.consultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.model.AvailabilitySlotListResponse;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class AvailabilityAdapter extends RecyclerView.Adapter<AvailabilityAdapter.MyViewHolder> {

    private final String TAG = AvailabilityAdapter.class.getSimpleName();
    private Context mContext;
    private List<AvailabilitySlotListResponse.SlotDurationsBean> listBeanList;
    private IItemClickCallback mItemClickCallback;

    /**
     * -1 means nothing is selected, since no adapter position is negative.
     */
    int index = -1;
    /**
     * Start time of the selected slot in milliseconds. bind compares it with each slot's parsed
     * start time.
     */
    long selectedTime;

    public AvailabilityAdapter(Context mContext, List<AvailabilitySlotListResponse.SlotDurationsBean> listBeanList, IItemClickCallback itemClickCallback) {
        this.mContext = mContext;
        this.listBeanList = listBeanList;
        this.mItemClickCallback = itemClickCallback;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rowListItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_availabilty_time, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(rowListItem);
        rowListItem.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Marks the holder as not recyclable, so RecyclerView does not reuse it for other
        // positions once it leaves the screen.
        myViewHolder.setIsRecyclable(false);
        myViewHolder.bind(i);
    }

    @Override
    public int getItemCount() {
        if (listBeanList != null)
            return listBeanList.size();
        else
            return 0;
    }

    public interface IItemClickCallback {
        void onListViewItemClick(int position, int availabilitySlotId, long slotTime);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTime;
        private LinearLayout mLlTime;

        MyViewHolder(View itemView) {
            super(itemView);
            mTvTime = itemView.findViewById(R.id.tvTime);
            mLlTime = itemView.findViewById(R.id.llTime);
        }

        void bind(int position) {
            try {
                // A null start time shows "-". Otherwise the string is parsed as milliseconds and
                // formatted; for example, a slot starting at 14:05 shows "02:05 PM".
                mTvTime.setText(listBeanList.get(position).getSlotStartTime() == null ? "-" : DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(listBeanList.get(position).getSlotStartTime())), "hh:mm a"));
                mLlTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Taps on booked slots are ignored. Any exception here, such as from a
                            // null status, is only logged.
                            if (!listBeanList.get(position).getSlotStatus().equalsIgnoreCase("Booked")) {
                                index = position;
                                selectedTime = Long.parseLong(listBeanList.get(index).getSlotStartTime());
                                // Highlights this row at once. notifyDataSetChanged then rebinds
                                // every row, so the slot selected before returns to its normal
                                // style.
                                mLlTime.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                                mItemClickCallback.onListViewItemClick(index, listBeanList.get(index).getAvailabilityslotID(), Long.parseLong(listBeanList.get(index).getSlotStartTime()));
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            ELog.e(TAG, "Exception in Time click", e);
                        }
                    }
                });
                // The selected style takes priority over the booked and available styles. Both the
                // index and the start time must match the stored values.
                if ((Long.parseLong(listBeanList.get(position).getSlotStartTime()) == selectedTime) && (index == position)) {
                    mLlTime.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                    mTvTime.setTextAppearance(mContext, R.style.ValmetraSlotSelected);
                } else if (listBeanList.get(position).getSlotStatus().equalsIgnoreCase("Booked")) {
                    mLlTime.setBackgroundResource(R.drawable.dr_valmetra_border_button_4);
                    mTvTime.setTextAppearance(mContext, R.style.ValmetraSlotBooked);
                } else {
                    mLlTime.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                    mTvTime.setTextAppearance(mContext, R.style.ValmetraSlotAvailable);
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display Availability Slot.", e);
            }
        }
    }

    /**
     * Stores the selection without redrawing, so call it before binding or notify afterwards.
     * Passing -1 as the index clears the highlight.
     */
    public void setSelectedSlot(int index, long startTime) {
        this.index = index;
        this.selectedTime = startTime;
    }
}
