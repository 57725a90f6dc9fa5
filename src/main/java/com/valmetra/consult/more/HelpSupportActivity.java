/*
 * A support screen whose links hand off to other apps. It opens the website in a viewer, fills the
 * dialer with the contact number, composes an email to the support address, and shows the company
 * coordinates on a map. Every hand-off goes through startContactIntent, so a device with no
 * matching app just logs the failure and the tap has no visible effect. Theme, toolbar title and
 * network callbacks behave as on the other "more" screens. Only request code 1001 has its error
 * passed to ErrorHandlerCode.
 */
package com.valmetra.consult.more;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.ClientConstants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class HelpSupportActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = HelpSupportActivity.class.getSimpleName();

	private LinearLayout mLlContent;
	private LinearLayout mLlRetry, mLlError;
	private ImageView mImgError;
	private TextView mTvErrorDetails, mTvErrorMessage;
	private ImageView mImgBack, mImgMenu,mImgMap;
	private TextView mTvToolbarTitle;
	private TextView mTvWebsite, mTvCall, mTvMail, mTvAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView for the inflated views to
		// pick it up.
		SharedPrefsUtils.setAppTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		initView();
	}

	private void initView() {
		mImgBack = findViewById(R.id.imgBack);
		// This activity listens for every tappable view, and onClick tells them apart by view id.
		mImgBack.setOnClickListener(this);
		mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
		mImgMenu = findViewById(R.id.imgMenu);
		mImgMap = findViewById(R.id.imgMap);
		mImgMap.setOnClickListener(this);
		mTvAddress = findViewById(R.id.tvAddress);
		mTvWebsite = findViewById(R.id.tvWebsite);
		mTvWebsite.setOnClickListener(this);
		mTvCall = findViewById(R.id.tvCall);
		mTvCall.setOnClickListener(this);
		mTvMail = findViewById(R.id.tvMail);
		mTvMail.setOnClickListener(this);
		mLlContent = findViewById(R.id.llContent);
		mImgError = findViewById(R.id.imgError);
		mTvErrorMessage = findViewById(R.id.tvErrorMessage);
		mTvErrorDetails = findViewById(R.id.tvErrorDetails);
		mLlRetry = findViewById(R.id.llRetry);
		mLlError = findViewById(R.id.llError);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reapplied each time the screen becomes visible.
		mTvToolbarTitle.setText(R.string.help_support);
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
			case R.id.tvWebsite:
				// The address comes from a string resource, so changing the site needs no code
				// change.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.company_website)));
				startContactIntent(intent);
				break;
			case R.id.tvCall:
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call, so no call permission is needed.
				startContactIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.contact_number))));
				break;
			case R.id.tvMail:
				String mailToUri = "mailto:" + getString(R.string.company_mail);
				String subject = "";
				String body ="";
				// ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the
				// recipient is taken from the URI.
				Intent compose = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailToUri));
				compose.putExtra(Intent.EXTRA_SUBJECT, subject);
				compose.putExtra(Intent.EXTRA_TEXT, body);
				startContactIntent(compose);
				break;

			case R.id.imgMap:
				// The geo URI centres the map on the coordinates, and its q parameter repeats them
				// with a label in parentheses so the map app can mark the spot.
				Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"
						+ ClientConstants.COMPANY_LATITUDE + ","
						+ ClientConstants.COMPANY_LONGITUDE + "?q="
						+ ClientConstants.COMPANY_LATITUDE + ","
						+ ClientConstants.COMPANY_LONGITUDE + "(Northwind Health)"));
				startContactIntent(geoIntent);
				break;
		}

	}



	/**
	 * Only ActivityNotFoundException is caught, which is what startActivity throws when no
	 * installed app handles the intent; other exceptions still propagate.
	 */
	private void startContactIntent(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ELog.e(TAG, "Exception in startContactIntent", e);
		}
	}

	@Override
	public void showResult(Object result, int requestCode) {
		ELog.d(TAG, "showResult: ");
		Infrastructure.dismissProgressDialog();
	}

	@Override
	public void onDisplayMessage(String message, int requestCode, int responseCode) {
		ELog.d(TAG, "onDisplayMessage: ");
		Infrastructure.dismissProgressDialog();

		// Other request codes only log and dismiss the progress dialog.
		switch (requestCode) {

			case 1001:
				new ErrorHandlerCode(this, responseCode, message);
				break;
		}
	}

	@Override
	public void showArrayResult(List resultList, int requestCode) {
		ELog.d(TAG, "showArrayResult: ");
	}

}
