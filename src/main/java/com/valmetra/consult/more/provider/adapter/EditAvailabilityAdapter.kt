/*
 * Shows one editable row per availability entry, each with seven day toggles, a day-summary line
 * and a nested list of time slots handed to SlotTimeAdapter. bind resets the toggles, fills in the
 * summary and marks the stored days, then attaches click listeners. A toggle click flips that
 * day's selected state and style, rebuilds the entry's day list from all seven toggles, writes it
 * back into the entry and passes the whole list to the callback. Slot clicks from the nested
 * adapters go to the same callback, tagged with the row position.
 */
package com.valmetra.consult.more.provider.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmetra.consult.R
import com.valmetra.consult.common.enums.DaysOfWeek
import com.valmetra.consult.common.enums.WeekDaysType
import com.valmetra.consult.common.model.AvailabilitySlots
import com.valmetra.consult.utilities.ELog

/**
 * availabilityCollectionID decides which header layout a row shows, availableWeekDays limits which
 * stored days get marked, and itemClickCallback receives both slot clicks and day changes. The
 * adapter itself is the callback for every nested SlotTimeAdapter.
 */
class EditAvailabilityAdapter(private val context: Context, private val availabilityCollectionID: Long, private var availabilityList: List<AvailabilitySlots.DaysOfTheWeekCollectionBean>, private val availableWeekDays :List<String>?, private val itemClickCallback: IItemClickCallback) : RecyclerView.Adapter<EditAvailabilityAdapter.ViewHolder>(), SlotTimeAdapter.IItemClickCallback {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_edit_availability, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int){
        // All row setup lives in the holder, which reads availabilityList directly by position.
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        // The list reference is never replaced in this class; its entries are changed in place by
        // updateDaysOfTheWeek.
        return availabilityList.size
    }

    /**
     * groupPosition is the row index this adapter passed to SlotTimeAdapter in bind, so the
     * receiver knows which entry the slot belongs to.
     */
    override fun onListViewItemClick(groupPosition: Int, position: Int, clickType: Int) {
        itemClickCallback.onListViewItemClick(groupPosition, position, clickType)
    }

    interface IItemClickCallback {
        /**
         * weekGroupPosition is the availability row; position and clickType are passed through
         * unchanged from SlotTimeAdapter.
         */
        fun onListViewItemClick(weekGroupPosition: Int, position : Int, clickType: Int)
        /**
         * Receives the full list, not just the changed entry, after the entry at the clicked row
         * has been updated in place.
         */
        fun onDaysOfWeekUpdated(availabilityList: List<AvailabilitySlots.DaysOfTheWeekCollectionBean>)
    }

    /**
     * Inner so it can read the adapter's context, list, ID and callback; the day views are looked
     * up once here and reused when the holder is recycled.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mLlEditWeekDays: LinearLayout? = null
        var mTvMon: TextView? = null
        var mTvTue: TextView? = null
        var mTvWed: TextView? = null
        var mTvThu: TextView? = null
        var mTvFri: TextView? = null
        var mTvSat: TextView? = null
        var mTvSun: TextView? = null
        private var mLlAddWeekDays: LinearLayout? = null
        private var mTvWeekDaysType: TextView? = null
        private var mTvWeekDays: TextView? = null
        private var mRcySlotTime: RecyclerView? = null

        init {
            mLlEditWeekDays = itemView.findViewById(R.id.llEditWeekDays)
            mTvMon = itemView.findViewById(R.id.tvMon)
            mTvTue = itemView.findViewById(R.id.tvTue)
            mTvWed = itemView.findViewById(R.id.tvWed)
            mTvThu = itemView.findViewById(R.id.tvThu)
            mTvFri = itemView.findViewById(R.id.tvFri)
            mTvSat = itemView.findViewById(R.id.tvSat)
            mTvSun = itemView.findViewById(R.id.tvSun)

            mLlAddWeekDays = itemView.findViewById(R.id.llAddWeekDays)
            mTvWeekDaysType = itemView.findViewById(R.id.tvWeekDaysType)
            mTvWeekDays = itemView.findViewById(R.id.tvWeekDays)
            mRcySlotTime = itemView.findViewById(R.id.rcySlotTime)
        }

        fun bind(position: Int) {
            try {
                // Runs first because it also resets every toggle left over from a recycled row.
                // Anything it throws skips the nested list setup and the listeners below, since
                // the whole of bind shares one try.
                setDefaultSelectedWeekDays(availabilityList[position].daysOfTheWeeks as ArrayList<String>?)
                val lm = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                mRcySlotTime?.layoutManager = lm
                // A new layout manager and slot adapter are built on every bind, so a recycled
                // holder never shows the previous row's slots. The row position given here comes
                // back as groupPosition in slot clicks.
                val adapter = SlotTimeAdapter(context, position, availabilityList[position].availabilityTimes, this@EditAvailabilityAdapter)
                mRcySlotTime?.adapter = adapter
                adapter.notifyDataSetChanged()

                // sunday
                mTvSun?.setOnClickListener {
                    // Each listener captures the position of this bind; rebinding replaces the
                    // listener, so the captured value follows the holder's current row. Selected
                    // state is the only input updateDaysOfTheWeek reads when it builds the day
                    // list.
                    if (mTvSun!!.isSelected) {
                        mTvSun!!.isSelected = false
                        mTvSun!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)
                    } else {
                        mTvSun!!.isSelected = true
                        mTvSun!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                    }
                    updateDaysOfTheWeek(position)
                }

                // monday
                mTvMon?.setOnClickListener {
                    if (mTvMon!!.isSelected) {
                        mTvMon!!.isSelected = false
                        // From API 23 the context-free overload is used for Monday; the other days
                        // use the overload that takes the context.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mTvMon!!.setTextAppearance(R.style.ValmetraBorderButtonStyle4)
                        } else {
                            mTvMon!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)
                        }
                    } else {
                        mTvMon!!.isSelected = true
                        mTvMon!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                    }
                    updateDaysOfTheWeek(position)
                }

                // tuesday
                mTvTue?.setOnClickListener {
                    if (mTvTue!!.isSelected) {
                        mTvTue!!.isSelected = false
                        mTvTue!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)
                    } else {
                        mTvTue!!.isSelected = true
                        mTvTue!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                    }
                    updateDaysOfTheWeek(position)
                }

                // wednesday
                mTvWed?.setOnClickListener {
                    if (mTvWed!!.isSelected) {
                        mTvWed!!.isSelected = false
                        mTvWed!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)
                    } else {
                        mTvWed!!.isSelected = true
                        mTvWed!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                    }
                    updateDaysOfTheWeek(position)
                }

                // thursday
                mTvThu?.setOnClickListener {
                    if (mTvThu!!.isSelected) {
                        mTvThu!!.isSelected = false
                        mTvThu!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)
                    } else {
                        mTvThu!!.isSelected = true
                        mTvThu!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                    }
                    updateDaysOfTheWeek(position)
                }

                // friday
                mTvFri?.setOnClickListener {
                    if (mTvFri!!.isSelected) {
                        mTvFri!!.isSelected = false
                        mTvFri!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)
                    } else {
                        mTvFri!!.isSelected = true
                        mTvFri!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                    }
                    updateDaysOfTheWeek(position)
                }

                // saturday
                mTvSat?.setOnClickListener {
                    if (mTvSat!!.isSelected) {
                        mTvSat!!.isSelected = false
                        mTvSat!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)
                    } else {
                        mTvSat!!.isSelected = true
                        mTvSat!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                    }
                    updateDaysOfTheWeek(position)
                }
            } catch (e: Exception) {
                ELog.e(TAG, "Exception in bind", e)
            }
        }

        /**
         * Rebuilds the list from the seven toggles rather than adding or removing one day, so the
         * result is always in MON to SUN order whatever the click order. Example: selecting Fri,
         * then Mon, stores [MON, FRI]. Deselecting every day stores an empty list. Any exception
         * is swallowed without logging.
         */
        internal fun updateDaysOfTheWeek(position: Int) {
            try {
                val daysOfTheWeeks = ArrayList<String>()

                if (mTvMon!!.isSelected) {
                    daysOfTheWeeks.add(DaysOfWeek.MON.toString())
                }
                if (mTvTue!!.isSelected) {
                    daysOfTheWeeks.add(DaysOfWeek.TUE.toString())
                }
                if (mTvWed!!.isSelected) {
                    daysOfTheWeeks.add(DaysOfWeek.WED.toString())
                }
                if (mTvThu!!.isSelected) {
                    daysOfTheWeeks.add(DaysOfWeek.THU.toString())
                }
                if (mTvFri!!.isSelected) {
                    daysOfTheWeeks.add(DaysOfWeek.FRI.toString())
                }
                if (mTvSat!!.isSelected) {
                    daysOfTheWeeks.add(DaysOfWeek.SAT.toString())
                }
                if (mTvSun!!.isSelected) {
                    daysOfTheWeeks.add(DaysOfWeek.SUN.toString())
                }

                // Writes into the entry object held by the list, so the change is visible to any
                // other holder of the same list. The summary text is not recomputed here; it
                // changes only when the row is bound again.
                availabilityList[position].setDaysOfTheWeeks(daysOfTheWeeks)
                itemClickCallback.onDaysOfWeekUpdated(availabilityList)

            } catch (e: Exception) {

            }
        }

        /**
         * Every toggle is first cleared so a recycled holder starts with nothing selected. With a
         * null list only this reset happens; visibility and summary texts keep whatever the holder
         * showed before.
         */
        private fun setDefaultSelectedWeekDays(weekDays: ArrayList<String>?) {
            mTvSun!!.isSelected = false
            mTvSun!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)
            mTvMon!!.isSelected = false
            mTvMon!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)
            mTvTue!!.isSelected = false
            mTvTue!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)
            mTvWed!!.isSelected = false
            mTvWed!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)
            mTvThu!!.isSelected = false
            mTvThu!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)
            mTvFri!!.isSelected = false
            mTvFri!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)
            mTvSat!!.isSelected = false
            mTvSat!!.setTextAppearance(context, R.style.ValmetraBorderButtonStyle4)

            if (weekDays != null) {
                // A positive collection ID shows the edit-days layout; zero or negative shows the
                // add layout.
                if (availabilityCollectionID > 0) {
                    mLlAddWeekDays?.visibility = View.GONE
                    mLlEditWeekDays?.visibility = View.VISIBLE
                } else {
                    mLlAddWeekDays?.visibility = View.VISIBLE
                    mLlEditWeekDays?.visibility = View.GONE

                }

                val weekDaysType = getWeekDaysType(weekDays)
                val strWeeks = getWeekDays(weekDaysType, weekDays)
                // The " -" suffix is added only when a day list follows, so a WORKING_DAYS or
                // WEEKEND_DAYS row shows just the type label, while a SPECIFIC_DAYS row reads like
                // "label - Mon, Wed and Fri".
                if (strWeeks != "") {
                    mTvWeekDaysType!!.text = weekDaysType.getString(context) + " -"
                } else {
                    mTvWeekDaysType!!.text = weekDaysType.getString(context)
                }
                mTvWeekDays!!.text = strWeeks

                // A day is marked only if it also appears in availableWeekDays; stored days
                // outside it stay unselected. isEnabled is only ever set to true here.
                for (day in weekDays) {
                    if (availableWeekDays!!.contains(day)) {
                        // valueOf throws for any string that is not a DaysOfWeek name, and the
                        // exception lands in bind's catch.
                        when (DaysOfWeek.valueOf(day)) {
                            DaysOfWeek.SUN -> {
                                mTvSun?.isEnabled = true
                                mTvSun!!.isSelected = true
                                mTvSun!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                            }
                            DaysOfWeek.MON -> {
                                mTvMon?.isEnabled = true
                                mTvMon!!.isSelected = true
                                mTvMon!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                            }
                            DaysOfWeek.TUE -> {
                                mTvTue?.isEnabled = true
                                mTvTue!!.isSelected = true
                                mTvTue!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                            }
                            DaysOfWeek.WED -> {
                                mTvWed?.isEnabled = true
                                mTvWed!!.isSelected = true
                                mTvWed!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                            }
                            DaysOfWeek.THU -> {
                                mTvThu?.isEnabled = true
                                mTvThu!!.isSelected = true
                                mTvThu!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                            }
                            DaysOfWeek.FRI -> {
                                mTvFri?.isEnabled = true
                                mTvFri!!.isSelected = true
                                mTvFri!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                            }
                            DaysOfWeek.SAT -> {
                                mTvSat?.isEnabled = true
                                mTvSat!!.isSelected = true
                                mTvSat!!.setTextAppearance(context, R.style.ValmetraDaysSelected)
                            }
                            else -> {

                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Defaults to SPECIFIC_DAYS for null, empty or unmatched lists. A match needs the list's size
     * to equal the reference set's size and every reference day to be present. The loop stops at
     * the first missing day, so count reaches the size only when all of them are present.
     */
    private fun getWeekDaysType(daysOfTheWeeks: List<String>?): WeekDaysType {

        var weekDayType = WeekDaysType.SPECIFIC_DAYS
        if (daysOfTheWeeks != null && daysOfTheWeeks.size > 0) {
            // Example: if getWorkingDays() has N entries and the list holds those N, count ends at
            // N and the type becomes WORKING_DAYS. A list of N with one weekend day in place of a
            // working day breaks early with count below N.
            if (daysOfTheWeeks.size == DaysOfWeek.getWorkingDays().size) {
                // check if all working days exists in the current days of week.
                var count = 0
                for (i in 0 until DaysOfWeek.getWorkingDays().size) {
                    if (daysOfTheWeeks.contains(DaysOfWeek.getWorkingDays()[i])) {
                        count = count + 1
                    } else {
                        break
                    }
                }

                if (count == daysOfTheWeeks.size) weekDayType = WeekDaysType.WORKING_DAYS
            }
            // Checked after the working-day test, so if both tests passed the weekend result would
            // be the one returned.
            if (daysOfTheWeeks.size == DaysOfWeek.getWeekendDays().size) {
                var count = 0
                for (i in 0 until DaysOfWeek.getWeekendDays().size) {
                    if (daysOfTheWeeks.contains(DaysOfWeek.getWeekendDays()[i])) {
                        count = count + 1
                    } else {
                        break
                    }
                }

                if (count == daysOfTheWeeks.size) weekDayType = WeekDaysType.WEEKEND_DAYS
            }
        }
        return weekDayType
    }

    /**
     * Returns text only for SPECIFIC_DAYS; the other types return an empty string, which
     * setDefaultSelectedWeekDays uses to drop the " -" suffix.
     */
    private fun getWeekDays(weekDayType: WeekDaysType, daysOfTheWeeks: List<String>?): String {
        var weeksDays = ""
        try {
            if (daysOfTheWeeks != null && daysOfTheWeeks.size > 0) {
                when (weekDayType) {
                    WeekDaysType.SPECIFIC_DAYS -> for (i in 0 until daysOfTheWeeks.size) {
                        if (weeksDays != "") {
                            // Trace for [MON, WED, FRI]: i=0 adds MON with no separator; at i=1,
                            // i+1=2 is below 3, so ", " is added; at i=2, i+1=3, so the "and"
                            // string with spaces is added before FRI. A single day gets no
                            // separator.
                            weeksDays += if (i + 1 >= daysOfTheWeeks.size) " " + context.getString(R.string.and) + " " else ", "
                        }
                        // Day names come from each enum's getString(context), in the order they
                        // are stored.
                        weeksDays += DaysOfWeek.valueOf(daysOfTheWeeks[i]).getString(context)
                    }
                    else -> {}
                }
            }
        } catch (e: Exception) {
            // An unknown day name stops the loop here; the text built so far is still returned.
            ELog.e(TAG, "Exception in getWeekDays", e)
        }
        return weeksDays
    }

    companion object {
        /**
         * Log tag used by the error logs in bind and getWeekDays.
         */
        private val TAG = EditAvailabilityAdapter::class.java.simpleName
    }
}
