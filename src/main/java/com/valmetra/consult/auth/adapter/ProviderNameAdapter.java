/*
 * Lists provider names for the sign-up dialog. Each bound row gets a click listener that reads its
 * position at tap time and reports that name with type CLICK_PROVIDER.
 */
package com.valmetra.consult.auth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;

import java.util.List;

/**
 * The names of a clinic's providers, shown in the sign-up screen's provider dialog. A tap reports
 * the name (type 1).
 */
public class ProviderNameAdapter extends RecyclerView.Adapter<ProviderNameAdapter.ProviderViewHolder> {
    /**
     * This is the only type this adapter reports.
     */
    public static final int CLICK_PROVIDER = 1;
    private Context mContext;
    private List<String> list;
    private IItemClickCallback mItemClickCallback;

    public ProviderNameAdapter(Context mContext, List<String> list, IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        this.list = list;
        this.mItemClickCallback = mItemClickCallback;
    }

    /**
     * The callback receives the tapped name itself, not its index.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int type, String providerName);
    }

    @NonNull
    @Override
    public ProviderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_provider_name, viewGroup, false);
        return new ProviderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProviderViewHolder holder, int position) {
        holder.mTvProviderName.setText(list.get(position));
        holder.mTvProviderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time; a row being removed reports NO_POSITION and
                // is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mItemClickCallback.onListViewItemClick(CLICK_PROVIDER, list.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return list != null ? list.size() : 0;
    }

    class ProviderViewHolder extends RecyclerView.ViewHolder {
        TextView mTvProviderName;

        ProviderViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvProviderName = itemView.findViewById(R.id.tvProviderName);
        }
    }
}
