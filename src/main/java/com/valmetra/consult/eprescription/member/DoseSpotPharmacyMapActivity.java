/*
 * Shows a pharmacy search result both as a scrollable list and as map markers, and lets the user
 * save one as their pharmacy. onStart sends the search through apiPresenter with the location
 * taken from the intent. showResult stores the response, and loadUIContent fills the adapter and,
 * once the map exists, draws the markers and fits the camera. The map arrives asynchronously in
 * onMapReady and the search result in showResult, so whichever comes second draws the markers. The
 * set button posts the selected pharmacy's ID with userID and, on success, opens
 * SelectedDoseSpotPharmacyActivity.
 */
package com.valmetra.consult.eprescription.member;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.eprescription.adapter.PharmacyAdapter;
import com.valmetra.consult.eprescription.model.DoseSpotPharmacy;
import com.valmetra.consult.eprescription.model.SearchDoseSpotPharmacyResponse;
import com.valmetra.consult.eprescription.model.SetDoseSpotPharmacyRequest;
import com.valmetra.consult.eprescription.model.UserDoseSpotPharmacy;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.List;

/**
 * Acts as its own listener for view clicks, adapter row taps, marker taps and map readiness, so
 * all four kinds of event meet the same shared fields.
 */
public class DoseSpotPharmacyMapActivity extends BaseActivity implements View.OnClickListener, PharmacyAdapter.IItemClickCallback,
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    private static String TAG = DoseSpotPharmacyMapActivity.class.getSimpleName();

    /**
     * Not read here except to be passed on unchanged as the "flowFrom" extra to the next screen.
     */
    private String flowFrom = "";
    /**
     * userID starts from the stored user ID and is replaced by the "userId" extra when one is
     * given; it is sent in the set request and forwarded to the next screen.
     */
    private int savePosition, userID ;
    /**
     * Sent as the search term; comes from the "searchAnonymous" extra and stays empty without it.
     */
    private String location = "";
    private PharmacyAdapter pharmacyAdapter;
    /**
     * Latest search response, null until the first result arrives; list positions in its pharmacy
     * list match adapter positions, which getIndex, the set button and row taps all rely on.
     */
    private SearchDoseSpotPharmacyResponse searchDoseSpotPharmacyResponses;
    private UserDoseSpotPharmacy userDoseSpotPharmacy;


    private RecyclerView rcyPharmacy;
    private ImageView mImgBack;
    private TextView mTvToolbarTitle, mTvSetPharmacy;
    private LinearLayout mLlContent;

    /* Error Layout */
    private ImageView mImgError;
    private TextView mTvErrorMessage, mTvErrorDetails;
    private LinearLayout mLlRetry, mLlError;

    /**
     * Null until onMapReady runs, which is why loadUIContent stops before drawing markers when it
     * is still missing.
     */
    private GoogleMap googleMap;
    private MapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        parseBundle();
        setContentView(R.layout.activity_pharmacy);

        initView();
    }

    private void parseBundle() {
        try {
            Bundle extras = getIntent().getExtras();
            // Read first so userID has a value even when the intent carries no extras.
            userID = SharedPrefsUtils.getUserId(this);
            if (extras != null) {
                flowFrom = extras.getString("flowFrom", "");
                userID = extras.getInt("userId", SharedPrefsUtils.getUserId(this));
            }
            location = extras.getString("searchAnonymous", "");
        } catch (Exception e) {
            ELog.e(TAG, "hitPlaceApi: ", e);
            // Clears any progress dialog if reading the extras fails.
            Infrastructure.dismissProgressDialog();
        }
    }

    private void initView() {

        mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map);
        // The map is delivered later through onMapReady, not by this call.
        mapFragment.getMapAsync(this);

        rcyPharmacy = findViewById(R.id.rcyPharmacy);
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);

        mTvSetPharmacy = findViewById(R.id.tvSetPharmacy);
        mTvSetPharmacy.setOnClickListener(this);

        /* Error Layout */
        mLlContent = findViewById(R.id.llContent);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);

        LinearLayoutManager layoutManager = new LinearLayoutManager(DoseSpotPharmacyMapActivity.this, RecyclerView.VERTICAL, false);
        rcyPharmacy.setLayoutManager(layoutManager);
        // Adds spacing between rows of the vertical list.
        VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(this);
        rcyPharmacy.addItemDecoration(verticalSpaceItemDecoration);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mTvToolbarTitle.setText(getString(R.string.search));

        // A fresh adapter with no data is set on every onStart and the search is repeated, so
        // coming back to this screen reloads the list and resets the selection.
        pharmacyAdapter = new PharmacyAdapter(this, null, this);
        rcyPharmacy.setAdapter(pharmacyAdapter);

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
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.llRetry:
                // Retry repeats the same search with the same location.
                getDataFromWebService();
                break;

            case R.id.tvSetPharmacy:
                try {
                    if (Infrastructure.isInternetPresent()) {
                        // A negative selected position means no row is chosen, so the user is
                        // asked to pick one instead.
                        if (pharmacyAdapter.getSelectedPosition() >= 0) {
                            Infrastructure.showProgressDialog(DoseSpotPharmacyMapActivity.this);
                            // The selected position indexes the same list given to the adapter in
                            // loadUIContent.
                            DoseSpotPharmacy doseSpotPharmacy = searchDoseSpotPharmacyResponses.getPayload().getPharmacyList().get(pharmacyAdapter.getSelectedPosition());
                            SetDoseSpotPharmacyRequest setDoseSpotPharmacyRequest = new SetDoseSpotPharmacyRequest();
                            setDoseSpotPharmacyRequest.setDoseSpotPharmacyID(doseSpotPharmacy.getDoseSpotPharmacyID());
                            setDoseSpotPharmacyRequest.setUserID(userID);
                            // The answer comes back in showResult under
                            // SET_USER_DOSE_SPOT_PHARMACY, or in onDisplayMessage on failure; both
                            // dismiss this progress dialog.
                            apiPresenter.setUserDoseSpotPharmacy(disposable,
                                    Constants.ApiRequestCode.SET_USER_DOSE_SPOT_PHARMACY,
                                    SharedPrefsUtils.getClientId(DoseSpotPharmacyMapActivity.this), setDoseSpotPharmacyRequest);
                        } else {
                            Infrastructure.showToastMessage(this, getString(R.string.please_select_pharmacy));
                        }
                    } else {
                        // Uses the same 600 code and no-internet message that
                        // getDataFromWebService shows when offline.
                        new ErrorHandlerCode(DoseSpotPharmacyMapActivity.this, 600, getString(R.string.no_internet_connection_message));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Set Pharmacy click", e);
                    Infrastructure.dismissProgressDialog();
                }
                break;
        }
    }

    @Override
    public void showResult(Object object, int requestCode) {
        // Dismissed up front so the dialog closes for either request code.
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.SEARCH_DOSE_SPOT_PHARMACY_LIST:
                // Stored before loading; if the map is not ready yet, only the list fills now and
                // onMapReady draws the markers later.
                searchDoseSpotPharmacyResponses = (SearchDoseSpotPharmacyResponse) object;
                loadUIContent();
                break;

            /*To show result of Set Pharmacy*/
            case Constants.ApiRequestCode.SET_USER_DOSE_SPOT_PHARMACY:
                try {
                    userDoseSpotPharmacy = ((UserDoseSpotPharmacy) object);
                    // Success needs a non-null response and payload plus a "SUCCESS" status in any
                    // letter case; otherwise the server's exception code and message are shown if
                    // present, else a generic 901 server error.
                    if (userDoseSpotPharmacy != null && userDoseSpotPharmacy.getPayload() != null &&
                            userDoseSpotPharmacy.getStatus().equalsIgnoreCase("SUCCESS")) {
                        Infrastructure.showToastMessage(this, getString(R.string.set_pharmacy_success_msg));
                        Intent intent = new Intent(DoseSpotPharmacyMapActivity.this, SelectedDoseSpotPharmacyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("flowFrom", flowFrom);
                        bundle.putInt("userId", userID);
                        intent.putExtras(bundle);
                        // With CLEAR_TOP, if SelectedDoseSpotPharmacyActivity is already on the
                        // back stack, the activities above it are removed and the intent goes to
                        // that instance.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (userDoseSpotPharmacy != null && userDoseSpotPharmacy.getException() != null &&
                            userDoseSpotPharmacy.getException().getMessage() != null) {
                        new ErrorHandlerCode(this, userDoseSpotPharmacy.getException().getCode(),
                                userDoseSpotPharmacy.getException().getMessage());
                    } else {
                        new ErrorHandlerCode(this, 901,
                                getString(R.string.server_error_message));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in showResult SET_USER_DOSE_SPOT_PHARMACY", e);
                }
                break;
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        Infrastructure.dismissProgressDialog();
        try {
            // Both request codes show the message and code through ErrorHandlerCode; any other
            // request code is ignored.
            switch (requestCode) {
                case Constants.ApiRequestCode.SEARCH_DOSE_SPOT_PHARMACY_LIST:
                    new ErrorHandlerCode(this, errorCode, message);
                    break;

            /* To show message of result of Set Pharmacy */
                case Constants.ApiRequestCode.SET_USER_DOSE_SPOT_PHARMACY:
                    new ErrorHandlerCode(this, errorCode, message);
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onDisplayMessage", e);
        }
    }

    private void getDataFromWebService() {
        // When offline, the error layout with a retry button is shown instead of calling the
        // server.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            apiPresenter.searchDoseSpotPharmacy(disposable, Constants.ApiRequestCode.SEARCH_DOSE_SPOT_PHARMACY_LIST,
                    SharedPrefsUtils.getClientId(DoseSpotPharmacyMapActivity.this), location);
        } else {
            setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                    R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message),
                    getString(R.string.no_internet_connection_sub_message), true);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Marker titles are store names, so getIndex maps a tapped marker back to its list
        // position; the position is passed to the adapter even when it is -1.
        int position = getIndex(marker.getTitle());
        pharmacyAdapter.setSelectedPosition(position);
        pharmacyAdapter.notifyDataSetChanged();
        if (position >= 0)
            rcyPharmacy.scrollToPosition(position);
        // Returning false keeps the map's default marker behaviour, which centres the camera and
        // opens the info window.
        return false;
    }

    /**
     * Linear search for the first store name equal to name ignoring case, returning -1 when
     * nothing matches or no list exists; with names ["A","B","b"], "b" returns 1.
     */
    private int getIndex(String name) {
        int pos = -1;
        if (searchDoseSpotPharmacyResponses != null && searchDoseSpotPharmacyResponses.getPayload() != null &&
                searchDoseSpotPharmacyResponses.getPayload().getPharmacyList() != null &&
                searchDoseSpotPharmacyResponses.getPayload().getPharmacyList().size() > 0) {
            for (int i = 0; i < searchDoseSpotPharmacyResponses.getPayload().getPharmacyList().size(); i++) {
                DoseSpotPharmacy doseSpotPharmacy = searchDoseSpotPharmacyResponses.getPayload().getPharmacyList().get(i);
                if (doseSpotPharmacy.getStoreName() != null && doseSpotPharmacy.getStoreName().equalsIgnoreCase(name)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // If the search result came first, markers are drawn now that the map exists.
        this.googleMap = googleMap;
        if (searchDoseSpotPharmacyResponses != null) {
            loadUIContent();
        }
    }

    @Override
    public void showArrayResult(List object, int requestCode) {

    }

    @Override
    public void onListViewItemClick(int position) {
        try {
            savePosition = position;
            DoseSpotPharmacy doseSpotPharmacy = searchDoseSpotPharmacyResponses.getPayload().getPharmacyList().get(position);
            // Coordinates arrive as strings; "40.7" parses to 40.7, while a null or non-numeric
            // value throws and is caught below.
            LatLng latLng = new LatLng(Double.parseDouble(doseSpotPharmacy.getLatitude()), Double.parseDouble(doseSpotPharmacy.getLongitude()));
            // Zoom 18 is close enough to show a single street block.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.0f));
            googleMap.addMarker(new MarkerOptions().position(latLng)
                    .title(doseSpotPharmacy.getStoreName())
                    .snippet(getAddress(doseSpotPharmacy)))
                    .showInfoWindow();
            // The set button becomes visible only after a row has been tapped here.
            mTvSetPharmacy.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onListViewItemClick", e);
        }
    }

    /**
     * load UI component
     */
    private void loadUIContent() {
        try {
            // A missing or non-"SUCCESS" status falls through to the exception view at the end.
            if (searchDoseSpotPharmacyResponses != null && searchDoseSpotPharmacyResponses.getStatus() != null &&
                    searchDoseSpotPharmacyResponses.getStatus().equalsIgnoreCase("SUCCESS")) {
                if (searchDoseSpotPharmacyResponses.getPayload().getPharmacyList() != null &&
                        searchDoseSpotPharmacyResponses.getPayload().getPharmacyList().size() > 0) {
                    // The list is filled before the map check, so rows appear even while markers
                    // wait for onMapReady.
                    pharmacyAdapter.setData(searchDoseSpotPharmacyResponses.getPayload().getPharmacyList());
                    pharmacyAdapter.notifyDataSetChanged();

                    if (googleMap == null) {
                        return;
                    }
                    // Clearing removes earlier markers, including ones added by row taps, so a
                    // repeated result does not stack duplicates.
                    googleMap.clear();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // One slot per pharmacy; slots stay null for pharmacies without coordinates.
                    Marker[] listMarker = new Marker[searchDoseSpotPharmacyResponses.getPayload().getPharmacyList().size()];

                    for (int index = 0; index < searchDoseSpotPharmacyResponses.getPayload().getPharmacyList().size(); index++) {
                        DoseSpotPharmacy doseSpotPharmacy = searchDoseSpotPharmacyResponses.getPayload().getPharmacyList().get(index);
                        // Pharmacies missing either coordinate get no marker and do not widen the
                        // camera bounds.
                        if (doseSpotPharmacy.getLatitude() != null && doseSpotPharmacy.getLongitude() != null) {
                            LatLng latLng = new LatLng(Double.parseDouble(doseSpotPharmacy.getLatitude()), Double.parseDouble(doseSpotPharmacy.getLongitude()));
                            if (googleMap != null) {
                                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                                // The my-location layer is enabled only with fine or coarse
                                // location permission; markers are added either way.
                                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    googleMap.setMyLocationEnabled(true);
                                }
                                googleMap.setOnMarkerClickListener(this);
                                listMarker[index] = googleMap.addMarker(new MarkerOptions().position(latLng)
                                        .title(doseSpotPharmacy.getStoreName())
                                        .snippet(getAddress(doseSpotPharmacy)));
                                builder.include(listMarker[index].getPosition());
                            }
                        }
                    }
                    // build throws IllegalStateException when no point was included, for example
                    // when every pharmacy lacks coordinates; the outer catch logs it and the
                    // camera stays where it was.
                    final LatLngBounds bounds = builder.build();
                    // Fits every included marker on screen with 100 pixels of padding.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                    googleMap.animateCamera(cu);
                } else {
                    // A successful search with a null or empty list shows a no-data view with code
                    // 902 and no retry.
                    setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                            R.drawable.ic_no_data, getResources().getString(R.string.no_data_available), "", false);
                }
            } else {
                setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, searchDoseSpotPharmacyResponses.getStatus(),
                        searchDoseSpotPharmacyResponses.getException());
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    private String getAddress(DoseSpotPharmacy doseSpotPharmacy) {
        String address = "";
        try {
            // A null first line becomes empty, so the next non-empty part starts the text with no
            // leading separator.
            address = address + "" + (doseSpotPharmacy.getAddressLine1() != null ? doseSpotPharmacy.getAddressLine1() : "");
            if (doseSpotPharmacy.getAddressLine2() != null && !doseSpotPharmacy.getAddressLine2().equals("")) {
                address = address + ((!address.equals("")) ? ", " + doseSpotPharmacy.getAddressLine2() : doseSpotPharmacy.getAddressLine2());
            }
            if (doseSpotPharmacy.getCity() != null && !doseSpotPharmacy.getCity().equals("")) {
                address = address + ((!address.equals("")) ? ", " + doseSpotPharmacy.getCity() : doseSpotPharmacy.getCity());
            }
            if (doseSpotPharmacy.getState() != null && !doseSpotPharmacy.getState().equals("")) {
                address = address + ((!address.equals("")) ? ", " + doseSpotPharmacy.getState() : doseSpotPharmacy.getState());
            }
            if (doseSpotPharmacy.getZip() != null && !doseSpotPharmacy.getZip().equals("")) {
                address = address + ((!address.equals("")) ? " " + doseSpotPharmacy.getZip() : doseSpotPharmacy.getZip());
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getAddress", e);
        }
        return address;
    }
}
