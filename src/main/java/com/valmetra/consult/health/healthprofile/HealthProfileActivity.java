/*
 * Shows a user's health profile as four pages in a pager: health history, behavioural health
 * history, lifestyle and family history. The intent's flowFrom extra picks the mode. CONSULTATION
 * hides the tabs and walks the pages one at a time, ending in a pharmacy or review screen.
 * RESCHEDULE hides the tabs and opens on the page named by the dashboard extra. NORMAL, or any
 * other value, shows the tabs. Each start fetches the data through apiPresenter; a result or a
 * HealthAction event is stored as JSON in databaseHelper, put in MyHealthSingleton and pushed into
 * every page fragment, while a failure is pushed to the pages as an error.
 */
package com.valmetra.consult.health.healthprofile;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.activity.ConsultationReviewActivity;
import com.valmetra.consult.eprescription.member.SelectedDoseSpotPharmacyActivity;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.healthprofile.fragment.BehaviouralHistoryFragment;
import com.valmetra.consult.health.healthprofile.fragment.FamilyHistoryFragment;
import com.valmetra.consult.health.healthprofile.fragment.HealthHistoryFragment;
import com.valmetra.consult.health.healthprofile.fragment.LifestyleFragment;
import com.valmetra.consult.health.healthprofile.model.MyHealthResponse;
import com.valmetra.consult.health.healthprofile.model.MyHealthSingleton;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.view.ValmetraViewPager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts the pager and acts as the link between the web call, the local cache and the four page
 * fragments; it also handles toolbar back clicks.
 */
