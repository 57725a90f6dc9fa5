/*
 * Shows one mail conversation chain as a RecyclerView with one row per message in the chain's
 * message list. Each row shows the chain's participants as chips, the author found among the chain
 * users by ID, the creation date, subject, body and a nested attachment list. Each holder builds
 * its own SMailAttachmentAdapter once and feeds it the row's attachments on every bind. The holder
 * is also that adapter's click callback, so attachment clicks reach this adapter's
 * IItemClickCallback unchanged. All rows read the SMailDetails that setData replaces, and setData
 * does not notify.
 */
package com.valmetra.consult.messages.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.valmetra.consult.R;
import com.valmetra.consult.messages.model.SMailDetails;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.List;

public class SMailDetailsAdapter extends RecyclerView.Adapter<SMailDetailsAdapter.MyViewHolder> {
    private final String TAG = SmailListAdapter.class.getSimpleName();
    /**
     * Click id for a tap on a whole message row. Attachment clicks arrive with
     * SMailAttachmentAdapter's ids 21 and 22 instead, so the values do not collide.
     */
    public  static final  int CLICK_LIST_ITEM = 1;

    private Context mContext;
    private SMailDetails sMailDetails;
    private IItemClickCallback mItemClickCallback;

    public SMailDetailsAdapter(Context context, SMailDetails mailDetails,IItemClickCallback mItemClickCallback) {
        this.mContext = context;
        sMailDetails = mailDetails;
        this.mItemClickCallback = mItemClickCallback;
    }

