/*
 * Shows a horizontal strip of day cells for a date range, with one day highlighted, a dot under
 * days that have entries, and a callback when a day is tapped. init must be called first: it fills
 * the shared listData with one CalenderData per day, installs CalenderAdapter with a horizontal
 * LinearLayoutManager, and scrolls to the day matching curDate. The adapter reads listData,
 * selectedPosition and mDottedList on every bind. A tap moves selectedPosition, rebinds all cells
 * and reports that day's Calendar to the listener set through setOnDateSelectedListener.
 */
package com.valmetra.consult.utilities;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleEventCalendar extends RecyclerView {
    /**
     * Static, so all instances share one list, and each init replaces what every instance's
     * adapter shows.
     */
    public static List<CalenderData> listData;
    private Context context;
    private OnDateSelectListener mListener;
    private Calendar curDate;
    /**
     * Index of the highlighted cell; it keeps 0, or its previous value, when no day in the range
     * matches curDate.
     */
    private int selectedPosition = 0;
    private List<Integer> calendarDayList;
    private CalendarDotModel mDottedList;

    public ScheduleEventCalendar(Context context) {
        super(context);
    }

    public ScheduleEventCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleEventCalendar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns null before init has run or when the position is past the end of the list.
     */
    public CalenderData getData(int position) {
        if (listData != null && position < listData.size())
            return listData.get(position);
        return null;
    }

    public void init(Context context, Calendar startDate, Calendar CurDate, int days, CalendarDotModel dottedList) {
        this.curDate = CurDate;
        this.mDottedList = dottedList;
        // endDate is a clone, but the loop advances startDate itself, so the caller's Calendar
        // ends up at the end of the range.
        Calendar endDate = (Calendar) startDate.clone();
        endDate.add(Calendar.DATE, days);

        this.context = context;
        // Initialize data layout objects
        listData = new ArrayList<>();
        int position = 0;
        // The do-while adds the first day before testing, so days of 0 or less still gives one
        // cell; days = 7 gives seven cells, from startDate through startDate plus six.
        do {
            CalenderData data = new CalenderData();
            data.setDate(startDate.get(Calendar.DAY_OF_MONTH));
            data.setDayName(DateUtils.getWeekDay(startDate.get(Calendar.DAY_OF_WEEK)));
            data.setMonthName(DateUtils.getMonthName(startDate.get(Calendar.MONTH)));
            data.setMonth(DateUtils.getMonthValue(startDate.get(Calendar.MONTH)));
            data.setYear(startDate.get(Calendar.YEAR));
            // Each entry keeps its own clone because startDate keeps moving.
            data.setCalender((Calendar) startDate.clone());
            position++;
            // Days are matched by their yyyy-MM-dd text, so the time of day of either Calendar is
            // ignored; position has already been incremented, hence the minus one.
            if (DateUtils.getDateString(startDate.getTime(), "yyyy-MM-dd").equals(DateUtils.getDateString(curDate.getTime(), "yyyy-MM-dd"))) {
                selectedPosition = position - 1;
            }
            listData.add(data);
            startDate.add(Calendar.DAY_OF_MONTH, 1);
        } while (startDate.getTimeInMillis() < endDate.getTimeInMillis());
        CalenderAdapter adapter = new CalenderAdapter();
        this.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        this.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        final int selectedIndex = selectedPosition;
        LinearLayoutManager layoutManager = ((LinearLayoutManager)getLayoutManager());
        // Half the span of visible cells, e.g. first 0 and last 6 gives 3; it is applied as a
        // vertical scroll after the horizontal scroll has been posted.
        int offset = (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()) / 2;
        // The scroll to the selected day is posted on the current thread's looper and runs 200 ms
        // later rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                    smoothScrollToPosition(selectedIndex);
            }
        }, 200);
        this.setScrollY(offset);
    }

    public void setOnDateSelectedListener(OnDateSelectListener mListener) {
        this.mListener = mListener;
    }

    public interface OnDateSelectListener {
        void onDateSelect(Calendar calendar);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateCell, dayCell;
        View view;
        LinearLayout dateLayout;
        LinearLayout layout_dot;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            dateCell = view.findViewById(R.id.tvDate);
            dayCell = view.findViewById(R.id.tvDayName);
            dateLayout = view.findViewById(R.id.llDateLayout);
            layout_dot = view.findViewById(R.id.llDot);
        }
    }

    public class CalenderData {
        String monthName;
        String dayName;
        int month;
        int date;
        int year;
        Calendar calender;

        public String getMonthName() {
            return monthName;
        }

        public void setMonthName(String monthName) {
            this.monthName = monthName;
        }

        public String getDayName() {
            return dayName;
        }

        public void setDayName(String dayName) {
            this.dayName = dayName;
        }

        public int getDate() {
            return date;
        }

        public void setDate(int date) {
            this.date = date;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public Calendar getCalender() {
            return calender;
        }

        public void setCalender(Calendar calender) {
            this.calender = calender;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }
    }

    private class CalenderAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ScheduleEventCalendar.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflate the item Layout
            View v = LayoutInflater.from(context).inflate(R.layout.item_calender, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ScheduleEventCalendar.ViewHolder holder, final int position) {
            try {
                holder.dateCell.setText("" + listData.get(position).getDate());
                holder.dayCell.setText(listData.get(position).getDayName());
                try {
                    // Hidden first because holders are reused; it is shown again only on a match.
                    holder.layout_dot.setVisibility(View.GONE);
                    if (mDottedList != null && mDottedList.getPayload() != null) {
                        for (int i = 0; i < mDottedList.getPayload().getCalendarcount().size(); i++) {
                            String todayDate = DateUtils.getDateString(listData.get(position).getCalender().getTime(), "MMM dd");
                            // Each count's date is a millisecond string, and both sides are
                            // formatted as MMM dd, so the year is not compared and the same day in
                            // another year also matches.
                            String date = DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(mDottedList.getPayload().getCalendarcount().get(i).getDate())), "MMM dd");
                            if (todayDate.equals(date)) {
                                holder.layout_dot.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The text is white either way; only the background drawable marks the selected
                // day.
                if (position == selectedPosition) {
                    holder.dateCell.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    holder.dayCell.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    holder.dateLayout.setBackgroundResource(R.drawable.calendar_selected_bg);
                } else {
                    holder.dateCell.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    holder.dayCell.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    holder.dateLayout.setBackgroundResource(R.drawable.calendar_deselected_bg);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time is stored, and then every cell
                        // rebinds so the old highlight clears.
                        selectedPosition = position;
                        notifyDataSetChanged();
                        // A tap with no listener set throws from the click handler, outside the
                        // bind-time catch.
                        if (mListener == null)
                            throw new RuntimeException(context.toString()
                                    + " OnDateSelectListener is not implemented");
                        mListener.onDateSelect(listData.get(position).getCalender());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public int getItemCount() {
            // Gives 0 before init, so the adapter shows nothing.
            if (listData != null)
                return listData.size();
            else
                return 0;
        }
    }
}
