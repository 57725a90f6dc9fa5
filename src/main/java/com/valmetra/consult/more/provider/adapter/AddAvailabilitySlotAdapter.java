/*
 * Lists the day groups of an availability request being built. Each row shows its day names joined
 * as "A, B & C" and holds a nested AddAvailabilityInnerAdapter for that group's times. The outer
 * adapter implements the inner adapter's callback, so a delete tap on a time comes here as (group
 * position, time position) and is passed unchanged to this adapter's own callback. A fresh inner
 * adapter and layout manager are made on every bind, so a reused row always shows the times of the
 * group it is now bound to.
 */
package com.valmetra.consult.more.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.more.provider.model.AddAvailabilityRequest;

import java.util.List;

public class AddAvailabilitySlotAdapter extends RecyclerView.Adapter<AddAvailabilitySlotAdapter.MyViewHolder> implements AddAvailabilityInnerAdapter.IItemClickCallback {
    private final String TAG = AddAvailabilitySlotAdapter.class.getSimpleName();
    private Context mContext;
    private List<AddAvailabilityRequest.DaysOfTheWeekCollectionBean> daysOfTheWeekCollectionBeanList;
    private IItemClickCallback mItemClickCallback;
    /**
     * Goes between day names except before the last two, as the loop's check decides.
     */
    private static final String SEPARATOR = ", ";
    /**
     * Goes only between the second-to-last and last names. For ["Mon","Tue","Wed"] the text is
     * "Mon, Tue & Wed", for two names "Mon & Tue", and for one just "Mon".
     */
    private static final String END_SEPARATOR = " & ";

    public AddAvailabilitySlotAdapter(Context mContext, List<AddAvailabilityRequest.DaysOfTheWeekCollectionBean> daysOfTheWeekCollectionBeanList, IItemClickCallback itemClickCallback) {
        this.mContext = mContext;
        this.daysOfTheWeekCollectionBeanList = daysOfTheWeekCollectionBeanList;
        this.mItemClickCallback = itemClickCallback;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_availability_container, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        view.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A null group leaves the date text as it was from the row's previous binding.
        if (daysOfTheWeekCollectionBeanList.get(position) != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < daysOfTheWeekCollectionBeanList.get(position).getDaysOfTheWeeks().size(); i++) {
                // Each element of getDaysOfTheWeeks() must be a String, or this line throws.
                stringBuilder.append(daysOfTheWeekCollectionBeanList.get(position).getDaysOfTheWeeks().get(i));
                // Skip the comma after the last name and after the second-to-last; the check below
                // puts " & " in that second place.
                if (!(daysOfTheWeekCollectionBeanList.get(position).getDaysOfTheWeeks().size() - 1 == i ||
                        daysOfTheWeekCollectionBeanList.get(position).getDaysOfTheWeeks().size() - 2 == i)) {
                    stringBuilder.append(SEPARATOR);
                }
                if (daysOfTheWeekCollectionBeanList.get(position).getDaysOfTheWeeks().size() - 2 == i) {
                    stringBuilder.append(END_SEPARATOR);
                }
            }
            // A StringBuilder is a CharSequence, so it can be passed to setText directly.
            holder.mTvDate.setText(stringBuilder);
        }
        // A new manager and adapter on each bind replace whatever a recycled row held before.
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        holder.mRcyAddSlot.setLayoutManager(verticalLayoutManager);
        // Passes this row's position as the inner adapter's outer position, and this adapter as
        // the callback that receives its delete taps.
        AddAvailabilityInnerAdapter addAvailabilityInnerAdapter = new AddAvailabilityInnerAdapter(mContext, daysOfTheWeekCollectionBeanList.get(position).getAvailabilityTimes(), position, AddAvailabilitySlotAdapter.this);
        holder.mRcyAddSlot.setAdapter(addAvailabilityInnerAdapter);
        addAvailabilityInnerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return daysOfTheWeekCollectionBeanList.size();
    }

    /**
     * Forwards the inner tap unchanged: outerPosition becomes the callback's position and the time
     * index becomes innerPosition.
     */
    @Override
    public void onListViewItemClick(int outerPosition, int position) {
        mItemClickCallback.onListViewItemClick(outerPosition, position);
    }

    /**
     * Implemented by the screen that owns this list. It receives the group index and the time
     * index to remove.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int position, int innerPosition);
    }

    //Holder class to initialize view
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, after super(itemView) has set itemView.
         */
        private TextView mTvDate = itemView.findViewById(R.id.tvDate);
        private RecyclerView mRcyAddSlot = itemView.findViewById(R.id.rcyAddSlot);
        private LinearLayout mLlParent = itemView.findViewById(R.id.llParent);

        MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
