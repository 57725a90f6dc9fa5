/*
 * Binds a history list of instant consultations into RecyclerView rows, one row per payload item.
 * Each row shows a day header only when its creation day differs from the item before it, then a
 * combined start, end and duration line, the MRN, the capitalized patient name, and email and
 * mobile rows that are hidden when empty. The list sits in a nullable field that setData replaces
 * without any notify call, so rows change only when the caller or RecyclerView triggers a rebind.
 * Taps on the copy-link view reach the host through IItemClickCallback, and any exception during
 * binding is logged rather than thrown.
 */
package com.valmetra.consult.instant.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valmetra.consult.R
import com.valmetra.consult.instant.model.InstantConsultationHistoryResponse
import com.valmetra.consult.utilities.Convert
import com.valmetra.consult.utilities.DateUtils
import com.valmetra.consult.utilities.ELog
import java.util.TimeZone

/**
 * The list may be null, in which case getItemCount reports zero and no row is bound.
 */
class InstantConsultationHistoryAdapter(
    private val mContext: Context,
    private var instantConsultationList: List<InstantConsultationHistoryResponse.PayloadBean>?,
    internal val iItemClickCallback: InstantConsultationHistoryAdapter.IItemClickCallback
) :
    RecyclerView.Adapter<InstantConsultationHistoryAdapter.ViewHolder>() {

    /**
     * The host receives the bound position and one of the CLICK_ codes below to tell which part of
     * the row was tapped.
     */
    interface IItemClickCallback {
        fun onListViewItemClick(position: Int, type: Int)
    }

    companion object {
        private val TAG = InstantConsultationHistoryAdapter::class.java.simpleName

        /**
         * Values passed as the type argument of onListViewItemClick.
         */
        const val CLICK_LIST_ITEM = 1000
        const val CLICK_LIST_ITEM_COPY_LINK = 1001
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving attachment to RecyclerView.
        val listItem = inflater.inflate(R.layout.item_instant_consultation, parent, false)
        return ViewHolder(listItem)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return instantConsultationList?.size ?: 0
    }

    /**
     * Only the reference is swapped here; the caller must call a notify method for the
     * RecyclerView to redraw.
     */
    fun setData(instantConsultationList: List<InstantConsultationHistoryResponse.PayloadBean>) {
        this.instantConsultationList = instantConsultationList
    }

    /**
     * Inner so that bind can read the adapter's current list and callback directly.
     */
    inner class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        private val mTvDate: TextView = itemView.findViewById(R.id.tvDate)
        private val mLlParent: LinearLayout = itemView.findViewById(R.id.llParent)
        private val mTvTimeDuration: TextView = itemView.findViewById(R.id.tvTimeDuration)
        private val mTvMRN: TextView = itemView.findViewById(R.id.tvMRN)
        private val mTvPatientName: TextView = itemView.findViewById(R.id.tvPatientName)
        private val mLlEmailId: LinearLayout = itemView.findViewById(R.id.llEmailId)
        private val mTvEmailId: TextView = itemView.findViewById(R.id.tvEmailId)
        private val mLlMobileNumber: LinearLayout = itemView.findViewById(R.id.llMobileNumber)
        private val mTvMobileNumber: TextView = itemView.findViewById(R.id.tvMobileNumber)
        private val mLlStatus: LinearLayout = itemView.findViewById(R.id.llStatus)
        private val mImgStatus: ImageView = itemView.findViewById(R.id.imgStatus)
        private val mTvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        private val mTvCopyLink: TextView = itemView.findViewById(R.id.tvCopyLink)

        @SuppressLint("SetTextI18n")
        fun bind(position: Int) {
            try {
                // If the position is past the end of the list, nothing is set and the recycled row
                // keeps the content of its earlier binding.
                instantConsultationList?.let { list ->
                    if (list.size > position) {
                        val model = list.get(position)

                        // createdDate is read as epoch milliseconds; a non-numeric value throws,
                        // jumps to the catch block and leaves the row only partly updated.
                        val currentDateString = DateUtils.getDateString(
                            DateUtils.millisecondsToDate(model.createdDate.toLong()),
                            "MMMM dd, yyyy"
                        )

                        // Position 0 compares against an empty string, so the first row always
                        // shows a header. If items 3 and 4 fall on the same day, item 4 hides its
                        // header. Only neighbouring items are grouped, so the same day can get a
                        // header again further down.
                        val previousDateString = if (position > 0) {
                            DateUtils.getDateString(
                                DateUtils.millisecondsToDate(list.get(position - 1).createdDate.toLong()),
                                "MMMM dd, yyyy"
                            )
                        } else {
                            ""
                        }
                        if (currentDateString != previousDateString) {
                            mTvDate.visibility = View.VISIBLE
                            mTvDate.text = currentDateString
                        } else {
                            mTvDate.visibility = View.GONE
                        }

                        // Null or empty start time becomes an empty string, which the joining
                        // steps below skip.
                        val startDateTime = if (model.consultStartDateTime != null &&
                            model.consultStartDateTime != ""
                        ) {
                            DateUtils.getDateString(
                                DateUtils.millisecondsToDate(model.consultStartDateTime.toLong()),
                                "hh:mm a"
                            )
                        } else {
                            ""
                        }
                        val endDateTime = if (model.consultEndDateTime != null &&
                            model.consultEndDateTime != ""
                        ) {
                            DateUtils.getDateString(
                                DateUtils.millisecondsToDate(model.consultEndDateTime.toLong()),
                                "hh:mm a"
                            )
                        } else {
                            ""
                        }
                        // Duration is given in seconds
                        val duration = if (model.duration != null &&
                            model.duration != ""
                        ) {
                            // The seconds are multiplied by 1000 to get milliseconds, so 3725
                            // becomes 3725000, then passed through DateUtils.toUTC with the device
                            // time zone and formatted on a 24-hour clock.
                            DateUtils.getDateString(
                                DateUtils.millisecondsToDate(
                                    DateUtils.toUTC(
                                        model.duration.toLong() * 1000,
                                        TimeZone.getDefault()
                                    )
                                ),
                                "HH:mm:ss"
                            )
                        } else {
                            ""
                        }
                        // Parts are joined only when present. Start, end and duration give "start
                        // - end, duration". With no start it becomes "end, duration", and with
                        // nothing at all the text is empty.
                        var consultWith = if (startDateTime == "") "" else startDateTime
                        consultWith = if (endDateTime == "") consultWith else "${consultWith}${if (consultWith == "") "" else " - "}$endDateTime"
                        consultWith = if (duration == "") consultWith else "${consultWith}${if (consultWith == "") "" else ", "}$duration"

                        mTvTimeDuration.text = consultWith
                        // A null MRN shows as empty text rather than "null".
                        mTvMRN.text = model.mrn?.trim() ?: ""
                        mTvPatientName.text = String.format(
                            "%s %s",
                            Convert.getInitialLatterCaps(model.patientFirstName),
                            Convert.getInitialLatterCaps(model.patientLastName)
                        )
                        // Visibility is set in both branches because recycled rows would otherwise
                        // keep the email row from an earlier item.
                        if (model.email != null && model.email != "") {
                            mLlEmailId.visibility = View.VISIBLE
                            mTvEmailId.text = model.email.trim()
                        } else {
                            mLlEmailId.visibility = View.GONE
                        }
                        if (model.mobileNumber != null && model.mobileNumber != "") {
                            mLlMobileNumber.visibility = View.VISIBLE
                            mTvMobileNumber.text = model.mobileNumber.trim()
                        } else {
                            mLlMobileNumber.visibility = View.GONE
                        }
                        // The listener captures the position at bind time, so the host gets the
                        // index this row was bound with.
                        mTvCopyLink.setOnClickListener {
                            iItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM_COPY_LINK)
                        }
                        mLlParent.setOnClickListener {
                        }

                    }
                }
            } catch (e: Exception) {
                // Catching here keeps one malformed item from crashing the whole list.
                ELog.e(TAG, "Exception in onBindViewHolder", e)
            }
        }
    }
}
