/*
 * Lets the user search diagnoses by free text, collect picks into a selected list, and submit the
 * picked diagnosis IDs for one appointment. onCreate reads the appointment ID and binds views, and
 * a text watcher then switches between the search-results list and the selected list, firing one
 * search request per non-empty edit. Server replies come back through showResult or
 * onDisplayMessage and are routed by request code. Both adapters report taps through
 * llSelectDiagnosisItem, which edits the shared diagnosisSelected list. The Add button turns that
 * list into a request, and on success the activity returns the response to its caller and
 * finishes.
 */
package com.valmetra.consult.videoConsultation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.GsonBuilder
import com.valmetra.consult.R
import com.valmetra.consult.common.Constants
import com.valmetra.consult.common.Infrastructure
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse
import com.valmetra.consult.extended.BaseActivity
import com.valmetra.consult.networkhandler.ErrorHandlerCode
import com.valmetra.consult.networkhandler.ExceptionResponse
import com.valmetra.consult.utilities.ELog
import com.valmetra.consult.utilities.SharedPrefsUtils
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration
import com.valmetra.consult.videoConsultation.adapter.DiagnosisAddAdapter
import com.valmetra.consult.videoConsultation.adapter.DiagnosisSelectedAdapter
import com.valmetra.consult.videoConsultation.model.AddDiagnosisRequest
import com.valmetra.consult.videoConsultation.model.DiagnosisSearchModel

/**
 * Implements both adapters' LLSelectDiagnosis callbacks, so a single method serves the search list
 * and the selected list, told apart by its type argument.
 */
class AddDiagnosisActivity : BaseActivity(), View.OnClickListener, DiagnosisAddAdapter.LLSelectDiagnosis, DiagnosisSelectedAdapter.LLSelectDiagnosis {

    /**
     * Loader owned by this activity and used for searches; the add request uses the Infrastructure
     * loader instead, so the result callbacks dismiss both.
     */
    private var dialog: Dialog? = null
    /**
     * Taken from the "appointmentId" extra, falling back to 0 when the key is absent, and sent
     * unchanged in the add request.
     */
    private var appointmentId: Int = 0
    private lateinit var diagnosisAdapter: DiagnosisAddAdapter
    private lateinit var diagnosisSelectedAdapter: DiagnosisSelectedAdapter
    /**
     * The user's picks, kept across searches; it is the data source for the selected-list adapter
     * and for the IDs in the add request.
     */
    private var diagnosisSelected = mutableListOf<DiagnosisSearchModel.PayloadBean.DiagnosisResponseListBean>()
    /**
     * Rebuilt from diagnosisSelected on every Add tap and cleared first, so repeated taps do not
     * pile up IDs.
     */
    private var diagnosisListID = mutableListOf<Int>()
    /**
     * Assigned only in showResult for a search reply, before loadUIContent reads it.
     */
    private lateinit var diagnosis: DiagnosisSearchModel
    private var rcyDiagnosis: RecyclerView? = null
    private var rcySelectedDiagnosis: RecyclerView? = null
    private var mImgBack: ImageView? = null
    private var mImgMenu: ImageView? = null
    private var mTvToolbarTitle: TextView? = null
    private var mLlContent: LinearLayout? = null
    private var mLlError: LinearLayout? = null
    private var mImgError: ImageView? = null
    private var mImgSearch: ImageView? = null
    private var mImgCancel: ImageView? = null
    private var mTvErrorMessage: TextView? = null
    private var mTvErrorDetails: TextView? = null
    private var mLlRetry: LinearLayout? = null
    private var mEtSearch: EditText? = null
    private var mTvAdd: TextView? = null
    /**
     * Holds the add reply so it can be checked for status and passed back to the caller.
     */
    private lateinit var finalConsultationDetailsResponse: FinalConsultationDetailsResponse

    companion object {
        private val TAG: String = AddDiagnosisActivity::class.java.simpleName
    }