    @Override
    public SMailDetailsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smail_details, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        itemView.setTag(holder);
        return holder;
    }

    public void setData(SMailDetails mailDetails) {
        sMailDetails = mailDetails;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        holder.bind(pos);
    }

    @Override
    public int getItemCount() {
        // Counts the messages in the chain. A null at any step from the details down to the
        // message list, or an empty list, gives zero rows.
        if(sMailDetails != null && sMailDetails.getPayload() != null &&
                sMailDetails.getPayload()!=null && sMailDetails.getPayload().getChain()!=null
                && sMailDetails.getPayload().getChain().getMessage()!=null && sMailDetails.getPayload().getChain().getMessage().size()>0) {
            return sMailDetails.getPayload().getChain().getMessage().size();
        } else {
            return 0;
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements SMailAttachmentAdapter.IItemClickCallback{
        private ChipGroup mChipGroup;
        private TextView mTvAuthorName, mTvDate, mTvSubject, mTvMessage;
        private RecyclerView mRcyAttachment;
        private LinearLayout mLlParent;
        private SMailAttachmentAdapter adapter;

        MyViewHolder(View view) {
            super(view);

            mTvAuthorName = view.findViewById(R.id.tvAuthorName);
            mTvDate = view.findViewById(R.id.tvDate);
            mChipGroup = view.findViewById(R.id.chipGroup);
            mTvSubject = view.findViewById(R.id.tvSubject);
            mTvMessage = view.findViewById(R.id.tvMessage);

            mRcyAttachment = view.findViewById(R.id.rcyAttachment);

            // The nested list's layout manager, spacing and adapter are built once per holder.
            // Binds only swap the data, so a recycled holder reuses them.
            mRcyAttachment.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRcyAttachment.addItemDecoration(new VerticalSpaceItemDecoration(mContext));

            // The nested adapter starts with a null list, and so with zero rows, until the first
            // bind hands it attachments.
            adapter = new SMailAttachmentAdapter(mContext, null, this);
            mRcyAttachment.setAdapter(adapter);

            mLlParent = view.findViewById(R.id.llParent);
        }

        void bind(final int pos) {
            try {
                // Repeats the null checks of getItemCount and adds a range check on pos, so an
                // out-of-range row is left unbound. Exceptions anywhere in the bind are caught and
                // logged, and an error partway through leaves the row's later fields as they were.
                if (sMailDetails != null && sMailDetails.getPayload() != null &&
                        sMailDetails.getPayload()!=null && sMailDetails.getPayload().getChain()!=null
                        && sMailDetails.getPayload().getChain().getMessage()!=null && sMailDetails.getPayload().getChain().getMessage().size()>pos) {

                    // Every message row lists all chain users as chips. addView appends, so chips
                    // from an earlier bind of the same holder are removed first.
                    mChipGroup.removeAllViews();
                    if (sMailDetails.getPayload().getChain().getChainUsers() != null && sMailDetails.getPayload().getChain().getChainUsers().size() > 0) {
                        for (int i = 0; i < sMailDetails.getPayload().getChain().getChainUsers().size(); i++) {
                            // Each chip label is the first and last name joined by a space, each
                            // passed through Convert.getInitialLatterCaps.
                            addParticipantChip(String.format("%s %s", Convert.getInitialLatterCaps(sMailDetails.getPayload().getChain().getChainUsers().get(i).getFirstName()),
                                    Convert.getInitialLatterCaps(sMailDetails.getPayload().getChain().getChainUsers().get(i).getLastName())));
                        }
                    }

                    SMailDetails.PayloadBean.ChainBean.MessageBean item = sMailDetails.getPayload().getChain().getMessage().get(pos);
                    if (item != null) {
                        // The author is looked up among the chain's users, so an author ID not
                        // found there shows an empty name.
                        String authorName = getAuthorName(item.getAuthorID(), sMailDetails.getPayload().getChain().getChainUsers());
                        mTvAuthorName.setText(authorName);
                        // createdDate is parsed as a string of epoch milliseconds. A non-numeric
                        // value makes Long.parseLong throw, and the catch then skips the subject,
                        // body, attachments and row click for this row.
                        if (item.getCreatedDate() != null)
                            mTvDate.setText(DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(item.getCreatedDate())),  "MMM dd, yyyy hh:mm a"));

                        mTvSubject.setText(item.getSubject());
                        mTvMessage.setText(item.getMessage());

                        /*Show attachment list*/
                        if (item.getAttachments() != null && item.getAttachments().size() > 0) {
                            // With attachments, the nested adapter gets the new list and is then
                            // notified, because setData alone does not refresh it. Without
                            // attachments, the nested list is hidden and keeps its earlier data.
                            mRcyAttachment.setVisibility(View.VISIBLE);
                            adapter.setData(item.getAttachments());
                            adapter.notifyDataSetChanged();
                        } else {
                            mRcyAttachment.setVisibility(View.GONE);
                        }
                    }

                    mLlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A row tap passes no data, only the message position and
                            // CLICK_LIST_ITEM.
                            mItemClickCallback.onListViewItemClick(pos, CLICK_LIST_ITEM, null);
                        }
                    });
                }
            } catch (Exception ex) {
                ELog.e(TAG, "Exception in display smail list.", ex);
            }
        }

        /**
         * Searches the list in order and returns the first chain user whose ID equals userid. A
         * null or empty user list, or no match, gives an empty string.
         */
        private String getAuthorName(int userid, List<SMailDetails.PayloadBean.ChainBean.ChainUsersBean> chainUsers){
            if(chainUsers!=null && chainUsers.size()>0){
                for(int i=0;i<chainUsers.size();i++){
                    if(chainUsers.get(i).getUserID() == userid){
                        return String.format("%s %s", Convert.getInitialLatterCaps(chainUsers.get(i).getFirstName()),
                                Convert.getInitialLatterCaps(chainUsers.get(i).getLastName()));
                    }
                }
            }
            return "";
        }

        /**
         * Builds a chip under the materialChipTheme style through a ContextThemeWrapper. It then
         * colours the chip with the resource id that the themeChipBg attribute resolves to in the
         * context's theme. The group is made visible only here, so it shows once at least one chip
         * is added. A failure is logged and that chip is skipped.
         */
        private void addParticipantChip(String string) {
            try {
                ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.materialChipTheme);
                Chip newChip = new Chip(ctw);
                newChip.setText(string);
                newChip.setCloseIconVisible(false);
                newChip.setEllipsize(TextUtils.TruncateAt.END);

                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = mContext.getTheme();
                theme.resolveAttribute(R.attr.themeChipBg, typedValue, true);
                int color = typedValue.resourceId;

               newChip.setChipBackgroundColorResource(color);
                newChip.setTextAppearanceResource(R.style.chipTextAppearance);
                newChip.setIncludeFontPadding(false);


                mChipGroup.addView(newChip);
                mChipGroup.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ELog.e(TAG, "Exception in addParticipantChip", ex);
            }
        }

        @Override
        public void onListViewItemClick(int pos, int clickId, Object data) {
            mItemClickCallback.onListViewItemClick(pos,clickId,data);
        }
    }


    public interface IItemClickCallback {
        void onListViewItemClick(int pos, int clickId, Object data);
    }
}
