/*
 * Shows a provider's revenue for a trailing window of `days` days: a total, received and pending
 * amount plus a list of consultations, fetched through `apiPresenter` on create, on retry and
 * whenever a filter event changes the window. Responses come back through `showResult` or
 * `onDisplayMessage`, and each request code picks the branch: the list response is stored in
 * `revenueResponse` and rendered by `loadUIContent`, while the report response leads to a file
 * download. The download button first checks storage permission, then requests a report URL for
 * the same window, so `days` is the state shared by both requests.
 */
package com.valmetra.consult.more.provider.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.more.provider.adapter.RevenueAdapter;
import com.valmetra.consult.more.provider.model.RevenueReportResponse;
import com.valmetra.consult.more.provider.model.RevenueResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.schedules.fragment.FilterFragment;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for the toolbar, download and retry views, and as the adapter's
 * row-click callback.
 */
public class RevenueActivity extends BaseActivity implements View.OnClickListener, RevenueAdapter.IItemClickCallback {
    private static final String TAG = RevenueActivity.class.getSimpleName();
    /**
     * Request code passed to `requestPermissions`, matched again in `onRequestPermissionsResult`
     * to resume the download.
     */
    private static final int PERMISSION_REQUEST_WRITE_STORAGE = 9902;

    private ImageView mImgBack, mImgMenu, mImgDownload, mImgError;
    private TextView mTvToolbarTitle, mTvAmountTotal, mTvAmountReceived, mTvAmountPending, mTvFilterDuration, mTvErrorMessage, mTvErrorDetails;
    private RecyclerView mRcyRevenue;
    private LinearLayout mLlError, mLlRetry;

    /**
     * Latest list response, kept so that row clicks can look up the appointment id after
     * rendering.
     */
    private RevenueResponse revenueResponse;
    private RevenueAdapter revenueAdapter;
    private RevenueReportResponse revenueReportResponse;

    /**
     * Length of the date window in days, 7 until a filter event replaces it in `getDays`; both
     * requests and the duration label read it.
     */
    private int days = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before `super.onCreate` and `setContentView` so the inflated layout
        // uses it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue);