    /**
     * Shows a toast whenever the keyboard is shown or hidden; Android calls this only for
     * configuration changes the activity declares it handles itself.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            // Keyboard is shown

            Infrastructure.showToastMessage(this, "Keyboard Showing")
        } else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
            // keyboard is hidden

            Infrastructure.showToastMessage(this, "Keyboard Hidden")

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_diagnosis)
        // Both non-null assertions throw if the activity is started without extras.
        val extras = intent!!.extras!!
        appointmentId = extras.getInt("appointmentId", 0)
        initView()

        // Every edit re-runs the search with the whole field text, so typing "fev" sends requests
        // for "f", "fe" and "fev". Clearing the field hides the results and redraws the selected
        // list.
        mEtSearch?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    rcyDiagnosis?.visibility = View.VISIBLE
                    rcySelectedDiagnosis?.visibility = View.GONE
                    getWebservice(s.toString())
                } else {
                    rcyDiagnosis?.visibility = View.GONE
                    rcySelectedDiagnosis?.visibility = View.VISIBLE
                    setAdapterSelectedData()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // diagnosisSelected is empty at creation, so this first call shows the no-data view until
        // something is picked.
        setAdapterSelectedData()

    }

    /**
     * Sends the search with the stored client ID. Offline, it shows the 600 no-internet view
     * instead, and the retry control repeats this call.
     */
    private fun getWebservice(search: String) {
        if (Infrastructure.isInternetPresent()) {
            showProgressDialog(this)

            apiPresenter.getDiagnosisSearchList(
                disposable,
                Constants.ApiRequestCode.GET_SEARCH_DIAGNOSIS_LIST,
                SharedPrefsUtils.getClientId(
                    this
                ), search
            )
        } else {
            setInfoView(
                600,
                mLlContent,
                mLlError,
                mImgError,
                mTvErrorMessage,
                mTvErrorDetails,
                mLlRetry,
                R.drawable.ic_no_internet,
                getString(R.string.no_internet_connection_message),
                "",
                true
            )
            // The offline view is centred with the large image, while server-side errors use top
            // gravity and the medium image.
            mLlError?.gravity = Gravity.CENTER
            mImgError?.layoutParams?.height = resources.getDimension(R.dimen.big_image_size).toInt()
        }
    }

    /**
     * Dismisses any loader already showing before creating a new one, so quick typing replaces the
     * loader instead of stacking copies. The loader cannot be cancelled by back or an outside
     * touch, so it stays until a reply arrives.
     */
    private fun showProgressDialog(activity: Activity) {
        try {
            if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
            dialog = Dialog(activity, R.style.loaderDialog)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCancelable(false)
            dialog!!.setContentView(R.layout.loader)
            dialog!!.setCanceledOnTouchOutside(false)

            // Asks for the soft keyboard to stay visible while the loader window has focus.
            dialog!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

            dialog!!.show()
        } catch (nullPointerException: NullPointerException) {
            // On failure, any partly shown loader is dismissed so the screen is not left blocked.
            ELog.e(TAG, "NullPointerException in showProgressDialog", nullPointerException)
            if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
        } catch (exception: Exception) {
            ELog.e(TAG, "Exception in showProgressDialog", exception)
            if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
        }
    }

    /**
     * Called from both result callbacks; any exception from dismissing is logged and not rethrown.
     */
    fun dismissProgressDialog() {
        try {
            if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
        } catch (exception: Exception) {
            ELog.e(TAG, "Exception in dismissProgressDialog", exception)
        }

    }

    /**
     * Binds the views. Each list gets a vertical linear layout and spacing, and back, cancel, add
     * and retry are routed to onClick.
     */
    private fun initView() {
        mImgBack = findViewById(R.id.imgBack)
        mImgBack?.setOnClickListener(this)

        rcyDiagnosis = findViewById(R.id.rcyDiagnosis)
        rcyDiagnosis?.layoutManager = LinearLayoutManager(this)
        rcyDiagnosis?.addItemDecoration(VerticalSpaceItemDecoration(this))

        rcySelectedDiagnosis = findViewById(R.id.rcySelectedDiagnosis)
        rcySelectedDiagnosis?.layoutManager = LinearLayoutManager(this)
        rcySelectedDiagnosis?.addItemDecoration(VerticalSpaceItemDecoration(this))

        mTvToolbarTitle = findViewById(R.id.tvTitle)
        mTvToolbarTitle?.setText(R.string.diagnosis)
        mImgMenu = findViewById(R.id.imgMenu)
        mLlContent = findViewById(R.id.llContent)
        mImgError = findViewById(R.id.imgError)
        mTvErrorMessage = findViewById(R.id.tvErrorMessage)
        mTvErrorDetails = findViewById(R.id.tvErrorDetails)
        mLlRetry = findViewById(R.id.llRetry)
        mLlRetry?.setOnClickListener(this)
        mLlError = findViewById(R.id.llError)

        mImgSearch = findViewById(R.id.imgSearch)
        mImgCancel = findViewById(R.id.imgCancel)
        mImgCancel?.setOnClickListener(this)
        mEtSearch = findViewById(R.id.etSearch)
        mTvAdd = findViewById(R.id.tvAdd)
        mTvAdd?.setOnClickListener(this)
    }

