/*
 * Shows a consultation summary as an expandable list of sections, lets the user change diagnoses,
 * prescriptions, treatment-plan files and additional advice, and saves or submits the result to
 * the server. The response passed in the launching intent is turned into two parallel maps,
 * section titles and section data, which feed one ProviderEndConsultationAdapter. Taps on adapter
 * rows come back through the callback methods, and most of them start an apiPresenter request
 * tagged with a request code. Each reply is routed by that code in showResult or onDisplayMessage,
 * which then updates the shared response, the maps and the adapter. Child screens return a
 * refreshed response to onActivityResult, and the whole list is rebuilt from it.
 */
package com.valmetra.consult.videoConsultation;

import android.Manifest;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.gson.GsonBuilder;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.FileOpen;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.UploadImageResponse;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.eprescription.model.EPrescriptionRequest;
import com.valmetra.consult.eprescription.provider.AddEPrescriptionActivity;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.videoConsultation.adapter.DiagnosisAdapter;
import com.valmetra.consult.videoConsultation.adapter.PrescriptionAdapter;
import com.valmetra.consult.videoConsultation.adapter.ProviderEndConsultationAdapter;
import com.valmetra.consult.videoConsultation.adapter.TreatmentPlanAdapter;
import com.valmetra.consult.videoConsultation.model.DeleteDiagnosisRequest;
import com.valmetra.consult.videoConsultation.model.DeletePrescriptionRequest;
import com.valmetra.consult.videoConsultation.model.ProviderSummaryConsultationRequest;
import com.valmetra.consult.videoConsultation.model.ResendPrescriptionRequest;
import com.valmetra.consult.videoConsultation.model.TranslateRequest;
import com.valmetra.consult.videoConsultation.model.TranslateResponse;
import com.valmetra.consult.videoConsultation.model.TreatmentModel;
import com.valmetra.consult.view.NonScrollExpandableListView;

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
 * Implements the adapter's three callback interfaces, which is why the adapter receives this three
 * times. apiPresenter and disposable are not declared in this class, and showResult,
 * onDisplayMessage and showArrayResult are overrides that receive the network replies.
 */
