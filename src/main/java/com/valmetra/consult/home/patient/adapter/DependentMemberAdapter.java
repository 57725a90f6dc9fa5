package com.valmetra.consult.home.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.health.familymember.model.GetUserDependentList;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

/**
 * Shows dependents as rows, outlines the row at selectedIndex, and marks each account as open
 * (check) or locked. Only open accounts forward clicks to the callback.
 */
public class DependentMemberAdapter extends RecyclerView.Adapter<DependentMemberAdapter.MyViewHolder> {

    private final String TAG = DependentMemberAdapter.class.getSimpleName();
    /**
     * Action code passed as click_action for a row tap. It is the only action this adapter sends.
     */
    public static final int CLICK_LIST_ITEM = 1;

    /**
     * Interface Implementation for click listener
     */
    private IItemClickCallback mItemClickCallback;
    /**
     * Instance of current component
     */
    private Context mContext;

    /**
     * Dependent list
     */
    private List<GetUserDependentList.PayloadBean.DependentUsersBean> dependentMemberList;

    /**
     * Starts at 0, so the first row is outlined until the caller chooses another.
     */
    private int selectedIndex = 0;

    /**
     * Constructor for current adapter
     *
     * @param context           : contains Context
     * @param dependentMember   : contains List of Dependent
     * @param itemClickCallback : receives clicks on list items
     */
    public DependentMemberAdapter(final Context context,
                              final List dependentMember,
                              final IItemClickCallback itemClickCallback) {
        mContext = context;
        dependentMemberList = dependentMember;
        mItemClickCallback = itemClickCallback;
    }

    /**
     * Keeps the caller's list by reference and does not notify the adapter. The caller must
     * trigger a refresh before rows reflect the new list.
     */
    public void setData(final List dependentMember) {
        dependentMemberList = dependentMember;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Does not refresh any rows. The outline moves only when rows are bound again.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Use this method when set custom view item
     *
     * @param parent Parent ViewGroup
     * @return custom view
     */
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_dependent, parent, false);

        MyViewHolder holder = new MyViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    /**
     * Binding view with data
     *
     * @param holder   parent view
     * @param position position of element
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return dependentMemberList != null ? dependentMemberList.size() : 0;
    }

    /**
     * This class for custom holder view
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Current ImageView for Dependent Profile
         */
        private ImageView mImgProfile;
        /**
         * Current TextView for Dependent Member Name
         */
        private TextView mTvMemberName;
        /**
         * Current TextView for Dependent Member Relationship
         */
        private TextView mTvRelationship;
        /**
         * Current top LinearLayout layout for set background for selected view
         */
        private LinearLayout mLlDependentMember;
        /**
         * Current RelativeLayout layout
         */
        private RelativeLayout mRlDependentMember;
        /**
         * Current ImageView for Dependent Account Status
         */
        private ImageView mImgAccountStatus;

        /**
         * Constructor
         *
         * @param view parent view
         */
        MyViewHolder(View view) {
            super(view);

            mImgProfile = view.findViewById(R.id.imgProfile);
            mTvMemberName = view.findViewById(R.id.tvMemberName);
            mTvRelationship = view.findViewById(R.id.tvRelationship);
            mLlDependentMember = view.findViewById(R.id.llDependentMember);
            mRlDependentMember = view.findViewById(R.id.rlDependentMember);
            mImgAccountStatus = view.findViewById(R.id.imgAccountStatus);
        }

        /**
         * Bind current element position
         *
         * @param position Current position for item
         */
        void bind(final int position) {

            // Any failure while binding is logged and swallowed. The row keeps whatever views were
            // set before the failure.
            try {
                // Skips positions past the end, which can occur when the list was swapped through
                // setData without a refresh.
                if (dependentMemberList != null && position < dependentMemberList.size()) {

                    final GetUserDependentList.PayloadBean.DependentUsersBean dependentMember = dependentMemberList.get(position);
                    if (dependentMember != null) {

                        // Display current Dependent Member Profile
                        Glide.with(mContext).clear(mImgProfile);
                        mImgProfile.setImageResource(R.drawable.ic_default_profile);

                        // The default image is set first so a recycled row never keeps the
                        // previous member's photo. With a null or empty link it stays. Otherwise
                        // Glide loads the link, allows 10000 ms, and falls back to the default on
                        // error.
                        if (dependentMember.getImageLink() != null
                                && !dependentMember.getImageLink().equals("")) {
                            Glide.with(mContext)
                                    .load(dependentMember.getImageLink())
                                    .timeout(10000)
                                    .placeholder(R.drawable.ic_default_profile)
                                    .error(R.drawable.ic_default_profile)
                                    .into(mImgProfile);
                        }

                        // Display current Dependent Member Name
                        mTvMemberName.setText(String.format("%s %s", Convert.getInitialLatterCaps(dependentMember.getFirstName()),
                                Convert.getInitialLatterCaps(dependentMember.getLastName())));

                        // Display current Dependent Member Relationship
                        mTvRelationship.setText(dependentMember.getRelationshipName());

                        // Check current index position is equal to selected position
                        if (position == selectedIndex) {
                            // Dependent Member Selected Style
                            mLlDependentMember.setBackgroundResource(R.drawable.dr_border_select);
                        } else {
                            // Dependent Member UnSelected Style
                            mLlDependentMember.setBackgroundResource(R.drawable.dr_border_transparent);
                        }

                        // Account is accessible if it is the logged-in user or switching is allowed
                        if (dependentMember.getUserID() == SharedPrefsUtils.getUserId(mContext)
                                || (dependentMember.getSwitchAccount() != null && dependentMember.getSwitchAccount().equalsIgnoreCase("YES"))) {
                            // Dependent Member Unlock status
                            mImgAccountStatus.setImageResource(R.drawable.ic_checked);
                        } else {
                            // Dependent Member Lock status
                            mImgAccountStatus.setImageResource(R.drawable.ic_lock);
                        }

                        // The listener is replaced on every bind so it refers to this row's member
                        // and position. Its condition matches the lock icon above, and the two
                        // must change together.
                        mRlDependentMember.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The check runs again at click time against the user id stored
                                // then. A null switch flag counts as "no", and "YES" matches in
                                // any letter case.
                                if (dependentMember.getUserID() == SharedPrefsUtils.getUserId(mContext)
                                        || (dependentMember.getSwitchAccount() != null && dependentMember.getSwitchAccount().equalsIgnoreCase("YES"))) {
                                    // Passes the position captured at bind time along with
                                    // CLICK_LIST_ITEM.
                                    mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM);
                                }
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
     * Interface for click item on Dependent Member
     */
    public interface IItemClickCallback {
        /**
         * position is the row index in the adapter's list. click_action is an action code such as
         * CLICK_LIST_ITEM.
         */
        void onListViewItemClick(final int position, final int click_action);
    }
}
