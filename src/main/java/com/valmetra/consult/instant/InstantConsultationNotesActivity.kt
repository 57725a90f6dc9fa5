/*
 * Lets the user edit the note on an instant consultation passed in through the intent extras and
 * send it to the server. onCreate reads the serialized response, and initView fills the edit box
 * from its payload note. Save, or Yes in the back-press dialog, calls saveNote, which changes the
 * held payload in place and sends an update request through apiPresenter. The reply comes back
 * through showResult or onDisplayMessage: on success the server's response is returned to the
 * caller and the screen closes, otherwise the earlier note is put back.
 */
package com.valmetra.consult.instant

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.valmetra.consult.R
import com.valmetra.consult.common.Constants
import com.valmetra.consult.common.Infrastructure
import com.valmetra.consult.extended.BaseActivity
import com.valmetra.consult.instant.model.InstantConsultationResponse
import com.valmetra.consult.networkhandler.ErrorHandlerCode
import com.valmetra.consult.utilities.ELog
import com.valmetra.consult.utilities.SharedPrefsUtils

class InstantConsultationNotesActivity : BaseActivity(), View.OnClickListener {

    private var mImgBack: ImageView? = null
    private var mTvToolbarTitle: TextView? = null
    private var mEtNote: EditText? = null
    private var mTvSave: TextView? = null
    private var instantConsultationResponse: InstantConsultationResponse? = null

    private var mLlContent: LinearLayout? = null
    private var mPreviousNote: String? = null

    companion object {
        private val TAG: String = InstantConsultationNotesActivity::class.java.simpleName
    }

    /**
     * Asks to save only when a payload exists, its note is null and the box is not empty. For
     * example, an existing note "a" edited to "b" leaves without asking, because the null check
     * fails first.
     */
    override fun onBackPressed() {
        if (instantConsultationResponse != null && instantConsultationResponse?.payload != null) {
            if (instantConsultationResponse?.payload?.note == null) {
                if (mEtNote?.text.toString() != "" && mEtNote?.text.toString() != instantConsultationResponse?.payload?.note) {
                    alertSaveConformation(this)
                    return
                }
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        SharedPrefsUtils.setAppTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instant_consultation_notes)
        try {
            // With no extras, the double-bang throws and the catch below swallows it, leaving
            // instantConsultationResponse null, so nothing is loaded and saveNote does nothing.
            val extras = intent?.extras!!
            // A missing key yields null through the nullable cast, while a value of another type
            // throws ClassCastException, which is caught the same way.
            instantConsultationResponse = extras.getSerializable("InstantConsultationDetails") as InstantConsultationResponse?
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in onCreate", e)
        }
        initView()
    }

    private fun initView() {
        mImgBack = findViewById(R.id.ivBack) as ImageView?
        mImgBack?.setOnClickListener(this)
        mTvToolbarTitle = findViewById(R.id.tvTitle) as TextView?
        mTvToolbarTitle?.setText(R.string.notes)
        mEtNote = findViewById(R.id.etNote) as EditText?
        mTvSave = findViewById(R.id.tvSave) as TextView?
        mTvSave?.setOnClickListener(this)
        mLlContent = findViewById(R.id.llContent) as LinearLayout?
        try {
            if (instantConsultationResponse != null &&
                    instantConsultationResponse?.payload != null) {
                if (instantConsultationResponse?.payload?.note != null)
                    mEtNote?.setText(instantConsultationResponse?.payload?.note)
            }
            if (mEtNote != null)
                // Puts the cursor after any loaded text so typing continues the existing note.
                mEtNote!!.setSelection(mEtNote!!.text!!.length)
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in initView", e)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.tvSave -> {
                // Sends only when the text differs from the held note; with a null note, even an
                // empty box differs ("" is not null), so an empty string is saved.
                if (mEtNote?.text.toString() != instantConsultationResponse?.payload?.note)
                    saveNote()
            }
        }
    }

