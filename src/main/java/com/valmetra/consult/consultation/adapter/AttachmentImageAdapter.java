/*
 * Lists attachments as thumbnails with a file name, an optional delete icon, and two kinds of
 * click reported to the callback. Items may be AttachmentFile objects or plain URL strings. A
 * string is wrapped in a new AttachmentFile whose name is the text after the last slash. Glide
 * loads each URL with a 10-second timeout. Documents and PDFs use their own icon as both
 * placeholder and error image; other files use the loading and no-image icons. setData only swaps
 * the list reference, so callers must notify the adapter themselves.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.AttachmentFile;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class AttachmentImageAdapter extends RecyclerView.Adapter<AttachmentImageAdapter.MyViewHolder> {

    public static final int CLICK_LIST_ITEM = 1;
    public static final int CLICK_DELETE = 2;
    private final String TAG = AttachmentImageAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Declared as AttachmentFile, but it may hold Strings, because the constructor and setData
     * take a raw List. bind reads it through List<?> so that a String element does not hit an
     * implicit cast.
     */
    List<AttachmentFile> mImageList;
    /**
     * Set once at construction. It decides whether every row shows the delete icon.
     */
    private boolean isDeleteVisible;
    private IItemClickCallback mItemClickCallback;

    public AttachmentImageAdapter(Context mContext, List mImageList, boolean isDeleteVisible, IItemClickCallback itemClickCallback) {
        this.mContext = mContext;
        this.mImageList = mImageList;
        this.isDeleteVisible = isDeleteVisible;
        this.mItemClickCallback = itemClickCallback;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rowListItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_attached_image, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(rowListItem);
        rowListItem.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.bind(i);
    }

    @Override
    public int getItemCount() {
        if (mImageList != null)
            return mImageList.size();
        else
            return 0;
    }

    public interface IItemClickCallback {
        void onListViewItemClick(int position, int clickType);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvAttachmentName;
        private ImageView mImgDelete;
        private ImageView mImgAttachment;
        private LinearLayout mLlParent;

        MyViewHolder(View itemView) {
            super(itemView);
            mImgAttachment = itemView.findViewById(R.id.imgAttachment);
            mImgDelete = itemView.findViewById(R.id.imgDelete);
            mTvAttachmentName = itemView.findViewById(R.id.tvAttachmentName);
            mLlParent = itemView.findViewById(R.id.llParent);
        }

        void bind(int position) {
            try {
                if (mImageList == null || position >= mImageList.size()) {
                    return;
                }

                // The reason-for-visit screen lists the uploaded links themselves.
                Object item = ((List<?>) mImageList).get(position);
                AttachmentFile image = item instanceof String ? new AttachmentFile() : (AttachmentFile) item;
                if (item instanceof String) {
                    image.setFileURL((String) item);
                    // For example, "a/b/scan.pdf" gets the name "scan.pdf". A string with no slash
                    // keeps its whole text, because lastIndexOf returns -1 and substring then
                    // starts at 0.
                    image.setFileName(((String) item).substring(((String) item).lastIndexOf('/') + 1));
                }

                // image is null only when the list holds a null element. In that case only the
                // click listeners are set, and the row keeps its old content.
                if (image != null) {
                    String extension = Infrastructure.getFileExt(image.getFileURL());
                    // Reset first so a recycled row does not show the previous attachment while
                    // Glide is still loading.
                    mImgAttachment.setImageResource(R.drawable.ic_no_image);
                    // Non-zero only for doc, docx, txt and pdf, so every other extension uses the
                    // generic loading and no-image icons.
                    int placeHolderResource = getPlaceHolderResource(extension);
                    if (placeHolderResource != 0) {
                        Glide.with(mContext).load(image.getFileURL()).timeout(10000).placeholder(placeHolderResource).error(placeHolderResource).into(mImgAttachment);
                    } else {
                        Glide.with(mContext).load(image.getFileURL()).timeout(10000).placeholder(R.drawable.ic_loading).error(R.drawable.ic_no_image).into(mImgAttachment);
                    }
                    if (isDeleteVisible) {
                        mImgDelete.setVisibility(View.VISIBLE);
                    } else {
                        mImgDelete.setVisibility(View.GONE);
                    }
                    mTvAttachmentName.setText(image.getFileName());
                }
                // Listeners are set again on each bind so they report the current position. The
                // delete listener is set even when the icon is gone.
                mImgDelete.setOnClickListener(v -> mItemClickCallback.onListViewItemClick(position, CLICK_DELETE));
                mLlParent.setOnClickListener(v -> mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM));
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display attachment image list", e);
            }
        }
    }

    public void setData(List mImageList) {
        this.mImageList = mImageList;
    }

    /**
     * Maps a file extension, ignoring case, to a placeholder drawable id, where 0 means no
     * specific icon. For example, "PDF" gives ic_pdf, while "xlsx", "video" or null give 0.
     */
    private int getPlaceHolderResource(String extension) {
        int resourceID = 0;
        if (extension != null) {
            switch (extension.toLowerCase()) {
                case "doc":
                case "docx":
                case "txt":
                    resourceID = R.drawable.ic_doc;
                    break;
                case "xls":
                case "xlsx":
                    break;
                case "ppt":
                case "pptx":
                    break;
                case "pdf":
                    resourceID = R.drawable.ic_pdf;
                    break;
                case "video":
                    break;
            }
        }
        return resourceID;
    }
}
