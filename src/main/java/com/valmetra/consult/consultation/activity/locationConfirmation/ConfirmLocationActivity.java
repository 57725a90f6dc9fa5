/*
 * Lets the user confirm the country and state they are in, then asks the server to join a
 * consultation and moves on to the video room or a follow-up screen. The consultation arrives as a
 * serializable intent extra, and the logged-in profile is read from saved preferences as JSON. The
 * two location rows show the user's latest pick, held in currentState, or else the booked location
 * from the consultation. Tapping a row opens a picker for a result; its reply replaces
 * currentState and redraws the rows. Confirm sends the join request only once the terms box is
 * ticked, and the server's answer returns through showResult or onDisplayMessage.
 */
package com.valmetra.consult.consultation.activity.locationConfirmation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.ClientConstants;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.activity.WebViewActivity;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.common.model.CurrentLocation;
import com.valmetra.consult.consultation.model.ChangeStateResponse;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.networkhandler.WebConstants;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.videoConsultation.VideoConsultationRoomActivity;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationRequest;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfirmLocationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ConfirmLocationActivity.class.getSimpleName();
    /**
     * Request code shared by the state picker and the country picker, so onActivityResult treats
     * replies from both in the same way.
     */
    private static final int REQUEST_CHANGE_STATE = 1002;

    private ImageView mImgBack;
    private TextView mTvToolbarTitle;

    private LinearLayout mLlSelectedState, mLlSelectedCountry, mLlContent;
    /**
     * Location last returned by a picker. It stays null until a pick comes back, and while it is
     * null the booked location from consultationDetails is used for display and for the join
     * request.
     */
    private ChangeStateResponse.PayloadBean currentState;
    private LoginResponse userProfile;
    /**
     * Consultation handed in by the launching intent. onClick reads it without a null check, so it
     * must be supplied.
     */
    private FinalConsultationDetailsResponse.PayloadBean consultationDetails;
    private TextView mTvConfirm, mTvSelectedCountry, mTvSelectedState, mTvTermAndCondition;
    private ImageView mImgCheckTerms;
    /**
     * Mirrors the terms checkbox. The confirm handler will not join while it is false.
     */
    private boolean isCheckTerms = false;

    private LinearLayout mLlTermAndCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate and setContentView, so any theme it sets is in place when
        // the layout is inflated.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        String userData = SharedPrefsUtils.getStringPreference(this, "userDetails");
        // The profile is stored as JSON under the userDetails key. Only the rules link reads it
        // later, to choose between the member page and the provider page.
        userProfile = new Gson().fromJson(userData, LoginResponse.class);

        //Getting bundle values
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras, consultationDetails stays null, and loadUIContent then shows the
            // select placeholders.
            consultationDetails = (FinalConsultationDetailsResponse.PayloadBean) bundle.getSerializable("consultationDetails");
        }

        setContentView(R.layout.activity_confirm_location);

        initView();
        // currentState is always null at this point, so the first draw shows the booked location
        // or the placeholders.
        loadUIContent();
    }

    private void initView() {

        mImgBack = findViewById(R.id.imgBack);
        // Every clickable view routes to this activity's onClick, which dispatches on the view id.
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.toolBarTitle);

        mTvSelectedState = findViewById(R.id.tvSelectedState);
        mLlSelectedState = findViewById(R.id.llSelectedState);
        mLlSelectedState.setOnClickListener(this);

        mTvSelectedCountry = findViewById(R.id.tvSelectedCountry);
        mLlSelectedCountry = findViewById(R.id.llSelectedCountry);
        mLlSelectedCountry.setOnClickListener(this);

        mLlContent = findViewById(R.id.llContent);

        mTvConfirm = findViewById(R.id.tvConfirm);
        mTvConfirm.setOnClickListener(this);

        mImgCheckTerms = findViewById(R.id.imgCheckTerms);
        mImgCheckTerms.setOnClickListener(this);

        mTvTermAndCondition = findViewById(R.id.tvTermAndCondition);
        mLlTermAndCondition = findViewById(R.id.llTermAndCondition);

        // Only the rules phrase inside the longer sentence is made tappable. Its start comes from
        // indexOf and its end is start plus the phrase length; for example, a 20-character phrase
        // found at index 40 gets a span over 40 to 60, end exclusive. If the phrase is absent,
        // indexOf gives -1, setSpan throws, and the catch logs it with the text left unset.
        try {
            String termAndCondText = getString(R.string.by_confirming_your_current_location_that_you_will_abide_by_providers_rules_amp_regulation);
            Spannable spannableString = new SpannableString(termAndCondText);
            int startIndexOfLink = termAndCondText.indexOf(getString(R.string.rules_amp_regulation));
            int endIndexOfLink = startIndexOfLink + getString(R.string.rules_amp_regulation).length();
            spannableString.setSpan(clickableSpan, startIndexOfLink, endIndexOfLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTermAndCondition.setText(spannableString, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the span
            // would not react.
            mTvTermAndCondition.setMovementMethod(LinkMovementMethod.getInstance());

        }catch (Exception e){
            ELog.e(TAG,"Exception in initView", e);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The title is set on every start, not only on creation.
        mTvToolbarTitle.setText(R.string.confirm_your_consultation_location);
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
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {

            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.tvConfirm:
                // Joining needs the terms box ticked; otherwise the user only sees a toast.
                if (isCheckTerms) {
                    if (Infrastructure.isInternetPresent()) {
                        // This dialog is closed by showResult or onDisplayMessage, or by the early
                        // exit below when no state is chosen.
                        Infrastructure.showProgressDialog(this);
                        JoinAndEndConsultationRequest joinRequest = new JoinAndEndConsultationRequest();
                        // The numeric appointment id is sent as a string by concatenating it with
                        // an empty string.
                        joinRequest.setConsultationAppointmentID("" + consultationDetails.getConsultationAppointmentID());
                        joinRequest.setCurrentTimeStamp(System.currentTimeMillis());
                        joinRequest.setUserID(consultationDetails.getPatient().getUserId());

                        // A picked location takes priority over the booked one, and only the first
                        // entry of its state list is sent.
                        if (currentState != null) {
                            // onActivityResult empties this list when the user picks a different
                            // country, which forces a state pick before joining. The break leaves
                            // the switch before the API is called.
                            if (currentState.getStateList() == null || currentState.getStateList().isEmpty()) {
                                Infrastructure.dismissProgressDialog();
                                Infrastructure.showToastMessage(this, getString(R.string.please_select_state));
                                break;
                            }
                            joinRequest.setStateID(currentState.getStateList().get(0).getStateID());
                        } else {
                            // With no pick, the first booked state is sent. This path needs the
                            // booked state and its list to be present.
                            joinRequest.setStateID(consultationDetails.getBookedState().getStateList().get(0).getStateID());
                        }

                        // The reply arrives later in showResult, tagged with JOIN_CONSULTATION.
                        apiPresenter.joinConsultation(disposable, Constants.ApiRequestCode.JOIN_CONSULTATION, SharedPrefsUtils.getClientId(this), joinRequest);
                    } else {
                        // Offline, the error handler is shown instead of the call. No progress
                        // dialog was opened on this path.
                        new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                    }
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.please_agree_to_terms_and_condition));
                }
                break;

            case R.id.imgCheckTerms:

                // The flag, the checkbox image and the confirm button's enabled state are toggled
                // together so the three stay in step.
                if (isCheckTerms) {
                    mImgCheckTerms.setImageResource(R.drawable.ic_checkbox_unchecked);
                    isCheckTerms = false;
                    mTvConfirm.setEnabled(false);
                } else {
                    mImgCheckTerms.setImageResource(R.drawable.ic_checkbox_checked);
                    isCheckTerms = true;
                    mTvConfirm.setEnabled(true);
                }

                break;

            case R.id.llSelectedState:

                try {

                    Intent intent = new Intent(ConfirmLocationActivity.this, SelectCountryStateActivity.class);
                    // This local variable shadows the field, and the field is left unchanged. The
                    // picker is seeded from the user's latest pick, or from the booked state when
                    // there is no pick.
                    ChangeStateResponse.PayloadBean currentState = new ChangeStateResponse.PayloadBean();
                    CurrentLocation.StateListBean stateListBean = new CurrentLocation.StateListBean();
                    // The default for the picker is built from the booked location: its country
                    // fields, plus a one-item state list holding the first booked state. When the
                    // booked list is empty, that one item is a blank state entry.
                    ConsultationAppointmentDetails.BookedStateBean bookedStateBean = consultationDetails.getBookedState();
                    if (bookedStateBean != null) {

                        if (bookedStateBean.getStateList() != null && bookedStateBean.getStateList().size() > 0) {
                            stateListBean.setStateID(bookedStateBean.getStateList().get(0).getStateID());
                            stateListBean.setStateAbbreviation(bookedStateBean.getStateList().get(0).getStateAbbreviation());
                            stateListBean.setStateName(bookedStateBean.getStateList().get(0).getStateName());
                        }
                        currentState.setCountryID(bookedStateBean.getCountryID());
                        currentState.setCountryAbbreviation(bookedStateBean.getCountryAbbreviation());
                        currentState.setCountryName(bookedStateBean.getCountryName());
                        currentState.setStateList(new ArrayList<>(Arrays.asList(stateListBean)));
                    }

                    intent.putExtra("consultationState", this.currentState != null ? this.currentState : currentState);
                    intent.putExtra("userId", consultationDetails.getPatient().getUserId());
                    // listType tells the shared picker which list to show; the country row sends
                    // country.
                    intent.putExtra("listType", "state");
                    startActivityForResult(intent, REQUEST_CHANGE_STATE);
                }catch (Exception e){
                    ELog.e(TAG, "Exception in Select State Click", e);
                }
            break;

            case R.id.llSelectedCountry:

                try {

                    Intent countryIntent = new Intent(ConfirmLocationActivity.this, SelectCountryStateActivity.class);
                    // Unlike the state row, the country picker is always seeded from the booked
                    // location, even after the user has picked another one.
                    ChangeStateResponse.PayloadBean countryCurrentState = new ChangeStateResponse.PayloadBean();
                    CurrentLocation.StateListBean countryStateListBean = new CurrentLocation.StateListBean();
                    ConsultationAppointmentDetails.BookedStateBean bookedStateBean1 = consultationDetails.getBookedState();
                    if (bookedStateBean1 != null) {
                        if (bookedStateBean1.getStateList() != null && bookedStateBean1.getStateList().size() > 0) {
                            countryStateListBean.setStateID(bookedStateBean1.getStateList().get(0).getStateID());
                            countryStateListBean.setStateAbbreviation(bookedStateBean1.getStateList().get(0).getStateAbbreviation());
                            countryStateListBean.setStateName(bookedStateBean1.getStateList().get(0).getStateName());
                        }
                        countryCurrentState.setCountryID(bookedStateBean1.getCountryID());
                        countryCurrentState.setCountryAbbreviation(bookedStateBean1.getCountryAbbreviation());
                        countryCurrentState.setCountryName(bookedStateBean1.getCountryName());
                        countryCurrentState.setStateList(new ArrayList<>(Arrays.asList(countryStateListBean)));
                    }

                    countryIntent.putExtra("consultationState", countryCurrentState);
                    countryIntent.putExtra("userId", consultationDetails.getPatient().getUserId());
                    countryIntent.putExtra("listType", "country");
                    // Same request code as the state picker, so both results go through one path
                    // in onActivityResult.
                    startActivityForResult(countryIntent, REQUEST_CHANGE_STATE);
                }catch (Exception e){
                    ELog.e(TAG,"Exception in Select Country click", e);
                }
            break;
        }
    }

    @Override
    public void showResult(Object object, int requestCode) {
        // Dismissed first so the dialog closes whatever the reply holds.
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.JOIN_CONSULTATION:
                JoinAndEndConsultationResponse joinAndEndConsultationResponse = (JoinAndEndConsultationResponse) object;
                // The status is compared with SUCCESS without regard to case.
                if (joinAndEndConsultationResponse != null && joinAndEndConsultationResponse.getStatus().equalsIgnoreCase("SUCCESS")) {

                    // The consultation mode picks the route. SCHEDULED may go to the member notice
                    // screen, ONDEMAND always goes straight to the video room, and any other mode
                    // does nothing beyond closing the dialog.
                    switch (joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getConsultationMode()) {

                        case "SCHEDULED":

                            // When the flag is YES, the whole response is forwarded to
                            // LocationChangedRequestMemberActivity, and this screen finishes
                            // without joining the room.
                            if (joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getIsJoinStateNotSupportedByProvider().equalsIgnoreCase("YES")) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("joinEndConsultationResponse", joinAndEndConsultationResponse);
                                Intent intent = new Intent(this, LocationChangedRequestMemberActivity.class);
                                intent.putExtras(bundle);
                                this.startActivity(intent);
                                finish();
                            } else {
                                connectVideoConsultation(joinAndEndConsultationResponse);
                            }

                            break;
                        case "ONDEMAND":

                            connectVideoConsultation(joinAndEndConsultationResponse);
                            break;
                    }
                } else {
                    // An error is shown only when it carries a message; otherwise a failed join
                    // leaves the user on this screen with no notice.
                    if (joinAndEndConsultationResponse.getException() != null && joinAndEndConsultationResponse.getException().getMessage() != null) {
                        new ErrorHandlerCode(this, 901, joinAndEndConsultationResponse.getException().getMessage());
                    }
                }
                break;
        }
    }

    /**
     * Packs the join response into extras for the video room, both as separate fields and as the
     * whole serialized response, then finishes so that back navigation does not return here.
     */
    private void connectVideoConsultation(JoinAndEndConsultationResponse joinAndEndConsultationResponse) {

        Bundle appBundle = new Bundle();
        Intent intent = new Intent(ConfirmLocationActivity.this, VideoConsultationRoomActivity.class);

        appBundle.putInt("appointmentId", joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID());
        appBundle.putInt("userId", joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getPatient().getUserId());
        appBundle.putString("roomName", joinAndEndConsultationResponse.getPayload().getRoomName());
        appBundle.putString("vidyoToken", joinAndEndConsultationResponse.getPayload().getVideoToken());
        // displayName reuses the room name rather than a person's name.
        appBundle.putString("displayName", joinAndEndConsultationResponse.getPayload().getRoomName());
        appBundle.putString("vidyoHost", joinAndEndConsultationResponse.getPayload().getVideoHost());
        appBundle.putString("allowVideoRecord", joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getIsVideoRecordingAllowed());
        appBundle.putString("recordingFlag", joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getIsRecordingStarted());

        ConsultationAppointmentDetails.ProviderDetailsBean providerDetailResponse = joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getProviderDetailResponse();
        // A missing provider gives an empty string, so the doctorName extra is never null.
        String doctorName = providerDetailResponse != null ? String.format("%s %s", Convert.getInitialLatterCaps(providerDetailResponse.getFirstName()),
                Convert.getInitialLatterCaps(providerDetailResponse.getLastName())) : "";
        appBundle.putString("doctorName", doctorName);

        ConsultationAppointmentDetails.PatientBean patient = joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getPatient();
        // As for the doctor, a missing patient gives an empty name.
        String patientName = patient != null ? String.format("%s %s", Convert.getInitialLatterCaps(patient.getFirstName()),
                Convert.getInitialLatterCaps(patient.getLastName())) : "";
        appBundle.putString("patientName", patientName);

        intent.putExtra("consultationDetails", joinAndEndConsultationResponse);

        intent.putExtras(appBundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDisplayMessage(String s, int requestCode, int errorCode) {
        Infrastructure.dismissProgressDialog();
        // The dialog is dismissed for any request, but only join failures are reported.
        if (requestCode == Constants.ApiRequestCode.JOIN_CONSULTATION) {
            new ErrorHandlerCode(this, errorCode, s);
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        // Nothing on this screen requests a list, so this only logs.
        ELog.d(TAG,"showArrayResult: ");
    }

    /**
     * Display priority is the user's pick, then the booked location, then the select placeholders.
     * A pick with an empty state list shows the select-state prompt, which is how a country change
     * asks for a new state. If a consultation exists but has no booked state, both rows keep their
     * layout text.
     */
    private void loadUIContent() {
        try {
            if (currentState != null) {
                mTvSelectedCountry.setText(currentState.getCountryName());
                if (currentState.getStateList() != null && currentState.getStateList().size() > 0) {
                    mTvSelectedState.setText(currentState.getStateList().get(0).getStateName());
                } else {
                    mTvSelectedState.setText(getString(R.string.select_state));
                }
            } else {
                if (consultationDetails != null) {

                    ConsultationAppointmentDetails.BookedStateBean bookedState = consultationDetails.getBookedState();
                    if (bookedState != null) {

                        mTvSelectedCountry.setText(bookedState.getCountryName());
                        if (bookedState.getStateList() != null && bookedState.getStateList().size() > 0) {
                            mTvSelectedState.setText(bookedState.getStateList().get(0).getStateName());
                        } else {
                            mTvSelectedState.setText(getString(R.string.select_state));
                        }

                    }

                } else {
                    mTvSelectedCountry.setText(getString(R.string.select_country));
                    mTvSelectedState.setText(getString(R.string.select_state));
                }
            }
        }catch (Exception e){
            ELog.e(TAG,"Exception in loadUIContent", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker falls through to super and changes nothing.
        if (requestCode == REQUEST_CHANGE_STATE && resultCode == RESULT_OK) {
            try {
                ChangeStateResponse.PayloadBean payloadBean = (ChangeStateResponse.PayloadBean) data.getSerializableExtra("consultationState");

                if (payloadBean != null) {
                    // The returned country is compared with the one currently shown: the pick if
                    // there is one, else the booked country. If it differs, the returned state
                    // list is cleared. For example, a booking in one country followed by a pick of
                    // another clears the states, while a new state in the same country is kept.
                    if (currentState != null) {
                        if (!currentState.getCountryName().equalsIgnoreCase(payloadBean.getCountryName())) {
                            if (payloadBean.getStateList() != null) {
                                payloadBean.getStateList().clear();
                            }
                        }
                    } else {
                        if (consultationDetails != null && consultationDetails.getBookedState() != null) {
                            if (!consultationDetails.getBookedState().getCountryName().equalsIgnoreCase(payloadBean.getCountryName())) {
                                if (payloadBean.getStateList() != null) {
                                    payloadBean.getStateList().clear();
                                }
                            }
                        }
                    }

                    // Any non-null result replaces the previous pick.
                    currentState = payloadBean;
                }
                loadUIContent();
            }catch (Exception e){
                ELog.e(TAG,"Exception in onActivityResult", e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the rules page in the in-app web view. Members and providers get different pages,
     * chosen by comparing the profile's user type with the member type name.
     */
    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(ConfirmLocationActivity.this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.rules_amp_regulation));
            if (UserType.MEMBER.getName(ConfirmLocationActivity.this).equals(userProfile.getPayload().getUserType())) {
                bundle.putString("url", WebConstants.getCompleteUrl(ConfirmLocationActivity.this, ClientConstants.MEMBER_CONFIRM_LOCATION_RULES_REGULATION));
            } else {
                bundle.putString("url", WebConstants.getCompleteUrl(ConfirmLocationActivity.this, ClientConstants.PROVIDER_CONFIRM_LOCATION_RULES_REGULATION));
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super applies the usual link styling, and only the underline is then switched off.
            ds.setUnderlineText(false);
        }
    };
}
