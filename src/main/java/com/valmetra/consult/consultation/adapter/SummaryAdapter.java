/*
 * Shows a fixed count of five container rows, each holding a nested vertical RecyclerView. Binding
 * leaves the row's own date, add and delete views untouched. It only gives the nested list a new
 * vertical layout manager and a new SummaryInnerAdapter with no data, passing this adapter as the
 * inner adapter's click callback. The constructor stores a list and a callback for the outer rows.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;

import java.util.List;

/**
 * Implements the inner adapter's callback so that it can pass itself to each SummaryInnerAdapter
 * it creates.
 */
public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.MyViewHolder> implements SummaryInnerAdapter.IItemClickCallback {
    private final String TAG = SummaryAdapter.class.getSimpleName();
    private Context mContext;
    private List<ConsultationAppointmentDetails.SummaryDetailsBean> summaryList;
    private IItemClickCallback mItemClickCallback;

    public interface IItemClickCallback {
        void onListViewItemClick(int pos);
    }

    public SummaryAdapter(Context mContext, List summaryList, IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        this.summaryList = summaryList;
        this.mItemClickCallback = mItemClickCallback;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_prescription_container,
                viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        itemView.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        myViewHolder.bind(position);
        // A new layout manager and inner adapter are made on every bind. A recycled holder
        // therefore never keeps the nested list of the row it showed before, at the cost of
        // rebuilding the nested list each time the row scrolls into view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        myViewHolder.mRcyPrescriptionDetails.setLayoutManager(layoutManager);
        // The inner adapter gets no notes list, so it shows no rows. This adapter is the inner
        // click callback.
        SummaryInnerAdapter innerAdapter = new SummaryInnerAdapter(mContext, null,
                this);
        myViewHolder.mRcyPrescriptionDetails.setAdapter(innerAdapter);
        innerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 5;
    }

    @Override
    public void onListViewItemClick(int pos, int clickType) {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvDate, mTvAddPrescription;
        private ImageView mImgDeletePrescription;
        private LinearLayout mLlParent;
        private RecyclerView mRcyPrescriptionDetails;

        /**
         * Views are looked up once when the holder is created and reused on every bind.
         */
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvDate = (TextView) itemView.findViewById(R.id.tvDate);
            mImgDeletePrescription = (ImageView) itemView.findViewById(R.id.imgDeletePrescription);
            mTvAddPrescription = (TextView) itemView.findViewById(R.id.tvAddPrescription);
            mRcyPrescriptionDetails = (RecyclerView) itemView.findViewById(R.id.rcyPrescriptionDetails);
            mLlParent = (LinearLayout) itemView.findViewById(R.id.llParent);

        }

        void bind(final int position) {
        }
    }
}
