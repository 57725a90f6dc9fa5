/*
 * Shows provider reviews in a RecyclerView, one row per list element, each inflated from the
 * review item layout. When a row binds, its holder casts the element to a reviews bean. It then
 * fills in the avatar, the name, the date, the rating and the comment, and sets a row click that
 * sends the bound position and CLICK_LIST_ITEM to the callback. setData only swaps the list
 * reference, so the caller must notify the adapter afterwards. Any exception during binding is
 * logged, and the row is left as far as it got.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.model.ProviderDetailsResponse;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class ProviderReviewAdapter extends RecyclerView.Adapter<ProviderReviewAdapter.MyViewHolder> {
    /**
     * Click type sent with every row click; this adapter sends no other type.
     */
    public static final int CLICK_LIST_ITEM = 1;
    private final String TAG = ProviderReviewAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Raw list: bind casts each element to ReviewsBean, so an element of another type throws
     * ClassCastException, which bind catches and logs, leaving that row unbound.
     */
    private List reviewList;
    private IItemClickCallback mItemClickCallback;

    public interface IItemClickCallback {
        void onListViewItemClick(int pos, int clickType);
    }

    public ProviderReviewAdapter(Context mContext, List reviewList, IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        this.reviewList = reviewList;
        this.mItemClickCallback = mItemClickCallback;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_provider_review,
                viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        itemView.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        // All binding, including the click listener, lives in the holder, so it is redone whenever
        // a recycled holder is given a new position.
        myViewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (reviewList != null) {
            return reviewList.size();
        }
        return 0;
    }

    /**
     * Nothing is notified here, so the RecyclerView keeps showing the old rows until the caller
     * calls a notify method.
     */
    public void setData(List reviewList) {
        this.reviewList = reviewList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgUser;
        private TextView mTvUserName, mTvReviewDate, mTvRating, mTvReview;
        private LinearLayout mLlParent;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgUser = (ImageView) itemView.findViewById(R.id.imgUser);
            mTvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            mTvReviewDate = (TextView) itemView.findViewById(R.id.tvReviewDate);
            mTvRating = (TextView) itemView.findViewById(R.id.tvRating);
            mTvReview = (TextView) itemView.findViewById(R.id.tvReview);
            mLlParent = (LinearLayout) itemView.findViewById(R.id.llParent);
        }

        void bind(final int position) {
            try {
                // Skips positions past the end, such as when a shorter list was set before the
                // view refreshed.
                if (reviewList != null && position < reviewList.size()) {
                    ProviderDetailsResponse.PayloadBean.ReviewsBean reviewsBean =
                            (ProviderDetailsResponse.PayloadBean.ReviewsBean) reviewList.get(position);
                    if (reviewsBean != null) {
                        // Holders are recycled, so any pending Glide request is cleared and the
                        // default picture restored first. Without this, a slow load started for a
                        // previous row could land in this one.
                        Glide.with(mContext).clear(mImgUser);
                        mImgUser.setImageResource(R.drawable.ic_default_profile);
                        // A null or empty link keeps the default picture and makes no network
                        // request.
                        if (reviewsBean.getProfilePicLink() != null && !reviewsBean.getProfilePicLink().equals("")) {
                            // Gives up after 10000 ms; the placeholder and the error image are
                            // both the default profile picture.
                            Glide.with(mContext).load(reviewsBean.getProfilePicLink()).timeout(10000)
                                    .placeholder(R.drawable.ic_default_profile)
                                    .error(R.drawable.ic_default_profile).into(mImgUser);
                        }
                        mTvUserName.setText(String.format("%s %s", Convert.getInitialLatterCaps(reviewsBean.getFirstName()),
                                Convert.getInitialLatterCaps(reviewsBean.getLastName())));
                        // The timestamp is epoch milliseconds held in a string. A non-numeric
                        // value makes parseLong throw, so the rating, comment and click listener
                        // are not set for that row.
                        if (reviewsBean.getReviewedTimeStamp() != null) {
                            mTvReviewDate.setText(DateUtils.getMessageDate(DateUtils.millisecondsToDate
                                    (Long.parseLong(reviewsBean.getReviewedTimeStamp()))));
                        } else {
                            // Cleared so a recycled holder does not keep the previous row's date.
                            mTvReviewDate.setText("");
                        }
                        // A rating of 0 or less clears the text here. For example, 4.5 shows as
                        // "4.5/" followed by MAX_RATING. "%.1f" uses the default locale, so the
                        // decimal mark may be a comma.
                        if (reviewsBean.getRating() > 0) {
                            mTvRating.setText( String.format("%.1f", reviewsBean.getRating())
                                    + "/" + Infrastructure.MAX_RATING);

                        } else {
                            mTvRating.setText("");
                        }
                        mTvReview.setText(reviewsBean.getRatingComments());
                        // The listener is replaced on each bind and captures the position passed
                        // to bind, so a click reports the index the row had when last bound.
                        mLlParent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Catches the cast, parse and image errors above, so one bad review never stops
                // the rest of the list from showing.
                ELog.e(TAG, "Exception in display provider review", e);
            }
        }
    }
}
