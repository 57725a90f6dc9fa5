/*
 * Shows a fixed menu of options as RecyclerView rows, each with an icon, a name, an optional count
 * badge and an optional right arrow. onCreateViewHolder inflates item_more_option, and bind reads
 * the OptionModel at each position to fill the row. A tap passes the position, CLICK_LIST_ITEM and
 * the option's tag to the callback, so the caller can act on the tag instead of on the row order.
 */
package com.valmetra.consult.more.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.OptionModel;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class MoreOptionsAdapter extends RecyclerView.Adapter<MoreOptionsAdapter.MyViewHolder> {

    private final String TAG = MoreOptionsAdapter.class.getSimpleName();
    public final static int CLICK_LIST_ITEM = 1;
    private Context mContext;
    private List<OptionModel> moreOptions = null;
    private IItemClickCallback mItemClickCallback;

    /**
     * Takes a raw List, which is stored as List<OptionModel>; elements of any other type fail only
     * when bind reads them.
     */
    public MoreOptionsAdapter(Context mContext, List moreOptions, IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        this.moreOptions = moreOptions;
        this.mItemClickCallback = mItemClickCallback;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgOptionIcon, mImgRightArrow;
        private TextView mTvOptionName, mTvCount;
        private LinearLayout mLlOption;

        MyViewHolder(View view) {
            super(view);
            mImgOptionIcon = (ImageView) view.findViewById(R.id.imgOptionIcon);
            mTvOptionName = (TextView) view.findViewById(R.id.tvOptionName);
            mTvCount = (TextView) view.findViewById(R.id.tvCount);
            mImgRightArrow = (ImageView) view.findViewById(R.id.imgRightArrow);
            mLlOption = (LinearLayout) view.findViewById(R.id.llOption);
        }

        /**
         * Unlike the other adapters, there is no null or range check here. A null list or
         * out-of-range position throws, and the catch below logs it.
         */
        void bind(final int position) {
            try {
                OptionModel moreOption = moreOptions.get(position);
                if (moreOption != null) {
                    mTvOptionName.setText(moreOption.getOptionName());
                    mImgOptionIcon.setImageResource(moreOption.getOptionIcon());

                    // The badge appears only for a positive count. For example, a count of 3 shows
                    // "3", while 0 or a negative value hides the badge.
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

                    // The listener captures this option, so the tag reported is that of the option
                    // bound to this row.
                    mLlOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The third argument is the option's tag, which lets the caller tell
                            // options apart regardless of where they sit in the list.
                            mItemClickCallback.onListViewItemClick(position, MoreOptionsAdapter.CLICK_LIST_ITEM, moreOption.getTag());
                        }
                    });
                }
            } catch (Exception e) {
                // Binding errors are logged and the row keeps whatever it already showed.
                ELog.e(TAG, "Exception in display More option", e);
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_option, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        view.setTag(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (moreOptions != null)
            return moreOptions.size();
        else
            return 0;
    }

    /**
     * The flag parameter carries the tapped option's tag.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int pos, int clickType, int flag);
    }

}
