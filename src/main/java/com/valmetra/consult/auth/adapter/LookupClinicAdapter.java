/*
 * Binds clinics from the lookup into rows. Both taps go through select, which records the clinic's
 * id, refreshes every row and then reports to the callback. setData swaps the list and selection
 * silently, so the caller has to notify RecyclerView itself.
 */
package com.valmetra.consult.auth.adapter;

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
import com.valmetra.consult.auth.model.LookupClinicResponse;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

/**
 * Clinics found by the lookup on the sign-up screen. Tapping a row selects the clinic (type 1);
 * tapping its provider count selects it and opens its providers (type 2). The selected clinic is
 * highlighted by id, so it stays highlighted after a new search.
 */
public class LookupClinicAdapter extends RecyclerView.Adapter<LookupClinicAdapter.ClinicViewHolder> {
    private static final String TAG = LookupClinicAdapter.class.getSimpleName();
    public static final int CLICK_SELECT = 1;
    public static final int CLICK_VIEW_PROVIDERS = 2;
    private Context mContext;
    private List<LookupClinicResponse.PayloadBean.ClientListBean> list;
    /**
     * The highlight is matched by id, not by position; an id that matches no clinic leaves every
     * row unhighlighted.
     */
    private int selectedClientId;
    private IItemClickCallback mItemClickCallback;

    public LookupClinicAdapter(Context mContext, List<LookupClinicResponse.PayloadBean.ClientListBean> list, int selectedClientId, IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        this.list = list;
        this.selectedClientId = selectedClientId;
        this.mItemClickCallback = mItemClickCallback;
    }

    /**
     * Replaces the list and the selected client id without notifying RecyclerView.
     */
    public void setData(List<LookupClinicResponse.PayloadBean.ClientListBean> list, int selectedClientId) {
        this.list = list;
        this.selectedClientId = selectedClientId;
    }

    /**
     * type is CLICK_SELECT or CLICK_VIEW_PROVIDERS, and adapterPosition is the row's position at
     * the moment of the tap.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int type, int adapterPosition, LookupClinicResponse.PayloadBean.ClientListBean clientListBean);
    }

    @NonNull
    @Override
    public ClinicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lookup_clinic, viewGroup, false);
        return new ClinicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ClinicViewHolder holder, int position) {
        try {
            final LookupClinicResponse.PayloadBean.ClientListBean client = list.get(position);
            holder.mTvClinicName.setText(client.getClientName());
            // A null provider list counts as 0 and hides the link. A list of two names shows the
            // providers string followed by " (2)".
            int providerCount = client.getProviderListing() != null ? client.getProviderListing().size() : 0;
            holder.mTvViewProviders.setText(mContext.getResources().getString(R.string.providers) + " (" + providerCount + ")");
            holder.mTvViewProviders.setVisibility(providerCount > 0 ? View.VISIBLE : View.GONE);
            // Placeholder and error share ic_no_image, so a missing or failing logo URL shows the
            // same image.
            Glide.with(mContext).load(client.getClientLogoURL()).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(holder.mImgCompanyLogo);
            // Both branches set the background, because recycled holders would otherwise keep a
            // stale highlight.
            holder.mLlParent.setBackgroundResource(client.getClientID() == selectedClientId ? R.drawable.dr_border_select : R.drawable.dr_border_transparent);
            // The listeners capture the holder, not the position, so select reads the row's
            // current position when tapped, even after items move.
            holder.mLlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(holder, CLICK_SELECT);
                }
            });
            holder.mTvViewProviders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(holder, CLICK_VIEW_PROVIDERS);
                }
            });
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onBindViewHolder", e);
        }
    }

    /**
     * NO_POSITION appears while a row is being removed or laid out, and that tap is ignored. The
     * full refresh clears the previously highlighted row, and the callback runs after the new id
     * is stored.
     */
    private void select(ClinicViewHolder holder, int type) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        selectedClientId = list.get(position).getClientID();
        notifyDataSetChanged();
        mItemClickCallback.onListViewItemClick(type, position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return list != null ? list.size() : 0;
    }

    class ClinicViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlParent;
        ImageView mImgCompanyLogo;
        TextView mTvClinicName;
        TextView mTvViewProviders;

        ClinicViewHolder(@NonNull View itemView) {
            super(itemView);
            mLlParent = itemView.findViewById(R.id.llParent);
            mImgCompanyLogo = itemView.findViewById(R.id.imgCompanyLogo);
            mTvClinicName = itemView.findViewById(R.id.tvClinicName);
            mTvViewProviders = itemView.findViewById(R.id.tvViewProviders);
        }
    }
}
