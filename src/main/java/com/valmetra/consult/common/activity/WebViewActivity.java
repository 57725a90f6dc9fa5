/*
 * Shows a remote file in a WebView, using the "title" and "url" intent extras. onCreate sets up
 * the views and WebView settings, then starts ViewFileOperation, which calls exists on a
 * background thread to send a HEAD request to the URL. If the URL answers, getURL wraps office and
 * text files in an online document viewer and the result is loaded on the main thread. A URL that
 * does not answer ends in a "file not found" toast, and a null or empty URL ends in an
 * ErrorHandlerCode instead.
 */
package com.valmetra.consult.common.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class WebViewActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = WebViewActivity.class.getSimpleName();

	// Toolbar
	private ImageView mImgBack;
	private ImageView mImgMenu;
	private TextView mTvToolbarTitle;

	/**
	 * Stays "" when the intent has no extras; onStart skips setText only when getString returned
	 * null for a missing key.
	 */
	private String title = "";

	private LinearLayout mLlContent;
	private WebView mWebView;
	/**
	 * Set once from the intent; both the existence check and the viewer URL are built from it.
	 */
	private String mUrl;

	private ImageView mImgError;
	private TextView mTvErrorMessage, mTvErrorDetails;
	private LinearLayout mLlRetry;
	private LinearLayout mLlError;

	private ViewFileOperation viewFileOperation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so whatever it applies to this activity
		// is in place before the layout is inflated.
		SharedPrefsUtils.setAppTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		// Get Data from Intent
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			mUrl = bundle.getString("url");
		}

		// initView must come before setWebPageSetting, which uses the mWebView that initView looks
		// up.
		initView();
		setWebPageSetting();

		// Only a non-empty URL starts the background check; null or "" goes to ErrorHandlerCode
		// and leaves the WebView blank.
		if (mUrl != null && !mUrl.equals("")) {
			ELog.i(TAG, "URL => " + mUrl);
			viewFileOperation = new ViewFileOperation();
			viewFileOperation.execute();
		} else {
			new ErrorHandlerCode(WebViewActivity.this, 901, getString(R.string.server_error_message));
		}
	}

	// Initialize Views
	private void initView() {
		mImgBack = (ImageView) findViewById(R.id.imgBack);
		mImgBack.setOnClickListener(this);
		mTvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
		mImgMenu = (ImageView) findViewById(R.id.imgMenu);
		mLlContent = (LinearLayout) findViewById(R.id.ll_Content);

		mImgError = (ImageView) findViewById(R.id.imgError);
		mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
		mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
		mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
		mLlError = (LinearLayout) findViewById(R.id.llError);
		mWebView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (title != null)
			mTvToolbarTitle.setText(title);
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

		default:
			break;
		}
	}

	/**
	 * Sends a HEAD request, so only the status and headers are fetched. Returns true for status
	 * 200 or 999, and false for any other status or any exception, such as a malformed URL or no
	 * network; the connection is disconnected in finally either way.
	 */
	public boolean exists(String URLName) {
		boolean exist = false;
		HttpURLConnection con = null;
		try {
			// This is a static switch, so it affects every HttpURLConnection in the process, not
			// only this one.
			HttpURLConnection.setFollowRedirects(true);
			con = (HttpURLConnection) new URL(URLName).openConnection();
			con.setRequestMethod("HEAD");
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK || (con.getResponseCode() == 999)) {
				exist = true;
			}
		} catch (Exception e) {
			ELog.e(TAG, "Exception in exists", e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return exist;
	}

	// Wraps office documents in an online viewer; other files are loaded directly
	private String getURL(String file) {
		String doc = "https://docs.google.com/viewer?embedded=true&url=";
		String docx = "https://docs.google.com/viewer?embedded=true&url=";
		String pdf = "https://docs.google.com/viewerng/viewer?embedded=true&url=";
		String ppt = "https://docs.google.com/viewer?embedded=true&url=";
		String pptx = "https://docs.google.com/viewer?embedded=true&url=";
		String xls = "https://docs.google.com/viewerng/viewer?embedded=true&url=";
		String xlsx = "https://docs.google.com/viewerng/viewer?embedded=true&url=";
		String txt = "https://docs.google.com/viewerng/viewer?embedded=true&url=";
		String fileUrl = "";

		// A null file gives "", which onPostExecute treats as file not found.
		if (file != null) {
			String ext = Infrastructure.getFileExt(file).toLowerCase();
			switch (ext) {
			case "doc":
				fileUrl = doc + file;
				break;
			case "docx":
				fileUrl = docx + file;
				break;
			case "pdf":
				fileUrl = pdf + file;
				break;
			case "ppt":
				fileUrl = ppt + file;
				break;
			case "pptx":
				fileUrl = pptx + file;
				break;
			case "xls":
				fileUrl = xls + file;
				break;
			case "xlsx":
				fileUrl = xlsx + file;
				break;
			case "txt":
				fileUrl = txt + file;
				break;
			// "url" and any extension not listed, through default, load the address unchanged.
			case "url":
				fileUrl = file;
				break;
			// For "other", the file name itself decides: .xls/.xlsx go to the viewer, .zip/.rar
			// leave fileUrl empty so the caller shows file not found, and anything else loads
			// directly. These endsWith checks are case-sensitive, unlike the switch.
			case "other":
				if (file.endsWith(".xls") || file.endsWith(".xlsx")) {
					fileUrl = "https://docs.google.com/viewer?embedded=true&url=" + file;
				} else if (!file.endsWith(".zip") && !file.endsWith(".rar")) {
					fileUrl = file;
				}
				break;
			default:
				fileUrl = file;
				break;
			}
		}
		return fileUrl;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void setWebPageSetting() {
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// File access is off, so the WebView cannot read local files through file: URLs, while
		// JavaScript and DOM storage stay on for the pages it loads.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);

		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);

		// Handle View in WebView
		mWebView.setWebViewClient(new WebViewClient() {

			// Returning true after loadUrl keeps followed links inside this WebView instead of
			// handing them to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// Handle Progress in WebView
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The progress dialog is shown on every update below 100 and dismissed once
				// loading reaches 100.
				if (progress < 100) {
					Infrastructure.showProgressDialog(WebViewActivity.this);
				}
				if (progress >= 100) {
					Infrastructure.dismissProgressDialog();
				}
			}
		});

	}

	/**
	 * Checks that the file exists, then loads it with a viewer matching its extension
	 * 
	 */
	private class ViewFileOperation extends AsyncTask<String, Void, Void> {

		/**
		 * Written by doInBackground and read by onPostExecute; AsyncTask makes the background
		 * write visible on the main thread. It stays false if exists throws.
		 */
		boolean exist = false;

		@Override
		protected void onPreExecute() {
			Infrastructure.showProgressDialog(WebViewActivity.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				exist = exists(mUrl);
			} catch (Exception e) {
				ELog.d(TAG, "doInBackground: " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismiss Progress dialog
			Infrastructure.dismissProgressDialog();
			try {
				// Only a URL that answered is turned into a viewer URL; getURL can still return
				// "", for example for a .zip under "other", and that also shows file not found.
				if (exist) {
					final String url = getURL(mUrl);
					if (url != null && !url.equals("")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mWebView.requestFocus();
								mWebView.loadUrl(url);
							}
						});
					} else {
						Infrastructure.showToastMessage(WebViewActivity.this, getString(R.string.file_not_found));
					}
				} else {
					Infrastructure.showToastMessage(WebViewActivity.this, getString(R.string.file_not_found));
				}

			} catch (Exception e) {
				ELog.e(TAG, "Exception in ViewFileOperation onPostExecute", e);
			}
		}

		/**
		 * Runs instead of onPostExecute when the task is cancelled, so the dialog shown in
		 * onPreExecute is dismissed here as well.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			ELog.e(TAG, "onCancelled");
			try {
				// Dismiss Progress dialog
				Infrastructure.dismissProgressDialog();
			} catch (Exception e) {
				ELog.e(TAG, "Exception in ViewFileOperation onCancelled", e);
			}
		}
	}

}
