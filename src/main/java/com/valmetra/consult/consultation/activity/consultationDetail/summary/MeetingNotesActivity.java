/*
 * Shows the meeting notes of a consultation: the video link and the first note's date and text.
 * onCreate sets the stored app theme, reads the consultation from the intent extra
 * "consultationDetails", inflates the layout and binds the views. onStart sets the title and calls
 * loadUIContent to fill them. The NotesAdapter callback methods only log, dismiss the progress
 * dialog, or pass request 1001 errors to ErrorHandlerCode.
 */
package com.valmetra.consult.consultation.activity.consultationDetail.summary;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.adapter.NotesAdapter;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class MeetingNotesActivity extends BaseActivity implements View.OnClickListener, NotesAdapter.IItemClickCallback {

    private static final String TAG = MeetingNotesActivity.class.getSimpleName();

    //Toolbar
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;

    private LinearLayout mLlContent;
    private LinearLayout mLlRetry;
    private ImageView mImgError;
    private TextView mTvErrorMessage, mTvErrorDetails, mTvVideoUrl, mTvDate, mTvNotes;
    private LinearLayout mLlError;

    private FinalConsultationDetailsResponse consultationDetailsResponse;
    private NotesAdapter notesAdapter;


    /*
       =================================
           LifeCycle method
       =================================
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so it comes ahead of any layout
        // inflation.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        try {
            if (getIntent().hasExtra("consultationDetails")) {
                // Stays null if the extra is absent or the cast fails, and loadUIContent then
                // shows the no-data view.
                consultationDetailsResponse = (FinalConsultationDetailsResponse) getIntent()
                        .getSerializableExtra("consultationDetails");

            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreate", e);
        }

        setContentView(R.layout.activity_consultation_summary_meeting_notes);
        initView();
    }


    private void initView() {
        mImgBack = findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);

        mTvToolbarTitle = findViewById(R.id.tv_toolbar_title);

        mTvVideoUrl = findViewById(R.id.tvVideoUrl);
        mTvDate = findViewById(R.id.tvDate);
        mTvNotes = findViewById(R.id.tvNotes);

        mLlContent = findViewById(R.id.ll_content);

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);

    }


    @Override
    protected void onStart() {
        super.onStart();
        //your activity title
        mTvToolbarTitle.setText(getString(R.string.consultation_meeting_notes));
        // Runs on every onStart, refilling the views from the same held consultation.
        loadUIContent();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


     /*
    ==========================================================
                    onclick listeners
    ==========================================================
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // Dismisses any progress dialog shown through Infrastructure, whatever the request code.
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void showArrayResult(List resultList, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    @Override
    public void onDisplayMessage(String callMessage, int reqCode, int errorCode) {
        //call this method if you want to show the message
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // Only request code 1001 is passed on for error handling; every other code is just logged
        // after the dialog is dismissed.
        switch (reqCode) {
            case 1001:
                // The instance is not kept; the constructor gets the context, the error code and
                // the message.
                new ErrorHandlerCode(this, errorCode, callMessage);
                break;
            default:
                break;
        }
    }


    @Override
    public void onListViewItemClick(int position, int clickType) {
    }


    //load UI content to view
    private void loadUIContent() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {
                setInfoViewSuccess(mLlContent, mLlError);
                // A null or empty URL hides the link view. Otherwise Linkify turns web URLs in the
                // text into tappable links.
                if (consultationDetailsResponse.getPayload().getVideoURL() != null && !consultationDetailsResponse.getPayload().getVideoURL().equals("")) {
                    mTvVideoUrl.setText(consultationDetailsResponse.getPayload().getVideoURL());
                    Linkify.addLinks(mTvVideoUrl, Linkify.WEB_URLS);
                    mTvVideoUrl.setVisibility(View.VISIBLE);
                } else {
                    mTvVideoUrl.setVisibility(View.GONE);
                }

                List<ConsultationAppointmentDetails.NotesDetailsBean> notes = consultationDetailsResponse.getPayload().getNotesDetails();
                // Only the first note is shown; any later notes in the list are not displayed.
                if (notes != null && notes.size() > 0) {
                    if (notes.get(0).getNotesCreationTimestamp() != null) {
                        // Date and time come from the same epoch-millisecond string in two formats
                        // joined by " | ". A non-numeric timestamp throws here, and the outer
                        // catch then leaves the note text unset.
                        String date = DateUtils.getDateString(DateUtils.millisecondsToDate(
                                Long.parseLong(notes.get(0).getNotesCreationTimestamp())), "MMM dd, yyyy");
                        String time = DateUtils.getDateString(DateUtils.millisecondsToDate(
                                Long.parseLong(notes.get(0).getNotesCreationTimestamp())), "hh:mm a");
                        mTvDate.setText(date + " | " + time);
                    }
                    mTvNotes.setText(notes.get(0).getText());
                } else {
                    // The no-data view appears only when there are neither notes nor a video link.
                    // With a link but no notes, the content stays visible, showing the link and
                    // empty note fields.
                    if (mTvVideoUrl.getVisibility() == View.GONE) {
                        setInfoView(902, mLlContent, mLlError,
                                mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                                R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                    }
                }

            } else {
                // Reached when the extra was missing or the payload is null.
                setInfoView(902, mLlContent, mLlError,
                        mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
            }
        } catch (Exception e) {
            // Views filled before the exception keep their values.
            ELog.e(TAG, "Exception in loadUIContent", e);

        }
    }


}
