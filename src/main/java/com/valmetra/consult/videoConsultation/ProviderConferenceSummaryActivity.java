/*
 * Shows a provider's end-of-consultation summary for one appointment and sends the completed
 * summary to the server. onCreate reads a JoinAndEndConsultationResponse from the intent.
 * loadUIContent fills the header views from it, and setAdapterData turns it into an ordered header
 * map and a data map that feed the expandable list adapter. Clicks from the screen and from the
 * adapter callbacks open child activities or dialogs, or start API calls through the inherited
 * apiPresenter. Replies return through showResult or onDisplayMessage, keyed by request code, and
 * update consultationDetailsResponse, data and the adapter. One request object is filled in across
 * several callbacks and is sent by submitSummary.
 */
package com.valmetra.consult.videoConsultation;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.FileOpen;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.UploadImageResponse;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.common.model.Patient;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.eprescription.model.EPrescriptionRequest;
import com.valmetra.consult.eprescription.provider.AddEPrescriptionActivity;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.videoConsultation.adapter.DiagnosisAdapter;
import com.valmetra.consult.videoConsultation.adapter.PrescriptionAdapter;
import com.valmetra.consult.videoConsultation.adapter.ProviderEndConsultationAdapter;
import com.valmetra.consult.videoConsultation.adapter.TreatmentPlanAdapter;
import com.valmetra.consult.videoConsultation.model.DeleteDiagnosisRequest;
import com.valmetra.consult.videoConsultation.model.DeletePrescriptionRequest;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationResponse;
import com.valmetra.consult.videoConsultation.model.ProviderSummaryConsultationRequest;
import com.valmetra.consult.videoConsultation.model.TranslateRequest;
import com.valmetra.consult.videoConsultation.model.TranslateResponse;
import com.valmetra.consult.videoConsultation.model.TreatmentModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The activity is its own click listener and is also registered as the adapter's item-click,
 * delete and prescription-notes callback. Every interaction inside the expandable list therefore
 * comes back into onItemClick, updateDeleteCallBack or addPrescriptionNotesCallBack below.
 */
public class ProviderConferenceSummaryActivity extends BaseActivity implements View.OnClickListener, ProviderEndConsultationAdapter.CallbackItemClick, ProviderEndConsultationAdapter.DeleteCallbackItemClick, ProviderEndConsultationAdapter.PrescriptionNotesCallBack {

    private final static String TAG = ProviderConferenceSummaryActivity.class.getSimpleName();

