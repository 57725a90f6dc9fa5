/*
 * Lets the user choose week days and a start and end time for an availability slot, and hands the
 * edited AvailabilitySlots back to the calling screen. onCreate reads the slots, a date range and
 * the allowed days from the launching Intent. initView then wires the day views, the time rows and
 * a spinner whose choice presets and locks the days through setDaysOfWeekList and
 * setDefaultSelectedWeekDays. Each day view's isSelected flag is the selection state, and the
 * weekDays getter later collects it. On Add, isValid checks the input; the selection then either
 * updates an existing entry with the same days or becomes a new entry, and
 * closeAddAvailabilityPage returns the slots as the result.
 */
package com.valmetra.consult.more.provider.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.valmetra.consult.R
import com.valmetra.consult.common.Infrastructure
import com.valmetra.consult.common.enums.DaysOfWeek
import com.valmetra.consult.common.enums.WeekDaysType
import com.valmetra.consult.common.model.AvailabilitySlots
import com.valmetra.consult.common.model.DaysOfTheWeekCollection
import com.valmetra.consult.extended.BaseActivity
import com.valmetra.consult.utilities.DateUtils
import com.valmetra.consult.utilities.ELog
import com.valmetra.consult.utilities.SharedPrefsUtils
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Every clickable view registers this activity as its listener, so onClick dispatches all taps by
 * view id.
 */
class EditAvailabilityTimeActivity : BaseActivity(), View.OnClickListener {

