/*
 * Runs the screen a member sees after a video consultation ends. It reads the consultation
 * response from the intent extras, shows the provider's photo, name, education and specialities,
 * and offers two panels: one to rate the consultation and one to report an issue with a summary.
 * Each panel's submit button builds a request and sends it through apiPresenter. The results come
 * back in showResult or onDisplayMessage, which dismiss the progress dialog and, on success, open
 * the dashboard as a fresh task. State shared across clicks is the consultation response and the
 * chosen issue label.
 */
package com.valmetra.consult.videoConsultation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationResponse;
import com.valmetra.consult.videoConsultation.model.MemberSummaryConsultationRequest;
import com.valmetra.consult.videoConsultation.model.SaveRatingRequest;

import java.util.List;

/**
 * One activity acts as the click listener for every tappable view, so onClick dispatches on the
 * view id. The network replies arrive through the showResult, onDisplayMessage and showArrayResult
 * overrides, keyed by the request code passed with each call.
 */
public class MemberConferenceSummaryActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MemberConferenceSummaryActivity.class.getSimpleName();

    private LinearLayout mLlError, mLlContent, mLlRetry, mLlNetworkIssue, mLlOther, mLlDoctorDidNot;
    private LinearLayout mLlWithoutAnyIssues, mLlWithIssues;
    private TextView mTvToolbarTitle, mTvErrorMessage, mTvErrorDetails, mTvDoctorName, mTvEducation, mTvSpecialization;
    private TextView mTvSubmit, mTvSkip;
    private TextView mTvWithoutAnyIssues, mTvWithIssues, mTvSubmitWithIssue;
    private TextView mTvDoctorDidNotShowUp, mTvFluctuationNetwork, mTvOther;
    private ImageView mImgError, mImgMenu, mImgNetworkIssue, mImgOther, mImgDoctorDidNot;
    private ImageView mImgBack, mImgDoctor;
    private EditText mEtComments, mEtSummary;
    /**
     * Set once in onCreate from the "joinEndConsultationResponse" extra, and stays null if the
     * activity starts without extras; loadUIContent checks for that and then leaves the provider
     * views unfilled.
     */
    private JoinAndEndConsultationResponse consultationDetailsResponse;
    private RatingBar mRating;

    /**
     * Holds the visible label text of the last issue row tapped, not an id, so the value sent
     * depends on the displayed string; it is null until a row is tapped.
     */
    private String issues;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before any view is
        // inflated.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);

        // Extras are read before the layout is set; initView must then run before loadUIContent,
        // because the latter writes into the view fields the former assigns.
        final Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            consultationDetailsResponse = (JoinAndEndConsultationResponse) intentExtras.getSerializable("joinEndConsultationResponse");
        }
        setContentView(R.layout.activity_member_conference_summary);
        initView();
        loadUIContent();
    }

    /**
     * initializing and data binding
     */
    private void initView() {
        mImgBack = findViewById(R.id.img_toolbar_back);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        mImgDoctor = findViewById(R.id.imgDoctor);
        mTvDoctorName = findViewById(R.id.tvDoctorName);
        mTvEducation = findViewById(R.id.tvEducation);
        mTvSpecialization = findViewById(R.id.tvSpecialization);
        mRating = findViewById(R.id.rating);
        mEtComments = findViewById(R.id.etComments);

        mTvSubmit = findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(this);

        mLlContent = findViewById(R.id.ll_content);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlError = findViewById(R.id.llError);

        mImgMenu = findViewById(R.id.img_toolbar_menu);
        mTvWithoutAnyIssues = findViewById(R.id.tvWithoutAnyIssues);
        mTvWithoutAnyIssues.setOnClickListener(this);

        mTvWithIssues = findViewById(R.id.tvWithIssues);
        mTvWithIssues.setOnClickListener(this);

        mTvSkip = findViewById(R.id.tvSkip);
        mTvSkip.setOnClickListener(this);

        mLlWithoutAnyIssues = findViewById(R.id.llWithoutAnyIssues);
        mImgDoctorDidNot = findViewById(R.id.imgDoctorDidNot);
        mLlDoctorDidNot = findViewById(R.id.llDoctorDidNot);

        mImgNetworkIssue = findViewById(R.id.imgNetworkIssue);
        mLlNetworkIssue = findViewById(R.id.llNetworkIssue);

        mImgOther = findViewById(R.id.imgOther);
        mLlOther = findViewById(R.id.llOther);

        mEtSummary = findViewById(R.id.etSummary);
        mTvSubmitWithIssue = findViewById(R.id.tvSubmitWithIssue);
        mTvSubmitWithIssue.setOnClickListener(this);
        mLlWithIssues = findViewById(R.id.llWithIssues);
        mLlDoctorDidNot.setOnClickListener(this);
        mLlNetworkIssue.setOnClickListener(this);
        mLlOther.setOnClickListener(this);

        mTvDoctorDidNotShowUp = findViewById(R.id.tvDoctorDidNotShowUp);
        mTvFluctuationNetwork = findViewById(R.id.tvFluctuationNetwork);
        mTvOther = findViewById(R.id.tvOther);
        // Lets the summary field scroll inside its scrolling parent once it has text
        mEtSummary.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Intercepts only while the summary field has focus and holds text; otherwise the
                // parent keeps normal scrolling.
                if (mEtSummary.hasFocus() && !mEtSummary.getText().toString().equals("")) {
                    // Stops the scrolling parent from taking the drag, so the multi-line field
                    // scrolls its own text.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // A generic scroll event, such as a mouse wheel, hands control back to the
                        // parent and is consumed here.
                        case MotionEvent.ACTION_SCROLL:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for cursor
                // placement and focus.
                return false;

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set in onStart, so it is reapplied each time the activity becomes visible
        // again.
        mTvToolbarTitle.setText(R.string.consultation_completed);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_back:
                onBackPressed();
                break;
            // The two tabs act as a toggle: the chosen one gets the filled style and background
            // and the other the bordered one, and only the matching panel stays visible; the
            // selection lives only in these view states.
            case R.id.tvWithoutAnyIssues:
                mTvWithoutAnyIssues.setTextAppearance(this, R.style.ValmetraButtonStyle1);
                mTvWithIssues.setTextAppearance(this, R.style.ValmetraBorderButtonStyle4);
                mTvWithoutAnyIssues.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                mTvWithIssues.setBackgroundResource(R.drawable.dr_valmetra_border_button_4);
                mLlWithoutAnyIssues.setVisibility(View.VISIBLE);
                mLlWithIssues.setVisibility(View.GONE);
                break;
            case R.id.tvWithIssues:
                mTvWithoutAnyIssues.setTextAppearance(this, R.style.ValmetraBorderButtonStyle4);
                mTvWithIssues.setTextAppearance(this, R.style.ValmetraButtonStyle1);
                mTvWithoutAnyIssues.setBackgroundResource(R.drawable.dr_valmetra_border_button_4);
                mTvWithIssues.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                mLlWithoutAnyIssues.setVisibility(View.GONE);
                mLlWithIssues.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_submit:
                setRating();
                break;
            // Skip opens the dashboard as a new task with the old task cleared, passing
            // "dashboard" as 1, whereas a successful rating passes 0.
            case R.id.tvSkip:
                Intent intent = new Intent(this, MemberDashboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Bundle bundle = new Bundle();
                bundle.putInt("dashboard", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.llDoctorDidNot:
                // The three issue rows behave as a single-choice group, kept by hand: each tap
                // stores its label and marks only its own radio image as selected.
                issues = mTvDoctorDidNotShowUp.getText().toString();
                mImgDoctorDidNot.setImageResource(R.drawable.ic_radio_selected);
                mImgNetworkIssue.setImageResource(R.drawable.ic_radio);
                mImgOther.setImageResource(R.drawable.ic_radio);
                break;
            case R.id.llNetworkIssue:
                issues = mTvFluctuationNetwork.getText().toString();
                mImgDoctorDidNot.setImageResource(R.drawable.ic_radio);
                mImgNetworkIssue.setImageResource(R.drawable.ic_radio_selected);
                mImgOther.setImageResource(R.drawable.ic_radio);
                break;
            case R.id.llOther:
                issues = mTvOther.getText().toString();
                mImgDoctorDidNot.setImageResource(R.drawable.ic_radio);
                mImgNetworkIssue.setImageResource(R.drawable.ic_radio);
                mImgOther.setImageResource(R.drawable.ic_radio_selected);
                break;
            case R.id.tvSubmitWithIssue:
                // A reason is required only when no issue is chosen or the chosen label equals the
                // "other" string, ignoring case. For example, tapping the network row and
                // submitting with an empty summary still submits, with issues set to that label
                // and an empty advice text.
                if (issues == null || issues.equalsIgnoreCase(getString(R.string.other))) {
                    if (!mEtSummary.getText().toString().equals("")) {
                        submitWithIssuesSummary();
                    } else {
                        Infrastructure.showToastMessage(this, getResources().getString(R.string.please_enter_reason));
                    }
                } else {
                    submitWithIssuesSummary();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the progress dialog before the call; it is dismissed in showResult or
     * onDisplayMessage. When offline, it reports through ErrorHandlerCode with code 600 instead of
     * the inline error view used for rating.
     */
    private void submitWithIssuesSummary() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            MemberSummaryConsultationRequest memberSummaryConsultationRequest = new MemberSummaryConsultationRequest();
            // The user id and appointment id both come from the appointment details held in
            // consultationDetailsResponse.
            memberSummaryConsultationRequest.setUserID(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getPatient().getUserId());
            memberSummaryConsultationRequest.setConsultationAppointmentID(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID());
            memberSummaryConsultationRequest.setAdditionalAdvice(mEtSummary.getText().toString());
            // The submit and issue flags are sent as the strings "YES", and pcp as an empty
            // string.
            memberSummaryConsultationRequest.setIsSubmit("YES");
            memberSummaryConsultationRequest.setWithAnyIssues("YES");
            memberSummaryConsultationRequest.setIssues(issues);
            memberSummaryConsultationRequest.setPcp("");
            // The device's time zone goes with the request alongside the client id.
            String currentTimeZone = DateUtils.getSystemTimeZone();
            apiPresenter.addMemberConsultationSummary(disposable, Constants.ApiRequestCode.END_CONSULTATION_SUMMARY, SharedPrefsUtils.getClientId(this), currentTimeZone, memberSummaryConsultationRequest);
        } else {
            new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
        }


    }

    /**
     * Validates the rating and submits it
     */
    private void setRating() {
        try {
            // A RatingBar left untouched reads 0, so at least one star must be chosen before
            // anything is sent.
            if (mRating != null && mRating.getRating() > 0) {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this);
                    SaveRatingRequest saveRatingRequest = new SaveRatingRequest();
                    saveRatingRequest.setConsultationAppointmentID(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID());
                    saveRatingRequest.setRating(mRating.getRating());
                    // The timestamp is the current epoch time in milliseconds, sent as a decimal
                    // string.
                    saveRatingRequest.setCurrentTimeStamp(System.currentTimeMillis() + "");
                    saveRatingRequest.setRatingComments(mEtComments.getText().toString());
                    apiPresenter.updateRating(disposable, Constants.ApiRequestCode.SET_RATING, SharedPrefsUtils.getClientId(this), saveRatingRequest);
                } else {
                    // Offline, the content area is swapped for an inline error view with a
                    // no-internet image and texts, rather than a dialog.
                    setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message),
                            getString(R.string.no_internet_connection_sub_message), true);
                }
            } else {
                Infrastructure.showToastMessage(this, getString(R.string.please_provide_rating));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setRating", e);
            Infrastructure.dismissProgressDialog();
        }
    }

    @Override
    public void showResult(Object object, int requestCode) {
        try {
            // The dialog is dismissed first, so it closes whichever branch follows.
            Infrastructure.dismissProgressDialog();
            if (requestCode == Constants.ApiRequestCode.SET_RATING) {
                final FinalConsultationDetailsResponse finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) object;
                // Success means a non-null response whose status equals "SUCCESS", ignoring case.
                if (finalConsultationDetailsResponse != null && finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Intent intent = new Intent(this, MemberDashboardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putInt("dashboard", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // After a successful rating the dashboard opens with "dashboard" set to 0, and
                    // this activity is finished as well.
                    finish();
                } else {
                    // On a non-success status the server's exception message is shown through
                    // ErrorHandlerCode with code 901.
                    new ErrorHandlerCode(this, 901, finalConsultationDetailsResponse.getException().getMessage());
                }
            }
            else if (requestCode == Constants.ApiRequestCode.END_CONSULTATION_SUMMARY) {
                final FinalConsultationDetailsResponse finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) object;
                if (finalConsultationDetailsResponse != null && finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    // A successful summary also opens the dashboard as a cleared new task, but
                    // passes no "dashboard" extra.
                    Intent intent = new Intent(this, MemberDashboardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    new ErrorHandlerCode(this, 901, finalConsultationDetailsResponse.getException().getMessage());
                }
            }
        } catch (Exception e) {
            // Any exception here, including a failed cast of the response, is only logged; the
            // dialog was already dismissed above.
            ELog.e(TAG, "Exception in showResult", e);
        }
    }

    @Override
    public void onDisplayMessage(String s, int requestCode, int errorCode) {
        // The failure callback dismisses the dialog for every request code, but only the two codes
        // sent from this screen are passed on to ErrorHandlerCode with the supplied code and
        // message.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.SET_RATING) {
            new ErrorHandlerCode(this, errorCode, s);
        } else if (requestCode == Constants.ApiRequestCode.END_CONSULTATION_SUMMARY) {
            new ErrorHandlerCode(this, errorCode, s);
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        // Neither request sent from this screen is handled here; a list result is only logged.
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Binds the provider details of the consultation to the views
     */
    private void loadUIContent() {
        if (consultationDetailsResponse != null) {
            // Provider details are read from the payload's appointment details, and none of the
            // views are touched when they are absent.
            ConsultationAppointmentDetails.ProviderDetailsBean providerDetails = consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getProviderDetailResponse();
            if (providerDetails != null) {
                // The default profile image is set first, so it still shows when there is no link;
                // Glide replaces it once a non-empty link loads, and falls back to the same image
                // on error.
                mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                if (providerDetails.getProfileImageLink() != null && !providerDetails.getProfileImageLink().equals("")) {
                    Glide.with(this)
                            .load(providerDetails.getProfileImageLink())
                            .placeholder(R.drawable.ic_default_profile)
                            .error(R.drawable.ic_default_profile)
                            .into(mImgDoctor);
                }
                // With no title the format string starts with a space, which the trim removes.
                String title = "";
                if (providerDetails.getTitle() != null)
                    title = providerDetails.getTitle().getName();
                mTvDoctorName.setText(String.format("%s %s %s", title, Convert.getInitialLatterCaps(providerDetails.getFirstName()), Convert.getInitialLatterCaps(providerDetails.getLastName())).trim());
                // The education line always starts with " - "; a null degree title or provider
                // type name becomes an empty string in its place.
                mTvEducation.setText(" - " + (providerDetails.getDegreeTitle() == null ? "" : providerDetails.getDegreeTitle()) + " " + (providerDetails.getProviderType().getName() == null ? "" : providerDetails.getProviderType().getName()));
                StringBuilder mSpecialities = new StringBuilder();
                if (providerDetails.getSpeciality() != null) {
                    // Speciality names are joined with " | ", so two entries A and B give "A | B".
                    // A null or empty list leaves the text empty.
                    for (int j = 0; j < providerDetails.getSpeciality().size(); j++) {
                        mSpecialities.append(j > 0 ? " | " : "").append(providerDetails.getSpeciality().get(j).getName());
                    }
                }
                mTvSpecialization.setText(mSpecialities);
            }
        }
    }
}
