/*
 * Shows the app's installed version name and its build date under a themed toolbar, with a back
 * button. The version comes from PackageManager, and the date is formatted from
 * BuildConfig.BUILD_TIME. The network callbacks required by BaseActivity only log and dismiss the
 * shared progress dialog. Only request code 1001 hands its error message to ErrorHandlerCode.
 */
package com.valmetra.consult.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetra.consult.BuildConfig;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = AboutActivity.class.getSimpleName();

	private TextView mTvAppName, mTvVersion, mTvBuildDate;

	private TextView mTvToolbarTitle;
	private ImageView mImgBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the layout inflates
		// with it.
		SharedPrefsUtils.setAppTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		mImgBack = findViewById(R.id.imgBack);
		mImgBack.setOnClickListener(this);
		mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);

		mTvAppName = findViewById(R.id.tvAppName);
		mTvVersion = findViewById(R.id.tvVersion);
		mTvBuildDate=findViewById(R.id.tvBuildDate);

		// Both values are set inside one try, so if the package lookup throws, the build date
		// stays unset as well and the failure is only logged.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			mTvVersion.setText(versionName);
			// The pattern gives the full month name, a two-digit day and a four-digit year.
			mTvBuildDate.setText(DateUtils.getDateString(BuildConfig.BUILD_TIME, "MMMM dd, yyyy"));
		} catch (Exception e) {
			ELog.e(TAG, "Exception in initView", e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart, so the title is reapplied each time the screen becomes visible.
		mTvToolbarTitle.setText(getString(R.string.about));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void loadUIContent() {

	}

	@Override
	public void onClick(View view) {
		// Only the back icon is registered with this listener.
		switch (view.getId()) {
			case R.id.imgBack:
				onBackPressed();
				break;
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

		// Other request codes only log and dismiss the progress dialog, without showing anything.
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
