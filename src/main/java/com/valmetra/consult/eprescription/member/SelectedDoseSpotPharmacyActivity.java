/*
 * Shows the pharmacy on record for a user, marks it on a map, and links to a search screen for
 * adding or changing it. onCreate reads the flow and user extras, and initView binds the views and
 * sets up the header for that flow. onStart asks the server for the user's pharmacy each time the
 * screen becomes visible. showResult and onDisplayMessage route the outcome: a success is rendered
 * by loadUIContent, while a failure goes through getDataFromDataBase, which prefers cached JSON
 * and shows an info view only when none is usable. The map reference arrives on its own through
 * onMapReady and is read later by the delayed marker placement in loadUIContent.
 */
package com.valmetra.consult.eprescription.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.activity.ConsultationReviewActivity;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.eprescription.model.DoseSpotPharmacy;
import com.valmetra.consult.eprescription.model.UserDoseSpotPharmacy;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectedDoseSpotPharmacyActivity extends BaseActivity implements View.OnClickListener,
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    private static final String TAG = SelectedDoseSpotPharmacyActivity.class.getSimpleName();
    private ImageView mImgBack, mImgEdit ,mImgDoctor,mImgError;
    private TextView mTvToolbarTitle, mPharmacyName, mAddress, mPhone, mFax, mTvErrorDetails, mTvErrorMessage,
            mDistance, mWebsite ,mTvNext,mTvDoctorName,mTvEducation,mTvSpecialization,mTvExperience,mTvAppointmentDate;
    private LinearLayout mllAddPharmacy,mLlContent,mLlError,mLlRetry,mLlConsultant,mLlConsultantDate;
    private MapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * Refilled by loadUIContent, which clears it and then adds the current response, so the marker
     * loop works over that single entry.
     */
    private List<UserDoseSpotPharmacy> pharmacyResponseList;
    /**
     * The response being shown, either just received from the server or parsed back from the
     * cached JSON; loadUIContent reads only this field.
     */
    private UserDoseSpotPharmacy userDoseSpotPharmacy;
    /**
     * Chooses the header layout in initView and is forwarded to the search screen; an empty value
     * falls into the default branch of initView's switch.
     */
    private String flowFrom = "";
    /**
     * The user whose pharmacy is shown. When it differs from the signed-in user, the cache is
     * neither written in showResult nor read in getDataFromDataBase.
     */
    private int userID;
    private ConsultationDetailSingleton detailSingleton ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before setContentView inflates the
        // layout, so the views pick it up.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // Starts as the signed-in user; a "userId" extra overrides it, and the same default is
        // used when the bundle lacks that key.
        userID =SharedPrefsUtils.getUserId(this);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            flowFrom = extra.getString("flowFrom", "");
            userID =  extra.getInt("userId", SharedPrefsUtils.getUserId(this));

        }

        setContentView(R.layout.activity_pharmacy_list);
        // Must run after setContentView, because every findViewById call in initView needs the
        // inflated layout.
        initView();
    }

    private void initView() {
        detailSingleton = ConsultationDetailSingleton.getInstance();
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map is delivered later through onMapReady, so googleMap stays null until then and
        // code that uses it has to allow for that.
        mapFragment.getMapAsync(this);
        pharmacyResponseList = new ArrayList<>();
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mllAddPharmacy = findViewById(R.id.llAddPharmacy);
        mllAddPharmacy.setOnClickListener(this);
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mPharmacyName = findViewById(R.id.pharmacyName);
        mAddress = findViewById(R.id.address);
        mPhone = findViewById(R.id.phone);
        mFax = findViewById(R.id.fax);
        mLlContent = findViewById(R.id.llContent);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
        mImgEdit = findViewById(R.id.imgEdit);
        mImgEdit.setOnClickListener(this);
        mDistance = findViewById(R.id.distance);
        mWebsite = findViewById(R.id.website);
        mTvNext = findViewById(R.id.tvNext);
        mTvNext.setOnClickListener(this);

        mImgDoctor = findViewById(R.id.imgDoctor);
        mTvDoctorName = findViewById(R.id.tvDoctorName);
        mTvEducation = findViewById(R.id.tvEducation);
        mTvSpecialization = findViewById(R.id.tvSpecialization);
        mTvExperience = findViewById(R.id.tvExperience);
        mLlConsultant = findViewById(R.id.llConsultant);
        mTvAppointmentDate = findViewById(R.id.tvAppointmentDate);
        mLlConsultantDate = findViewById(R.id.llConsultantDate);

        // Only "CONSULTATION" shows the Next button, together with either the doctor card
        // (SCHEDULED mode) or the date row. "RESCHEDULE", "NORMAL", empty and any other value all
        // hide Next and both rows and use the shorter toolbar title.
        switch (flowFrom) {
            case "CONSULTATION":
                mTvNext.setVisibility(View.VISIBLE);
                mTvToolbarTitle.setText(getString(R.string.my_pharmacy));
                // The mode is compared without regard to case, so "scheduled" also selects the
                // doctor card; any other mode shows the date row instead.
                if (detailSingleton.getConsultationDetailsResponse(SelectedDoseSpotPharmacyActivity.this).getPayload().getConsultationMode().equalsIgnoreCase("SCHEDULED")) {
                    mLlConsultant.setVisibility(View.VISIBLE);
                    mLlConsultantDate.setVisibility(View.GONE);
                    if (detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this) != null) {
                        mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                        // The default profile drawable set just above stays in place when the link
                        // is null or empty. Otherwise Glide loads the link with a 10000 ms timeout
                        // and falls back to the same drawable on error.
                        if (detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getProfileImageLink() != null && !detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getProfileImageLink().equals("")) {
                            Glide.with(SelectedDoseSpotPharmacyActivity.this).load(detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getProfileImageLink())
                                    .timeout(10000)
                                    .placeholder(R.drawable.ic_default_profile)
                                    .error(R.drawable.ic_default_profile).into(mImgDoctor);
                        }
                        // A missing title becomes empty, which leaves a leading space in the
                        // formatted name, for example " X Y"; trim removes it.
                        String title = detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getTitle() != null ? detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getTitle().getName() : "";
                        mTvDoctorName.setText(String.format("%s %s %s", title, Convert.getInitialLatterCaps(detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getFirstName()),
                                Convert.getInitialLatterCaps(detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getLastName())).trim());
                        // Produces " - " followed by the degree, a space and the provider type
                        // name; a null degree or name is replaced by an empty string.
                        mTvEducation.setText(" - " + (detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getDegreeTitle() == null ? "" : detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getDegreeTitle()) + " " +
                                (detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getProviderType().getName() == null ? "" : detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getProviderType().getName()));
                        StringBuilder yourString = new StringBuilder();
                        // The separator is empty before the first name and " | " after it, so
                        // names A, B and C give "A | B | C". A null list leaves the text empty.
                        String seperator = "";
                        if (detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getSpeciality() != null) {
                            for (int i = 0; i < detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getSpeciality().size(); i++) {
                                yourString.append(seperator).append(detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getSpeciality().get(i).getName());
                                seperator = " | ";
                            }

                        }
                        mTvSpecialization.setText(yourString);
                        if (detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getYearsInPractice() != null) {
                            mTvExperience.setText(detailSingleton.getListingBean(SelectedDoseSpotPharmacyActivity.this).getYearsInPractice());
                        }
                    }
                } else {
                    mTvToolbarTitle.setText(getString(R.string.my_pharmacy));
                    mLlConsultant.setVisibility(View.GONE);
                    mLlConsultantDate.setVisibility(View.VISIBLE);
                    // Both parts come from the same millisecond value,
                    // Infrastructure.selectedAppointmentTime, giving the today label, the weekday
                    // and date, then " | " and a 12-hour time with AM or PM.
                    String date = getString(R.string.today) + ", " + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "EEEE, MMM dd, yyyy");
                    date = date + " | " + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "hh:mm a");
                    mTvAppointmentDate.setText(date);
                }
                break;
            case "RESCHEDULE":
                mTvNext.setVisibility(View.GONE);
                mTvToolbarTitle.setText(getString(R.string.pharmacy));
                mLlConsultant.setVisibility(View.GONE);
                mLlConsultantDate.setVisibility(View.GONE);
                break;
            case "NORMAL":
                mTvNext.setVisibility(View.GONE);
                mTvToolbarTitle.setText(getString(R.string.pharmacy));
                mLlConsultant.setVisibility(View.GONE);
                mLlConsultantDate.setVisibility(View.GONE);
                break;
            default:
                mTvNext.setVisibility(View.GONE);
                mTvToolbarTitle.setText(getString(R.string.pharmacy));
                mLlConsultant.setVisibility(View.GONE);
                mLlConsultantDate.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so a pharmacy chosen on the search screen is
        // fetched again when the user comes back here.
        getDataFromWebService();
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
        // A single bundle is shared across the cases. Both the edit icon and the add row pass
        // flowFrom and userID on to the search screen, so it acts for the same user; Next opens
        // the review screen with no extras.
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgEdit:
                Intent intent = new Intent(SelectedDoseSpotPharmacyActivity.this, DoseSpotPharmacySearchActivity.class);
                bundle.putString("flowFrom", flowFrom);
                bundle.putInt("userId", userID);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.llRetry:
                getDataFromWebService();
                break;
            case R.id.llAddPharmacy:
                intent = new Intent(SelectedDoseSpotPharmacyActivity.this, DoseSpotPharmacySearchActivity.class);
                bundle.putString("flowFrom", flowFrom);
                bundle.putInt("userId", userID);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tvNext:
                intent =  new Intent(SelectedDoseSpotPharmacyActivity.this,ConsultationReviewActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void getDataFromWebService() {
        // When offline, no request is made and the cache is tried at once, using status 600 with
        // retry enabled.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(SelectedDoseSpotPharmacyActivity.this);
            // The outcome returns through showResult on a parsed response or through
            // onDisplayMessage on a failure, tagged with this request code.
            apiPresenter.getDoseSpotPharmacyByUser(disposable, Constants.ApiRequestCode.GET_DOSE_SPOT_PHARMACY_BY_USER, SharedPrefsUtils.getClientId(SelectedDoseSpotPharmacyActivity.this), userID);
        } else {
            getDataFromDataBase(600, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), true);
        }
    }

    @Override
    public void showResult(Object result, int requestCode) {
        // The progress dialog shown in getDataFromWebService is closed before any branch runs.
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.GET_DOSE_SPOT_PHARMACY_BY_USER:
                this.userDoseSpotPharmacy = (UserDoseSpotPharmacy) result;
                // There are three outcomes. SUCCESS is cached and rendered. NO_DATA falls back
                // with status 902 and no retry. Any other status, or a null result, falls back
                // with status 901 and retry. In each fallback the server's exception message is
                // preferred over the generic string.
                if (userDoseSpotPharmacy != null && userDoseSpotPharmacy.getStatus().equalsIgnoreCase("SUCCESS")) {
                    String jsonString = new Gson().toJson(userDoseSpotPharmacy);
                    // The signed-in user's last successful response is stored as JSON so that
                    // offline starts and later failures can still show this pharmacy.
                    if (userID == SharedPrefsUtils.getUserId(SelectedDoseSpotPharmacyActivity.this)) {
                        databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_DOSE_SPOT_PHARMACY_BY_USER, jsonString);
                    }
                    loadUIContent();
                } else if (userDoseSpotPharmacy != null && userDoseSpotPharmacy.getStatus().equalsIgnoreCase("NO_DATA")) {
                    if (userDoseSpotPharmacy.getException() != null && userDoseSpotPharmacy.getException().getMessage() != null) {
                        getDataFromDataBase(902, R.drawable.ic_no_data, userDoseSpotPharmacy.getException().getMessage(), false);
                    } else {
                        getDataFromDataBase(902, R.drawable.ic_no_data, getString(R.string.no_data_available), false);
                    }
                } else {
                    if (userDoseSpotPharmacy != null && userDoseSpotPharmacy.getException() != null && userDoseSpotPharmacy.getException().getMessage() != null) {
                        getDataFromDataBase(901, R.drawable.ic_server_error, userDoseSpotPharmacy.getException().getMessage(), true);

                    } else {
                        getDataFromDataBase(901, R.drawable.ic_server_error, getString(R.string.server_error_message), true);
                    }
                }
                break;
        }
    }

    /**
     * The cached copy under key 1108 takes priority over the error passed in: for the signed-in
     * user, if any cached JSON exists it is shown, and status, drawable, message and retry flag
     * are used only when the cache is empty or the user is another one.
     */
    private void getDataFromDataBase(int status, int drawable, String errorMessage, boolean isRetry) {
        // For any other user an empty string is used, which forces the info-view branch below.
        String jsonString = userID == SharedPrefsUtils.getUserId(this) ? databaseHelper.getAllApiData(Constants.ApiRequestCode.GET_DOSE_SPOT_PHARMACY_BY_USER) : "";
        if (!jsonString.equals("")){
            userDoseSpotPharmacy = new Gson().fromJson(jsonString, UserDoseSpotPharmacy.class);
            loadUIContent();
        }else {
            setInfoView(status, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, drawable, errorMessage, "", isRetry);
            // Only status 902 also reveals the add-pharmacy row, so the user can pick a pharmacy
            // from the empty state.
            if (status==902){
                mllAddPharmacy.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.GET_DOSE_SPOT_PHARMACY_BY_USER:
                // The failure's errorCode becomes the status, so an errorCode of 902 would also
                // show the add-pharmacy row.
                getDataFromDataBase(errorCode, R.drawable.ic_server_error, message, true);
                break;
        }
    }

    @Override
    public void showArrayResult(List infoResponses, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker behavior, which centers on the marker and
        // opens its info window.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // If this runs after the delayed task in loadUIContent has already fired, that task found
        // googleMap null and placed no marker, and nothing places it again.
        this.googleMap=googleMap;
    }

    private void loadUIContent() {
        // There are three results: a SUCCESS with a payload fills the card and the map, a SUCCESS
        // without a payload shows the no-data view, and any other status or a null response shows
        // an error view.
        if (userDoseSpotPharmacy != null) {
            if (userDoseSpotPharmacy.getStatus() != null && userDoseSpotPharmacy.getStatus().equalsIgnoreCase("SUCCESS")) {
                if (userDoseSpotPharmacy.getPayload() != null) {
                    mllAddPharmacy.setVisibility(View.GONE);
                    mImgEdit.setVisibility(View.VISIBLE);
                    mLlContent.setVisibility(View.VISIBLE);
                    mPharmacyName.setText(userDoseSpotPharmacy.getPayload().getStoreName() != null ? userDoseSpotPharmacy.getPayload().getStoreName() : "-");
                    String address = getAddress(userDoseSpotPharmacy.getPayload());
                    mAddress.setText(address);
                    mPhone.setText(userDoseSpotPharmacy.getPayload().getPrimaryPhone() != null ? userDoseSpotPharmacy.getPayload().getPrimaryPhone() : "-");
                    mFax.setText(userDoseSpotPharmacy.getPayload().getFax() != null && !userDoseSpotPharmacy.getPayload().getFax().equals("") ? userDoseSpotPharmacy.getPayload().getFax() : "-");
                    // Clearing first keeps repeated loads, such as one per onStart, from adding
                    // the same pharmacy again.
                    pharmacyResponseList.clear();
                    pharmacyResponseList.add(userDoseSpotPharmacy);

                    try {
                        // googleMap is null until onMapReady runs; the exception that follows is
                        // logged and the method carries on.
                        googleMap.clear();
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in clear google map", e);
                    }
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    final Marker[] marker = new Marker[pharmacyResponseList.size()];
                    // Place the pharmacy markers on the map after a short delay
                    new Handler().postDelayed(() -> {
                        for (int i = 0; i < pharmacyResponseList.size(); i++) {

                            // Latitude and longitude arrive as strings; a pharmacy whose values do
                            // not parse as doubles is not placed.
                            LatLng latLng;
                            try {
                                latLng = new LatLng(Double.parseDouble(pharmacyResponseList.get(i).getPayload().getLatitude()), Double.parseDouble(pharmacyResponseList.get(i).getPayload().getLongitude()));
                            } catch (NumberFormatException | NullPointerException e) {
                                ELog.e(TAG, "Exception in pharmacy location", e);
                                continue;
                            }
                            if (googleMap != null) {
                                googleMap.setOnMarkerClickListener(SelectedDoseSpotPharmacyActivity.this);
                                marker[i] = googleMap.addMarker(new MarkerOptions()
                                        .position(latLng)
                                        .title(pharmacyResponseList.get(i).getPayload().getStoreName())
                                        .snippet(pharmacyResponseList.get(i).getPayload().getAddressLine1()));
                                builder.include(marker[i].getPosition());
                                // Each placed pharmacy centers the camera on itself at zoom 12, so
                                // with the single entry the map ends up centered on that pharmacy.
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                        latLng, 12));
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                        latLng, 12));
                            }
                        }
                    }, 1000);
                } else {
                    // A SUCCESS with no payload is handled like no data: status 902, the add row
                    // shown, and the edit icon and Next hidden.
                    setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                    mllAddPharmacy.setVisibility(View.VISIBLE);
                    mImgEdit.setVisibility(View.GONE);
                    mTvNext.setVisibility(View.GONE);

                }
            } else {
                mllAddPharmacy.setVisibility(View.GONE);
                mImgEdit.setVisibility(View.GONE);
                mTvNext.setVisibility(View.GONE);
                // For a status other than SUCCESS, the raw status string and exception object go
                // to the other setInfoView overload, with all three action views hidden.
                setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, userDoseSpotPharmacy.getStatus(), userDoseSpotPharmacy.getException());

            }
        } else {
            mllAddPharmacy.setVisibility(View.GONE);
            mImgEdit.setVisibility(View.GONE);
            mTvNext.setVisibility(View.GONE);
            // A null response uses status 901, the generic server error text with its sub-message,
            // and retry enabled.
            setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);

        }

    }


    private String getAddress(DoseSpotPharmacy payload) {
        String address = "";
        try {
            address =  address + (payload.getAddressLine1() != null ? payload.getAddressLine1() : "");
            if (payload.getAddressLine2() != null && !payload.getAddressLine2().equals("")) {
                address = address + (!address.equals("") ? ", " + payload.getAddressLine2() : payload.getAddressLine2());
            }
            if (payload.getCity() != null && !payload.getCity().equals("")) {
                address = address + (!address.equals("") ? ", " + payload.getCity() : payload.getCity());
            }
            if (payload.getState() != null && !payload.getState().equals("")) {
                address = address + (!address.equals("") ? ", " + payload.getState() : payload.getState());
            }
            if (payload.getZip() != null && !payload.getZip().equals("")) {
                address = address + (!address.equals("") ? " " + payload.getZip() : payload.getZip());
            }
        } catch (Exception e) {
            // If an exception is thrown, it is logged and the address built so far is returned.
            ELog.e(TAG, "Exception in getAddress", e);
        }
        return address;

    }
}
