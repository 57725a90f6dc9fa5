/*
 * Middle level of the saved-availability list: one row for each day group of a slot. It works out
 * whether the group's day names match the working days exactly, the weekend days exactly, or
 * neither. It shows that type as a label, and for the "neither" case it also lists the day names.
 * Each row nests a SlotTimeAdapter for the group's times. Clicks from it arrive as (childPosition,
 * position, action), and this adapter adds its fixed groupPosition in front before passing them
 * up.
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
import com.valmetra.consult.common.enums.DaysOfWeek;
import com.valmetra.consult.common.enums.WeekDaysType;
import com.valmetra.consult.common.model.DaysOfTheWeekCollection;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class AvailabilityListWeekDaysAdapter extends RecyclerView.Adapter<AvailabilityListWeekDaysAdapter.MyViewHolder> implements SlotTimeAdapter.IItemClickCallback {
    private final String TAG = AvailabilityListWeekDaysAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * A raw list whose elements bind casts to DaysOfTheWeekCollection. An element of another type
     * throws a ClassCastException, which bind's catch logs.
     */
    private List daysOfTheWeekCollectionBeanList;
    private IItemClickCallback mItemClickCallback;
    /**
     * Index of the parent slot row. It is set at construction and added in front of every
     * forwarded click.
     */
    private int groupPosition;

    public AvailabilityListWeekDaysAdapter(Context mContext, int groupPosition, List daysOfTheWeekCollectionBeanList, IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        this.groupPosition = groupPosition;
        this.daysOfTheWeekCollectionBeanList = daysOfTheWeekCollectionBeanList;
        this.mItemClickCallback = mItemClickCallback;
    }

    /**
     * Swaps the list without notifying RecyclerView, so the caller must trigger the refresh.
     */
    public void setData(List daysOfTheWeekCollectionBeanList) {
        this.daysOfTheWeekCollectionBeanList = daysOfTheWeekCollectionBeanList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_availability_slots_weekdays, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        view.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (daysOfTheWeekCollectionBeanList != null) {
            return daysOfTheWeekCollectionBeanList.size();
        } else {
            return 0;
        }
    }

    public interface IItemClickCallback {
        void onListViewItemClick(int groupPosition, int childPosition, int position, int action);
    }

    /**
     * Returns SPECIFIC_DAYS unless the list has exactly as many names as a reference set and
     * contains every one of them. Equal sizes together with full containment means the list is
     * exactly that set, so a list with a duplicate name cannot match. The weekend check runs after
     * the working-days check and sets its result only on its own exact match. A null or empty list
     * stays SPECIFIC_DAYS.
     */
    private WeekDaysType getWeekDaysType(List<String> weekDaysList) {
        WeekDaysType availabilityWeekDays = WeekDaysType.SPECIFIC_DAYS;
        if (weekDaysList != null && weekDaysList.size() > 0) {
            if (weekDaysList.size() == DaysOfWeek.getWorkingDays().size()) {
                int weekDaysCount = 0;
                // Counts reference days found in the list and stops at the first one that is
                // missing, so the count equals the size only when none is missing.
                for (int i = 0; i < DaysOfWeek.getWorkingDays().size(); i++) {
                    if (weekDaysList.contains(DaysOfWeek.getWorkingDays().get(i))) {
                        weekDaysCount++;
                    } else {
                        break;
                    }
                }
                if (weekDaysCount == weekDaysList.size()) {
                    availabilityWeekDays = WeekDaysType.WORKING_DAYS;
                }
            }
            if (weekDaysList.size() == DaysOfWeek.getWeekendDays().size()) {
                int weekDaysCount = 0;
                for (int i = 0; i < DaysOfWeek.getWeekendDays().size(); i++) {
                    if (weekDaysList.contains(DaysOfWeek.getWeekendDays().get(i))) {
                        weekDaysCount++;
                    } else {
                        break;
                    }
                }
                if (weekDaysCount == weekDaysList.size()) {
                    availabilityWeekDays = WeekDaysType.WEEKEND_DAYS;
                }
            }
        }
        return availabilityWeekDays;
    }

    /**
     * Builds text only for SPECIFIC_DAYS; the other two types return "", and the type label alone
     * describes them. An unknown day name makes DaysOfWeek.valueOf throw, and the catch returns
     * whatever text was built before that name.
     */
    private String getWeekDays(WeekDaysType weekDaysType, List<String> weekDaysList) {
        StringBuilder weekDays = new StringBuilder();
        try {
            if (weekDaysList != null && weekDaysList.size() > 0) {
                switch (weekDaysType) {
                    case SPECIFIC_DAYS:
                        for (int i = 0; i < weekDaysList.size(); i++) {
                            // A separator goes in only once text exists. The last name is preceded
                            // by " and ", using the localized and string, and earlier names by ",
                            // ". Three names give "first, second and third", each in DaysOfWeek's
                            // localized form.
                            if (!weekDays.toString().equals("")) {
                                if ((i + 1) >= weekDaysList.size()) {
                                    weekDays.append(" ");
                                    weekDays.append(mContext.getString(R.string.and));
                                    weekDays.append(" ");
                                } else {
                                    weekDays.append(", ");
                                }
                            }
                            DaysOfWeek daysOfWeek = DaysOfWeek.valueOf(weekDaysList.get(i));
                            weekDays.append(daysOfWeek.getString(mContext));
                        }
                        break;

                    case WEEKEND_DAYS:
                        break;

                    case WORKING_DAYS:
                        break;
                }
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in getWeekDays", ex);
        }
        return weekDays.toString();
    }

    /**
     * Receives clicks from the nested time adapter and adds this adapter's groupPosition in front.
     */
    @Override
    public void onListViewItemClick(int childPosition, int position, int action) {
        mItemClickCallback.onListViewItemClick(groupPosition, childPosition, position, action);
    }

    //Holder class to initialize view
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvWeekDaysType = itemView.findViewById(R.id.tvWeekDaysType);
        private TextView mTvWeekDays = itemView.findViewById(R.id.tvWeekDays);
        private RecyclerView mRcySlotTime = itemView.findViewById(R.id.rcySlotTime);
        private LinearLayout mLlParent = itemView.findViewById(R.id.llParent);

        MyViewHolder(View itemView) {
            super(itemView);
        }

        void bind(int position) {
            try {
                final DaysOfTheWeekCollection dayGroup = (DaysOfTheWeekCollection) daysOfTheWeekCollectionBeanList.get(position);
                if (dayGroup != null) {
                    WeekDaysType weekDaysType = getWeekDaysType(dayGroup.getDaysOfTheWeeks());
                    String weekDays = getWeekDays(weekDaysType, dayGroup.getDaysOfTheWeeks());
                    // The " -" suffix is added only when day names follow it. weekDays is never
                    // null here, because getWeekDays always returns a string.
                    if (weekDays != null && !weekDays.equals("")) {
                        mTvWeekDaysType.setText(weekDaysType.getString(mContext) + " -");
                    } else {
                        mTvWeekDaysType.setText(weekDaysType.getString(mContext));
                    }
                    mTvWeekDays.setText(weekDays);

                    LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    mRcySlotTime.setLayoutManager(verticalLayoutManager);
                    // This row's position becomes the time adapter's index for the group, and this
                    // adapter receives its clicks.
                    SlotTimeAdapter slotTimeAdapter = new SlotTimeAdapter(mContext,
                            position, dayGroup.getAvailabilityTimes(), AvailabilityListWeekDaysAdapter.this);
                    mRcySlotTime.setAdapter(slotTimeAdapter);
                    slotTimeAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                // Any failure in the cast, classification or setup is logged, and the row keeps
                // the content it showed before.
                ELog.e(TAG, "Exception in display availability list", ex);
            }
        }
    }
}