    /**
     * Dispatches on view ID. Retry repeats the search with whatever the field holds at that
     * moment.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        when {
            viewId == R.id.imgBack -> {
                onBackPressed()
            }
            viewId == R.id.imgCancel -> {
                setCancelFunctionality()
            }
            viewId == R.id.tvAdd -> {
                addDiagnosis()
            }
            viewId == R.id.llRetry -> {
                getWebservice(mEtSearch?.text.toString())
            }
        }
    }

    /**
     * Builds the request from the appointment ID, the stored user ID and the selected IDs in list
     * order. With nothing selected, the ID list is empty and the request is still sent.
     */
    private fun addDiagnosis() {
        if (Infrastructure.isInternetPresent()) {

            Infrastructure.showProgressDialog(this)
            val addDiagnosisRequest = AddDiagnosisRequest()
            addDiagnosisRequest.setConsultationAppointmentID(appointmentId)
            addDiagnosisRequest.setUserID(SharedPrefsUtils.getUserId(this))
            diagnosisListID.clear()
            for (diagnosis: DiagnosisSearchModel.PayloadBean.DiagnosisResponseListBean in diagnosisSelected) {
                diagnosisListID.add(diagnosis.getDiagnosisID())
            }
            addDiagnosisRequest.setDiagnosisID(diagnosisListID)

            // Serialises the request with Gson so it can be logged in readable form before
            // sending.
            val gson = GsonBuilder().setPrettyPrinting().create()
            val prettyJson = gson.toJson(addDiagnosisRequest)
            Log.e("Add Request ", "" + prettyJson)
            apiPresenter.addDiagnosis(
                disposable,
                Constants.ApiRequestCode.ADD_DIAGNOSIS,
                SharedPrefsUtils.getClientId(this), addDiagnosisRequest
            )
        } else {
            // Offline, the add is not attempted and error code 600 is handed to ErrorHandlerCode.
            ErrorHandlerCode(
                this,
                600,
                getString(R.string.no_internet_connection_message)
            )
        }
    }

    /**
     * Setting empty text also fires the watcher's empty branch, which does the same toggling, so
     * the list swap and redraw run twice.
     */
    private fun setCancelFunctionality() {
        mEtSearch?.setText("")
        rcyDiagnosis?.visibility = View.GONE
        rcySelectedDiagnosis?.visibility = View.VISIBLE
        setAdapterSelectedData()
    }

    /**
     * Creates a new adapter over the same diagnosisSelected instance on each call. An empty list
     * shows the 902 no-data view, centred with the large image, and passes false where the search
     * error views pass true.
     */
    private fun setAdapterSelectedData() {
        try {
            if (diagnosisSelected.size > 0) {
                setInfoViewSuccess(mLlContent, mLlError)
                diagnosisSelectedAdapter =
                    DiagnosisSelectedAdapter(this, diagnosisSelected, this)
                rcySelectedDiagnosis?.adapter = diagnosisSelectedAdapter
                diagnosisSelectedAdapter.notifyDataSetChanged()
            } else {
                setInfoView(
                    902,
                    mLlContent,
                    mLlError,
                    mImgError,
                    mTvErrorMessage,
                    mTvErrorDetails,
                    mLlRetry,
                    R.drawable.ic_no_data,
                    getString(R.string.no_data_available),
                    "",
                    false
                )
                mLlError?.gravity = Gravity.CENTER

                mImgError?.layoutParams?.height =
                    resources.getDimension(R.dimen.big_image_size).toInt()
            }
        } catch (exception: Exception) {
            ELog.e(TAG, "Exception in setAdapterSelectedData", exception)
        }

    }

    /**
     * Dismisses both loaders before branching, because a search uses this activity's dialog and an
     * add uses the Infrastructure one.
     */
    override fun showResult(genericObj: Any?, requestCode: Int) {
        super.showResult(genericObj, requestCode)
        Infrastructure.dismissProgressDialog()
        dismissProgressDialog()

        if (requestCode == Constants.ApiRequestCode.GET_SEARCH_DIAGNOSIS_LIST) {
            try {
                // If the cast or rendering throws, the exception is swallowed and the previous
                // screen stays as it was.
                diagnosis = genericObj as DiagnosisSearchModel
                loadUIContent()
            } catch (e: Exception) {

            }
        } else if (requestCode == Constants.ApiRequestCode.ADD_DIAGNOSIS) {
            finalConsultationDetailsResponse = genericObj as FinalConsultationDetailsResponse
            // On "SUCCESS", the response goes back under "consultationDetails" with RESULT_OK and
            // the activity finishes. Any other status shows the server's exception message with
            // code 901.
            if (finalConsultationDetailsResponse.getStatus() == "SUCCESS") {
                Infrastructure.showToastMessage(
                    this,
                    getString(R.string.diagnosis_added)
                )

                val intent = Intent()
                intent.putExtra(
                    "consultationDetails",
                    finalConsultationDetailsResponse
                )
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                val exception: FinalConsultationDetailsResponse.ExceptionBean =
                    finalConsultationDetailsResponse.getException()
                val message = exception.getMessage()
                ErrorHandlerCode(this, 901, message)

            }
        }
    }

