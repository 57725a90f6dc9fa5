package com.valmetra.consult.messages.adapter;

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
import com.valmetra.consult.messages.model.SMailListResponse;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

/**
 * Lists chains whose sender, subject, text and status come directly from the chain rather than
 * from its messages.
 */
public class SmailListAdapter1 extends RecyclerView.Adapter<SmailListAdapter1.MyViewHolder> {

    private final String TAG = SmailListAdapter.class.getSimpleName();
    private Context mContext;
    public static final int CLICK_LIST_ITEM = 1;
    private List<SMailListResponse.PayloadBean.ChainsBean> list;
    private IItemClickCallback mItemClickCallback;

    public SmailListAdapter1(Context mContext, List<SMailListResponse.PayloadBean.ChainsBean> chains, IItemClickCallback itemClickCallback) {
        this.mContext = mContext;
        this.list = chains;
        this.mItemClickCallback = itemClickCallback;
    }

    /**
     * Keeps the caller's list reference without copying it and triggers no redraw, so the caller
     * must notify the adapter after changing data.
     */
    public void setData(List<SMailListResponse.PayloadBean.ChainsBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smail1, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        view.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.bind(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvUser, mTvSubject, mTvDate, mTvMessage;
        private ImageView mImgAttachment;
        private LinearLayout mLlParent;

        MyViewHolder(View itemView) {
            super(itemView);

            mTvUser = itemView.findViewById(R.id.tvUser);
            mTvSubject = itemView.findViewById(R.id.tvSubject);
            mImgAttachment = itemView.findViewById(R.id.imgAttachment);
            mTvDate = itemView.findViewById(R.id.tvDate);
            mTvMessage = itemView.findViewById(R.id.tvMessage);
            mLlParent = itemView.findViewById(R.id.llParent);
        }

        void bind(final int position) {
            try {
                // A position past the current list size skips binding, so the row keeps whatever
                // it last showed.
                if (list != null && position < list.size()) {
                    SMailListResponse.PayloadBean.ChainsBean chain = list.get(position);

                    if (chain != null) {
                        // Only an exact, case-sensitive "UNREAD" gets the highlighted style; null
                        // or any other status gets the normal card. Both branches set every color,
                        // so a recycled row is fully restyled.
                        if (chain.getChainStatus() != null && chain.getChainStatus().equals("UNREAD")) {
                            mLlParent.setBackgroundResource(R.drawable.dr_bg_special_color_2);
                            mTvUser.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textToolbarColor));
                            mTvSubject.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textToolbarColor));
                            mTvMessage.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textToolbarColor));
                            mTvDate.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textToolbarColor));
                        } else {
                            mLlParent.setBackgroundResource(R.drawable.dr_valmetra_card);
                            mTvUser.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textHeaderColor));
                            mTvSubject.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textHeaderColor));
                            mTvMessage.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textNormalColor));
                            mTvDate.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textNormalColor));
                        }

                        // A date of 0 or less leaves the previous date text in place.
                        if (chain.getCreatedDate() > 0) {
                            mTvDate.setText(DateUtils.getMessageDate(DateUtils.millisecondsToDate(chain.getCreatedDate())));
                        }

                        // Shows first and last name separated by one space, each passed through
                        // Convert.getInitialLatterCaps.
                        mTvUser.setText(String.format("%s %s", Convert.getInitialLatterCaps(chain.getFirstName()), Convert.getInitialLatterCaps(chain.getLastName())));
                        mTvSubject.setText(chain.getSubject());
                        if (chain.getAttachmentStatus()) {
                            mImgAttachment.setVisibility(View.VISIBLE);
                        } else
                            mImgAttachment.setVisibility(View.GONE);
                        // Set as plain text, with no HTML parsing.
                        mTvMessage.setText(chain.getMessage());
                    }

                    // Reset on every bind so the listener reports the position this holder was
                    // last bound to.
                    mLlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM);
                        }
                    });
                }
            } catch (Exception e) {
                // Any binding error is logged and swallowed, leaving the row partly updated.
                ELog.e(TAG, "Exception in display smail list.", e);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (list == null || list.size() == 0) {
            return 0;
        } else {
            return list.size();
        }
    }

    /**
     * Receives the clicked position and an action type; this adapter only sends CLICK_LIST_ITEM.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int position, int actionType);
    }
}