        // Must run before the adapter is attached, because `mRcyRevenue` is assigned inside
        // `initView`.
        initView();
        // The adapter starts with no data; `loadUIContent` fills it later through `setData`.
        revenueAdapter = new RevenueAdapter(this, null, this);
        mRcyRevenue.setAdapter(revenueAdapter);
        getDataFromWebService();
    }

    private void initView() {
        // Toolbar
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgMenu = findViewById(R.id.imgMenu);
        // The generic toolbar menu icon is repurposed as the filter button here.
        mImgMenu.setImageResource(R.drawable.ic_filter);
        mImgMenu.setOnClickListener(this);
        mImgMenu.setVisibility(View.VISIBLE);

        // Data View
        mTvAmountTotal = findViewById(R.id.tvAmountTotal);
        mTvAmountReceived = findViewById(R.id.tvAmountReceived);
        mTvAmountPending = findViewById(R.id.tvAmountPending);
        mTvFilterDuration = findViewById(R.id.tvFilterDuration);
        // Download
        mImgDownload = findViewById(R.id.imgDownload);
        mImgDownload.setOnClickListener(this);
        //  RecyclerView
        mRcyRevenue = findViewById(R.id.rcyRevenue);
        mRcyRevenue.setLayoutManager(new LinearLayoutManager(Infrastructure.getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        mRcyRevenue.addItemDecoration(new VerticalSpaceItemDecoration(this));
        // Error View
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
        // The title is reset on every start, not just on create.
        mTvToolbarTitle.setText(getString(R.string.revenue));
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
        // Every id handled here has its listener registered in `initView`.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgDownload:
                // Without the write permission the download is deferred until
                // `onRequestPermissionsResult` grants it.
                if (checkPermission()) {
                    getDownloadURL();
                } else {
                    requestPermission();
                }
                break;
            case R.id.imgMenu:
                // The filter dialog reports the chosen day count back through `getDays`.
                openFilterUI("history");
                break;
            case R.id.llRetry:
                getDataFromWebService();
                break;
        }
    }

    private boolean checkPermission() {
        // Before API 23 permissions are granted at install time, so only newer versions need the
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private void requestPermission() {
        ActivityCompat
                .requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        PERMISSION_REQUEST_WRITE_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_STORAGE:
                // `grantResults` can be empty when the request is interrupted, so length is
                // checked before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getDownloadURL();
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.permission_denied));
                }
                break;
        }
    }

    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_REVENUE_LIST) {
            revenueResponse = (RevenueResponse) result;
            loadUIContent();
        } else if (requestCode == Constants.ApiRequestCode.GET_REVENUE_REPORT_URL) {
            revenueReportResponse = (RevenueReportResponse) result;
            try {
                // Status is compared case-insensitively, and a null response falls through to the
                // else branch, which shows nothing.
                if (revenueReportResponse != null && "SUCCESS".equalsIgnoreCase(revenueReportResponse.getStatus())) {
                    // Only the link is required; the file name is passed on even if it is null.
                    if (revenueReportResponse.getPayload() != null && revenueReportResponse.getPayload().getS3FileLink() != null) {
                        try {
                            Infrastructure.downloadFile(this, revenueReportResponse.getPayload().getS3FileName(), revenueReportResponse.getPayload().getS3FileLink());
                        } catch (Exception e) {
                            ELog.e(TAG, "Exception while calling Download file", e);
                        }
                    } else {
                        // A success status without a file link is reported as a server error using
                        // code 901.
                        new ErrorHandlerCode(this, 901, getString(R.string.server_error_message));
                    }
                } else {
                    // A failed status is reported only when the response carries an exception with
                    // a message; otherwise the failure is silent.
                    if (revenueReportResponse != null && revenueReportResponse.getException() != null && revenueReportResponse.getException().getMessage() != null) {
                        new ErrorHandlerCode(this, revenueReportResponse.getException().getCode(), revenueReportResponse.getException().getMessage());
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Get Revenue Report URL", e);
            }
        }

    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int code) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_REVENUE_LIST) {
            setInfoView(901, mRcyRevenue, mLlError, mImgError, mTvErrorMessage,
                    mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, message, "", true);
        } else if (requestCode == Constants.ApiRequestCode.GET_REVENUE_REPORT_URL) {
            new ErrorHandlerCode(this, code, message);
        }
    }

    @Override
    public void showArrayResult(List resultList, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }


    /**
     * Builds a time window from local midnight `days` days ago up to now and requests the revenue
     * list for it.
     */
    private void getDataFromWebService() {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this);
                // Getting Latest Records
                Calendar calendar = Calendar.getInstance();
                long endTime = calendar.getTimeInMillis();
                // Getting Old Records
                calendar = Calendar.getInstance();
                // For example, with days = 7 and the current time Wednesday 15:30, the start
                // becomes the previous Wednesday at 00:00:00.000 local time, so the window covers
                // seven full days plus today so far.
                calendar.add(Calendar.DATE, -1 * days);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long startTime = calendar.getTimeInMillis();
                // Getting Current TimeStamp
                long timeStamp = System.currentTimeMillis();

                // Calling to the presenter to get content from webservice server
                apiPresenter.getRevenueList(disposable,
                        Constants.ApiRequestCode.GET_REVENUE_LIST,
                        SharedPrefsUtils.getClientId(this),
                        SharedPrefsUtils.getUserId(this),
                        startTime, endTime, timeStamp);

            } else {
                // No Internet
                setInfoView(600, mRcyRevenue, mLlError, mImgError, mTvErrorMessage,
                        mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message),
                        getString(R.string.no_internet_connection_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getDataFromWebService", e);
        }
    }

    /**
     * Renders only the first provider report: its amounts go into the summary fields and its
     * consultation reports go into the adapter.
     */
    private void loadUIContent() {
        String currencyCode = "";
        try {
            // The duration label is updated before any branching, so it shows the current `days`
            // even when an error view follows.
            mTvFilterDuration.setText(String.format(getString(R.string.revenue_filter_duration), "" + days));
            if (revenueResponse != null) {
                // Success
                if (revenueResponse.getStatus() != null && revenueResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    // No Records Available
                    if (revenueResponse.getPayload().getProviderReports() == null || revenueResponse.getPayload().getProviderReports().size() <= 0) {
                        mImgDownload.setVisibility(View.GONE);
                        setInfoView(902, mRcyRevenue, mLlError, mImgError, mTvErrorMessage,
                                mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                    } else {
                        // Getting currency
                        if (revenueResponse.getPayload().getProviderReports().get(0).getCurrency() != null) {
                            currencyCode = revenueResponse.getPayload().getProviderReports().get(0).getCurrency();
                        }
                        // Setting amount
                        mTvAmountTotal.setText(currencyCode + revenueResponse.getPayload().getProviderReports().get(0).getTotalRevenueAmount());
                        mTvAmountReceived.setText(currencyCode + revenueResponse.getPayload().getProviderReports().get(0).getReceivedAmount());
                        mTvAmountPending.setText(currencyCode + revenueResponse.getPayload().getProviderReports().get(0).getPendingAmount());

                        // The amounts above are still shown when the first report has no
                        // consultation rows.
                        if (revenueResponse.getPayload().getProviderReports().get(0).getConsultationReports() == null || revenueResponse.getPayload().getProviderReports().get(0).getConsultationReports().size() <= 0) {
                            // No Records Available
                            mImgDownload.setVisibility(View.GONE);
                            setInfoView(902, mRcyRevenue, mLlError, mImgError, mTvErrorMessage,
                                    mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                        } else {
                            // The download button is visible only when there are rows to export.
                            mImgDownload.setVisibility(View.VISIBLE);
                            setInfoViewSuccess(mRcyRevenue, mLlError);
                            // The adapter receives the same list that `onListViewItemClick`
                            // indexes, so adapter positions map directly onto it.
                            revenueAdapter.setData(currencyCode, revenueResponse.getPayload().getProviderReports().get(0).getConsultationReports());
                            revenueAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Some error Occurred
                    mImgDownload.setVisibility(View.GONE);
                    // A non-success status is passed to the overload that builds the error view
                    // from the status and the response's exception.
                    setInfoView(mRcyRevenue, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                            revenueResponse.getStatus(), revenueResponse.getException());
                }
            } else {
                // A null response is shown as a server error with retry enabled.
                mImgDownload.setVisibility(View.GONE);
                // Server Error
                setInfoView(901, mRcyRevenue, mLlError, mImgError, mTvErrorMessage,
                        mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message),
                        getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }

    }

    /*
        RevenueAdapter Callback
     */
    @Override
    public void onListViewItemClick(int position, int purpose) {
        try {
            if (revenueResponse != null && revenueResponse.getPayload() != null && revenueResponse.getPayload().getProviderReports() != null && revenueResponse.getPayload().getProviderReports().size() > 0 && revenueResponse.getPayload().getProviderReports().get(0) != null && revenueResponse.getPayload().getProviderReports().get(0).getConsultationReports() != null && revenueResponse.getPayload().getProviderReports().get(0).getConsultationReports().size() > position) {
                Bundle bundle;
                bundle = new Bundle();
                // Moving to Consultation Detail Screen
                if (purpose == RevenueAdapter.CLICK_LIST_ITEM) {
                    bundle.putInt("appointmentId", revenueResponse.getPayload().getProviderReports().get(0).getConsultationReports().get(position).getConsultationAppointmentID());
                    // The detail screen is opened with "NO" as its `bookingFlow` value.
                    bundle.putString("bookingFlow", "NO");
                    Intent intentConsultationDetail = new Intent(this, ConsultationDetailActivity.class);
                    intentConsultationDetail.putExtras(bundle);
                    startActivity(intentConsultationDetail);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onListViewItemClick", e);
        }

    }

    /**
     * Shows the filter dialog; its selection is not read here but returns later as a
     * `FilterAction` event.
     */
    private void openFilterUI(final String filterType) {
        FilterFragment filterScheduleFragment = new FilterFragment(filterType);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            filterScheduleFragment.show(fragmentManager, "filterSchedule");
        }
    }

    @Subscribe
    public void getDays(Events.FilterAction filterAction) {
        if (filterAction != null) {
            days = filterAction.getDays();
            getDataFromWebService();
        }
    }

    /*
        Download File
     */
    private void getDownloadURL() {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this);
                // Getting Latest Records
                Calendar calendar = Calendar.getInstance();
                long endTime = calendar.getTimeInMillis();
                // Getting Old Records
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -1 * days);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long startTime = calendar.getTimeInMillis();
                // Getting Current TimeStamp
                long timeStamp = System.currentTimeMillis();

                // Calling to the presenter to get content from webservice server
                apiPresenter.getRevenueReportURL(disposable,
                        Constants.ApiRequestCode.GET_REVENUE_REPORT_URL,
                        SharedPrefsUtils.getClientId(this),
                        SharedPrefsUtils.getUserId(this),
                        startTime, endTime, timeStamp);

            } else {
                // No Internet
                new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getDownloadURL", e);
        }
    }
}
