/*
 * Renders a list of OptionModel entries as RecyclerView rows, each with a name, an icon, an
 * optional count badge and an optional right arrow. The adapter keeps the list and a click
 * callback given at construction. onBindViewHolder passes the position to the holder's bind, which
 * reads that entry, sets the views and attaches a click listener to the row container. A click
 * reports the row position, CLICK_LIST_ITEM and the entry's tag, so the caller can choose an
 * action by tag rather than by position.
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

import com.valmetra.consult.R;
import com.valmetra.consult.common.OptionModel;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class MoreOptionsAdapter extends RecyclerView.Adapter<MoreOptionsAdapter.MyViewHolder> {
    /**
     * Event type passed to the callback on every row click; it is the only event value this
     * adapter sends.
     */
    public static final int CLICK_LIST_ITEM = 1;

    private final String TAG = MoreOptionsAdapter.class.getSimpleName();
    private Context mContext;
    private List<OptionModel> moreOptions;

    private IItemClickCallback mItemClickCallback;

    public MoreOptionsAdapter(final Context context, final List<OptionModel> details, final IItemClickCallback callback) {
        this.mContext = context;
        this.moreOptions = details;
        this.mItemClickCallback = callback;
    }

    @Override
    public MoreOptionsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_more_option, parent, false);
        MoreOptionsAdapter.MyViewHolder viewHolder = new MoreOptionsAdapter.MyViewHolder(itemView);
        // Storing the holder as the view's tag lets code that has only the row view get back to
        // its holder.
        itemView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MoreOptionsAdapter.MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so bind is never called against it.
        return moreOptions != null ? moreOptions.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgOptionIcon;
        private TextView mTvOptionName;
        private TextView mTvCount;
        private ImageView mImgRightArrow;
        private LinearLayout mLlOption;

        MyViewHolder(View itemView) {
            super(itemView);
            mImgOptionIcon = itemView.findViewById(R.id.imgOptionIcon);
            mTvOptionName = itemView.findViewById(R.id.tvOptionName);
            mTvCount = itemView.findViewById(R.id.tvCount);
            mImgRightArrow = itemView.findViewById(R.id.imgRightArrow);
            mLlOption = itemView.findViewById(R.id.llOption);
        }

        void bind(final int position) {
            try {
                final OptionModel moreOption = moreOptions.get(position);
                // A null entry skips all binding, including the click listener.
                if (moreOption != null) {
                    mTvOptionName.setText(moreOption.getOptionName());
                    mImgOptionIcon.setImageResource(moreOption.getOptionIcon());

                    // The badge shows only for positive counts: a count of 3 shows "3", while 0 or
                    // a negative count hides it with GONE so it takes no space.
                    if (moreOption.getOptionBatchCount() > 0) {
                        mTvCount.setVisibility(View.VISIBLE);
                        mTvCount.setText(String.valueOf(moreOption.getOptionBatchCount()));
                    } else {
                        mTvCount.setVisibility(View.GONE);
                    }

                    if (moreOption.isRightArrow()) {
                        mImgRightArrow.setVisibility(View.VISIBLE);
                    } else {
                        mImgRightArrow.setVisibility(View.GONE);
                    }

                    // The listener is replaced on each bind and captures this bind's position and
                    // entry, so a recycled row reports what it was last bound to.
                    mLlOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM, moreOption.getTag());
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception while binding is logged under TAG and not rethrown, so the row
                // simply keeps whatever state it reached.
                ELog.e(TAG, "Exception in display More option.", e);
            }
        }
    }

    /**
     * Receives the clicked position, the event type and the tag taken from the entry's getTag.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int position, int eventType, int tag);
    }
}
