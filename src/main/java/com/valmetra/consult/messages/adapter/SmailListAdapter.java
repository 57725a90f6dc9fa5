package com.valmetra.consult.messages.adapter;

import android.content.Context;
import android.text.Html;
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
import com.valmetra.consult.messages.model.MessageList;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

/**
 * Lists message chains, one row per chain, previewing the chain's last message and styling the row
 * by the signed-in user's read status.
 */
public class SmailListAdapter extends RecyclerView.Adapter<SmailListAdapter.MyViewHolder> {

    private final String TAG = SmailListAdapter.class.getSimpleName();
    private Context mContext;
    public static final int CLICK_LIST_ITEM = 1;
    private List<MessageList.PayloadBean.ChainsBean> list;
    private IItemClickCallback mItemClickCallback;

    public SmailListAdapter(Context mContext, List<MessageList.PayloadBean.ChainsBean> chains, IItemClickCallback itemClickCallback) {
        this.mContext = mContext;
        this.list = chains;
        this.mItemClickCallback = itemClickCallback;
    }

    /**
     * Keeps the caller's list reference without copying it and triggers no redraw, so the caller
     * must notify the adapter after changing data.
     */
    public void setData(List<MessageList.PayloadBean.ChainsBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smail, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // Stores the holder on its root view so code holding only the view can get back to it.
        view.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.bind(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvSubject, mTvDate, mTvMessage;
        private ImageView mImgAttachment;
        private LinearLayout mLlParent;

        MyViewHolder(View itemView) {
            super(itemView);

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
                    MessageList.PayloadBean.ChainsBean chain = list.get(position);

                    if (chain.getChainUsers() != null && chain.getChainUsers().size() > 0) {
                        for (int i = 0; i < chain.getChainUsers().size(); i++) {
                            // Only chain users whose ID equals the signed-in user's ID decide the
                            // style; with no match, the row keeps its previous background and
                            // colors.
                            if (SharedPrefsUtils.getUserId(mContext) == chain.getChainUsers().get(i).getUserID()) {
                                // The status match is case-sensitive, and a null status throws
                                // into the catch below, so the rest of the row is not bound.
                                if (chain.getChainUsers().get(i).getStatus().equals("UNREAD")) {
                                    mLlParent.setBackgroundResource(R.drawable.dr_bg_special_color_2);
                                    mTvSubject.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textToolbarColor));
                                    mTvMessage.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textToolbarColor));
                                    mTvDate.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textToolbarColor));
                                    // Stops at the first unread entry for this user, so unread
                                    // wins: for matching entries [READ, UNREAD] the row is styled
                                    // unread.
                                    break;
                                } else {
                                    mLlParent.setBackgroundResource(R.drawable.dr_valmetra_card);
                                    mTvSubject.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textHeaderColor));
                                    mTvMessage.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textNormalColor));
                                    mTvDate.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.textNormalColor));
                                }
                            }
                        }
                    }

                    if (chain.getMessage() != null && chain.getMessage().size() > 0) {
                        // The last element of the message list is the one previewed; if it is
                        // null, date, subject, attachment icon and text are left unchanged.
                        if (chain.getMessage().get(chain.getMessage().size() - 1) != null) {
                            MessageList.PayloadBean.ChainsBean.MessageBean messageBean = chain.getMessage().get(chain.getMessage().size() - 1);
                            // A created date of 0 shows "-"; otherwise the pattern gives a 12-hour
                            // time with an AM/PM marker.
                            mTvDate.setText(messageBean.getCreatedDate() == 0 ? "-" : DateUtils.getDateString(DateUtils.millisecondsToDate(messageBean.getCreatedDate()), "MMM dd, yyyy hh:mm a"));
                            // A null or empty subject leaves the previous text in place.
                            if (messageBean.getSubject() != null && !messageBean.getSubject().equals("")) {
                                mTvSubject.setText(messageBean.getSubject());
                            }

                            // A null or empty attachment list hides the attachment icon.
                            if (messageBean.getAttachments() != null && messageBean.getAttachments().size() > 0) {
                                mImgAttachment.setVisibility(View.VISIBLE);
                            } else
                                mImgAttachment.setVisibility(View.GONE);

                            // The message is trimmed and rendered as HTML; null or empty leaves
                            // the previous text.
                            if (messageBean.getMessage() != null && !messageBean.getMessage().equals(""))
                                mTvMessage.setText(chain.getMessage().get(chain.getMessage().size() - 1).getMessage() != null ? Html.fromHtml(chain.getMessage().get(chain.getMessage().size() - 1).getMessage().trim()) : "-");
                        }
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
                ELog.e(TAG, "Exception in display upcoming schedule list.", e);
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
