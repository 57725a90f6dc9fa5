/*
 * Lets the user write a note for one consultation appointment and send it to the server, keeping
 * an unsent draft in shared preferences under "notesCapcha". onCreate reads the appointment id
 * from the intent, and initView then restores the draft into the text field. Submit, the back
 * arrow and the system back all save the draft and, when the field is not empty, call addNote,
 * which posts through apiPresenter with request code ADD_NOTES. The reply arrives in showResult or
 * onDisplayMessage, both of which dismiss the progress dialog that addNote opened, and a
 * successful reply clears the draft.
 */
package com.valmetra.consult.videoConsultation

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.GsonBuilder
import com.valmetra.consult.R
import com.valmetra.consult.common.Constants
import com.valmetra.consult.common.Infrastructure
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse
import com.valmetra.consult.consultation.model.NotesRequest
import com.valmetra.consult.extended.BaseActivity
import com.valmetra.consult.networkhandler.ErrorHandlerCode
import com.valmetra.consult.utilities.ELog
import com.valmetra.consult.utilities.SharedPrefsUtils
import com.valmetra.consult.view.ValmetraEditText
import com.valmetra.consult.view.ValmetraTextView

class NotesActivity : BaseActivity(), View.OnClickListener {
    private var mImgBack: ImageView? = null
    private var mTvToolbarTitle: TextView? = null
    private var mImgMenu: ImageView? = null
    private var mEtNotes: EditText? = null
    private var mTvSubmit: TextView? = null
    /**
     * Sent as consultationAppointmentID; Bundle.getInt yields 0 when the bundle exists but has no
     * "appointmentId" key.
     */
    private var appointmentId: Int? = null
    private var mLlContent: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        SharedPrefsUtils.setAppTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notes)

        try {
            // If the intent has no extras, the !! throws, the error is only logged, and
            // appointmentId stays null.
            appointmentId = intent?.extras!!.getInt("appointmentId")
        } catch (e: Exception) {
            Log.e("NotesActivity ", "" + e.message)
        }
        initView()
    }


    private fun initView() {

        mImgBack = findViewById(R.id.imgBack)
        mImgBack?.let {
            it.setOnClickListener(this)
        }

        mTvToolbarTitle = findViewById<ValmetraTextView>(R.id.tvToolbarTitle)
        mTvToolbarTitle?.let {
            it.setText(R.string.notes)
        }
        mImgMenu = findViewById(R.id.imgMenu)
        mEtNotes = findViewById<ValmetraEditText>(R.id.etNotes)
        // This draft is written by onClick and onBackPressed and cleared by showResult after a
        // successful save.
        val capchaNotes = SharedPrefsUtils.getStringPreference(this, "notesCapcha")

        mEtNotes?.let {
            it.setText(
                if (capchaNotes == null && capchaNotes == "") "" else capchaNotes
            )
        }

        // Places the cursor after the restored draft so typing continues at its end.
        mEtNotes?.setSelection(mEtNotes?.text!!.length)
        mTvSubmit = findViewById<ValmetraTextView>(R.id.tvSubmit)
        mTvSubmit?.setOnClickListener(this)
        mLlContent = findViewById(R.id.llContent)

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

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgBack -> {
                // The screen finishes first; the lines after this store the draft and post a
                // non-empty note.
                super.onBackPressed()
                SharedPrefsUtils.setStringPreference(
                    this,
                    "notesCapcha",
                    if (mEtNotes?.text.toString() != "") mEtNotes!!.text.toString() else ""
                )
                if (!mEtNotes?.text.isNullOrEmpty()) {
                    addNote()
                }
            }
            R.id.tvSubmit -> {
                // Submit keeps the screen open. The draft is saved before the request so it
                // survives a failed send, and showResult clears it only on success.
                SharedPrefsUtils.setStringPreference(
                    this,
                    "notesCapcha",
                    if (mEtNotes?.text.toString() != "") mEtNotes!!.text.toString() else ""
                )
                if (!mEtNotes?.text.isNullOrEmpty()) {
                    addNote()
                }
            }
        }
    }

    private fun addNote() {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this)
                val notesRequest = NotesRequest()
                notesRequest.currentTimeStamp = System.currentTimeMillis().toString()
                notesRequest.consultationAppointmentID = appointmentId!!
                notesRequest.notes = (mEtNotes?.text).toString()
                Log.e(TAG, "onClick: " + GsonBuilder().create().toJson(notesRequest))
                // ADD_NOTES is the code that showResult and onDisplayMessage match on to recognise
                // this reply.
                apiPresenter.addNotes(
                    disposable,
                    Constants.ApiRequestCode.ADD_NOTES,
                    SharedPrefsUtils.getClientId(this),
                    notesRequest
                )
            } else {
                // Without a connection no request is made and the saved draft stays in
                // preferences, so it is restored the next time the screen opens.
                ErrorHandlerCode(
                    this,
                    600,
                    resources.getString(R.string.no_internet_connection_message)
                )
            }

        } catch (e: Exception) {
            // Any exception here, including a null appointmentId at the !!, is logged and the note
            // is not sent.
            ELog.e(TAG, "Exception in addNote", e)
        }

    }


    override fun onBackPressed() {
        super.onBackPressed()
        // Same steps as the back arrow in onClick: save the draft, then send it if the field is
        // not empty.
        SharedPrefsUtils.setStringPreference(
            this,
            "notesCapcha",
            if (mEtNotes?.text.toString() != "") mEtNotes!!.text.toString() else ""
        )
        if (!mEtNotes?.text.isNullOrEmpty()) {
            addNote()
        }

    }

    companion object {
        private val TAG = NotesActivity::class.java.simpleName
    }

    override fun showResult(genericObj: Any, requestCode: Int) {
        Log.e(TAG, "showResult: ")
        Infrastructure.dismissProgressDialog()
        when (requestCode) {
            Constants.ApiRequestCode.ADD_NOTES -> {
                // The cast requires the presenter to deliver a FinalConsultationDetailsResponse
                // for ADD_NOTES; any other type throws ClassCastException.
                val notesResponse =
                    genericObj as FinalConsultationDetailsResponse
                when (notesResponse.status) {
                    "SUCCESS" -> {
                        if (notesResponse.payload != null) {
                            if (notesResponse.payload.notesDetails != null) {
                                // The field and stored draft are cleared whenever notesDetails is
                                // present, even if empty. The screen closes only when at least one
                                // note came back.
                                mEtNotes?.setText("")
                                SharedPrefsUtils.setStringPreference(this, "notesCapcha", "")
                                if (notesResponse.payload.notesDetails.size > 0) {
                                    val firstNote =
                                        notesResponse.payload.notesDetails[0]
                                    finish()
                                }
                            }
                        }
                    }
                    else -> ErrorHandlerCode(
                        this,
                        901,
                        notesResponse.exception.message
                    )
                }
            }
        }
    }

    override fun onDisplayMessage(message: String, requestCode: Int, errorCode: Int) {
        Log.e(TAG, "onDisplayMessage: ")
        Infrastructure.dismissProgressDialog()
        when (requestCode) {
            // Errors for ADD_NOTES go to ErrorHandlerCode with the code and message the caller
            // supplied; other request codes only dismiss the dialog.
            Constants.ApiRequestCode.ADD_NOTES -> ErrorHandlerCode(
                this,
                errorCode,
                message
            )
        }
    }

    override fun showArrayResult(genericObj: List<*>?, requestCode: Int) {
        Log.e(TAG, "showArrayResult: ")
    }
}
