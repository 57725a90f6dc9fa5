/*
 * Lets the user pick one of a provider's open consultation slots and book it against the
 * consultation appointment held in ConsultationDetailSingleton. The provider arrives as the
 * "providerDetails" extra, and its provider user ID drives a slot-list request over a date window.
 * The response comes back through showResult, which either fills a paged SelectDateTimeAdapter or
 * shows an error panel. The adapter reports each tapped slot through onViewPagerItemClick into
 * availSlotId and availSlotTime. The schedule button sends those in a booking request; on success
 * the returned consultation details are stored and ReasonForVisitActivity opens.
 */
package com.valmetra.consult.consultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.adapter.SelectDateTimeAdapter;
import com.valmetra.consult.consultation.model.BookSlotRequest;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.DoctorSlotResponse;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.consultation.model.ProviderDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.TransformPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProviderAvailabilityActivity extends BaseActivity implements View.OnClickListener, SelectDateTimeAdapter.IItemClickCallback {

    private static final String TAG = ProviderAvailabilityActivity.class.getSimpleName();
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private LinearLayout mLlContent;

    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;

    private TextView mTvSchedule;
    /**
     * Day whose page is shown first. initView sets it to the current time, and both
     * getDataFromWebService and getSelectedDateIndex read it, so initView must run before them.
     */
    private Date selectedDate;
    private List availabilitySlot;
    private TransformPager mViewpager;
    private ConsultationDetailSingleton detailSingleton;
    private ProviderDetailsResponse providerDetailsResponse;
    private SelectDateTimeAdapter pagerAdapter;
    /**
     * Slot ID reported by the adapter; 0 means no slot has been tapped yet, which valid() rejects.
     */
    int availSlotId;
    /**
     * Start time of the tapped slot in epoch milliseconds, sent as a string in the booking
     * request.
     */
    long availSlotTime;
    /**
     * Per-day availability entries from the last successful slot response; getSelectedDateIndex
     * searches this list.
     */
    List<DoctorSlotResponse.PayloadBean.AvailabilityDetailsListBean> availabilityDetailsList;
    private DoctorSlotResponse doctorSlotResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // Read before the request is built, because getDataFromWebService takes the provider user
        // ID from this object; it is null when the extra is absent.
        providerDetailsResponse = (ProviderDetailsResponse) getIntent().getSerializableExtra("providerDetails");
        setContentView(R.layout.activity_provider_availability);
        // initView must precede the fetch: it sets selectedDate, from which the date window is
        // built, and binds the error views that the offline branch writes to.
        initView();
        getDataFromWebService();
    }

    private void getDataFromWebService() {
        try {
            if (Infrastructure.isInternetPresent()) {

                Infrastructure.showProgressDialog(this);
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(selectedDate);

                // window starts a week before the selected date, but not in the past
                calendar1.add(Calendar.DATE, -7);
                calendar1.set(Calendar.HOUR_OF_DAY, 0);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
                calendar1.set(Calendar.MILLISECOND, 0);
                // Worked case: with selectedDate at the current moment on day D, the start is
                // midnight of D-7, which is earlier than now, so the window starts at the current
                // moment instead.
                if(calendar1.getTime().before(new Date())){
                    calendar1.setTime(new Date());
                }
                // and ends at the end of the day a week from now
                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(Calendar.HOUR_OF_DAY, 23);
                calendar2.set(Calendar.MINUTE, 59);
                calendar2.set(Calendar.SECOND, 59);
                calendar2.set(Calendar.MILLISECOND, 999);
                // The time fields are set to 23:59:59.999 before seven days are added, so the
                // window ends at the last millisecond of day D+7; Calendar.add carries across
                // month ends.
                calendar2.add(Calendar.DAY_OF_MONTH, 7);

                if (providerDetailsResponse != null && providerDetailsResponse.getPayload() != null) {
                    int providerUserId = providerDetailsResponse.getPayload().getProviderUserID();
                    // The result arrives in showResult or onDisplayMessage under GET_DOCTOR_SLOT.
                    apiPresenter.getDoctorSlotList(disposable, Constants.ApiRequestCode.GET_DOCTOR_SLOT, SharedPrefsUtils.getClientId(this), providerUserId, calendar1.getTimeInMillis(), calendar2.getTimeInMillis());
                }
            } else {
                // Offline, code 600 and the no-internet image go to the error panel instead of a
                // server call.
                getErrorView(600, R.drawable.ic_no_internet, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getDataFromWebService", e);
            // Closes the progress dialog opened above when a step here throws.
            Infrastructure.dismissProgressDialog();
        }
    }

    /**
     * Used by the offline branch and by onDisplayMessage for load failures: puts the given code,
     * image and message into the error panel, with an empty detail line.
     */
    private void getErrorView(int errorCode, int resourceId, String message) {
        setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, resourceId, message, "", true);
    }

    /**
     * Chooses among four outcomes. A null response gives the 901 server-error panel, and a
     * non-SUCCESS status gives a panel built from the response's status and exception. SUCCESS
     * with no days gives the 902 no-data panel, and SUCCESS with days fills the pager.
     */
    private void loadUIContent() {
        if (doctorSlotResponse != null) {
            if (doctorSlotResponse.getStatus() != null && doctorSlotResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                availabilityDetailsList = doctorSlotResponse.getPayload().getAvailabilityDetailsList();
                if (availabilityDetailsList != null && availabilityDetailsList.size() > 0) {
                    setInfoViewSuccess(mLlContent, mLlError);
                    // The activity is both the context and the IItemClickCallback, so slot taps
                    // come back to onViewPagerItemClick.
                    pagerAdapter = new SelectDateTimeAdapter(this, availabilityDetailsList, this);
                    mViewpager.setAdapter(pagerAdapter);
                    mViewpager.setAdapter(pagerAdapter);
                    mViewpager.setAnimationEnabled(true);
                    mViewpager.setFadeEnabled(true);
                    mViewpager.setFadeFactor(0.6f);
                    // Opens on the page whose day matches selectedDate, falling back to the first
                    // page when there is no match or the index is out of range.
                    int selectedIndex = getSelectedDateIndex();
                    if (selectedIndex >= availabilityDetailsList.size()) {
                        selectedIndex = 0;
                    }
                    mViewpager.setCurrentItem(selectedIndex);
                } else {
                    setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getResources().getString(R.string.no_data_available), "", false);
                }

            } else {
                setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, doctorSlotResponse.getStatus(), doctorSlotResponse.getException());
            }
        } else {
            setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
        }
    }

    /**
     * Compares days as MM/dd/yyyy strings, so time of day is ignored: an entry at 14:00 on day D
     * matches a selectedDate of 09:00 on day D. Entries with a null date are skipped, the first
     * match wins, and 0 is returned when none match. A non-numeric date string makes
     * Long.parseLong throw NumberFormatException.
     */
    private int getSelectedDateIndex() {
        String reqDate = DateUtils.getDateString(selectedDate, "MM/dd/yyyy");
        int index = 0;
        if (availabilityDetailsList != null && availabilityDetailsList.size() > 0) {
            for (int i = 0; i < availabilityDetailsList.size(); i++) {
                if (availabilityDetailsList.get(i).getDate() != null) {
                    // This local variable shadows the selectedDate field, which is why the
                    // requested day was formatted into reqDate before the loop.
                    String selectedDate = DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(availabilityDetailsList.get(i).getDate())), "MM/dd/yyyy");
                    if (selectedDate.equalsIgnoreCase(reqDate)) {
                        return i;
                    }
                }
            }
        }
        return index;
    }

    private void initView() {

        try {
            // Holds the consultation details from which the booking request reads the appointment
            // ID.
            detailSingleton = ConsultationDetailSingleton.getInstance();
            selectedDate = new Date();
            availabilitySlot = new ArrayList<>();
            mImgBack = (ImageView) findViewById(R.id.imgBack);
            mImgBack.setOnClickListener(this);
            mTvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
            mLlContent = (LinearLayout) findViewById(R.id.llContent);

            mImgError = (ImageView) findViewById(R.id.imgError);
            mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
            mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
            mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
            mLlRetry.setOnClickListener(this);
            mLlError = (LinearLayout) findViewById(R.id.llError);

            mViewpager = (TransformPager) findViewById(R.id.viewpager);
            // State saving is turned off for the pager, so its pages come only from the adapter
            // set in loadUIContent.
            mViewpager.setSaveEnabled(false);
            mViewpager.setSaveFromParentEnabled(false);
            mViewpager.setOffscreenPageLimit(0);

            mTvSchedule = (TextView) findViewById(R.id.tvSchedule);
            mTvSchedule.setOnClickListener(this);

        } catch (Exception e) {
            // Any exception is logged, and the activity continues with the views that were bound
            // before it.
            ELog.e(TAG, "Exception in initView", e);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(R.string.select_date_time);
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
            case R.id.llRetry:
                // Retry recomputes the date window and repeats the slot fetch.
                getDataFromWebService();
                break;
            case R.id.tvSchedule:
                if (Infrastructure.isInternetPresent()) {
                    // Booking proceeds only once a slot has been tapped; otherwise valid() shows a
                    // toast and nothing is sent.
                    if (valid()) {
                        Infrastructure.showProgressDialog(this);
                        BookSlotRequest bookSlotRequest = new BookSlotRequest();
                        bookSlotRequest.setAppointmentStartDateTime(String.valueOf(availSlotTime));
                        bookSlotRequest.setAvailabilitySlotID(availSlotId);
                        bookSlotRequest.setIsNewAppointment(null);
                        // The appointment being scheduled comes from the consultation details in
                        // the singleton, not from this screen's extras.
                        bookSlotRequest.setConsultationAppointmentID(detailSingleton.getConsultationDetailsResponse(this).getPayload().getConsultationAppointmentID());
                        // The result returns through showResult or onDisplayMessage with
                        // SET_DOCTOR_SLOT.
                        apiPresenter.bookedDoctorSlot(disposable, Constants.ApiRequestCode.SET_DOCTOR_SLOT, SharedPrefsUtils.getClientId(this), bookSlotRequest);
                    }
                } else {
                    // Offline booking reports code 600 through ErrorHandlerCode instead of
                    // replacing the pager with the error panel.
                    new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                }
                break;
        }
    }

    private boolean valid() {
        if (availSlotId == 0) {
            Infrastructure.showToastMessage(this, getResources().getString(R.string.select_availability_slot));
            return false;
        }
        return true;
    }

    @Override
    public void showResult(Object result, int requestCode) {
        // The dialog is closed for both request codes before branching.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_DOCTOR_SLOT) {
            doctorSlotResponse = (DoctorSlotResponse) result;
            loadUIContent();
        } else if (requestCode == Constants.ApiRequestCode.SET_DOCTOR_SLOT) {
            FinalConsultationDetailsResponse consultationDetailsResponse = (FinalConsultationDetailsResponse) result;
            if (consultationDetailsResponse != null && consultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                // Stored before ReasonForVisitActivity starts; it replaces the details that this
                // screen read the appointment ID from.
                detailSingleton.setConsultationDetailsResponse(this, consultationDetailsResponse);
                startActivity(new Intent(this, ReasonForVisitActivity.class));

            } else {
                // A non-SUCCESS response shows its exception message under code 901; a null
                // response falls back to the generic server-error string.
                new ErrorHandlerCode(this, 901, consultationDetailsResponse != null ? consultationDetailsResponse.getException().getMessage() : getString(R.string.server_error_message));
            }
        }

    }

    @Override
    public void onDisplayMessage(String msg, int requestCode, int statusCode) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_DOCTOR_SLOT) {
            // A failed slot load replaces the pager with the error panel under the reported status
            // code, where retry fetches again.
            getErrorView(statusCode, R.drawable.ic_server_error, msg);
        } else if (requestCode == Constants.ApiRequestCode.SET_DOCTOR_SLOT) {
            new ErrorHandlerCode(this, statusCode, msg);
        }
    }

    @Override
    public void showArrayResult(List result, int requestCode) {

    }

    @Override
    public void onViewPagerItemClick(int availabilitySlotID, long startDateTime) {
        // Called by the adapter when a slot is tapped. Each tap overwrites the previous choice, so
        // only the latest one is booked.
        this.availSlotId = availabilitySlotID;
        this.availSlotTime = startDateTime;
    }
}
