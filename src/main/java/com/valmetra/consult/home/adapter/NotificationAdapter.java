/*
 * Shows notification records as rows of a RecyclerView and narrows them by a text query. The
 * constructor and setData store one list in both the displayed and the original field, and setData
 * itself sends no change notice to the view. getFilter builds its matches from the original list,
 * swaps the displayed list and refreshes every row. onBindViewHolder hands each position to the
 * holder's bind, which reads the displayed list, while setType turns the notification type into a
 * label and a theme color.
 */
package com.valmetra.consult.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.home.model.NotificationResponse;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> implements Filterable {

    private static final String TAG = NotificationAdapter.class.getSimpleName();
    /**
     * mNotificationList is what the rows show and mOriginalNotificationList is the unfiltered
     * source; both start as the same reference, so until a non-empty query replaces the displayed
     * list, a change through one is seen through the other.
     */
    ArrayList<NotificationResponse.PayloadBean.NotificationsBean> mNotificationList, mOriginalNotificationList;
    Context context;
    private IItemClickCallback mItemClickCallback;

    public NotificationAdapter(Context ctx, ArrayList<NotificationResponse.PayloadBean.NotificationsBean> arrayList, IItemClickCallback iItemClickCallback) {
        this.context = ctx;
        this.mNotificationList = arrayList;
        this.mOriginalNotificationList = arrayList;
        this.mItemClickCallback = iItemClickCallback;
    }

    public void setData(ArrayList<NotificationResponse.PayloadBean.NotificationsBean> arrayList) {
        this.mNotificationList = arrayList;
        this.mOriginalNotificationList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // The tag lets code holding only the row view reach its holder.
        view.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        myViewHolder.bind(i);
    }

    /**
     * Only the removed position is notified, so the rows below shift up without a full rebind.
     * With no filter applied the displayed list is the original, so the item is also gone from
     * later filters; under a filter the original keeps it.
     */
    public void removeItem(int position) {
        mNotificationList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        if (mNotificationList != null)
            return mNotificationList.size();
        return 0;
    }

    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString();
                // An empty query puts the full original list back.
                if (query.isEmpty()) {
                    mNotificationList = mOriginalNotificationList;
                } else {
                    ArrayList arrayList = new ArrayList();
                    for (NotificationResponse.PayloadBean.NotificationsBean notificationsBean : mOriginalNotificationList) {
                        // Matching is a case-insensitive substring test on the recipient or the
                        // subject, so the query "inv" matches the subject "Invoice due"; a null
                        // recipient or subject throws here.
                        if (notificationsBean.getNotificationTo().toLowerCase().contains(query.toLowerCase()) || (notificationsBean.getNotificationTo().toLowerCase().contains(query.toLowerCase())) || (notificationsBean.getNotificationSubject().toUpperCase().contains(query.toUpperCase())) || (notificationsBean.getNotificationSubject().toUpperCase().contains(query.toUpperCase()))) {
                            arrayList.add(notificationsBean);
                        }
                    }
                    mNotificationList = arrayList;
                }
                FilterResults filterResults = new FilterResults();
                // publishResults takes this list from the results, stores it and redraws all rows.
                filterResults.values = mNotificationList;
                return filterResults;
            }

            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mNotificationList = (ArrayList) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mTvDate;
        TextView mTvAlertType;
        TextView mTvDescription;
        /**
         * The adapter only looks these two layouts up; they are public so code outside the holder
         * can reach them.
         */
        public RelativeLayout mRlBackgroundView;
        public RelativeLayout mRlForegroundView;

        public MyViewHolder(View view) {
            super(view);

            mTvDate = view.findViewById(R.id.tvDate);
            mTvAlertType = view.findViewById(R.id.tvAlertType);
            mTvDescription = view.findViewById(R.id.tvDescription);
            mRlBackgroundView = view.findViewById(R.id.rlBackgroundView);
            mRlForegroundView = view.findViewById(R.id.rlForegroundView);

        }

        void bind(final int position) {
            try {
                // With a null type setType is skipped, so a recycled row keeps the label it
                // already shows.
                if (mNotificationList.get(position).getNotificationType() != null)
                    setType(mTvAlertType, mNotificationList.get(position).getNotificationType());

                String description = "";
                // The subject wins; the message is used only when the subject is null or empty,
                // and if both are empty the text is blank.
                if (mNotificationList.get(position).getNotificationSubject() == null || mNotificationList.get(position).getNotificationSubject().equals("")) {
                    if (mNotificationList.get(position).getNotificationMessage() != null && !mNotificationList.get(position).getNotificationMessage().equals(""))
                        description = mNotificationList.get(position).getNotificationMessage();
                } else {
                    description = mNotificationList.get(position).getNotificationSubject();
                }

                mTvDescription.setText(description);

                // A zero created date leaves the date text untouched; other values are shown with
                // the pattern "MMM dd, yyyy hh:mm a".
                if (mNotificationList.get(position).getCreatedDate() != 0)
                    mTvDate.setText(DateUtils.getDateString(DateUtils.millisecondsToDate(mNotificationList.get(position).getCreatedDate()), "MMM dd, yyyy hh:mm a"));

            } catch (Exception e) {
                // Any failure, such as a position past the list's end, is logged and the row stays
                // partly bound.
                ELog.e(TAG, "Exception in bind", e);
            }
        }
    }

    public interface IItemClickCallback {
        void onListViewItemClick(int i, int i2, int i3);
    }

    private void setType(TextView tvAlertType, String str) {
        // The start value matches no case, so any unrecognised type falls to the default branch.
        char c = 65535;
        int hashCode = str.hashCode();
        // The hash narrows the choice and equals confirms it, since different strings can share a
        // hash.
        if (hashCode != 66081660) {
            if (hashCode == 1233431934 && str.equals("APP_ALERT")) {
                c = 1;
            }
        } else if (str.equals("EMAIL")) {
            c = 0;
        }
        switch (c) {
            case 0:
                tvAlertType.setText(R.string.smail);
                tvAlertType.setTextColor(Infrastructure.setTextColorFromAttribute(context, R.attr.textColorSMail));
                return;
            case 1:
                tvAlertType.setText(context.getString(R.string.alert));
                tvAlertType.setTextColor(Infrastructure.setTextColorFromAttribute(context, R.attr.textColorAlert));
                return;
            // Unknown types clear the label and use the medium text color.
            default:
                tvAlertType.setText("");
                tvAlertType.setTextColor(Infrastructure.setTextColorFromAttribute(context, R.attr.textMediumColor));
        }
    }
}
