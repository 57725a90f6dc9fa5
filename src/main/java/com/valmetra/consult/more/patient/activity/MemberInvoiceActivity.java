/*
 * An invoices screen under a themed toolbar that has a back button. onCreate applies the theme,
 * inflates the invoice layout and looks up the toolbar, content and error views. Only the back
 * icon reacts to taps. Network callbacks log and dismiss the shared progress dialog, and only
 * request code 1001 passes its error to ErrorHandlerCode.
 */
package com.valmetra.consult.more.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class MemberInvoiceActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = MemberInvoiceActivity.class.getSimpleName();

	private LinearLayout mLlContent;
	private LinearLayout mLlRetry,mLlError;
	private ImageView mImgError;
	private TextView mTvErrorDetails,mTvErrorMessage;
	private ImageView mImgBack, mImgMenu;
	private TextView mTvToolbarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the layout inflates with it.
		SharedPrefsUtils.setAppTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_invoice);
		initView();
	}

	private void initView() {
		mImgBack = findViewById(R.id.imgBack);
		// This activity is the click listener, and onClick matches on the back icon's id.
		mImgBack.setOnClickListener(this);
		mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
		mImgMenu = findViewById(R.id.imgMenu);

		mLlContent = findViewById(R.id.llContent);
		mImgError = findViewById(R.id.imgError);
		mTvErrorMessage = findViewById(R.id.tvErrorMessage);
		mTvErrorDetails = findViewById(R.id.tvErrorDetails);
		mLlRetry=findViewById(R.id.llRetry);
		mLlError=findViewById(R.id.llError);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart, so the title is reapplied whenever the screen becomes visible.
		mTvToolbarTitle.setText(R.string.invoices);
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
		// Only the back icon is registered, so any other id falls through with no effect.
		switch (view.getId()) {
			case R.id.imgBack:
				onBackPressed();
				break;
		}

	}

	@Override
	public void showResult(Object result, int requestCode) {
		ELog.d(TAG, "showResult: ");
		// Dismisses the shared progress dialog whatever the request code.
		Infrastructure.dismissProgressDialog();
	}

	@Override
	public void onDisplayMessage(String message, int requestCode, int responseCode) {
		ELog.d(TAG, "onDisplayMessage: ");
		Infrastructure.dismissProgressDialog();

		// Any other request code is only logged, and the dialog is dismissed above.
		switch (requestCode) {

			case 1001:
				new ErrorHandlerCode(this, responseCode, message);
				break;
		}
	}

	@Override
	public void showArrayResult(List resultList, int requestCode) {
		// List results are only logged.
		ELog.d(TAG, "showArrayResult: ");
	}
}
