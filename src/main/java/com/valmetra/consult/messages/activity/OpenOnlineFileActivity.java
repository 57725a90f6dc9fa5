/*
 * Opens one attachment from the launch extras in an image view or a WebView and offers it for
 * download. onCreate applies the stored theme, takes the first Attachment from the serialized list
 * and wires the toolbar, content and error views. onStart sets the title and starts
 * ViewFileOperation, or passes code 901 to ErrorHandlerCode when the link is empty. The task
 * checks the link with a HEAD request in exists, picks a display URL with getURL and reveals the
 * download row. Tapping download asks for storage write permission first when it is missing, and
 * onRequestPermissionsResult then starts the download.
 */
package com.valmetra.consult.messages.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.messages.model.Attachment;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OpenOnlineFileActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = OpenOnlineFileActivity.class.getSimpleName();
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult so that only this
     * request starts a download.
     */
    private final static int PERMISSION_REQUEST_WRITE_STORAGE = 9902;
    //region variables
    private ImageView mImgAttachment, mImgMenu, mImgError;
    private TextView mTvToolbarTitle, mTvDownload, mTvErrorMessage, mTvErrorDetails;
    private WebView mWebView;
    private ImageView mImgBack;
    /**
     * First element of the attachment list from the extras; it stays null when the extra is
     * missing, and then onStart loads nothing.
     */
    private Attachment attachment;
    private ViewFileOperation viewFileOperation;
    private LinearLayout mLlDownload, mLlContent, mLlError, mLlRetry;
    //endregion

    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getSerializable("myAttachmentModel") != null) {
            // Only element 0 of the serialized ArrayList is used; any other entries are ignored.
            attachment = Objects.requireNonNull((ArrayList<Attachment>) extras.getSerializable("myAttachmentModel")).get(0);
        }
        setContentView(R.layout.activity_open_online_file);
        initView();
    }
    //endregion

    //region Init
    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgMenu = findViewById(R.id.imgMenu);

        //region init Content
        mImgAttachment = findViewById(R.id.imgAttachment);
        mWebView = findViewById(R.id.webView);
        mTvDownload = findViewById(R.id.tvDownload);
        mLlDownload = findViewById(R.id.llDownload);
        mTvDownload.setOnClickListener(this);


        mLlContent = findViewById(R.id.llContent);
        //endregion

        //region initErrorView
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
        //endregion
    }
    //endregion

    //region onStart
    @Override
    protected void onStart() {
        super.onStart();
        if (attachment != null){
            mTvToolbarTitle.setText(attachment.getAttachmentName());
            mTvToolbarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A marquee scrolls only while the TextView is selected, so long attachment names
            // scroll instead of being cut off.
            mTvToolbarTitle.setSelected(true);

            if (attachment.getAttachmentLink() != null && !attachment.getAttachmentLink().equals("")) {
                // Runs on each start, so coming back to the activity repeats the check and the
                // load; a new task is needed each time because an AsyncTask runs only once.
                viewFileOperation = new ViewFileOperation();
                viewFileOperation.execute();
            }else {
                new ErrorHandlerCode(OpenOnlineFileActivity.this, 901, getString(R.string.server_error_message));
            }
        }
    }
    //endregion

    //region onStop
    @Override
    protected void onStop() {
        super.onStop();
    }
    //endregion

    //region onDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //endregion

    //region loadUIContent
    private void loadUIContent() {
    }
    //endregion

    //region onClick
    @Override
    public void onClick(View view) {
        // Views are told apart by id: back finishes through onBackPressed, and download needs
        // storage write permission first.
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.tvDownload:
                try {
                    // Without permission the download does not start here;
                    // onRequestPermissionsResult starts it once the user grants it.
                    if (!checkPermission()) {
                        requestPermission();
                    } else {
                        Infrastructure.downloadFile(OpenOnlineFileActivity.this, attachment.getAttachmentName(), attachment.getAttachmentLink());
                    }
                } catch (Exception e) {
                    ELog.e(TAG,"Exception in Download click",e);
                }
                break;
        }
    }

    /**
     * Below API level M permissions are granted at install time, so it returns true; from M on it
     * is true only while WRITE_EXTERNAL_STORAGE is granted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !(ActivityCompat.checkSelfPermission(OpenOnlineFileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_WRITE_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_WRITE_STORAGE) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Infrastructure.downloadFile(OpenOnlineFileActivity.this, attachment.getAttachmentName(), attachment.getAttachmentLink());
            } else {
                // Reached on refusal and also when grantResults is empty, which is what Android
                // delivers when the request is interrupted.
                Infrastructure.showToastMessage(OpenOnlineFileActivity.this, getString(R.string.permission_denied));
            }
        }
    }
    //endregion

    //region showResult
    @Override
    public void showResult(Object result, int requestCode) {
        // Only logs and closes the progress dialog; the result itself is not used.
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
    }
    //endregion

    //region showArrayResult
    @Override
    public void showArrayResult(List result, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }
    //endregion

    //region onDisplayMessage
    @Override
    public void onDisplayMessage(String message, int requestCode, int responseCode) {
        // The progress dialog closes for every message; only request code 1001 passes the response
        // code and message on to ErrorHandlerCode, and other codes are only logged.
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == 1001) {
            new ErrorHandlerCode(OpenOnlineFileActivity.this, responseCode, message);
        }
    }
    //endregion

    @SuppressLint("StaticFieldLeak")
    private class ViewFileOperation extends AsyncTask<String, Void, Void> {

        /**
         * Set on the worker thread in doInBackground and read on the main thread in onPostExecute;
         * it stays false when the check throws.
         */
        boolean exist = false;

        @Override
        protected void onPreExecute() {
            // Closed again by onPostExecute, or by onCancelled if the task is cancelled.
            Infrastructure.showProgressDialog(OpenOnlineFileActivity.this);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                exist = exists(attachment.getAttachmentLink());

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
                    final String stringUrl = getURL(attachment);
                    if (stringUrl != null && !stringUrl.equals("")) {
                        // The image-or-web choice uses the extension name, case-insensitively, not
                        // the URL's ending. For example "PNG" goes to the ImageView even when the
                        // link has no .png suffix, and any other extension loads the getURL result
                        // in the WebView.
                        if (attachment.getExtensionName().toLowerCase().equalsIgnoreCase("jpg") || attachment.getExtensionName().toLowerCase().equalsIgnoreCase("jpeg") || attachment.getExtensionName().toLowerCase().equalsIgnoreCase("png")) {
                            mImgAttachment.setVisibility(View.VISIBLE);
                            mWebView.setVisibility(View.GONE);
                            // The no-image drawable is set first. Glide then shows the loading
                            // drawable, then the picture, or ic_no_image again on failure or after
                            // the 10000 ms timeout.
                            mImgAttachment.setImageResource(R.drawable.ic_no_image);
                            if (attachment.getAttachmentLink() != null && !attachment.getAttachmentLink().equals("")) {
                                Glide.with(OpenOnlineFileActivity.this).load(attachment.getAttachmentLink()).timeout(10000).placeholder(R.drawable.ic_loading).error(R.drawable.ic_no_image).into(mImgAttachment);
                            }
                        } else {
                            mImgAttachment.setVisibility(View.GONE);
                            mWebView.setVisibility(View.VISIBLE);
                            displayWebPage(stringUrl);
                        }
                        // The download row appears for both the image and the web view, but only
                        // after the link passed the check and getURL gave a non-empty URL.
                        mLlDownload.setVisibility(View.VISIBLE);
                    } else {
                        Infrastructure.showToastMessage(OpenOnlineFileActivity.this, getString(R.string.file_not_found));
                    }
                } else {
                    Infrastructure.showToastMessage(OpenOnlineFileActivity.this, getString(R.string.file_not_found));
                }
            } catch (Exception e) {
                // Any exception in this step, such as a null extension name in getURL or in the
                // extension test, is logged, and the screen is left without content.
                ELog.e(TAG, "Exception in ViewFileOperation onPostExecute", e);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                Infrastructure.dismissProgressDialog();
            } catch (Exception e) {
                ELog.e(TAG, "Exception in ViewFileOperation onCancelled", e);
            }
        }
    }


    private String getURL(Attachment cloudFile) {
        String stringUrl = "";
        if (cloudFile.getAttachmentLink() != null) {
            switch (cloudFile.getExtensionName().toLowerCase()) {
                case "jpg":
                    stringUrl = cloudFile.getAttachmentLink();
                    break;
                case "png":
                    stringUrl = cloudFile.getAttachmentLink();
                    break;
                case "jpeg":
                    stringUrl = cloudFile.getAttachmentLink();
                    break;
                case "doc":
                    stringUrl = "https://docs.google.com/viewer?embedded=true&url=" + cloudFile.getAttachmentLink();
                    break;
                case "docx":
                    stringUrl = "https://docs.google.com/viewer?embedded=true&url=" + cloudFile.getAttachmentLink();
                    break;
                case "xls":
                    stringUrl = "https://docs.google.com/viewerng/viewer?embedded=true&url=" + cloudFile.getAttachmentLink();
                    break;
                case "xlsx":
                    stringUrl = "https://docs.google.com/viewerng/viewer?embedded=true&url=" + cloudFile.getAttachmentLink();
                    break;
                case "pdf":
                    stringUrl = cloudFile.getAttachmentLink();
                    break;
                case "ppt":
                    stringUrl = "https://docs.google.com/viewer?embedded=true&url=" + cloudFile.getAttachmentLink();
                    break;
                case "pptx":
                    stringUrl = "https://docs.google.com/viewer?embedded=true&url=" + cloudFile.getAttachmentLink();
                    break;
                case "txt":
                    stringUrl = "https://docs.google.com/viewerng/viewer?embedded=true&url=" + cloudFile.getAttachmentLink();
                    break;
                case "other":
                    // For "other" the link's suffix decides: .xls or .xlsx uses the viewer, .zip
                    // or .rar keeps the empty string so onPostExecute shows file not found, and
                    // any other link is returned as is.
                    if (cloudFile.getAttachmentLink().endsWith(".xls") || cloudFile.getAttachmentLink().endsWith(".xlsx")) {
                        stringUrl = "https://docs.google.com/viewer?embedded=true&url=" + cloudFile.getAttachmentLink();
                    } else if (!cloudFile.getAttachmentLink().endsWith(".zip") && !cloudFile.getAttachmentLink().endsWith(".rar")) {
                        // archives are left without a URL
                        stringUrl = cloudFile.getAttachmentLink();
                    }
                    break;
                case "video":
                    stringUrl = cloudFile.getAttachmentLink();
                    break;
                case "url":
                    stringUrl = cloudFile.getAttachmentLink();
                    break;
                default:
                    stringUrl = cloudFile.getAttachmentLink();
                    break;
            }

        }
        return stringUrl;
    }

    /**
     * Applies the same settings before every load: JavaScript and zoom controls on, file access
     * off, and wide viewport with overview mode so the page opens scaled to the screen width.
     */
    private void displayWebPage(String url) {

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.loadUrl(url);
    }

    /**
     * Makes a blocking HEAD request and returns true only for response code 200 or 999. Other
     * codes and any exception, including a malformed URL, return false, and an opened connection
     * is disconnected in finally.
     */
    public boolean exists(String URLName) {
        boolean result = false;
        HttpURLConnection con = null;
        try {
            // setFollowRedirects is static, so this sets redirect following for every
            // HttpURLConnection opened later in the process. Here a link counts as present when
            // the final redirect target answers 200.
            HttpURLConnection.setFollowRedirects(true);
            con = (HttpURLConnection) new URL(URLName).openConnection();
            con.setRequestMethod("HEAD");

            if (con.getResponseCode() == HttpURLConnection.HTTP_OK || con.getResponseCode() == 999) {
                result = true;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in exists", e);
            result = false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }
    
    
    
}
