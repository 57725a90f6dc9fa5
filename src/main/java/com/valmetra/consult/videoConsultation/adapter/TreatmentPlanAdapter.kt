/*
 * Binds a list of TreatmentModel attachments into RecyclerView rows, each showing a file-type
 * image loaded with Glide, the file name and a delete icon. onBindViewHolder picks a placeholder
 * drawable from the file name's extension through getPlaceHolderResource. It shows or hides the
 * delete icon based on isSummary. Row and delete taps go to the IItemClickCallback with the bound
 * position and one of the companion click codes.
 */
package com.valmetra.consult.videoConsultation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valmetra.consult.R
import com.valmetra.consult.common.Infrastructure
import com.valmetra.consult.utilities.ELog
import com.valmetra.consult.videoConsultation.model.TreatmentModel

/**
 * isSummary is compared with "YES" exactly, so "yes", "Yes" or any other value leaves the delete
 * icon visible.
 */
class TreatmentPlanAdapter(private val mContext: Context, private val treatmentList: List<TreatmentModel>, private var isSummary: String, private val iItemClickCallback: IItemClickCallback) : RecyclerView.Adapter<TreatmentPlanAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_treatment_plan_medication, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Rows are recycled, so the image is reset first; without it, a row with no URL or
            // name would keep the previous row's picture.
            holder.imgFileType.setImageResource(R.drawable.ic_no_image)
            // Both URL and name must be non-null and non-empty; otherwise no load starts and the
            // ic_no_image set above stays.
            if (treatmentList[position].fileURL != null && treatmentList[position].fileURL != "" && treatmentList[position].fileName != null && treatmentList[position].fileName != "") {
                val placeholderResourceId = getPlaceHolderResource(Infrastructure.getFileExt(treatmentList[position].fileName))
                // For a pdf file, ic_pdf_192 serves as both the loading placeholder and the error
                // image.
                if (placeholderResourceId != 0) {
                    Glide.with(mContext)
                            .load(treatmentList[position].fileURL)
                            .placeholder(placeholderResourceId)
                            .error(placeholderResourceId)
                            .into(holder.imgFileType)
                } else {
                    // Extensions mapped to 0, such as jpg, fall back to the generic loading and
                    // no-image drawables.
                    Glide.with(mContext)
                            .load(treatmentList[position].fileURL)
                            .placeholder(R.drawable.ic_loading)
                            .error(R.drawable.ic_no_image)
                            .into(holder.imgFileType)
                }
            }
            holder.tvFileName.text = treatmentList[position].fileName

            if (isSummary == "YES") {
                holder.imgDelete.visibility = View.GONE

            } else {
                holder.imgDelete.visibility = View.VISIBLE

            }


            holder.imgDelete.setOnClickListener {
                // The position captured at bind time is sent with CLICK_LIST_ITEM_DELETE, then
                // every row is rebound.
                iItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM_DELETE)
                notifyDataSetChanged()
            }

            holder.llParent.setOnClickListener {
                iItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM)
            }

        } catch (e: Exception) {
            // Any exception while binding is logged and the row keeps whatever was already set on
            // it.
            ELog.e(TAG, "Exception in onBindViewHolder", e)
        }
    }

    override fun getItemCount(): Int {
        return treatmentList.size
    }

    /**
     * Views are looked up once per holder, so binding does not repeat findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llParent: LinearLayout = itemView.findViewById(R.id.llParent)
        var imgFileType: ImageView = itemView.findViewById(R.id.imgFileType)
        var tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
        var imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)
    }


    // Returns 0 when the extension has no dedicated placeholder
    private fun getPlaceHolderResource(extension: String?): Int {
        // Stays 0 for a null extension, which sends the caller to the generic drawables.
        var resourcesId = 0
        if (extension != null) {
            // Lowercasing makes the match case-insensitive: "PDF" and "pdf" both give ic_pdf_192.
            // Only txt, doc, docx and pdf map to a nonzero drawable.
            resourcesId = when (extension.lowercase()) {
                "jpg" -> 0
                "png" -> 0
                "txt", "docx", "doc" -> R.drawable.ic_doc_192
                "pdf" -> R.drawable.ic_pdf_192
                "jpeg" -> 0
                "ppt", "pptx" -> 0
                "xls", "xlsx" -> 0
                "url" -> 0
                "other" -> 0
                "video" -> 0
                else -> 0
            }
        }
        return resourcesId
    }

    /**
     * type carries one of the companion click codes, so the receiver can tell a delete tap from a
     * row tap.
     */
    interface IItemClickCallback {
        fun onListViewItemClick(position: Int, type: Int)
    }

    companion object {
        private val TAG = TreatmentPlanAdapter::class.java.simpleName
        const val CLICK_LIST_ITEM_DELETE = 1004
        const val CLICK_ADD_LIST_ITEM = 1005
        const val CLICK_LIST_ITEM = 1006
    }
}
