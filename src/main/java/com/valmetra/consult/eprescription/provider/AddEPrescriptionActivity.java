/*
 * Shows a prescription page in a WebView and lets the provider mark the e-prescription completed.
 * onCreate reads the appointment ID and page URL from the launching intent, binds the views and
 * configures the WebView, then starts ViewFileOperation, which sends a HEAD request through exists
 * on a worker thread and loads the page only when it answers 200 or 999. Tapping proceed builds an
 * EPrescriptionRequest and sends it through the inherited apiPresenter; the reply comes back
 * through showResult or onDisplayMessage, and on SUCCESS the response is handed back to the caller
 * with RESULT_OK. One Infrastructure progress dialog is shown and dismissed across the check, the
 * page load and the API call.
 */
package com.valmetra.consult.eprescription.provider;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.eprescription.model.EPrescriptionRequest;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AddEPrescriptionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AddEPrescriptionActivity.class.getSimpleName();
    /**
     * Defaults to 0 when the intent carries no "appointmentId" extra, and is sent unchanged as the
     * consultation appointment ID.
     */
    private int appointmentId;
    /**
     * {@code  mImgBack} used to declaration of imageView
     */
    private ImageView mImgBack;
    /**
     * {@code  mTvToolbarTitle} used to declaration of TextView
     */
    private TextView mTvToolbarTitle;
    /**
     * {@code  mLlContent} used to declaration of linear layout
     */
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;
    /**
     * Background check of mUrl; created and executed once from onCreate, only when a non-empty URL
     * was supplied.
     */
    private ViewFileOperation viewFileOperation;
    /**
     * Stays null when the intent has no extras, which makes onCreate show the server error dialog
     * instead of checking the page.
     */
    private String mUrl;
    private ImageView mImgMenu;
    private WebView mWebView;
    private TextView mTvProceed;

    @Override
    public void onBackPressed() {
        // Walks back through the WebView's own history first, so the activity closes only when
        // there is no earlier page; the toolbar back icon routes here too.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before the layout is inflated so the views pick it up.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_e_priscription);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appointmentId = bundle.getInt("appointmentId", 0);
            mUrl = bundle.getString("url");
        }
        // initView must run before setWebPageSetting, because it is what assigns mWebView.
        initView();
        setWebPageSetting();
        // Both null and "" skip the network check and raise error code 901 with the generic server
        // message.
        if (mUrl != null && !mUrl.equals("")) {
            ELog.i(TAG, "URL => " + mUrl);
            viewFileOperation = new ViewFileOperation();
            viewFileOperation.execute();
        } else {
            new ErrorHandlerCode(AddEPrescriptionActivity.this, 901, getString(R.string.server_error_message));
        }
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        mImgMenu = (ImageView) findViewById(R.id.imgMenu);
        mLlContent = (LinearLayout) findViewById(R.id.llContent);
        mImgError = (ImageView) findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        mLlError = (LinearLayout) findViewById(R.id.llError);
        mWebView = (WebView) findViewById(R.id.webView);
        mTvProceed = (TextView) findViewById(R.id.tvProceed);
        mTvProceed.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resetting the title on every start keeps it correct after the activity returns to the
        // foreground.
        mTvToolbarTitle.setText(getString(R.string.e_prescription));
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
            case R.id.tvProceed:
                setEPrescriptionCompleted();
                break;
        }
    }


    @Override
    public void showResult(Object object, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // Closes the dialog opened in setEPrescriptionCompleted before the reply is examined.
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.SET_E_PRESCRIPTION_COMPLETED:
                try {
                    FinalConsultationDetailsResponse response = (FinalConsultationDetailsResponse) object;
                    // The status is compared without case, so "success" and "SUCCESS" both count
                    // as success.
                    if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {
                        Intent returnIntent = new Intent();
                        // The whole response goes back to the caller under "consultationDetails"
                        // for it to read in its result handler.
                        returnIntent.putExtra("consultationDetails", response);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    } else {
                        // Prefers the server's exception message; without one the generic server
                        // error message is shown with code 901.
                        if (response.getException() != null)
                            new ErrorHandlerCode(AddEPrescriptionActivity.this, 901, response.getException().getMessage());
                        else
                            new ErrorHandlerCode(AddEPrescriptionActivity.this, 901, getString(R.string.server_error_message));
                    }
                } catch (Exception e) {
                    // Any failure while reading the response is only logged, so the screen stays
                    // open with no dialog.
                    ELog.e(TAG, "Exception in showResult", e);
                }
                break;
        }
    }

    @Override
    public void onDisplayMessage(String msg, int requestCode, int errorCode) {
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.SET_E_PRESCRIPTION_COMPLETED:
                try {
                    // The error code from the network layer is passed through unchanged, unlike
                    // the fixed 901 used elsewhere.
                    new ErrorHandlerCode(AddEPrescriptionActivity.this, errorCode, msg);
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in onDisplayMessage", e);
                }
                break;
        }
    }


    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");

    }

    private void setEPrescriptionCompleted() {
        // Offline, nothing is sent and no progress dialog is opened; error code 600 with the
        // no-internet message is shown instead.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(Infrastructure.getBaseActivity());
            EPrescriptionRequest eprescriptionRequest = new EPrescriptionRequest();
            eprescriptionRequest.setConsultationAppointmentID(appointmentId);
            eprescriptionRequest.setUserID(SharedPrefsUtils.getUserId(Infrastructure.getBaseActivity()));
            // Appending "" turns the long from currentTimeMillis into its decimal text.
            eprescriptionRequest.setCurrentTimeStamp(System.currentTimeMillis() + "");
            // The request code SET_E_PRESCRIPTION_COMPLETED is what lets showResult and
            // onDisplayMessage pick out this reply; the client ID comes from shared preferences.
            apiPresenter.setEPrescriptionCompleted(disposable, Constants.ApiRequestCode.SET_E_PRESCRIPTION_COMPLETED, SharedPrefsUtils.getClientId(Infrastructure.getBaseActivity()), eprescriptionRequest);
        } else {
            new ErrorHandlerCode(Infrastructure.getBaseActivity(), 600, getResources().getString(R.string.no_internet_connection_message));
        }
    }

    /**
     * Blocks on network I/O, so it must be called off the main thread, as ViewFileOperation does.
     * It returns true only for status 200 or 999: a 404 gives false, and any exception is logged
     * and gives false through isAvailable, which stays false.
     */
    public boolean exists(String URLName) {
        boolean isAvailable = false;
        HttpURLConnection con = null;
        try {
            // This switch is static, so it changes redirect handling for every HttpURLConnection
            // in the process, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            con = (HttpURLConnection) new URL(URLName).openConnection();
            // HEAD asks only for the status line and headers, so the page body is not downloaded
            // just to test it.
            con.setRequestMethod("HEAD");
            return (con.getResponseCode() == HttpURLConnection.HTTP_OK || con.getResponseCode() == 999);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in exists", e);
        } finally {
            // The finally block disconnects on both the return and the exception path.
            if (con != null) {
                con.disconnect();
            }
        }
        return isAvailable;
    }

    /**
     * Runs the reachability check in three steps: onPreExecute shows the dialog on the main
     * thread, doInBackground calls exists on a worker thread, and onPostExecute acts on the result
     * on the main thread. The varargs parameter is ignored; the URL is read from mUrl.
     */
    private class ViewFileOperation extends AsyncTask<String, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; it stays false if the check throws,
         * which leads to the not-found toast.
         */
        boolean exist = false;

        @Override
        protected void onPreExecute() {
            Infrastructure.showProgressDialog(AddEPrescriptionActivity.this);
        }

        @Override
        protected Void doInBackground(String... arg0) {
            try {
                exist = exists(mUrl);
            } catch (Exception e) {
                ELog.d(TAG, "doInBackground: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            Infrastructure.dismissProgressDialog();

            try {
                if (exist) {
                    // onPostExecute already runs on the main thread, so this block runs at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.requestFocus();
                            mWebView.loadUrl(mUrl);
                        }
                    });
                } else {
                    // The WebView is left empty and the activity stays open, so proceed can still
                    // be tapped.
                    Infrastructure.showToastMessage(AddEPrescriptionActivity.this, getString(R.string.file_not_found));
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in ViewFileOperation onPostExecute", e);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ELog.e(TAG, "onCancelled");
            try {
                Infrastructure.dismissProgressDialog();
            } catch (Exception e) {
                ELog.e(TAG, "Exception in ViewFileOperation onCancelled", e);
            }
        }
    }

    private void setWebPageSetting() {
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript and DOM storage are turned on so scripted pages can run and keep local
        // storage inside the view.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Loading each clicked link in the same view and returning true keeps navigation inside
        // this WebView, which is what lets the back handling step through pages.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress < 100) {
                    Infrastructure.showProgressDialog(AddEPrescriptionActivity.this);
                }
                if (progress >= 100) {
                    Infrastructure.dismissProgressDialog();
                }
            }
        });
    }


}
