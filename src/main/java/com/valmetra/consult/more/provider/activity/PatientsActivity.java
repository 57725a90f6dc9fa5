/*
 * Lists the patients returned for the client id and user id stored in shared preferences, sorted,
 * and opens PatientConsultationListActivity for the tapped patient. onCreate binds the views,
 * attaches a PatientListAdapter with no data and calls getDataFromWebService. The presenter's
 * answer comes back through showResult or onDisplayMessage tagged with GET_PATIENT_LIST.
 * showResult stores the response, and loadUIContent sorts that stored list in place before giving
 * it to the adapter. A tap reads the same sorted list by position, so the sort is what keeps each
 * displayed row matched to its patient.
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
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.more.provider.adapter.PatientListAdapter;
import com.valmetra.consult.more.provider.model.PatientListResponse;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.Collections;
import java.util.List;

public class PatientsActivity extends BaseActivity implements View.OnClickListener, PatientListAdapter.IItemClickCallback {

    private static final String TAG = PatientsActivity.class.getSimpleName();

    private ImageView mImgBack, mImgMenu, mImgError;
    private TextView mTvToolbarTitle, mTvErrorMessage, mTvErrorDetails;
    private LinearLayout mLlContent, mLlError, mLlRetry;
    private RecyclerView mRcyPatient;
    private PatientListAdapter patientListAdapter;
    private PatientListResponse patientListResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patients);
        initView();
        // The adapter starts with a null list; rows appear only after a successful response
        // reaches loadUIContent.
        patientListAdapter = new PatientListAdapter(this, null, this);
        mRcyPatient.setAdapter(patientListAdapter);

        // The request goes out once per creation; after that, only the retry row sends it again.
        getDataFromWebService();
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgMenu = findViewById(R.id.imgMenu);
        mLlContent = findViewById(R.id.llContent);
        mRcyPatient = findViewById(R.id.rcyPatient);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRcyPatient.setLayoutManager(linearLayoutManager);
        mRcyPatient.addItemDecoration(new VerticalSpaceItemDecoration(this));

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

        // Set in onStart, so the title is applied again each time the screen returns to the
        // foreground.
        mTvToolbarTitle.setText(R.string.patients);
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
                getDataFromWebService();
                break;
        }
    }

    @Override
    public void showResult(Object resultObject, int requestCode) {
        ELog.d(TAG, "showResult: ");

        Infrastructure.dismissProgressDialog();
        // Only answers tagged with GET_PATIENT_LIST replace the stored response; other codes just
        // close the dialog.
        if (requestCode == Constants.ApiRequestCode.GET_PATIENT_LIST) {
            // The cast expects the presenter to deliver a PatientListResponse for this code.
            patientListResponse = (PatientListResponse) resultObject;
            loadUIContent();
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int returnCode) {
        ELog.d(TAG, "onDisplayMessage: ");

        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_PATIENT_LIST) {
            // Any error for this request shows the error panel with the no-internet icon, the
            // server's message and the return code.
            setInfoView(returnCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                    R.drawable.ic_no_internet, message, "", true);
        }
    }

    @Override
    public void showArrayResult(List resultList, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    @Override
    public void onListViewItemClick(int position, int type) {
        try {
            Bundle bundle = new Bundle();
            switch (type) {
                // Only type CLICK_LIST_ITEM is handled. Taps of any other type do nothing.
                case PatientListAdapter.CLICK_LIST_ITEM:
                    // Each level is null-checked because a tap can arrive before any response has
                    // been stored, and the size check skips positions past the end of the list.
                    if (patientListResponse != null && patientListResponse.getPayload() != null
                            && patientListResponse.getPayload().getPatientList() != null &&
                            patientListResponse.getPayload().getPatientList().size() > position) {
                        Intent intent = new Intent(PatientsActivity.this, PatientConsultationListActivity.class);
                        // The row's user id becomes patientId in the next screen, which sends it
                        // with its consultation history request.
                        bundle.putInt("patientId",
                                patientListResponse.getPayload().getPatientList().get(position).getUserID());
                        // Builds "first last" from the two name fields, each passed through
                        // Convert.getInitialLatterCaps; the next screen shows this string as its
                        // toolbar title.
                        bundle.putString("patientName", String.format("%s %s",
                                Convert.getInitialLatterCaps(patientListResponse.getPayload().getPatientList().get(position).getFirstName()),
                                Convert.getInitialLatterCaps(patientListResponse.getPayload().getPatientList().get(position).getLastName())));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onListViewItemClick", e);
        }
    }

    // get list from webservice
    private void getDataFromWebService() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            // Both the client id and the user id come from shared preferences, so the list follows
            // whoever those preferences currently hold.
            apiPresenter.getPatientList(disposable, Constants.ApiRequestCode.GET_PATIENT_LIST, SharedPrefsUtils.getClientId(this), SharedPrefsUtils.getUserId(this));
        } else {
            // When offline, no request is sent and the info view is shown with code 600 and the
            // no-internet message, with retry available.
            setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                    R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), "", true);
        }
    }

    // set data in fields
    private void loadUIContent() {
        try {
            if (patientListResponse != null) {
                // Same three outcomes as elsewhere: a null response gives 901, a non-success
                // status shows the response's own status and exception, and a null or empty list
                // gives 902.
                if (patientListResponse.getStatus() != null && patientListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (patientListResponse.getPayload().getPatientList() != null && patientListResponse.getPayload().getPatientList().size() > 0) {
                        setInfoViewSuccess(mLlContent, mLlError);
                        // Sorts the stored list in place using its elements' natural ordering,
                        // which requires the list elements to be Comparable; because the stored
                        // list itself is reordered, positions in onListViewItemClick match the
                        // rows on screen.
                        Collections.sort(patientListResponse.getPayload().getPatientList());
                        patientListAdapter.setData(patientListResponse.getPayload().getPatientList());
                        patientListAdapter.notifyDataSetChanged();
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
            // A failure is only logged, and the views keep whatever state they had.
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

}
