/*
 * Lists diagnosis search results with a checkbox icon on each row, and stores each row's selection
 * in the isSelect flag of its result bean. A tap on the icon flips that flag and swaps the
 * drawable on that row only. It then calls the LLSelectDiagnosis listener with the position, the
 * bean, and 1 for selected or 0 for deselected. Because the state lives in the beans, a recycled
 * or rebound row shows the selection from its last tap.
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
 * The list itself is read-only, but its beans are changed in place when their isSelect flag is
 * toggled.
 */
class DiagnosisAddAdapter(
    private val context: Context
    , private val diagnosisResponseListBean: List<DiagnosisSearchModel.PayloadBean.DiagnosisResponseListBean>
    , private val llSelectDiagnosis:LLSelectDiagnosis

)
    : RecyclerView.Adapter<DiagnosisAddAdapter.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_add_diagnosis, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // A null diagnosisName shows as empty text. The safe calls skip the row's views if the
            // layout lacks them.
            holder.tvDiagnosisName?.text = diagnosisResponseListBean.get(position).diagnosisName ?:""
            // The icon is drawn from the bean's flag on every bind, so a recycled view never keeps
            // another row's tick.
            holder.imgSelect?.setImageResource(if (diagnosisResponseListBean.get(position).isSelect) R.drawable.ic_checkbox_checked else R.drawable.ic_checkbox_unchecked)

            holder.imgSelect?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // This toggles the flag. For example, tapping an unchecked row 3 sets isSelect
                    // to true, shows the checked drawable and calls llSelectDiagnosisItem(3, bean,
                    // 1). A second tap reverses this and reports 0.
                    if(diagnosisResponseListBean.get(position).isSelect){
                        diagnosisResponseListBean.get(position).isSelect = false
                        // Only this row's icon is updated directly, with no notify call, so other
                        // rows are not rebound.
                        holder.imgSelect?.setImageResource(R.drawable.ic_checkbox_unchecked)
                        llSelectDiagnosis.llSelectDiagnosisItem(
                                position, diagnosisResponseListBean.get(position), 0)
                    }else{
                        diagnosisResponseListBean.get(position).isSelect = true
                        holder.imgSelect?.setImageResource(R.drawable.ic_checkbox_checked)
                        llSelectDiagnosis.llSelectDiagnosisItem(
                                position,diagnosisResponseListBean.get(position), 1)
                    }
                }
            })
            holder.imgSelect?.tag = holder
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in onBindViewHolder", e)
        }
    }

    override fun getItemCount(): Int {
        return diagnosisResponseListBean.size
    }


    /**
     * The lookups are nullable, so a layout without these ids leaves the fields null and the
     * binding steps are skipped.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvDiagnosisName: TextView? = itemView.findViewById(R.id.tvDiagnosisName)
        var imgSelect: ImageView? = itemView.findViewById(R.id.imgSelect)

    }


    /**
     * type is 1 when the tapped item became selected and 0 when it was deselected.
     */
    interface LLSelectDiagnosis {
        fun llSelectDiagnosisItem(position: Int, diagnosisResponseListBean: DiagnosisSearchModel.PayloadBean.DiagnosisResponseListBean, type: Int)
    }

    companion object {
        private val TAG = DiagnosisAddAdapter::class.java.simpleName
    }
}
