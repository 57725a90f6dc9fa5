/*
 * Shows a list of diagnoses, each row with a name and a checkbox image. Tapping the image flips
 * the select flag on that diagnosis object in place, redraws the checkbox, and reports the change
 * to the LLSelectDiagnosis callback. The list is held by reference, so the caller and the adapter
 * share the same objects and their select flags. Because the checked state lives on the objects
 * rather than the views, it comes back correctly when rows are recycled.
 */
package com.valmetra.consult.videoConsultation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valmetra.consult.R
import com.valmetra.consult.utilities.ELog
import com.valmetra.consult.videoConsultation.model.DiagnosisSearchModel

/**
 * The list is kept as the caller's own reference, so flags flipped here are visible to the caller.
 */
class DiagnosisSelectedAdapter(private val context: Context,
                               private val diagnosisResponseListBean: List<DiagnosisSearchModel.PayloadBean.DiagnosisResponseListBean>,
                               private val llSelectDiagnosis: LLSelectDiagnosis) :
        RecyclerView.Adapter<DiagnosisSelectedAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_add_diagnosis, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // A null name becomes an empty string, so a recycled row never shows the previous
            // row's name.
            holder.tvDiagnosisName?.setText(if (diagnosisResponseListBean[position].getDiagnosisName() == null) "" else diagnosisResponseListBean[position].getDiagnosisName())
            // The checkbox image is drawn from the stored flag on every bind, so a reused view
            // always matches its item.
            holder.imgSelect?.setImageResource(if (diagnosisResponseListBean[position].isSelect()) R.drawable.ic_checkbox_checked else R.drawable.ic_checkbox_unchecked)
            // A new listener replaces the old one on each bind, and it uses the position from this
            // bind. The callback runs only after the flag and the image have both been updated.
            holder.imgSelect?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Toggle the selection and report it: 0 = deselected, 1 = selected
                    if (diagnosisResponseListBean[position].isSelect()){
                        diagnosisResponseListBean[position].setSelect(false);
                        holder.imgSelect?.setImageResource(R.drawable.ic_checkbox_unchecked)
                        llSelectDiagnosis.llSelectDiagnosisItem(position, diagnosisResponseListBean[position], 0);

                    }else{
                        diagnosisResponseListBean[position].setSelect(true);
                        holder.imgSelect?.setImageResource(R.drawable.ic_checkbox_checked)
                        llSelectDiagnosis.llSelectDiagnosisItem(position, diagnosisResponseListBean[position], 1);

                    }
                }

            });

            holder.imgSelect?.setTag(holder);



        } catch (e: Exception) {
            // If binding fails, the error is logged and the row keeps whatever it showed before.
            ELog.e(TAG, "Exception in onBindViewHolder", e)
        }
    }

    override fun getItemCount(): Int {
        return diagnosisResponseListBean.size
    }

    /**
     * Both views are nullable, so a layout without one of these ids leaves it null and the safe
     * calls above skip it.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDiagnosisName: TextView? = itemView.findViewById(R.id.tvDiagnosisName)
        var imgSelect: ImageView? = itemView.findViewById(R.id.imgSelect)

    }


    interface LLSelectDiagnosis {
        fun llSelectDiagnosisItem(position: Int, diagnosisResponseListBean: DiagnosisSearchModel.PayloadBean.DiagnosisResponseListBean, type: Int)
    }


    companion object {
        private val TAG = DiagnosisSelectedAdapter::class.java.simpleName

    }

}