    /**
     * All view references are assigned once in initView. Every later method writes to them
     * directly, so initView must already have run in onCreate before any of them is called.
     */
    private ImageView mImgBack, mImgPatient, mCheckFollowUpPhysician, mImgPatientDidNot, mImgNetworkIssue, mImgOther, mImgArrow, mImgError;
    private RecyclerView mRcyPrescription;
    private LinearLayout mLlConsultantMember, mLlPatientDidNot, mLlNetworkIssue, mLlOther, mLlWithIssues, mLlWithoutAnyIssues, mLlContent, mLlError, mLlRetry;
    private LinearLayout mLlDiagnosisAndPrescription, mLlAdditionalAdvice, mLlLanguage, mLlIsNewAppointment, mLlUserMember, mLlUserDoctor,
            mLlExpandHeader, mLlExpandContent, mLlLocation;
    private TextView mTvAddPrescription, mTvSave, mTvSubmitWithoutIssue, mTvSkip, mTvSubmitWithIssue, mTvErrorMessage, mTvErrorDetails,
            mTvWasIssueTime, mTvNameMember, mTvEducation, mTvPatientDidNotShowUp, mTvFluctuationNetwork, mTvOther, mTvAdditionalAdvice,
            mTvNameDoctor, mTvNotes, mTvWasNotes, mTvCheckWithPhysician, mTvConsultationDate, mTvWithIssues, mTvWithoutAnyIssues, mTvLocation,
            mTvChiefComplaint, mTvAppointmentId, mTvToolbarTitle;
    private EditText mEtWithIssuesAdvice, mEtAdditionalAdvice;
    /**
     * selectedTab is "NO" while the without-issues tab is shown and "YES" for the with-issues tab;
     * submitSummary branches on it and sends it as withAnyIssues. issues holds the label text of
     * the chosen reason row and stays null until one is tapped. isPcp toggles between "YES" and
     * "NO" with the follow-up checkbox. isSubmit is "YES" for the two submit buttons and "NO" for
     * save, and showResult reads it to pick the toast.
     */
    private String selectedTab = "NO", issues, isPcp = "NO", isSubmit;
    /**
     * Created only in setAdapterData, and only when the response has a payload. submitSummary and
     * the upload and delete handlers call it directly; if it was never created, those calls throw
     * and the surrounding catch only logs.
     */
    private ProviderEndConsultationAdapter providerEndConsultationAdapter;
    /**
     * Maps each group's displayed header text to its string resource id. A LinkedHashMap keeps
     * insertion order, so the groups appear in the order setHeaderContent puts them.
     */
    private LinkedHashMap<String, Integer> headerName;
    /**
     * Uses the same header strings as keys as headerName, so both maps must be filled with
     * identical getString results. The values differ in type per group: the whole appointment
     * details, the diagnosis list, the prescription detail and the treatment list.
     */
    private Map<String, Object> data;
    private ExpandableListView mEndSummaryExpandableListView;
    /**
     * Request codes for the camera and gallery pickers. onActivityResult compares them with
     * activityCode, so all three values have to stay distinct.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * activityCode is shared by the add-prescription, edit-prescription, add-diagnosis and
     * e-prescription screens. All of their results go through one branch that expects a
     * "consultationDetails" extra. The two permission codes come back in
     * onRequestPermissionsResult.
     */
    private static final int activityCode = 100, PERMISSION_REQUEST_ACCESS_MEMORY = 9901, PERMISSION_REQUEST_ACCESS_CAMERA = 9902;
    /**
     * Holds the name of the file being uploaded. uploadImage sets it before the request, and the
     * UPLOAD_IMAGE branch of showResult reads it and resets it to "". Only one pending upload's
     * name can be held at a time.
     */
    private String treatmentPlaneFileName = "";
    /**
     * Starts empty in onCreate and is replaced by the server's list in setDataContent when that
     * list is non-empty. An upload appends to it and deleteTreatment removes from it; it is sent
     * in submitSummary only on the without-issues branch. onItemClick caps it at five entries.
     */
    private List<TreatmentModel> treatmentPlanList;
    /**
     * deviceLanguage comes from the "language" preference and sets the spinner's starting item.
     * changeLanguage holds the last language picked in the spinner.
     */
    private String deviceLanguage, changeLanguage;
    private String[] languageList;
    /**
     * Starts true and flips on each tap of the expand header. The arrow icon, divider and content
     * visibility follow it.
     */
    private boolean isCollapsed = true;
    /**
     * Lets the editable advice field be prefilled from the server only once, so text the provider
     * typed is not overwritten when the section is expanded again or the payload is refreshed.
     */
    private boolean isAdviceLoaded = false;
    private View mDivider;
    /**
     * Read from the intent extras in onCreate. Its payload is replaced after child-activity
     * results and after diagnosis or prescription deletions, so other methods always read the
     * latest appointment details through it.
     */
    private JoinAndEndConsultationResponse consultationDetailsResponse;
    private Spinner mSpinnerLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before setContentView so that the views
        // inflated from the layout pick it up.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extra is missing or there are no extras, the field stays null and
            // loadUIContent shows the server-error view instead of content.
            consultationDetailsResponse = (JoinAndEndConsultationResponse) bundle.getSerializable("joinEndConsultationResponse");
        }


        // The layout must be set before initView looks up views, and initView must run before
        // loadUIContent writes into them.
        setContentView(R.layout.activity_provider_conference_summary);
        initView();
        // Created before loadUIContent because setAdapterData, called at its end, puts this list
        // into the data map even when the server sends no treatments.
        treatmentPlanList = new ArrayList<>();

        loadUIContent();


    }

    /**
     * Has three failure outcomes. A null response shows error view 901 with the server-error
     * texts. A status other than SUCCESS hands the status and exception to setInfoView. A null
     * payload shows view 902 with the no-data text. Any exception while filling fields skips the
     * remaining fields, and setAdapterData still runs afterwards in every case.
     */
    private void loadUIContent() {
        try {
            if (consultationDetailsResponse != null) {
                if (consultationDetailsResponse.getStatus() != null && consultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (consultationDetailsResponse.getPayload() != null) {

                        setInfoViewSuccess(mLlContent, mLlError);
                        // Built in two parts, each from an epoch-millisecond string parsed with
                        // Long.parseLong. The start time adds "MMM dd, yyyy | hh:mm a" and the end
                        // time adds " - hh:mm a", giving text shaped like "MMM dd, yyyy | hh:mm a
                        // - hh:mm a". A missing part is left out, and a non-numeric value throws
                        // into the outer catch.
                        String startTime_EndTime = "";

                        if (consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getStartDateTime() != null) {
                            startTime_EndTime += DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getStartDateTime())), "MMM dd, yyyy") + " | " + DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getStartDateTime())), "hh:mm a");
                        }
                        if (consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getEndDateTime() != null) {
                            startTime_EndTime += " - " + DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getEndDateTime())), "hh:mm a");
                        }

                        mTvConsultationDate.setText(startTime_EndTime);

                        // The location row is shown first and then hidden again if no usable
                        // abbreviation turns up. Both the state and the country default to "" when
                        // their source is null.
                        if (consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getPatient() != null) {
                            Patient patient = consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getPatient();
                            if (patient.getCurrentStateLocation() != null) {
                                mLlLocation.setVisibility(View.VISIBLE);
                                String countryAbbreviation = "";
                                if (patient.getCurrentStateLocation().getCountryAbbreviation() != null) {

                                    countryAbbreviation = patient.getCurrentStateLocation().getCountryAbbreviation();
                                }
                                String stateAbbreviation = "";
                                // Only the first entry of the state list is used, and only when
                                // the list exists, is non-empty and that entry has an
                                // abbreviation.
                                if (patient.getCurrentStateLocation().getStateList() != null && !patient.getCurrentStateLocation().getStateList().isEmpty() && patient.getCurrentStateLocation().getStateList().get(0).getStateAbbreviation() != null) {
                                    stateAbbreviation = patient.getCurrentStateLocation().getStateList().get(0).getStateAbbreviation();
                                }
                                // Picks the text by which parts are non-empty. With both, it shows
                                // "state, country", for example "TX" and "US" give "TX, US". With
                                // only one, it shows that one alone, and with neither the row is
                                // hidden.
                                if (stateAbbreviation != null && !stateAbbreviation.equals("") && countryAbbreviation != null && !countryAbbreviation.equals("")) {
                                    mTvLocation.setText(String.format("%s, %s", stateAbbreviation, countryAbbreviation));
                                } else if (stateAbbreviation != null && !stateAbbreviation.equals("")) {
                                    mTvLocation.setText(String.format("%s", stateAbbreviation));

                                } else if (countryAbbreviation != null && !countryAbbreviation.equals("")) {
                                    mTvLocation.setText(String.format("%s", countryAbbreviation));
                                } else {
                                    mLlLocation.setVisibility(View.GONE);
                                }
                            } else {
                                mLlLocation.setVisibility(View.GONE);
                            }
                        } else {
                            mLlLocation.setVisibility(View.GONE);
                        }

                        // Appending "" turns the id into a String. If the id is an int,
                        // setText(int) would instead treat it as a string resource id.
                        mTvAppointmentId.setText(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID() + "");

                        ConsultationAppointmentDetails.PatientBean currentPatient = consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getPatient();
                        if (currentPatient != null) {
                            // The default image is set before loading so the view never keeps an
                            // older picture when the link is empty. Glide then loads the link with
                            // a 10000 ms timeout and falls back to the same default drawable while
                            // loading and on error.
                            mImgPatient.setImageResource(R.drawable.ic_default_profile);
                            if (currentPatient.getProfileImageLink() != null && !currentPatient.getProfileImageLink().equals("")) {
                                Glide.with(this)
                                        .load(currentPatient.getProfileImageLink())
                                        .timeout(10000)
                                        .placeholder(R.drawable.ic_default_profile)
                                        .error(R.drawable.ic_default_profile)
                                        .into(mImgPatient);
                            }

                            // First and last names are passed separately through
                            // Convert.getInitialLatterCaps and joined with one space.
                            mTvNameMember.setText(String.format("%s %s", Convert.getInitialLatterCaps(currentPatient.getFirstName()), Convert.getInitialLatterCaps(currentPatient.getLastName())));
                        }

                        if (consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getMedicalProblem() != null) {
                            mTvChiefComplaint.setText(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getMedicalProblem().getName());

                        }


                        // Only the first note is shown. Its creation time uses the same "MMM dd,
                        // yyyy | hh:mm a" format as the consultation date, and its text is
                        // trimmed.
                        List<ConsultationAppointmentDetails.NotesDetailsBean> notesDetails = consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getNotesDetails();

                        if (notesDetails != null && notesDetails.size() > 0) {

                            if (notesDetails.get(0).getNotesCreationTimestamp() != null) {
                                mTvWasIssueTime.setText(DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(notesDetails.get(0).getNotesCreationTimestamp())), "MMM dd, yyyy") + " | " + DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(notesDetails.get(0).getNotesCreationTimestamp())), "hh:mm a"));
                            }

                            if (notesDetails.get(0) != null && notesDetails.get(0).getText() != null) {
                                mTvWasNotes.setText(notesDetails.get(0).getText().trim());
                            }
                        }
                    } else {
                        // Payload missing although the status was SUCCESS: shows the no-data image
                        // and message with an empty detail text and false as the final argument.
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getResources().getString(R.string.no_data_available), "", false);
                    }
                } else {
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, consultationDetailsResponse.getStatus(), consultationDetailsResponse.getException());
                }
            } else {
                // No response at all: shows the server-error image, message and sub-message,
                // passing true as the final argument, unlike the no-data case.
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);

            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
        // Kept outside the try so the header and data maps are built even after a failure above.
        // The adapter itself is created only when a payload exists.
        setAdapterData();
    }

    /**
     * Rebuilds both maps from the current response and installs a new adapter instance each time.
     * onActivityResult relies on this to show updated details after a child screen returns.
     */
    private void setAdapterData() {
        try {
            setHeaderContent();
            setDataContent();
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {
                // Besides the two maps, the adapter gets the appointment's isSummary flag, the
                // provider's e-prescription-allowed flag and the summary details. This activity is
                // passed three times to fill the three callback interfaces.
                providerEndConsultationAdapter = new ProviderEndConsultationAdapter(this,
                        headerName, data,
                        consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getIsSummary(),
                        consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getProviderDetailResponse().getConsultationEPrescriptionAllowed(),
                        consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getSummaryDetails(),
                        this, this, this);
                mEndSummaryExpandableListView.setAdapter(providerEndConsultationAdapter);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setAdapterData", e);
        }
    }

    private void initView() {
        // The summary request is created here, once, so addPrescriptionNotesCallBack can store a
        // note on it before any submit. The same object is then reused for every save or submit.
        endConsultationRequest = new ProviderSummaryConsultationRequest();
        mImgBack = findViewById(R.id.imgBack);//2131362243
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);//2131363415
        mTvWithoutAnyIssues = findViewById(R.id.tvWithoutAnyIssues);
        mTvWithIssues = findViewById(R.id.tvWithIssues);
        mLlLocation = findViewById(R.id.llLocation);
        mTvLocation = findViewById(R.id.tvLocation);
        mImgPatient = findViewById(R.id.imgUser);
        mTvChiefComplaint = findViewById(R.id.tvChiefComplaint);
        mLlConsultantMember = findViewById(R.id.llConsultantMember);
        mLlConsultantMember = findViewById(R.id.llConsultantMember);

        mRcyPrescription = findViewById(R.id.rcyPrescription);
        mLlDiagnosisAndPrescription = findViewById(R.id.llDiagnosisAndPrescription);
        // Add Additional Advise for Patient
        mLlAdditionalAdvice = findViewById(R.id.llAdditionalAdvice);

        mTvCheckWithPhysician = findViewById(R.id.tvCheckWithPhysician);
        // Buttons
        mTvSave = findViewById(R.id.tvSave);
        mTvSubmitWithoutIssue = findViewById(R.id.tvSubmitWithoutIssue);
        mTvSkip = findViewById(R.id.tvSkip);

        // Submit Without Any Issues Layout
        mLlWithoutAnyIssues = findViewById(R.id.llWithoutAnyIssues);
        // Patient did not show up Image & Layout
        mImgPatientDidNot = findViewById(R.id.imgPatientDidNot);
        mLlPatientDidNot = findViewById(R.id.llPatientDidNot);
        // Network Image & Layout
        mImgNetworkIssue = findViewById(R.id.imgNetworkIssue);
        mLlNetworkIssue = findViewById(R.id.llNetworkIssue);
        // Other Reason Image & Layout
        mImgOther = findViewById(R.id.imgOther);
        mLlOther = findViewById(R.id.llOther);
        // With Issues Layout
        mLlWithIssues = findViewById(R.id.llWithIssues);
        // default content view
        mLlContent = findViewById(R.id.llContent);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlError = findViewById(R.id.llError);

        // Both tab labels route to onClick, which swaps their styles and the visible layout and
        // sets selectedTab.
        mTvWithoutAnyIssues.setOnClickListener(this);
        mTvWithIssues.setOnClickListener(this);

        mTvAddPrescription = findViewById(R.id.tvAddPrescription);
        mTvAddPrescription.setOnClickListener(this);
        mTvSubmitWithIssue = findViewById(R.id.tvSubmitWithIssue);
        mTvConsultationDate = findViewById(R.id.tvConsultationDate);
        mTvAppointmentId = findViewById(R.id.tvAppointmentId);


        mTvNameMember = findViewById(R.id.tvNameMember);
        mLlIsNewAppointment = findViewById(R.id.llIsNewAppointment);
        mLlUserMember = findViewById(R.id.llUserMember);

        mTvNameDoctor = findViewById(R.id.tvNameDoctor);
        mTvEducation = findViewById(R.id.tvEducation);
        mLlUserDoctor = findViewById(R.id.llUserDoctor);

        mTvNotes = findViewById(R.id.tvNotes);
        mCheckFollowUpPhysician = findViewById(R.id.checkFollowUpPhysician);

        mTvWasIssueTime = findViewById(R.id.tvWasIssueTime);
        mTvWasNotes = findViewById(R.id.tvWasNotes);

        mTvPatientDidNotShowUp = findViewById(R.id.tvPatientDidNotShowUp);
        mTvFluctuationNetwork = findViewById(R.id.tvFluctuationNetwork);
        mTvOther = findViewById(R.id.tvOther);

        mEtWithIssuesAdvice = findViewById(R.id.etWithIssuesAdvice);


        mTvSave.setOnClickListener(this);
        mTvSubmitWithoutIssue.setOnClickListener(this);
        mTvSkip.setOnClickListener(this);
        mTvSubmitWithIssue.setOnClickListener(this);

        mLlPatientDidNot.setOnClickListener(this);
        mLlNetworkIssue.setOnClickListener(this);
        mLlOther.setOnClickListener(this);
        mCheckFollowUpPhysician.setOnClickListener(this);

        // Diagnosis And Prescription///////////////////////////////////////////////////////////////////////////

        mEndSummaryExpandableListView = findViewById(R.id.endSummaryExpandableListView);
        // With FOCUS_AFTER_DESCENDANTS, child views inside the list rows can take focus before the
        // list itself does. Nested scrolling lets the list scroll together with an enclosing
        // scrolling parent.
        mEndSummaryExpandableListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
        ViewCompat.setNestedScrollingEnabled(mEndSummaryExpandableListView, true);

        // Add Additional Advice///////

        mEtAdditionalAdvice = findViewById(R.id.etAdditionalAdvice);
        mTvAdditionalAdvice = findViewById(R.id.tvAdditionalAdvice);
        mLlAdditionalAdvice = findViewById(R.id.llAdditionalAdvice);

        mImgArrow = findViewById(R.id.imgArrow);
        mLlExpandHeader = findViewById(R.id.llExpandHeader);
        mLlExpandHeader.setOnClickListener(this);
        mDivider = findViewById(R.id.divider);
        mLlExpandContent = findViewById(R.id.llExpandContent);
        mLlLanguage = findViewById(R.id.llLanguage);
        mSpinnerLanguage = findViewById(R.id.spinnerLanguage);


        // While the issue text field is focused and holds text, the parent is asked not to
        // intercept touches, so drags scroll the field's own text rather than the screen. An
        // ACTION_SCROLL event releases that hold and is consumed. Returning false otherwise lets
        // the EditText handle the touch normally; an empty or unfocused field leaves scrolling to
        // the parent.
        mEtWithIssuesAdvice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mEtWithIssuesAdvice.hasFocus() && !mEtWithIssuesAdvice.getText().toString().equals("")) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        // Same touch handling as the issue field, applied to the additional-advice field.
        mEtAdditionalAdvice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mEtAdditionalAdvice.hasFocus() && !mEtAdditionalAdvice.getText().toString().equals("")) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Clears and refills the map on every call. With no payload the map is left empty. The
     * treatment list is replaced only when the server returns a non-empty list, so treatments
     * added locally survive a refresh in which the server sends none.
     */
    private void setDataContent() {
        try {
            if (data == null) {
                data = new HashMap<>();
            }
            data.clear();
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {

                ConsultationAppointmentDetails consultationAppointmentDetails = consultationDetailsResponse.getPayload().getConsultationAppointmentDetails();
                data.put(getString(R.string.consultation_meeting_notes), consultationAppointmentDetails);
                data.put(getString(R.string.diagnosis), consultationAppointmentDetails.getDiagnosisDetail());
                data.put(getString(R.string.prescription), consultationAppointmentDetails.getPrescriptionDetail());
                // The prescription and prescription-notes groups both hold the same
                // PrescriptionDetail object, so the adapter shows two views of one value.
                data.put(getString(R.string.prescription_notes), consultationAppointmentDetails.getPrescriptionDetail());
                if (consultationAppointmentDetails.getTreatments() != null && consultationAppointmentDetails.getTreatments().size() > 0) {
                    treatmentPlanList = consultationAppointmentDetails.getTreatments();
                }
                data.put(getString(R.string.treatment_plan), treatmentPlanList);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setDataContent", e);
        }
    }

    /**
     * The insertion order fixes the group order: meeting notes, diagnosis, prescription,
     * prescription notes, treatment plan. The keys are localized strings computed the same way as
     * in setDataContent, which keeps the two maps' keys equal.
     */
    private void setHeaderContent() {
        try {
            if (headerName == null) {
                headerName = new LinkedHashMap<>();
            }
            headerName.clear();
            headerName.put(getString(R.string.consultation_meeting_notes), R.string.consultation_meeting_notes);
            headerName.put(getString(R.string.diagnosis), R.string.diagnosis);
            headerName.put(getString(R.string.prescription), R.string.prescription);
            headerName.put(getString(R.string.prescription_notes), R.string.prescription_notes);
            headerName.put(getString(R.string.treatment_plan), R.string.treatment_plan);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setHeaderContent", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar title is set on every onStart, after initView has already assigned
        // mTvToolbarTitle in onCreate.
        mTvToolbarTitle.setText(R.string.consultation_summary);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches on view id for every listener this activity registered in initView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.checkFollowUpPhysician:
                // A null value is treated like "NO", so the first tap always checks the box.
                if (isPcp != null && isPcp.equalsIgnoreCase("YES")) {
                    mCheckFollowUpPhysician.setImageResource(R.drawable.ic_checkbox_unchecked);
                    isPcp = "NO";
                } else {
                    mCheckFollowUpPhysician.setImageResource(R.drawable.ic_checkbox_checked);
                    isPcp = "YES";
                }
                break;
            // Skip sends nothing to the server. NEW_TASK together with CLEAR_TASK starts the
            // dashboard as the root of a fresh task, removing this screen and everything under it.
            case R.id.tvSkip:
                Intent intentSkip = new Intent(this, ProviderDashboardActivity.class);
                intentSkip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSkip);

                break;

            // Both submit buttons send isSubmit "YES"; selectedTab, not the button, decides which
            // fields submitSummary reads.
            case R.id.tvSubmitWithoutIssue:
                isSubmit = "YES";
                submitSummary();
                break;

            case R.id.tvSubmitWithIssue:
                isSubmit = "YES";
                submitSummary();
                break;

            // Save uses the same request path as submit but with isSubmit "NO", and showResult
            // then shows the saved toast instead of the submitted one.
            case R.id.tvSave:
                isSubmit = "NO";
                submitSummary();
                break;

            // The three rows act as one radio group: each tap selects its own icon, clears the
            // other two and stores its visible label text in issues. submitSummary later compares
            // issues with the Other label's text.
            case R.id.llPatientDidNot:
                issues = mTvPatientDidNotShowUp.getText().toString();
                mImgPatientDidNot.setImageResource(R.drawable.ic_radio_selected);
                mImgNetworkIssue.setImageResource(R.drawable.ic_radio);
                mImgOther.setImageResource(R.drawable.ic_radio);
                mEtWithIssuesAdvice.setVisibility(View.GONE);
                break;

            case R.id.llNetworkIssue:
                issues = mTvFluctuationNetwork.getText().toString();
                mImgPatientDidNot.setImageResource(R.drawable.ic_radio);
                mImgNetworkIssue.setImageResource(R.drawable.ic_radio_selected);
                mImgOther.setImageResource(R.drawable.ic_radio);
                mEtWithIssuesAdvice.setVisibility(View.GONE);
                break;

            // Only the Other reason shows the free-text field; the two other rows hide it again.
            case R.id.llOther:
                mEtWithIssuesAdvice.setVisibility(View.VISIBLE);
                issues = mTvOther.getText().toString();
                mImgPatientDidNot.setImageResource(R.drawable.ic_radio);
                mImgNetworkIssue.setImageResource(R.drawable.ic_radio);
                mImgOther.setImageResource(R.drawable.ic_radio_selected);
                break;

            // Swaps text appearance and background between the two tab labels, shows the matching
            // layout and records "NO" in selectedTab.
            case R.id.tvWithoutAnyIssues:
                mTvWithoutAnyIssues.setTextAppearance(this, R.style.ValmetraButtonStyle1);
                mTvWithIssues.setTextAppearance(this, R.style.ValmetraBorderButtonStyle4);
                mTvWithoutAnyIssues.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                mTvWithIssues.setBackgroundResource(R.drawable.dr_valmetra_border_button_4);
                mLlWithoutAnyIssues.setVisibility(View.VISIBLE);
                mLlWithIssues.setVisibility(View.GONE);
                selectedTab = "NO";
                break;

            case R.id.tvWithIssues:
                mTvWithoutAnyIssues.setTextAppearance(this, R.style.ValmetraBorderButtonStyle4);
                mTvWithIssues.setTextAppearance(this, R.style.ValmetraButtonStyle1);
                mTvWithoutAnyIssues.setBackgroundResource(R.drawable.dr_valmetra_border_button_4);
                mTvWithIssues.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                mLlWithoutAnyIssues.setVisibility(View.GONE);
                mLlWithIssues.setVisibility(View.VISIBLE);
                selectedTab = "YES";
                break;
            // showAdditionalData runs on both expand and collapse, so the advice views and the
            // spinner are set up again on each toggle.
            case R.id.llExpandHeader:
                if (isCollapsed) {
                    mImgArrow.setImageResource(R.drawable.ic_up_arrow);
                    mDivider.setVisibility(View.VISIBLE);
                    isCollapsed = false;
                    mLlExpandContent.setVisibility(View.VISIBLE);
                    showAdditionalData();
                } else {
                    mImgArrow.setImageResource(R.drawable.ic_down_arrow);
                    mDivider.setVisibility(View.GONE);
                    isCollapsed = true;
                    mLlExpandContent.setVisibility(View.GONE);
                    showAdditionalData();
                }
                break;

            case R.id.tvAddPrescription:
                addPrintablePrescription();
                break;

        }
    }

    /**
     * Chooses among three layouts. If isSummary is "YES" and advice exists, it shows read-only
     * advice with a language spinner. If isSummary is "YES" with no advice, it shows read-only
     * text with an empty-advice message that depends on user type. In every other case it shows
     * the editable field, prefilled from the server once.
     */
    private void showAdditionalData() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null
                    && consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getIsSummary() != null
                    && consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getIsSummary().equals("YES")) {

                if (consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getSummaryDetails() != null
                        && consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getSummaryDetails().getAdditionalAdvice() != null
                        && !consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getSummaryDetails().getAdditionalAdvice().equals("")) {


                    String additionalAdvise = consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getSummaryDetails().getAdditionalAdvice().trim();
                    mTvAdditionalAdvice.setText(additionalAdvise.trim());
                    mEtAdditionalAdvice.setVisibility(View.GONE);
                    mTvAdditionalAdvice.setVisibility(View.VISIBLE);

                    mLlLanguage.setVisibility(View.VISIBLE);
                    // The spinner's start item comes from the saved preference. The order English,
                    // Spanish, Chinese matches index 0, 1, 2 in the language array; a preference
                    // matching none leaves the spinner's default selection.
                    deviceLanguage = SharedPrefsUtils.getStringPreference(this, "language");
                    languageList = getResources().getStringArray(R.array.language);
                    ArrayAdapter languageAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, languageList);
                    languageAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    mSpinnerLanguage.setAdapter(languageAdapter);
                    if (deviceLanguage.equalsIgnoreCase("English")) {
                        mSpinnerLanguage.setSelection(0);
                    } else if (deviceLanguage.equalsIgnoreCase("Spanish")) {
                        mSpinnerLanguage.setSelection(1);
                    } else if (deviceLanguage.equalsIgnoreCase("Chinese")) {
                        mSpinnerLanguage.setSelection(2);
                    }

                    // Spinners normally report their initial selection as well, so a non-English
                    // preference starts a translation request as soon as this section is shown.
                    mSpinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Log.e(TAG, "onItemSelected: " + languageList[position] + " " + deviceLanguage);
                            changeLanguage = languageList[position];

                            // English restores the server's original advice text without a network
                            // call. Any other language sends a translation request, and the reply
                            // replaces the text in showResult.
                            if (!changeLanguage.equals("English")) {
                                translateAdditionalAdvice(changeLanguage, consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getSummaryDetails().getAdditionalAdvice());
                            } else {
                                mTvAdditionalAdvice.setText(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getSummaryDetails().getAdditionalAdvice());
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                } else {
                    mEtAdditionalAdvice.setVisibility(View.GONE);
                    mTvAdditionalAdvice.setVisibility(View.VISIBLE);

                    mLlLanguage.setVisibility(View.GONE);
                    // Providers and client super admins get the provider wording of the empty
                    // message; all other user types get the general wording.
                    if (SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.PROVIDER.getName(this)) || SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(this))) {
                        mTvAdditionalAdvice.setText(getResources().getString(R.string.provider_additional_advice_empty_message));
                    } else {
                        mTvAdditionalAdvice.setText(getResources().getString(R.string.additional_advice_empty_message));
                    }

                }
            } else {
                // Editable mode: the advice field is shown and the read-only text and language row
                // are hidden.
                mEtAdditionalAdvice.setVisibility(View.VISIBLE);
                mTvAdditionalAdvice.setVisibility(View.GONE);
                mLlLanguage.setVisibility(View.GONE);

                if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null && consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getSummaryDetails() != null
                        && consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getSummaryDetails().getAdditionalAdvice() != null
                        && !consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getSummaryDetails().getAdditionalAdvice().equals("")) {


                    String additionalAdvise = consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getSummaryDetails().getAdditionalAdvice().trim();
                    // Fills the field only before the first load, keeping later user edits in
                    // place.
                    if (!isAdviceLoaded) {
                        mEtAdditionalAdvice.setText(additionalAdvise.trim());
                    }
                }
                // Set even when the server had no advice, so advice arriving in a later payload
                // does not replace text the provider has already typed.
                isAdviceLoaded = true;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in showAdditionalData", e);

        }
    }

    /**
     * Maps the spinner's language name to a LanguageCode constant name: English becomes en,
     * Spanish es and Chinese zh. The request carries that code and the original advice text.
     */
    private void translateAdditionalAdvice(String language, String summary) {
        if (Infrastructure.isInternetPresent()) {

            String languageCode = "";
            if (language.equalsIgnoreCase("English")) {
                languageCode = LanguageCode.en.name();

            } else if (language.equalsIgnoreCase("Spanish")) {
                languageCode = LanguageCode.es.name();

            } else if (language.equalsIgnoreCase("Chinese")) {
                languageCode = LanguageCode.zh.name();

            }
            TranslateRequest translateRequest = new TranslateRequest(languageCode, summary);
            // The reply is handled in the TRANSLATE_CONTENT branch of showResult, which writes the
            // translated summary into the advice text view.
            apiPresenter.setTranslate(disposable, Constants.ApiRequestCode.TRANSLATE_CONTENT, SharedPrefsUtils.getClientId(this), translateRequest);
        } else {
            // Error code 600 with the no-internet message is the offline response used by every
            // network action in this activity.
            new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
        }
    }

    /**
     * Opens the prescription screen with no medication extra. Its result comes back under
     * activityCode, where onActivityResult swaps in the returned appointment details.
     */
    private void addPrintablePrescription() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null && consultationDetailsResponse.getPayload().getConsultationAppointmentDetails() != null) {
                // The appointment details go under "consultationDetails", as in editPrescription.
                Intent intent = new Intent(this, AddPrescriptionActivity.class);
                if (consultationDetailsResponse != null) {
                    intent.putExtra("consultationDetails", consultationDetailsResponse.getPayload().getConsultationAppointmentDetails());
                }
                startActivityForResult(intent, activityCode);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in addPrescription", e);
        }
    }

    /**
     * Built once in initView and reused. Fields set on one attempt stay on the object until
     * overwritten. For example, the treatment plan is set only on the without-issues branch, and
     * the prescription note is set only by the adapter callback.
     */
    ProviderSummaryConsultationRequest endConsultationRequest;

    /**
     * Sends the summary only when online. It fills the user and appointment ids, copies the fields
     * of the active tab, validates the with-issues reason and then posts. The reply arrives in
     * showResult or onDisplayMessage under END_CONSULTATION_SUMMARY.
     */
    private void submitSummary() {
        try {
            if (Infrastructure.isInternetPresent()) {
                endConsultationRequest.setUserID(SharedPrefsUtils.getUserId(this));
                endConsultationRequest.setConsultationAppointmentID(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID());
                boolean isCallApi = true;
                // Without issues: the advice comes from the additional-advice field, issues is "",
                // and the PCP flag and the treatment list are included. The fax-to-pharmacy choice
                // is read from the adapter on both branches.
                if (selectedTab.equalsIgnoreCase("NO")) {
                    endConsultationRequest.setAdditionalAdvice(mEtAdditionalAdvice.getText().toString());
                    endConsultationRequest.setIsSubmit(isSubmit);
                    endConsultationRequest.setWithAnyIssues(selectedTab);
                    endConsultationRequest.setIssues("");
                    endConsultationRequest.setPcp(isPcp);
                    endConsultationRequest.setTreatmentPlan(treatmentPlanList);
                    endConsultationRequest.setIsSendPharmacyViaFAX(providerEndConsultationAdapter.getSendToPharmacySelection());
                } else {
                    // With issues: the advice comes from the issue text field, the PCP flag is
                    // sent as "" and issues carries the chosen reason's label.
                    endConsultationRequest.setAdditionalAdvice(mEtWithIssuesAdvice.getText().toString());
                    endConsultationRequest.setIsSubmit(isSubmit);
                    endConsultationRequest.setWithAnyIssues(selectedTab);
                    endConsultationRequest.setIssues(issues);
                    endConsultationRequest.setPcp("");
                    endConsultationRequest.setIsSendPharmacyViaFAX(providerEndConsultationAdapter.getSendToPharmacySelection());
                    // Blocks the call when no reason was tapped, or when Other was chosen and its
                    // text is empty. For example, Other with a blank field shows the
                    // please-enter-reason toast, and no progress dialog or request follows.
                    if (issues == null || (issues.equals(mTvOther.getText().toString()) && mEtWithIssuesAdvice.getText().toString().equals(""))) {
                        isCallApi = false;
                        Infrastructure.showToastMessage(this, getResources().getString(R.string.please_enter_reason));
                    }

                }

                if (isCallApi) {
                    // The progress dialog opened here is closed in showResult or onDisplayMessage,
                    // both of which dismiss it first.
                    Infrastructure.showProgressDialog(this);
                    String timeZone = DateUtils.getSystemTimeZone();
                    // The device's system time zone is sent alongside the client id and the
                    // request.
                    apiPresenter.addProviderConsultationSummary(disposable, Constants.ApiRequestCode.END_CONSULTATION_SUMMARY, SharedPrefsUtils.getClientId(this), timeZone, endConsultationRequest);
                }
            } else {
                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in submitSummary", e);

        }
    }


    /**
     * Handles every successful API reply and dispatches on request code. The progress dialog is
     * dismissed first, whatever the code.
     */
    @Override
    public void showResult(Object resultObject, int requestCode) {
        Infrastructure.dismissProgressDialog();

        if (requestCode == Constants.ApiRequestCode.END_CONSULTATION_SUMMARY) {
            try {
                FinalConsultationDetailsResponse responseDTO = ((FinalConsultationDetailsResponse) resultObject);
                // On SUCCESS it shows the submitted or saved toast, depending on isSubmit, then
                // opens the dashboard as a fresh task, as Skip does. Otherwise it shows the
                // server's exception message with code 901.
                if (responseDTO != null && responseDTO.getStatus().equalsIgnoreCase("SUCCESS")) {

                    if (isSubmit != null && isSubmit.equalsIgnoreCase("YES")) {
                        Infrastructure.showToastMessage(this, getString(R.string.consultation_summary_submitted_successfully));
                    } else {
                        Infrastructure.showToastMessage(this, getString(R.string.consultation_summary_saved_successfully));
                    }

                    Intent openProviderDashboardActivity = new Intent(this, ProviderDashboardActivity.class);
                    openProviderDashboardActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(openProviderDashboardActivity);

                } else {
                    new ErrorHandlerCode(this, 901, responseDTO.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in showResult", e);

            }
        } else if (requestCode == Constants.ApiRequestCode.UPLOAD_IMAGE) {
            try {
                // A successful upload becomes a new TreatmentModel holding the remembered file
                // name and the returned file link. It is appended to treatmentPlanList and written
                // back into data before the adapter is refreshed.
                UploadImageResponse responseDTO = ((UploadImageResponse) resultObject);
                if (responseDTO != null && responseDTO.getStatus().equalsIgnoreCase("SUCCESS")) {
                    TreatmentModel treatmentPlanNote = new TreatmentModel();
                    treatmentPlanNote.setFileName(treatmentPlaneFileName);
                    treatmentPlanNote.setFileURL(responseDTO.getPayload().getS3FileLink());

                    treatmentPlanList.add(treatmentPlanNote);

                    data.put(getString(R.string.treatment_plan), treatmentPlanList);
                    providerEndConsultationAdapter.setData((1001 + 4), headerName, data);
                    providerEndConsultationAdapter.notifyDataSetChanged();

                    // Reset so the next upload starts without a stale name.
                    treatmentPlaneFileName = "";
                } else {
                    new ErrorHandlerCode(this, 901, responseDTO.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in showResult", e);

            }
        } else if (requestCode == Constants.ApiRequestCode.DELETE_DIAGNOSIS) {
            try {
                // The server replies with the full updated appointment details. They are wrapped
                // in a new JoinAndEndConsultationResponse payload that replaces the current one.
                // Only the diagnosis entry of data is refreshed; the other entries keep the
                // objects from the previous payload until setAdapterData runs again.
                FinalConsultationDetailsResponse responseDTO = ((FinalConsultationDetailsResponse) resultObject);
                if (responseDTO != null && responseDTO.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Infrastructure.showToastMessage(this, getString(R.string.delete_diagnosis_successful));

                    FinalConsultationDetailsResponse.PayloadBean responsePayloadBean = responseDTO.getPayload();
                    JoinAndEndConsultationResponse.PayloadBean consultationDiagnosisPayloadBean = new JoinAndEndConsultationResponse.PayloadBean();
                    consultationDiagnosisPayloadBean.setConsultationAppointmentDetails(responsePayloadBean);
                    consultationDetailsResponse.setPayload(consultationDiagnosisPayloadBean);
                    data.put(getString(R.string.diagnosis), consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getDiagnosisDetail());
                    providerEndConsultationAdapter.setData((DiagnosisAdapter.CLICK_LIST_ITEM_DELETE), headerName, data);
                    providerEndConsultationAdapter.notifyDataSetChanged();

                } else {
                    new ErrorHandlerCode(this, 901, responseDTO.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Delete Diagnosis Response", e);

            }
        } else if (requestCode == Constants.ApiRequestCode.DELETE_PRESCRIPTION) {
            try {
                // Same payload swap as the diagnosis delete, but it refreshes the prescription
                // entry and passes the prescription adapter's delete constant to setData.
                FinalConsultationDetailsResponse responseDTO = ((FinalConsultationDetailsResponse) resultObject);
                if (responseDTO != null && responseDTO.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Infrastructure.showToastMessage(this, getString(R.string.delete_prescription_successful));

                    FinalConsultationDetailsResponse.PayloadBean responsePayloadBean = responseDTO.getPayload();
                    JoinAndEndConsultationResponse.PayloadBean consultationDiagnosisPayloadBean = new JoinAndEndConsultationResponse.PayloadBean();
                    consultationDiagnosisPayloadBean.setConsultationAppointmentDetails(responsePayloadBean);
                    consultationDetailsResponse.setPayload(consultationDiagnosisPayloadBean);
                    data.put(getString(R.string.prescription), consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getPrescriptionDetail());
                    providerEndConsultationAdapter.setData((PrescriptionAdapter.CLICK_LIST_ITEM_DELETE), headerName, data);
                    providerEndConsultationAdapter.notifyDataSetChanged();

                } else {
                    new ErrorHandlerCode(this, 901, responseDTO.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Delete Prescription Response", e);

            }
        } else if (requestCode == Constants.ApiRequestCode.GENERATE_E_PRESCRIPTION_URL) {
            try {
                // A SUCCESS reply with a non-empty pharmacy link opens the e-prescription page for
                // the appointment id in the reply. An empty link, or a failure without an
                // exception message, falls back to the server-down message.
                FinalConsultationDetailsResponse responseDTO = ((FinalConsultationDetailsResponse) resultObject);
                if (responseDTO != null && responseDTO.getStatus().equalsIgnoreCase("SUCCESS")) {

                    if (responseDTO.getPayload() != null && responseDTO.getPayload().getPharmacyLink() != null && !responseDTO.getPayload().getPharmacyLink().equals("")) {
                        loadEPrescriptionWebPage(responseDTO.getPayload().getConsultationAppointmentID(), (responseDTO.getPayload().getPharmacyLink()));

                    } else {
                        new ErrorHandlerCode(this, 901, getString(R.string.error_server_down));
                    }


                } else {
                    if (responseDTO.getException() != null && responseDTO.getException().getMessage() != null) {
                        new ErrorHandlerCode(this, 901, responseDTO.getException().getMessage());
                    } else {
                        new ErrorHandlerCode(this, 901, getString(R.string.error_server_down));
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Generate E-Prescription URL", e);

            }
        } else if (requestCode == Constants.ApiRequestCode.TRANSLATE_CONTENT) {
            try {
                TranslateResponse responseDTO = ((TranslateResponse) resultObject);
                // The whole reply is serialized to JSON with Gson and written to the log before it
                // is checked.
                Log.e(TAG, "translate showResult: " + new GsonBuilder().create().toJson(responseDTO));
                if (responseDTO != null && responseDTO.getStatus().equalsIgnoreCase("SUCCESS")) {

                    // Only a non-empty translated summary replaces the advice text; an empty one
                    // shows the server-down message and leaves the current text in place.
                    if (responseDTO.getPayload().getSummary() != null && !responseDTO.getPayload().getSummary().equals("")) {
                        mTvAdditionalAdvice.setText((responseDTO.getPayload().getSummary()));

                    } else {
                        new ErrorHandlerCode(this, 901, getString(R.string.error_server_down));
                    }


                } else {
                    if (responseDTO != null && responseDTO.getException() != null && responseDTO.getException().getMessage() != null) {
                        new ErrorHandlerCode(this, 901, responseDTO.getException().getMessage());
                    } else {
                        new ErrorHandlerCode(this, 901, getString(R.string.error_server_down));
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Generate E-Prescription URL", e);

            }
        }
    }

    /**
     * Handles errors for five request codes, showing the message and error code through
     * ErrorHandlerCode. TRANSLATE_CONTENT is not among them, so a failed translation only closes
     * the progress dialog.
     */
    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        Infrastructure.dismissProgressDialog();

        try {
            if (requestCode == Constants.ApiRequestCode.DELETE_DIAGNOSIS) {
                new ErrorHandlerCode(ProviderConferenceSummaryActivity.this, errorCode, message);
            } else if (requestCode == Constants.ApiRequestCode.DELETE_PRESCRIPTION) {
                new ErrorHandlerCode(ProviderConferenceSummaryActivity.this, errorCode, message);
            } else if (requestCode == Constants.ApiRequestCode.END_CONSULTATION_SUMMARY) {
                new ErrorHandlerCode(ProviderConferenceSummaryActivity.this, errorCode, message);
            } else if (requestCode == Constants.ApiRequestCode.UPLOAD_IMAGE) {
                new ErrorHandlerCode(ProviderConferenceSummaryActivity.this, errorCode, message);
            } else if (requestCode == Constants.ApiRequestCode.GENERATE_E_PRESCRIPTION_URL) {
                new ErrorHandlerCode(ProviderConferenceSummaryActivity.this, errorCode, message);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onDisplayMessage", e);

        }
    }

    /**
     * Only logs. No call made from this activity is handled here.
     */
    @Override
    public void showArrayResult(List listObject, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Handles click constants from the expandable adapter and from the treatment plan adapter in a
     * single switch, so those constant values must not collide.
     */
    @Override
    public void onItemClick(int click, int position) {
        switch (click) {
            case ProviderEndConsultationAdapter.CLICK_VIDEO_URL:
                try {
                    // The video player gets only the appointment id under "appointmentId".
                    Intent intent = new Intent(this, VideoPlayerActivity.class);
                    intent.putExtra("appointmentId", consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID());
                    startActivity(intent);

                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Play Video URL click", e);

                }
                break;

            case ProviderEndConsultationAdapter.CLICK_SELECT_DIAGNOSIS:
                try {
                    // The diagnosis screen shares activityCode, so its result follows the same
                    // details-replacement path in onActivityResult.
                    Intent intent = new Intent(this, AddDiagnosisActivity.class);
                    intent.putExtra("appointmentId", consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID());
                    startActivityForResult(intent, activityCode);
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Select Diagnosis click", e);

                }
                break;

            case TreatmentPlanAdapter.CLICK_LIST_ITEM:
                try {
                    // Checks that the position is within treatmentPlanList and that the entry is
                    // not null before reading its URL.
                    if (treatmentPlanList != null
                            && treatmentPlanList.size() > position
                            && treatmentPlanList.get(position) != null) {
                        String fileURL = treatmentPlanList.get(position).getFileURL();
                        // An entry with an empty URL is ignored. Otherwise the file is opened with
                        // the extension taken from its stored file name.
                        if (fileURL != null && !fileURL.equals("")) {
                            // Positions are looked up in treatmentPlanList, the list shown in the
                            // treatment plan group.
                            FileOpen.openFile(this, fileURL, Infrastructure.getFileExt(treatmentPlanList.get(position).getFileName()));
                        }

                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Treatment Plan item click", e);

                }
                break;
            case ProviderEndConsultationAdapter.CLICK_GENERATE_E_PRESCRIPTION:
                generateEPrescriptionURL();
                break;
            case ProviderEndConsultationAdapter.CLICK_ADD_PRESCRIPTION:
                addPrintablePrescription();
                break;
            case ProviderEndConsultationAdapter.CLICK_ADD_TREATMENT_PLAN:

                // At five or more entries the upload is refused with a toast. For example, with
                // four entries the picker opens, and once the fifth is added the next tap is
                // refused.
                if (treatmentPlanList != null && treatmentPlanList.size() >= 5) {
                    Infrastructure.showToastMessage(this, getString(R.string.upload_image_condition));
                } else {
                    selectImage();
                }
                break;
        }
    }

    /**
     * Acts only on RESULT_OK, so a cancelled child screen or picker changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == activityCode) {
                try {
                    // The child screens return a FinalConsultationDetailsResponse under
                    // "consultationDetails". Its payload is wrapped as the new payload of
                    // consultationDetailsResponse, and setAdapterData rebuilds both maps and the
                    // adapter from it.
                    FinalConsultationDetailsResponse finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) data.getSerializableExtra("consultationDetails");

                    FinalConsultationDetailsResponse.PayloadBean payloadBean = finalConsultationDetailsResponse.getPayload();
                    JoinAndEndConsultationResponse.PayloadBean responsePayloadBean = new JoinAndEndConsultationResponse.PayloadBean();
                    responsePayloadBean.setConsultationAppointmentDetails(payloadBean);
                    consultationDetailsResponse.setPayload(responsePayloadBean);
                    setAdapterData();
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in onActivityResult", e);

                }
            } else if (requestCode == SELECT_FILE) {
                // Gallery and camera results start the upload path with the picked or captured
                // file.
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);

            }
        }
    }

    /**
     * Shows a three-item picker. The chosen item is identified by comparing its text with the
     * string resources, not by index. When a permission is missing it is requested, and
     * onRequestPermissionsResult opens the camera or gallery once it is granted.
     */
    private void selectImage() {
        try {
            final String[] items = {getString(R.string.take_photo), getString(R.string.choose_from_library), getString(R.string.cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.upload_treatment_plan));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    if (items[item].equalsIgnoreCase(getString(R.string.take_photo))) {
                        if (!checkPermission(PERMISSION_REQUEST_ACCESS_CAMERA)) {
                            requestPermission(PERMISSION_REQUEST_ACCESS_CAMERA);
                        } else {
                            cameraIntent();
                        }
                    } else if (items[item].equalsIgnoreCase(getString(R.string.choose_from_library))) {
                        if (!checkPermission(PERMISSION_REQUEST_ACCESS_MEMORY)) {
                            requestPermission(PERMISSION_REQUEST_ACCESS_MEMORY);
                        } else {
                            galleryIntent();
                        }
                    } else if (items[item].equalsIgnoreCase(getString(R.string.cancel))) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in selectImage", e);

        }
    }

    /**
     * Opens a system picker for images, Word documents and PDFs. CATEGORY_OPENABLE limits the
     * results to content that can be opened as a stream.
     */
    private void galleryIntent() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, "drive");

        final String[] mimeTypes = {"image/*", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/pdf"};
        // From KitKat on, the type is the wildcard and EXTRA_MIME_TYPES narrows the choices.
        // Earlier versions get the types joined with "|" instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            galleryIntent.setType("*/*");
            galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            StringBuilder mimeTypesStr = new StringBuilder();
            for (int i = 0, length = mimeTypes.length; i < length; i++) {
                mimeTypesStr.append(mimeTypes[i]).append("|");
            }
            galleryIntent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }

        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // If no app can handle the intent, the ActivityNotFoundException is only logged.
            startActivityForResult(galleryIntent, SELECT_FILE);
        } catch (ActivityNotFoundException e) {
            ELog.e(TAG, "Exception in galleryIntent", e);

        }
    }

    private void cameraIntent() {
        try {
            // No output location is passed, so the camera app returns a small bitmap in the
            // result's "data" extra. onCaptureImageResult reads that bitmap.
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in cameraIntent", e);

        }
    }

    /**
     * Below Android M, permissions are granted at install time, so the method returns true there.
     * An unknown request code returns false.
     */
    private boolean checkPermission(int PERMISSION_REQUEST_CODE) {
        boolean isPermissionGranted = false;
        switch (PERMISSION_REQUEST_CODE) {

            case PERMISSION_REQUEST_ACCESS_CAMERA:
                isPermissionGranted = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        isPermissionGranted = false;
                    }
                }
                break;

            case PERMISSION_REQUEST_ACCESS_MEMORY:
                isPermissionGranted = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        isPermissionGranted = false;
                    }
                }
                break;
        }
        return isPermissionGranted;
    }

    /**
     * Requests exactly one permission per code, which is why onRequestPermissionsResult looks only
     * at the first grant result.
     */
    private void requestPermission(int PERMISSION_REQUEST_CODE) {
        switch (PERMISSION_REQUEST_CODE) {
            case PERMISSION_REQUEST_ACCESS_CAMERA:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_ACCESS_CAMERA);
                break;

            case PERMISSION_REQUEST_ACCESS_MEMORY:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_ACCESS_MEMORY);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_ACCESS_MEMORY:
                // An empty result array, which can happen when the request is interrupted, counts
                // as denied and shows the permission-denied toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    galleryIntent();
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.permission_denied));
                }
                break;
            case PERMISSION_REQUEST_ACCESS_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraIntent();
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.permission_denied));
                }
                break;
        }
    }

    /**
     * Writes the returned bitmap to a cache file and schedules the upload 700 ms later on a
     * Handler bound to the current thread's looper. A null file is only logged.
     */
    private void onCaptureImageResult(Intent data) {
        try {
            final File file = getImageFile((Bitmap) data.getExtras().get("data"));
            if (file != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage(file);
                    }
                }, 700);
            } else {
                ELog.i(TAG, "not able to create Image file");
            }


        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCaptureImageResult", e);
        }

    }

    /**
     * Saves the bitmap as JPEG at quality 90 to a cache file named after the current time in
     * milliseconds. Any failure returns null instead of throwing.
     */
    private File getImageFile(Bitmap thumbnail) {
        try {
            File destination = new File(getCacheDir(), System.currentTimeMillis() + ".jpeg");
            destination.createNewFile();

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

            byte[] bitmapData = bytes.toByteArray();

            FileOutputStream fos = new FileOutputStream(destination);

            fos.write(bitmapData);
            fos.flush();
            fos.close();
            return destination;
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getImageFile", e);
            return null;
        }

    }

    /**
     * Resolves the picked content to a file path through Infrastructure.getPath, then schedules
     * the same delayed upload as the camera path.
     */
    private void onSelectFromGalleryResult(Intent data) {
        try {
            data.getData();
            final File file = new File(Infrastructure.getPath(this, data));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadImage(file);
                }
            }, 700);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onSelectFromGalleryResult", e);

        }
    }

    /**
     * Checks the size, then uploads while online. The file's name is stored in
     * treatmentPlaneFileName before the request so the UPLOAD_IMAGE reply can label the new
     * treatment entry.
     */
    private void uploadImage(File file) {
        try {
            long file_size = file.length();
            // Integer division rounds down to whole kilobytes; for example 2,560,000 bytes gives
            // 2500 KB, which is compared with the upload limit.
            int file_size_in_kb = Integer.parseInt(String.valueOf(file_size / 1024));

            if (file_size_in_kb > Infrastructure.MAX_UPLOAD_TREATMENT_PLAN_FILE_SIZE) {

                Infrastructure.showToastMessage(this, getString(R.string.file_size_exceed));
            } else {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this);
                    treatmentPlaneFileName = file.getName();
                    // Sent as a multipart part named "file" with a wildcard media type. The part's
                    // file name is the file's absolute path.
                    RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getAbsolutePath(), requestFile);

                    apiPresenter.uploadImage(disposable, Constants.ApiRequestCode.UPLOAD_IMAGE, SharedPrefsUtils.getClientId(this), body);
                } else {
                    new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));

                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in uploadImage", e);

        }

    }

    /**
     * Handles the edit and delete callbacks from the prescription, diagnosis and treatment plan
     * adapters. Every delete passes through a confirmation dialog first, while edit opens the
     * prescription screen directly.
     */
    @Override
    public void updateDeleteCallBack(int position, int deleteType) {
        switch (deleteType) {

            case PrescriptionAdapter.CLICK_LIST_ITEM_EDIT:
                editPrescription(position);

                break;
            case PrescriptionAdapter.CLICK_LIST_ITEM_DELETE:
                alertDeletePrescriptionConformation(this, position);

                break;
            case DiagnosisAdapter.CLICK_LIST_ITEM_DELETE:
                alertDeleteDiagnosisConformation(this, position);

                break;
            case TreatmentPlanAdapter.CLICK_LIST_ITEM_DELETE:
                alertDeleteTreatmentPlanConformation(this, position);
                break;
        }
    }

    /**
     * Builds a confirmation dialog from a custom layout. The window background is made transparent
     * so the layout's own shape shows.
     */
    private void alertDeleteDiagnosisConformation(Context context, int position) {
        try {
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogView = layoutInflater.inflate(R.layout.delete_confirmation_layout, null);
            dialogBuilder.setView(dialogView);
            final androidx.appcompat.app.AlertDialog myAlertDialog = dialogBuilder.create();
            myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
            tvMessage.setText(context.getString(R.string.delete_diagnosis_confirmation));
            TextView btnOk = dialogView.findViewById(R.id.btnOk);
            TextView btnCancel = dialogView.findViewById(R.id.btnCancel);


            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                    // Also closes the shared Infrastructure.dialog if one is open before the
                    // delete request opens a new progress dialog.
                    if (Infrastructure.dialog != null) {
                        Infrastructure.dialog.dismiss();
                    }
                    deleteDiagnosis(position);

                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                }
            });
            myAlertDialog.show();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in alertDeleteDiagnosisConformation", e);

        }
    }

    /**
     * Takes the diagnosis id from the current diagnosis list at the tapped position and sends it
     * with the appointment id. The reply replaces the payload in showResult.
     */
    private void deleteDiagnosis(int position) {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this);
                DeleteDiagnosisRequest request = new DeleteDiagnosisRequest();
                request.setConsultationAppointmentID(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID());
                request.setDiagnosisID((consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getDiagnosisDetail().get(position)).getDiagnosisID());
                apiPresenter.deleteDiagnosis(disposable, Constants.ApiRequestCode.DELETE_DIAGNOSIS, SharedPrefsUtils.getClientId(this), request);
            } else {
                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in deleteDiagnosis", e);

        }
    }

    /**
     * Same confirmation dialog as for diagnoses, with the prescription message. Confirming calls
     * deletePrescription directly.
     */
    private void alertDeletePrescriptionConformation(Context context, int position) {
        try {
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogView = layoutInflater.inflate(R.layout.delete_confirmation_layout, null);
            dialogBuilder.setView(dialogView);
            final androidx.appcompat.app.AlertDialog myAlertDialog = dialogBuilder.create();
            myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
            tvMessage.setText(context.getString(R.string.delete_prescription_confirmation));
            TextView btnOk = dialogView.findViewById(R.id.btnOk);
            TextView btnCancel = dialogView.findViewById(R.id.btnCancel);


            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                    deletePrescription(position);

                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                }
            });
            myAlertDialog.show();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in alertDeletePrescriptionConformation", e);

        }
    }

    /**
     * Does nothing when the position is outside the current medication list. The request is built
     * before the online check, and only the network call depends on it.
     */
    private void deletePrescription(int position) {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null
                    && consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getPrescriptionDetail() != null
                    && consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getPrescriptionDetail().getMedications() != null
                    && consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getPrescriptionDetail().getMedications().size() > position) {
                DeletePrescriptionRequest request = new DeletePrescriptionRequest();
                request.setConsultationAppointmentID(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID());
                // Identifies the medication by its prescription id at the tapped position,
                // together with the appointment and the current user.
                request.setMedicationPrescriptionID(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getPrescriptionDetail().getMedications().get(position).getMedicationPrescriptionID());
                request.setUserID(SharedPrefsUtils.getUserId(this));
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this);
                    apiPresenter.deleteDescription(disposable, Constants.ApiRequestCode.DELETE_PRESCRIPTION, SharedPrefsUtils.getClientId(this), request);
                } else {
                    new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in deletePrescription", e);

        }
    }

    /**
     * Same confirmation dialog for a treatment plan entry. Confirming closes any shared
     * Infrastructure dialog and removes the entry locally.
     */
    private void alertDeleteTreatmentPlanConformation(Context context, int position) {
        try {
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogView = layoutInflater.inflate(R.layout.delete_confirmation_layout, null);
            dialogBuilder.setView(dialogView);
            final androidx.appcompat.app.AlertDialog myAlertDialog = dialogBuilder.create();
            myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
            tvMessage.setText(context.getString(R.string.delete_treatment_plan_confirmation));
            TextView btnOk = dialogView.findViewById(R.id.btnOk);
            TextView btnCancel = dialogView.findViewById(R.id.btnCancel);


            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                    if (Infrastructure.dialog != null) {
                        Infrastructure.dialog.dismiss();
                    }
                    deleteTreatment(position);

                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                }
            });
            myAlertDialog.show();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in alertDeleteTreatmentPlanConformation", e);

        }
    }

    /**
     * Removes the entry only from the local list and redraws; no request is sent. The removal
     * reaches the server with the next save or submit from the without-issues tab. A position out
     * of range throws and is only logged.
     */
    private void deleteTreatment(int position) {
        try {
            treatmentPlanList.remove(position);
            data.put(getString(R.string.treatment_plan), treatmentPlanList);
            providerEndConsultationAdapter.setData((1001 + 4), headerName, data);
            providerEndConsultationAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in deleteTreatment", e);

        }
    }

    /**
     * Opens the same prescription screen as adding a prescription. The result uses activityCode
     * and replaces the payload in onActivityResult.
     */
    private void editPrescription(int position) {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {
                Intent intent = new Intent(this, AddPrescriptionActivity.class);
                intent.putExtra("consultationDetails", consultationDetailsResponse.getPayload().getConsultationAppointmentDetails());
                // The medication at the position is passed for editing along with the appointment
                // details.
                intent.putExtra("medicationDetails", consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getPrescriptionDetail().getMedications().get(position));
                startActivityForResult(intent, activityCode);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in editPrescription", e);

        }
    }

    /**
     * Requests an e-prescription link for the appointment with the user id and the current time in
     * milliseconds as a string. The link is opened from the GENERATE_E_PRESCRIPTION_URL branch of
     * showResult.
     */
    private void generateEPrescriptionURL() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null && consultationDetailsResponse.getPayload().getConsultationAppointmentDetails() != null) {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this);
                    EPrescriptionRequest request = new EPrescriptionRequest();
                    request.setConsultationAppointmentID(consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID());
                    request.setUserID(SharedPrefsUtils.getUserId(this));
                    request.setCurrentTimeStamp("" + System.currentTimeMillis());
                    apiPresenter.generateEPrescriptionURL(disposable, Constants.ApiRequestCode.GENERATE_E_PRESCRIPTION_URL, SharedPrefsUtils.getClientId(this), request);
                } else {
                    new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in generateEPrescriptionURL", e);

        }
    }

    /**
     * Passes the link as "url" and the id as "appointmentId". The page returns through
     * activityCode, so it must also hand back "consultationDetails" for the list to refresh.
     */
    private void loadEPrescriptionWebPage(int consultationId, String url) {
        try {
            Intent intent = new Intent(this, AddEPrescriptionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putInt("appointmentId", consultationId);
            intent.putExtras(bundle);
            startActivityForResult(intent, activityCode);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadEPrescriptionWebPage", e);

        }
    }


    /**
     * The adapter pushes the prescription note text here. It is stored on the shared request
     * object and sent with the next save or submit, whichever tab is active.
     */
    @Override
    public void addPrescriptionNotesCallBack(String prescriptionNotes) {
        endConsultationRequest.setPrescriptionNote(prescriptionNotes);

    }
}
