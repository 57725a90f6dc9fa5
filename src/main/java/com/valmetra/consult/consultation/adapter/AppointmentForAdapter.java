/*
 * Shows dependent members as a RecyclerView list in which one row, tracked by index, is drawn as
 * selected. Each row shows the member's first and last name and relationship name. A tap on a row
 * reports its position to the callback with CLICK_LIST_ITEM. setData and setSelectedIndex only
 * replace fields, so the caller must refresh the adapter before rows redraw. Binding failures are
 * logged, and the row keeps whatever it had already been given.
 */
package com.valmetra.consult.consultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class AppointmentForAdapter extends RecyclerView.Adapter<AppointmentForAdapter.MyViewHolder> {

    private final String TAG = AppointmentForAdapter.class.getSimpleName();
    public static final int CLICK_LIST_ITEM = 1;
    private Context mContext;
    private List<ConsultationAppointmentDetails.DependentListBean> dependentMemberList;
    private IItemClickCallback mItemClickCallback;
    /**
     * Index of the highlighted row. It starts at 0, so the first member looks selected before any
     * tap, and it is never checked against the list size.
     */
    private int selectedIndex = 0;

    public AppointmentForAdapter(Context mContext, List dependentMemberList, IItemClickCallback itemClickCallback) {
        this.mContext = mContext;
        this.dependentMemberList = dependentMemberList;
        this.mItemClickCallback = itemClickCallback;
    }

    /**
     * Keeps the given raw list reference as it is and does not call any notify method, so visible
     * rows change only after the caller refreshes the adapter.
     */
    public void setData(List dependentMemberList) {
        this.dependentMemberList = dependentMemberList;
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Changing the selection does not redraw rows by itself. A notify call is needed afterwards
     * for the old and new rows to swap styles.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rowListItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_appointment_for, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(rowListItem);
        // The holder is also stored as the row view's tag, so code that has only the view can get
        // back to it.
        rowListItem.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.bind(i);
    }

    @Override
    public int getItemCount() {
        if (dependentMemberList != null)
            return dependentMemberList.size();
        else
            return 0;
    }

    public interface IItemClickCallback {
        void onListViewItemClick(int position, int clickType);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLlDependentMember;
        private RelativeLayout mRlDependentMember;
        private TextView mTvMemberName;

        MyViewHolder(View itemView) {
            super(itemView);
            mTvMemberName = itemView.findViewById(R.id.tvMemberName);
            mLlDependentMember = itemView.findViewById(R.id.llDependentMember);
            mRlDependentMember = itemView.findViewById(R.id.rlDependentMember);
        }

        void bind(int position) {
            try {
                // Protects against a list that setData replaced with a shorter or null one before
                // a stale bind. Such rows keep their earlier content.
                if (dependentMemberList == null || position >= dependentMemberList.size()) {
                    return;
                }

                ConsultationAppointmentDetails.DependentListBean dependentMember = dependentMemberList.get(position);

                if (dependentMember == null) {
                    return;
                }
                // Builds "first last (relationship)" with both name parts passed through
                // Convert.getInitialLatterCaps. A null relationship name prints as "null" through
                // String.format.
                mTvMemberName.setText(String.format("%s %s (%s)", Convert.getInitialLatterCaps(dependentMember.getFirstName()), Convert.getInitialLatterCaps(dependentMember.getLastName()), dependentMember.getRelationshipName()));

                // Both branches set the text appearance and the background, because a recycled
                // holder otherwise keeps the style of the row it last showed.
                if (position == selectedIndex) {
                    mTvMemberName.setTextAppearance(mContext, R.style.ValmetraButtonStyle1);
                    mLlDependentMember.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                } else {
                    mTvMemberName.setTextAppearance(mContext, R.style.ValmetraBorderButtonStyle4);
                    mLlDependentMember.setBackgroundResource(R.drawable.dr_valmetra_border_button_4);
                }

                mRlDependentMember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured at bind time. The adapter does not move
                        // the selection itself; the receiver has to call setSelectedIndex and
                        // refresh.
                        mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM);
                    }
                });
            } catch (Exception e) {
                ELog.e(TAG, "Exception in set dependent user list", e);
            }
        }
    }
}
