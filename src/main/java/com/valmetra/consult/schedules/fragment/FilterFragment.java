/*
 * Shows a bottom sheet of day-range choices: today (1), week (7), one month (30) and three months
 * (90). Tapping a choice stores its day count, posts it as an Events.FilterAction on the GlobalBus
 * bus, and dismisses the sheet. The close icon dismisses without posting anything. The "type"
 * argument is read back from the arguments bundle when the view is built, and "history" hides the
 * one-day option.
 */
package com.valmetra.consult.schedules.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valmetra.consult.R;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;

public class FilterFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Each choice assigns this just before setSelectedDays posts it, so the default of 7 is never
     * posted on its own.
     */
    int selectedDays = 7;
    private ImageView mImgCloseFilter;
    private TextView mTvToday;
    private TextView mTvWeek;
    private TextView mTvOneMonth;
    private TextView mTvThreeMonths;
    private String TAG = FilterFragment.class.getSimpleName();
    String type;

    /** The system recreates the sheet with this constructor; the type comes back from the arguments. */
    public FilterFragment() {
    }

    /**
     * The type goes into the arguments bundle rather than a field, and initView reads it back from
     * there.
     */
    public FilterFragment(String type) {
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        setArguments(arguments);
    }

    public static FilterFragment newInstance(String type) {
        return new FilterFragment(type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fr_schedule_filter, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mImgCloseFilter = (ImageView) rootView.findViewById(R.id.imgCloseFilter);
        mTvToday = (TextView) rootView.findViewById(R.id.tvToday);
        mTvWeek = (TextView) rootView.findViewById(R.id.tvWeek);
        mTvOneMonth = (TextView) rootView.findViewById(R.id.tvOneMonth);
        mTvThreeMonths = (TextView) rootView.findViewById(R.id.tvThreeMonths);

        mImgCloseFilter.setOnClickListener(this);
        mTvToday.setOnClickListener(this);
        mTvWeek.setOnClickListener(this);
        mTvOneMonth.setOnClickListener(this);
        mTvThreeMonths.setOnClickListener(this);

        // This requires arguments to have been set, as the one-argument constructor does. Only the
        // exact string "history" hides the one-day option; any other value, including null, shows
        // it.
        type = getArguments().getString("type");
        if("history".equals(type)) {
            mTvToday.setVisibility(View.GONE);
        } else {
            mTvToday.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Each range option follows the same order: assign the day count, post it, then dismiss.
        // For example, tapping tvOneMonth posts FilterAction(30). An id not listed here is
        // ignored.
        switch (v.getId()) {
            case R.id.imgCloseFilter:
                dismiss();
                break;
            case R.id.tvOneMonth:
                selectedDays = 30;
                setSelectedDays();
                dismiss();
                break;
            case R.id.tvThreeMonths:
                selectedDays = 90;
                setSelectedDays();
                dismiss();
                break;
            case R.id.tvToday:
                selectedDays = 1;
                setSelectedDays();
                dismiss();
                break;
            case R.id.tvWeek:
                selectedDays = 7;
                setSelectedDays();
                dismiss();
                break;
        }
    }

    /**
     * Wraps the current selectedDays in an Events.FilterAction and posts it on the shared bus.
     * HistoryScheduleFragment.getDays subscribes to this event type.
     */
    private void setSelectedDays() {
        Events.FilterAction filterAction = new Events.FilterAction(selectedDays);
        GlobalBus.getBus().post(filterAction);
    }
}
