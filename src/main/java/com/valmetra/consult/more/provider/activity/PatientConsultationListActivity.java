/*
 * Shows the consultation history of one patient and opens ConsultationDetailActivity for a tapped
 * row. onCreate reads patientId and patientName from the intent, binds the views, attaches an
 * adapter with no data and starts getDataFromWebService. That method checks connectivity, shows a
 * progress dialog and asks apiPresenter for the history; the answer comes back through showResult
 * or onDisplayMessage tagged with GET_PATIENT_CONSULTATION_HISTORY. showResult stores the response
 * in patientListResponse, and loadUIContent and onListViewItemClick both read that one field, so a
 * row position is always resolved against the latest response. The retry row sends the same
 * request again.
 */
package com.valmetra.consult.more.provider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.more.provider.adapter.PatientConsultationListAdapter1;
import com.valmetra.consult.more.provider.model.PatientListResponse;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.List;

public class PatientConsultationListActivity extends BaseActivity implements View.OnClickListener, PatientConsultationListAdapter1.IItemClickCallback {

    private static final String TAG = PatientConsultationListActivity.class.getSimpleName();

    private ImageView mImgBack, mImgMenu, mImgError;
    private TextView mTvToolbarTitle, mTvErrorMessage, mTvErrorDetails;
    private LinearLayout mLlContent, mLlError, mLlRetry;
    private RecyclerView mRcyPatientConsultation;
    private PatientConsultationListAdapter1 patientConsultationListAdapter;
    private int patientId;
    private String patientName;
    private PatientListResponse patientListResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing key yields 0 for the id and "" for the name; if there are no extras at
                // all, both fields keep their Java defaults of 0 and null.
                patientId = bundle.getInt("patientId", 0);
                patientName = bundle.getString("patientName", "");
            }
        } catch (Exception e) {
            // A failure while reading extras is only logged; the screen still builds and the
            // request still goes out with whatever patientId holds.
            ELog.e(TAG, "Exception in onCreate", e);
        }

        setContentView(R.layout.activity_patient_consultation_list);
        initView();
        // The adapter starts with a null list; rows appear only after loadUIContent calls setData
        // with a successful response.
        patientConsultationListAdapter = new PatientConsultationListAdapter1(this, null, this);
        mRcyPatientConsultation.setAdapter(patientConsultationListAdapter);

        // Called from onCreate rather than onStart, so the history is requested once per creation
        // and again only through the retry row.
        getDataFromWebService();
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgMenu = findViewById(R.id.imgMenu);
        mLlContent = findViewById(R.id.llContent);
        mRcyPatientConsultation = findViewById(R.id.rcyPatientConsultation);
        // The layout manager and row spacing are set here, before onCreate attaches the adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRcyPatientConsultation.setLayoutManager(linearLayoutManager);
        mRcyPatientConsultation.addItemDecoration(new VerticalSpaceItemDecoration(this));

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        // This listener is what lets onClick re-run the request from the error panel.
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            // The title is the patient's name taken from the intent extras; a failure here is
            // logged and the title stays unchanged.
            mTvToolbarTitle.setText(patientName);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStart", e);
        }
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
                // The retry sends the same request with the same patientId and clientId.
                getDataFromWebService();
                break;
        }
    }

    @Override
    public void showResult(Object resultObject, int requestCode) {
        ELog.d(TAG, "showResult: ");

        Infrastructure.dismissProgressDialog();
        // Only answers tagged with this request code replace the stored response; any other code
        // just closes the dialog.
        if (requestCode == Constants.ApiRequestCode.GET_PATIENT_CONSULTATION_HISTORY) {
            // The cast expects the presenter to deliver a PatientListResponse for this request
            // code, and it sits outside any try block.
            patientListResponse = (PatientListResponse) resultObject;
            loadUIContent();
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int returnCode) {
        ELog.d(TAG, "onDisplayMessage: ");

        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_PATIENT_CONSULTATION_HISTORY) {
            // Every error for this request shows the error panel with the no-internet icon, the
            // return code and the server's message, and true as the last argument.
            setInfoView(returnCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                    R.drawable.ic_no_internet, message, "", true);
        }
    }

    @Override
    public void showArrayResult(List resultList, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    // get list from webservice
    private void getDataFromWebService() {
        // When offline, no request is sent and the info view is shown with code 600 and the
        // no-internet message.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            // Sends the inherited disposable, this request's code, the client id from shared
            // preferences and the patient id from the intent.
            apiPresenter.getPatientConsultationHistory(disposable, Constants.ApiRequestCode.GET_PATIENT_CONSULTATION_HISTORY, SharedPrefsUtils.getClientId(this), patientId);
        } else {
            setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                    R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), "", true);
        }
    }

    // set data in fields
    private void loadUIContent() {
        try {
            if (patientListResponse != null) {
                // Three outcomes: a null response shows the 901 server error view, a status other
                // than "SUCCESS" (ignoring case) shows the status and exception from the response,
                // and a success with a null or empty list shows the 902 no-data view.
                if (patientListResponse.getStatus() != null && patientListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (patientListResponse.getPayload().getPatientList() != null && patientListResponse.getPayload().getPatientList().size() > 0) {
                        // The content panel is switched on before the adapter gets its data, so
                        // the list appears together with the success view.
                        setInfoViewSuccess(mLlContent, mLlError);
                        patientConsultationListAdapter.setData(patientListResponse.getPayload().getPatientList());
                        patientConsultationListAdapter.notifyDataSetChanged();
                    } else {
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                                R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                    }
                } else {
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                            patientListResponse.getStatus(), patientListResponse.getException());
                }
            } else {
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    /**
     * Types CLICK_LIST_ITEM and CLICK_ADD_SUMMARY do the same thing: open the detail of the
     * appointment in that row. The size check ignores a tap on a position beyond the current list.
     */
    @Override
    public void onListViewItemClick(int position, int type, int appointmentId) {
        try {
            Bundle bundle = new Bundle();
            switch (type) {
                case PatientConsultationListAdapter1.CLICK_LIST_ITEM:
                    // Each level is null-checked because a tap can arrive before any response has
                    // been stored.
                    if (patientListResponse != null && patientListResponse.getPayload() != null
                            && patientListResponse.getPayload().getPatientList() != null &&
                            patientListResponse.getPayload().getPatientList().size() > position) {
                        // The appointment id is read from the stored list at the tapped position,
                        // so the row order in the adapter must match the order in the response.
                        bundle.putInt("appointmentId",
                                patientListResponse.getPayload().getPatientList().get(position).getConsultationAppointmentID());
                        bundle.putString("bookingFlow", "NO");
                        Intent intent = new Intent(PatientConsultationListActivity.this, ConsultationDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    break;
                case PatientConsultationListAdapter1.CLICK_ADD_SUMMARY:
                    if (patientListResponse != null && patientListResponse.getPayload() != null
                            && patientListResponse.getPayload().getPatientList() != null &&
                            patientListResponse.getPayload().getPatientList().size() > position) {
                        bundle.putInt("appointmentId",
                                patientListResponse.getPayload().getPatientList().get(position).getConsultationAppointmentID());
                        bundle.putString("bookingFlow", "NO");
                        Intent intent = new Intent(PatientConsultationListActivity.this, ConsultationDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
            }
        } catch (Exception e) {
            // A failure is only logged, and no screen is opened.
            ELog.e(TAG, "Exception in onListViewItemClick", e);
        }
    }
}
