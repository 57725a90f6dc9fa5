/*
 * A screen for adding or editing a provider's availability collection, which is a date range plus
 * groups of week days, each holding time slots. onCreate reads an optional AvailabilitySlots from
 * the "editGroup" extra and then runs initView, setData and setAdapterData in that order, because
 * the title, the date fields and the adapter all read the loaded object. Time groups are edited in
 * EditAvailabilityTimeActivity, and its result replaces availabilitySlots as a whole, while
 * deletes arrive through the adapter callback. On save, groups with the same day set are merged
 * and sent either as a modify or as an add, chosen by the collection ID, and showResult closes the
 * screen with RESULT_OK when the status is "SUCCESS".
 */
package com.valmetra.consult.more.provider.activity

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.valmetra.consult.R
import com.valmetra.consult.common.Constants
import com.valmetra.consult.common.Infrastructure
import com.valmetra.consult.common.model.AvailabilitySlots
import com.valmetra.consult.common.model.DaysOfTheWeekCollection
import com.valmetra.consult.extended.BaseActivity
import com.valmetra.consult.more.provider.adapter.EditAvailabilityAdapter
import com.valmetra.consult.more.provider.adapter.SlotTimeAdapter
import com.valmetra.consult.more.provider.model.AddAvailabilityRequest
import com.valmetra.consult.more.provider.model.AddAvailabilityResponse
import com.valmetra.consult.networkhandler.ErrorHandlerCode
import com.valmetra.consult.utilities.DateUtils
import com.valmetra.consult.utilities.ELog
import com.valmetra.consult.utilities.SharedPrefsUtils
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Objects

/**
 * availabilitySlots is the one piece of state that every path reads or changes: loading, adapter
 * deletes, the time-editor result and the save request. The activity is its own click listener and
 * its own adapter callback.
 */
class EditAvailability : BaseActivity(), View.OnClickListener, EditAvailabilityAdapter.IItemClickCallback {

    companion object {
        private val TAG = EditAvailability::class.java.simpleName
    }

