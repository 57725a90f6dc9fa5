/*
 * Lets the user pick a country or a state for a consultation, either by tapping a name in a
 * searchable list or by turning the device's current position into a place name. onCreate reads
 * the current selection and the list mode from the intent, builds the views, then asks the web
 * service for the country and state list. When offline or on error, it falls back to the copy
 * cached in the local database. loadUIContent turns the response into plain name lists for the
 * adapter. A list tap and a location lookup both end in checkValueInExistingList, which rebuilds
 * currentCountryState from the matching entry, and then in returnSelectedValue, which hands that
 * object back as the activity result.
 */
package com.valmetra.consult.consultation.activity.locationConfirmation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.CurrentLocation;
import com.valmetra.consult.common.model.State;
import com.valmetra.consult.consultation.adapter.StateAdapter;
import com.valmetra.consult.consultation.model.ChangeStateResponse;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.familymember.model.StateListResponse;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SelectCountryStateActivity extends BaseActivity implements View.OnClickListener, StateAdapter.IItemClickCallback, LocationListener {

    private static final String TAG = SelectCountryStateActivity.class.getSimpleName();
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult, so
     * accepting the location-settings dialog continues the lookup.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;

    private ImageView mImgBack, mImgSearch, mImgCancel, mImgError;
    private LinearLayout mLlCurrentLocation, mLlRetry, mLlError, mLlContent;
    private TextView mTvToolbarTitle, mTvNoData, mTvErrorMessage, mTvErrorDetails;
    private RecyclerView mRcyState;
    private EditText mEtSearch;
    /**
     * Name lists fed to the adapter; mCountryList position i holds the name of the i-th country in
     * the response, which setDefaultCountry relies on.
     */
    private List<String> mCountryList, mStateList;
    private StateAdapter stateAdapter;
    /**
     * "country" switches the title, list and matching to countries; any other value, including
     * this default, works on the states of the consultation's country.
     */
    private String listType = "state";
    /**
     * Id of the state last matched in checkValueInExistingList.
     */
    private int stateId;
    /**
     * Both fields start as one shared object; a country match writes into it, while a state match
     * points currentCountryState at a new object and leaves consultationState as passed in.
     */
    private ChangeStateResponse.PayloadBean consultationState, currentCountryState;
    private ConsultationDetailSingleton detailSingleton;
    private StateListResponse stateListResponse;
    /**
     * Only the latest debounce timer from the search box is kept here.
     */
    private Timer timer;
    private LocationManager manager;
    /**
     * 0.0 means no fix has arrived yet, and getAddress tests latitude alone for that; each
     * onLocationChanged overwrites both.
     */
    private Double latitude = 0.0, longitude = 0.0;
    private int userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        consultationState = (ChangeStateResponse.PayloadBean) getIntent().getSerializableExtra("consultationState");
        // The result starts as the caller's own selection, so returning without a match hands back
        // what came in.
        currentCountryState = consultationState;
        // Falls back to 0 when the caller passes no user id.
        userID = getIntent().getIntExtra("userId", 0);
        if (getIntent().hasExtra("listType")) {
            listType = getIntent().getStringExtra("listType");
        }
        setContentView(R.layout.activity_select_state);

        initView();
        // initView runs first because loadUIContent, reached from here, calls setData on the
        // adapter it creates.
        getDataFromWebService();
    }

    private void getDataFromWebService() {
        // Offline, the network call is skipped and the cache is tried with error code 600 and a
        // retry option.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(SelectCountryStateActivity.this);
            // The answer arrives through showResult on success or onDisplayMessage on failure,
            // both of which dismiss this progress dialog.
            apiPresenter.getStateList(this.disposable, Constants.ApiRequestCode.GET_STATE_LIST, SharedPrefsUtils.getClientId(SelectCountryStateActivity.this));
        } else {
            getDataFromDataBase(600, R.drawable.ic_no_internet, getResources().getString(R.string.no_internet_connection_message), true);
        }
    }

    /**
     * Fallback shared by every failure path: a non-empty cached string is parsed and shown,
     * ignoring the error arguments; otherwise the error view gets the code, image, message and
     * retry flag given here.
     */
    private void getDataFromDataBase(int errorCode, int imageId, String errorMsg, boolean isRetry) {
        String dbData = databaseHelper.getAllApiData(Constants.ApiRequestCode.GET_STATE_LIST);
        if (!dbData.equals("")) {
            Gson gson = new Gson();
            stateListResponse = gson.fromJson(dbData, StateListResponse.class);
            loadUIContent();
        } else {
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, imageId, errorMsg, "", isRetry);
        }
    }

    private void initView() {
        detailSingleton = ConsultationDetailSingleton.getInstance();
        // Kept for getLocation to start updates and for onStop to remove them.
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mCountryList = new ArrayList<>();
        mStateList = new ArrayList<>();

        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgSearch = findViewById(R.id.imgSearch);
        mEtSearch = findViewById(R.id.etSearch);
        mImgCancel = findViewById(R.id.imgCancel);

        mLlCurrentLocation = findViewById(R.id.llCurrentLocation);
        mLlCurrentLocation.setOnClickListener(this);

        mRcyState = findViewById(R.id.rcyState);
        mRcyState.setLayoutManager(new LinearLayoutManager(SelectCountryStateActivity.this, RecyclerView.VERTICAL, false));
        mRcyState.addItemDecoration(new VerticalSpaceItemDecoration(this));
        mTvNoData = findViewById(R.id.tvNoData);

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
        mLlContent = findViewById(R.id.llContent);

        // The search box filters the adapter on every edit and decides list or no-data visibility
        // after a 500 ms pause.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                try {
                    final String searchText = editable.toString().trim();
                    if (!searchText.equals("") && searchText.length() > 0) {
                        mImgCancel.setVisibility(View.VISIBLE);
                    } else {
                        mImgCancel.setVisibility(View.GONE);
                    }

                    // Filter.filter works asynchronously, so the item count is read later in the
                    // timer task instead of right after this call.
                    stateAdapter.getFilter().filter(searchText);
                    // The previous timer is cancelled before a new one is created, so only the
                    // latest one is held in the field for onStop to cancel.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's own thread, so the visibility change
                            // is posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty filter result hides the list and shows the no-data
                                    // text.
                                    if (stateAdapter.getItemCount() > 0) {
                                        mRcyState.setVisibility(View.VISIBLE);
                                        mTvNoData.setVisibility(View.GONE);
                                    } else {
                                        mRcyState.setVisibility(View.GONE);
                                        mTvNoData.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }, 500L);

                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Search afterTextChanged", e);
                }
            }
        });
        mImgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search icon only moves focus into the search field.
                mEtSearch.requestFocus();
            }
        });
        mImgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text refilters with an empty string, and loadUIContent then resets
                // the data and scrolls back to the current selection.
                mEtSearch.setText("");
                loadUIContent();
            }
        });

        // The adapter starts on the still-empty mStateList with no selected name; loadUIContent
        // later swaps in the real list with setData.
        stateAdapter = new StateAdapter(Infrastructure.getBaseActivity(), mStateList, "", this);
        mRcyState.setAdapter(stateAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title follows listType: "country" gets the country title, anything else the state
        // title.
        if (listType.equals("country")) {
            mTvToolbarTitle.setText(getString(R.string.change_country));
        } else {
            mTvToolbarTitle.setText(getString(R.string.change_state));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the GPS and network listeners started in getLocation and cancels the pending
        // search timer so neither fires while the screen is stopped.
        manager.removeUpdates(this);
        if (timer != null) {
            timer.cancel();
        }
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
            case R.id.llCurrentLocation:
                // The current-location row starts the permission and location-settings flow.
                getPermission();
                break;
            case R.id.llRetry:
                // Retry repeats the whole load, including the offline fallback.
                getDataFromWebService();
                break;
        }
    }

    /**
     * On Android M and later, permissions are requested (request code 25) only when neither fine
     * nor coarse location is granted; holding either goes straight to the settings check, as do
     * older versions where runtime grants do not exist.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(SelectCountryStateActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(SelectCountryStateActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SelectCountryStateActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 25);
            } else {
                // The settings check runs on every tap; with GPS and network both off it offers
                // the dialog to enable location.
                displayLocationSettingsRequest(getApplicationContext());
            }
        } else {
            displayLocationSettingsRequest(getApplicationContext());
        }
    }

    /**
     * A short-lived GoogleApiClient is used only to check whether the device settings allow a
     * high-accuracy request; the actual fixes come from LocationManager in getLocation.
     */
    private void displayLocationSettingsRequest(Context context) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // These 10 s and 5 s intervals only describe the request whose settings are checked;
        // getLocation asks for updates with no time or distance limit.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Asks for the enable-location dialog to be shown whenever the settings need a change.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The client served only this one check, so it is disconnected as soon as the
                // result arrives.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // Updates are started first so that by the time getAddress reads the
                        // coordinates three seconds later a fix may have arrived.
                        getLocation();
                        getAddress();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Opens the system dialog; the user's answer comes back through
                            // onActivityResult with REQUEST_CHECK_SETTINGS.
                            status.startResolutionForResult(SelectCountryStateActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            ELog.e(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        ELog.e(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                    case LocationSettingsStatusCodes.CANCELED:
                        // A cancelled check closes the screen without setting a result.
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getLocation();
                        getAddress();
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                    default:
                        break;
                }
                break;
        }
        // Every result is still passed to the base class, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Waits 3000 ms on the main thread for a fix. For example, a fix arriving after 1.2 s makes
     * latitude non-zero, so the geocoder runs. With no fix by then, a toast is shown while updates
     * keep running until onStop, and another tap repeats the wait.
     */
    private void getAddress() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (latitude != 0) {
                    hitAddressApi();
                } else {
                    Infrastructure.showToastMessage(SelectCountryStateActivity.this, getResources().getString(R.string.location_err));
                }
            }
        }, 3000L);
    }

    private void hitAddressApi() {
        final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // The coordinates are copied so the background thread uses the values from this moment
        // even if onLocationChanged writes new ones meanwhile.
        final double lat = latitude, lng = longitude;
        // Geocoder.getFromLocation blocks, so it runs on a new thread and the outcome is posted
        // back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // At most one address is requested, and only the first is used.
                    final List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty address list ends the lookup with no message.
                            if (addresses != null && addresses.size() > 0) {
                                String address = addresses.get(0).getAddressLine(0);
                                String subCity = addresses.get(0).getLocality();
                                // In state mode the admin area, not the locality, is the value
                                // matched against the list; in country mode the country name is. A
                                // null or empty one ends the lookup with no message.
                                String placeName = listType.equalsIgnoreCase("country") ? addresses.get(0).getCountryName() : addresses.get(0).getAdminArea();
                                String country = addresses.get(0).getCountryName();
                                String postalCode = addresses.get(0).getPostalCode();
                                String knownName = addresses.get(0).getFeatureName();

                                if (placeName != null && !placeName.equals("")) {
                                    // A place found in the loaded list is returned at once;
                                    // otherwise a not-matched toast is shown and the screen stays
                                    // open.
                                    boolean isExist = checkValueInExistingList(placeName);
                                    if (isExist) {
                                        returnSelectedValue();
                                    } else {
                                        Infrastructure.showToastMessage(SelectCountryStateActivity.this, getResources().getString(R.string.state_not_match));
                                    }
                                }
                            }
                        }
                    });
                } catch (final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A geocoder I/O failure shows its message as a toast on the UI
                            // thread.
                            Infrastructure.showToastMessage(SelectCountryStateActivity.this, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sends currentCountryState back under "consultationState" with RESULT_OK and closes; a null
     * selection only shows a toast and keeps the screen open.
     */
    private void returnSelectedValue() {
        if (currentCountryState != null) {
            Intent intent = new Intent();
            intent.putExtra("consultationState", currentCountryState);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Infrastructure.showToastMessage(SelectCountryStateActivity.this, getString(R.string.please_select_state));
        }
    }

    /**
     * Matches a name against the loaded response and records it in currentCountryState. Country
     * mode compares names exactly, case included. State mode looks in the country whose name
     * equals consultationState's country name exactly, then compares state names ignoring case, so
     * "texas" matches "Texas".
     */
    private boolean checkValueInExistingList(String selectedValue) {
        if (listType.equalsIgnoreCase("country")) {
            List<StateListResponse.PayloadBean.CountryListBean> countryList = stateListResponse.getPayload().getCountryList();
            for (StateListResponse.PayloadBean.CountryListBean countryListBean : countryList) {
                if (countryListBean != null && countryListBean.getCountryName().equals(selectedValue)) {
                    // Country mode writes into the existing object, which is still
                    // consultationState's object unless an earlier state match replaced it.
                    currentCountryState.setCountryID(countryListBean.getCountryID());
                    currentCountryState.setCountryAbbreviation(countryListBean.getCountryAbbreviation());
                    currentCountryState.setCountryName(countryListBean.getCountryName());
                    return true;
                }
            }
        } else {
            List<StateListResponse.PayloadBean.CountryListBean> countryList = stateListResponse.getPayload().getCountryList();
            for (StateListResponse.PayloadBean.CountryListBean countryListBean : countryList) {
                if (countryListBean.getCountryName().equals(consultationState.getCountryName())) {
                    List<State> apiStateList = countryListBean.getStateList();
                    for (State stateListBean : apiStateList) {
                        if (stateListBean.getStateName().equalsIgnoreCase(selectedValue)) {
                            stateId = stateListBean.getStateID();
                            // A fresh payload is built so the caller's consultationState is not
                            // changed; it carries the country fields and only the matched state.
                            currentCountryState = new ChangeStateResponse.PayloadBean();
                            CurrentLocation.StateListBean matchedState = new CurrentLocation.StateListBean();
                            if (stateListBean != null) {
                                matchedState.setStateID(stateListBean.getStateID());
                                matchedState.setStateAbbreviation(stateListBean.getStateAbbreviation());
                                matchedState.setStateName(stateListBean.getStateName());
                            }
                            if (countryListBean != null) {
                                currentCountryState.setCountryID(countryListBean.getCountryID());
                                currentCountryState.setCountryAbbreviation(countryListBean.getCountryAbbreviation());
                                currentCountryState.setCountryName(countryListBean.getCountryName());
                            }
                            // The state list holds just the matched state, so a caller reading the
                            // first entry gets the new selection.
                            currentCountryState.setStateList(new ArrayList<>(Arrays.asList(matchedState)));
                            return true;
                        }
                    }
                    // Only the first country matching the consultation's country is searched
                    return false;
                }
            }
        }
        // No country or state with that name was found.
        return false;
    }

    /**
     * Listens on both GPS and network with zero time and distance limits, so every fix from either
     * provider reaches onLocationChanged, and the latest one wins. A SecurityException is logged
     * when location permission is not held.
     */
    private void getLocation() {
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, SelectCountryStateActivity.this);
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, SelectCountryStateActivity.this);
        } catch (SecurityException e) {
            ELog.e(TAG, "Exception in getLocation", e);
        }
    }

    /**
     * SUCCESS shows the list and caches it as JSON. NO_DATA falls back to the cache with code 902
     * and no retry. Any other status falls back with 901 and retry. In both fallbacks the server's
     * exception message is preferred over the built-in text.
     */
    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_STATE_LIST) {
            stateListResponse = (StateListResponse) result;
            if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                // The list is shown before caching, and the cached JSON is what later offline
                // loads parse.
                loadUIContent();
                Gson gson = new Gson();
                String json = gson.toJson(stateListResponse);
                databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_STATE_LIST, json);
            } else if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("NO_DATA")) {
                if (stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                    getDataFromDataBase(902, R.drawable.ic_no_data, stateListResponse.getException().getMessage(), false);
                } else {
                    getDataFromDataBase(902, R.drawable.ic_no_data, getString(R.string.no_data_available), false);
                }
            } else {
                if (stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                    getDataFromDataBase(901, R.drawable.ic_server_error, stateListResponse.getException().getMessage(), true);
                } else {
                    getDataFromDataBase(901, R.drawable.ic_server_error, getString(R.string.server_error_message), true);
                }
            }
        }
    }

    /**
     * Rebuilds mCountryList from the response on each call. Country mode shows every country with
     * the consultation's country marked. State mode shows the states of the consultation's country
     * through setDefaultCountry. A non-SUCCESS status goes to the status-based error view, and a
     * null response to the server error with retry. Any exception is only logged.
     */
    private void loadUIContent() {
        try {
            if (stateListResponse != null) {
                if (stateListResponse.getStatus() != null && stateListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    mCountryList = getCountryList(stateListResponse.getPayload().getCountryList());
                    if (listType.equalsIgnoreCase("country")) {
                        if (mCountryList != null && mCountryList.size() > 0) {
                            setInfoViewSuccess(mLlContent, mLlError);
                            String currentCountry = "";
                            if (consultationState != null && consultationState.getCountryName() != null) {
                                currentCountry = consultationState.getCountryName();
                            }
                            stateAdapter.setData(mCountryList, currentCountry);
                            stateAdapter.notifyDataSetChanged();
                            // The list scrolls to the consultation's country in the name list.
                            mRcyState.smoothScrollToPosition(mCountryList.indexOf(currentCountry));
                        } else {
                            setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getResources().getString(R.string.no_data_available), "", false);
                        }
                    } else {
                        // Fills mStateList from the country named in consultationState; with no
                        // matching name, mStateList keeps its earlier contents, which start empty
                        // and lead to the no-data view.
                        setDefaultCountry(consultationState.getCountryName());
                        if (mStateList != null && mStateList.size() > 0) {
                            setInfoViewSuccess(mLlContent, mLlError);
                            String currentState = "";
                            if (consultationState != null) {
                                if (consultationState.getStateList() != null && consultationState.getStateList().size() > 0) {
                                    // The first entry of the passed-in state list is taken as the
                                    // current state to mark in the adapter.
                                    currentState = ((CurrentLocation.StateListBean) consultationState.getStateList().get(0)).getStateName();
                                }
                            }
                            stateAdapter.setData(mStateList, currentState);
                            stateAdapter.notifyDataSetChanged();
                            // Scrolls only when the current state is past the first row; indexOf
                            // gives -1 when the state is not listed and 0 when it is already at
                            // the top.
                            if (mStateList != null && mStateList.indexOf(currentState) > 0)
                                mRcyState.smoothScrollToPosition(mStateList.indexOf(currentState));
                        } else {
                            setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getResources().getString(R.string.no_data_available), "", false);
                        }
                    }
                } else {
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, stateListResponse.getStatus(), stateListResponse.getException());
                }
            } else {
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message),
                        getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    /**
     * Uses the position of the matching name in mCountryList to index the response's country list,
     * which works because getCountryList keeps every country in response order. Names are trimmed
     * and compared ignoring case, and the first match wins.
     */
    private void setDefaultCountry(String defaultCountry) {
        try {
            if (mCountryList != null && mCountryList.size() > 0) {
                for (int i = 0; i < mCountryList.size(); i++) {
                    if (mCountryList.get(i).trim().equalsIgnoreCase(defaultCountry)) {
                        mStateList = getStateList(stateListResponse.getPayload().getCountryList().get(i).getStateList());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setDefaultCountry", e);
        }
    }

    /**
     * Drops states with a null name or the name "n/a" in any case. For example, [A, null, N/A, B]
     * becomes [A, B]. Adapter positions can therefore differ from response positions, which is why
     * matching in checkValueInExistingList goes by name.
     */
    private List<String> getStateList(List<CurrentLocation.StateListBean> stateList) {
        ArrayList<String> list = new ArrayList<>();
        if (stateList != null && stateList.size() > 0) {
            for (CurrentLocation.StateListBean state : stateList) {
                if (state.getStateName() != null && !state.getStateName().equalsIgnoreCase("n/a"))
                    list.add(state.getStateName());
            }
        }
        return list;
    }

    /**
     * Keeps one entry per country in response order, with no filtering, so positions line up with
     * the response for setDefaultCountry.
     */
    private List<String> getCountryList(List<StateListResponse.PayloadBean.CountryListBean> countryList) {
        ArrayList<String> list = new ArrayList<>();
        if (countryList != null && countryList.size() > 0) {
            for (int i = 0; i < countryList.size(); i++) {
                list.add(countryList.get(i).getCountryName());
            }
        }
        return list;
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        try {
            Infrastructure.dismissProgressDialog();
            if (requestCode == Constants.ApiRequestCode.GET_STATE_LIST) {
                getDataFromDataBase(errorCode, R.drawable.ic_server_error, message, true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onDisplayMessage", e);
        }
    }

    @Override
    public void showArrayResult(List arrayResult, int requestCode) {
        // Only logs.
        ELog.d(TAG, "showArrayResult: ");
    }

    @Override
    public void onListViewItemClick(int position, String itemName) {
        if (!itemName.equals("")) {
            boolean isExist = checkValueInExistingList(itemName);
            Infrastructure.checkConfirmLocation = itemName;
            if (isExist) {
                returnSelectedValue();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        ELog.i(TAG, "onLocationChanged: " + latitude + " " + longitude);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
