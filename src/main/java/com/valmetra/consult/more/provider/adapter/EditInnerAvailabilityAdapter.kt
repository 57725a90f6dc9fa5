/*
 * Shows one day's availability slots as rows in a RecyclerView, each row reading "start - end"
 * built from a slot's start and end timestamps. onCreateViewHolder inflates item_slot_time and
 * ViewHolder caches its child views. onBindViewHolder then fills those cached views by position
 * from the list given to the constructor, and the size of that list is also what getItemCount
 * reports.
 */
package com.valmetra.consult.more.provider.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valmetra.consult.R
import com.valmetra.consult.common.model.DaysOfTheWeekCollection
import com.valmetra.consult.utilities.DateUtils
import com.valmetra.consult.utilities.ELog

class EditInnerAvailabilityAdapter(
    private val context: Context,
    private val availabilityList: List<DaysOfTheWeekCollection.AvailabilityTimesBean>, itemClickCallback: IItemClickCallback
) :
    RecyclerView.Adapter<EditInnerAvailabilityAdapter.ViewHolder>() {

    companion object {
        private val TAG = EditInnerAvailabilityAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditInnerAvailabilityAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the row's layout params resolve against it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_slot_time, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Only the last row hides its divider: with three slots, position 2 gets GONE while
            // positions 0 and 1 get VISIBLE. Both branches are needed because holders are reused
            // and may still carry the other state.
            if (availabilityList.size - 1 == position) {
                holder.mDivider?.visibility = View.GONE
            } else {
                holder.mDivider?.visibility = View.VISIBLE
            }
            // Each timestamp goes through toLong() as milliseconds, then to a Date, then to text
            // with the pattern "hh:mm a". A value that toLong() rejects throws into the catch
            // below.
            holder.mTvTime?.let { textView ->
                val startTime =
                    DateUtils.getDateString(
                        DateUtils.millisecondsToDate(availabilityList[position].startDateTime.toLong()),
                        "hh:mm a"
                    )
                val endTime =
                    DateUtils.getDateString(
                        DateUtils.millisecondsToDate(availabilityList[position].endDateTime.toLong()),
                        "hh:mm a"
                    )
                textView.text = "$startTime - $endTime"
            }

            holder.mImgDeleteTime?.setOnClickListener {

            }
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in onBindViewHolder", e)
        }
    }

    interface IItemClickCallback {
        fun onListViewItemClick(innerPosition: Int)
    }

    override fun getItemCount(): Int {
        return availabilityList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTvTime: TextView? = null
        var mImgDeleteTime: ImageView? = null
        var mDivider: View? = null
        var mLlParent: LinearLayout? = null

        init {
            mTvTime = itemView.findViewById(R.id.tvTime)
            mImgDeleteTime = itemView.findViewById(R.id.imgDeleteTime)
            mDivider = itemView.findViewById(R.id.divider)
            mLlParent = itemView.findViewById(R.id.llParent)
        }
    }
}
