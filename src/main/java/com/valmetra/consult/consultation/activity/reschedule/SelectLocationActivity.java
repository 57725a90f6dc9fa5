/*
 * Lets the user confirm the country and state a consultation takes place in, either for a new
 * booking or for a reschedule, and then sends that choice to the server. On create it reads the
 * stored profile and the intent extras, asks for location permission and settings, and connects a
 * location client. When the client connects, the last known position goes to a Geocoder, whose
 * country and state names are matched against a server state list in showResult to fill
 * currentState. The picker screen can replace currentState through onActivityResult, and
 * loadUIContent redraws both fields from it or from the booked state. Proceed needs the terms
 * checkbox and isValid, then sends a reschedule state change or a change-state request, and
 * showResult opens the next screen.
 */
package com.valmetra.consult.consultation.activity.reschedule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.ClientConstants;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.activity.WebViewActivity;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.common.model.ClientDetails;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.common.model.CurrentLocation;
import com.valmetra.consult.consultation.activity.ConsultationTypeActivity;
import com.valmetra.consult.consultation.activity.SelectDateTimeActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.SelectCountryStateActivity;
import com.valmetra.consult.consultation.activity.reschedule.model.RescheduleStateChangeRequest;
import com.valmetra.consult.consultation.model.ChangeStateRequest;
import com.valmetra.consult.consultation.model.ChangeStateResponse;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.familymember.model.StateListResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.networkhandler.WebConstants;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click listener, location client callback and location listener, so the
 * client built in getLocation reports connection and location events straight back to the methods
 * below.
 */
