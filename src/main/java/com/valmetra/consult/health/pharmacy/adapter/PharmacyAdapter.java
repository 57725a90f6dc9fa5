/*
 * Shows a list of place results as rows of name, address and formatted distance, and keeps one
 * selected row whose container gets a selected border while every other row gets a transparent
 * one. The selection changes in one of two ways. A tap on a row reports its position through the
 * click callback. An event-bus event carrying a title selects the first row whose name matches and
 * reports that position through the scroll callback. Both paths call notifyDataSetChanged, so
 * every visible row is rebound and repaints its border against the new index.
 */
package com.valmetra.consult.health.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.health.pharmacy.model.GooglePlaceResponse;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PharmacyAdapter extends RecyclerView.Adapter<PharmacyAdapter.PharmacyViewHolder> {

    private IItemClickCallback mItemClickCallback;
    private IItemScrollCallBackCallback iItemScrollCallBackCallback;
    private List<GooglePlaceResponse> placeResponseList;
    private final String TAG = PharmacyAdapter.class.getSimpleName();
    Context mContext;

    /**
     * Position of the selected row; -1 matches no position, so every row starts with the
     * transparent border.
     */
    int index = -1;

    public PharmacyAdapter(Context pContext, List<GooglePlaceResponse> pPlaceResponseList, IItemClickCallback pItemClickCallback, IItemScrollCallBackCallback pItemScrollCallBackCallback) {
        this.mContext = pContext;
        this.placeResponseList = pPlaceResponseList;
        this.mItemClickCallback = pItemClickCallback;
        this.iItemScrollCallBackCallback = pItemScrollCallBackCallback;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter before the rows show the
     * new data.
     */
    public void setData(List<GooglePlaceResponse> pPlaceResponseList) {
        this.placeResponseList = pPlaceResponseList;
    }

    @NonNull
    @Override
    public PharmacyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pharmacy, parent, false);
        PharmacyViewHolder holder = new PharmacyViewHolder(view);
        view.setTag(holder);
        return holder;

    }


    @Override
    public void onBindViewHolder(@NonNull PharmacyViewHolder holder, int position) {
        holder.bind(position);

        // A new listener is set on each bind and captures the position bound at that moment.
        holder.mLlMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = position;
                holder.mLlMap.setBackgroundResource(R.drawable.dr_border_select);
                mItemClickCallback.onListViewItemClick(position);
                // Only the tapped holder was painted directly, so rebinding all rows is what
                // clears the border of the previously selected row.
                notifyDataSetChanged();
            }
        });

        // Both branches are needed because a recycled holder keeps whatever background it had for
        // its previous position.
        if (index == position) {
            holder.mLlMap.setBackgroundResource(R.drawable.dr_border_select);
        } else
            holder.mLlMap.setBackgroundResource(R.drawable.dr_border_transparent);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the list shows zero rows instead of failing.
        if (placeResponseList != null)
            return placeResponseList.size();
        else
            return 0;
    }

    public class PharmacyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvName;
        private TextView mTvAddress;
        private LinearLayout mLlMap;
        private TextView mDistance;

        PharmacyViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.name);
            mTvAddress = itemView.findViewById(R.id.address);
            mLlMap = itemView.findViewById(R.id.llMap);
            mDistance = itemView.findViewById(R.id.distance);
        }

        void bind(int position) {
            // Any exception while binding, such as a position outside the list, is logged, and the
            // row keeps whatever text its views already held.
            try {
                GooglePlaceResponse response = placeResponseList.get(position);

                if (response != null) {
                    mTvName.setText(response.getName());
                    mTvAddress.setText(response.getAddress());
                    // The distance is turned into a String by concatenation and passed as the
                    // single argument to the pharmacy_distance format pattern.
                    mDistance.setText(String.format(mContext.getString(R.string.pharmacy_distance), response.getDistance() + ""));
                    response.getImage();
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display Pharmacy List", e);
            }
        }
    }

    public interface IItemClickCallback {
        void onListViewItemClick(int position);
    }

    @Subscribe
    public void onMarkerTitleSelected(Events.ActivityAdapterAction pEvent) {
        if (pEvent != null) {
            String title = pEvent.getTitle();
            // Matching is by exact, case-sensitive name. With duplicate names only the first match
            // is selected, and with no match the index stays unchanged and no callback fires.
            for (int i = 0; i < placeResponseList.size(); i++) {
                if (placeResponseList.get(i).getName().equals(title)) {
                    index = i;
                    iItemScrollCallBackCallback.onScrollCallBackItemClick(index);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public interface IItemScrollCallBackCallback {
        void onScrollCallBackItemClick(int position);
    }
}
