/*
 * Binds each medication entry to one row in a prescription list. It joins the entry's diagnosis
 * names into one line, uses a structured object's name where one exists and a free-text value
 * otherwise, and turns the no-substitute flag into allowed or not-allowed text. Taps on edit or
 * delete go to IItemClickCallback as the row position plus one of the companion codes. The
 * isSummary flag decides which of those buttons are visible.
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
import com.valmetra.consult.R
import com.valmetra.consult.utilities.ELog
import com.valmetra.consult.videoConsultation.model.PrescriptionModel

/**
 * isSummary is compared case-sensitively against "YES", unlike noSubstitute, which ignores case.
 */
class PrescriptionAdapter(private val context: Context, private val medicationList: List<PrescriptionModel.MedicationsBean>, private var isSummary: String, private val iItemClickCallback: IItemClickCallback) : RecyclerView.Adapter<PrescriptionAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_prescription_medication, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Binding happens only for positions inside the list. Any other position leaves the
            // row as it is.
            if (position < medicationList.size) {
                val medicationsBean = medicationList[position]
                // Names are joined with a comma and space that is added only once the text is
                // non-empty. For example, A then B gives "A, B".
                var diagnosis = ""
                if (medicationsBean.diagnosis != null) {
                    for (bean in medicationsBean.diagnosis!!) {
                        if ("" != diagnosis) {
                            diagnosis = "$diagnosis, "
                        }
                        diagnosis = diagnosis + bean.diagnosisName
                    }
                    // When the diagnosis list is null, this text is not set at all.
                    holder.tvDiagnosisName.text = diagnosis
                }
                if (medicationsBean.medication != null) {
                    holder.tvMedication.text = medicationsBean.medication!!.medicineName

                }
                // Any casing of "yes" shows not allowed; null or any other value shows allowed.
                if (medicationsBean.noSubstitute != null && medicationsBean.noSubstitute.equals("YES", ignoreCase = true)) {
                    holder.tvSubstitutions.text = context.getString(R.string.not_allowed)
                } else {
                    holder.tvSubstitutions.text = context.getString(R.string.allowed)
                }
                // The dosage object's name comes first. Otherwise dosageValue and strength are
                // joined with no separator, so "500" and "mg" give "500mg". If neither is present,
                // the text is left untouched.
                if (medicationsBean.dosage != null)
                    holder.tvDosage.text = medicationsBean.dosage!!.name
                else {
                    if (medicationsBean.dosageValue != null && medicationsBean.dosageValue != "")
                        holder.tvDosage.text = medicationsBean.dosageValue + medicationsBean.strength
                }
                if (medicationsBean.quantity != null)
                    holder.tvQuantity.text = medicationsBean.quantity!!.name
                if (medicationsBean.frequency != null) {
                    holder.tvFrequency.text = medicationsBean.frequency!!.name
                }
                // This uses the same fallback as dosage: the object's name first, then a non-empty
                // free-text value, and otherwise the text is left unchanged.
                if (medicationsBean.methodOfIntake != null)
                    holder.tvIntakeMethod.text = medicationsBean.methodOfIntake!!.name
                else {
                    if (medicationsBean.methodOfIntakeValue != null && medicationsBean.methodOfIntakeValue != "") {
                        holder.tvIntakeMethod.text = medicationsBean.methodOfIntakeValue
                    }
                }
                // The empty-string prefix turns the count into text, so 2 becomes "2".
                holder.tvRefillCount.text = "" + medicationsBean.refillCount
                holder.tvMedicationNotes.text = medicationsBean.notes
                // Each listener sends the position from this bind along with code 1 for edit or 2
                // for delete.
                holder.imgEdit.setOnClickListener { iItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM_EDIT) }
                holder.imgDelete.setOnClickListener { iItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM_DELETE) }
                // Edit is hidden in both branches. Delete shows only when the list is not a
                // summary.
                if (isSummary == "YES") {
                    holder.imgDelete.visibility = View.GONE
                    holder.imgEdit.visibility = View.GONE
                } else {
                    holder.imgDelete.visibility = View.VISIBLE
                    holder.imgEdit.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            // If binding fails, the error is logged and the row keeps whatever it showed before.
            ELog.e(TAG, "Exception in onBindViewHolder", e)
        }
    }

    override fun getItemCount(): Int {
        return medicationList.size
    }

    /**
     * All views are looked up once when the holder is created and reused for every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llParent: LinearLayout
        var tvDiagnosisName: TextView
        var imgEdit: ImageView
        var imgDelete: ImageView
        var tvMedication: TextView
        var tvSubstitutions: TextView
        var tvDosage: TextView
        var tvQuantity: TextView
        var tvFrequency: TextView
        var tvIntakeMethod: TextView
        var tvRefillCount: TextView
        var tvMedicationNotes: TextView

        init {
            llParent = itemView.findViewById(R.id.llParent)
            tvDiagnosisName = itemView.findViewById(R.id.tvDiagnosisName)
            imgEdit = itemView.findViewById(R.id.imgEdit)
            imgDelete = itemView.findViewById(R.id.imgDelete)
            tvMedication = itemView.findViewById(R.id.tvMedication)
            tvSubstitutions = itemView.findViewById(R.id.tvSubstitutions)
            tvDosage = itemView.findViewById(R.id.tvDosage)
            tvQuantity = itemView.findViewById(R.id.tvQuantity)
            tvFrequency = itemView.findViewById(R.id.tvFrequency)
            tvIntakeMethod = itemView.findViewById(R.id.tvIntakeMethod)
            tvRefillCount = itemView.findViewById(R.id.tvRefillCount)
            tvMedicationNotes = itemView.findViewById(R.id.tvMedicationNotes)
        }
    }


    /**
     * type is one of CLICK_LIST_ITEM_EDIT or CLICK_LIST_ITEM_DELETE, which lets one callback
     * handle both buttons.
     */
    interface IItemClickCallback {
        fun onListViewItemClick(position: Int, type: Int)
    }


    companion object {
        const val CLICK_LIST_ITEM_EDIT = 1
        const val CLICK_LIST_ITEM_DELETE = 2
        private val TAG = PrescriptionAdapter::class.java.simpleName
    }
}
