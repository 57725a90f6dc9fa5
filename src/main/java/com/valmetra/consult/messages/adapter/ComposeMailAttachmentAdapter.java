/*
 * Shows the files picked for a mail being composed as a RecyclerView list, one row per FileModel
 * with its name, a readable size and a close control. Every row, image or not, is inflated from
 * list_item_image and filled by bindImageRow, so the view type only sorts rows by the model's file
 * type. Tapping a row's close area hands that row's index to the DeleteItemInterface given at
 * construction. The adapter never changes the list itself.
 */
package com.valmetra.consult.messages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.messages.model.FileModel;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ComposeMailAttachmentAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear on the next
     * count or bind. A null list counts as zero rows.
     */
    private ArrayList<FileModel> itemList;
    private DeleteItemInterface deleteItemInterface;
    private static final int TYPE_IMAGE = 1;

    public ComposeMailAttachmentAdapter(Context context,ArrayList<FileModel> itemList,DeleteItemInterface deleteItemInterface) {
        this.itemList = itemList;
        this.mContext = context;
        this.deleteItemInterface = deleteItemInterface;
    }

    /**
     * Scales the byte length by powers of 1024 and prints two decimals followed by the unit string
     * from resources. 1536 bytes give 1.50 KB and 5242880 give 5.00 MB. Files under 1 KB still
     * read in KB, so 512 bytes give 0.50 KB. Sizes of a terabyte or more fall through every branch
     * and return an empty string.
     */
    private String getStringSizeLengthFile(File file) {

        long size = file.length();

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;


        if(size < sizeMb)
            return String.format("%s %s", df.format(size / sizeKb), mContext.getString(R.string.unit_kb));
        else if(size < sizeGb)
            return String.format("%s %s", df.format(size / sizeMb), mContext.getString(R.string.unit_mb));
        else if(size < sizeTerra)
            return String.format("%s %s", df.format(size / sizeGb), mContext.getString(R.string.unit_gb));

        return "";
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        FileModel fileModel = itemList.get(position);
        // Only an exact, case-sensitive "image" file type maps to TYPE_IMAGE. Null models, null
        // types and any other type yield -1.
        if (fileModel != null && fileModel.getFiletype() != null && fileModel.getFiletype().equals("image")) {
             return TYPE_IMAGE;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout into the same holder class, so onBindViewHolder
        // can always cast to ViewHolderImage.
        if (viewType == TYPE_IMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image, parent, false);
            return new ViewHolderImage(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image, parent, false);
        return new ViewHolderImage(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder.getItemViewType()!=TYPE_IMAGE) {
            //Bind your item view here
            bindImageRow(((ViewHolderImage)holder),position);
        }else{
            bindImageRow(((ViewHolderImage)holder),position);
        }
    }

    private void bindImageRow(ViewHolderImage holder, int position) {
        // The position is stored as a tag at bind time and read back on click, so the index passed
        // to deleteAttachment is the one from this row's most recent bind.
        holder.itemView.setTag(position);
        holder.layout_close.setTag(position);
        holder.layout_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A close view without a tag is ignored rather than reported.
                if(v.getTag()!=null) {
                    int deletedPosition = (int) v.getTag();
                    deleteItemInterface.deleteAttachment(deletedPosition);
                }
            }
        });

        // A null file or filename leaves that text view showing what it already had.
        if(itemList.get(position).getFile()!=null){
            holder.mFileSizeTxt.setText(getStringSizeLengthFile(itemList.get(position).getFile()));
        }

        if(itemList.get(position).getFilename()!=null){
            holder.mFilenameTxt.setText(itemList.get(position).getFilename());
        }
    }


    static class ViewHolderImage extends RecyclerView.ViewHolder {
        public ImageView mFileIconImg;
        public ImageView close;
        public TextView  mFilenameTxt;
        public TextView mFileSizeTxt;
        private RelativeLayout layout_close;
        public ViewHolderImage(View itemView) {
            super(itemView);

            this.mFileIconImg  = (ImageView) itemView.findViewById(R.id.imgFileIcon);
            this.close = itemView.findViewById(R.id.close);
            this.mFilenameTxt = (TextView) itemView.findViewById(R.id.tvFileName);
            this.mFileSizeTxt = (TextView) itemView.findViewById(R.id.tvFileSize);
            this.layout_close = itemView.findViewById(R.id.layout_close);
        }
    }


    public interface DeleteItemInterface{
        void deleteAttachment(int position);
    }
}