public class SelectLocationActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String TAG = SelectLocationActivity.class.getSimpleName();
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private ImageView mImgMenu;
    private LinearLayout mLlSelectedState;
    private TextView mTvSelectedState;
    private ImageView mImgCheckTerms;
    private TextView mTvTermAndCondition;
    private LinearLayout mLlTermAndCondition;
    private TextView mTvProceed;
    /**
     * Any other value leaves the picker and Proceed switches in onClick without a matching case,
     * so nothing is started or sent, while loadUIContent treats it like NEW_CONSULTATION through
     * its default branch.
     */
    private String selectStateFor = ""; // RESCHEDULE or NEW_CONSULTATION
    /**
     * Set only from the intent extras; the RESCHEDULE paths read the appointment ID, the patient's
     * user ID and the booked state from it.
     */
    private FinalConsultationDetailsResponse.PayloadBean consultationDetails;
    private StateListResponse stateListResponse;
    private LinearLayout mLlContent;
    private ConsultationDetailSingleton detailSingleton;
    /**
     * The chosen country with one state in its list, and Proceed sends the ID of entry 0 of that
     * list. It is filled from the extras, from the geocoded match in showResult, from the picker
     * result, from getBookedState, or from a successful change-state response.
     */
    private ChangeStateResponse.PayloadBean currentState;
    private boolean isCheckTerms = false;
    /**
     * State names as built by getStateList, with the select-state placeholder at index 0;
     * loadUIContent shows index 0 when currentState has an empty state list.
     */
    private List<String> mStateList;
    /**
     * Country names with the select-country placeholder at index 0, so entry i here is entry i - 1
     * of the server's country list.
     */
    private List<String> mCountryList;
    private TextView mTvSelectedCountry;
    private LinearLayout mLlSelectedCountry;
    private double currentLatitude, currentLongitude;
    /**
     * Names from the Geocoder; showResult looks them up by exact string in the server's lists.
     */
    private String state = "", country = "";
    /**
     * Read from the extras with 0 as the default, and sent as the user for NEW_CONSULTATION picks
     * and change-state requests.
     */
    private int userID;

    private static final int REQUEST_CHANGE_STATE = 1002;
    /**
     * Used when the location settings dialog is shown; onActivityResult reconnects the client when
     * this code comes back.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Built in getLocation and connected from onCreate, displayLocationSettingsRequest or
     * onActivityResult. onPause disconnects it, and getLastKnownLocation reads the position
     * through it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * High accuracy, a 10 second interval and a 1 second fastest interval; used only when no last
     * location is available.
     */
    private LocationRequest mLocationRequest;
    /**
     * Passed when a connection failure can be resolved; onActivityResult has no branch of its own
     * for it, so its result goes only to super.onActivityResult.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private LoginResponse userProfile;
    /**
     * The client's country of operation. isValid rejects a selection whose country ID differs from
     * it, and runs none of its checks while this is null.
     */
    private ClientDetails.CountryOfOperationBean countryOfOperationBean;

    // Opens the rules and regulations page for the user's type
    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(SelectLocationActivity.this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.rules_amp_regulation));
            // Only a member user type gets the member rules page; every other type gets the
            // provider page.
            if (UserType.MEMBER.getName(SelectLocationActivity.this).equals(userProfile.getPayload().getUserType())) {
                bundle.putString("url", WebConstants.getCompleteUrl(SelectLocationActivity.this, ClientConstants.MEMBER_CONFIRM_LOCATION_RULES_REGULATION));
            } else {
                bundle.putString("url", WebConstants.getCompleteUrl(SelectLocationActivity.this, ClientConstants.PROVIDER_CONFIRM_LOCATION_RULES_REGULATION));
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // super applies the link colour and underline to the paint; turning the underline off
        // keeps only the colour on the linked words.
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);

        // The profile is stored as JSON. The null checks below leave countryOfOperationBean null
        // when the profile, its payload or its client details are missing.
        String userDetailsJson = SharedPrefsUtils.getStringPreference(this, "userDetails");
        Gson g = new Gson();
        userProfile = g.fromJson(userDetailsJson, LoginResponse.class);
        if(userProfile !=null &&userProfile.getPayload() != null&&userProfile.getPayload().getClientDetails()!=null) {
            countryOfOperationBean = userProfile.getPayload().getClientDetails().getCountryOfOperation();
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectStateFor = extras.getString("selectStateFor", "");
            if (extras.containsKey("consultationDetails")) {
                consultationDetails = (FinalConsultationDetailsResponse.PayloadBean) extras.getSerializable("consultationDetails");
            }
            if (extras.containsKey("consultationState")) {
                currentState = (ChangeStateResponse.PayloadBean) extras.getSerializable("consultationState");
            }
            // A missing key gives 0, which is then sent as the user ID for NEW_CONSULTATION.
            userID = extras.getInt("userId", 0);
        }

        setContentView(R.layout.activity_selected_location);

        // initView has to run first, because the settings callback started by getPermission can
        // call loadUIContent, which writes to the views.
        initView();
        getPermission();
        // mGoogleApiClient is still null while getPermission runs, so a settings check started
        // there builds a client through getLocation. This call then replaces that client, and the
        // connect below starts the connection whose onConnected reads the location.
        getLocation();
        mGoogleApiClient.connect();

        mTvToolbarTitle.setText(R.string.confirm_your_consultation_location);
    }

    /**
     * From API 23 the permissions are checked at run time, and both are requested if either one is
     * missing. Request code 25 is matched in onRequestPermissionsResult, which starts the settings
     * check once permission is granted; below API 23 the check starts at once.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 25);
            } else {
                displayLocationSettingsRequest(getApplicationContext());
            }
        } else {
            displayLocationSettingsRequest(getApplicationContext());
        }
    }

    /**
     * A separate short-lived client is used only to check whether the device location settings
     * meet a high-accuracy request, and it is disconnected as soon as the answer arrives.
     * setAlwaysShow asks for the settings dialog to be shown when a change is needed.
     */
    private void displayLocationSettingsRequest(Context context) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The helper client is no longer needed once the status is known, so it is
                // disconnected before the status is handled.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.
                        ELog.d(TAG, "All location settings are satisfied.");
                        // This reads through mGoogleApiClient, not the helper client. onConnected
                        // makes the same call, so the read happens again once that client is
                        // connected.
                        getLastKnownLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be
                        // fixed by showing the user a dialog.
                        ELog.d(TAG, "Location settings are not satisfied. Show the user a dialog to " + "upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(SelectLocationActivity.this, REQUEST_CHECK_SETTINGS);
                            // Fills the fields from known data while the settings dialog is open,
                            // since no location is read on this path until the dialog returns.
                            loadUIContent();
                        } catch (Exception e) {
                            ELog.e(TAG, "PendingIntent unable to execute request.", e);
                        }
                        break;
                    // On this path no location is read and loadUIContent is not called, so the
                    // fields keep whatever they show.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        ELog.d(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
        // A client built earlier is kept and, if onPause disconnected it while the permission
        // prompt was shown, connected again; onConnected then reads the location.
        if (mGoogleApiClient == null) {
            getLocation();
        } else if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Builds the client but does not connect it; the caller connects it, and onConnected then
     * starts the location read.
     */
    private void getLocation() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10 * 1000).setFastestInterval(1 * 1000);
    }

    /**
     * Only the first grant result is checked, which is fine location given the order of the
     * requested array. On denial nothing further happens here, and getLastKnownLocation returns
     * early when the client connects.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 25:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    displayLocationSettingsRequest(getApplicationContext());
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        // The shared singleton that showResult stores successful responses in for later screens.
        detailSingleton = ConsultationDetailSingleton.getInstance();

        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);


        mImgMenu = findViewById(R.id.imgMenu);
        mLlSelectedState = findViewById(R.id.llSelectedState);
        mLlSelectedState.setOnClickListener(this);
        mTvSelectedState = findViewById(R.id.tvSelectedState);
        mImgCheckTerms = findViewById(R.id.imgCheckTerms);
        mImgCheckTerms.setOnClickListener(this);
        mTvTermAndCondition = findViewById(R.id.tvTermAndCondition);
        mLlTermAndCondition = findViewById(R.id.llTermAndCondition);
        mTvProceed = findViewById(R.id.tvProceed);
        mTvProceed.setOnClickListener(this);
        mLlContent = findViewById(R.id.llContent);

        // The link covers the rules title wherever it appears inside the full sentence. If the
        // title is not found, indexOf gives -1, setSpan throws, and the catch leaves the text view
        // with its layout text.
        try {
            String text = getString(R.string.by_confirming_your_current_location_that_you_will_abide_by_providers_rules_amp_regulation);
            SpannableString spannableString = new SpannableString(text);
            int start = text.indexOf(getString(R.string.rules_amp_regulation));
            int end = start + getString(R.string.rules_amp_regulation).length();
            spannableString.setSpan(clickableSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvTermAndCondition.setText(spannableString, TextView.BufferType.SPANNABLE);
            // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan.
            mTvTermAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            ELog.e(TAG, "Exception in initView", e);
        }

        mTvSelectedCountry = findViewById(R.id.tvSelectedCountry);
        mLlSelectedCountry = findViewById(R.id.llSelectedCountry);
        mLlSelectedCountry.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Updates are removed and the client disconnected only if it is connected. onResume does not
     * reconnect; that happens on the permission, settings and settings-result paths.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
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
        int id = v.getId();
        switch (id) {
            case R.id.imgBack: {
                onBackPressed();
                break;
            }
            // For RESCHEDULE, an empty currentState is first filled from the booked state, and the
            // patient's user ID is sent. For NEW_CONSULTATION, userID and the current state, which
            // may be null, are sent. Both open the picker in country mode, and the result comes
            // back in onActivityResult.
            case R.id.llSelectedCountry: {
                try {
                    Intent intent = new Intent(this, SelectCountryStateActivity.class);
                    switch (selectStateFor) {
                        case "RESCHEDULE":
                            if (currentState == null) {
                                currentState = getBookedState();
                            }
                            intent.putExtra("consultationState", currentState);
                            intent.putExtra("userId", consultationDetails.getPatient().getUserId());
                            intent.putExtra("listType", "country");
                            startActivityForResult(intent, REQUEST_CHANGE_STATE);
                            break;
                        case "NEW_CONSULTATION":
                            intent.putExtra("consultationState", currentState);
                            intent.putExtra("userId", userID);
                            intent.putExtra("listType", "country");
                            startActivityForResult(intent, REQUEST_CHANGE_STATE);
                            break;
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Select Country click", e);
                }

                break;
            }
            case R.id.llSelectedState: {
                try {
                    // The state picker opens only once the country field shows something other
                    // than the select-country placeholder.
                    if (!mTvSelectedCountry.getText().toString().equals(getResources().getString(R.string.select_country))) {
                        Intent intent = new Intent(this, SelectCountryStateActivity.class);
                        switch (selectStateFor) {
                            case "RESCHEDULE":
                                if (currentState == null) {
                                    currentState = getBookedState();
                                }
                                intent.putExtra("consultationState", currentState);
                                intent.putExtra("userId", consultationDetails.getPatient().getUserId());
                                intent.putExtra("listType", "state");
                                startActivityForResult(intent, REQUEST_CHANGE_STATE);
                                break;
                            case "NEW_CONSULTATION":
                                intent.putExtra("consultationState", currentState);
                                intent.putExtra("userId", userID);
                                intent.putExtra("listType", "state");
                                startActivityForResult(intent, REQUEST_CHANGE_STATE);
                                break;
                        }
                    } else {
                        Infrastructure.showToastMessage(this, getString(R.string.please_select_country));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Select State click", e);
                }

                break;
            }
            // The checkbox image, isCheckTerms and the enabled state of Proceed are changed
            // together, so they stay in step.
            case R.id.imgCheckTerms: {
                if (isCheckTerms) {
                    mImgCheckTerms.setImageResource(R.drawable.ic_checkbox_unchecked);
                    isCheckTerms = false;
                    mTvProceed.setEnabled(false);
                } else {
                    mImgCheckTerms.setImageResource(R.drawable.ic_checkbox_checked);
                    isCheckTerms = true;
                    mTvProceed.setEnabled(true);
                }
                break;
            }
            // Proceed goes through three gates in order: terms accepted, isValid, then network
            // present. Only after all three does it show the progress dialog and send a request
            // whose result arrives in showResult or onDisplayMessage.
            case R.id.tvProceed: {
                try {
                    if (isCheckTerms) {
                        if (isValid()) {
                            if (Infrastructure.isInternetPresent()) {
                                switch (selectStateFor) {
                                    case "RESCHEDULE":
                                        Infrastructure.showProgressDialog(this);
                                        RescheduleStateChangeRequest rescheduleStateChangeRequest = new RescheduleStateChangeRequest();
                                        rescheduleStateChangeRequest.setConsultationAppointmentID(consultationDetails.getConsultationAppointmentID());
                                        // The state from the picker or the geocoded match takes
                                        // precedence; without one, the first state of the booked
                                        // state is sent again.
                                        if (currentState != null) {
                                            rescheduleStateChangeRequest.setStateID(currentState.getStateList().get(0).getStateID());
                                        } else {
                                            rescheduleStateChangeRequest.setStateID(consultationDetails.getBookedState().getStateList().get(0).getStateID());
                                        }
                                        // The device time zone is sent with the reschedule
                                        // request.
                                        String timezone = DateUtils.getSystemTimeZone();
                                        apiPresenter.rescheduleStateChange(disposable, Constants.ApiRequestCode.RESCHEDULE_STATE_CHANGE, SharedPrefsUtils.getClientId(this), timezone, rescheduleStateChangeRequest);
                                        break;
                                    case "NEW_CONSULTATION":
                                        Infrastructure.showProgressDialog(this);
                                        ChangeStateRequest changeStateRequest = new ChangeStateRequest();
                                        changeStateRequest.setUserID(userID);
                                        // NEW_CONSULTATION reads currentState without a fallback.
                                        // If it is null, the exception reaches the catch below,
                                        // which dismisses the progress dialog shown just before.
                                        changeStateRequest.setStateID(currentState.getStateList().get(0).getStateID());
                                        apiPresenter.getChangeState(disposable, Constants.ApiRequestCode.CHANGE_STATE, SharedPrefsUtils.getClientId(this), changeStateRequest);
                                        break;
                                }
                            } else {
                                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                            }
                        }
                    } else {
                        Infrastructure.showToastMessage(this, getString(R.string.please_agree_to_terms_and_condition));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Proceed button click", e);
                    // The progress dialog may already be showing when a request build throws, so
                    // it is dismissed here.
                    Infrastructure.dismissProgressDialog();
                }
                break;
            }
        }
    }

    /**
     * Copies the appointment's booked country and its first state into a new PayloadBean. For
     * example, a booked country with states [A, B] gives that country with the state list [A]. A
     * booked state with no states gives a list holding one empty bean. A null booked state returns
     * a bean with no country or state set, and a null consultationDetails is caught and returns
     * the same empty bean.
     */
    private ChangeStateResponse.PayloadBean getBookedState() {
        ChangeStateResponse.PayloadBean bookedStateDetails = new ChangeStateResponse.PayloadBean();

        CurrentLocation.StateListBean bean = new CurrentLocation.StateListBean();
        ConsultationAppointmentDetails.BookedStateBean bookedState = null;

        try {
            bookedState = consultationDetails.getBookedState();
            if (bookedState != null) {
                if ((bookedState.getStateList() != null && bookedState.getStateList().size()>0)) {
                    bean.setStateID(bookedState.getStateList().get(0).getStateID());
                    bean.setStateAbbreviation(bookedState.getStateList().get(0).getStateAbbreviation());
                    bean.setStateName(bookedState.getStateList().get(0).getStateName());
                   }
                bookedStateDetails.setCountryID(bookedState.getCountryID());
                bookedStateDetails.setCountryAbbreviation(bookedState.getCountryAbbreviation());
                bookedStateDetails.setCountryName(bookedState.getCountryName());
                bookedStateDetails.setStateList(new ArrayList<>(Arrays.asList(bean)));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getBookedState", e);
        }

        return bookedStateDetails;
    }

    /**
     * All checks are skipped, and true is returned, while countryOfOperationBean or currentState
     * is null. Otherwise the displayed placeholders are checked first, then the IDs in
     * currentState, then the country of operation, and each failure shows its own toast.
     */
    private boolean isValid() {
        try{
            if(countryOfOperationBean !=null && currentState!= null) {
                if (mTvSelectedCountry.getText().toString().equals(getResources().getString(R.string.select_country))) {
                    Infrastructure.showToastMessage(this, getString(R.string.please_select_country));
                    return false;
                }

                if (mTvSelectedState.getText().toString().equals(getResources().getString(R.string.select_state))) {
                    Infrastructure.showToastMessage(this, getString(R.string.please_select_state));
                    return false;
                }

                if (currentState.getCountryID() <= 0) {
                    Infrastructure.showToastMessage(this, getString(R.string.please_select_country));
                    return false;
                } else if ((currentState.getStateList() == null || (currentState.getStateList() != null && currentState.getStateList().size() <= 0)) || (currentState.getStateList() != null && currentState.getStateList().size() > 0 && currentState.getStateList().get(0).getStateID() <= 0)) {
                    Infrastructure.showToastMessage(this, getString(R.string.please_select_state));
                    return false;
                }

                // A valid country and state still fail when their country ID is not the client's
                // country of operation.
                if(countryOfOperationBean.getCountryID()!=currentState.getCountryID()){
                    Infrastructure.showToastMessage(this, getString(R.string.this_service_is_currently_not_available_at_your_location));
                    return false;
                }
            }
        }catch (Exception e){
            ELog.e(TAG,"Exception in isValid", e);
        }
        return true;
    }

    @Override
    public void showResult(Object response, int requestCode) {
        // The progress dialog is dismissed first for every request code, including the state-list
        // lookup started in getCountryStateList.
        Infrastructure.dismissProgressDialog();

        if (requestCode == Constants.ApiRequestCode.RESCHEDULE_STATE_CHANGE) {
            FinalConsultationDetailsResponse finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) response;
            if (finalConsultationDetailsResponse != null && finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {

                // The response is stored in the singleton before navigating, so the next screen
                // can read it from there.
                detailSingleton.setConsultationDetailsResponse(this, finalConsultationDetailsResponse);

                // A flag of YES, ignoring case, sends the user to the not-licensed screen with the
                // response. Any other value goes on to date and time selection in reschedule mode.
                if (finalConsultationDetailsResponse.getPayload().getIsJoinStateNotSupportedByProvider().equalsIgnoreCase("YES")) {
                    Intent intent = new Intent(this, ProviderNotLicensedActivity.class);
                    intent.putExtra("consultationDetails", finalConsultationDetailsResponse);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, SelectDateTimeActivity.class);
                    intent.putExtra("slotSelection", "reSchedule");
                    startActivity(intent);
                }

            } else {
                new ErrorHandlerCode(this, 901, finalConsultationDetailsResponse.getException().getMessage());
            }
        } else if (requestCode == Constants.ApiRequestCode.CHANGE_STATE) {
            ChangeStateResponse changeStateResponse = (ChangeStateResponse) response;
            if (changeStateResponse != null && changeStateResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                detailSingleton.setStateResponse(this, changeStateResponse);
                Intent intent = new Intent(this, ConsultationTypeActivity.class);
                // The server's payload becomes the current state and is passed on with userID to
                // the consultation type screen.
                currentState = changeStateResponse.getPayload();
                intent.putExtra("consultationState", changeStateResponse.getPayload());
                intent.putExtra("userId", userID);
                startActivity(intent);
            } else {
                new ErrorHandlerCode(this, 901, changeStateResponse.getException().getMessage());
            }

        } else if (requestCode == Constants.ApiRequestCode.GET_STATE_LIST_FOR_COUNTRY) {
            stateListResponse = (StateListResponse) response;
            if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                // Worked example: with a server list [A, B], mCountryList is [placeholder, A, B].
                // A geocoded country B gives index 2, which maps to server entry 1. The check
                // index > 0 rules out both no match (-1) and the placeholder (0), and in those
                // cases currentState is left unchanged.
                mCountryList = getCountryList(stateListResponse.getPayload().getCountryList());
                int index = mCountryList.indexOf(country);
                if (index > 0) {
                    currentState = new ChangeStateResponse.PayloadBean();
                    CurrentLocation.StateListBean bean = new CurrentLocation.StateListBean();
                    mStateList = getStateList(stateListResponse.getPayload().getCountryList().get(index - 1).getStateList());
                    if (mStateList != null) {
                        int stateIndex = mStateList.indexOf(state);
                        // getStateList puts a placeholder at 0 and leaves some states out, so the
                        // match is looked up by name in the raw state list. If there is no
                        // match, the bean stays empty and goes into currentState as the only
                        // state.
                        if (stateIndex > 0 && stateIndex < mStateList.size()) {
                            for (CurrentLocation.StateListBean rawState : stateListResponse.getPayload().getCountryList().get(index - 1).<CurrentLocation.StateListBean>getStateList()) {
                                if (mStateList.get(stateIndex).equals(rawState.getStateName())) {
                                    bean.setStateID(rawState.getStateID());
                                    bean.setStateAbbreviation(rawState.getStateAbbreviation());
                                    bean.setStateName(rawState.getStateName());
                                    break;
                                }
                            }

                        }
                    }
                    // The country fields come from the matched server entry even when no state
                    // matched, so currentState can carry a real country with an empty state bean.
                    currentState.setCountryID(stateListResponse.getPayload().getCountryList().get(index - 1).getCountryID());
                    currentState.setCountryAbbreviation(stateListResponse.getPayload().getCountryList().get(index - 1).getCountryAbbreviation());
                    currentState.setCountryName(stateListResponse.getPayload().getCountryList().get(index - 1).getCountryName());
                    currentState.setStateList(new ArrayList<>(Arrays.asList(bean)));
                }
            } else if (stateListResponse != null && stateListResponse.getException()!=null && stateListResponse.getException().getMessage()!=null){
                new ErrorHandlerCode(this, stateListResponse.getException().getCode(), stateListResponse.getException().getMessage());
            }
            // Runs after both success and failure, so the fields show whatever currentState or the
            // booked state holds.
            loadUIContent();
        }
    }

    /**
     * For the state-list lookup, a failure shows no error; the fields are only redrawn from the
     * data already held.
     */
    @Override
    public void onDisplayMessage(String statusMessage, int requestCode, int failureCode) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.RESCHEDULE_STATE_CHANGE) {
            new ErrorHandlerCode(this, failureCode, statusMessage);
        } else if (requestCode == Constants.ApiRequestCode.CHANGE_STATE) {
            new ErrorHandlerCode(this, failureCode, statusMessage);
        } else if (requestCode == Constants.ApiRequestCode.GET_STATE_LIST_FOR_COUNTRY) {
            loadUIContent();
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * NEW_CONSULTATION and any unknown selectStateFor share the default branch; RESCHEDULE also
     * falls back to the booked state when currentState is null. A state list that is present but
     * empty shows entry 0 of mStateList, the select-state placeholder, which isValid and the state
     * click compare against. Exceptions, such as a null mStateList, are only logged.
     */
    private void loadUIContent() {
        try {
            switch (selectStateFor) {
                case "NEW_CONSULTATION":
                default: {
                    mTvToolbarTitle.setText(R.string.confirm_your_consultation_location);
                    if (currentState != null && currentState.getStateList() != null) {
                        mTvSelectedCountry.setText(currentState.getCountryName());
                        if (currentState.getStateList().size() > 0) {
                            mTvSelectedState.setText(currentState.getStateList().get(0).getStateName());
                        } else {
                            mTvSelectedState.setText(mStateList.get(0));
                        }
                    }

                    break;
                }
                case "RESCHEDULE": {
                    mTvToolbarTitle.setText(R.string.confirm_your_consultation_location);
                    if (currentState != null) {
                        if (currentState.getStateList() != null) {
                            mTvSelectedCountry.setText(currentState.getCountryName());
                            if (currentState.getStateList().size() > 0) {
                                mTvSelectedState.setText(currentState.getStateList().get(0).getStateName());
                            } else {
                                mTvSelectedState.setText(mStateList.get(0));
                            }
                        }
                    } else if (consultationDetails != null) {
                        ConsultationAppointmentDetails.BookedStateBean bookedState = consultationDetails.getBookedState();
                        if (bookedState != null && bookedState.getStateList() != null && bookedState.getStateList().size() > 0) {
                            mTvSelectedCountry.setText(bookedState.getCountryName());
                            mTvSelectedState.setText(bookedState.getStateList().get(0).getStateName());
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CHANGE_STATE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A missing data intent or a wrong extra type throws here, and the catch keeps
                    // the previous selection.
                    ChangeStateResponse.PayloadBean bean = (ChangeStateResponse.PayloadBean) data.getSerializableExtra("consultationState");
                    if (currentState != null && bean != null) {
                        // If the returned country differs by name (case ignored) from the current
                        // one, its state list is emptied, so the old state is not kept for the new
                        // country. For example, going from country A with state S to country B
                        // leaves B with no state, the state field shows the placeholder, and
                        // isValid asks for a state.
                        if (!currentState.getCountryName().equalsIgnoreCase(bean.getCountryName())) {
                            if (bean.getStateList() != null) {
                                bean.getStateList().clear();
                            }
                        }
                    }

                    currentState = bean;
                    // mStateList is rebuilt from the new selection, so after the list is emptied
                    // it holds only the placeholder that loadUIContent falls back to.
                    mStateList = getStateList(currentState.getStateList());
                    loadUIContent();
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in onActivityResult", e);
                }

            }
        } else if (requestCode == REQUEST_CHECK_SETTINGS && !mGoogleApiClient.isConnected()) {
            // onPause disconnected the client while the settings dialog was shown. Connecting it
            // again lets onConnected read the location the user may just have turned on.
            mGoogleApiClient.connect();
        }
        // super receives every result after the branches above, including the connection-failure
        // resolution code.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                ELog.e(TAG, "Exception in onConnectionFailed", e);
            }
        } else {
            ELog.e(TAG, "Location services connection failed with code "
                    + connectionResult.getErrorCode());
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Every connection, including a reconnect after onPause, repeats the location read.
        getLastKnownLocation();
    }

    /**
     * The read stops only when neither permission is granted; one of them is enough to continue.
     * With no cached position, it registers for updates using mLocationRequest, which onPause
     * removes; otherwise the cached coordinates go to getAddress.
     */
    private void getLastKnownLocation() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation == null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } else {
                currentLatitude = mLastLocation.getLatitude();
                currentLongitude = mLastLocation.getLongitude();
                getAddress(currentLatitude, currentLongitude);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getLastKnownLocation", e);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Locale.US fixes the language of the returned names, which showResult compares by exact
     * string with the server's names. At most one result is asked for; an empty list makes get(0)
     * throw, and a geocoder failure throws too, and both reach the catch, which draws the fields
     * from the data already held.
     */
    private void getAddress(double lat, double lng) {
        Geocoder geocoder = new Geocoder(this, Locale.US);
        try {
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
            String address = addressList.get(0).getAddressLine(0);
            String city = addressList.get(0).getLocality();
            String code = addressList.get(0).getCountryCode();
            state = addressList.get(0).getAdminArea();
            country = addressList.get(0).getCountryName();

            String postalCode = addressList.get(0).getPostalCode();
            String knownName = addressList.get(0).getFeatureName(); // Only if available else return NULL

            // The country code, not the name, selects the server list, and the country and state
            // names stored above are matched against that list in showResult.
            getCountryStateList(code);

        } catch (Exception e) {
            ELog.e(TAG, "Exception in getAddress", e);
            loadUIContent();
        }
    }

    /**
     * With a network, the progress dialog shown here is dismissed in showResult or
     * onDisplayMessage. Without one, the fields are drawn from the data already held and no
     * request is sent.
     */
    private void getCountryStateList(String countryCode) {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            apiPresenter.getStateListForCountry(disposable, Constants.ApiRequestCode.GET_STATE_LIST_FOR_COUNTRY, SharedPrefsUtils.getClientId(this), countryCode);
        } else {
            loadUIContent();
        }
    }

    /**
     * Always starts with the select-country placeholder, so a null or empty input gives a
     * one-entry list and index i + 1 here matches entry i of the input.
     */
    private ArrayList<String> getCountryList(List<StateListResponse.PayloadBean.CountryListBean> countryListBeans) {
        ArrayList<String> countryList = new ArrayList<>();
        countryList.add(getString(R.string.select_country));
        if (countryListBeans != null && countryListBeans.size() > 0) {
            for (int i = 0; i < countryListBeans.size(); i++) {
                countryList.add(countryListBeans.get(i).getCountryName());
            }
        }
        return countryList;
    }

    /**
     * Starts with the select-state placeholder and skips null names and "n/a" in any case. For
     * example, [A, null, N/A, B] gives [placeholder, A, B], so positions here do not line up with
     * the input; showResult therefore matches states by name.
     */
    private ArrayList<String> getStateList(List<CurrentLocation.StateListBean> locations) {
        ArrayList<String> stateLists = new ArrayList<>();
        stateLists.add(getString(R.string.select_state));
        if (locations != null && locations.size() > 0) {
            for (CurrentLocation.StateListBean bean : locations) {
                if(bean.getStateName()!=null && !bean.getStateName().equalsIgnoreCase("n/a")){
                    stateLists.add(bean.getStateName());

                }
            }
        }
        return stateLists;
    }
}
