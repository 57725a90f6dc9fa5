/*
 * Top level of a three-level list of saved availability. Each row shows a slot's start and end
 * dates as "MMM dd, yyyy - MMM dd, yyyy", with "N/A" for a missing date. Each row nests an
 * AvailabilityListWeekDaysAdapter, which in turn nests a SlotTimeAdapter for the times. Clicks
 * from those nested adapters travel up through each adapter's callback and reach this adapter's
 * callback as (groupPosition, childPosition, position, action). A menu icon on each row opens a
 * small untitled dialog placed near the icon, and its edit and delete choices report this row's
 * position with CLICK_LIST_ITEM_EDIT or CLICK_LIST_ITEM_DELETE_ALL. setData only swaps the list,
 * so the caller must notify the adapter afterwards.
 */
package com.valmetra.consult.more.provider.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.model.AvailabilitySlots;
import com.valmetra.consult.more.provider.model.AvailabilitySlotResponse;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.List;

public class AvailabilityListAdapter extends RecyclerView.Adapter<AvailabilityListAdapter.MyViewHolder> implements AvailabilityListWeekDaysAdapter.IItemClickCallback {
    private final String TAG = AvailabilityListAdapter.class.getSimpleName();
    /**
     * Action codes sent in the action argument when a menu choice is made.
     */
    public static final int CLICK_LIST_ITEM_EDIT = 101;
    public static final int CLICK_LIST_ITEM_DELETE_ALL = 102;

    private Activity mContext;
    private List<AvailabilitySlotResponse.PayloadBean.AvailabilitySlotsBean> availabilitySlotList;
    private IItemClickCallback mItemClickCallback;

    /**
     * Takes a raw List and stores it in the typed field without a check, so element types are
     * first checked when bind reads them.
     */
    public AvailabilityListAdapter(Activity mContext, List availabilityList, IItemClickCallback itemClickCallback) {
        this.mContext = mContext;
        this.availabilitySlotList = availabilityList;
        this.mItemClickCallback = itemClickCallback;
    }

    /**
     * Replaces the list without notifying RecyclerView; rows update only after the caller calls
     * one of the notify methods.
     */
    public void setData(List<AvailabilitySlotResponse.PayloadBean.AvailabilitySlotsBean> availabilityList) {
        this.availabilitySlotList = availabilityList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_availability_slots, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        view.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A new listener is set on each bind, so it always captures the position of the row's
        // latest binding.
        holder.mImgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills locations with the icon's top-left corner in screen pixels: x at index 0,
                // y at index 1.
                int[] locations = new int[2];
                v.getLocationOnScreen(locations);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;
                int x = locations[0];
                int y = locations[1];
                // With a 1080-pixel-wide screen this is 1080 / 4.5 = 240.0, the distance the
                // dialog is moved left of the icon.
                double DialogLeftMargin = width / 4.5;

                ELog.d("X & Y", x + " " + y + " " + width + " " + height + " " + DialogLeftMargin);

                Dialog dialog = new Dialog(mContext);
                // Must come before setContentView, since Android rejects window feature requests
                // once content has been added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.availability_action);
                // A transparent window background means only the layout's own drawing is visible,
                // not the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                // With START|TOP gravity, x and y are offsets from the screen's top-left corner
                // instead of from its center.
                wmlp.gravity = Gravity.START | Gravity.TOP;
                // With the icon at x = 900 on a 1080-pixel screen, the dialog's left edge is at
                // 900 - 240 = 660. Its top lines up with the icon's top.
                wmlp.x = (int) (locations[0] - DialogLeftMargin);
                wmlp.y = locations[1];
                dialog.getWindow().setAttributes(wmlp);

                // These lookups work only because setContentView has already run on this dialog.
                LinearLayout edit = dialog.findViewById(R.id.llEdit);
                LinearLayout delete = dialog.findViewById(R.id.llDelete);

                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row position in all three index arguments, so the receiver
                        // tells a menu choice apart from a nested click by the action code alone.
                        mItemClickCallback.onListViewItemClick(position, position, position, CLICK_LIST_ITEM_EDIT);
                        dialog.dismiss();
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickCallback.onListViewItemClick(position, position, position, CLICK_LIST_ITEM_DELETE_ALL);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        // Fills in the row's text and nested list after the menu listener is set.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than throwing.
        if (availabilitySlotList != null) {
            return availabilitySlotList.size();
        } else {
            return 0;
        }
    }

    /**
     * Called by the week-days adapter with its own group position, which is this adapter's row
     * index, and passed on unchanged.
     */
    @Override
    public void onListViewItemClick(int groupPosition, int childPosition, int position, int action) {
        mItemClickCallback.onListViewItemClick(groupPosition, childPosition, position, action);
    }

    public interface IItemClickCallback {
        void onListViewItemClick(int groupPosition, int childPosition, int position, int action);
    }

    //Holder class to initialize view
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvSlotDate = itemView.findViewById(R.id.tvSlotDate);
        private ImageView mImgMenu = itemView.findViewById(R.id.imgMenu);
        private RecyclerView mRcySlotWeekDays = itemView.findViewById(R.id.rcySlotWeekDays);
        private LinearLayout mLlContentDialog = itemView.findViewById(R.id.llContentDialog);
        private LinearLayout mLlParent = itemView.findViewById(R.id.llParent);

        MyViewHolder(View itemView) {
            super(itemView);
        }

        void bind(int position) {
            try {
                // Each element is already an AvailabilitySlots. Any parse exception is logged
                // by the catch below, and the row keeps whatever its views showed before.
                final AvailabilitySlots availabilitySlots = availabilitySlotList.get(position);
                if (availabilitySlots != null) {
                    // A missing start date replaces the text with "N/A", and a missing end date
                    // appends "N/A", so with both missing the label reads "N/A - N/A".
                    String slotDate = "";
                    if (availabilitySlots.getStartDate() != null) {
                        slotDate += DateUtils.getDateString
                                (DateUtils.millisecondsToDate(Long.parseLong(availabilitySlots.getStartDate())), "MMM dd, yyyy");
                    } else {
                        slotDate = "N/A";
                    }
                    slotDate += " - ";
                    if (availabilitySlots.getEndDate() != null) {
                        slotDate += DateUtils.getDateString
                                (DateUtils.millisecondsToDate(Long.parseLong(availabilitySlots.getEndDate())), "MMM dd, yyyy");
                    } else {
                        slotDate += "N/A";
                    }
                    mTvSlotDate.setText(slotDate);

                    LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    mRcySlotWeekDays.setLayoutManager(verticalLayoutManager);
                    // Rows are reused, so the spacing decoration is added only the first time;
                    // adding it on every bind would stack the spacing.
                    if (mRcySlotWeekDays.getItemDecorationCount() == 0) {
                        mRcySlotWeekDays.addItemDecoration(new VerticalSpaceItemDecoration(mContext));
                    }
                    // This row's position becomes the week-days adapter's groupPosition, and this
                    // adapter receives its clicks.
                    AvailabilityListWeekDaysAdapter weekDaysAdapter = new AvailabilityListWeekDaysAdapter(mContext,
                            position, availabilitySlots.getDaysOfTheWeekCollection(), AvailabilityListAdapter.this);
                    mRcySlotWeekDays.setAdapter(weekDaysAdapter);
                    weekDaysAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ELog.e(TAG, "Exception in display availability list", ex);
            }
        }
    }
}
