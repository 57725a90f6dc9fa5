/*
 * Shows one message attachment full screen after checking that its link answers. onCreate takes
 * the first Attachment from the serialized list in the launch extras. onStart starts
 * ViewFileOperation when the link is non-empty, and onStop cancels it. The task shows a progress
 * dialog and calls exists off the main thread. onPostExecute then asks GetURL for a display URL
 * and shows it either as an image loaded by Glide or in the WebView, and a failed check or an
 * empty URL ends in a file-not-found toast.
 */
package com.valmetra.consult.messages.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.messages.model.Attachment;
import com.valmetra.consult.utilities.ELog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

@SuppressLint("StaticFieldLeak")
public class OpenAttachmentActivity extends BaseActivity {

    private final String TAG = OpenAttachmentActivity.class.getSimpleName();
    private WebView webview;
    private ImageView img_attachment;
    /**
     * Set once in onCreate and read by onStart, GetURL and the task; it stays null when the extras
     * lack the list or the device is below KitKat, and then nothing loads.
     */
    private Attachment myAttachmentModel;
    /**
     * Kept so onStop can cancel the running check; a new task is built on each start because an
     * AsyncTask instance can be executed only once.
     */
    private ViewFileOperation viewFileOperation;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_attachment);

        webview = findViewById(R.id.webView);
        img_attachment = findViewById(R.id.img_attachment);


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The extra must hold an ArrayList of Attachment, and only element 0 is used.
        if (extras != null && extras.getSerializable("myAttachmentModel") != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                myAttachmentModel = Objects.requireNonNull((ArrayList<Attachment>) extras.getSerializable("myAttachmentModel")).get(0);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (myAttachmentModel != null && myAttachmentModel.getAttachmentLink() != null && !myAttachmentModel.getAttachmentLink().equals("")) {
            viewFileOperation = new ViewFileOperation();
            viewFileOperation.execute();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewFileOperation != null) {
            // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead of
            // onPostExecute, so the progress dialog is closed there.
            viewFileOperation.cancel(true);
            viewFileOperation = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The settings are reapplied before each load. Wide viewport with overview mode opens the page
     * zoomed out to the screen width, and file access is off so file: URLs do not load in this
     * view.
     */
    private void displayWebPage(String url) {

        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.loadUrl(url);
    }


    /**
     * Returns true only when the HEAD response code is 200 or 999; any other code, a malformed URL
     * or a network failure gives false. It blocks on the network, so it is called from
     * doInBackground.
     */
    public boolean exists(String URLName) {
        boolean result = false;
        HttpURLConnection con = null;
        try {
            // Redirects are followed for this connection only, so a link that answers with a
            // redirect is judged by the final response.
            con = (HttpURLConnection) new URL(URLName).openConnection();
            con.setInstanceFollowRedirects(true);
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

    private String GetURL(Attachment cloudFile) {
        String stringUrl = "";
        if (cloudFile.getAttachmentLink() != null) {
            switch (cloudFile.getExtensionName().toLowerCase()) {
                case "jpg":
                    stringUrl = cloudFile.getAttachmentLink();
                    break;
                case "png":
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
                    stringUrl = "https://docs.google.com/viewerng/viewer?embedded=true&url=" + cloudFile.getAttachmentLink();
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
                    // For "other" the link's own ending decides: .xls or .xlsx uses the viewer,
                    // .zip or .rar keeps the empty string so onPostExecute shows file not found,
                    // and anything else loads directly.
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

    @SuppressLint("StaticFieldLeak")
    private class ViewFileOperation extends AsyncTask<String, Void, Void> {

        /**
         * Written by doInBackground on the worker thread and read by onPostExecute on the main
         * thread, which AsyncTask runs in that order.
         */
        boolean exist = false;

        @Override
        protected void onPreExecute() {
            Infrastructure.showProgressDialog(OpenAttachmentActivity.this);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                exist = exists(myAttachmentModel.getAttachmentLink());

            } catch (Exception e) {
                ELog.e(TAG, "doInBackground: " , e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Infrastructure.dismissProgressDialog();
            try {
                if (exist) {
                    final String stringurl = GetURL(myAttachmentModel);
                    if (stringurl != null && !stringurl.equals("")) {
                        if (stringurl.toLowerCase().endsWith("jpg") || stringurl.toLowerCase().endsWith("png")) {
                            img_attachment.setVisibility(View.VISIBLE);
                            webview.setVisibility(View.GONE);
                            // The no-image drawable is set first. Glide then replaces it with the
                            // picture, or with the same drawable if the load fails or passes the
                            // 10000 ms timeout.
                            img_attachment.setImageResource(R.drawable.ic_no_image);
                            if (myAttachmentModel.getAttachmentLink() != null && !myAttachmentModel.getAttachmentLink().equals("")) {
                                Glide.with(OpenAttachmentActivity.this).load(myAttachmentModel.getAttachmentLink()).timeout(10000).error(R.drawable.ic_no_image).centerCrop().into(img_attachment);
                            }
                        } else {
                            webview.setVisibility(View.VISIBLE);
                            displayWebPage(stringurl);
                        }
                    } else {
                        Infrastructure.showToastMessage(OpenAttachmentActivity.this, getString(R.string.file_not_found));
                    }
                } else {
                    Infrastructure.showToastMessage(OpenAttachmentActivity.this, getString(R.string.file_not_found));
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in ViewFileOperation onPostExecute", e);
            }
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after onStop cancels the task, so this is where the
            // dialog closes for a cancelled check.
            super.onCancelled();
            try {
                Infrastructure.dismissProgressDialog();
            } catch (Exception e) {
                ELog.e(TAG, "Exception in onCancelled", e);
            }
        }
    }
}
