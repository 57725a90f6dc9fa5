/*
 * Collects whether a consultation is a new or follow-up appointment, and its mode, then submits
 * both and opens ReasonForVisitActivity. The consultation being booked is read from
 * ConsultationDetailSingleton. initView chooses between two header layouts. For a SCHEDULED
 * consultation it fills a provider card from the listing bean; otherwise it shows a "today" date
 * row built from Infrastructure.selectedAppointmentTime. loadUIContent then fills the horizontal
 * list of people the appointment can be for and preselects the patient, and simulated clicks
 * preselect new and video. Tapping next validates, sends an AppointmentDetailsRequest through
 * apiPresenter, and handles the reply in showResult or onDisplayMessage.
 */
package com.valmetra.consult.consultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.adapter.AppointmentForAdapter;
import com.valmetra.consult.consultation.model.AppointmentDetailsRequest;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.HorizontalSpaceItemDecoration;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

/**
 * Serves as the click listener for its own views and as the item callback handed to
 * AppointmentForAdapter in initView.
 */
public class AppointmentDetailsActivity extends BaseActivity
        implements View.OnClickListener, AppointmentForAdapter.IItemClickCallback {
    private static final String TAG = AppointmentDetailsActivity.class.getSimpleName();
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private ImageView mImgDoctor;
    private TextView mTvDoctorName;
    private TextView mTvEducation;
    private TextView mTvSpecialization;
    private TextView mTvExperience;
    private TextView mTvNewAppointment;
    private TextView mTvFollowup;
    private RecyclerView mRcyAppointmentFor;
    private ImageView mImgVideo;
    private LinearLayout mLlVideo;
    private ImageView mImgAudio;
    private LinearLayout mLlAudio;
    private RelativeLayout mRlVideo;
    private RelativeLayout mRlAudio;
    private TextView mNext;

    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;

    private ConsultationDetailSingleton detailSingleton;
    /**
     * Package-private; set by loadUIContent from the singleton and otherwise left null.
     */
    FinalConsultationDetailsResponse finalConsultationDetailsResponse;
    private AppointmentForAdapter appointmentForAdapter;
    /**
     * Both choice fields start empty, which valid() reads as "not chosen". onClick sets them to
     * "VIDEO" and to "YES" or "NO", and these strings go into the request unchanged.
     */
    private String appointmentMode = "";
    private String isNewAppointment = "";
    private LinearLayout mLlContent;
    private LinearLayout mLlConsultant;
    private LinearLayout mLlConsultantDate;
    private TextView mTvAppointmentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout picks it up.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_details);
        initView();
    }

    private void initView() {
        // The singleton must be fetched first, because both header branches and loadUIContent read
        // from it.
        detailSingleton = ConsultationDetailSingleton.getInstance();

        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgDoctor = findViewById(R.id.imgDoctor);
        mTvDoctorName = findViewById(R.id.tvDoctorName);
        mTvEducation = findViewById(R.id.tvEducation);
        mTvSpecialization = findViewById(R.id.tvSpecialization);
        mTvExperience = findViewById(R.id.tvExperience);
        mTvNewAppointment = findViewById(R.id.tvNewAppointment);
        mTvNewAppointment.setOnClickListener(this);
        mTvFollowup = findViewById(R.id.tvFollowup);
        mTvFollowup.setOnClickListener(this);
        mRcyAppointmentFor = findViewById(R.id.rcyAppointmentFor);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppointmentDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRcyAppointmentFor.setLayoutManager(linearLayoutManager);
        mRcyAppointmentFor.addItemDecoration(new HorizontalSpaceItemDecoration(AppointmentDetailsActivity.this));
        mImgVideo = findViewById(R.id.imgVideo);
        mLlVideo = findViewById(R.id.llVideo);
        mImgAudio = findViewById(R.id.imgAudio);
        mLlAudio = findViewById(R.id.llAudio);
        mNext = findViewById(R.id.next);

        mLlContent = findViewById(R.id.llContent);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlError = findViewById(R.id.llError);

        mNext.setOnClickListener(this);

        mRlVideo = findViewById(R.id.rlVideo);
        mRlVideo.setOnClickListener(this);
        mRlAudio = findViewById(R.id.rlAudio);
        mRlAudio.setOnClickListener(this);

        mLlConsultant = findViewById(R.id.llConsultant);
        mTvAppointmentDate = findViewById(R.id.tvAppointmentDate);
        mLlConsultantDate = findViewById(R.id.llConsultantDate);


        // The condition short-circuits, so getConsultationMode is only reached once the response
        // and its payload are non-null. The comparison ignores case, so "scheduled" also selects
        // the provider card.
        if (detailSingleton.getConsultationDetailsResponse(AppointmentDetailsActivity.this) != null
                && detailSingleton.getConsultationDetailsResponse(AppointmentDetailsActivity.this).getPayload() != null
                && detailSingleton.getConsultationDetailsResponse(AppointmentDetailsActivity.this).getPayload()
                .getConsultationMode().equalsIgnoreCase("SCHEDULED")) {
            // The scheduled branch shows the provider card and hides the date row; the else branch
            // does the reverse.
            mLlConsultant.setVisibility(View.VISIBLE);
            mLlConsultantDate.setVisibility(View.GONE);
            if (detailSingleton.getListingBean(AppointmentDetailsActivity.this) != null) {
                // The default image is set first, so a null or empty profile link leaves it in
                // place. Otherwise Glide loads the link with a 10000 ms timeout, keeping the
                // default as both placeholder and error image.
                mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                if (detailSingleton.getListingBean(AppointmentDetailsActivity.this).getProfileImageLink() != null &&
                        !detailSingleton.getListingBean(AppointmentDetailsActivity.this).getProfileImageLink().equals("")) {
                    Glide.with(AppointmentDetailsActivity.this)
                            .load(detailSingleton.getListingBean(AppointmentDetailsActivity.this).getProfileImageLink())
                            .timeout(10000)
                            .placeholder(R.drawable.ic_default_profile)
                            .error(R.drawable.ic_default_profile)
                            .into(mImgDoctor);
                }

                // When the listing has no title, title stays empty. The format then yields a
                // leading space that trim() removes, e.g. ("", "Ann", "Lee") gives " Ann Lee" and
                // then "Ann Lee".
                String title = "";
                if (detailSingleton.getListingBean(AppointmentDetailsActivity.this).getTitle() != null) {
                    title = detailSingleton.getListingBean(AppointmentDetailsActivity.this).getTitle().getName();
                }

                mTvDoctorName.setText(String.format("%s %s %s",
                        title,
                        Convert.getInitialLatterCaps(detailSingleton.getListingBean(AppointmentDetailsActivity.this).getFirstName()),
                        Convert.getInitialLatterCaps(detailSingleton.getListingBean(AppointmentDetailsActivity.this).getLastName())).trim());
                // Null degree or provider type names become empty strings, e.g. degree "MBBS" with
                // type "Physician" gives " - MBBS Physician".
                mTvEducation.setText(" - " +
                        (detailSingleton.getListingBean(AppointmentDetailsActivity.this).getDegreeTitle() == null ? "" : detailSingleton.getListingBean(AppointmentDetailsActivity.this).getDegreeTitle())
                        + " "
                        + (detailSingleton.getListingBean(AppointmentDetailsActivity.this).getProviderType().getName() == null ? "" : detailSingleton.getListingBean(AppointmentDetailsActivity.this).getProviderType().getName()));

                // The delimiter is empty for the first name and " | " after it, so ["Cardiology",
                // "Neurology"] becomes "Cardiology | Neurology". A null list leaves the builder
                // empty, which clears the field.
                StringBuilder builder = new StringBuilder();
                String delimiter = "";
                if (detailSingleton.getListingBean(AppointmentDetailsActivity.this).getSpeciality() != null) {
                    for (int i = 0; i < detailSingleton.getListingBean(AppointmentDetailsActivity.this).getSpeciality().size(); i++) {
                        builder.append(delimiter).append(detailSingleton.getListingBean(AppointmentDetailsActivity.this).getSpeciality().get(i).getName());
                        delimiter = " | ";
                    }
                }

                mTvSpecialization.setText(builder);
                // Years in practice are written only when present; otherwise the view keeps its
                // layout text.
                if (detailSingleton.getListingBean(AppointmentDetailsActivity.this).getYearsInPractice() != null) {
                    mTvExperience.setText(detailSingleton.getListingBean(AppointmentDetailsActivity.this).getYearsInPractice());
                }
            }
        } else {
            mLlConsultant.setVisibility(View.GONE);
            mLlConsultantDate.setVisibility(View.VISIBLE);

            // Always prefixed with the "today" string, then the weekday, date, and 12-hour time of
            // selectedAppointmentTime, in the shape "<today>, <Weekday>, <Mon> <dd>, <yyyy> |
            // <hh:mm AM/PM>".
            String appointmentTime = getString(R.string.today) + ", ";
            appointmentTime = appointmentTime + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "EEEE, MMM dd, yyyy");
            appointmentTime = appointmentTime + " | "
                    + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "hh:mm a");
            mTvAppointmentDate.setText(appointmentTime);
        }


        // Created with no data so the RecyclerView has an adapter immediately. It must exist
        // before loadUIContent, which calls setData and setSelectedIndex on it.
        appointmentForAdapter = new AppointmentForAdapter(AppointmentDetailsActivity.this, null, this);
        mRcyAppointmentFor.setAdapter(appointmentForAdapter);

        loadUIContent();

        // Preselect a new video appointment
        mTvNewAppointment.callOnClick();
        // callOnClick runs onClick just as a real tap does, so both the button styling and the
        // fields isNewAppointment = "YES" and appointmentMode = "VIDEO" are set. It works only
        // because the listeners were attached above.
        mRlVideo.callOnClick();

    }

    /**
     * Required by IItemClickCallback; taps on the dependent list cause no action in this class.
     */
    @Override
    public void onListViewItemClick(int position, int id) {

    }

    @Override
    public void showResult(Object obj, int requestCode) {
        // Closes the progress dialog opened when next was tapped, whatever the request code.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.ADD_APPOINTMENT_DETAILS) {
            FinalConsultationDetailsResponse consultationResponse = (FinalConsultationDetailsResponse) obj;
            // On SUCCESS the returned response replaces the one held in the singleton, so later
            // screens read the updated consultation. This activity is not finished, so back
            // returns here.
            if (consultationResponse != null && consultationResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                detailSingleton.setConsultationDetailsResponse(AppointmentDetailsActivity.this, consultationResponse);
                startActivity(new Intent(AppointmentDetailsActivity.this, ReasonForVisitActivity.class));
            } else {
                // Any other status is reported through ErrorHandlerCode with code 901 and the
                // response's exception message.
                new ErrorHandlerCode(AppointmentDetailsActivity.this, 901, (consultationResponse.getException().getMessage()));
            }
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        Infrastructure.dismissProgressDialog();
        // Only failures of the appointment-details request are shown, passing on the server's
        // status code.
        if (requestCode == Constants.ApiRequestCode.ADD_APPOINTMENT_DETAILS) {
            new ErrorHandlerCode(AppointmentDetailsActivity.this, statusCode, (message));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar title is reset on every start, including returns from
        // ReasonForVisitActivity.
        mTvToolbarTitle.setText(R.string.appointment_details);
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
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.tvNewAppointment:
                // The two type buttons swap between a filled and a bordered style, in both text
                // appearance and background, so exactly one looks selected.
                mTvNewAppointment.setTextAppearance(AppointmentDetailsActivity.this, R.style.ValmetraButtonStyle1);
                mTvFollowup.setTextAppearance(AppointmentDetailsActivity.this, R.style.ValmetraBorderButtonStyle4);

                mTvNewAppointment.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                mTvFollowup.setBackgroundResource(R.drawable.dr_valmetra_border_button_4);

                isNewAppointment = "YES";
                break;
            case R.id.tvFollowup:
                mTvFollowup.setTextAppearance(AppointmentDetailsActivity.this, R.style.ValmetraButtonStyle1);
                mTvNewAppointment.setTextAppearance(AppointmentDetailsActivity.this, R.style.ValmetraBorderButtonStyle4);

                mTvFollowup.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                mTvNewAppointment.setBackgroundResource(R.drawable.dr_valmetra_border_button_4);

                isNewAppointment = "NO";
                break;
            // Selecting video fills its circle with the active icon and returns the audio circle
            // to a border with the inactive icon.
            case R.id.rlVideo:
                mRlVideo.setBackgroundResource(R.drawable.dr_valmetra_circle_fill_1);
                mImgVideo.setImageResource(R.drawable.ic_video_active);
                mRlAudio.setBackgroundResource(R.drawable.dr_valmetra_circle_border_1);
                mImgAudio.setImageResource(R.drawable.ic_audio_inactive);
                appointmentMode = "VIDEO";
                break;
            case R.id.next:
                // The connectivity check comes first; when offline, error code 600 is shown and
                // the choices are not validated.
                if (Infrastructure.isInternetPresent()) {
                    if (valid()) {
                        Infrastructure.showProgressDialog(AppointmentDetailsActivity.this);
                        AppointmentDetailsRequest detailsRequest = new AppointmentDetailsRequest();
                        detailsRequest.setAppointmentMode(appointmentMode);
                        detailsRequest.setIsNewAppointment(isNewAppointment);
                        // The request targets the consultation already stored in the singleton,
                        // using the appointment ID from its payload.
                        detailsRequest.setConsultationAppointmentID(
                                detailSingleton.getConsultationDetailsResponse(AppointmentDetailsActivity.this).getPayload().getConsultationAppointmentID());
                        // The outcome arrives asynchronously in showResult or onDisplayMessage
                        // under ADD_APPOINTMENT_DETAILS, which is how those methods match it to
                        // this call.
                        apiPresenter.saveAppointmentDetails(disposable, Constants.ApiRequestCode.ADD_APPOINTMENT_DETAILS,
                                SharedPrefsUtils.getClientId(AppointmentDetailsActivity.this),
                                detailsRequest);
                    }

                } else {
                    new ErrorHandlerCode(AppointmentDetailsActivity.this, 600, getResources().getString(R.string.no_internet_connection_message));
                }
                break;
        }
    }

    /**
     * The type is checked before the mode, so only the first missing choice raises a toast and
     * blocks the request.
     */
    private boolean valid() {
        if (isNewAppointment.equals("")) {
            Infrastructure.showToastMessage(AppointmentDetailsActivity.this, getResources().getString(R.string.select_appointment_type));
            return false;
        } else if (appointmentMode.equals("")) {
            Infrastructure.showToastMessage(AppointmentDetailsActivity.this, getResources().getString(R.string.select_appointment_mode));
            return false;
        }
        return true;
    }

    @Override
    public void showArrayResult(List objectList, int requestCode) {

    }

    /**
     * The nested checks lead to one of four outcomes. A SUCCESS response with a payload fills the
     * list. A SUCCESS response without a payload shows the 902 no-data view without retry. Any
     * other status shows that status and its exception. A missing response shows the 901
     * server-error view with retry enabled. Exceptions are only logged, which can leave the screen
     * partly filled.
     */
    private void loadUIContent() {
        try {
            if (detailSingleton != null) {
                finalConsultationDetailsResponse = detailSingleton.getConsultationDetailsResponse(AppointmentDetailsActivity.this);
            }
            if (finalConsultationDetailsResponse != null) {
                if (finalConsultationDetailsResponse.getStatus() != null &&
                        finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (finalConsultationDetailsResponse.getPayload() != null) {
                        if (finalConsultationDetailsResponse.getPayload().getPatient() != null) {
                            // The patient's user ID is matched against the dependents to preselect
                            // who the appointment is for.
                            int userID = finalConsultationDetailsResponse.getPayload().getPatient().getUserId();
                            if (finalConsultationDetailsResponse.getPayload().getDependentList() != null &&
                                    finalConsultationDetailsResponse.getPayload().getDependentList().size() > 0) {
                                // The data is set before the loop, so setSelectedIndex indexes the
                                // same list. The loop stops at the first match; e.g. if the
                                // patient's ID sits at index 2, item 2 is selected and scrolled
                                // into view. With no match, no selection is made here.
                                appointmentForAdapter.setData(finalConsultationDetailsResponse.getPayload().getDependentList());
                                appointmentForAdapter.notifyDataSetChanged();
                                for (int i = 0; i < finalConsultationDetailsResponse.getPayload().getDependentList().size(); i++) {
                                    if (userID == finalConsultationDetailsResponse.getPayload().getDependentList().get(i).getUserID()) {
                                        appointmentForAdapter.setSelectedIndex(i);
                                        appointmentForAdapter.notifyDataSetChanged();
                                        mRcyAppointmentFor.scrollToPosition(i);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        setInfoView(902, mLlContent, mLlError, mImgError,
                                mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data,
                                getResources().getString(R.string.no_data_available),
                                "", false);
                    }

                } else {
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                            finalConsultationDetailsResponse.getStatus(), finalConsultationDetailsResponse.getException());
                }
            } else {
                setInfoView(901, mLlContent, mLlError, mImgError,
                        mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error,
                        getResources().getString(R.string.server_error_message),
                        getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in loadUIContent", ex);
        }
    }
}
