/*
 * Shows dependent users as RecyclerView rows with a profile image, a capitalized full name, an
 * email and a divider between rows. The list comes from the constructor and can be swapped with
 * setData, and a selected index is kept for callers through its getter and setter. Each bind first
 * sets the divider, then fills the row from the entry, loading the image with Glide over a default
 * drawable. A click reports the position and CLICK_LIST_ITEM to the callback, and binding errors
 * are logged instead of thrown.
 */
package com.valmetra.consult.more.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.health.familymember.model.GetUserDependentList;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class SwitchAccountAdapter extends RecyclerView.Adapter<SwitchAccountAdapter.MyViewHolder> {
    public static final int CLICK_LIST_ITEM = 1;

    private final String TAG = SwitchAccountAdapter.class.getSimpleName();
    private Context mContext;
    private List<GetUserDependentList.PayloadBean.DependentUsersBean> dependentMemberList;
    private IItemClickCallback mItemClickCallback;
    /**
     * Starts at 0 and is changed and read only through the accessors below; bind does not read it.
     */
    private int selectedIndex = 0;

    public SwitchAccountAdapter(final Context context, final List<GetUserDependentList.PayloadBean.DependentUsersBean> details, final IItemClickCallback callback) {
        this.mContext = context;
        this.dependentMemberList = details;
        this.mItemClickCallback = callback;
    }

    /**
     * Only swaps the list reference; rows already on screen change when the RecyclerView binds
     * them again.
     */
    public void setData(List<GetUserDependentList.PayloadBean.DependentUsersBean> list) {
        this.dependentMemberList = list;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public SwitchAccountAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_switch_user_item, parent, false);
        SwitchAccountAdapter.MyViewHolder viewHolder = new SwitchAccountAdapter.MyViewHolder(itemView);
        itemView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SwitchAccountAdapter.MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return dependentMemberList != null ? dependentMemberList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlSwitchUserItem;
        private ImageView mImgProfile;
        private TextView mTvUser;
        private TextView mTvEmail;
        private View mViewDivider;

        MyViewHolder(View itemView) {
            super(itemView);
            mLlSwitchUserItem = itemView.findViewById(R.id.llSwitchUserItem);
            mImgProfile = itemView.findViewById(R.id.imgProfile);
            mTvUser = itemView.findViewById(R.id.tvUser);
            mTvEmail = itemView.findViewById(R.id.tvEmail);
            mViewDivider = itemView.findViewById(R.id.viewDivider);
        }

        void bind(final int position) {
            try {
                // Only the last row hides its divider: with 4 members, positions 0 to 2 show it
                // and position 3 hides it.
                if (position == dependentMemberList.size() - 1) {
                    mViewDivider.setVisibility(View.GONE);
                } else {
                    mViewDivider.setVisibility(View.VISIBLE);
                }
                // Guards against a null list or a position past the end before reading the entry.
                if (dependentMemberList != null && position< dependentMemberList.size()) {
                    final GetUserDependentList.PayloadBean.DependentUsersBean dependentMember = dependentMemberList.get(position);
                    if (dependentMember != null) {
                        // Resets to the default image first because holders are recycled; without
                        // it a member with no link would show the previous member's picture.
                        mImgProfile.setImageResource(R.drawable.ic_default_profile);
                        if (dependentMember.getImageLink() != null && !dependentMember.getImageLink().equals("")) {
                            // Glide waits up to 10000 ms; the default drawable is shown while
                            // loading and again if the load fails.
                            Glide.with(mContext).load(dependentMember.getImageLink()).timeout(10000)
                                    .placeholder(R.drawable.ic_default_profile)
                                    .error(R.drawable.ic_default_profile)
                                    .into(mImgProfile);
                        }
                        // Joins first and last name with one space after passing each through
                        // Convert.getInitialLatterCaps.
                        mTvUser.setText(String.format("%s %s", Convert.getInitialLatterCaps(dependentMember.getFirstName()), Convert.getInitialLatterCaps(dependentMember.getLastName())));
                        mTvEmail.setText(dependentMember.getEmailID());
                        mLlSwitchUserItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            // Reports only the position captured at bind time, so the caller looks
                            // the member up in its own list.
                            mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display Dependent Member.", e);
            }
        }
    }

    /**
     * Receives the clicked position and the event type; unlike the options callback, no tag is
     * passed.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int position, int eventType);
    }
}