    private var mImgBack: ImageView? = null
    private var mTvToolbarTitle: TextView? = null
    private var mImgMenu: ImageView? = null
    private var mLlContent: LinearLayout? = null
    private var mImgError: ImageView? = null
    private var mTvErrorMessage: TextView? = null
    private var mTvErrorDetails: TextView? = null
    private var mLlRetry: LinearLayout? = null
    private var mLlError: LinearLayout? = null
    private var mTvAdd: TextView? = null
    private var mTvAddMultipleTime: TextView? = null
    private var mTvSave: TextView? = null
    private var mRcyEditSlot: RecyclerView? = null
    /**
     * Null when the screen is opened without "editGroup"; in that case setData and setAdapterData
     * skip their work and the list stays empty.
     */
    private var availabilitySlots: AvailabilitySlots? = null
    private var mLlStartDate: LinearLayout? = null
    private var mLlEndDate: LinearLayout? = null
    private var mTvStartDate: TextView? = null
    private var mTvEndDate: TextView? = null
    /**
     * Both dates are in milliseconds as returned by Calendar.timeInMillis. They stay 0 until they
     * are loaded from availabilitySlots or picked in a dialog, and they are sent as-is in the save
     * request.
     */
    private var startDate: Long = 0
    private var endDate: Long = 0
    /**
     * Holds the result of Infrastructure.getDaysOfWeekList for the current range; the adapter
     * receives it together with the groups.
     */
    private var availableWeekDays: List<String>? = null
    private var editAvailabilityAdapter: EditAvailabilityAdapter? = null
    /**
     * Links the startActivityForResult launch in onClick to the matching branch in
     * onActivityResult.
     */
    private val editTimeRequestCode = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout picks it up.
        SharedPrefsUtils.setAppTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_availability)
        try {
            // The extra is optional. A missing extras bundle or a failed cast is only logged, and
            // the screen continues with availabilitySlots left null.
            if (intent.hasExtra("editGroup")) {
                availabilitySlots = intent.extras!!.get("editGroup") as AvailabilitySlots
                Log.e("EditAvailability ", "Edit  : " + GsonBuilder().create().toJson(availabilitySlots))
            }
        } catch (ex: Exception){
            Log.e(TAG,""+ ex.message )
        }
        // The order matters: initView needs availabilitySlots for the title, and setAdapterData
        // needs the availableWeekDays that setData computes.
        initView()
        setData()
        setAdapterData()
    }

    private fun initView() {
        mImgBack = findViewById(R.id.imgBack)
        mImgBack?.setOnClickListener(this)

        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle)
        // A collection ID above 0 marks an existing record. saveAvailabilitySlot uses the same
        // test to choose between modify and add.
        if (availabilitySlots != null && availabilitySlots!!.availabilityCollectionID > 0) {
            mTvToolbarTitle?.setText(R.string.edit_time_slot)
        } else {
            mTvToolbarTitle?.setText(R.string.add_availability_slot)
        }

        mImgMenu = findViewById(R.id.imgMenu)
        mLlContent = findViewById(R.id.llContent)
        mImgError = findViewById(R.id.imgError)
        mTvErrorMessage = findViewById(R.id.tvErrorMessage)
        mTvErrorDetails = findViewById(R.id.tvErrorDetails)
        mLlRetry = findViewById(R.id.llRetry)
        mLlRetry?.setOnClickListener(this)
        mLlError = findViewById(R.id.llError)
        mTvAdd = findViewById(R.id.tvAdd)
        mTvAdd?.setOnClickListener(this)
        mTvAddMultipleTime = findViewById(R.id.tvAddMultipleTime)
        mTvAddMultipleTime?.setOnClickListener(this)
        mRcyEditSlot = findViewById(R.id.rcyEditSlot)
        mRcyEditSlot?.layoutManager = LinearLayoutManager(this)
        mRcyEditSlot?.addItemDecoration(VerticalSpaceItemDecoration(this))
        mTvStartDate = findViewById(R.id.tvStartDate)
        mTvEndDate = findViewById(R.id.tvEndDate)
        mLlStartDate = findViewById(R.id.llStartDate)
        mLlStartDate?.setOnClickListener(this)
        mLlEndDate = findViewById(R.id.llEndDate)
        mLlEndDate?.setOnClickListener(this)
        mTvSave = findViewById(R.id.tvSave)
        mTvSave?.setOnClickListener(this)
    }

    private fun setData() {
        try {
            if (availabilitySlots != null) {
                // The loaded dates are shown as "MMM dd, yyyy", while a date picked in a dialog is
                // shown as "MM/dd/yyyy". isValid only checks that these texts are non-empty, so
                // either format passes.
                startDate = availabilitySlots!!.startDate.toLong()
                endDate = availabilitySlots!!.endDate.toLong()
                mTvStartDate?.setText(DateUtils.getDateString(DateUtils.millisecondsToDate(startDate), "MMM dd, yyyy"))
                mTvEndDate?.setText(DateUtils.getDateString(DateUtils.millisecondsToDate(endDate), "MMM dd, yyyy"))
                availableWeekDays = Infrastructure.getDaysOfWeekList(startDate, endDate)
            }
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in setData", e)
        }
    }

    /**
     * Builds a new adapter over the current daysOfTheWeekCollection on every call. It is called
     * from onCreate, after a delete and after the time editor returns, so it always reflects the
     * latest groups.
     */
    private fun setAdapterData() {
        try {
            if (availabilitySlots != null) {
                editAvailabilityAdapter = EditAvailabilityAdapter(this, availabilitySlots!!.availabilityCollectionID, availabilitySlots!!.daysOfTheWeekCollection, availableWeekDays, this)
                mRcyEditSlot?.adapter = editAvailabilityAdapter
                editAvailabilityAdapter!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in setAdapterData", e)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgBack -> onBackPressed()
            R.id.tvSave -> saveAvailabilitySlot()
            R.id.llStartDate -> openStartDateDialog()
            R.id.llEndDate -> openEndDateDialog()
            // Uses the same check as isValid: both date fields must show text before the time
            // editor opens.
            R.id.tvAddMultipleTime -> try {
                if (mTvStartDate?.text == "") {
                    Infrastructure.showToastMessage(this, getString(R.string.please_select_start_date))
                    return
                }
                if (mTvEndDate?.text == "") {
                    Infrastructure.showToastMessage(this, getString(R.string.please_select_end_date))
                    return
                }
                val editGroup = Intent(this@EditAvailability, EditAvailabilityTimeActivity::class.java)
                if (availabilitySlots != null) {
                    // The current slots travel under "addAvailability", which is the key
                    // onActivityResult reads back.
                    editGroup.putExtra("addAvailability", availabilitySlots as Serializable)
                }
                // Recomputed here so that the editor gets the week days of the range as it is now,
                // including dates picked since setData ran.
                availableWeekDays = Infrastructure.getDaysOfWeekList(startDate, endDate)
                editGroup.putExtra("startDate", startDate)
                editGroup.putExtra("endDate", endDate)
                // The value must really be an ArrayList at runtime; otherwise the cast throws and
                // the catch below only logs it.
                editGroup.putStringArrayListExtra("availableWeekDays", availableWeekDays as ArrayList<String?>?)
                startActivityForResult(editGroup, editTimeRequestCode)
            } catch (e: Exception) {
                ELog.e(TAG, "Exception in Add Multiple Time click", e)
            }
        }
    }

    /**
     * Runs only after isValid passes. Online, it shows a progress dialog and builds the request
     * from the user ID, the collection ID, both dates and the merged groups. The reply then
     * arrives in showResult or onDisplayMessage.
     */
    private fun saveAvailabilitySlot() {
        try {
            if (isValid) {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this)
                    val addAvailabilityRequest = AddAvailabilityRequest()
                    addAvailabilityRequest.setUserID(SharedPrefsUtils.getUserId(this))
                    Log.e(TAG, "onClick: " + GsonBuilder().create().toJson(availabilitySlots))
                    addAvailabilityRequest.setAvailabilityCollectionID(availabilitySlots!!.availabilityCollectionID)
                    addAvailabilityRequest.setStartDate(startDate)
                    addAvailabilityRequest.setEndDate(endDate)
                    val daysOfTheWeekCollection: ArrayList<DaysOfTheWeekCollection> = ArrayList()
                    // Groups with the same set of week days are merged into one entry
                    for (i in availabilitySlots!!.daysOfTheWeekCollection.indices) {
                        // Example: groups [Mon,Tue] with 09:00 and [Tue,Mon] with 14:00 match
                        // regardless of day order, so the second group's times are appended to the
                        // first and the request holds one group with both times.
                        val groupIndex = getGroupIndex(daysOfTheWeekCollection, availabilitySlots!!.daysOfTheWeekCollection[i])
                        if (groupIndex >= 0) {
                            daysOfTheWeekCollection[groupIndex].availabilityTimes.addAll(availabilitySlots!!.daysOfTheWeekCollection[i].availabilityTimes)
                        } else {
                            val gson = GsonBuilder().create()
                            // The new entry is a copy made through a Gson round-trip. Later addAll
                            // calls therefore grow the copy's availabilityTimes, not the list that
                            // availabilitySlots and the adapter still hold.
                            daysOfTheWeekCollection.add(gson.fromJson(gson.toJson(availabilitySlots!!.daysOfTheWeekCollection[i]), availabilitySlots!!.daysOfTheWeekCollection[i].javaClass))
                        }
                    }
                    addAvailabilityRequest.setDaysOfTheWeekCollection(daysOfTheWeekCollection!!)
                    // Both calls pass the shared disposable and the client ID. The request code
                    // chosen here is the one showResult and onDisplayMessage branch on.
                    if (addAvailabilityRequest.getAvailabilityCollectionID() > 0) {
                        apiPresenter.modifyAvailability(
                                disposable,
                                Constants.ApiRequestCode.MODIFY_AVAILABILITY, SharedPrefsUtils.getClientId(this), addAvailabilityRequest)
                    } else {
                        apiPresenter.addAvailability(disposable, Constants.ApiRequestCode.ADD_AVAILABILITY, SharedPrefsUtils.getClientId(this), addAvailabilityRequest)
                    }
                } else {
                    // Offline, nothing is sent and no progress dialog was shown; ErrorHandlerCode
                    // reports the no-internet message.
                    ErrorHandlerCode(this@EditAvailability, 600, resources.getString(R.string.no_internet_connection_message))
                }
            }
        } catch (e: Exception) {
            // The progress dialog may already be showing when the exception is thrown, and no
            // callback will arrive to dismiss it, so it is dismissed here.
            Infrastructure.dismissProgressDialog()
            ELog.e(TAG, "Exception in saveAvailabilitySlot", e)
        }
    }

    /**
     * Checks only that both date texts are non-empty. It does not compare the start and end dates
     * or look at the groups. An exception is logged and falls through to true.
     */
    private val isValid: Boolean
        get() {
            try {
                if (mTvStartDate!!.text.toString() == "") {
                    Infrastructure.showToastMessage(this, getString(R.string.please_select_start_date))
                    return false
                } else if (mTvEndDate!!.text.toString() == "") {
                    Infrastructure.showToastMessage(this, getString(R.string.please_select_end_date))
                    return false
                }
            } catch (e: Exception) {
                ELog.e(TAG, "Exception in isValid", e)
            }
            return true
        }

    /**
     * Returns the first index whose day list has the same size as the candidate's and contains
     * each of the candidate's days, or -1 when there is no match or either input is null. Example:
     * for the candidate [Mon,Wed] and the list [[Mon],[Wed,Mon]], index 0 fails the size test and
     * index 1 matches 2 of 2, so the result is 1. Days are counted per occurrence, so a repeated
     * day counts each time it appears.
     */
    private fun getGroupIndex(daysOfTheWeekCollectionList: List<DaysOfTheWeekCollection>?, daysOfTheWeekCollection: AvailabilitySlots.DaysOfTheWeekCollectionBean?): Int {
        if (daysOfTheWeekCollectionList != null) {
            try {
                for (index in daysOfTheWeekCollectionList.indices) {
                    if (daysOfTheWeekCollection != null && daysOfTheWeekCollection.daysOfTheWeeks != null && daysOfTheWeekCollection.daysOfTheWeeks.size == daysOfTheWeekCollectionList[index].daysOfTheWeeks.size) {
                        var matchCount = 0
                        for (days in daysOfTheWeekCollection.daysOfTheWeeks) {
                            if (daysOfTheWeekCollectionList[index].daysOfTheWeeks.contains(days)) {
                                matchCount++
                            }
                        }
                        if (matchCount == daysOfTheWeekCollection.daysOfTheWeeks.size) {
                            return index
                        }
                    }
                }
            } catch (e: Exception) {
                ELog.e(TAG, "Exception in getGroupIndex", e)
            }
        }
        return -1
    }

    private fun openStartDateDialog() {
        try {
            val myCalendar = Calendar.getInstance()
            // Only year, month and day are replaced, so the time of day stays whatever the
            // calendar held after being set from startDate below.
            val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar[year, monthOfYear] = dayOfMonth
                startDate = myCalendar.timeInMillis
                mTvStartDate!!.text = DateUtils.getDateString(myCalendar.time, "MM/dd/yyyy")
            }
            // The dialog opens on the stored start date. minDate is set to the current moment, so
            // days before today cannot be picked.
            myCalendar.timeInMillis = startDate
            val dialog = DatePickerDialog(this@EditAvailability, R.style.CalendarStyle, dateSetListener, myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH], myCalendar[Calendar.DAY_OF_MONTH])
            val datePicker = dialog.datePicker
            datePicker.minDate = Calendar.getInstance().timeInMillis
            dialog.show()
            // The dialog buttons exist only after show(), so their colour is set after the dialog
            // is displayed.
            val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton.setTextColor(Color.BLACK)
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setTextColor(Color.BLACK)
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in openStartDateDialog", e)
        }
    }

    /**
     * Works like openStartDateDialog but for endDate. Neither dialog checks the end date against
     * the start date.
     */
    private fun openEndDateDialog() {
        try {
            val myCalendar = Calendar.getInstance()
            val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar[year, monthOfYear] = dayOfMonth
                endDate = myCalendar.timeInMillis
                mTvEndDate!!.text = DateUtils.getDateString(myCalendar.time, "MM/dd/yyyy")
            }
            myCalendar.timeInMillis = endDate
            val dialog = DatePickerDialog(this@EditAvailability, R.style.CalendarStyle, dateSetListener, myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH], myCalendar[Calendar.DAY_OF_MONTH])
            val datePicker = dialog.datePicker
            datePicker.minDate = Calendar.getInstance().timeInMillis
            dialog.show()
            val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton.setTextColor(Color.BLACK)
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setTextColor(Color.BLACK)
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in openEndDateDialog", e)
        }
    }

    /**
     * Dispatches on the request code from saveAvailabilitySlot. The modify branch compares the
     * status to "SUCCESS" exactly, while the add branch ignores case. On success, RESULT_OK goes
     * back to the caller and the screen finishes. Otherwise the response's exception message is
     * passed to ErrorHandlerCode with 901.
     */
    override fun showResult(genericObj: Any, requestCode: Int) {
        Log.e(TAG, "showResult: ")
        Infrastructure.dismissProgressDialog()
        if (requestCode == Constants.ApiRequestCode.MODIFY_AVAILABILITY) {
            val modifyAvailabilityResponse = genericObj as AddAvailabilityResponse

            if (modifyAvailabilityResponse.getStatus() == "SUCCESS") {
                Infrastructure.showToastMessage(this, getString(R.string.availability_modify_successfully))
                setResult(RESULT_OK, Intent())
                finish()
            } else {
                ErrorHandlerCode(this@EditAvailability, 901, modifyAvailabilityResponse.getException().message)
            }
        } else if (requestCode == Constants.ApiRequestCode.ADD_AVAILABILITY) {
            val availabilityResponse = genericObj as AddAvailabilityResponse
            if (availabilityResponse.status.equals("SUCCESS", ignoreCase = true)) {
                Infrastructure.showToastMessage(this, getString(R.string.availability_added_successfully))
                setResult(RESULT_OK, Intent())
                finish()
            } else {
                ErrorHandlerCode(this@EditAvailability, 901, Objects.requireNonNull<AddAvailabilityResponse>(availabilityResponse).exception.message)
            }
        }
    }

    /**
     * Both known request codes are reported the same way, with the error code and message passed
     * straight through. For any other code, only the progress dialog is dismissed.
     */
    override fun onDisplayMessage(message: String, requestCode: Int, errorCode: Int) {
        Log.e(TAG, "onDisplayMessage: ")
        Infrastructure.dismissProgressDialog()
        if (requestCode == Constants.ApiRequestCode.MODIFY_AVAILABILITY) {
            ErrorHandlerCode(this@EditAvailability, errorCode, message)
        } else if (requestCode == Constants.ApiRequestCode.ADD_AVAILABILITY) {
            ErrorHandlerCode(this@EditAvailability, errorCode, message)
        }
    }

    /**
     * No request from this screen expects an array result, so it only logs.
     */
    override fun showArrayResult(genericObj: List<*>, requestCode: Int) {
        Log.e(TAG, "showArrayResult: ")
    }

    /**
     * The adapter hands back the whole group list, which replaces the one in availabilitySlots.
     * The adapter is only created when availabilitySlots is non-null, so the !! holds whenever
     * this callback can run.
     */
    override fun onDaysOfWeekUpdated(availabilityList: List<AvailabilitySlots.DaysOfTheWeekCollectionBean>) {
        availabilitySlots!!.daysOfTheWeekCollection = availabilityList
    }

    override fun onListViewItemClick(weekGroupPosition: Int, position: Int, clickType: Int) {
        // CLICK_LIST_ITEM_DELETE removes the time at position from the group at weekGroupPosition.
        if (clickType == SlotTimeAdapter.CLICK_LIST_ITEM_DELETE) {
            availabilitySlots?.daysOfTheWeekCollection?.get(weekGroupPosition)?.availabilityTimes?.removeAt(position)
            // A week group without any remaining time slot is removed as well
            if (availabilitySlots?.daysOfTheWeekCollection?.get(weekGroupPosition)?.availabilityTimes == null || availabilitySlots?.daysOfTheWeekCollection?.get(weekGroupPosition)?.availabilityTimes!!.size <= 0) {
                availabilitySlots?.daysOfTheWeekCollection?.removeAt(weekGroupPosition)
            }
            // Removing a group shifts the later groups' positions. Example: deleting the only time
            // of group 2 removes that group, and group 3 becomes 2. The adapter is therefore
            // rebuilt instead of updated in place.
            setAdapterData()
        }
    }

    /**
     * Only RESULT_OK for editTimeRequestCode is handled. The returned AvailabilitySlots replaces
     * the current one, but setData is not called, so startDate, endDate and the date texts keep
     * the values already set on this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == editTimeRequestCode) {
                assert(data != null)
                availabilitySlots = data!!.getSerializableExtra("addAvailability") as AvailabilitySlots
                Log.e(TAG, "onActivityResult: ${GsonBuilder().create().toJson(availabilitySlots)}")
                setAdapterData()
            }
        }
    }
}