    private val TAG = EditAvailabilityTimeActivity::class.java.simpleName
    /**
     * Starts as an empty AvailabilitySlots and is replaced by the launching Intent's extra when
     * one is present. It is the object that is edited and then returned under the same key.
     */
    private var availabilitySlots: AvailabilitySlots? = null
    private var mImgBack: ImageView? = null
    private var mTvToolbarTitle: TextView? = null
    private var mImgMenu: ImageView? = null
    private var mLlContent: FrameLayout? = null
    private var mImgError: ImageView? = null
    private var mTvErrorMessage: TextView? = null
    private var mTvErrorDetails: TextView? = null
    private var mLlRetry: LinearLayout? = null
    private var mLlError: LinearLayout? = null
    private var mRlAvailability: RelativeLayout? = null
    private var mSpinnerAvailability: Spinner? = null
    private var mTvMon: TextView? = null
    private var mTvTue: TextView? = null
    private var mTvWed: TextView? = null
    private var mTvThu: TextView? = null
    private var mTvFri: TextView? = null
    private var mTvSat: TextView? = null
    private var mTvSun: TextView? = null
    private var mTvStartTime: TextView? = null
    private var mImgStartTime: ImageView? = null
    private var mTvEndTime: TextView? = null
    private var mImgEndTime: ImageView? = null
    private var mTvTimeSelectionIssue: TextView? = null
    private var mLlStartTime: LinearLayout? = null
    private var mLlEndTime: LinearLayout? = null
    private var mAdd: TextView? = null
    /**
     * Day names the caller allows, or null when the extra is absent. setDefaultSelectedWeekDays
     * dereferences it whenever a preset list is applied.
     */
    private var availableWeekDays: List<String>? = null
    /**
     * Set to an empty list by initView and replaced with the weekDays snapshot only when Add is
     * tapped. The isValid(false) calls from the time pickers therefore see that earlier value.
     */
    private var selectedWeekDays: List<String>? = null
    /**
     * Holds the slots' daysOfTheWeekCollection while Add looks for an entry with the same days.
     */
    private var daysOfTheWeekCollectionBeans: List<AvailabilitySlots.DaysOfTheWeekCollectionBean>? =
        null
    /**
     * Both calendars start at the activity's creation time, and the picker callbacks replace them.
     * Their millis are what gets stored, and isValid compares them only once both time labels are
     * filled.
     */
    private var mCalStartTime: Calendar? = Calendar.getInstance()
    private var mCalEndTime: Calendar? = Calendar.getInstance()
    /**
     * Epoch millis of the range from the Intent, or 0 when absent. The pickers use them to decide
     * whether to block times before now.
     */
    private var startDate: Long? = 0
    private var endDate: Long? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        SharedPrefsUtils.setAppTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_availability_time)
        try {
            availabilitySlots = AvailabilitySlots()
            if (intent != null) {
                if (intent.hasExtra("addAvailability")) {
                    val bundle = intent.extras
                    // The extra is cast directly. A different type throws, the catch logs it, and
                    // the date and day extras below are then not read, so they keep their
                    // defaults.
                    availabilitySlots = bundle!!["addAvailability"] as AvailabilitySlots
                }

                if (intent.hasExtra("startDate")) {
                    startDate = intent.getLongExtra("startDate", 0)
                }
                if (intent.hasExtra("endDate")) {
                    endDate = intent.getLongExtra("endDate", 0)
                }
                if (intent.hasExtra("availableWeekDays")) {
                    availableWeekDays = intent.getStringArrayListExtra("availableWeekDays")
                }
            }
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in onCreate", e)
        }
        // Runs even when reading the extras failed, so the views are always wired.
        // availableWeekDays must already be set here because the spinner list is built from it.
        initView()
    }

    /**
     * Must run after setContentView, since every lookup is by id in that layout and the !! calls
     * throw if a view is missing.
     */
    fun initView() {
        selectedWeekDays = ArrayList()
        mImgBack = findViewById(R.id.imgBack)
        mImgBack!!.setOnClickListener(this)
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle)
        mImgMenu = findViewById(R.id.imgMenu)

        mLlContent = findViewById(R.id.llContent)

        mImgError = findViewById(R.id.imgError)
        mTvErrorMessage = findViewById(R.id.tvErrorMessage)
        mTvErrorDetails = findViewById(R.id.tvErrorDetails)
        mLlRetry = findViewById(R.id.llRetry)
        mLlRetry!!.setOnClickListener(this)
        mLlError = findViewById(R.id.llError)
        mRlAvailability = findViewById(R.id.rlAvailability)
        mSpinnerAvailability = findViewById(R.id.spinnerAvailability)

        mTvMon = findViewById(R.id.tvMon)
        mTvMon!!.setOnClickListener(this)
        mTvTue = findViewById(R.id.tvTue)
        mTvTue!!.setOnClickListener(this)
        mTvWed = findViewById(R.id.tvWed)
        mTvWed!!.setOnClickListener(this)
        mTvThu = findViewById(R.id.tvThu)
        mTvThu!!.setOnClickListener(this)
        mTvFri = findViewById(R.id.tvFri)
        mTvFri!!.setOnClickListener(this)
        mTvSat = findViewById(R.id.tvSat)
        mTvSat!!.setOnClickListener(this)
        mTvSun = findViewById(R.id.tvSun)
        mTvSun!!.setOnClickListener(this)

        mTvStartTime = findViewById(R.id.tvStartTime)
        mImgStartTime = findViewById(R.id.imgStartTime)
        mTvEndTime = findViewById(R.id.tvEndTime)
        mImgEndTime = findViewById(R.id.imgEndTime)
        mTvTimeSelectionIssue = findViewById(R.id.tvTimeSelectionIssue)
        mLlStartTime = findViewById(R.id.llStartTime)
        mLlStartTime!!.setOnClickListener(this)
        mLlEndTime = findViewById(R.id.llEndTime)
        mLlEndTime!!.setOnClickListener(this)
        mAdd = findViewById(R.id.add)
        mAdd!!.setOnClickListener(this)

        // The spinner labels come from the allowed days. The listener turns the chosen label back
        // into a WeekDaysType with fromString, so both sides must use the same wording.
        val weekDaysTypeList =
            Infrastructure.getWeekDaysTypeList(this, availableWeekDays)
        val dataAdapter =
            ArrayAdapter(this, R.layout.simple_spinner_item, weekDaysTypeList)
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        mSpinnerAvailability?.setAdapter(dataAdapter)
        // A Spinner also reports its initial selection after layout, so the first entry's preset
        // is applied without a tap.
        mSpinnerAvailability?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                setDaysOfWeekList(
                    WeekDaysType.fromString(
                        this@EditAvailabilityTimeActivity,
                        adapterView.getItemAtPosition(position).toString()
                    )
                )
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
    }

    /**
     * Maps the spinner choice to a preset day list: working days, weekend days, all days for
     * SPECIFIC_DAYS, and null for any other type, which only resets the day views. Exceptions
     * raised while applying the preset are logged, and the views stay as far as they got. Such
     * exceptions include an unknown day name in DaysOfWeek.valueOf or a null availableWeekDays.
     */
    private fun setDaysOfWeekList(selectedItem: WeekDaysType) {
        try {
            when (selectedItem) {
                WeekDaysType.WORKING_DAYS -> setDefaultSelectedWeekDays(
                    selectedItem,
                    DaysOfWeek.getWorkingDays()
                )
                WeekDaysType.WEEKEND_DAYS -> setDefaultSelectedWeekDays(
                    selectedItem,
                    DaysOfWeek.getWeekendDays()
                )
                WeekDaysType.SPECIFIC_DAYS -> setDefaultSelectedWeekDays(
                    selectedItem,
                    DaysOfWeek.getAllDays()
                )
                else -> setDefaultSelectedWeekDays(selectedItem, null)
            }
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in setDaysOfWeekList", e)
        }
    }

    /**
     * Resets all seven day views to unselected, default style and enabled, then walks the preset
     * list. A day the caller allows becomes selected, and any other listed day is disabled.
     * Example: for SPECIFIC_DAYS with allowed [MON, WED], the preset is every day, so MON and WED
     * start selected and the other five are disabled. For the working and weekend presets, every
     * view is disabled afterwards.
     */
    private fun setDefaultSelectedWeekDays(selectedItem: WeekDaysType, weekDays: ArrayList<String>?) {
        val context:Context=this
        mTvSun!!.isSelected = false
        mTvSun!!.setTextAppearance(context,R.style.ValmetraBorderButtonStyle4)
        mTvSun?.isEnabled = true
        mTvMon!!.isSelected = false
        mTvMon!!.setTextAppearance(context,R.style.ValmetraBorderButtonStyle4)
        mTvMon?.isEnabled = true
        mTvTue!!.isSelected = false
        mTvTue!!.setTextAppearance(context,R.style.ValmetraBorderButtonStyle4)
        mTvTue?.isEnabled = true
        mTvWed!!.isSelected = false
        mTvWed!!.setTextAppearance(context,R.style.ValmetraBorderButtonStyle4)
        mTvWed?.isEnabled = true
        mTvThu!!.isSelected = false
        mTvThu!!.setTextAppearance(context,R.style.ValmetraBorderButtonStyle4)
        mTvThu?.isEnabled = true
        mTvFri!!.isSelected = false
        mTvFri!!.setTextAppearance(context,R.style.ValmetraBorderButtonStyle4)
        mTvFri?.isEnabled = true
        mTvSat!!.isSelected = false
        mTvSat!!.setTextAppearance(context,R.style.ValmetraBorderButtonStyle4)
        mTvSat?.isEnabled = true
        // A null list, which comes from types other than the three presets, leaves every day
        // reset, unselected and enabled.
        if (weekDays != null) {
            for (week in weekDays) {
                if (availableWeekDays!!.contains(week)) {
                    when (DaysOfWeek.valueOf(week)) {
                        DaysOfWeek.SUN -> {
                            mTvSun!!.isSelected = true
                            mTvSun!!.setTextAppearance(context,R.style.ValmetraDaysSelected)
                        }
                        DaysOfWeek.MON -> {
                            mTvMon!!.isSelected = true
                            mTvMon!!.setTextAppearance(context,R.style.ValmetraDaysSelected)
                        }
                        DaysOfWeek.TUE -> {
                            mTvTue!!.isSelected = true
                            mTvTue!!.setTextAppearance(context,R.style.ValmetraDaysSelected)
                        }
                        DaysOfWeek.WED -> {
                            mTvWed!!.isSelected = true
                            mTvWed!!.setTextAppearance(context,R.style.ValmetraDaysSelected)
                        }
                        DaysOfWeek.THU -> {
                            mTvThu!!.isSelected = true
                            mTvThu!!.setTextAppearance(context,R.style.ValmetraDaysSelected)
                        }
                        DaysOfWeek.FRI -> {
                            mTvFri!!.isSelected = true
                            mTvFri!!.setTextAppearance(context,R.style.ValmetraDaysSelected)
                        }
                        DaysOfWeek.SAT -> {
                            mTvSat!!.isSelected = true
                            mTvSat!!.setTextAppearance(context,R.style.ValmetraDaysSelected)
                        }
                    }
                } else {
                    when (DaysOfWeek.valueOf(week)) {
                        DaysOfWeek.SUN -> mTvSun?.isEnabled = false
                        DaysOfWeek.MON -> mTvMon?.isEnabled = false
                        DaysOfWeek.TUE -> mTvTue?.isEnabled = false
                        DaysOfWeek.WED -> mTvWed?.isEnabled = false
                        DaysOfWeek.THU -> mTvThu?.isEnabled = false
                        DaysOfWeek.FRI -> mTvFri?.isEnabled = false
                        DaysOfWeek.SAT -> mTvSat?.isEnabled = false
                    }
                }
            }
        }
        // Runs after the loop, so the selection just made stays in isSelected, which weekDays
        // reads on Add. Disabled views get no touch clicks, so none of these days can be toggled.
        if (selectedItem == WeekDaysType.WORKING_DAYS || selectedItem == WeekDaysType.WEEKEND_DAYS) {
            mTvSun?.isEnabled = false
            mTvMon?.isEnabled = false
            mTvTue?.isEnabled = false
            mTvWed?.isEnabled = false
            mTvThu?.isEnabled = false
            mTvFri?.isEnabled = false
            mTvSat?.isEnabled = false
        }
    }

    override fun onStart() {
        super.onStart()

        // The title is reapplied each time the activity starts.
        mTvToolbarTitle!!.setText(R.string.add_time)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add -> {
                try {
                    // Snapshot of the day views taken before validation, so isValid(true) checks
                    // the days as they are at this tap.
                    selectedWeekDays = weekDays

                    if (isValid(true)) {

                        // An existing list is searched for an entry holding the same days. A null
                        // or empty list goes straight to addNewAvailability.
                        if (availabilitySlots!!.daysOfTheWeekCollection != null && availabilitySlots!!.daysOfTheWeekCollection.size > 0) {

                            daysOfTheWeekCollectionBeans =
                                availabilitySlots!!.daysOfTheWeekCollection
                            Log.e(
                                TAG,
                                "exist data : " + GsonBuilder().create()
                                    .toJson(availabilitySlots)
                            )
                            // isDaysAlreadyExist is false at the start of every outer pass,
                            // because the outer loop stops as soon as it turns true. An entry with
                            // an empty day list never matches. Example: selection [MON, WED]
                            // against entries [[MON, TUE, WED], [WED, MON]]. Entry 0 is skipped
                            // for size, and entry 1 matches with j ending at 1, so
                            // updateAvailability(1, 1) is called.
                            var isDaysAlreadyExist = false
                            var outerLoopPosition = 0
                            var innerLoopPosition = 0
                            // An existing entry is considered only when its day count equals the
                            // number of selected days. Its days are checked against the selection,
                            // so the entry must hold exactly the selected days.
                            for (i in daysOfTheWeekCollectionBeans!!.indices) {

                                // every day of the entry must be selected; the first missing one ends the check
                                for (j in daysOfTheWeekCollectionBeans!!.get(i).daysOfTheWeeks.indices) {
                                    if (selectedWeekDays!!.size == daysOfTheWeekCollectionBeans!!.get(
                                            i
                                        ).daysOfTheWeeks.size
                                    ) {
                                        if (selectedWeekDays!!.contains(daysOfTheWeekCollectionBeans!!.get(i).daysOfTheWeeks.get(j))) {
                                            outerLoopPosition = i
                                            // innerLoopPosition ends as the index of the entry's
                                            // last day, since every day of a matching entry passes
                                            // through this branch.
                                            innerLoopPosition = j
                                            isDaysAlreadyExist = true
                                        } else {
                                            isDaysAlreadyExist = false
                                            break
                                        }
                                    }
                                }
                                if (isDaysAlreadyExist) {
                                    break
                                }
                            }

                            if (!isDaysAlreadyExist) {
                                addNewAvailability()
                            } else {
                                updateAvailability(outerLoopPosition, innerLoopPosition)
                            }
                        } else {
                            addNewAvailability()
                        }
                    }
                } catch (e: Exception) {
                    ELog.e(TAG, "Exception in Add button click", e)
                }
            }
            // Each day toggle flips isSelected and its style together. isSelected is the state
            // that weekDays reads, and the style only shows it. Disabled days receive no taps, so
            // they stay as the preset left them.
            R.id.tvMon -> if (mTvMon!!.isSelected) {
                mTvMon!!.isSelected = false
                mTvMon!!.setTextAppearance(this,R.style.ValmetraBorderButtonStyle4)
            } else {
                mTvMon!!.isSelected = true
                mTvMon!!.setTextAppearance(this,R.style.ValmetraDaysSelected)
            }
            R.id.tvTue -> if (mTvTue!!.isSelected) {
                mTvTue!!.isSelected = false
                mTvTue!!.setTextAppearance(this,R.style.ValmetraBorderButtonStyle4)
            } else {
                mTvTue!!.isSelected = true
                mTvTue!!.setTextAppearance(this,R.style.ValmetraDaysSelected)
            }
            R.id.tvWed -> if (mTvWed!!.isSelected) {
                mTvWed!!.isSelected = false
                mTvWed!!.setTextAppearance(this,R.style.ValmetraBorderButtonStyle4)
            } else {
                mTvWed!!.isSelected = true
                mTvWed!!.setTextAppearance(this,R.style.ValmetraDaysSelected)
            }
            R.id.tvThu -> if (mTvThu!!.isSelected) {
                mTvThu!!.isSelected = false
                mTvThu!!.setTextAppearance(this,R.style.ValmetraBorderButtonStyle4)
            } else {
                mTvThu!!.isSelected = true
                mTvThu!!.setTextAppearance(this,R.style.ValmetraDaysSelected)
            }
            R.id.tvFri -> if (mTvFri!!.isSelected) {
                mTvFri!!.isSelected = false
                mTvFri!!.setTextAppearance(this,R.style.ValmetraBorderButtonStyle4)
            } else {
                mTvFri!!.isSelected = true
                mTvFri!!.setTextAppearance(this,R.style.ValmetraDaysSelected)
            }
            R.id.tvSat -> if (mTvSat!!.isSelected) {
                mTvSat!!.isSelected = false
                mTvSat!!.setTextAppearance(this,R.style.ValmetraBorderButtonStyle4)
            } else {
                mTvSat!!.isSelected = true
                mTvSat!!.setTextAppearance(this,R.style.ValmetraDaysSelected)
            }
            R.id.tvSun -> if (mTvSun!!.isSelected) {
                mTvSun!!.isSelected = false
                mTvSun!!.setTextAppearance(this,R.style.ValmetraBorderButtonStyle4)
            } else {
                mTvSun!!.isSelected = true
                mTvSun!!.setTextAppearance(this,R.style.ValmetraDaysSelected)
            }
            // The time rows open pickers whose callbacks fill the calendars and labels.
            R.id.llStartTime -> openStartTimeDialog()
            R.id.llEndTime -> openEndTimeDialog()
            R.id.imgBack -> onBackPressed()
        }
    }

    /**
     * Collects the selected days in Monday-to-Sunday order as DaysOfWeek string values, the form
     * the Add search compares entry days against. Example: Sun and Wed selected gives [WED, SUN].
     */
    private val weekDays: List<String>
        get() {
            val weekDaysList: MutableList<String> = ArrayList()
            if (mTvMon!!.isSelected) weekDaysList.add(DaysOfWeek.MON.toString())
            if (mTvTue!!.isSelected) weekDaysList.add(DaysOfWeek.TUE.toString())
            if (mTvWed!!.isSelected) weekDaysList.add(DaysOfWeek.WED.toString())
            if (mTvThu!!.isSelected) weekDaysList.add(DaysOfWeek.THU.toString())
            if (mTvFri!!.isSelected) weekDaysList.add(DaysOfWeek.FRI.toString())
            if (mTvSat!!.isSelected) weekDaysList.add(DaysOfWeek.SAT.toString())
            if (mTvSun!!.isSelected) weekDaysList.add(DaysOfWeek.SUN.toString())
            return weekDaysList
        }


    /**
     * Builds one time bean from the picked calendars, writing the millis as decimal strings; for
     * example, 1700000000000 becomes "1700000000000". It passes the bean with the matched entry
     * and day positions to AvailabilitySlots.updateAvailability, then closes the screen.
     */
    fun updateAvailability(outerPosition: Int, innerPosition: Int) {
        val availabilityTimesBean = DaysOfTheWeekCollection.AvailabilityTimesBean()
        availabilityTimesBean.setStartDateTime("" + mCalStartTime!!.timeInMillis)
        availabilityTimesBean.setEndDateTime("" + mCalEndTime!!.timeInMillis)
        Log.e(TAG, "UpdateAvailability: "+GsonBuilder().create().toJson( availabilityTimesBean))
        availabilitySlots!!.updateAvailability(outerPosition, innerPosition, availabilityTimesBean)
        closeAddAvailabilityPage()
    }

    /**
     * Returns the edited slots under the same addAvailability key that onCreate reads them from.
     * The result is set before finish() ends the activity.
     */
    fun closeAddAvailabilityPage() {
        Log.e(TAG, "onClick: " + GsonBuilder().create().toJson(availabilitySlots))
        val intent = Intent()
        intent.putExtra("addAvailability", availabilitySlots)
        this.setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Creates a new entry with the selected days and a single time range, appends it through
     * addAvailability, and closes. It is reached when no existing entry has the same days, or when
     * there are no entries.
     */
    fun addNewAvailability() {
        val daysOfTheWeekCollectionBean = AvailabilitySlots.DaysOfTheWeekCollectionBean()
        daysOfTheWeekCollectionBean.setDaysOfTheWeeks(selectedWeekDays)
        val availabilityTimesBeans:MutableList<DaysOfTheWeekCollection.AvailabilityTimesBean> = mutableListOf()
        val availabilityTimesBean = DaysOfTheWeekCollection.AvailabilityTimesBean()
        availabilityTimesBean.setStartDateTime("" + mCalStartTime!!.timeInMillis)
        availabilityTimesBean.setEndDateTime("" + mCalEndTime!!.timeInMillis)
        availabilityTimesBeans.add(availabilityTimesBean)
        daysOfTheWeekCollectionBean.setAvailabilityTimes(availabilityTimesBeans)
        availabilitySlots!!.addAvailability(daysOfTheWeekCollectionBean)
        closeAddAvailabilityPage()
    }

    /**
     * Hides the time issue text on every call. Missing days or times appear only as toasts when
     * isShowError is true. An end time earlier than the start time shows the time issue text and
     * yields false. Otherwise with isShowError false every path reaches the final true, and an
     * exception is logged and also yields true.
     */
    fun isValid(isShowError: Boolean): Boolean {
        mTvTimeSelectionIssue!!.visibility = View.GONE
        try {
            // With isShowError false, an empty day selection falls through to the time checks;
            // this is how the picker callbacks use the method.
            if (selectedWeekDays == null || selectedWeekDays!!.size <= 0) {
                if (isShowError) {
                    Infrastructure.showToastMessage(
                        this,
                        getString(R.string.please_select_days)
                    )
                    return false
                }
            }
            // The label text, not the calendar, marks whether a time was picked, because both
            // calendars hold a value from creation on.
            if (mTvStartTime!!.text.toString() == "") {
                if (isShowError) {
                    Infrastructure.showToastMessage(
                        this,
                        getString(R.string.please_select_start_time)
                    )
                    return false
                }
            } else if (mTvEndTime!!.text.toString() == "") {
                if (isShowError) {
                    Infrastructure.showToastMessage(
                        this,
                        getString(R.string.please_select_end_time)
                    )
                    return false
                }
            } else {
                // the end time may not be earlier than the start time
                if (mCalEndTime!!.getTimeInMillis().compareTo(mCalStartTime!!.getTimeInMillis()) < 0) {
                    // Example: start 10:30 and end 09:15 picked on the same day give a smaller end
                    // millis, so the issue text shows and Add does nothing.
                    mTvTimeSelectionIssue!!.visibility = View.VISIBLE
                    return false
                }
            }
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in isValid", e)
        }
        return true
    }

    /**
     * The picker opens at the current hour and minute in 12-hour mode, which the false argument
     * selects. Times before now are blocked only when startDate and endDate fall on the same day
     * and that day is today. For example, a range covering today and tomorrow allows any time.
     */
    fun openStartTimeDialog() {

        val now = Calendar.getInstance()
        val tpd = TimePickerDialog.newInstance(
            { view, hourOfDay, minute, second ->

                mCalStartTime = Calendar.getInstance()
                mCalStartTime!![Calendar.HOUR_OF_DAY] = hourOfDay
                mCalStartTime!![Calendar.MINUTE] = minute
                // Shown as 12-hour text; for example, 14:05 becomes 02:05 PM. isValid checks this
                // text for emptiness.
                mTvStartTime!!.text =
                    DateUtils.getDateString(mCalStartTime?.time, "hh:mm a")
                // Re-runs validation without toasts, so the time issue text updates right after
                // each pick.
                isValid(false)
            },
            now[Calendar.HOUR_OF_DAY],
            now[Calendar.MINUTE],
            false
        )

        // startDay carries startDate, so with the default 0 it is at the epoch and never counts
        // as today.
        val startDay = Date()
        startDay.time = startDate!!

        val isApplicableToShowMintime: Boolean = DateUtils.isSameDay(startDate?.let { DateUtils.millisecondsToDate(it) },endDate?.let { DateUtils.millisecondsToDate(it) }) && DateUtils.isToday(startDay)

        // Example: for a range from today to today opened at 09:20, times before 09:20 cannot be
        // chosen.
        if (isApplicableToShowMintime)
            tpd.setMinTime(
                    now[Calendar.HOUR_OF_DAY],
                    now[Calendar.MINUTE],
                    now[Calendar.SECOND]
                )

        tpd.accentColor = getResources().getColor(R.color.colorSkyBlue);
        tpd.setCancelColor(getResources().getColor(R.color.colorSkyBlue))
        tpd.setOkColor(getResources().getColor(R.color.colorSkyBlue))
        tpd.show(supportFragmentManager, "TimePickerDialog")
    }

    /**
     * Mirrors openStartTimeDialog for the end time. The today check uses endDate, which under the
     * same-day condition is the same day as startDate.
     */
    fun openEndTimeDialog() {

        val now = Calendar.getInstance()
        val tpd = TimePickerDialog.newInstance(
            { view, hourOfDay, minute, second ->

                mCalEndTime = Calendar.getInstance()
                mCalEndTime!![Calendar.HOUR_OF_DAY] = hourOfDay
                mCalEndTime!![Calendar.MINUTE] = minute
                mTvEndTime!!.text =
                    DateUtils.getDateString(mCalEndTime?.time, "hh:mm a")
                // Validation runs here too, so picking an end before the start shows the issue
                // text at once.
                isValid(false)
            },
            now[Calendar.HOUR_OF_DAY],
            now[Calendar.MINUTE],
            false
        )

        val endDay = Date()
        endDay.time = endDate!!
        val isApplicableToShowMintime: Boolean = DateUtils.isSameDay(startDate?.let { DateUtils.millisecondsToDate(it) },endDate?.let { DateUtils.millisecondsToDate(it) }) && DateUtils.isToday(endDay)

            if (isApplicableToShowMintime) {
                tpd.setMinTime(
                    now[Calendar.HOUR_OF_DAY],
                    now[Calendar.MINUTE],
                    now[Calendar.SECOND]
                )
            }


        tpd.accentColor = getResources().getColor(R.color.colorSkyBlue);
        tpd.setCancelColor(getResources().getColor(R.color.colorSkyBlue))
        tpd.setOkColor(getResources().getColor(R.color.colorSkyBlue))
        tpd.show(supportFragmentManager, "TimePickerDialog")
    }
}
