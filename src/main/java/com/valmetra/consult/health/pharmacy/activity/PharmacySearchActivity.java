/*
 * Gathers a pharmacy search on one form and hands it to PharmacyMapActivity as string extras.
 * onCreate applies the theme, reads flowFrom and userId from the intent, binds the views, and asks
 * for location permission if neither fine nor coarse access is granted. Tapping search runs
 * searchPharmacy. It finds a centre point from the newest last known device fix or by geocoding
 * the typed area, and falls back to the device fix when geocoding fails. Without a centre point it
 * shows an error, asks for permission again, and starts nothing.
 */
package com.valmetra.consult.health.pharmacy.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.MapDistanceInRadius;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;
import java.util.Locale;

/**
 * Search form for nearby pharmacies: an optional pharmacy name and either the current location or
 * a city, state or zip code with a radius. It opens PharmacyMapActivity with the extras its
 * hitPlaceApi reads (searchType "latLong" or "cityStateZipCode", pharmacyName, lat, long,
 * searchAnonymous, searchRadius) and passes on flowFrom and userId.
 */
public class PharmacySearchActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PharmacySearchActivity.class.getSimpleName();

    /**
     * Defaults to empty so the bundle carries a non-null flowFrom even when the intent had no
     * extras.
     */
    private String flowFrom = "";
    /**
     * Starts as the stored user id and is replaced by the "userId" extra when the intent has
     * extras.
     */
    private int userID;

    private ImageView mImgBack;
    private TextView mTvToolbarTitle, mTvSearch;
    private EditText mEtPharmacyName, mEtCityStateZip;
    private CheckBox mCbCurrentLocation;
    private LinearLayout mLlCityStateZip;
    private Spinner mSpinnerRadius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so it is in place before any
        // view is inflated.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        parseBundle();
        setContentView(R.layout.activity_pharmacy_search);
        initView();
        // Permission is asked up front so a later search is more likely to find a fix.
        // searchPharmacy checks again when tapped, so refusing here only makes that search fall
        // back or fail.
        getPermission();
    }

    private void parseBundle() {
        try {
            // The stored id is read first so it stands when the intent has no extras. When extras
            // exist but lack "userId", the same stored id is the default.
            userID = SharedPrefsUtils.getUserId(this);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                flowFrom = extras.getString("flowFrom", "");
                userID = extras.getInt("userId", SharedPrefsUtils.getUserId(this));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in parseBundle", e);
        }
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mTvToolbarTitle.setText(getString(R.string.pharmacy_search_title));
        mEtPharmacyName = findViewById(R.id.etPharmacyName);
        mCbCurrentLocation = findViewById(R.id.cbCurrentLocation);
        mLlCityStateZip = findViewById(R.id.llCityStateZip);
        mEtCityStateZip = findViewById(R.id.etCityStateZip);
        mSpinnerRadius = findViewById(R.id.spinnerRadius);
        mTvSearch = findViewById(R.id.tvSearch);
        mTvSearch.setOnClickListener(this);

        // Rows follow the order of getAllDistance. searchPharmacy maps the selected position back
        // into MapDistanceInRadius.values(), so both lists must keep the same order and length.
        ArrayAdapter<String> radiusAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, MapDistanceInRadius.getAllDistance(this));
        radiusAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerRadius.setAdapter(radiusAdapter);

        // The city, state or zip code fields only apply when the current location is not used.
        mCbCurrentLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // GONE removes the row from the layout. Text already typed stays in the field but
                // is ignored while the box is checked.
                mLlCityStateZip.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void getPermission() {
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 25);
        }
    }

    private boolean hasLocationPermission() {
        // Either grant passes, so a coarse-only grant still allows a current-location search.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.tvSearch:
                searchPharmacy();
                break;
        }
    }

    /**
     * Both search types need a centre point: the device location for "latLong", and the geocoded
     * city, state or zip code (the device location when it cannot be geocoded) for
     * "cityStateZipCode".
     */
    private void searchPharmacy() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("flowFrom", flowFrom);
            bundle.putInt("userId", userID);
            // Always put, as an empty string when no name was typed.
            bundle.putString("pharmacyName", mEtPharmacyName.getText().toString().trim());

            double[] latLong;
            if (mCbCurrentLocation.isChecked()) {
                bundle.putString("searchType", "latLong");
                latLong = getCurrentLatLong();
            } else {
                String area = mEtCityStateZip.getText().toString().trim();
                // Whitespace-only input is trimmed to empty, so it also stops the search here,
                // before any screen opens.
                if (area.equals("")) {
                    Infrastructure.showToastMessage(this, getString(R.string.pharmacy_search_enter_location));
                    return;
                }
                bundle.putString("searchType", "cityStateZipCode");
                bundle.putString("searchAnonymous", area);
                // Position 0 is the "Select Distance" prompt, which keeps the map screen's default
                // radius.
                if (mSpinnerRadius.getSelectedItemPosition() > 0) {
                    // For example, position 2 sends String.valueOf(values()[2].getDistance()).
                    // Only city, state or zip searches can carry searchRadius; current-location
                    // searches never do.
                    bundle.putString("searchRadius", String.valueOf(MapDistanceInRadius.values()[mSpinnerRadius.getSelectedItemPosition()].getDistance()));
                }
                // When the area cannot be resolved, the device location is used instead. The
                // search then centres on the user, while searchAnonymous still holds the typed
                // text.
                latLong = getAreaLatLong(area);
                if (latLong == null) {
                    latLong = getCurrentLatLong();
                }
            }

            // Reached with null when permission is missing or no enabled provider has a fix. For
            // area searches it also means geocoding failed. getPermission only prompts when no
            // permission is granted, so when the problem is a missing fix, only the toast appears.
            if (latLong == null) {
                Infrastructure.showToastMessage(this, getString(R.string.location_err));
                getPermission();
                return;
            }
            // Index 0 is latitude and index 1 is longitude, both sent as text; for example, 40.5
            // becomes "40.5".
            bundle.putString("lat", String.valueOf(latLong[0]));
            bundle.putString("long", String.valueOf(latLong[1]));

            Intent intent = new Intent(PharmacySearchActivity.this, PharmacyMapActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure while building the search is only logged: no screen opens and the user
            // sees no message.
            ELog.e(TAG, "Exception in searchPharmacy", e);
        }
    }

    /**
     * The newest last known location of the enabled providers, or null without permission or fix.
     */
    @SuppressWarnings("MissingPermission")
    private double[] getCurrentLatLong() {
        // Returns before touching LocationManager, so callers get null rather than a permission
        // error.
        if (!hasLocationPermission()) {
            return null;
        }
        Location newest = null;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Each enabled provider's last known fix is compared by getTime, and the newest is kept.
        // For example, a fix at 1000 ms loses to one at 2000 ms. No age limit is applied, so the
        // result can be an old fix.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        // Null when no enabled provider had any fix.
        return newest != null ? new double[]{newest.getLatitude(), newest.getLongitude()} : null;
    }

    private double[] getAreaLatLong(String area) {
        try {
            // Asks for one match, and only the first result is used.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocationName(area, 1);
            // A null or empty result list, like an exception, ends in null, which makes the caller
            // fall back to the device location.
            if (addresses != null && addresses.size() > 0) {
                return new double[]{addresses.get(0).getLatitude(), addresses.get(0).getLongitude()};
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getAreaLatLong", e);
        }
        return null;
    }
}
