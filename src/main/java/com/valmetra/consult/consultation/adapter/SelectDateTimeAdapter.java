/*
 * Pages through availability days in a ViewPager, one page per list element, each showing the
 * date, the weekday name and a three-column grid of that day's slots. Each page builds its own
 * AvailabilityAdapter with this class as its click callback and passes it the last stored
 * selection through setSelectedSlot. When a slot is tapped, its index and time are stored, the
 * outer callback receives the slot id and time, and an UpdateAdapter event with the index is
 * posted on the global bus. A day with no slots shows a no-data panel instead of the grid.
 */
package com.valmetra.consult.consultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.valmetra.consult.R;
import com.valmetra.consult.consultation.model.DoctorSlotResponse;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class SelectDateTimeAdapter extends PagerAdapter implements AvailabilityAdapter.IItemClickCallback {
    public static final int CLICK_LIST_ITEM = 1;
    private final static String TAG = SelectDateTimeAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private Context mContext;
    private List<DoctorSlotResponse.PayloadBean.AvailabilityDetailsListBean> listBeanList;
    private IItemClickCallback mItemClickCallback;
    /**
     * Index of the last tapped slot, -1 until the first tap. There is one value for all pages, so
     * every page built afterwards receives the same index.
     */
    private int index = -1;
    /**
     * Time of the last tapped slot, 0 until the first tap.
     */
    private long selectedTime =0L;
    /**
     * Holds only the adapter of the most recently built page, because each initView replaces it.
     */
    AvailabilityAdapter availabilityAdapter;
    public interface IItemClickCallback {
        void onViewPagerItemClick(int availabilitySlotId,long selectedTime);
    }
    public SelectDateTimeAdapter(Context mContext, List<DoctorSlotResponse.PayloadBean.AvailabilityDetailsListBean> listBeanList,
                                 IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.listBeanList = listBeanList;
        this.mItemClickCallback = mItemClickCallback;
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // A page's key is its own view (instantiateItem returns it), so a view matches only its
        // own key.
        return view.equals(o);
    }
    @Override
    public int getCount() {
        // A null list gives zero pages.
        if(listBeanList!=null)
        return listBeanList.size();
        else
            return 0;
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_availabilty, container, false);
        initView(view, position);
        // Added at child index 0 and returned as the page key that destroyItem later removes.
        container.addView(view, 0);
        return view;
    }
    private void initView(View v, final int position) {
        try {
            TextView tvDate = (TextView) v.findViewById(R.id.tvDate);
            TextView tvDay = (TextView) v.findViewById(R.id.tvDay);
            RecyclerView rcyAvailability = (RecyclerView) v.findViewById(R.id.rcyAvailability);

            ImageView imgError = (ImageView) v.findViewById(R.id.imgError);
            TextView tvErrorMessage = (TextView) v.findViewById(R.id.tvErrorMessage);
            TextView tvErrorDetails = (TextView) v.findViewById(R.id.tvErrorDetails);
            LinearLayout llRetry = (LinearLayout) v.findViewById(R.id.llRetry);
            LinearLayout llError = (LinearLayout) v.findViewById(R.id.llError);

            // The date is epoch milliseconds in a string, formatted with the MMM dd, yyyy pattern.
            // A null date shows a dash, and a non-numeric one throws, skipping the rest of the
            // page setup.
            tvDate.setText(listBeanList.get(position).getDate() ==  null ? "-" :
                    DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(listBeanList.get(position).getDate())),
                            "MMM dd, yyyy"));
            // The same timestamp is parsed again and formatted as the full weekday name.
            tvDay.setText(listBeanList.get(position).getDate() == null ? "-" :
                    DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(listBeanList.get(position).getDate())),
                            "EEEE"));
            // With slots, the grid is shown and the error panel hidden; a null or empty slot list
            // does the reverse.
            if(listBeanList.get(position).getSlotDurations() !=null && listBeanList.get(position).getSlotDurations().size()>0) {
                rcyAvailability.setVisibility(View.VISIBLE);
                llError.setVisibility(View.GONE);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                rcyAvailability.setLayoutManager(gridLayoutManager);
               // A fresh adapter for each page, with this class as its callback, so every slot tap
               // on any page comes through onListViewItemClick.
               availabilityAdapter = new AvailabilityAdapter(mContext, listBeanList.get(position).getSlotDurations(), this);
               // The stored selection is applied before the adapter is attached, so the first
               // layout already uses it.
               availabilityAdapter.setSelectedSlot(index,selectedTime);
                rcyAvailability.setAdapter(availabilityAdapter);
                availabilityAdapter.notifyDataSetChanged();
            }
            else{
                rcyAvailability.setVisibility(View.GONE);
                llError.setVisibility(View.VISIBLE);
                imgError.setImageResource(R.drawable.ic_no_data);
                tvErrorMessage.setText(mContext.getResources().getString(R.string.no_data_available));
                // Retry is hidden because an empty day is a result, not a failed load.
                llRetry.setVisibility(View.GONE);

            }
            v.invalidate();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in initView", e);
        }
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public void onListViewItemClick(int pos, int availabilitySlotId,long selectedTime) {
        // Stored so that pages built later receive this selection in initView.
        this.index = pos;
        this.selectedTime = selectedTime;
        // mItemClickCallback must not be null; if it is, this throws before the bus event is
        // posted.
        mItemClickCallback.onViewPagerItemClick(availabilitySlotId,selectedTime);
        // Pages already built keep the adapters they were given, so this event with the tapped
        // index is the only notice this class sends out beyond the callback.
        GlobalBus.getBus().post(new Events.UpdateAdapter(pos));
    }


}
