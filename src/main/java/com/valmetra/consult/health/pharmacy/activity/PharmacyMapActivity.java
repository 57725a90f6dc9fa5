/*
 * Searches for pharmacies near a location passed in the launch extras, lists them in a
 * RecyclerView and marks them on a map, then lets the user save one as their pharmacy. onCreate
 * calls getDataFromPlaceApi, which calls hitPlaceApi to send the place search. showResult parses
 * each page into placeResponseList, feeds the adapter and redraws the markers. Scrolling to the
 * bottom sends the next page using the token kept in jObject. Choosing a row records savePosition,
 * and the Set Pharmacy button then sends a place-details request followed by a SET_PHARMACY
 * request. The map may become ready before or after the first page, so both onMapReady and
 * showResult draw markers.
 */
package com.valmetra.consult.health.pharmacy.activity;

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
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.pharmacy.adapter.PharmacyAdapter;
import com.valmetra.consult.health.pharmacy.model.GooglePlaceDetailsResponse;
import com.valmetra.consult.health.pharmacy.model.GooglePlaceResponse;
import com.valmetra.consult.health.pharmacy.model.SetPharmacyRequest;
import com.valmetra.consult.health.pharmacy.model.SetPharmacyResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PharmacyMapActivity extends BaseActivity implements View.OnClickListener, PharmacyAdapter.IItemClickCallback, PharmacyAdapter.IItemScrollCallBackCallback, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    private static String TAG = PharmacyMapActivity.class.getSimpleName();

    private ImageView mImgBack, mImgMenu, mImgError;
    private TextView mTvToolbarTitle, mTvSetPharmacy, mTvErrorMessage, mTvErrorDetails;
    private LinearLayout mLlContent, mLlRetry, mLlError;
    private MapFragment mapFragment;
    private RecyclerView rcyPharmacy;

    private String searchType;
    /**
     * Holds "lat,long" built from the extras, e.g. lat "12.5" and long "-3.25" give "12.5,-3.25".
     */
    private String location = "";
    private String pharmacyName = "pharmacy";
    String query;
    /**
     * Sent as a string. The searchRadius extra replaces it in the city/state/zip search.
     */
    private String radius = "5000";
    /**
     * Null for the first page. It holds the token of the page last requested, and onDisplayMessage
     * resets it to null when that request fails.
     */
    private String nextPageToken;

    private int userID;
    private String flowFrom = "";

    /**
     * Accumulates results across pages and is never cleared here. The adapter, the map and the
     * click handlers all index into this same list.
     */
    List<GooglePlaceResponse> placeResponseList;

    GoogleMap googleMap;
    LatLng currentLatLng;

    private SetPharmacyResponse setPharmacyResponse;
    private GooglePlaceDetailsResponse placeDetailsResponse;
    SetPharmacyRequest setPharmacyRequest;
    private PharmacyAdapter pharmacyAdapter;
    /**
     * The most recent place-search response. The scroll listener reads next_page_token from it.
     */
    JSONObject jObject;

    int visibleItemCount, totalItemCount, pastVisibleItems;
    /**
     * Index into placeResponseList of the row last chosen. It stays 0 until a row callback sets
     * it.
     */
    int savePosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacy);
        // The place-search and place-details requests below pass Infrastructure.sessionToken.
        Infrastructure.getSessionToken(this);
        initView();
        // initView must run first: it creates placeResponseList, which showResult appends to, and
        // it starts loading the map.
        getDataFromPlaceApi();
    }

    /**
     * The Retry view calls this method again, so a retry repeats the connectivity check and the
     * request with the current nextPageToken.
     */
    private void getDataFromPlaceApi() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            hitPlaceApi();
        } else {
            setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
        }
    }

    private void hitPlaceApi() {
        try {
            // The stored user ID is the default. A userId extra replaces it and is later sent with
            // the set-pharmacy request.
            userID = SharedPrefsUtils.getUserId(this);
            Bundle mBundle = getIntent().getExtras();
            if (mBundle != null) {
                flowFrom = mBundle.getString("flowFrom", "");
                userID = mBundle.getInt("userId", SharedPrefsUtils.getUserId(PharmacyMapActivity.this));
            }

            // Without extras searchType is null, and then neither branch below sends a request.
            searchType = (mBundle != null) ? mBundle.getString("searchType") : null;
            // "latLong" searches by name around the given coordinates. The query is the
            // pharmacyName extra, or "pharmacy" when that extra is absent or empty.
            if (searchType != null && searchType.equalsIgnoreCase("latLong")) {
                if (mBundle.getString("pharmacyName") != null && !Objects.requireNonNull(mBundle.getString("pharmacyName")).equals("")) {
                    query = mBundle.getString("pharmacyName");
                } else {
                    query = pharmacyName;
                }

                // Get current lat long
                location = mBundle.getString("lat") + "," + mBundle.getString("long");
                // currentLatLng is the origin for the distance of every result in showResult. A
                // missing or non-numeric lat/long throws here and is caught below.
                currentLatLng = new LatLng(Double.parseDouble(Objects.requireNonNull(mBundle.getString("lat"))), Double.parseDouble(Objects.requireNonNull(mBundle.getString("long"))));

                // The same query, location and radius are reused for later pages. Only
                // nextPageToken changes between calls.
                apiPresenter.placeApi(disposable, Constants.ApiRequestCode.PLACE_API, query, "pharmacy", getString(R.string.places_api_key), location, radius, Infrastructure.sessionToken, nextPageToken);

            } else {
                // "cityStateZipCode" puts the place text into the query. For example, an empty
                // pharmacyName with searchAnonymous "Austin" gives "pharmacy+in+Austin". Without
                // searchAnonymous the query is just "pharmacy".
                if (searchType != null && searchType.equalsIgnoreCase("cityStateZipCode")) {
                    if (mBundle.getString("searchAnonymous") != null && !Objects.requireNonNull(mBundle.getString("searchAnonymous")).equals("")) {
                        if (mBundle.getString("pharmacyName") != null && !Objects.requireNonNull(mBundle.getString("pharmacyName")).equals("")) {
                            query = mBundle.getString("pharmacyName") + "+in+" + mBundle.getString("searchAnonymous");
                        } else {
                            query = pharmacyName + "+in+" + mBundle.getString("searchAnonymous");
                        }
                    } else {
                        query = pharmacyName;
                    }

                    if (mBundle.getString("searchRadius") != null && !Objects.requireNonNull(mBundle.getString("searchRadius")).equals("")) {
                        radius = mBundle.getString("searchRadius");
                    }

                    location = mBundle.getString("lat") + "," + mBundle.getString("long");

                    // Get current lat long
                    currentLatLng = new LatLng(Double.parseDouble(mBundle.getString("lat")), Double.parseDouble(mBundle.getString("long")));

                    apiPresenter.placeApi(disposable, Constants.ApiRequestCode.PLACE_API, query, "pharmacy", getString(R.string.places_api_key), location, radius, Infrastructure.sessionToken, nextPageToken);
                }
            }
        } catch (Exception e) {
            // Any failure while building the request is logged, and the progress dialog shown by
            // getDataFromPlaceApi is closed.
            ELog.e(TAG, "hitPlaceApi: ", e);
            Infrastructure.dismissProgressDialog();
        }
    }


    private void initView() {
        placeResponseList = new ArrayList<>();
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later, on its own schedule relative to the first search response.
        mapFragment.getMapAsync(this);
        rcyPharmacy = findViewById(R.id.rcyPharmacy);
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.toolbarTitle);
        mTvSetPharmacy = findViewById(R.id.tvSetPharmacy);
        mTvSetPharmacy.setOnClickListener(this);
        mLlContent = findViewById(R.id.llContent);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcyPharmacy.setLayoutManager(linearLayoutManager);
        rcyPharmacy.addItemDecoration(new VerticalSpaceItemDecoration(this));
        rcyPharmacy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging is checked only while scrolling down (dy > 0).
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                    // True when the last item is on screen. For example, with 20 items, 5 visible
                    // and the first visible at index 15, 5 + 15 >= 20, so the next page is
                    // requested.
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        try {
                            if (jObject.has("next_page_token")) {
                                String pageToken = jObject.getString("next_page_token");
                                // An empty token means there are no further pages, and a token
                                // that was already requested is not sent again unless its request
                                // failed.
                                if (!pageToken.equals("") && !pageToken.equals(nextPageToken)) {
                                    nextPageToken = pageToken;
                                    getDataFromPlaceApi();
                                }
                            }
                        } catch (JSONException e) {
                            ELog.e(TAG, "JSONException in parsing pharmacy response", e);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showResult(Object o, int requestCode) {
        // The dialog is dismissed for every request code before the response is handled.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.PLACE_API) {
            try {
                // Each page replaces jObject, so the scroll listener always reads the newest
                // token.
                jObject = new JSONObject(o.toString());
                String status = jObject.getString("status");

                // The status is compared case-insensitively with the R.string.ok text.
                if (status != null && status.equalsIgnoreCase(getResources().getString(R.string.ok))) {
                    JSONArray jArray = jObject.getJSONArray("results");
                    // Each result must have geometry.location, formatted_address, icon, name and
                    // place_id. A missing key throws a JSONException into the catch below. That
                    // drops the rest of the page and skips the map redraw, but results already
                    // added stay in the list.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject results = jArray.getJSONObject(i);
                        JSONObject geometry = results.getJSONObject("geometry");
                        JSONObject location = geometry.getJSONObject("location");
                        String getAddress = results.getString("formatted_address");
                        String getImage = results.getString("icon");
                        String getName = results.getString("name");
                        String getPlaceId = results.getString("place_id");
                        String getLat = location.getString("lat");
                        String getLong = location.getString("lng");
                        GooglePlaceResponse googlePlaceResponse = new GooglePlaceResponse();
                        googlePlaceResponse.setPlaceId(getPlaceId);
                        googlePlaceResponse.setName(getName);
                        googlePlaceResponse.setAddress(getAddress);
                        googlePlaceResponse.setLatitude(Double.valueOf(getLat));
                        googlePlaceResponse.setLongitude(Double.valueOf(getLong));
                        googlePlaceResponse.setImage(getImage);

                        // Distance from the current location to this place
                        LatLng distanceLatLng = new LatLng(Double.parseDouble(getLat), Double.parseDouble(getLong));
                        // The distance is computed by Infrastructure.distanceBetween from
                        // currentLatLng to this place and then converted with
                        // Infrastructure.getMiles. It is stored for sortByDistance.
                        googlePlaceResponse.setDistance(Infrastructure.getMiles(Infrastructure.distanceBetween(currentLatLng, distanceLatLng)));

                        // Results are appended in response order. They are only sorted by distance
                        // when onStart rebuilds the adapter.
                        placeResponseList.add(googlePlaceResponse);
                        pharmacyAdapter.setData(placeResponseList);
                        pharmacyAdapter.notifyDataSetChanged();
                    }

                    // The map is cleared and then redrawn from the whole accumulated list, so
                    // after each page every place so far is shown.
                    // If the map is not ready yet, onMapReady draws the list instead.
                    if (googleMap == null) {
                        return;
                    }
                    googleMap.clear();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    // The array covers the whole accumulated list, not just this page. Every
                    // marker position is added to the bounds builder.
                    Marker[] markers = new Marker[placeResponseList.size()];
                    for (int j = 0; j < placeResponseList.size(); j++) {
                        LatLng latLng = new LatLng(placeResponseList.get(j).getLatitude(), placeResponseList.get(j).getLongitude());

                        if (googleMap != null) {
                            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                            // The location layer is enabled only if a location permission is
                            // granted. Markers are added either way.
                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                googleMap.setMyLocationEnabled(true);
                            }
                            googleMap.setOnMarkerClickListener(this);
                            markers[j] = googleMap.addMarker(new MarkerOptions().position(latLng).title(placeResponseList.get(j).getName()).snippet(placeResponseList.get(j).getAddress()));
                            builder.include(markers[j].getPosition());
                        }
                    }
                    int padding = 100; // offset from edges of the map in pixels
                    // zoom out camera to fit all markers
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
                    googleMap.animateCamera(cu);

                } else if (jObject.has("error_message")) {
                    setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, jObject.getString("error_message"), "", false);
                } else {
                    setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getResources().getString(R.string.no_data_available), "", false);
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in PLACE_API response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.SET_PHARMACY) {
            setPharmacyResponse = (SetPharmacyResponse) o;
            // Success needs a non-null response, a non-null payload and the status "SUCCESS" in
            // any letter case.
            if (setPharmacyResponse != null && setPharmacyResponse.getPayload() != null && setPharmacyResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                Infrastructure.showToastMessage(this, getString(R.string.set_pharmacy_success_msg));
                // Move to Selected Pharmacy page
                Intent intent = new Intent(PharmacyMapActivity.this, SelectedPharmacyActivity.class);
                Bundle bundle = new Bundle();
                // flowFrom and userId are passed on unchanged to the next screen.
                bundle.putString("flowFrom", flowFrom);
                bundle.putInt("userId", userID);
                intent.putExtras(bundle);
                // With FLAG_ACTIVITY_CLEAR_TOP, if SelectedPharmacyActivity is already in the
                // task, the activities above it are closed instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (setPharmacyResponse != null && setPharmacyResponse.getException() != null && setPharmacyResponse.getException().getMessage() != null) {
                new ErrorHandlerCode(this, setPharmacyResponse.getException().getCode(), (setPharmacyResponse.getException().getMessage()));
            }
        } else if (requestCode == Constants.ApiRequestCode.PLACE_API_DETAILS) {
            placeDetailsResponse = (GooglePlaceDetailsResponse) o;
            // The details response completes the setPharmacyRequest built in onClick and sends it
            // as SET_PHARMACY with the stored client ID.
            if (placeDetailsResponse != null && placeDetailsResponse.getStatus().equalsIgnoreCase(getResources().getString(R.string.ok))) {
                // Set the response into Set Pharmacy request
                setPharmacyRequest.setPhone(placeDetailsResponse.getResult().getFormatted_phone_number());
                setPharmacyRequest.setFax("");
                setPharmacyRequest.setWebsite(placeDetailsResponse.getResult().getWebsite());
                // Hit Set Pharmacy API
                apiPresenter.setPharmacy(disposable, Constants.ApiRequestCode.SET_PHARMACY, SharedPrefsUtils.getClientId(this), setPharmacyRequest);
            } else {
                Infrastructure.dismissProgressDialog();
            }
        }

    }

    /**
     * Sorts the given list in place by ascending distance and returns that same list, so the
     * caller's list is reordered. A null list is returned as it is. A comparison that throws
     * counts the two places as equal.
     */
    private List<GooglePlaceResponse> sortByDistance(List<GooglePlaceResponse> list) {
        if (list != null) {
            Collections.sort(list, new Comparator<GooglePlaceResponse>() {
                @Override
                public int compare(GooglePlaceResponse pharmacy1, GooglePlaceResponse pharmacy2) {
                    try {
                        return Double.compare(pharmacy1.getDistance(), pharmacy2.getDistance());
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in sortByDistance", e);
                        return 0;
                    }
                }
            });
        }
        return list;
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
    }

    @Override
    public void onDisplayMessage(String s, int requestCode, int status) {
        Infrastructure.dismissProgressDialog();
        // Any exception raised while handing the error to ErrorHandlerCode is only logged.
        try {
            // Errors for requests 1005, 1013 and 1012 go to ErrorHandlerCode.
            if (requestCode == Constants.ApiRequestCode.PLACE_API) {
                // A page whose request failed may be asked for again by scrolling.
                nextPageToken = null;
                new ErrorHandlerCode(this, status, s);
            } else if (requestCode == Constants.ApiRequestCode.PLACE_API_DETAILS) {
                new ErrorHandlerCode(this, status, s);
            } else if (requestCode == Constants.ApiRequestCode.SET_PHARMACY) {
                new ErrorHandlerCode(this, status, s);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onDisplayMessage", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(getString(R.string.search));
        // The adapter is rebuilt on each start. sortByDistance reorders placeResponseList itself,
        // so the list positions used by savePosition and the markers follow the sorted order.
        pharmacyAdapter = new PharmacyAdapter(this, sortByDistance(placeResponseList), this, this);
        rcyPharmacy.setAdapter(pharmacyAdapter);
        // The adapter hears the marker taps posted by onMarkerClick.
        GlobalBus.getBus().register(pharmacyAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart replaces pharmacyAdapter, so the instance unregistered here is the one the
        // latest onStart registered.
        GlobalBus.getBus().unregister(pharmacyAdapter);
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

            // Saving takes two requests: place details first for the phone and website, then
            // SET_PHARMACY from showResult. The place at savePosition supplies the name, ID,
            // address and coordinates, with the coordinates sent as strings.
            case R.id.tvSetPharmacy:
                try {
                    if (Infrastructure.isInternetPresent()) {
                        Infrastructure.showProgressDialog(PharmacyMapActivity.this);
                        // An empty list makes get throw. The catch below logs it and closes the
                        // dialog.
                        GooglePlaceResponse googlePlaceResponse = placeResponseList.get(savePosition);
                        setPharmacyRequest = new SetPharmacyRequest();
                        setPharmacyRequest.setPlaceName(googlePlaceResponse.getName());
                        setPharmacyRequest.setGooglePlaceId(googlePlaceResponse.getPlaceId());
                        setPharmacyRequest.setPlaceType("PHARMACY");
                        setPharmacyRequest.setAddress(googlePlaceResponse.getAddress());
                        setPharmacyRequest.setLatitude(String.valueOf(googlePlaceResponse.getLatitude()));
                        setPharmacyRequest.setLongitude(String.valueOf(googlePlaceResponse.getLongitude()));
                        setPharmacyRequest.setUserId(userID);
                        // Hit Place Details API to get phone and website details of the Place ID
                        apiPresenter.placeDetailsApi(disposable, Constants.ApiRequestCode.PLACE_API_DETAILS, googlePlaceResponse.getPlaceId(), "name,rating,website,formatted_phone_number", getString(R.string.google_api_key), Infrastructure.sessionToken);

                    } else {
                        // When offline, the error goes straight to ErrorHandlerCode and no dialog
                        // is shown.
                        new ErrorHandlerCode(PharmacyMapActivity.this, 600, getString(R.string.no_internet_connection_message));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Set Pharmacy click", e);
                    Infrastructure.dismissProgressDialog();
                }

                break;

            // Retry goes through getDataFromPlaceApi, so the connectivity check runs again.
            case R.id.llRetry:
                getDataFromPlaceApi();
                break;
        }
    }

    /**
     * The marker title is posted on GlobalBus for the adapter registered in onStart. Returning
     * false keeps the map's default marker-tap behaviour of centering the camera and showing the
     * info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Events.ActivityAdapterAction pharmacy = new Events.ActivityAdapterAction(marker.getTitle());
        GlobalBus.getBus().post(pharmacy);
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (placeResponseList != null && !placeResponseList.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (GooglePlaceResponse place : placeResponseList) {
                LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
                builder.include(googleMap.addMarker(new MarkerOptions().position(latLng).title(place.getName()).snippet(place.getAddress())).getPosition());
            }
            googleMap.setOnMarkerClickListener(this);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
        }
    }



    @Override
    public void onListViewItemClick(int position) {
        this.savePosition = position;
        LatLng latLng = new LatLng(placeResponseList.get(position).getLatitude(), placeResponseList.get(position).getLongitude());
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        googleMap.addMarker(new MarkerOptions().position(latLng).title(placeResponseList.get(position).getName()).snippet(placeResponseList.get(position).getAddress())).showInfoWindow();
        mTvSetPharmacy.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollCallBackItemClick(int position) {
        mTvSetPharmacy.setVisibility(View.VISIBLE);
        this.savePosition = position;

        Objects.requireNonNull(rcyPharmacy.getLayoutManager()).scrollToPosition(position);
    }
}