    private fun saveNote() {
        try {
            if (instantConsultationResponse != null && instantConsultationResponse?.payload != null) {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this)
                    // The held payload is changed in place before the request; its earlier note
                    // is kept so a failed update can restore it.
                    val payload = instantConsultationResponse!!.payload!!
                    mPreviousNote = payload.note
                    payload.note = mEtNote?.text.toString()
                    // The request code routes the reply to the matching branch in showResult or
                    // onDisplayMessage.
                    apiPresenter.updateConsultationDetails(disposable, Constants.ApiRequestCode.UPDATE_INSTANT_CONSULTATION_NOTE,
                            SharedPrefsUtils.getClientId(this), payload)
                } else
                    ErrorHandlerCode(this, 600, resources.getString(R.string.no_internet_connection_message))
            }
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in addNote", e)
        }
    }

    /**
     * The progress dialog opened in saveNote is closed here before the reply is inspected.
     */
    override fun showResult(genericObj: Any, requestCode: Int) {
        Log.e(TAG, "showResult: ")
        Infrastructure.dismissProgressDialog()
        when (requestCode) {
            Constants.ApiRequestCode.UPDATE_INSTANT_CONSULTATION_NOTE -> {
                val updateResponse = genericObj as InstantConsultationResponse
                // Any status other than SUCCESS in any letter case, null included, rolls the
                // in-place edit back so the held payload again matches the server.
                if (!updateResponse.status.equals("SUCCESS", ignoreCase = true))
                    instantConsultationResponse?.payload?.note = mPreviousNote
                if (updateResponse.status.equals("SUCCESS", ignoreCase = true)) {
                    val returnIntent = Intent()
                    // The caller receives the server's returned response, not the locally edited
                    // payload.
                    returnIntent.putExtra("InstantConsultationDetails", updateResponse)
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                } else
                    if (updateResponse.exception != null && updateResponse.exception!!.message != null)
                        ErrorHandlerCode(this, 901, updateResponse.exception!!.message!!)
                    else
                        ErrorHandlerCode(this, 901, getString(R.string.server_error_message))
            }
        }
    }

    override fun onDisplayMessage(message: String, requestCode: Int, errorCode: Int) {
        Log.e(TAG, "onDisplayMessage: ")
        Infrastructure.dismissProgressDialog()
        when (requestCode) {
            Constants.ApiRequestCode.UPDATE_INSTANT_CONSULTATION_NOTE -> {
                // A transport or other reported failure also restores the note captured before the
                // request.
                instantConsultationResponse?.payload?.note = mPreviousNote
                ErrorHandlerCode(this, errorCode, message)
            }
        }
    }

    /**
     * Array results are not used by this screen, so only the call is logged.
     */
    override fun showArrayResult(genericObj: List<*>?, requestCode: Int) {
        Log.e(TAG, "showArrayResult: ")

    }

    /**
     * Builds a two-button dialog from a custom layout; the dialog is created before the listeners
     * so each one can dismiss it.
     */
    private fun alertSaveConformation(context: Context) {
        try {
            val alert = AlertDialog.Builder(context)
            val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = li.inflate(R.layout.dialog_with_2_action, null)
            alert.setView(v)
            val myAlertDialog = alert.create()
            var tvMessage: TextView = v.findViewById(R.id.tvMessage) as TextView
            val tvYes = v.findViewById(R.id.tvYes) as TextView
            val tvNo = v.findViewById(R.id.tvNo) as TextView
            tvMessage.text = getString(R.string.do_you_want_to_save_changes)
            tvYes.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    myAlertDialog.dismiss()
                    // The screen stays open after Yes and finishes only when showResult sees a
                    // successful reply.
                    saveNote()
                }
            })
            tvNo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    myAlertDialog.dismiss()
                    // Closing without calling setResult leaves the caller with the default
                    // RESULT_CANCELED.
                    finish()
                }
            })
            myAlertDialog.show()
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in alertLogoutConformation", e)
        }
    }
}
