/*
 * Fills RecyclerView rows with ReferenceModel entries, each showing a numbered heading, the full
 * name, phone number and email. The constructor or setData sets the list. getItemCount and each
 * holder's bind read it by position, and a null list counts as zero rows. Tapping a row's parent
 * layout sends its position and CLICK_LIST_ITEM to the caller's IItemClickCallback.
 */
package com.valmetra.consult.more.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.more.provider.model.ReferenceModel;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class ReferenceAdapter extends RecyclerView.Adapter<ReferenceAdapter.MyViewHolder> {
    private final String TAG = ReferenceAdapter.class.getSimpleName();

    public static final int CLICK_LIST_ITEM = 1;
    //Context
    private Context mContext;

    //list
    private List<ReferenceModel> list;
    private IItemClickCallback mItemClickCallback;

    public ReferenceAdapter(Context context, List<ReferenceModel> list,
                            IItemClickCallback mItemClickCallback) {
        this.mContext = context;
        this.list = list;
        this.mItemClickCallback = mItemClickCallback;
    }

    /**
     * Replaces only the list reference and makes no notify call, so visible rows refresh only
     * after the adapter is notified.
     */
    public void setData(List<ReferenceModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the item view
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reference, parent, false);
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
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }


    //ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        //For Reference No
        private TextView mTtvReferenceNo;
        //For Reference Details
        private TextView mTtvFullName,
                mTtvMobileNumber,
                mTvEmail;
        //Whole Parent
        private LinearLayout mLlParent;

        MyViewHolder(View itemView) {
            super(itemView);
            //For Reference No
            mTtvReferenceNo = itemView.findViewById(R.id.tvReferenceNo);
            //For Reference Details
            mTtvFullName = itemView.findViewById(R.id.tvFullName);
            mTtvMobileNumber = itemView.findViewById(R.id.tvMobileNumber);
            mTvEmail = itemView.findViewById(R.id.tvEmail);
            //Whole Parent
            mLlParent = itemView.findViewById(R.id.llParent);
        }

        void bind(int position) {
            try {
                // Skips binding when the list is null or the position is past its end.
                if (null != list && position < list.size()) {
                    ReferenceModel referenceModel = list.get(position);
                    // The heading number is the position plus one, so the first row (position 0)
                    // shows the reference string followed by " 1", and the third row shows " 3".
                    if (null != referenceModel) {
                        //Set Reference No
                        mTtvReferenceNo.setText(mContext.getString(R.string.reference) + " "
                                + (position + 1));
                        //Set Reference Details
                        mTtvFullName.setText(String.format("%s %s"
                                , Convert.getInitialLatterCaps(referenceModel.getFirstName())
                                , Convert.getInitialLatterCaps(referenceModel.getLastName())));
                        // Phone and email go to the views as given, with no formatting or fallback
                        // text.
                        mTtvMobileNumber.setText(referenceModel.getPhoneNumber());
                        mTvEmail.setText(referenceModel.getEmailID());

                        //Click on Whole Parent
                        mLlParent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends the position captured at bind time, not one looked up at
                                // click time.
                                mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any exception during binding is logged, and the row stays partly filled.
                ELog.e(TAG, "Exception in display Reference List", e);
            }
        }

    }

    //Item click callback
    public interface IItemClickCallback {
        void onListViewItemClick(int pos, int action);
    }


}
