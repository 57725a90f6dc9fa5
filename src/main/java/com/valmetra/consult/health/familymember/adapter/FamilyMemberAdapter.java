/*
 * Lists people with name, relationship, birth date, email and status in a RecyclerView, filters
 * them by a free-text query and reports taps on each row's controls to an IItemClickCallback. Two
 * list fields share the state: mOriginalList holds the full data and dependentUsersBeanList holds
 * the rows on screen. setData points both fields at a new list, while the Filter builds a reduced
 * list from mOriginalList and swaps it into dependentUsersBeanList. MyViewHolder.bind reads from
 * the on-screen list, sets every view in the row and attaches listeners that pass the row position
 * and one of the CLICK_ constants to the callback.
 */
package com.valmetra.consult.health.familymember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valmetra.consult.R;
import com.valmetra.consult.health.familymember.model.GetUserDependentList;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.MyViewHolder> implements Filterable {
    /**
     * Click-type codes passed as ItemClickType to the callback; each control in a row sends
     * exactly one of them.
     */
    public static final int CLICK_LIST_ITEM = 1;
    public static final int CLICK_SEND_ACTIVATION = 2;
    public static final int CLICK_SWITCH_ACCOUNT = 3;
    public static final int CLICK_EMAIL_STATUS_PENDING = 4;
    public static final int CLICK_LIST_ITEM_EDIT = 5;
    public static final int CLICK_LIST_ITEM_AUTHORIZE = 6;
    private final String TAG = FamilyMemberAdapter.class.getSimpleName();
    private List<GetUserDependentList.PayloadBean.DependentUsersBean> dependentUsersBeanList;
    /**
     * Full data; the filter always searches this list, so each query is applied to everything and
     * never to the result of the previous query.
     */
    private List<GetUserDependentList.PayloadBean.DependentUsersBean> mOriginalList;
    private IItemClickCallback mItemClickCallback;
    /**
     * Compared with "NO" in bind to decide whether rows that cannot be switched to show the edit
     * icon.
     */
    private String mIsDependentUser;
    private Context mContext;

    /**
     * Both list fields start as the same reference, so until a filter publishes, the visible list
     * is the full list.
     */
    public FamilyMemberAdapter(Context mContext, List dependentUsersBeanList, String isDependent, IItemClickCallback itemClickCallback) {
        this.mContext = mContext;
        this.dependentUsersBeanList = dependentUsersBeanList;
        this.mOriginalList = dependentUsersBeanList;
        this.mIsDependentUser = isDependent;
        this.mItemClickCallback = itemClickCallback;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_member, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        itemView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position);

    }

    @Override
    public int getItemCount() {
        // Counts the rows currently shown, which after filtering can be fewer than mOriginalList
        // holds.
        if (dependentUsersBeanList != null) {
            return dependentUsersBeanList.size();
        }
        return 0;
    }

    /**
     * Replaces both the full list and the visible list but does not notify the RecyclerView, so
     * the caller must trigger a refresh to see the new rows.
     */
    public void setData(List<GetUserDependentList.PayloadBean.DependentUsersBean> dependentUsersBeanList) {
        this.dependentUsersBeanList = dependentUsersBeanList;
        this.mOriginalList = dependentUsersBeanList;
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the UI thread, so
        // only publishResults changes the list the adapter draws from.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is lowercased here and both sides are uppercased when compared, so
                // matching ignores case.
                String charString = charSequence.toString().toLowerCase();
                List<GetUserDependentList.PayloadBean.DependentUsersBean> resultList;
                // An empty query restores the full list.
                if (charString.isEmpty()) {
                    resultList = mOriginalList;
                } else {
                    // Every term of the query must match at least one of these fields: first name,
                    // last name, email, relationship name, or the birth date as displayed.
                    String[] arraySearchText = Convert.storeStringAsArrayStr(charString, " ");
                    List<GetUserDependentList.PayloadBean.DependentUsersBean> filteredList = new ArrayList<>();
                    for (GetUserDependentList.PayloadBean.DependentUsersBean dependentUsersBean : mOriginalList) {
                        // The birth date is converted from its MM/dd/yyyy form to the MMM dd, yyyy
                        // form that bind displays, so a search matches the text the user sees.
                        String date = DateUtils.getDateString(DateUtils.getDate(dependentUsersBean.getDateOfBirth(), "MM/dd/yyyy"), "MMM dd, yyyy");
                        int count = 0;
                        for (String str : arraySearchText) {
                            str = str.trim();
                            if (dependentUsersBean.getFirstName().toUpperCase().contains(str.toUpperCase())
                                    || dependentUsersBean.getLastName().toUpperCase().contains(str.toUpperCase())
                                    || (dependentUsersBean.getEmailID() != null && dependentUsersBean.getEmailID().toUpperCase().contains(str.toUpperCase()))
                                    || (dependentUsersBean.getRelationshipName() != null && dependentUsersBean.getRelationshipName().toUpperCase().contains(str.toUpperCase()))
                                    || date.toUpperCase().contains(str.toUpperCase())
                            ) {
                                // A miss resets count to zero and stops the term loop, so count
                                // reaches the number of terms only when every term matched.
                                count++;
                            } else {
                                count = 0;
                                break;
                            }
                        }
                        // For example, the query "jo son" keeps John Smith with relationship Son,
                        // because "jo" hits the first name and "son" hits the relationship, giving
                        // count 2 of 2. John Doe with relationship Spouse is dropped at "son". If
                        // the split yields no terms, count 0 equals length 0 and every member
                        // passes.
                        if (count == arraySearchText.length) {
                            filteredList.add(dependentUsersBean);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the filtered list in and redraws all rows; mOriginalList is left as it is,
                // so clearing the query brings every row back.
                dependentUsersBeanList = (ArrayList<GetUserDependentList.PayloadBean.DependentUsersBean>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The two-argument form is used for plain taps. The three-argument form carries the access
     * status chosen by the authorize toggle.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int position, int ItemClickType);

        void onListViewItemClick(int position, int ItemClickType, int status);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgProfile;
        private TextView mTvMemberName;
        private ImageView mImgEditFamilyMember;
        private TextView mTvRelationship;
        private TextView mTvDOB;
        private TextView mTvEmail;
        private ImageView mImgEmailVerifyStatus;
        private ImageView mToggleAuthorizeAccess;
        private TextView mTvSwitchAccount;
        private TextView mTvSendActivation;
        private LinearLayout mLlDependentMember;

        MyViewHolder(View Item) {
            super(Item);
            mImgProfile = Item.findViewById(R.id.imgProfile);
            mTvMemberName = Item.findViewById(R.id.tvMemberName);
            mImgEditFamilyMember = Item.findViewById(R.id.imgEditFamilyMember);
            mTvRelationship = Item.findViewById(R.id.tvRelationship);
            mTvDOB = Item.findViewById(R.id.tvDOB);
            mTvEmail = Item.findViewById(R.id.tvEmail);
            mImgEmailVerifyStatus = Item.findViewById(R.id.imgEmailVerifyStatus);
            mToggleAuthorizeAccess = Item.findViewById(R.id.toggleAuthorizeAccess);
            mTvSwitchAccount = Item.findViewById(R.id.tvSwitchAccount);
            mTvSendActivation = Item.findViewById(R.id.tvSendActivation);
            mLlDependentMember = Item.findViewById(R.id.llDependentMember);
        }

        /**
         * Every view's state is set on each call because holders are recycled; setting only some
         * of them would leave values from the previously bound member on screen.
         */
        void bind(final int position) {
            try {
                // Skips positions past the end of the visible list, which can shrink when a filter
                // publishes.
                if (dependentUsersBeanList != null && position < dependentUsersBeanList.size()) {
                    final GetUserDependentList.PayloadBean.DependentUsersBean dependentMemberResponse = dependentUsersBeanList.get(position);
                    if (dependentMemberResponse != null) {
                        // The default picture is set first so that a recycled row, or a member
                        // with no image link, does not keep an earlier photo. Glide then waits up
                        // to 10000 ms for the image and shows the same default while loading or on
                        // failure.
                        mImgProfile.setImageResource(R.drawable.ic_default_profile);
                        if (dependentMemberResponse.getImageLink() != null && !dependentMemberResponse.getImageLink().equals("")) {
                            RequestOptions options = new RequestOptions()
                                    .timeout(10000)
                                    .placeholder(R.drawable.ic_default_profile) // dummy image,while image is fatching from url
                                    .error(R.drawable.ic_default_profile); // dummy image for any error.

                            Glide.with(mContext)
                                    .load(dependentMemberResponse.getImageLink())
                                    .apply(options)
                                    .into(mImgProfile);
                        }
                        mTvMemberName.setText(String.format("%s %s", Convert.getInitialLatterCaps(dependentMemberResponse.getFirstName()), Convert.getInitialLatterCaps(dependentMemberResponse.getLastName())));
                        mTvRelationship.setText(dependentMemberResponse.getRelationshipName() != null && !dependentMemberResponse.getRelationshipName().equals("") ? dependentMemberResponse.getRelationshipName() : "-");
                        mTvEmail.setText(dependentMemberResponse.getEmailID() != null && !dependentMemberResponse.getEmailID().equals("") ? dependentMemberResponse.getEmailID() : "-");

                        // Uses the same date conversion as the filter, so displayed and searched
                        // text agree; a null birth date leaves the field blank.
                        if (dependentMemberResponse.getDateOfBirth() != null) {
                            String date = DateUtils.getDateString(DateUtils.getDate(dependentMemberResponse.getDateOfBirth(), "MM/dd/yyyy"), "MMM dd, yyyy");
                            mTvDOB.setText(date);
                        } else {
                            mTvDOB.setText("");
                        }
                        // Only "YES", in any case, gives the checked icon; any other value,
                        // including null, shows the warning icon.
                        if (dependentMemberResponse.getIsEmailVerified() != null && dependentMemberResponse.getIsEmailVerified().equalsIgnoreCase("YES")) {
                            mImgEmailVerifyStatus.setImageResource(R.drawable.ic_checked);
                        } else {
                            mImgEmailVerifyStatus.setImageResource(R.drawable.ic_warning);
                        }
                        if (dependentMemberResponse.getGiveAccess() != null && dependentMemberResponse.getGiveAccess().equalsIgnoreCase("YES")) {
                            mToggleAuthorizeAccess.setImageResource(R.drawable.ic_toggle_yes);
                        } else {
                            mToggleAuthorizeAccess.setImageResource(R.drawable.ic_toggle_no);
                        }
                        // The send-activation link is hidden only when the status is "Active", in
                        // any case; a null status shows it.
                        if (dependentMemberResponse.getStatusMessage() != null && dependentMemberResponse.getStatusMessage().equalsIgnoreCase("Active")) {
                            mTvSendActivation.setVisibility(View.GONE);
                        } else {
                            mTvSendActivation.setVisibility(View.VISIBLE);
                        }
                        // The member whose userID equals the stored "userId" preference (default
                        // 0) gets Switch Account and no edit icon. Other members get Switch
                        // Account only when switchAccount is YES and the status is Active.
                        // Otherwise the edit icon appears only when mIsDependentUser is "NO". For
                        // example, a member with a pending status viewed by a user whose flag is
                        // "NO" shows the edit icon.
                        if (dependentMemberResponse.getUserID() == SharedPrefsUtils.getIntegerPreference(mContext, "userId", 0)) {
                            mTvSwitchAccount.setVisibility(View.VISIBLE);
                            mImgEditFamilyMember.setVisibility(View.GONE);
                        } else {
                            if (dependentMemberResponse.getSwitchAccount() != null && dependentMemberResponse.getSwitchAccount().equalsIgnoreCase("YES") && (dependentMemberResponse.getStatusMessage() != null && dependentMemberResponse.getStatusMessage().equalsIgnoreCase("Active"))) {
                                mTvSwitchAccount.setVisibility(View.VISIBLE);
                                mImgEditFamilyMember.setVisibility(View.GONE);
                            } else {
                                mTvSwitchAccount.setVisibility(View.GONE);
                                if (mIsDependentUser.equalsIgnoreCase("NO")) {
                                    mImgEditFamilyMember.setVisibility(View.VISIBLE);
                                } else {
                                    mImgEditFamilyMember.setVisibility(View.GONE);
                                }
                            }
                        }
                        "".equalsIgnoreCase(dependentMemberResponse.getRelationshipName());
                        // Listeners are set again on each bind so that each one holds this row's
                        // position and member.
                        mImgEmailVerifyStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mItemClickCallback.onListViewItemClick(position, CLICK_EMAIL_STATUS_PENDING);
                            }
                        });
                        mTvSendActivation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mItemClickCallback.onListViewItemClick(position, CLICK_SEND_ACTIVATION);
                            }
                        });
                        mTvSwitchAccount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mItemClickCallback.onListViewItemClick(position, CLICK_SWITCH_ACCOUNT);
                            }
                        });
                        mImgEditFamilyMember.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM_EDIT);
                            }
                        });
                        mToggleAuthorizeAccess.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The choice follows the member's current giveAccess value: YES
                                // sends status 2 and shows the off icon, and any other value sends
                                // 1 and shows the on icon. The icon changes at once, but the
                                // member data is not changed here, so the next bind shows whatever
                                // giveAccess then holds.
                                if (dependentMemberResponse.getGiveAccess() != null && dependentMemberResponse.getGiveAccess().equalsIgnoreCase("YES")) {
                                    mToggleAuthorizeAccess.setImageResource(R.drawable.ic_toggle_no);
                                    mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM_AUTHORIZE, 2);
                                } else {
                                    mToggleAuthorizeAccess.setImageResource(R.drawable.ic_toggle_yes);
                                    mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM_AUTHORIZE, 1);
                                }
                            }
                        });
                        mLlDependentMember.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display dependent Member", e);
            }
        }
    }

}