public class SummaryTabDetailsActivity extends BaseActivity implements View.OnClickListener, ProviderEndConsultationAdapter.CallbackItemClick,
        ProviderEndConsultationAdapter.DeleteCallbackItemClick,ProviderEndConsultationAdapter.PrescriptionNotesCallBack {

    private static final String TAG = SummaryTabDetailsActivity.class.getSimpleName();
    /**
     * Runtime-permission request codes. They go to ActivityCompat.requestPermissions and come back
     * in onRequestPermissionsResult, and they are separate from the activity-result codes below.
     */
    private static final int PERMISSION_REQUEST_ACCESS_MEMORY = 9901;
    private static final int PERMISSION_REQUEST_ACCESS_CAMERA = 9902;
    /**
     * Request code used for every child screen that returns a refreshed consultation response: add
     * diagnosis, add or edit prescription, and the e-prescription page. onActivityResult treats
     * them all the same way.
     */
    private static final int activityCode = 100;
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private ImageView mImgMenu;
    private ProviderEndConsultationAdapter providerEndConsultationAdapter;
    private NonScrollExpandableListView mEndSummaryExpandableListView;
    /**
     * Section data keyed by the localized section title, with values of mixed types: the whole
     * payload, the diagnosis list, the prescription detail and the treatment list. The keys must
     * match the keys in headerName so the adapter can pair each title with its content.
     */
    private Map<String, Object> data;
    /**
     * Section titles in display order. A LinkedHashMap keeps insertion order, so the order of the
     * put calls in setHeaderContent is the order of the sections on screen. Each value is the
     * string resource id of its title.
     */
    private LinkedHashMap<String, Integer> headerName;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry, mLlLanguage;
    private LinearLayout mLlError;
    private LinearLayout mLlContent;
    /**
     * Current server copy of the consultation. It stays null if the intent extra is absent or
     * cannot be cast. Successful delete replies and child-screen results replace it.
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse;
    /**
     * Built once in initView and reused for every save or submit. The prescription note is written
     * into it through addPrescriptionNotesCallBack whenever the adapter reports a change. All
     * other fields are filled in submitSummary.
     */
    private ProviderSummaryConsultationRequest endConsultationRequest;
    /**
     * Holds "YES" for submit and "NO" for save. It is set just before submitSummary copies it into
     * the request, and read again when the reply arrives to choose the success toast.
     */
    private String isSubmit;
    private ImageView mCheckFollowUpPhysician;
    private TextView mTvCheckWithPhysician;
    private TextView mTvSave;
    private TextView mTvSubmitWithoutIssue;
    private LinearLayout mLlActionLayout;
    /**
     * Treatment-plan files as shown and sent. onCreate starts it empty, setDataContent replaces it
     * with the payload's list when that list is non-empty, uploads append to it and deletes remove
     * from it. The whole list goes into the request on save or submit.
     */
    private List<TreatmentModel> treatmentPlanList;
    /**
     * Name of the file being uploaded. uploadImage sets it before the request, the UPLOAD_IMAGE
     * reply uses it for the new TreatmentModel, and it is then reset to an empty string.
     */
    private String treatmentPlaneFileName = "";
    private EditText mEtAdditionalAdvice;
    /**
     * Follow-up-with-physician flag, kept as the string "YES" or "NO". It starts as "NO", may be
     * overwritten from the payload, toggles with the checkbox, and is sent unchanged as the
     * request's pcp value.
     */
    private String isPcp = "NO";
    private TextView mTvAdditionalAdvice;
    private LinearLayout mLlAdditionalAdvice;
    private ImageView mImgArrow;
    private LinearLayout mLlExpandHeader;
    private View mDivider;
    private LinearLayout mLlExpandContent;
    private Spinner mSpinnerLanguage;

    /**
     * Activity-result codes for the camera and file picker. They differ from activityCode (100),
     * so onActivityResult can tell the three kinds of result apart.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * The additional-advice panel starts collapsed, so the first tap on its header expands it.
     */
    private boolean isCollapsed = true;
    private LinearLayout mLlFollowUpPhysician;
    /**
     * Language name read from the "language" preference. It chooses the spinner's starting
     * position in showAdditionalData.
     */
    private String deviceLanguage;
    private String[] languageList;
    /**
     * Last language picked in the spinner. It decides between asking for a translation and
     * restoring the original advice text.
     */
    private String changeLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the views inflated
        // afterwards use it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // A missing or wrongly typed extra leaves consultationDetailsResponse null. setAdapterData
        // then builds no adapter, and the list stays empty.
        try {
            if (getIntent().hasExtra("consultationDetails")) {
                consultationDetailsResponse = (FinalConsultationDetailsResponse) getIntent().getSerializableExtra("consultationDetails");
            }
        } catch (Exception e) {
            ELog.e(TAG, "onCreate: ", e);
        }
        setContentView(R.layout.activity_summary_tab_details);
        initView();
        // Created after initView and before setAdapterData, so setDataContent always has a list to
        // put into the treatment-plan section. It replaces this list only when the payload has
        // treatments.
        treatmentPlanList = new ArrayList<>();

        //Set Data on UI
        setAdapterData();
    }

    /**
     * Rebuilds the whole list. It refreshes both maps, creates a new adapter over them, and then
     * sets the PCP checkbox and action buttons from the payload. It runs from onCreate and again
     * whenever a child screen returns a refreshed response, so any state held inside the old
     * adapter is lost.
     */
    private void setAdapterData() {
        try {

            // Headers and data are filled by separate methods, but both use the same user-type
            // test. This keeps the two maps' keys aligned before the adapter reads them.
            setHeaderContent();

            setDataContent();

            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {
                // The adapter keeps the same map instances this activity mutates later. That is
                // why the reply handlers can put new values into data and then call setData and
                // notifyDataSetChanged.
                providerEndConsultationAdapter = new ProviderEndConsultationAdapter(SummaryTabDetailsActivity.this,
                        headerName, data, consultationDetailsResponse.getPayload().getIsSummary(),
                        consultationDetailsResponse.getPayload().getProviderDetailResponse().getConsultationEPrescriptionAllowed(),
                        consultationDetailsResponse.getPayload().getSummaryDetails(), this,
                        this,this);
                mEndSummaryExpandableListView.setAdapter(providerEndConsultationAdapter);

                // isPcp is overwritten only when the payload carries a value, so a missing value
                // keeps the current "NO" default or the user's earlier toggle.
                if (consultationDetailsResponse.getPayload().getIsPCP() != null) {
                    isPcp = consultationDetailsResponse.getPayload().getIsPCP();
                    if (!consultationDetailsResponse.getPayload().getIsPCP().equals("YES")) {
                        mCheckFollowUpPhysician.setImageResource(R.drawable.ic_checkbox_unchecked);
                    } else {
                        mCheckFollowUpPhysician.setImageResource(R.drawable.ic_checkbox_checked);
                    }
                }
                // When isSummary is "YES", the screen is read-only: Save and Submit are hidden and
                // the checkbox ignores taps. The follow-up row stays visible only when PCP is
                // "YES". For any other isSummary value, both the row and the actions are shown and
                // editable.
                if (consultationDetailsResponse.getPayload().getIsSummary() != null && consultationDetailsResponse.getPayload().getIsSummary().equals("YES")) {
                    mLlActionLayout.setVisibility(View.GONE);
                    mCheckFollowUpPhysician.setClickable(false);
                    if(consultationDetailsResponse.getPayload().getIsPCP().equals("YES")) {
                        mLlFollowUpPhysician.setVisibility(View.VISIBLE);
                    } else {
                        mLlFollowUpPhysician.setVisibility(View.GONE);
                    }
                } else {
                    mLlFollowUpPhysician.setVisibility(View.VISIBLE);
                    mLlActionLayout.setVisibility(View.VISIBLE);
                    mCheckFollowUpPhysician.setClickable(true);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setAdapterData", e);
        }
    }

    /**
     * Fills the section data in the same order and with the same keys as setHeaderContent. The map
     * is reused and cleared, so stale sections from an earlier response cannot survive a rebuild.
     * Nothing is added when there is no payload.
     */
    private void setDataContent() {
        try {
            if (data == null) {
                data = new HashMap<>();
            }
            data.clear();

            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {

                // Only provider and client-super-admin users get the meeting-notes section. The
                // same test in setHeaderContent adds its title, so other users see four sections,
                // starting with diagnosis.
                String userType = SharedPrefsUtils.getUserType(this);

                if (userType.equalsIgnoreCase(UserType.PROVIDER.getName(this)) ||
                        userType.equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(this))) {
                    data.put(getString(R.string.consultation_meeting_notes), consultationDetailsResponse.getPayload());
                }
                data.put(getString(R.string.diagnosis), consultationDetailsResponse.getPayload().getDiagnosisDetail());
                data.put(getString(R.string.prescription), consultationDetailsResponse.getPayload().getPrescriptionDetail());
                // Both prescription sections point at the same prescription-detail object. The
                // adapter renders the medications and the notes from one source.
                data.put(getString(R.string.prescription_notes), consultationDetailsResponse.getPayload().getPrescriptionDetail());

                // An empty or null payload list does not clear the local list. After a child
                // screen returns a payload without treatments, files uploaded on this screen stay
                // in place. When the payload has three files, those three replace the local list.
                if(consultationDetailsResponse.getPayload().getTreatments() != null  && consultationDetailsResponse.getPayload().getTreatments().size() > 0) {
                    treatmentPlanList = consultationDetailsResponse.getPayload().getTreatments();
                }

                data.put(getString(R.string.treatment_plan), treatmentPlanList);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setDataContent", e);
        }
    }

    /**
     * Defines the section order shown on screen. For a provider: meeting notes, diagnosis,
     * prescription, prescription notes, treatment plan. For any other user type the first entry is
     * left out, so the list has four sections.
     */
    private void setHeaderContent() {
        try {
            if (headerName == null) {
                headerName = new LinkedHashMap<>();
            }
            headerName.clear();

            String userType = SharedPrefsUtils.getUserType(this);
            if (userType.equalsIgnoreCase(UserType.PROVIDER.getName(this)) ||
                    userType.equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(this))) {
                headerName.put(getString(R.string.consultation_meeting_notes), R.string.consultation_meeting_notes);
            }
            headerName.put(getString(R.string.diagnosis), R.string.diagnosis);
            headerName.put(getString(R.string.prescription), R.string.prescription);
            headerName.put(getString(R.string.prescription_notes), R.string.prescription_notes);
            headerName.put(getString(R.string.treatment_plan), R.string.treatment_plan);

        } catch (Exception e) {
            ELog.e(TAG, "Exception in setHeaderContent", e);
        }
    }


    private void initView() {

        // The request is created here, before the adapter exists, so a prescription-note callback
        // from the adapter always has an object to write into.
        endConsultationRequest = new ProviderSummaryConsultationRequest();

        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mTvToolbarTitle.setText(R.string.summary);
        mImgMenu = findViewById(R.id.imgMenu);

        mEndSummaryExpandableListView = findViewById(R.id.endSummaryExpandableListView);

        mLlContent = findViewById(R.id.llContent);

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlError = findViewById(R.id.llError);

        mCheckFollowUpPhysician = findViewById(R.id.checkFollowUpPhysician);
        mLlFollowUpPhysician = findViewById(R.id.llFollowUpPhysician);
        mCheckFollowUpPhysician.setOnClickListener(this);
        mTvCheckWithPhysician = findViewById(R.id.tvCheckWithPhysician);


        mTvSave = findViewById(R.id.tvSave);
        mTvSave.setOnClickListener(this);
        mTvSubmitWithoutIssue = findViewById(R.id.tvSubmitWithoutIssue);
        mTvSubmitWithoutIssue.setOnClickListener(this);
        mLlActionLayout = findViewById(R.id.llActionLayout);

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

        // Lets a multi-line advice field scroll inside the scrolling page. While the field has
        // focus and holds text, the parent is told not to take the touch stream. On ACTION_SCROLL
        // the parent is given control back and the event is consumed. In every case except that
        // one the listener returns false, so the EditText still handles the touch normally.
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
                } else {
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Maps the spinner's language name to the name of a LanguageCode constant and sends the text
     * for translation. A name other than English, Spanish or Chinese leaves the code as an empty
     * string. The translated text arrives later in showResult under TRANSLATE_CONTENT, which
     * writes it into the advice view. Without a connection, only the error handler runs.
     */
    private void translateAdditionalAdvice(String languageName, String additionalAdvice) {
        if (Infrastructure.isInternetPresent()) {
            String languageCode = "";
            if(languageName.equalsIgnoreCase("English")) {
                languageCode = LanguageCode.en.name();
            } else if(languageName.equalsIgnoreCase("Spanish")) {
                languageCode = LanguageCode.es.name();
            } else if(languageName.equalsIgnoreCase("Chinese")) {
                languageCode = LanguageCode.zh.name();
            }
            TranslateRequest translateRequest = new TranslateRequest(languageCode,
                    additionalAdvice);
            apiPresenter.setTranslate(disposable,
                    Constants.ApiRequestCode.TRANSLATE_CONTENT, SharedPrefsUtils.getClientId(this),
                    translateRequest);
        } else {
            new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
            case R.id.imgBack:
                onBackPressed();
                break;

            // Toggles both the icon and isPcp together, so the value sent on save always matches
            // what the checkbox shows. A null isPcp counts as unchecked and becomes "YES".
            case R.id.checkFollowUpPhysician:
                if (isPcp != null && isPcp.equalsIgnoreCase("YES")) {
                    mCheckFollowUpPhysician.setImageResource(R.drawable.ic_checkbox_unchecked);
                    isPcp = "NO";
                } else {
                    mCheckFollowUpPhysician.setImageResource(R.drawable.ic_checkbox_checked);
                    isPcp = "YES";
                }
                break;
            // Expanding and collapsing both call showAdditionalData. Each tap re-reads the payload
            // into the advice views and, in read-only mode, sets up the language spinner again.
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
            // isSubmit must be set before submitSummary, because that method copies it into the
            // request. Save sends "NO" and submit sends "YES". The same value is read again to
            // word the success toast.
            case R.id.tvSave:
                isSubmit = "NO";
                submitSummary();
                break;
            case R.id.tvSubmitWithoutIssue:
                isSubmit = "YES";
                submitSummary();
                break;
            default:
                break;
        }
    }

    /**
     * Picks one of three advice layouts. When isSummary is "YES" and advice exists, the advice is
     * shown as text with a language spinner. When isSummary is "YES" and there is no advice, a
     * placeholder message is shown whose wording depends on the user type. In every other case the
     * advice is shown in the editable field, prefilled with the trimmed saved advice when there is
     * any. Exceptions are only logged.
     */
    private void showAdditionalData() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null &&
                    consultationDetailsResponse.getPayload().getIsSummary() != null && consultationDetailsResponse.getPayload().getIsSummary().equals("YES")) {
                if (consultationDetailsResponse.getPayload().getSummaryDetails() != null && consultationDetailsResponse.getPayload().getSummaryDetails().getAdditionalAdvice() != null
                        && !consultationDetailsResponse.getPayload().getSummaryDetails().getAdditionalAdvice().equals("")) {
                    String additionalAdvice = "";
                    additionalAdvice = consultationDetailsResponse.getPayload().getSummaryDetails().getAdditionalAdvice().trim();
                    mTvAdditionalAdvice.setText(additionalAdvice.trim());
                    mEtAdditionalAdvice.setVisibility(View.GONE);
                    mTvAdditionalAdvice.setVisibility(View.VISIBLE);
                    mLlLanguage.setVisibility(View.VISIBLE);

                    // The adapter and listener are created again on every expand. The starting
                    // position follows the stored language by name, and an unknown or differently
                    // spelled name leaves the spinner's default position unchanged.
                    deviceLanguage = SharedPrefsUtils.getStringPreference(this, "language");
                    languageList = getResources().getStringArray(R.array.language);
                    ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(this,
                            R.layout.simple_spinner_item, languageList);
                    languageAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    mSpinnerLanguage.setAdapter(languageAdapter);
                    if (deviceLanguage.equalsIgnoreCase("English")) {
                        mSpinnerLanguage.setSelection(0);
                    } else if (deviceLanguage.equalsIgnoreCase("Spanish")) {
                        mSpinnerLanguage.setSelection(1);
                    } else if (deviceLanguage.equalsIgnoreCase("Chinese")) {
                        mSpinnerLanguage.setSelection(2);
                    }

                    // The listener is attached after setSelection. Any later change of the spinner
                    // sends a translation request for a non-English choice.
                    mSpinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {
                            Log.e(TAG, "onItemSelected: " + languageList[position] + " " + deviceLanguage);
                            changeLanguage = languageList[position];
                            // Translation always starts from the original saved advice, not from
                            // text already translated. Choosing English restores that original
                            // text without trimming it, unlike the trimmed text first shown.
                            if (!changeLanguage.equals("English")) {
                                translateAdditionalAdvice(changeLanguage, consultationDetailsResponse.getPayload().getSummaryDetails().getAdditionalAdvice());
                            } else {
                                mTvAdditionalAdvice.setText(consultationDetailsResponse.getPayload().getSummaryDetails().getAdditionalAdvice());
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
                    if (SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.PROVIDER.getName(this)) ||
                            SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(this))) {
                        mTvAdditionalAdvice.setText(getResources().getString(R.string.provider_additional_advice_empty_message));
                    } else {
                        mTvAdditionalAdvice.setText(getResources().getString(R.string.additional_advice_empty_message));
                    }
                }
            } else {
                mEtAdditionalAdvice.setVisibility(View.VISIBLE);
                mTvAdditionalAdvice.setVisibility(View.GONE);
                mLlLanguage.setVisibility(View.GONE);
                if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null &&
                        consultationDetailsResponse.getPayload().getSummaryDetails() != null && consultationDetailsResponse.getPayload().getSummaryDetails().getAdditionalAdvice()
                        != null && !consultationDetailsResponse.getPayload().getSummaryDetails().getAdditionalAdvice().equals("")) {
                    String additionalAdvice = "";
                    additionalAdvice = consultationDetailsResponse.getPayload().getSummaryDetails().getAdditionalAdvice().trim();
                    mEtAdditionalAdvice.setText(additionalAdvice.trim());
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in showAdditionalData", e);
        }
    }

    /**
     * Sends the summary in one request built from current screen state. The advice comes from the
     * EditText, even when that field is hidden, along with the PCP flag, the treatment list and
     * the adapter's send-to-pharmacy choice. The issue fields are fixed to "NO" and an empty
     * string. The prescription note was stored earlier by the adapter callback. The reply is
     * handled under END_CONSULTATION_SUMMARY.
     */
    private void submitSummary() {
        try {

            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(SummaryTabDetailsActivity.this);
                endConsultationRequest.setUserID(SharedPrefsUtils.getUserId(this));
                endConsultationRequest.setConsultationAppointmentID(consultationDetailsResponse.getPayload().getConsultationAppointmentID());

                endConsultationRequest.setAdditionalAdvice(mEtAdditionalAdvice.getText().toString());

                endConsultationRequest.setIsSubmit(isSubmit);
                endConsultationRequest.setWithAnyIssues("NO");
                endConsultationRequest.setIssues("");
                endConsultationRequest.setPcp(isPcp);
                endConsultationRequest.setTreatmentPlan(treatmentPlanList);
                endConsultationRequest.setIsSendPharmacyViaFAX(providerEndConsultationAdapter.getSendToPharmacySelection());

                // The device time zone is passed to the API alongside the request body.
                String timeZone = DateUtils.getSystemTimeZone();
                apiPresenter.addProviderConsultationSummary(disposable, Constants.ApiRequestCode.END_CONSULTATION_SUMMARY,
                        SharedPrefsUtils.getClientId(this), timeZone, endConsultationRequest);
            } else {
                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in submitSummary", e);
        }
    }

    /**
     * Asks the server to send the prescription to the pharmacy again. It reuses the fax choice
     * stored in the current summary details and a millisecond timestamp sent as a string. With no
     * payload, a server error message is shown and nothing is sent.
     */
    private void resendPrescription() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(SummaryTabDetailsActivity.this);
                    ResendPrescriptionRequest resendPrescriptionRequest = new ResendPrescriptionRequest();
                    resendPrescriptionRequest.setUserID(SharedPrefsUtils.getUserId(this));
                    resendPrescriptionRequest.setConsultationAppointmentID(consultationDetailsResponse.getPayload().getConsultationAppointmentID());
                    resendPrescriptionRequest.setIsSendViaFax(consultationDetailsResponse.getPayload().getSummaryDetails().getIsSendPharmacyViaFAX());
                    resendPrescriptionRequest.setCurrentTimeStamp(System.currentTimeMillis() + "");
                    apiPresenter.resendPrescription(disposable, Constants.ApiRequestCode.RESEND_PRESCRIPTION_TO_PHARMACY,
                            SharedPrefsUtils.getClientId(this), resendPrescriptionRequest);
                } else {
                    new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                }
            } else {
                new ErrorHandlerCode(this, 901, getResources().getString(R.string.server_error_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in resendPrescription", e);
        }
    }

    /**
     * Every reply first dismisses the shared progress dialog, then is routed by request code.
     * Success is a case-insensitive "SUCCESS" status. Each branch catches its own exceptions, so a
     * bad reply for one request only logs and never affects another branch.
     */
    @Override
    public void showResult(Object object, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.DELETE_DIAGNOSIS) {
            try {
                FinalConsultationDetailsResponse response = (FinalConsultationDetailsResponse) object;
                if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Infrastructure.showToastMessage(SummaryTabDetailsActivity.this, getString(R.string.delete_diagnosis_successful));
                    // The server's reply becomes the new local copy of the consultation. Only the
                    // diagnosis section is pushed to the adapter, and the delete type tells it
                    // which section changed.
                    consultationDetailsResponse = response;
                    data.put(getString(R.string.diagnosis), consultationDetailsResponse.getPayload().getDiagnosisDetail());
                    providerEndConsultationAdapter.setData(DiagnosisAdapter.CLICK_LIST_ITEM_DELETE, headerName, data);
                    providerEndConsultationAdapter.notifyDataSetChanged();
                } else {
                    new ErrorHandlerCode(SummaryTabDetailsActivity.this, 901, response.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Delete Diagnosis Response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.DELETE_PRESCRIPTION) {
            try {
                FinalConsultationDetailsResponse response = (FinalConsultationDetailsResponse) object;
                if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Infrastructure.showToastMessage(SummaryTabDetailsActivity.this, getString(R.string.delete_prescription_successful));
                    // Same pattern as the diagnosis branch: the reply replaces the local response,
                    // and only the prescription section is refreshed.
                    consultationDetailsResponse = response;
                    data.put(getString(R.string.prescription), consultationDetailsResponse.getPayload().getPrescriptionDetail());
                    providerEndConsultationAdapter.setData(PrescriptionAdapter.CLICK_LIST_ITEM_DELETE, headerName, data);
                    providerEndConsultationAdapter.notifyDataSetChanged();
                } else {
                    new ErrorHandlerCode(SummaryTabDetailsActivity.this, 901, response.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Delete Prescription Response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.END_CONSULTATION_SUMMARY) {
            try {
                FinalConsultationDetailsResponse response = (FinalConsultationDetailsResponse) object;
                if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {

                    // The screen closes after a successful save or submit. The toast wording
                    // depends on isSubmit: "YES" means submitted, and anything else, including
                    // null, means saved.
                    if (isSubmit != null && isSubmit.equalsIgnoreCase("YES")) {
                        Infrastructure.showToastMessage(this, getString(R.string.consultation_summary_submitted_successfully));
                    } else {
                        Infrastructure.showToastMessage(this, getString(R.string.consultation_summary_saved_successfully));
                    }
                    finish();

                } else {
                    new ErrorHandlerCode(SummaryTabDetailsActivity.this, 901, response.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in End Consultation Summary Response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.UPLOAD_IMAGE) {
            try {
                UploadImageResponse response = (UploadImageResponse) object;
                if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {

                    // Pairs the file name recorded when the upload started with the link returned
                    // by the server. The file becomes a new treatment entry at the end of the
                    // list, and the name is then cleared for the next upload.
                    TreatmentModel treatmentModel = new TreatmentModel();
                    treatmentModel.setFileName(treatmentPlaneFileName);
                    treatmentModel.setFileURL(response.getPayload().getS3FileLink());
                    treatmentPlanList.add(treatmentModel);
                    data.put(getString(R.string.treatment_plan), this.treatmentPlanList);

                    providerEndConsultationAdapter.setData(1005, headerName, data);
                    providerEndConsultationAdapter.notifyDataSetChanged();

                    treatmentPlaneFileName = "";

                } else {
                    new ErrorHandlerCode(SummaryTabDetailsActivity.this, 901, response.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Upload Image Response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.GENERATE_E_PRESCRIPTION_URL) {
            try {
                FinalConsultationDetailsResponse response = (FinalConsultationDetailsResponse) object;
                if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {

                    // The link must be non-empty. The page is opened with activityCode, so when it
                    // closes with RESULT_OK the refreshed response rebuilds the list.
                    if (response.getPayload() != null && response.getPayload().getPharmacyLink() != null && !response.getPayload().getPharmacyLink().equals("")) {

                        loadEPrescriptionWebPage(response.getPayload().getConsultationAppointmentID(), response.getPayload().getPharmacyLink());
                    } else {
                        new ErrorHandlerCode(SummaryTabDetailsActivity.this, 901, getString(R.string.error_server_down));
                    }
                } else {
                    if (response.getException() != null && response.getException().getMessage() != null) {
                        new ErrorHandlerCode(SummaryTabDetailsActivity.this, 901, response.getException().getMessage());
                    } else {
                        new ErrorHandlerCode(SummaryTabDetailsActivity.this, 901, getString(R.string.error_server_down));
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Generate E-Prescription URL", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.TRANSLATE_CONTENT) {
            try {
                TranslateResponse response = (TranslateResponse) object;
                Log.e(TAG, "translate showResult: " + new GsonBuilder().create().toJson(response));
                if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {

                    // An empty translation counts as a failure and shows the server-down message
                    // instead of blanking the advice text.
                    if (response.getPayload().getSummary() != null && !response.getPayload().getSummary().equals("")) {
                        mTvAdditionalAdvice.setText(response.getPayload().getSummary());
                    } else {
                        new ErrorHandlerCode(SummaryTabDetailsActivity.this, 901, getString(R.string.error_server_down));
                    }
                } else {
                    if (response != null && response.getException() != null && response.getException().getMessage() != null) {
                        new ErrorHandlerCode(SummaryTabDetailsActivity.this, 901, response.getException().getMessage());
                    } else {
                        new ErrorHandlerCode(SummaryTabDetailsActivity.this, 901, getString(R.string.error_server_down));
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Generate E-Prescription URL", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.RESEND_PRESCRIPTION_TO_PHARMACY) {
            try {
                FinalConsultationDetailsResponse response = (FinalConsultationDetailsResponse) object;
                if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {
                    // On success, shows the server's offline-prescription message when one is
                    // present, then hands the new summary details to the adapter. The local
                    // consultationDetailsResponse is not replaced here.
                    if (response.getPayload() != null && response.getPayload().getSummaryDetails() != null) {
                        if (response.getPayload().getSummaryDetails().getOfflinePrescriptionMessage() != null && !response.getPayload().getSummaryDetails().getOfflinePrescriptionMessage().equals("")) {
                            Infrastructure.showToastMessage(SummaryTabDetailsActivity.this, response.getPayload().getSummaryDetails().getOfflinePrescriptionMessage());
                        }
                        providerEndConsultationAdapter.updateConsultationSummary(response.getPayload().getSummaryDetails());
                    }
                } else {
                    if (response.getException() != null && response.getException().getMessage() != null) {
                        new ErrorHandlerCode(SummaryTabDetailsActivity.this, 901, response.getException().getMessage());
                    } else {
                        new ErrorHandlerCode(SummaryTabDetailsActivity.this, 901, getString(R.string.error_server_down));
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in RESEND_PRESCRIPTION_TO_PHARMACY", e);
            }
        }
    }

    /**
     * Reports failed requests. Every request code this screen sends is handled the same way: the
     * error code and message go straight to ErrorHandlerCode after the progress dialog is
     * dismissed. Any other code only dismisses the dialog.
     */
    @Override
    public void onDisplayMessage(String result, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.DELETE_DIAGNOSIS) {
            new ErrorHandlerCode(SummaryTabDetailsActivity.this, errorCode, result);
        } else if (requestCode == Constants.ApiRequestCode.DELETE_PRESCRIPTION) {
            new ErrorHandlerCode(SummaryTabDetailsActivity.this, errorCode, result);
        } else if (requestCode == Constants.ApiRequestCode.END_CONSULTATION_SUMMARY) {
            new ErrorHandlerCode(SummaryTabDetailsActivity.this, errorCode, result);
        } else if (requestCode == Constants.ApiRequestCode.UPLOAD_IMAGE) {
            new ErrorHandlerCode(SummaryTabDetailsActivity.this, errorCode, result);
        } else if (requestCode == Constants.ApiRequestCode.GENERATE_E_PRESCRIPTION_URL) {
            new ErrorHandlerCode(SummaryTabDetailsActivity.this, errorCode, result);
        } else if (requestCode == Constants.ApiRequestCode.RESEND_PRESCRIPTION_TO_PHARMACY) {
            new ErrorHandlerCode(SummaryTabDetailsActivity.this, errorCode, result);
        }
    }

    /**
     * No request from this screen expects a list reply, so list results are only logged.
     */
    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Handles row taps from the list. Constants from ProviderEndConsultationAdapter and
     * TreatmentPlanAdapter share one switch, and the compiler rejects duplicate case labels, so
     * their values are always distinct. Screens that can change the consultation are started with
     * activityCode so their result rebuilds the list. The video player is started without a
     * result.
     */
    @Override
    public void onItemClick(int type, int position) {
        switch (type) {
            case ProviderEndConsultationAdapter.CLICK_VIDEO_URL:
                try {
                    Intent intent = new Intent(SummaryTabDetailsActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("appointmentId", consultationDetailsResponse.getPayload().getConsultationAppointmentID());
                    startActivity(intent);
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Video URL click", e);
                }
                break;

            case ProviderEndConsultationAdapter.CLICK_SELECT_DIAGNOSIS:
                try {
                    Intent intent = new Intent(SummaryTabDetailsActivity.this, AddDiagnosisActivity.class);
                    intent.putExtra("appointmentId", consultationDetailsResponse.getPayload().getConsultationAppointmentID());
                    startActivityForResult(intent, activityCode);
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Select Diagnosis click", e);
                }
                break;

            case ProviderEndConsultationAdapter.CLICK_GENERATE_E_PRESCRIPTION:
                generateEPrescriptionURL();
                break;

            case ProviderEndConsultationAdapter.CLICK_ADD_PRESCRIPTION:
                addPrintablePrescription();
                break;

            case ProviderEndConsultationAdapter.CLICK_ADD_TREATMENT_PLAN:
                try {
                    // At most five treatment files. With four already attached, a fifth may be
                    // chosen. With five, only the limit toast is shown. Deletes free slots again.
                    if (treatmentPlanList != null && treatmentPlanList.size() >= 5) {
                        Infrastructure.showToastMessage(this, getString(R.string.upload_image_condition));
                    } else {
                        selectImage();
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Add Treatment Plan click", e);
                }
                break;

            case ProviderEndConsultationAdapter.CLICK_OFFLINE_PRESCRIPTION_SEND_RETRY:
                resendPrescription();
                break;

            case TreatmentPlanAdapter.CLICK_LIST_ITEM:
                try {
                    // Files are looked up in the current treatment plan list. A position
                    // outside that list, or an entry without a URL, does nothing.
                    if (treatmentPlanList != null && treatmentPlanList.size() > position && treatmentPlanList.get(position) != null) {
                        String url = treatmentPlanList.get(position).getFileURL();
                        if (url != null && !url.equals("")) {
                            FileOpen.openFile(SummaryTabDetailsActivity.this, url, Infrastructure.getFileExt(treatmentPlanList.get(position).getFileName()));
                        }
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Treatment Plan item click", e);
                }
                break;
        }
    }

    /**
     * Routes edit and delete taps from the nested adapters. Each delete first shows a confirmation
     * dialog, and only the OK button acts on the position.
     */
    @Override
    public void updateDeleteCallBack(int position, int type) {
        switch (type) {
            case PrescriptionAdapter.CLICK_LIST_ITEM_EDIT:
                editPrescription(position);
                break;
            case DiagnosisAdapter.CLICK_LIST_ITEM_DELETE:
                alertDeleteDiagnosisConformation(SummaryTabDetailsActivity.this, position);
                break;

            case PrescriptionAdapter.CLICK_LIST_ITEM_DELETE:
                alertDeletePrescriptionConformation(SummaryTabDetailsActivity.this, position);
                break;

            case TreatmentPlanAdapter.CLICK_LIST_ITEM_DELETE:
                alertDeleteTreatmentPlanConformation(SummaryTabDetailsActivity.this, position);
                break;
        }
    }

    /**
     * Builds a custom confirmation dialog over a transparent window. OK dismisses this dialog and,
     * if one is showing, the shared Infrastructure dialog, then deletes the diagnosis at the
     * position captured when the dialog was built. Cancel only closes the dialog.
     */
    private void alertDeleteDiagnosisConformation(Context context, final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.delete_confirmation_layout, null);
            builder.setView(dialogLayout);
            final AlertDialog myAlertDialog = builder.create();
            myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tvMessage = dialogLayout.findViewById(R.id.tvMessage);
            tvMessage.setText(context.getString(R.string.delete_diagnosis_confirmation));

            TextView okButton = dialogLayout.findViewById(R.id.btnOk);
            TextView cancelButton = dialogLayout.findViewById(R.id.btnCancel);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myAlertDialog.dismiss();
                    if (Infrastructure.dialog != null) {
                        Infrastructure.dialog.dismiss();
                    }
                    deleteDiagnosis(position);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myAlertDialog.dismiss();
                }
            });
            myAlertDialog.show();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in alertDeleteDiagnosisConformation", e);
        }
    }

    /**
     * The position indexes the payload's diagnosis list without a bounds check. An out-of-range
     * position throws inside the try and is logged after the progress dialog has been shown. The
     * reply arrives under DELETE_DIAGNOSIS.
     */
    private void deleteDiagnosis(int position) {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(SummaryTabDetailsActivity.this);
                DeleteDiagnosisRequest deleteDiagnosisRequest = new DeleteDiagnosisRequest();
                deleteDiagnosisRequest.setConsultationAppointmentID(consultationDetailsResponse.getPayload().getConsultationAppointmentID());
                deleteDiagnosisRequest.setDiagnosisID(consultationDetailsResponse.getPayload().getDiagnosisDetail().get(position).getDiagnosisID());
                apiPresenter.deleteDiagnosis(disposable, Constants.ApiRequestCode.DELETE_DIAGNOSIS, SharedPrefsUtils.getClientId(this), deleteDiagnosisRequest);
            } else {
                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in deleteDiagnosis", e);
        }
    }

    /**
     * Same dialog as for diagnoses, except that OK does not dismiss the shared Infrastructure
     * dialog before deleting.
     */
    private void alertDeletePrescriptionConformation(Context context, final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.delete_confirmation_layout, null);
            builder.setView(dialogLayout);
            final AlertDialog myAlertDialog = builder.create();
            myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tvMessage = dialogLayout.findViewById(R.id.tvMessage);
            tvMessage.setText(context.getString(R.string.delete_prescription_confirmation));

            TextView okButton = dialogLayout.findViewById(R.id.btnOk);
            TextView cancelButton = dialogLayout.findViewById(R.id.btnCancel);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myAlertDialog.dismiss();
                    deletePrescription(position);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myAlertDialog.dismiss();
                }
            });
            myAlertDialog.show();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in alertDeletePrescriptionConformation", e);
        }
    }

    /**
     * Every link in the chain down to the medications list is checked, and the position must be
     * below the list size. For example, position 2 with two medications sends nothing and shows
     * nothing. The request is built before the connection check, but it is only sent when a
     * connection is present.
     */
    private void deletePrescription(int position) {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null &&
                    consultationDetailsResponse.getPayload().getPrescriptionDetail() != null &&
                    consultationDetailsResponse.getPayload().getPrescriptionDetail().getMedications() != null &&
                    consultationDetailsResponse.getPayload().getPrescriptionDetail().getMedications().size() > position) {
                DeletePrescriptionRequest deletePrescriptionRequest = new DeletePrescriptionRequest();
                deletePrescriptionRequest.setConsultationAppointmentID(consultationDetailsResponse.getPayload().getConsultationAppointmentID());
                deletePrescriptionRequest.setMedicationPrescriptionID(consultationDetailsResponse.getPayload().getPrescriptionDetail().getMedications().get(position).getMedicationPrescriptionID());
                deletePrescriptionRequest.setUserID(SharedPrefsUtils.getUserId(this));

                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(SummaryTabDetailsActivity.this);
                    apiPresenter.deleteDescription(disposable, Constants.ApiRequestCode.DELETE_PRESCRIPTION, SharedPrefsUtils.getClientId(this), deletePrescriptionRequest);
                } else {
                    new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in deletePrescription", e);
        }
    }

    /**
     * Confirmation for removing a treatment file, built like the diagnosis dialog, including
     * closing the shared Infrastructure dialog before the removal.
     */
    private void alertDeleteTreatmentPlanConformation(Context context, final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.delete_confirmation_layout, null);
            builder.setView(dialogLayout);
            final AlertDialog myAlertDialog = builder.create();
            myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tvMessage = dialogLayout.findViewById(R.id.tvMessage);
            tvMessage.setText(context.getString(R.string.delete_treatment_plan_confirmation));

            TextView okButton = dialogLayout.findViewById(R.id.btnOk);
            TextView cancelButton = dialogLayout.findViewById(R.id.btnCancel);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myAlertDialog.dismiss();
                    if (Infrastructure.dialog != null) {
                        Infrastructure.dialog.dismiss();
                    }
                    deleteTreatment(position);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myAlertDialog.dismiss();
                }
            });
            myAlertDialog.show();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in alertDeleteTreatmentPlanConformation", e);
        }
    }

    /**
     * Removes the file only from the local list and refreshes the adapter, with no server call.
     * The removal reaches the server only when the summary is next saved or submitted with this
     * list. An out-of-range position throws and is logged.
     */
    private void deleteTreatment(int position) {
        try {
            treatmentPlanList.remove(position);
            data.put(getString(R.string.treatment_plan), treatmentPlanList);

            providerEndConsultationAdapter.setData(1005, headerName, data);
            providerEndConsultationAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in deleteTreatment", e);
        }
    }

    /**
     * Opens the prescription editor with the payload and the chosen medication. It returns through
     * activityCode like an added prescription does. An out-of-range position throws and is logged.
     */
    private void editPrescription(int position) {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {
                Intent intent = new Intent(this, AddPrescriptionActivity.class);
                intent.putExtra("consultationDetails", consultationDetailsResponse.getPayload());
                intent.putExtra("medicationDetails", consultationDetailsResponse.getPayload().getPrescriptionDetail().getMedications().get(position));
                startActivityForResult(intent, activityCode);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in editPrescription", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data1) {
        super.onActivityResult(requestCode, resultCode, data1);
        if (resultCode == Activity.RESULT_OK) {
            // activityCode is the request code every child screen here is started
            // with. The diagnosis, prescription and e-prescription screens all return the
            // refreshed response under "consultationDetails", and the whole list is rebuilt from
            // it.
            if (requestCode == activityCode) {
                consultationDetailsResponse = (FinalConsultationDetailsResponse) data1.getSerializableExtra("consultationDetails");
                setAdapterData();
            } else if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data1);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data1);
            }
        }
    }


    /**
     * Opens the prescription editor without a medication, so it works as an add screen. The inner
     * null check always passes, because the outer condition already ensures the response is not
     * null.
     */
    private void addPrintablePrescription() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {
                Intent intent = new Intent(this, AddPrescriptionActivity.class);
                if (consultationDetailsResponse != null) {
                    intent.putExtra("consultationDetails", consultationDetailsResponse.getPayload());
                }
                startActivityForResult(intent, activityCode);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in addPrescription", e);
        }
    }

    /**
     * Offers camera, file picker or cancel, and matches the chosen item by comparing localized
     * labels. If the needed permission is missing, only the request is made, and the chosen action
     * continues in onRequestPermissionsResult once the permission is granted.
     */
    private void selectImage() {
        try {
            final String[] items = {getString(R.string.take_photo), getString(R.string.choose_from_library), getString(R.string.cancel)};

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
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

    private void galleryIntent() {
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, "drive");
        String[] mimeTypes = {"image/*", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/pdf"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            galleryIntent.setType("*/*");
            galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            StringBuilder mimeTypesStr = new StringBuilder();
            for (String mimeType : mimeTypes) {
                mimeTypesStr.append(mimeType).append("|");
            }
            galleryIntent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // If no app can handle the intent, the exception is logged and nothing else happens.
            startActivityForResult(galleryIntent, SELECT_FILE);
        } catch (ActivityNotFoundException ex) {
            ELog.e(TAG, "Exception in galleryIntent", ex);
        }
    }

    private void cameraIntent() {
        try {
            // No EXTRA_OUTPUT is given, so the camera app returns only a small bitmap in the
            // "data" extra. onCaptureImageResult reads the image from there.
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in cameraIntent", e);
        }
    }

    /**
     * Below Android M, permissions are granted at install time, so both checks pass. Any code
     * other than the two known ones returns false.
     */
    private boolean checkPermission(int permission) {
        switch (permission) {
            case PERMISSION_REQUEST_ACCESS_MEMORY:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(SummaryTabDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            case PERMISSION_REQUEST_ACCESS_CAMERA:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(SummaryTabDetailsActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * Asks for one permission per call. The matching code brings the answer back to
     * onRequestPermissionsResult.
     */
    private void requestPermission(int permission) {
        switch (permission) {
            case PERMISSION_REQUEST_ACCESS_MEMORY:
                ActivityCompat.requestPermissions(SummaryTabDetailsActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_ACCESS_MEMORY);
                break;
            case PERMISSION_REQUEST_ACCESS_CAMERA:
                ActivityCompat.requestPermissions(SummaryTabDetailsActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        PERMISSION_REQUEST_ACCESS_CAMERA);
                break;
        }
    }

    /**
     * Only one permission is requested at a time, so only the first grant result is checked. An
     * empty array, which can happen when the request is interrupted, is treated as denied and
     * shows the denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_ACCESS_MEMORY:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    galleryIntent();
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.permission_denied));
                }
                break;
            case PERMISSION_REQUEST_ACCESS_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraIntent();
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.permission_denied));
                }
                break;
        }
    }

    /**
     * Writes the returned bitmap to a cache file, then uploads it after 700 ms through a Handler
     * on the current thread. If the file cannot be written, the failure is only logged and no
     * upload starts.
     */
    private void onCaptureImageResult(Intent data) {

        try {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            final File destination = getImageFile(bitmap);
            if (null != destination) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage(destination);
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
     * Creates a JPEG in the app's cache directory, named with the current time in milliseconds.
     * The bitmap is compressed at quality 90 into memory and then written in one go. Any failure
     * returns null, which the caller checks.
     */
    private File getImageFile(Bitmap bitmap) {
        try {
            File newFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpeg");
            newFile.createNewFile();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            byte[] data = bos.toByteArray();
            FileOutputStream fos = new FileOutputStream(newFile);
            fos.write(data);
            fos.flush();
            fos.close();
            return newFile;
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getImageFile", e);
            return null;
        }
    }

    /**
     * Turns the chosen content into a file path through Infrastructure.getPath and uploads it
     * after the same 700 ms delay. If building the File fails, the exception is logged and nothing
     * is uploaded.
     */
    private void onSelectFromGalleryResult(Intent data) {

        try {
            final File destination = new File(Infrastructure.getPath(SummaryTabDetailsActivity.this, data));
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    uploadImage(destination);
                }
            }, 700);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onSelectFromGalleryResult", e);
        }
    }


    /**
     * Checks the size, records the name, then sends the file as a multipart part named "file" with
     * the full absolute path as its file name. The size is computed in whole kilobytes by integer
     * division, so a 1536-byte file counts as 1 KB. A file at the limit is allowed and one above
     * it is rejected with a toast. The reply arrives under UPLOAD_IMAGE.
     */
    private void uploadImage(File file) {
        try {
            int file_size = Integer.parseInt(String.valueOf(file.length() / 1024));

            if (file_size <= Infrastructure.MAX_UPLOAD_TREATMENT_PLAN_FILE_SIZE) {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this);
                    // The name must be saved before sending, because the reply handler builds the
                    // treatment entry from this field and not from the reply.
                    treatmentPlaneFileName = file.getName();
                    // create RequestBody instance from file
                    RequestBody requestFile =
                            RequestBody.create(MediaType.parse("*/*"), file);

                    // MultipartBody.Part is used to send also the actual file name
                    MultipartBody.Part body =
                            MultipartBody.Part.createFormData("file", file.getAbsolutePath(), requestFile);

                    apiPresenter.uploadImage(disposable, Constants.ApiRequestCode.UPLOAD_IMAGE,
                            SharedPrefsUtils.getClientId(SummaryTabDetailsActivity.this), body);

                } else {
                    new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                }
            } else {
                Infrastructure.showToastMessage(this, getString(R.string.file_size_exceed));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in uploadImage", e);
        }
    }

    /**
     * Asks the server for an e-prescription link for this appointment, stamped with the current
     * time in milliseconds as a string. The link is opened when GENERATE_E_PRESCRIPTION_URL
     * succeeds. With no payload, nothing happens and nothing is shown.
     */
    private void generateEPrescriptionURL() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(SummaryTabDetailsActivity.this);
                    EPrescriptionRequest ePrescriptionRequest = new EPrescriptionRequest();
                    ePrescriptionRequest.setConsultationAppointmentID(consultationDetailsResponse.getPayload().getConsultationAppointmentID());
                    ePrescriptionRequest.setUserID(SharedPrefsUtils.getUserId(this));
                    ePrescriptionRequest.setCurrentTimeStamp(System.currentTimeMillis() + "");
                    apiPresenter.generateEPrescriptionURL(disposable, Constants.ApiRequestCode.GENERATE_E_PRESCRIPTION_URL, SharedPrefsUtils.getClientId(this), ePrescriptionRequest);
                } else {
                    new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in generateEPrescriptionURL", e);
        }
    }

    /**
     * Passes the link and appointment id as a bundle to the e-prescription screen. It is started
     * with activityCode, so a RESULT_OK return rebuilds the summary from the response it sends
     * back.
     */
    private void loadEPrescriptionWebPage(int appointmentId, String url) {
        try {
            Intent intent = new Intent(SummaryTabDetailsActivity.this, AddEPrescriptionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putInt("appointmentId", appointmentId);
            intent.putExtras(bundle);
            startActivityForResult(intent, activityCode);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadEPrescriptionWebPage", e);
        }
    }

    @Override
    public void addPrescriptionNotesCallBack(String prescriptionNotes) {
       // Only stores the note in the shared request. It is sent when submitSummary runs, and it
       // stays set across later submissions until the adapter reports a new value.
       endConsultationRequest.setPrescriptionNote(prescriptionNotes);
    }
}
