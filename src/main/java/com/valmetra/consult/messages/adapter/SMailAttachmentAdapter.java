/*
 * Lists the attachments of one mail message in a RecyclerView, each row showing an icon, the
 * attachment name, a download button and a tappable row area. Rows read whatever list setData last
 * stored, and setData does not notify, so the caller must refresh the adapter after swapping data.
 * Icons come from Glide when the attachment has a link. PDF and text or Word files get a type
 * drawable that shows while loading and on failure. Both click targets report the position, a
 * click id and the attachment to the IItemClickCallback given at construction.
 */
package com.valmetra.consult.messages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.messages.model.SMailDetails;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class SMailAttachmentAdapter extends RecyclerView.Adapter<SMailAttachmentAdapter.MyViewHolder> {
    private final String TAG = SmailListAdapter.class.getSimpleName();
    /**
     * Click ids passed to the callback: 21 for a row tap and 22 for the download button, so the
     * receiver can tell the two apart.
     */
    public  static final  int CLICK_LIST_ITEM = 21;
    public  static final  int CLICK_LIST_ITEM_DOWNLOAD = 22;

    private Context mContext;
    private List<SMailDetails.PayloadBean.ChainBean.MessageBean.AttachmentsBean> mList;
    private IItemClickCallback mItemClickCallback;

    /**
     * The raw-typed list is stored as given. It may be null, and then the adapter shows no rows
     * until setData supplies one.
     */
    public SMailAttachmentAdapter(Context context, List list,IItemClickCallback mItemClickCallback) {
        this.mContext = context;
        mList = list;
        this.mItemClickCallback = mItemClickCallback;
    }

    @Override
    public SMailAttachmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smail_attachment, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        itemView.setTag(holder);
        return holder;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged afterwards, as
     * SMailDetailsAdapter does when it binds a message.
     */
    public void setData(List list) {
        mList = list;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        holder.bind(pos);
    }

    @Override
    public int getItemCount() {
        if(mList != null && mList.size()>0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    private void initView(View  rootView){

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgTypeIcon, mImgDownload;
        private TextView mTvFileName;
        private LinearLayout mLlParent;

        MyViewHolder(View view) {
            super(view);

            mImgTypeIcon = (ImageView) view.findViewById(R.id.imgTypeIcon);
            mTvFileName = view.findViewById(R.id.tvFileName);
            mImgDownload = view.findViewById(R.id.imgDownload);
            mLlParent = (LinearLayout) view.findViewById(R.id.llParent);
        }

        /**
         * Binds one attachment row. The size check skips positions outside the current list. Any
         * exception is caught and logged, so a bad attachment leaves its row partly bound rather
         * than ending the bind pass.
         */
        void bind(final int pos) {
            try {

                if (mList != null && mList.size() > pos) {
                    final SMailDetails.PayloadBean.ChainBean.MessageBean.AttachmentsBean item = mList.get(pos);

                    if(item!=null){
                        // An extension of "PDF" is lower-cased and picks the PDF drawable. "png"
                        // yields 0 and sends the load down the generic loading and no-image
                        // branch.
                        int placeholderResource = getPlaceHolderResource(item.getExtensionName());
                        // An image is loaded only for a non-null, non-empty link. Otherwise the
                        // icon view shows the type icon or the no-image drawable.
                        if(item.getAttachmentLink()!=null && !item.getAttachmentLink().equals("")) {
                            if (placeholderResource != 0) {
                                // A known type's drawable serves as both placeholder and error
                                // image. Glide gives up after a timeout of 10 * 1000 = 10000 ms.
                                Glide.with(mContext)
                                        .load(item.getAttachmentLink())
                                        .timeout(10 * 1000)
                                        .placeholder(placeholderResource)
                                        .error(placeholderResource)
                                        .into(mImgTypeIcon);
                            } else {
                                Glide.with(mContext)
                                        .load(item.getAttachmentLink())
                                        .timeout(10 * 1000)
                                        .placeholder(R.drawable.ic_loading)
                                        .error(R.drawable.ic_no_image)
                                        .into(mImgTypeIcon);
                            }
                        } else {
                            // Clearing the view cancels any Glide load still pending from an
                            // earlier bind of this recycled holder, so that load cannot overwrite
                            // the static icon set next.
                            Glide.with(mContext).clear(mImgTypeIcon);
                            mImgTypeIcon.setImageResource(placeholderResource != 0 ? placeholderResource : R.drawable.ic_no_image);
                        }
                        mTvFileName.setText(item.getAttachmentName());
                    }

                    // Each listener captures pos and item as final values from this bind. The
                    // listeners are attached even when the item is null.
                    mImgDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Download and a row tap pass the attachment item, which may be null.
                            mItemClickCallback.onListViewItemClick(pos, CLICK_LIST_ITEM_DOWNLOAD, item);
                        }
                    });

                    mLlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mItemClickCallback.onListViewItemClick(pos, CLICK_LIST_ITEM, item);
                        }
                    });
                }
            } catch (Exception ex) {
                ELog.e(TAG, "Exception in display smail list.", ex);
            }
        }

        /**
         * Maps an extension to a drawable id, ignoring case. Null or unrecognised extensions
         * return 0, which the caller treats as having no type icon.
         */
        private int getPlaceHolderResource(String extensionName){
            int resId = 0;
            if(extensionName!=null){
                switch (extensionName.toLowerCase()){
                        case "pdf":
                            resId = R.drawable.ic_pdf_192;
                            break;
                        case "txt":
                        case "doc":
                        case "docx":
                            resId = R.drawable.ic_doc_192;
                            break;
                }
            }
            return resId;
        }
    }


    /**
     * clickId is CLICK_LIST_ITEM or CLICK_LIST_ITEM_DOWNLOAD, and data is the attachment bean at
     * pos.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int pos, int clickId, Object data);
    }
}
