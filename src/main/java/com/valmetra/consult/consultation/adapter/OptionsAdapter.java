/*
 * Renders OptionModel rows, each with a name, an optional count badge, an optional pending-status
 * icon and an optional right arrow. Taps go to IItemClickCallback with the row index,
 * CLICK_LIST_ITEM and the option's own tag. The data comes from the constructor or setData and is
 * read directly at bind time.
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

import com.valmetra.consult.R;
import com.valmetra.consult.common.OptionModel;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.MyViewHolder> {
    public static final int CLICK_LIST_ITEM = 1;
    private final String TAG = OptionsAdapter.class.getSimpleName();
    private List<OptionModel> optionsList;
    private Context mContext;
    private IItemClickCallback mItemClickCallback;

    public OptionsAdapter(Context context, List data, IItemClickCallback itemClickCallback) {
        this.mContext = context;
        this.optionsList = data;
        this.mItemClickCallback = itemClickCallback;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must request a refresh.
     */
    public void setData(List<OptionModel> optionsList) {
        this.optionsList = optionsList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_option, parent, false);
        final MyViewHolder vh = new MyViewHolder(v);
        v.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (optionsList != null) return optionsList.size();
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvOptionName;
        private TextView mTvCount;
        private ImageView mImgRightArrow;
        private ImageView mImgStatus;
        private LinearLayout mLlOption;

        MyViewHolder(View v) {
            super(v);
            mTvOptionName = (TextView) v.findViewById(R.id.tvOptionName);
            mTvCount = (TextView) v.findViewById(R.id.tvCount);
            mImgRightArrow = (ImageView) v.findViewById(R.id.imgRightArrow);
            mImgStatus = (ImageView) v.findViewById(R.id.imgStatus);
            mLlOption = (LinearLayout) v.findViewById(R.id.llOption);
        }

        /**
         * A null list or an out-of-range position throws inside the try and is only logged. A null
         * option leaves the row as it was.
         */
        void bind(final int position) {
            try {
                final OptionModel moreOption = optionsList.get(position);
                if (moreOption != null) {
                    mTvOptionName.setText(moreOption.getOptionName());

                    // The badge shows the count only when it is positive. Zero or a negative count
                    // hides it with GONE, so it takes no space in the layout.
                    if (moreOption.getOptionBatchCount() > 0) {
                        mTvCount.setVisibility(View.VISIBLE);
                        mTvCount.setText(String.valueOf(moreOption.getOptionBatchCount()));
                    } else {
                        mTvCount.setVisibility(View.GONE);
                    }

                    // The pending icon needs both a positive error-icon value and a name equal to
                    // the summary string resource. Any other option never shows it, even with an
                    // error value set.
                    if (moreOption.getErrorIcon() > 0 && moreOption.getOptionName().equals(mContext.getString(R.string.summary))) {
                        mImgStatus.setVisibility(View.VISIBLE);
                        mImgStatus.setImageResource(R.drawable.ic_pending);
                    } else {
                        mImgStatus.setVisibility(View.GONE);
                    }

                    // The arrow is shown or hidden on every bind, so a recycled row never keeps
                    // the previous option's arrow state.
                    if (moreOption.isRightArrow()) {
                        mImgRightArrow.setVisibility(View.VISIBLE);
                    } else {
                        mImgRightArrow.setVisibility(View.GONE);
                    }

                    mLlOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the position captured at bind time, the fixed CLICK_LIST_ITEM
                            // code and the option's tag.
                            mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM, moreOption.getTag());
                        }
                    });
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display More option.", e);
            }
        }
    }

    /**
     * Receives the row index, the action code and the tapped option's tag.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int position, int click, int tag);
    }

}
