/*
 * Fills RecyclerView rows with consultation revenue report entries, showing the invoice number,
 * due date, consultation date and time, type, amount with a currency prefix, and payment status.
 * The adapter holds the list and a currency string. setData replaces both together, while the
 * constructor sets only the list and leaves the currency empty. Each holder's bind reads the entry
 * at its position and formats epoch-millisecond strings through DateUtils. Tapping the
 * view-consultation text, not the whole row, sends the position and CLICK_LIST_ITEM to the
 * caller's IItemClickCallback.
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
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.more.provider.model.RevenueResponse;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class RevenueAdapter extends RecyclerView.Adapter<RevenueAdapter.MyViewHolder> {
    private final String TAG = RevenueAdapter.class.getSimpleName();
    //Click
    public static final int CLICK_LIST_ITEM = 1;
    //Context
    private Context mContext;

    //list
    private List<RevenueResponse.PayloadBean.ProviderReportsBean.ConsultationReportsBean> list;
    private IItemClickCallback mItemClickCallback;
    /**
     * Put directly in front of every amount. It starts empty, so rows bound before setData show
     * the bare amount.
     */
    private String currency = "";

    public RevenueAdapter(Context context, List<RevenueResponse.PayloadBean.ProviderReportsBean.ConsultationReportsBean> list,
                          IItemClickCallback mItemClickCallback) {
        this.mContext = context;
        this.list = list;
        this.mItemClickCallback = mItemClickCallback;
    }

    /**
     * Swaps the currency and the list without any notify call, so visible rows show new values
     * only after the adapter is notified.
     */
    public void setData(String currency, List<RevenueResponse.PayloadBean.ProviderReportsBean.ConsultationReportsBean> list) {
        this.currency = currency;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_revenue, parent, false);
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
        // A null list counts as zero rows.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    //ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        //Invoice Id
        private TextView mTvInvoiceId;
        //Payment Due Date
        private TextView mTvDueDate;
        //Consultation
        private TextView mTvConsultationDate,
                mTvConsultationType,
                mTvAmount;
        //Status Layout
        private ImageView mImgStatus;
        private TextView mTvStatus,
                mTvViewConsultation;
        //Whole Parent
        private LinearLayout mLlParent;

        MyViewHolder(View itemView) {
            super(itemView);
            //Invoice Id
            mTvInvoiceId = itemView.findViewById(R.id.tvInvoiceId);
            //Payment Due Date
            mTvDueDate = itemView.findViewById(R.id.tvDueDate);
            //Consultation
            mTvConsultationDate = itemView.findViewById(R.id.tvConsultationDate);
            mTvConsultationType = itemView.findViewById(R.id.tvConsultationType);
            mTvAmount = itemView.findViewById(R.id.tvAmount);
            //Status Layout
            mImgStatus = itemView.findViewById(R.id.imgStatus);
            mTvStatus = itemView.findViewById(R.id.tvStatus);
            mTvViewConsultation = itemView.findViewById(R.id.tvViewConsultation);
            //Whole Parent
            mLlParent = itemView.findViewById(R.id.llParent);
        }

        void bind(int position) {
            try {
                // Skips rows whose position no longer fits the current list.
                if (null != list && position < list.size()) {
                    RevenueResponse.PayloadBean.ProviderReportsBean.ConsultationReportsBean consultationReportsBean = list.get(position);
                    if (null != consultationReportsBean) {
                        //Invoice Id
                        mTvInvoiceId.setText(consultationReportsBean.getInvoiceNO());
                        //Payment Due Date

                        mTvDueDate.setText("");
                        // The text is cleared just before this check, so a recycled row never
                        // shows the previous entry's due date when this entry has none. A
                        // non-numeric value throws NumberFormatException into the catch block
                        // below.
                        if (null != consultationReportsBean.getConsultationDueDate()) {
                            mTvDueDate.setText(DateUtils.getDateString(
                                    DateUtils.millisecondsToDate(Long.parseLong(consultationReportsBean.getConsultationDueDate())), "MMM dd, yyyy"));
                        }

                        //Consultation Date & Time
                        String consultationDate = "";
                        // Cleared first for the same reason as the due date. The text is set only
                        // when a generated timestamp exists, as "MMM dd, yyyy | hh:mm a".
                        mTvConsultationDate.setText("");
                        if (null != consultationReportsBean.getConsultationGeneratedON()) {
                            consultationDate = DateUtils.getDateString(
                                    DateUtils.millisecondsToDate(Long.parseLong(consultationReportsBean.getConsultationGeneratedON())), "MMM dd, yyyy");
                            consultationDate = consultationDate + " | " + DateUtils.getDateString(
                                    DateUtils.millisecondsToDate(Long.parseLong(consultationReportsBean.getConsultationGeneratedON())), "hh:mm a");

                            mTvConsultationDate.setText(consultationDate);
                        }
                        //Amount
                        mTvAmount.setText(currency + consultationReportsBean.getAmount());
                        //Status
                        if (null != consultationReportsBean.getStatus()) {
                            // Matching is case-sensitive and covers only "Pending" and "Received".
                            // Each case sets the text color from a theme attribute, the text and
                            // the icon. Any other value, or a null status, leaves the color, text
                            // and icon from the row's previous binding.
                            switch (consultationReportsBean.getStatus()) {
                                case "Pending":
                                    mTvStatus.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.themeSpecialColor_1));
                                    mTvStatus.setText(consultationReportsBean.getStatus());
                                    mImgStatus.setImageResource(R.drawable.ic_warning);
                                    break;
                                case "Received":
                                    mTvStatus.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.themeSpecialColor_4));
                                    mTvStatus.setText(consultationReportsBean.getStatus());
                                    mImgStatus.setImageResource(R.drawable.ic_checked);
                                    break;
                            }
                        }
                        //Consultation Type
                        if (null != consultationReportsBean.getConsultationType()) {
                            // Unknown type strings clear the text through the default case. A null
                            // type skips the switch and keeps the earlier text.
                            switch (consultationReportsBean.getConsultationType()) {
                                case "ONDEMAND":
                                    mTvConsultationType.setText(mContext.getString(R.string.on_demand));
                                    break;
                                case "SCHEDULED":
                                    mTvConsultationType.setText(mContext.getString(R.string.scheduled));
                                    break;
                                case "INSTANT":
                                    mTvConsultationType.setText(mContext.getString(R.string.insant));
                                    break;
                                default:
                                    mTvConsultationType.setText("");
                                    break;
                            }
                        }
                        //Click on View Consultation
                        mTvViewConsultation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the view-consultation text is clickable, and it reports the
                                // position captured when the row was bound.
                                mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Catches any binding failure, such as a non-numeric timestamp, and logs it,
                // leaving the row partly updated.
                ELog.e(TAG, "Exception in display Patient List", e);
            }
        }

    }

    //Item click callback
    public interface IItemClickCallback {
        /**
         * pos is the bound position; action is always CLICK_LIST_ITEM from this adapter.
         */
        void onListViewItemClick(int pos, int action);
    }


}