public class HealthProfileActivity extends
		BaseActivity implements View.OnClickListener{

	private static final String TAG = HealthProfileActivity.class.getSimpleName();
	private ImageView mImgBack;
	private TextView mTvToolbarTitle;

	private ValmetraViewPager viewPager;
	private TabLayout tabLayout;
	/**
	 * Mode taken from the flowFrom extra; the empty default falls to the default branch of each
	 * switch, which behaves like NORMAL.
	 */
	private String healthHistoryFor = "";
	/**
	 * Index of the page on screen. Only back handling and setNextFragment change it, and both then
	 * move the pager to match.
	 */
	private int selectedTabPosition=0;
	/**
	 * Page count used by the adapter and as the offscreen limit, so with four pages every fragment
	 * stays alive at once.
	 */
	private int totalTabs=4;
	private int userId=-1;
	private MyHealthSingleton myHealthSingleton;
	private LoginResponse userProfile;
	private LinearLayout mLlTabs;

	@Override
	public void onBackPressed() {
		// In CONSULTATION the system back key first steps back one page; only on the first page
		// does it leave the activity. Every other mode leaves at once.
		switch (healthHistoryFor){
			case "CONSULTATION":
				if (selectedTabPosition > 0) {
					--selectedTabPosition;
					viewPager.setCurrentItem(selectedTabPosition);
				} else {
					super.onBackPressed();
				}
				break;
			case "NORMAL":
				super.onBackPressed();
				break;
			case "RESCHEDULE":
				super.onBackPressed();
				break;
			default:
				super.onBackPressed();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it is in place before the layout is
		// inflated.
		SharedPrefsUtils.setAppTheme(this);
		super.onCreate(savedInstanceState);
		String json_userProfile = SharedPrefsUtils.getStringPreference(this, "userDetails");
		// The cached login profile is read here for setNextFragment, which checks its pharmacy
		// indicator.
		userProfile = new Gson().fromJson(json_userProfile, LoginResponse.class);
		userId=SharedPrefsUtils.getUserId(this);
		if (getIntent().getExtras()!=null){
			healthHistoryFor=getIntent().getExtras().getString("flowFrom", "");
			// An explicit userId extra overrides the stored id; without one, the stored id is read
			// again as the default, so the value does not change.
			userId=getIntent().getExtras().getInt("userId",SharedPrefsUtils.getUserId(this));
			// The dashboard extra gives the starting page, e.g. 2 opens on the lifestyle page.
			selectedTabPosition=getIntent().getExtras().getInt("dashboard", 0);
		}
		setContentView(R.layout.activity_health_profile);
		initView();

	}

	private void initView() {
		myHealthSingleton=MyHealthSingleton.getInstance();
		mImgBack = findViewById(R.id.imgBack);
		mImgBack.setOnClickListener(this);
		mTvToolbarTitle=findViewById(R.id.tvToolbarTitle);
		mLlTabs=findViewById(R.id.llTabs);
		tabLayout=findViewById(R.id.tabHealthProfile);
		viewPager= findViewById(R.id.viewpager);
		switch (healthHistoryFor){
			case "CONSULTATION":
				mLlTabs.setVisibility(View.GONE);
				mTvToolbarTitle.setText(getString(R.string.health_history));
				break;
			case "NORMAL":
				mLlTabs.setVisibility(View.VISIBLE);
				mTvToolbarTitle.setText(getString(R.string.health_profile));
				break;
			case "RESCHEDULE":
				mLlTabs.setVisibility(View.GONE);
				// In RESCHEDULE the tabs are hidden, so the toolbar shows the title of the
				// starting page instead; an index outside 0 to 3 falls back to the health history
				// title.
				switch (selectedTabPosition){
					case 0:
						mTvToolbarTitle.setText(getString(R.string.health_history));
						break;
					case 1:
						mTvToolbarTitle.setText(getString(R.string.behavioral_health_history));
						break;
					case 2:
						mTvToolbarTitle.setText(getString(R.string.lifestyle));
						break;
					case 3:
						mTvToolbarTitle.setText(getString(R.string.family_history));
						break;
					default:
						mTvToolbarTitle.setText(getString(R.string.health_history));
				}
				break;
			default:
				mLlTabs.setVisibility(View.VISIBLE);
				mTvToolbarTitle.setText(getString(R.string.health_profile));
		}

		HealthProfileAdapter pageAdapter = new HealthProfileAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(pageAdapter);
		viewPager.setOffscreenPageLimit(totalTabs);
		viewPager.setPagingEnabled(false);
		// Tab titles come from the adapter's getPageTitle once the tabs are linked to the pager.
		tabLayout.setupWithViewPager(viewPager);
		reduceMarginsInTabs(tabLayout,(int)getResources().getDimension(R.dimen._5sdp));
		// Moves to the starting page only after the adapter is set, so that the page exists.
		viewPager.setCurrentItem(selectedTabPosition);
	}





	@Override
	protected void onStart() {
		super.onStart();
		// Refetches on every start, not just on creation, so returning to the screen reloads the
		// pages. The progress dialog shown here is dismissed in showResult or onDisplayMessage.
		getDataFromWebService();
	}

	public void getDataFromWebService(){
		if (Infrastructure.isInternetPresent()){
			Infrastructure.showProgressDialog(this);
			apiPresenter.getMyHealth(disposable, Constants.ApiRequestCode.GET_MY_HEALTH, SharedPrefsUtils.getClientId(this), userId);
		}else{
			// Without a connection no request is made and ErrorHandlerCode reports the no-internet
			// message.
			new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
		}
	}

	/**
	 * This reads the JSON cached under 1014 by showResult and onHealthAction. An empty string means
	 * nothing is cached, and the pages are left as they are.
	 */
	private void getDataFromDataBase(){
		String response= databaseHelper.getAllApiData(Constants.ApiRequestCode.GET_MY_HEALTH);
		if (!response.equals("")){
			MyHealthResponse myHealthResponse =new Gson().fromJson(response, MyHealthResponse.class);
			myHealthSingleton.setMyHealthResponse(myHealthResponse);
			// The cached data goes into the singleton at once, but the pages get it only after a
			// one-second delay, and with isSetData false rather than the true used for fresh data.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setTabData(false);
				}
			}, 1000);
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
		// Only the toolbar back image is handled; other views are ignored.
		switch (v.getId()) {
			case R.id.imgBack:
				doBackPress();
				break;
			default:
				break;
		}
	}

	private void doBackPress() {
		// Same steps as onBackPressed. Once the first page is reached, it calls onBackPressed with
		// the index at 0, which then leaves the activity.
		switch (healthHistoryFor){
			case "CONSULTATION":
				if (selectedTabPosition > 0) {
					--selectedTabPosition;
					viewPager.setCurrentItem(selectedTabPosition);
				} else {
					onBackPressed();
				}
				break;
			case "NORMAL":
				onBackPressed();
				break;
			case "RESCHEDULE":
				onBackPressed();
				break;
			default:
				onBackPressed();
		}
	}


	@Override
	public void showResult(Object data, int requestCode) {
		ELog.d(TAG, "showResult: ");
		Infrastructure.dismissProgressDialog();
		if (requestCode==Constants.ApiRequestCode.GET_MY_HEALTH){
			MyHealthResponse myHealthResponse =(MyHealthResponse) data;
			// The response is stored as JSON under the GET_MY_HEALTH request code;
			// getDataFromDataBase reads that same key.
			String response =new Gson().toJson(myHealthResponse);
			databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_MY_HEALTH,response);
			myHealthSingleton.setMyHealthResponse(myHealthResponse);
			setTabData(true);
		}
	}

	/**
	 * EventBus subscriber. The singleton reference is replaced by the one in the event, then
	 * cached and pushed to the pages just as in showResult.
	 */
	@Subscribe
	public void onHealthAction(Events.HealthAction healthAction){
		if (healthAction!=null){
			myHealthSingleton=healthAction.getHealthData();
			String response =new Gson().toJson(myHealthSingleton.getMyHealthResponse());
			databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_MY_HEALTH,response);
			setTabData(true);
		}
	}

	private void setTabData(boolean isSetData){
		// Fragments are looked up by index in the fragment manager's list, not by tab, and matched
		// by type, so the order in the list does not matter. If the list holds fewer fragments
		// than there are tabs, the lookup throws; the exception is logged and the loop goes on.
		for (int i=0;i<tabLayout.getTabCount();i++){
			try {
				if (getSupportFragmentManager().getFragments().get(i) instanceof HealthHistoryFragment){
					((HealthHistoryFragment) getSupportFragmentManager().getFragments().get(i)).setHealthData(
							isSetData,myHealthSingleton);

				}else if (getSupportFragmentManager().getFragments().get(i) instanceof BehaviouralHistoryFragment){
					((BehaviouralHistoryFragment) getSupportFragmentManager().getFragments().get(i)).setHealthData(
							isSetData,myHealthSingleton);
				}else if (getSupportFragmentManager().getFragments().get(i) instanceof LifestyleFragment){
					((LifestyleFragment) getSupportFragmentManager().getFragments().get(i)).setHealthData(
							isSetData,myHealthSingleton);
				}else if (getSupportFragmentManager().getFragments().get(i) instanceof FamilyHistoryFragment){
					((FamilyHistoryFragment) getSupportFragmentManager().getFragments().get(i)).setHealthData(
							isSetData,myHealthSingleton);
				}
			}catch (Exception e){
				ELog.e(TAG, "setTabData: ", e);
			}
		}
	}

	private void setTabError(int errorCode,String message){
		ELog.d(TAG, "setTabError: ");
		// Same lookup as setTabData, but each page gets the status code and message instead of
		// data.
		for (int i=0;i<tabLayout.getTabCount();i++){
			try {
				if (getSupportFragmentManager().getFragments().get(i) instanceof HealthHistoryFragment){
					((HealthHistoryFragment) getSupportFragmentManager().getFragments().get(i)).setHealthError(
							errorCode,message);

				}else if (getSupportFragmentManager().getFragments().get(i) instanceof BehaviouralHistoryFragment){
					((BehaviouralHistoryFragment) getSupportFragmentManager().getFragments().get(i)).setHealthError(
							errorCode,message);
				}else if (getSupportFragmentManager().getFragments().get(i) instanceof LifestyleFragment){
					((LifestyleFragment) getSupportFragmentManager().getFragments().get(i)).setHealthError(
							errorCode,message);
				}else if (getSupportFragmentManager().getFragments().get(i) instanceof FamilyHistoryFragment){
					((FamilyHistoryFragment) getSupportFragmentManager().getFragments().get(i)).setHealthError(
							errorCode,message);
				}
			}catch (Exception e){
				ELog.e(TAG, "setTabData: ", e);
			}
		}
	}

	@Override
	public void onDisplayMessage(String message, int requestCode,int statusCode) {
		ELog.d(TAG, "onDisplayMessage: ");
		Infrastructure.dismissProgressDialog();
		if (requestCode==Constants.ApiRequestCode.GET_MY_HEALTH){
			setTabError(statusCode,message);
		}
	}


	@SuppressWarnings("rawtypes")
	@Override
	public void showArrayResult(List data,int requestCode) {
		ELog.d(TAG, "showArrayResult: ");
	}

	/**
	 * Builds the four pages on demand. Each page gets the current flowFrom mode in its arguments
	 * so that it can adjust itself to the flow.
	 */
	class HealthProfileAdapter extends FragmentStatePagerAdapter {

		public HealthProfileAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			Bundle bundle = new Bundle();
			switch (position) {
				case 0:
					bundle.putString("flowFrom", healthHistoryFor);
					fragment = new HealthHistoryFragment();
					fragment.setArguments(bundle);
					return fragment;
				case 1:
					bundle.putString("flowFrom", healthHistoryFor);
					fragment = new BehaviouralHistoryFragment();
					fragment.setArguments(bundle);
					return fragment;
				case 2:
					bundle.putString("flowFrom", healthHistoryFor);
					fragment = new LifestyleFragment();
					fragment.setArguments(bundle);
					return fragment;
				case 3:
					bundle.putString("flowFrom", healthHistoryFor);
					fragment = new FamilyHistoryFragment();
					fragment.setArguments(bundle);
					return fragment;
			}

			// Only reached for a position outside 0 to 3, which getCount never allows.
			return null;
		}

		@Override
		public int getCount() {
			return totalTabs;
		}


		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return getString(R.string.health_history);
				case 1:
					return getString(R.string.behavioral_health_history);
				case 2:
					return getString(R.string.lifestyle);
				case 3:
					return getString(R.string.family_history);
				default:
					return null;
			}
		}
	}

	public int getUserID() {
		return userId;
	}

	/**
	 * Any exception, for example a call made before initView has set the title view, is logged
	 * instead of being thrown.
	 */
	public void setToolbarTitle(String title){
		try {
			mTvToolbarTitle.setText(title);
		}catch (Exception e){
			ELog.e(TAG, "Exception in setToolbarTitle",e);
		}
	}

	/**
	 * Moves forward one page, e.g. from 2 to 3. On the last page (3) it opens the pharmacy screen
	 * with flowFrom CONSULTATION and the userId when the profile's pharmacy indicator is YES, in
	 * any case; otherwise it opens the consultation review. A missing profile or payload throws,
	 * and the exception is logged.
	 */
	public void setNextFragment(){
		try {
			if (selectedTabPosition<totalTabs-1){
				++selectedTabPosition;
				viewPager.setCurrentItem(selectedTabPosition);
			}else {
				if (userProfile.getPayload().getClientDetails()!=null
						&&userProfile.getPayload().getClientDetails().getPharmacyIndicator()!=null
						&&userProfile.getPayload().getClientDetails().getPharmacyIndicator().equalsIgnoreCase("YES")){
					Intent intent=new Intent(this, SelectedDoseSpotPharmacyActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("flowFrom", "CONSULTATION");
					bundle.putInt("userId",userId);
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					startActivity(new Intent(this, ConsultationReviewActivity.class));
				}
			}
		}catch (Exception e){
			ELog.e(TAG, "Exception in setNextFragment",e);
		}
	}

	// Makes each tab label single-line and applies the custom typeface
	private void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) {
		// The tab strip is taken as the TabLayout's first child; each of its children is one tab,
		// whose TextView children are the labels.
		View tabStrip = tabLayout.getChildAt(0);
		if (tabStrip instanceof ViewGroup) {
			ViewGroup tabStripGroup = (ViewGroup) tabStrip;
			for (int i = 0; i < tabStripGroup.getChildCount(); i++) {
				ViewGroup innerTabView = (ViewGroup) tabStripGroup.getChildAt(i);
				int iSize=innerTabView.getChildCount();
				for (int j=0;j<iSize;j++){
					View view = innerTabView.getChildAt(j);
					if (view instanceof TextView){
						TextView textView=(TextView) view;
						textView.setSingleLine(true);
						// A new Typeface is loaded from the asset file for each label.
						textView.setTypeface(Typeface.createFromAsset(getAssets(), "avenir_medium.otf"));
						textView.setSingleLine(true);
					}
				}

			}
			// Asks for a new layout pass so that the label changes take effect.
			tabLayout.requestLayout();
		}
	}

}
