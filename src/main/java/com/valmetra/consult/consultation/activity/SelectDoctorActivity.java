/*
 * Android screen that loads the providers for the current consultation appointment and shows them
 * in a RecyclerView. The user can narrow them by a name search and by criteria returned from
 * FilterDoctorActivity. onCreate builds the views and requests the list, and the presenter answers
 * through showResult or onDisplayMessage. loadUIContent then keeps the full payload in
 * providerListOriginal and applies getFilterList to it to fill providerList, the rows the clicks
 * index. A row click either opens the provider detail or sends a select-doctor request, which
 * leads to date and time selection on success. The on-demand button saves a consult type and
 * routes by the returned consultation mode.
 */
package com.valmetra.consult.consultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.common.model.ProviderDetails;
import com.valmetra.consult.consultation.adapter.DoctorAdapter;
import com.valmetra.consult.consultation.model.ConsultTypeRequest;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.DoctorListRequest;
import com.valmetra.consult.consultation.model.DoctorListResponse;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.consultation.model.SelectDoctorRequest;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SelectDoctorActivity extends BaseActivity implements View.OnClickListener, DoctorAdapter.IItemClickCallback {

    private static final String TAG = SelectDoctorActivity.class.getSimpleName();

    private RecyclerView mRcyDoctor;
    private DoctorAdapter doctorAdapter;
    private TextView mTvOnDemandConsultation;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlContent;
    private LinearLayout mLlError;
    private ImageView mImgError;
    /**
     * Shared holder of the consultation details response. The screen reads the appointment ID and
     * patient from it and writes the chosen provider and each successful response back.
     */
    private ConsultationDetailSingleton detailSingleton;
    private DoctorListResponse doctorResponse;
    /**
     * Rows currently shown. Click positions index this list, so it must be rebuilt whenever the
     * adapter's rows change.
     */
    private List<ProviderDetails> providerList;
    /**
     * Full provider list from the last successful response. Search and filtering always start from
     * this list, so clearing them restores every provider.
     */
    private List<ProviderDetails> providerListOriginal;
    /**
     * Patient from the stored consultation payload. It stays null if reading the payload failed in
     * initView, and the on-demand request reads it.
     */
    private ConsultationAppointmentDetails.PatientBean usersBean;
    private TextView mTvToolbarTitle;
    private EditText mEtSearch;
    private ImageView mImgSearch;
    private ImageView mImgCancel;
    private ImageView mImgBack;
    private ImageView mImgMenuFilter, mImgMenuFavourite;
    /**
     * Request code matched in onActivityResult to pick out the filter screen's answer.
     */
    private static final int REQUEST_FILTER_DOCTOR = 1001;
    /**
     * Either "checkAvailability" or "schedule", set before a select-doctor request. showResult
     * forwards it as "slotSelection" when that request succeeds.
     */
    private String clickFrom;
    /**
     * Filter criteria. It stays null until the filter screen returns a result, and while null
     * getFilterList passes every provider through.
     */
    private DoctorListRequest doctorListRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and the layout inflation, so whatever theme it applies is in
        // place when the views are created.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_doctor);
        initView();
        // The list request is sent once here. Later loads come only from the retry panel, and
        // filter or cancel changes re-render the data already held.
        getDataFromWebService();
    }

    private void initView() {

        detailSingleton = ConsultationDetailSingleton.getInstance();
        if (detailSingleton != null) {
            try {
                // The chain throws if any part of the stored response is missing. The exception is
                // logged and usersBean stays null.
                usersBean = detailSingleton.getConsultationDetailsResponse(this).getPayload().getPatient();
            } catch (Exception e) {
                ELog.e(TAG, "initView: ", e);
            }
        }


        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);

        mImgSearch = (ImageView) findViewById(R.id.imgSearch);
        mEtSearch = (EditText) findViewById(R.id.etSearch);
        mImgCancel = (ImageView) findViewById(R.id.imgCancel);
        // This listener is replaced later in initView by the one that clears the search.
        mImgCancel.setOnClickListener(this);

        mRcyDoctor = (RecyclerView) findViewById(R.id.rcyDoctor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRcyDoctor.setLayoutManager(layoutManager);
        // Item spacing is added once here. onStart only swaps the adapter, so decorations do not
        // pile up across restarts.
        mRcyDoctor.addItemDecoration(new VerticalSpaceItemDecoration(this));

        mLlContent = (LinearLayout) findViewById(R.id.llContent);
        mImgError = (ImageView) findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = (LinearLayout) findViewById(R.id.llError);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only afterTextChanged acts; the other two callbacks are empty. Searching needs a
            // loaded, non-empty list, so typing before the response arrives does nothing.
            @Override
            public void afterTextChanged(Editable textToSearch) {
                try {
                    String searchText = textToSearch.toString().trim();
                    if (providerListOriginal != null) {
                        if (providerListOriginal.size() > 0) {
                            if (!searchText.equals("") && searchText.length() > 0) {
                                mImgCancel.setVisibility(View.VISIBLE);
                                SelectDoctorActivity.this.doctorAdapter.getFilter().filter(searchText);
                                // The row clicks index providerList, so it holds the rows shown.
                                providerList = getFilterList(getSearchDataList(searchText));
                            } else {
                                // Emptying the field only hides the cancel icon. The rows are
                                // restored by the cancel button, which calls loadUIContent.
                                mImgCancel.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ELog.e(TAG, "Exception in Search afterTextChanged", ex);
                }
            }
        });

        //When Search Image Click
        mImgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtSearch.requestFocus();
            }
        });

        // This listener replaces the one set on the cancel icon earlier in initView. setText("")
        // runs the text watcher, which hides the icon. loadUIContent then rebuilds providerList
        // from the full payload with only the filter criteria and refreshes the adapter.
        mImgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtSearch.setText("");
                loadUIContent();
            }
        });

        mImgMenuFavourite = findViewById(R.id.imgMenuFavourite);
        mImgMenuFavourite.setOnClickListener(this);

        mImgMenuFilter = findViewById(R.id.imgMenuFilter);
        mImgMenuFilter.setOnClickListener(this);

        mTvOnDemandConsultation = (TextView) findViewById(R.id.tvOnDemandConsultation);
        mTvOnDemandConsultation.setOnClickListener(this);
    }


    /**
     * Method for Get Search Data: providers whose first or last name contains every search word
     */
    private ArrayList<ProviderDetails> getSearchDataList(String textToSearch) {

        // A provider is kept only if every search word appears in its first or last name, ignoring
        // case. For "jo sm", John Smith matches both words (2 of 2) and is kept. John Brown misses
        // "sm", so the loop breaks at a count of 1 and he is dropped.
        ArrayList<ProviderDetails> itemFilterList = new ArrayList<>();
        try {
            int matchCount = 0;
            // The words come from Convert.storeStringAsArrayStr with a space separator. Each word
            // is trimmed again before it is compared.
            String[] searchWords = Convert.storeStringAsArrayStr(textToSearch, " ");
            for (int j = 0; j < providerListOriginal.size(); j++) {
                ProviderDetails item = providerListOriginal.get(j);
                for (int i = 0; i < searchWords.length; i++) {
                    String searchWord = searchWords[i].trim();
                    if (item.getFirstName().toUpperCase().contains(searchWord.toUpperCase()) || item.getLastName().toUpperCase().contains(searchWord.toUpperCase())) {
                        matchCount++;
                    } else {
                        // Stopping at the first miss means matchCount can equal the word count
                        // only when all words matched in turn.
                        break;
                    }
                }
                if (matchCount == searchWords.length) {
                    itemFilterList.add(item);
                }
                // The count is reset for each provider so one provider's matches never carry over
                // to the next.
                matchCount = 0;
            }
        } catch (Exception ex) {
            // An exception, such as from a null name, is logged and ends the scan. The providers
            // collected so far are still returned.
            ELog.e(TAG, "Exception in getFilterDataList", ex);
        }
        return itemFilterList;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new adapter is built on every start from the current providerList, so returning from
        // another screen shows the last computed rows.
        mTvToolbarTitle.setText(R.string.choose_doctor);
        doctorAdapter = new DoctorAdapter(this, providerList, this);
        mRcyDoctor.setAdapter(doctorAdapter);
    }


    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The dialog is dismissed when the screen stops so it does not outlive the screen
            // while a request is still pending.
            Infrastructure.dismissProgressDialog();

        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStop", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgMenuFilter:
                // The current criteria are sent as "request" so the filter screen can start from
                // them. Before any filtering this extra is null.
                Intent intent = new Intent(SelectDoctorActivity.this, FilterDoctorActivity.class);
                intent.putExtra("request", doctorListRequest);
                startActivityForResult(intent, REQUEST_FILTER_DOCTOR);
                break;
            case R.id.llRetry:
                getDataFromWebService();
                break;
            case R.id.tvOnDemandConsultation:
                // Builds an "ONDEMAND" consult-type request with the current time in milliseconds
                // as text and the consultation setting ID from the stored payload. The answer
                // arrives in showResult under SAVE_CONSULTATION_TYPE.
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this);
                    ConsultTypeRequest request = new ConsultTypeRequest();
                    request.setUserID(SharedPrefsUtils.getUserId(this));
                    request.setPatientID(usersBean.getUserId());
                    request.setConsultationType("ONDEMAND");
                    request.setCurrentTimeStamp(System.currentTimeMillis() + "");
                    request.setClientConsultationSettingID(detailSingleton.getConsultationDetailsResponse(this).getPayload().getConsultationTypeDetails().getConsultationSettingID());
                    apiPresenter.saveConsultType(disposable, Constants.ApiRequestCode.SAVE_CONSULTATION_TYPE, SharedPrefsUtils.getClientId(this), request);
                } else {
                    new ErrorHandlerCode(this, 600,
                            getResources().getString(R.string.no_internet_connection_message));
                }
                break;

        }
    }

    @Override
    public void showResult(Object object, int request_code) {
        // Every answer code dismisses the dialog first, because each request path shows one before
        // calling the presenter.
        Infrastructure.dismissProgressDialog();
        if (request_code == Constants.ApiRequestCode.GET_DOCTOR_LIST) {
            doctorResponse = (DoctorListResponse) object;
            loadUIContent();
        } else if (request_code == Constants.ApiRequestCode.SELECT_DOCTOR) {
            FinalConsultationDetailsResponse finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) object;
            if (finalConsultationDetailsResponse != null &&
                    finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                // The new response is stored in the singleton before SelectDateTimeActivity
                // starts, so the next screen reads the provider-specific details from it.
                detailSingleton.setConsultationDetailsResponse(this, finalConsultationDetailsResponse);
                Intent intent = new Intent(this, SelectDateTimeActivity.class);
                intent.putExtra("slotSelection", clickFrom);
                startActivity(intent);
            } else {
                new ErrorHandlerCode(this, 901, finalConsultationDetailsResponse.getException().getMessage());
            }
        } else if (request_code == Constants.ApiRequestCode.SAVE_CONSULTATION_TYPE) {
            FinalConsultationDetailsResponse detailsResponse = (FinalConsultationDetailsResponse) object;
            if(detailsResponse != null && detailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                detailSingleton.setConsultationDetailsResponse(this, detailsResponse);

                // The mode comes from the response just stored. "SCHEDULED" in any case opens a
                // fresh instance of this screen. Any other mode records the current time as the
                // selected appointment time and goes straight to ReasonForVisitActivity.
                if (detailSingleton.getConsultationDetailsResponse(this).getPayload().getConsultationMode().equalsIgnoreCase("SCHEDULED")) {
                    startActivity(new Intent(this, SelectDoctorActivity.class));
                } else {
                    Infrastructure.selectedAppointmentTime = System.currentTimeMillis();
                    startActivity(new Intent(this, ReasonForVisitActivity.class));
                }
            } else {
                new ErrorHandlerCode(this, 901, detailsResponse.getException().getMessage());
            }
        }
    }

    @Override
    public void showArrayResult(List list, int request_code) {
    }

    @Override
    public void onDisplayMessage(String errorMessage, int requestCode, int errorCode) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_DOCTOR_LIST) {
            // Only a failed list load replaces the content with the error panel and a retry
            // control. The two other requests show a dialog and leave the list as it is.
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error,
                    errorMessage, "", true);
        } else if (requestCode == Constants.ApiRequestCode.SELECT_DOCTOR) {
            new ErrorHandlerCode(this, errorCode, errorMessage);
        } else if (requestCode == Constants.ApiRequestCode.SAVE_CONSULTATION_TYPE) {
            new ErrorHandlerCode(this, errorCode, errorMessage);
        }
    }

    @Override
    public void onListViewItemClick(int position, int type) {
        try {
            Bundle bundle = new Bundle();
            switch (type) {
                case DoctorAdapter.CLICK_LIST_ITEM:
                    // The position is checked against the list size before opening the provider
                    // detail. CLICK_SEE_AVAILABLE_TIMES and CLICK_SCHEDULE differ only in the
                    // clickFrom value they set.
                    if (providerList != null && position < providerList.size()) {
                        detailSingleton.setListingBean(this, providerList.get(position));
                        bundle.putInt("providerId", providerList.get(position).getProviderUserID());
                        bundle.putInt("appointmentId", detailSingleton.getConsultationDetailsResponse(this).getPayload().getConsultationAppointmentID());
                        Intent intent = new Intent(this, ProviderDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                // clickFrom is set before the request goes out, because showResult reads it when
                // the SELECT_DOCTOR answer comes back. The provider is stored as the listing bean
                // right away, ahead of the server's answer.
                case DoctorAdapter.CLICK_SEE_AVAILABLE_TIMES:
                    if (Infrastructure.isInternetPresent()) {
                        clickFrom = "checkAvailability";
                        Infrastructure.showProgressDialog(this);
                        SelectDoctorRequest request = new SelectDoctorRequest();
                        request.setConsultationAppointmentID(detailSingleton.getConsultationDetailsResponse(this).getPayload().getConsultationAppointmentID());
                        request.setProviderID(providerList.get(position).getProviderUserID());
                        detailSingleton.setListingBean(this, providerList.get(position));
                        apiPresenter.selectDoctor(disposable, Constants.ApiRequestCode.SELECT_DOCTOR, SharedPrefsUtils.getClientId(this), request);
                    } else {
                        new ErrorHandlerCode(this, 600,
                                getResources().getString(R.string.no_internet_connection_message));
                    }
                    break;
                // Same request as the see-available-times case. Only the clickFrom value forwarded
                // to SelectDateTimeActivity differs.
                case DoctorAdapter.CLICK_SCHEDULE:
                    if (Infrastructure.isInternetPresent()) {
                        clickFrom = "schedule";
                        Infrastructure.showProgressDialog(this);
                        SelectDoctorRequest request = new SelectDoctorRequest();
                        request.setConsultationAppointmentID(detailSingleton.getConsultationDetailsResponse(this).getPayload().getConsultationAppointmentID());
                        request.setProviderID(providerList.get(position).getProviderUserID());
                        detailSingleton.setListingBean(this, providerList.get(position));
                        apiPresenter.selectDoctor(disposable, Constants.ApiRequestCode.SELECT_DOCTOR, SharedPrefsUtils.getClientId(this), request);
                    } else {
                        new ErrorHandlerCode(this, 600,
                                getResources().getString(R.string.no_internet_connection_message));
                    }
                    break;
            }
        } catch (Exception ex) {
            // Exceptions in any branch are logged, and the click then has no effect. This includes
            // a position outside providerList in the two request cases, which have no size check.
            ELog.e(TAG, "Exception in onListViewItemClick", ex);
        }
    }


    /**
     * Method for Get Doctor List
     */
    private void getDataFromWebService() {
        if (Infrastructure.isInternetPresent()) {
            // This local request is separate from the doctorListRequest field, so reloading the
            // list leaves the filter criteria untouched.
            DoctorListRequest doctorListRequest = new DoctorListRequest();
            doctorListRequest.setConsultationAppointmentID(detailSingleton.getConsultationDetailsResponse(this).getPayload().getConsultationAppointmentID());
            doctorListRequest.setStartDateTime(String.valueOf(System.currentTimeMillis()));

            // The window runs from now to the last millisecond of the day
            // NO_OF_DAYS_AVAILABLE_SLOT days ahead. The time is set to 23:59:59.999 before the
            // days are added. For example, at 10:00 with an offset of 2, the end is 23:59:59.999
            // two days later.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            c.set(Calendar.MILLISECOND, 999);
            c.add(Calendar.DATE, Infrastructure.NO_OF_DAYS_AVAILABLE_SLOT);

            doctorListRequest.setEndDateTime(c.getTimeInMillis() + "");
            Infrastructure.showProgressDialog(this);
            apiPresenter.getDoctorList(disposable, Constants.ApiRequestCode.GET_DOCTOR_LIST, SharedPrefsUtils.getClientId(this), doctorListRequest);
        } else {
            // Without a connection no request is sent. The no-internet panel is shown with retry
            // enabled, and retry calls this method again.
            setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet,
                    getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
        }
    }

    /**
     * Method for Get Data From Database
     */
    private void getDataFromDataBase(int errorMessageCode, int errorMessageImage, String errorMessage, boolean retry) {
        // Cached response text for the doctor-list request. Non-empty text is parsed with Gson and
        // rendered like a network answer. Otherwise the error panel is shown with the caller's
        // code, image, message and retry flag.
        String apiData = databaseHelper.getAllApiData(Constants.ApiRequestCode.GET_DOCTOR_LIST);
        if (!apiData.equals("")) {
            Gson gson = new Gson();
            doctorResponse = gson.fromJson(apiData, DoctorListResponse.class);
            loadUIContent();
        } else {
            setInfoView(errorMessageCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, errorMessageImage,
                    errorMessage, "", retry);
        }
    }

    /**
     * Method to load UI content With Data
     */
    private void loadUIContent() {
        // Each failure level gets its own panel. A missing response shows a server error with
        // retry. A non-success status uses the response's own status and exception. An empty
        // payload list, or a list that the filters leave empty, shows "no data" without retry.
        if (doctorResponse != null) {
            if (doctorResponse.getStatus() != null && doctorResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                if (doctorResponse.getPayload().getProviderListing() != null && doctorResponse.getPayload().getProviderListing().size() > 0) {
                    // The full list is kept before filtering so later searches and filter changes
                    // can start again from it.
                    providerListOriginal = doctorResponse.getPayload().getProviderListing();
                    // Rebuilding from the full list drops any active name search, which is why the
                    // cancel and filter paths both call this method.
                    providerList = getFilterList(doctorResponse.getPayload().getProviderListing());

                    if (providerList != null && providerList.size() > 0) {
                        setInfoViewSuccess(mLlContent, mLlError);
                        doctorAdapter.setData(providerList);
                        doctorAdapter.notifyDataSetChanged();
                    } else {
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data,
                                getResources().getString(R.string.no_data_available), "", false);
                    }
                } else {
                    setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data,
                            getResources().getString(R.string.no_data_available), "", false);
                }
            } else {
                setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, doctorResponse.getStatus(), doctorResponse.getException());
            }
        } else {
            setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error,
                    getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with a non-null "result" changes the criteria. The data already loaded is
        // filtered again locally, with no new network call.
        if (requestCode == REQUEST_FILTER_DOCTOR) {
            if (resultCode == RESULT_OK) {
                DoctorListRequest updatedRequest = (DoctorListRequest) data.getSerializableExtra("result");
                if (updatedRequest != null) {
                    doctorListRequest = updatedRequest;
                    loadUIContent();
                }
            }

        }
    }

    /**
     * A null input gives an empty list, and null criteria return the input list itself. Otherwise
     * each criterion that is set must pass. Speciality is checked first because it resets
     * addToList and can set it back to true. Every later check can only clear it.
     */
    private List getFilterList(List<ProviderDetails> providerList) {
        List<ProviderDetails> filterList = new ArrayList<>();
        if (providerList!=null){
            if (doctorListRequest != null) {
                for (int i = 0; i < providerList.size(); i++) {
                    ProviderDetails providerDetails = providerList.get(i);
                    boolean addToList = true;
                    // An empty speciality or "Any" (the filter screen's label, in any case) turns
                    // this criterion off. Otherwise the provider must list a speciality whose name
                    // matches, ignoring case.
                    if ((doctorListRequest.getSpeciality() != null && !doctorListRequest.getSpeciality().equals("")
                            && !doctorListRequest.getSpeciality().equalsIgnoreCase("any"))) {
                        addToList = false;
                        if (providerDetails.getSpeciality() != null && providerDetails.getSpeciality().size() > 0) {
                            for (int k = 0; k < providerDetails.getSpeciality().size(); k++) {
                                if (doctorListRequest.getSpeciality().equalsIgnoreCase(providerDetails.getSpeciality().get(k).getName())) {
                                    addToList = true;
                                    break;
                                }
                            }
                        }
                    }
                    // The gender criterion is off when it is empty or exactly "any". Otherwise it
                    // must equal the provider's gender, ignoring case.
                    if ((doctorListRequest.getGender() != null && !doctorListRequest.getGender().equals("")) &&
                            (!doctorListRequest.getGender().equals("any"))) {
                        if (!(doctorListRequest.getGender().equalsIgnoreCase(providerDetails.getGender()))) {
                            addToList = false;
                        }
                    }
                    // The window runs from now to the end of today, moved by the chosen label. For
                    // example, "Tomorrow" picked on Monday at 15:00 allows 15:00 Monday through
                    // 23:59:59.999 Tuesday. A label not listed keeps the end of today.
                    if (doctorListRequest.getAvailability() != null && !doctorListRequest.getAvailability().equals("")) {
                        Calendar cal1 = Calendar.getInstance();
                        Calendar cal2 = Calendar.getInstance();
                        cal2.set(Calendar.HOUR_OF_DAY, 23);
                        cal2.set(Calendar.MINUTE, 59);
                        cal2.set(Calendar.SECOND, 59);
                        cal2.set(Calendar.MILLISECOND, 999);

                        switch (doctorListRequest.getAvailability()) {
                            case "Today":
                                break;
                            case "Tomorrow":
                                cal2.add(Calendar.DATE, 1);
                                break;
                            case "Next 3 days":
                                cal2.add(Calendar.DATE, 3);
                                break;
                            case "Next 7 days":
                                cal2.add(Calendar.DATE, 7);
                                break;
                        }
                        if (providerDetails.getNextAvailable() != null) {
                            // nextAvailable is read as epoch milliseconds and must fall within the
                            // window, ends included. A provider with no value is excluded.
                            long nextAvailable = Long.parseLong(providerDetails.getNextAvailable());
                            if (!(cal1.getTimeInMillis() <= nextAvailable && cal2.getTimeInMillis() >= nextAvailable)) {
                                addToList = false;
                            }
                        } else {
                            addToList = false;
                        }

                    }
                    // This range check applies when either bound is positive. Years are parsed as
                    // a float and must lie between the bounds, inclusive, and a null value
                    // excludes the provider. With bounds 5 and 10, "7.5" is kept and "12" is
                    // dropped.
                    if ((doctorListRequest.getMinPractice() > 0 || doctorListRequest.getMaxPractice() > 0)) {
                        if (!(providerDetails.getYearsInPractice() != null && Float.parseFloat(providerDetails.getYearsInPractice()) >= doctorListRequest.getMinPractice() &&
                                Float.parseFloat(providerDetails.getYearsInPractice()) <= doctorListRequest.getMaxPractice())) {
                            addToList = false;
                        }
                    }
                    if (doctorListRequest.getRating() > 0) {
                        // The average is rounded to one decimal with a US locale, so parseFloat
                        // always sees a dot. An average of 4.46 becomes "4.5" and passes a minimum
                        // of 4.5.
                        String rating = String.format(Locale.US, "%.1f", providerDetails.getAverageRating());
                        if (!(Float.parseFloat(rating) >= doctorListRequest.getRating())) {
                            addToList = false;
                        }
                    }

                    if (addToList) {
                        filterList.add(providerDetails);
                    }
                }
            } else {
                // With no criteria the caller's list is returned as the same object, not as a new
                // list.
                return providerList;
            }
        }else return filterList;

        return filterList;
    }
}
