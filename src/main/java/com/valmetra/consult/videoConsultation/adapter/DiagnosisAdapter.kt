/*
 * Lists diagnosis names, each with a delete icon that is hidden in summary mode. Deleting is left
 * to the host's IItemClickCallback. A tap on the icon reports the row position with
 * CLICK_LIST_ITEM_DELETE, then redraws every row. setData swaps the list and the mode but does not
 * redraw anything itself, so the new data appears only on the next notify.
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
import com.valmetra.consult.common.model.ConsultationAppointmentDetails
import com.valmetra.consult.utilities.ELog

/**
 * An isSummary of exactly "YES" hides the delete icons; any other value, such as "yes" or "NO",
 * shows them.
 */
class DiagnosisAdapter(private val context: Context
                       , private var diagnosisList: List<ConsultationAppointmentDetails.DiagnosisDetailBean>
                       , private var isSummary:String
                       , internal val  iItemClickCallback: IItemClickCallback)

    : RecyclerView.Adapter< DiagnosisAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_diagnosis, parent, false))
    }

    /**
     * The holder reads diagnosisList and isSummary from the adapter at bind time, so it picks up
     * values replaced by setData.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return diagnosisList.size
    }



    /**
     * Declared inner so that bind can reach the adapter's list, mode, callback and
     * notifyDataSetChanged.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mLlParent: LinearLayout = itemView.findViewById(R.id.llParent)
        private val mTvDiagnosisName: TextView = itemView.findViewById(R.id.tvDiagnosisName)
        private val mTvSource: TextView = itemView.findViewById(R.id.tvSource)
        private val mImgDelete: ImageView = itemView.findViewById(R.id.imgDelete)

        fun bind(position: Int) {
            try {

                val bean = diagnosisList[position]

                // trim drops leading and trailing characters at or below the space character,
                // which covers spaces, tabs and newlines.
                mTvDiagnosisName.text = bean.diagnosisName.trim { it <= ' ' }

                if (isSummary == "YES"){
                    mImgDelete.visibility = View.GONE
                }else{
                    mImgDelete.visibility = View.VISIBLE
                }

                // A new listener is set on each bind and keeps the position from that bind. For
                // example, a row bound at position 2 reports 2 when tapped.
                mImgDelete.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        iItemClickCallback.onListViewItemClick(position,CLICK_LIST_ITEM_DELETE)
                        // This runs after the callback, so any change the host made to the list is
                        // redrawn and every row rebinds with its current position.
                        notifyDataSetChanged()
                    }
                })


            } catch (e: Exception) {
                // Failures are logged and not rethrown, so a bad item leaves the row partly
                // filled.
                ELog.e(TAG, "Exception in onBindViewHolder", e)
            }
        }
    }

    /**
     * The list reference and the mode are replaced but no notify is issued, so the caller has to
     * refresh the adapter.
     */
    fun setData(diagnosisDetailBeanList: MutableList<ConsultationAppointmentDetails.DiagnosisDetailBean>, isSummary: String) {
        diagnosisList = diagnosisDetailBeanList
        this.isSummary = isSummary

    }

    interface IItemClickCallback {
        fun onListViewItemClick(position: Int, type: Int)
    }
    companion object {

        const val CLICK_LIST_ITEM = 1000
        /**
         * This type code is sent to onListViewItemClick when a delete icon is tapped.
         */
        const val CLICK_LIST_ITEM_DELETE = 1001

        private val TAG = DiagnosisAdapter::class.java.simpleName
    }
}
