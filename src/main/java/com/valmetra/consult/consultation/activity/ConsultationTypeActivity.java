/*
 * Shows a swipeable carousel of consultation types with dot indicators and arrow buttons, and lets
 * the user book the selected type as on-demand or scheduled. onCreate reads the intent extras,
 * binds the views in initView, then fetches the list. The list comes from the web service, or from
 * a cached JSON copy when offline or when the request fails. Fetch results arrive in showResult or
 * onDisplayMessage, which save a successful response to the cache and render it through
 * loadUIContent. The two booking buttons post a save request built from the page at
 * adapterPosition. The save response then decides whether the doctor-selection screen or the
 * reason-for-visit screen opens next.
 */
package com.valmetra.consult.consultation.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.common.model.CurrentLocation;
import com.valmetra.consult.consultation.adapter.ConsultationTypeAdapter;
import com.valmetra.consult.consultation.model.ChangeStateResponse;
import com.valmetra.consult.consultation.model.ConsultTypeRequest;
import com.valmetra.consult.consultation.model.ConsultTypeResponse;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.TransformPager;

import java.util.List;

public class ConsultationTypeActivity extends BaseActivity implements View.OnClickListener, ConsultationTypeAdapter.IItemClickCallback {

    private static final String TAG = ConsultationTypeActivity.class.getSimpleName();
    private ImageView mImgBack, mImgLeft, mImgRight, mImgError;
    private TextView mTvToolbarTitle, mTvLocation, mTvConsultDoctor, mTvScheduleAppointment, mTvErrorMessage, mTvErrorDetails;
    private LinearLayout mLlSelectedLocation, mLlContent, mLlRetry, mLlError;
    private TransformPager mViewpager;
    private PagerAdapter pagerAdapter;
    /**
     * Number of dot views built in loadUIContent. It stays 0 until a list has loaded, so the reset
     * loop in onPageSelected runs zero times before then.
     */
    private int dotsCount;
    /**
     * One indicator per pager page, with the same index as the page. It is null until
     * loadUIContent builds it.
     */
    private ImageView[] dots;
    LinearLayout sliderDotsPanel;
    /**
     * Last parsed list response, from the network or the cache. The click handlers and
     * onViewPagerItemClick read the selected entry from it.
     */
    ConsultTypeResponse consultTypeResponse;
    /**
     * Optional location state from the intent, used only to fill the location label in initView.
     */
    ChangeStateResponse.PayloadBean consultationState;
    /**
     * Sent as the patient ID in save requests. It starts from the intent's "userId" (default 0)
     * and is replaced by the patient's user ID when the consultation singleton has one.
     */
    private int userID;
    private ConsultationAppointmentDetails.PatientBean usersBean;
    private ConsultationDetailSingleton detailSingleton;
    /**
     * Index of the page the user has selected. It starts at 0 to match the first page, and only
     * onPageSelected changes it.
     */
    int adapterPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);

        // Must be read before initView, which uses it to build the location label.
        if (getIntent().hasExtra("consultationState")) {
            consultationState = (ChangeStateResponse.PayloadBean) getIntent().getSerializableExtra("consultationState");
        }

        userID = getIntent().getIntExtra("userId", 0);

        // Order matters: the layout must exist before initView looks up views, and the views must
        // be bound before the fetch renders into them.
        setContentView(R.layout.activity_consultation_type);
        initView();
        getDataFromWebservice();
    }

    // Get Data From Web Service
    private void getDataFromWebservice() {
        if (Infrastructure.isInternetPresent()) {
            // The progress dialog is dismissed when the result reaches showResult or
            // onDisplayMessage.
            Infrastructure.showProgressDialog(this);
            apiPresenter.getConsultType(disposable, Constants.ApiRequestCode.CONSULTATION_TYPE, SharedPrefsUtils.getClientId(this));
        } else {
            // Offline case: a cached list is still shown if one exists. Otherwise the error view
            // appears with code 600 and a retry option.
            getDataFromDataBase(600, R.drawable.ic_no_internet, getResources().getString(R.string.no_internet_connection_message), true);
        }
    }

    // Get Data From DataBase
    private void getDataFromDataBase(int errorCode, int errorImage, String error, boolean isRetry) {
        // The cache entry is keyed by the request code and written only by showResult after a
        // SUCCESS response. An empty string means nothing is cached, so the caller's error details
        // are shown instead.
        String strResponse = databaseHelper.getAllApiData(Constants.ApiRequestCode.CONSULTATION_TYPE);
        if (!strResponse.equals("")) {
            Gson gson = new Gson();
            // The cached copy is rendered like a fresh response, so a failed fetch still shows the
            // last good list with no error.
            consultTypeResponse = gson.fromJson(strResponse, ConsultTypeResponse.class);
            loadUIContent();
        } else {
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, errorImage, error, "", isRetry);
        }
    }

    // Load UI Content
    private void loadUIContent() {
        // Three failure views: no response gives 901 with retry, a non-SUCCESS status uses the
        // status/exception overload, and SUCCESS with an empty list gives 902 without retry.
        if (consultTypeResponse != null) {
            if (consultTypeResponse.getStatus() != null && consultTypeResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                List<ConsultTypeResponse.PayloadBean.ConsultationTypeListBean> consultationTypeList = consultTypeResponse.getPayload().getConsultationTypeList();
                if (consultationTypeList != null && consultationTypeList.size() > 0) {
                    setInfoViewSuccess(mLlContent, mLlError);
                    // Passing this activity as the callback routes page taps to
                    // onViewPagerItemClick.
                    pagerAdapter = new ConsultationTypeAdapter(this, consultationTypeList, this);
                    mViewpager.setAdapter(pagerAdapter);

                    mViewpager.setAdapter(pagerAdapter);
                    mViewpager.setAnimationEnabled(true);
                    mViewpager.setFadeEnabled(true);
                    mViewpager.setFadeFactor(0.6f);

                    // Pager DotsCount
                    dotsCount = pagerAdapter.getCount();
                    dots = new ImageView[dotsCount];

                    for (int i = 0; i < dotsCount; i++) {
                        dots[i] = new ImageView(this);
                        dots[i].setImageResource(R.drawable.non_active_dot);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so each dot gets 8 px on its left and right.
                        params.setMargins(8, 0, 8, 0);
                        sliderDotsPanel.addView(dots[i], params);
                    }

                    // The size check above guarantees at least one page, so dots[0] exists. It is
                    // marked active to match page 0.
                    dots[0].setImageResource(R.drawable.active_dot);
                    setPreviousNextArrows();
                } else {
                    setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getResources().getString(R.string.no_data_available), "", false);
                }
            } else {
                setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, consultTypeResponse.getStatus(), consultTypeResponse.getException());
            }
        } else {
            setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
        }
    }

    // InitView
    private void initView() {
        // If the singleton holds patient details, their user ID replaces the intent's userId. Any
        // exception while reading them is logged and leaves the intent value in place.
        detailSingleton = ConsultationDetailSingleton.getInstance();
        if (detailSingleton != null) {
            try {
                usersBean = detailSingleton.getConsultationDetailsResponse(this).getPayload().getPatient();
                if (usersBean != null) {
                    userID = usersBean.getUserId();
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in initView", e);
            }
        }

        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);

        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mTvLocation = findViewById(R.id.tvLocation);

        mLlSelectedLocation = findViewById(R.id.llSelectedLocation);
        mLlSelectedLocation.setOnClickListener(this);

        mLlContent = findViewById(R.id.llContent);
        mViewpager = findViewById(R.id.viewpager);

        mTvConsultDoctor = findViewById(R.id.tvConsultDoctor);
        mTvConsultDoctor.setOnClickListener(this);

        mTvScheduleAppointment = findViewById(R.id.tvScheduleAppointment);
        mTvScheduleAppointment.setOnClickListener(this);
        sliderDotsPanel = findViewById(R.id.sliderDots);

        mImgLeft = findViewById(R.id.imgLeft);
        mImgLeft.setOnClickListener(this);

        mImgRight = findViewById(R.id.imgRight);
        mImgRight.setOnClickListener(this);


        // With state saving turned off, the pager does not restore an old page after recreation,
        // so it starts at page 0 like adapterPosition.
        mViewpager.setSaveEnabled(false);
        mViewpager.setSaveFromParentEnabled(false);
        // ViewPager raises limits below 1 to 1, so one page on each side stays loaded.
        mViewpager.setOffscreenPageLimit(0);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // All dots are reset, then the selected one is set active. If no list has loaded
                // yet, dots is null and the exception is caught, so adapterPosition stays
                // unchanged.
                try {
                    // reset all the dots to inactive
                    for (int i1 = 0; i1 < dotsCount; i1++) {
                        dots[i1].setImageResource(R.drawable.non_active_dot);
                    }
                    // make the dot of the selected page active
                    dots[i].setImageResource(R.drawable.active_dot);
                    adapterPosition = i;
                    setPreviousNextArrows();
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in onPage Selected", e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mImgError = (ImageView) findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = (LinearLayout) findViewById(R.id.llError);

        // The label is built from the first state's abbreviation and the country abbreviation. For
        // example, state "CA" and country "US" give "CA, US". If only one is present it is shown
        // alone, and if neither is present the row is hidden.
        if (consultationState != null) {
            mLlSelectedLocation.setVisibility(View.VISIBLE);
            String countryAbb = "";
            String stateAbb = "";

            if (consultationState.getCountryAbbreviation() != null)
                countryAbb = consultationState.getCountryAbbreviation();

            if (consultationState.getStateList() != null && ((CurrentLocation.StateListBean) consultationState.getStateList().get(0)).getStateAbbreviation() != null)
                stateAbb = ((CurrentLocation.StateListBean) consultationState.getStateList().get(0)).getStateAbbreviation();

            if (stateAbb != null && !stateAbb.equals("") && countryAbb != null && !countryAbb.equals("")) {
                mTvLocation.setText(String.format("%s, %s", stateAbb, countryAbb));
            } else if (stateAbb != null && !stateAbb.equals("")) {
                mTvLocation.setText(String.format("%s", stateAbb));
            } else if (countryAbb != null && !countryAbb.equals("")) {
                mTvLocation.setText(String.format("%s", countryAbb));
            } else {
                mLlSelectedLocation.setVisibility(View.GONE);
            }
        } else {
            mLlSelectedLocation.setVisibility(View.GONE);
        }
    }

    // Set Previous Next Arrows
    private void setPreviousNextArrows() {
        // INVISIBLE keeps the arrows' layout space. With 3 pages, page 0 hides the left arrow and
        // page 2 hides the right arrow; with a single page both are hidden.
        try {
            if (mViewpager != null && pagerAdapter != null) {
                if (mViewpager.getCurrentItem() <= 0) {
                    mImgLeft.setVisibility(View.INVISIBLE);
                } else {
                    mImgLeft.setVisibility(View.VISIBLE);
                }

                if (mViewpager.getCurrentItem() >= (pagerAdapter.getCount() - 1)) {
                    mImgRight.setVisibility(View.INVISIBLE);
                } else {
                    mImgRight.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setPreviousNextArrows", e);
        }
    }

    @Override
    public void onViewPagerItemClick(int position, View sharedElementView) {
        Intent intent = new Intent(this, ConsultationTypeDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("consultationTypeDetails", this.consultTypeResponse.getPayload().getConsultationTypeList().get(adapterPosition));
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, sharedElementView, "selectedImage");
        intent.putExtras(bundle);
        startActivity(intent, options.toBundle());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar title is set each time the screen starts.
        mTvToolbarTitle.setText(R.string.consultation_type);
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

            // Tapping the location row also returns to the previous screen.
            case R.id.llSelectedLocation:
                onBackPressed();
                break;

            case R.id.imgLeft:
                try {
                    // The bounds check stops at the first page. The right-arrow case stops at the
                    // last page, and if no adapter exists yet its exception is caught and logged.
                    if (mViewpager.getCurrentItem() > 0) {
                        mViewpager.setCurrentItem((mViewpager.getCurrentItem() - 1), true);
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in imgLeft Click", e);
                }
                break;

            case R.id.imgRight:
                try {
                    if (mViewpager.getCurrentItem() < (pagerAdapter.getCount() - 1)) {
                        mViewpager.setCurrentItem((mViewpager.getCurrentItem() + 1), true);
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in imgRight Click", e);
                }
                break;

            // The request carries the user ID from prefs, the patient userID, "ONDEMAND", the
            // current time in milliseconds as a string, and the selected type's setting ID. If
            // building it throws, the dialog is dismissed, because no result callback will arrive.
            case R.id.tvConsultDoctor:// On Demand Appointment
                try {
                    if (Infrastructure.isInternetPresent()) {
                        Infrastructure.showProgressDialog(this);
                        ConsultTypeRequest request = new ConsultTypeRequest();
                        request.setUserID(SharedPrefsUtils.getUserId(this));
                        request.setPatientID(userID);
                        request.setConsultationType("ONDEMAND");
                        request.setCurrentTimeStamp(System.currentTimeMillis() + "");
                        request.setClientConsultationSettingID(this.consultTypeResponse.getPayload().getConsultationTypeList().get(adapterPosition).getConsultationSettingID());
                        apiPresenter.saveConsultType(disposable, Constants.ApiRequestCode.SAVE_CONSULTATION_TYPE, SharedPrefsUtils.getClientId(this), request);
                    } else {
                        new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Consult Doctor Click", e);
                    Infrastructure.dismissProgressDialog();
                }
                break;

            case R.id.tvScheduleAppointment://Appointment For Later
                try {
                    // The same request with "SCHEDULED", but guarded. If no list is loaded or
                    // adapterPosition is out of range, the tap does nothing.
                    if (consultTypeResponse != null
                            && consultTypeResponse.getPayload() != null
                            && consultTypeResponse.getPayload().getConsultationTypeList() != null
                            && adapterPosition < consultTypeResponse.getPayload().getConsultationTypeList().size()) {
                        if (Infrastructure.isInternetPresent()) {
                            Infrastructure.showProgressDialog(this);
                            ConsultTypeRequest request = new ConsultTypeRequest();
                            request.setUserID(SharedPrefsUtils.getUserId(this));
                            request.setPatientID(userID);
                            request.setConsultationType("SCHEDULED");
                            request.setCurrentTimeStamp(System.currentTimeMillis() + "");
                            request.setClientConsultationSettingID(this.consultTypeResponse.getPayload().getConsultationTypeList().get(adapterPosition).getConsultationSettingID());
                            apiPresenter.saveConsultType(disposable, Constants.ApiRequestCode.SAVE_CONSULTATION_TYPE, SharedPrefsUtils.getClientId(this), request);
                        } else {
                            new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                        }
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Schedule Appointment Click", e);
                    Infrastructure.dismissProgressDialog();
                }
                break;

            case R.id.llRetry:
                // Retry repeats the whole fetch, including the cache fallback.
                getDataFromWebservice();
                break;
        }
    }

    @Override
    public void showResult(Object viewResult, int requestCode) {
        Infrastructure.dismissProgressDialog();
        // For a list fetch: SUCCESS caches the JSON and renders it. NO_DATA falls back to the
        // cache with 902 and no retry. Any other status falls back with 901 and retry, preferring
        // the server's exception message as the error text.
        if (requestCode == Constants.ApiRequestCode.CONSULTATION_TYPE) {
            consultTypeResponse = (ConsultTypeResponse) viewResult;
            if (consultTypeResponse != null && consultTypeResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                Gson gson = new Gson();
                String json = gson.toJson(consultTypeResponse);
                databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.CONSULTATION_TYPE, json);
                loadUIContent();
            } else {
                if (consultTypeResponse != null && consultTypeResponse.getStatus().equalsIgnoreCase("NO_DATA")) {
                    if ((consultTypeResponse.getException()) != null && consultTypeResponse.getException().getMessage() != null) {
                        getDataFromDataBase(902, R.drawable.ic_no_data, consultTypeResponse.getException().getMessage(), false);
                    } else {
                        getDataFromDataBase(902, R.drawable.ic_no_data, getString(R.string.no_data_available), false);
                    }
                } else {
                    if ((consultTypeResponse.getException()) != null && consultTypeResponse.getException().getMessage() != null) {
                        getDataFromDataBase(901, R.drawable.ic_server_error, consultTypeResponse.getException().getMessage(), true);
                    } else {
                        getDataFromDataBase(901, R.drawable.ic_server_error, getString(R.string.server_error_message), true);
                    }
                }
            }
        } else if (requestCode == Constants.ApiRequestCode.SAVE_CONSULTATION_TYPE) {
            // For a save, success stores the response in the singleton, and the saved consultation
            // mode picks the next screen. SCHEDULED opens doctor selection. Any other mode stamps
            // the current time as the appointment time and opens the reason-for-visit screen.
            FinalConsultationDetailsResponse consultationDetailsResponse = (FinalConsultationDetailsResponse) viewResult;
            if (consultationDetailsResponse != null && consultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                detailSingleton.setConsultationDetailsResponse(this, consultationDetailsResponse);
                if (detailSingleton.getConsultationDetailsResponse(this).getPayload().getConsultationMode().equalsIgnoreCase("SCHEDULED")) {
                    Intent intent = new Intent(this, SelectDoctorActivity.class);
                    startActivity(intent);
                } else {
                    Infrastructure.selectedAppointmentTime = System.currentTimeMillis();
                    Intent intent = new Intent(this, ReasonForVisitActivity.class);
                    startActivity(intent);
                }
            } else {
                // On a failed save, the server's exception message is shown as a toast when
                // present; otherwise a generic 901 error is raised.
                if ((consultationDetailsResponse != null && consultationDetailsResponse.getException() != null) && consultationDetailsResponse.getException().getMessage() != null) {
                    Infrastructure.showToastMessage(this, consultationDetailsResponse.getException().getMessage());
                } else {
                    new ErrorHandlerCode(this, 901, getString(R.string.server_error_message));
                }
            }
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        // Transport-level errors: a failed list fetch falls back to the cache with the reported
        // error code and retry, while a failed save only shows a toast.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.CONSULTATION_TYPE) {
            getDataFromDataBase(errorCode, R.drawable.ic_server_error, message, true);
        } else if (requestCode == Constants.ApiRequestCode.SAVE_CONSULTATION_TYPE) {
            Infrastructure.showToastMessage(ConsultationTypeActivity.this, message);
        }
    }

    @Override
    public void showArrayResult(List listData, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }
}
