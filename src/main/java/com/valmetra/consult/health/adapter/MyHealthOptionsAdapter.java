/*
 * Shows OptionModel entries as rows of icon and name in a RecyclerView and reports a row tap to
 * the IItemClickCallback given at construction. onBindViewHolder hands each position to
 * MyViewHolder.bind, which reads that entry from the shared options list, fills the row's views
 * and attaches a click listener. The listener forwards the position, the CLICK_LIST_ITEM type and
 * the option's tag.
 */
package com.valmetra.consult.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.OptionModel;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class MyHealthOptionsAdapter extends RecyclerView.Adapter<MyHealthOptionsAdapter.MyViewHolder> {
    /**
     * Type code passed to the callback on a row tap; it is the only type this adapter sends.
     */
    public static final int CLICK_LIST_ITEM = 1;
    private final String TAG = MyHealthOptionsAdapter.class.getSimpleName();
    private List<OptionModel> options;
    private IItemClickCallback mItemClickCallback;
    private Context mContext;

    /**
     * The raw List is assigned to the typed field without a copy, so later changes to the caller's
     * list appear once the adapter is notified.
     */
    public MyHealthOptionsAdapter(Context mContext, List options, IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        this.options = options;
        this.mItemClickCallback = mItemClickCallback;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_health_option, parent, false);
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
        // A null list counts as empty, so no rows are shown.
        if (options != null) {
            return options.size();
        }
        return 0;
    }

    public interface IItemClickCallback {
        void onListViewItemClick(int position, int type, int id);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgOption;
        private TextView mTvOptionName;
        private RelativeLayout mRlOption;

        MyViewHolder(View Item) {
            super(Item);
            mImgOption = Item.findViewById(R.id.imgOption);
            mTvOptionName = Item.findViewById(R.id.tvOptionName);
            mRlOption = Item.findViewById(R.id.rlOption);
        }

        void bind(final int position) {
            try {
                final OptionModel option = options.get(position);
                if (option != null) {
                    mTvOptionName.setText(option.getOptionName());
                    mImgOption.setImageResource(option.getOptionIcon());
                    // A new listener is set on each bind so that it holds this bind's position and
                    // option rather than those of an earlier item in a recycled holder.
                    mRlOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM, option.getTag());
                        }
                    });
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display My Health option.", e);

            }
        }
    }
}