    /**
     * Renders a search reply. "SUCCESS" with results fills the search list, "SUCCESS" with no
     * results shows the 902 no-data view, and any other status goes to the setInfoView overload
     * with the status and exception. Every error view here uses top gravity and the medium image.
     */
    fun loadUIContent() {
        try {
            if (diagnosis != null)
                if (diagnosis.getStatus() != null && diagnosis.getStatus() == "SUCCESS") {
                    val payload = diagnosis.getPayload()
                    val diagnosisResults = payload.getDiagnosisResponseList()
                    if (diagnosisResults.isNotEmpty()) {
                        setInfoViewSuccess(mLlContent, mLlError)
                        setAdapterData(diagnosisResults)
                    } else {
                        setInfoView(
                            902,
                            mLlContent,
                            mLlError,
                            mImgError,
                            mTvErrorMessage,
                            mTvErrorDetails,
                            mLlRetry,
                            R.drawable.ic_no_data,
                            getString(R.string.no_data_available),
                            "",
                            false
                        )
                        mLlError?.gravity = Gravity.TOP
                        mImgError?.layoutParams?.height =
                            resources.getDimension(R.dimen.image_size_medium).toInt()
                    }
                } else {
                    setInfoView(
                        mLlContent,
                        mLlError,
                        mImgError,
                        mTvErrorMessage,
                        mTvErrorDetails,
                        mLlRetry,
                        diagnosis.getStatus(),
                        diagnosis.getException() as ExceptionResponse
                    )
                    mLlError?.gravity = Gravity.TOP
                    mImgError?.layoutParams?.height =
                        resources.getDimension(R.dimen.image_size_medium).toInt()
                }
            else {
                // Generic 901 server-error view with sub-message and retry.
                setInfoView(
                    901,
                    mLlContent,
                    mLlError,
                    mImgError,
                    mTvErrorMessage,
                    mTvErrorDetails,
                    mLlRetry,
                    R.drawable.ic_server_error,
                    getString(R.string.server_error_message),
                    getString(R.string.server_error_sub_message),
                    true
                )
                mLlError?.gravity = Gravity.TOP
                mImgError?.layoutParams?.height =
                    resources.getDimension(R.dimen.image_size_medium).toInt()
            }
        } catch (exception: Exception) {
            ELog.e(TAG, "Exception in loadUIContent", exception)
        }

    }

    /**
     * Builds a fresh adapter per reply rather than updating the old one.
     */
    private fun setAdapterData(diagnosisResults: List<DiagnosisSearchModel.PayloadBean.DiagnosisResponseListBean>) {
        diagnosisAdapter = DiagnosisAddAdapter(this, diagnosisResults, this)
        rcyDiagnosis?.adapter = diagnosisAdapter
        diagnosisAdapter.notifyDataSetChanged()
    }

    /**
     * Failure path for both requests. A search failure shows the error view with the server's
     * message and retry. An add failure goes to ErrorHandlerCode with the given error code.
     */
    override fun onDisplayMessage(message: String?, requestCode: Int, errorCode: Int) {
        super.onDisplayMessage(message, requestCode, errorCode)
        Infrastructure.dismissProgressDialog()
        dismissProgressDialog()
        if (requestCode == Constants.ApiRequestCode.GET_SEARCH_DIAGNOSIS_LIST) {
            setInfoView(
                errorCode,
                mLlContent,
                mLlError,
                mImgError,
                mTvErrorMessage,
                mTvErrorDetails,
                mLlRetry,
                R.drawable.ic_server_error,
                message,
                "",
                true
            )
            mLlError?.gravity = Gravity.TOP
            mImgError?.layoutParams?.height =
                resources.getDimension(R.dimen.image_size_medium).toInt()
        } else if (requestCode == Constants.ApiRequestCode.ADD_DIAGNOSIS) {
            ErrorHandlerCode(this, errorCode, message)
        }

    }

    /**
     * Called by both adapters when a row is tapped.
     */
    override fun llSelectDiagnosisItem(
        position: Int,
        diagnosisResponseListBean: DiagnosisSearchModel.PayloadBean.DiagnosisResponseListBean,
        type: Int
    ) {
        // Type 1 adds the item only if no selected item has the same diagnosis ID, so picking ID
        // 42 twice keeps one entry. Adding does not redraw the selected list; it is redrawn once
        // the search text is cleared.
        if (type == 1)/* add diagnosis */ {
            val first = diagnosisSelected.firstOrNull { u: DiagnosisSearchModel.PayloadBean.DiagnosisResponseListBean -> u.getDiagnosisID() == diagnosisResponseListBean.getDiagnosisID() }
            if (first == null)
                diagnosisSelected.add(diagnosisResponseListBean)
        } else/* remove diagnosis */ {
            // Any other type removes the object through the list's remove, which matches by
            // equals, and then redraws the selected list straight away.
            diagnosisSelected.remove(diagnosisResponseListBean)
            setAdapterSelectedData()
        }
    }
}
