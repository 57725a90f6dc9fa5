/*
 * Shows a list of pharmacies in a RecyclerView, one row per item with name, a one-line address and
 * phone, and tracks a single selected row. Tapping a row records its position in index, tells the
 * IItemClickCallback, and refreshes all rows so only that row keeps the selected border. Callers
 * can also read or set the selection and swap the list, but those setters do not refresh the view
 * themselves.
 */
package com.valmetra.consult.eprescription.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.eprescription.model.DoseSpotPharmacy;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class PharmacyAdapter extends RecyclerView.Adapter<PharmacyAdapter.PharmacyViewHolder>  {
    private IItemClickCallback mItemClickCallback;
    /**
     * Selected adapter position; -1 means nothing is selected.
     */
    int index=-1;
    private final String TAG = PharmacyAdapter.class.getSimpleName();
    /**
     * Held as a raw List; bind casts each entry to DoseSpotPharmacy.
     */
    private List pharmacyList;
    Context mContext;

    public PharmacyAdapter(Context context, List<DoseSpotPharmacy> pharmacy,IItemClickCallback callback){
        this.mContext=context;
        this.pharmacyList = pharmacy;
        this.mItemClickCallback = callback;
    }

    public void setData(List pharmacyList) {
        this.pharmacyList = pharmacyList;
    }

    public int getSelectedPosition() {
        return index;
    }

    public void setSelectedPosition(int i) {
        this.index = i;
    }




    @Override
    public PharmacyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dose_spot_pharmacy, parent, false);
        PharmacyViewHolder holder=new PharmacyViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(PharmacyViewHolder holder, int position) {
        holder.bind(position);

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (null != pharmacyList)
            return pharmacyList.size();
        return 0;
    }

    /**
     * Joins the non-empty parts with ", " and puts the zip after a space: line1 "12 Main St", an
     * empty line2, city "Springfield", state "IL" and zip "62701" give "12 Main St, Springfield,
     * IL 62701". A part that comes first gets no leading separator, and on any exception the text
     * built so far is returned.
     */
    private String getAddress(DoseSpotPharmacy pharmacy) {
        String address = "";
        try {
            // Address
            address = address
                    + (pharmacy.getAddressLine1() != null ? pharmacy
                    .getAddressLine1() : "");
            if (pharmacy.getAddressLine2() != null
                    && !pharmacy.getAddressLine2().equals("")) {
                address = address
                        + (!address.equals("") ? ", "
                        + pharmacy.getAddressLine2() : pharmacy
                        .getAddressLine2());
            }
            if (pharmacy.getCity() != null && !pharmacy.getCity().equals("")) {
                address = address
                        + (!address.equals("") ? ", " + pharmacy.getCity()
                        : pharmacy.getCity());
            }
            if (pharmacy.getState() != null && !pharmacy.getState().equals("")) {
                address = address
                        + (!address.equals("") ? ", " + pharmacy.getState()
                        : pharmacy.getState());
            }
            if (pharmacy.getZip() != null && !pharmacy.getZip().equals("")) {
                address = address
                        + (!address.equals("") ? " " + pharmacy.getZip()
                        : pharmacy.getZip());
            }

        } catch (Exception e) {
            ELog.e(TAG, "Exception in getAddress", e);
        }
        return address;
    }



    public class PharmacyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private TextView mTvAddress;
        private TextView mTvPhone;
        private LinearLayout mLlParent;
        PharmacyViewHolder(View v) {
            super(v);

            // TextView
            mTvName = v.findViewById(R.id.tvName);
            mTvAddress = v.findViewById(R.id.tvAddress);
            mTvPhone = v.findViewById(R.id.tvPhone);
            mLlParent = v.findViewById(R.id.llParent);
        }
        void bind(final int position) {
            try {
                // An out-of-range position or a non-DoseSpotPharmacy entry throws here and is only
                // logged by the catch below.
                DoseSpotPharmacy pharmacy = (DoseSpotPharmacy) pharmacyList
                        .get(position);
                // A null entry leaves the texts unchanged but still gets the click handler and
                // background.
                if (pharmacy != null) {

                    // Name
                    mTvName.setText(pharmacy.getStoreName());

                    // Address
                    String address = getAddress(pharmacy);

                    mTvAddress.setText(address);

                    // Phone Number
                    mTvPhone.setText(pharmacy.getPrimaryPhone());

                }
                // position is captured at bind time; after marking the row and calling back,
                // notifyDataSetChanged rebinds every row so the previously selected one loses its
                // border.
                mLlParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PharmacyAdapter.this.index = position;
                        mLlParent.setBackgroundResource(R.drawable.dr_border_select);
                        mItemClickCallback.onListViewItemClick(position);
                        notifyDataSetChanged();

                    }
                });
                // Set on every bind because holders are recycled; without the else a reused row
                // could keep another row's highlight.
                if(index==position)
                    mLlParent.setBackgroundResource(R.drawable.dr_border_select);
                else
                    mLlParent.setBackgroundResource(R.drawable.dr_border_transparent);
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display Pharmacy List", e);
            }
        }
    }

    /**
     * Receives the tapped adapter position after index is updated and before the list is rebound.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int position);
    }

}
