/*
 * Loads and shows the instant consultation history for the user id kept in shared preferences, and
 * copies a row's consultation link to the clipboard when the adapter reports a copy-link click.
 * onCreate finds the views, attaches an empty adapter and starts the request. The result comes
 * back through the BaseActivity callbacks showResult or onDisplayMessage. Both close the progress
 * dialog, then either fill the list through loadUIContent or hand the error views to setInfoView.
 * The last response is kept in a field so later item clicks can find the link by row position, and
 * the retry view repeats the same request.
 */
package com.valmetra.consult.instant

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmetra.consult.R
import com.valmetra.consult.common.Constants
import com.valmetra.consult.common.Infrastructure
import com.valmetra.consult.extended.BaseActivity
import com.valmetra.consult.instant.adapter.InstantConsultationHistoryAdapter
import com.valmetra.consult.instant.model.InstantConsultationHistoryResponse
import com.valmetra.consult.networkhandler.ErrorHandlerCode
import com.valmetra.consult.utilities.ELog
import com.valmetra.consult.utilities.SharedPrefsUtils
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration

/**
 * Instant History Activity
 */
class InstantHistoryActivity : BaseActivity(), View.OnClickListener,
    InstantConsultationHistoryAdapter.IItemClickCallback {

    private var mTvToolbarTitle: TextView? = null

    //Toolbar
    private var mImgBack: ImageView? = null

    //InstantConsultation
    private var mRcyInstantConsultation: RecyclerView? = null
    /**
     * Created in onCreate with no data; it receives rows only through setData in loadUIContent,
     * and reports clicks back through onListViewItemClick.
     */
    private var instantConsultationHistoryAdapter: InstantConsultationHistoryAdapter? = null

    //LlContent
    private var mLlContent: LinearLayout? = null

    //Error View
    private var mLlError: LinearLayout? = null
    private var mImgError: ImageView? = null
    private var mTvErrorMessage: TextView? = null
    private var mTvErrorDetails: TextView? = null

    //Retry
    private var mLlRetry: LinearLayout? = null

    //Model Response
    private var instantConsultationHistoryResponse: InstantConsultationHistoryResponse? = null

    /**
     * onCreate
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_instant_history)

        // initView must run first, because the adapter is attached through
        // mRcyInstantConsultation, which is only found there; with the view still null the safe
        // call would silently skip the assignment.
        initView()
        instantConsultationHistoryAdapter = InstantConsultationHistoryAdapter(mContext, null, this)
        mRcyInstantConsultation?.adapter = instantConsultationHistoryAdapter

        // Starts the request at once; rows appear only after showResult runs.
        getDataFromWebService()

    }

    /**
     * initView
     */
    private fun initView() {
        /**
         * Toolbar
         */
        mImgBack = findViewById(R.id.imgBack)
        mImgBack?.setOnClickListener(this)

        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle)
        mTvToolbarTitle?.setText(R.string.consult_now_history)

        /**
         * Instant consultation history
         */
        mRcyInstantConsultation = findViewById(R.id.rcyInstantConsultation)
        // Vertical and not reversed, so rows appear top to bottom in payload order.
        val mLayoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        mRcyInstantConsultation?.layoutManager = mLayoutManager
        mRcyInstantConsultation?.addItemDecoration(VerticalSpaceItemDecoration(this))

        mLlContent = findViewById(R.id.llContent)

        /**
         * Error layout
         */
        mImgError = findViewById(R.id.imgError)
        mTvErrorMessage = findViewById(R.id.tvErrorMessage)
        mTvErrorDetails = findViewById(R.id.tvErrorDetails)

        /**
         * Retry
         */
        mLlRetry = findViewById(R.id.llRetry)
        // Retry is routed through onClick, which calls getDataFromWebService again.
        mLlRetry?.setOnClickListener(this)

        mLlError = findViewById(R.id.llError)
    }

    /**
     * These lifecycle overrides only defer to BaseActivity.
     */
    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClick(v: View) {
        // Back ends the screen through onBackPressed; retry re-runs the whole fetch, including the
        // connectivity check and the progress dialog.
        when (v.id) {

            R.id.imgBack -> {
                onBackPressed()
            }

            /**
             * Retry
             */
            R.id.llRetry -> {
                getDataFromWebService()
            }

        }
    }

    /**
     * *****************************Services Implementation ********************
     * showArrayResult
     * @param genericObj
     * @param requestCode
     */
    override fun showArrayResult(genericObj: List<*>?, requestCode: Int) {

    }

    /**
     * showResult
     * @param genericObj
     * @param requestCode
     */
    override fun showResult(genericObj: Any, requestCode: Int) {

        /**
         * Dismiss progress
         */
        Infrastructure.dismissProgressDialog()
        // The progress dialog is dismissed above for every request code, but only the history
        // request code updates the stored response and the list.
        if (Constants.ApiRequestCode.GET_INSTANT_CONSULTATION_HISTORY == requestCode) {
            // The cast relies on the history request code always carrying this response type.
            instantConsultationHistoryResponse = genericObj as InstantConsultationHistoryResponse

            loadUIContent()
        }
    }

    override fun onDisplayMessage(message: String, requestCode: Int, errorCode: Int) {
        /**
         * Dismiss progress
         */
        Infrastructure.dismissProgressDialog()
        // Failures for the history request are shown with the no-internet image and with the
        // message and error code passed in by the caller.
        if (Constants.ApiRequestCode.GET_INSTANT_CONSULTATION_HISTORY == requestCode) {
            /**
             * setInfoView for error
             */
            setInfoView(
                errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage,
                mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, message, "", true
            )
        }
    }

    /**
     * *****************************Services Call ********************
     * getDataFromWebService
     */
    private fun getDataFromWebService() {
        // Any exception while checking connectivity or starting the request is only logged, and
        // the screen stays as it was.
        try {
            /**
             * Check For Internet Connectivity
             */
            if (Infrastructure.isInternetPresent()) {
                /**
                 * Show progress dialog
                 */
                Infrastructure.showProgressDialog(this)

                /**
                 * Call web service
                 */
                apiPresenter.getInstantConsultationHistory(
                    disposable, Constants.ApiRequestCode.GET_INSTANT_CONSULTATION_HISTORY,
                    SharedPrefsUtils.getUserId(this)
                )

            } else {
                // Without connectivity no request is made and no progress dialog is shown;
                // ErrorHandlerCode is given 600 and the no-internet message instead.
                ErrorHandlerCode(
                    this, 600,
                    resources.getString(R.string.no_internet_connection_message)
                )

            }

        } catch (e: Exception) {
            ELog.e(TAG, "Exception in addNote", e)

        }

    }

    /**
     * load UIContent with respect to the response
     */
    private fun loadUIContent() {

        // Four outcomes: rows shown, a no-data view, a status and exception view, or a
        // server-error view; the server-error view is also used if anything here throws.
        try {

            /**
             * Checking The Response Is null or not
             */
            if (instantConsultationHistoryResponse != null) {
                /**
                 * Checking Is Response Status Is Success
                 */
                if ("SUCCESS".equals(instantConsultationHistoryResponse?.status, true)) {
                    /**
                     * Checking Payload Is Null Or not
                     */
                    val payload = instantConsultationHistoryResponse?.payload
                    // Only a non-empty payload reaches the adapter; a null or empty list (size 0)
                    // shows the no-history message with code 902 and the no-data image instead.
                    if (payload != null && payload.size > 0) {
                        instantConsultationHistoryAdapter?.setData(payload)
                        // notifyDataSetChanged makes the RecyclerView rebind all rows from the new
                        // data.
                        instantConsultationHistoryAdapter?.notifyDataSetChanged()
                    } else {
                        /**
                         * Setting No Data
                         */
                        setInfoView(
                            902, mLlContent, mLlError, mImgError, mTvErrorMessage,
                            mTvErrorDetails, mLlRetry, R.drawable.ic_no_data,
                            resources.getString(R.string.no_instant_consultation_history), "", false
                        )
                    }
                } else {
                    /**
                     * Setting Exception Message DialogPopup
                     */
                    setInfoView(
                        mLlContent, mLlError, mImgError, mTvErrorMessage,
                        mTvErrorDetails, mLlRetry, instantConsultationHistoryResponse?.status,
                        instantConsultationHistoryResponse?.exception
                    )
                }

            } else {
                /**
                 * Server Error
                 */
                setInfoView(
                    901, mLlContent, mLlError, mImgError, mTvErrorMessage,
                    mTvErrorDetails, mLlRetry, R.drawable.ic_server_error,
                    resources.getString(R.string.server_error_message),
                    resources.getString(R.string.server_error_sub_message), true
                )
            }
        } catch (e: Exception) {
            // Shows the same server-error view as a null response, so a failure while building the
            // UI still leaves a message on screen.
            ELog.e(TAG, "Exception in addNote", e)
            /**
             * Server Error
             */
            setInfoView(
                901, mLlContent, mLlError, mImgError, mTvErrorMessage,
                mTvErrorDetails, mLlRetry, R.drawable.ic_server_error,
                resources.getString(R.string.server_error_message),
                resources.getString(R.string.server_error_sub_message), true
            )
        }

    }

    /**
     * Reads the stored response rather than the adapter, so a row position maps straight to
     * payload[position].
     */
    override fun onListViewItemClick(position: Int, clickType: Int) {

        try {
            // A local val copy lets Kotlin smart-cast the nullable property after the null check,
            // which a mutable property does not allow.
            val instantConsultationHistoryResponse =
                this.instantConsultationHistoryResponse
            // Only clicks with click type 1001 copy a link; other click types are ignored.
            if (clickType == InstantConsultationHistoryAdapter.CLICK_LIST_ITEM_COPY_LINK && instantConsultationHistoryResponse != null) {
                val payload = instantConsultationHistoryResponse.payload
                // Bounds check: with 3 items, positions 0 to 2 copy a link and position 3 is
                // ignored.
                if (payload != null && payload.size > position) {

                    // A null element throws on !!; the catch below only logs it, so nothing is
                    // copied and no toast appears.
                    copyToClipBoard(payload[position]!!.consultationLinkURL)
                }

            }

        } catch (e: Exception) {
            ELog.e(TAG, "Exception in onListViewItemClick", e)
        }

    }

    private fun copyToClipBoard(url: String) {
        try {
            // Trimming drops every leading and trailing character up to and including a space. So
            // "  " becomes "" and counts as nothing to copy, while " abc " passes.
            val isCopyEnabled : Boolean = (if (url !=null) url.trim { it <= ' ' } !="" else false)

            if(isCopyEnabled)
            {
                val clipboard =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The plain-text clip replaces whatever the clipboard held, and it carries the
                // untrimmed url.
                val clip = ClipData.newPlainText("label",url)
                clipboard.setPrimaryClip(clip)

                Infrastructure.showToastMessage(this, getString(R.string.successfully_copied_consultation_link))
            }else
            {
                // A blank link gets an error toast and the clipboard is left unchanged.
                Infrastructure.showToastMessage(this, getString(R.string.error_no_text_available_to_copy))
            }
        } catch (e: Exception) {
            ELog.e(TAG,"Exception in copyToClipBoard", e)

        }
    }

    companion object {
        /**
         * The class simple name, used as the log tag for every ELog call here.
         */
        private val TAG: String = InstantHistoryActivity::class.java.simpleName
    }
}
