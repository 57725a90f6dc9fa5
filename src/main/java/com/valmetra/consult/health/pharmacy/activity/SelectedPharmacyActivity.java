/*
 * Shows the user's saved pharmacy, with its details and a map marker. In the consultation flow it
 * also shows either the scheduled provider's card or today's appointment time before moving on to
 * the review screen. onCreate reads the flowFrom and userId extras, then initView binds the
 * widgets, requests the map asynchronously and sets visibility for the flow. Each onStart fetches
 * the pharmacy. showResult caches a successful response as JSON and renders it through
 * loadUIContent. Failures and offline state go through getDataFromDataBase, which renders the
 * cached copy if there is one and the error view otherwise.
 */
package com.valmetra.consult.health.pharmacy.activity;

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
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.pharmacy.model.GetPharmacyResponse;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for its own views, marker click listener and map-ready callback;
 * apiPresenter, disposable, databaseHelper, mContext and setInfoView are not declared here, so
 * they come from BaseActivity.
 */
public class SelectedPharmacyActivity extends BaseActivity implements  View.OnClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    private static final String TAG = SelectedPharmacyActivity.class.getSimpleName();

    private TextView mTvToolbarTitle;
    private LinearLayout mllAddPharmacy,mLlContent,mLlError,mLlConsultant,mLlConsultantDate;
    private ImageView mImgBack,mImgError,mImgEdit,mImgDoctor;
    private TextView mPharmacyName,mAddress,mPhone,mFax,mTvErrorMessage,mTvErrorDetails,mDistance,mWebsite,
                    mTvEducation,mTvSpecialization,mTvDoctorName,mTvExperience,mTvAppointmentDate;
    private LinearLayout mLlRetry;
    private TextView mTvNext;
    /**
     * Stays null until onMapReady runs, which is why loadUIContent guards its use with a try block
     * and a null check.
     */
    GoogleMap googleMap;
    /**
     * Defaults to empty, which falls into the default branch of the switch in initView; it is also
     * passed on to PharmacySearchActivity when editing or adding.
     */
    private String flowFrom = "";
    private MapFragment mapFragment;
    /**
     * Holds at most one entry: loadUIContent clears it and adds the current response, and the
     * delayed map task draws one marker per entry.
     */
    List<GetPharmacyResponse> pharmacyResponseList;
    private ConsultationDetailSingleton detailSingleton;

    /**
     * Latest response, whether from the network or rebuilt from the cached JSON; loadUIContent
     * renders whatever is stored here.
     */
    GetPharmacyResponse getPharmacyResponse;
    private int userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before the layout is inflated so that the views pick it up.
        SharedPrefsUtils.setAppTheme(SelectedPharmacyActivity.this);
        super.onCreate(savedInstanceState);
        userID = SharedPrefsUtils.getUserId(this);
        //Get Bundle
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            flowFrom              = extras.getString("flowFrom", "");                // flowFrom
            // An explicit userId extra overrides the stored user id; without that key the stored
            // id is kept, so both paths give a valid id for the pharmacy request.
            userID              = extras.getInt("userId", SharedPrefsUtils.getUserId(this));                // userId
        }
        setContentView(R.layout.activity_pharmacy_list);           // set view
        initView();
    }

    private void initView() {
        detailSingleton = ConsultationDetailSingleton.getInstance();
        // getMapAsync delivers the map later through onMapReady, so the map may still be
        // unavailable when the first response is rendered.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        pharmacyResponseList = new ArrayList<>();

        //Widget Mapping
        mTvToolbarTitle             = findViewById(R.id.tvToolbarTitle);
        mllAddPharmacy              = findViewById(R.id.llAddPharmacy);
        mllAddPharmacy.setOnClickListener(this);
        mImgBack                    = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mPharmacyName               = findViewById(R.id.pharmacyName);
        mAddress                    = findViewById(R.id.address);
        mPhone                      = findViewById(R.id.phone);
        mFax                        = findViewById(R.id.fax);
        mLlContent                  = findViewById(R.id.llContent);
        mImgError                   = findViewById(R.id.imgError);
        mTvErrorMessage             = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails             = findViewById(R.id.tvErrorDetails);
        mLlRetry                    = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError                    = findViewById(R.id.llError);
        mImgEdit                    = findViewById(R.id.imgEdit);
        mImgEdit.setOnClickListener(this);
        mDistance                   = findViewById(R.id.distance);
        mWebsite                    = findViewById(R.id.website);
        mTvNext                     = findViewById(R.id.tvNext);
        mTvNext.setOnClickListener(this);
        mImgDoctor                  = findViewById(R.id.imgDoctor);
        mTvDoctorName               = findViewById(R.id.tvDoctorName);
        mTvEducation                = findViewById(R.id.tvEducation);
        mTvSpecialization           = findViewById(R.id.tvSpecialization);
        mTvExperience               = findViewById(R.id.tvExperience);
        mLlConsultant               = findViewById(R.id.llConsultant);
        mTvAppointmentDate          = findViewById(R.id.tvAppointmentDate);
        mLlConsultantDate           = findViewById(R.id.llConsultantDate);

        // Only CONSULTATION shows the Next button and the consultation section; every other value,
        // including the empty default, hides both.
        switch (flowFrom) {
            case "CONSULTATION" : {
                mTvNext.setVisibility(View.VISIBLE);
                mTvToolbarTitle.setText(getString(R.string.my_pharmacy));
                // Expects consultation details with a payload to be available; SCHEDULED
                // consultations show the provider card, while any other mode shows the appointment
                // date row.
                if (detailSingleton.getConsultationDetailsResponse(this).getPayload().getConsultationMode().equalsIgnoreCase("SCHEDULED")) {
                    mLlConsultant.setVisibility(View.VISIBLE);
                    mLlConsultantDate.setVisibility(View.GONE);
                    if (detailSingleton.getListingBean(this) != null) {
                        mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                        String title = "";
                        // The image is loaded only for a non-empty link; otherwise the default
                        // drawable set just above stays in place, and Glide uses the same drawable
                        // while loading or on failure.
                        if (detailSingleton.getListingBean(this).getProfileImageLink() != null && !detailSingleton.getListingBean(this).getProfileImageLink().equals("")) {
                            Glide.with(SelectedPharmacyActivity.this)
                                    .load(detailSingleton.getListingBean(this).getProfileImageLink())
                                    .timeout(10000)
                                    .placeholder(R.drawable.ic_default_profile)
                                    .error(R.drawable.ic_default_profile)
                                    .into(mImgDoctor);
                        }
                        title += detailSingleton.getListingBean(mContext).getTitle() != null ? detailSingleton.getListingBean(mContext).getTitle().getName() : "";

                        // Joins title, first name and last name with spaces and trims the result,
                        // so an empty title leaves no leading space.
                        mTvDoctorName.setText(String.format("%s %s %s", title, Convert.getInitialLatterCaps(detailSingleton.getListingBean(this).getFirstName()), Convert.getInitialLatterCaps(detailSingleton.getListingBean(this).getLastName())).trim());
                        // Missing degree or provider type names become empty strings, giving text
                        // such as " - MD " when only the degree is present; getProviderType itself
                        // must not be null.
                        mTvEducation.setText(" - " + (detailSingleton.getListingBean(this).getDegreeTitle() == null ? "" : detailSingleton.getListingBean(this).getDegreeTitle()) + " " + (detailSingleton.getListingBean(this).getProviderType().getName() == null ? "" : detailSingleton.getListingBean(this).getProviderType().getName()));
                        // Specialities are joined with the separator placed before every item but
                        // the first, so names A, B and C become "A | B | C", and a null list
                        // leaves the text empty.
                        String seperator = "";
                        StringBuilder speciality = new StringBuilder();
                        if (detailSingleton.getListingBean(this).getSpeciality() != null) {
                            for (int i = 0; i < detailSingleton.getListingBean(this).getSpeciality().size(); i++) {
                                speciality.append(seperator);
                                speciality.append(detailSingleton.getListingBean(this).getSpeciality().get(i).getName());
                                seperator = " | ";
                            }
                        }
                        mTvSpecialization.setText(speciality);
                        // When the years value is null the layout's own text is left unchanged.
                        if (detailSingleton.getListingBean(this).getYearsInPractice() != null) {
                            mTvExperience.setText(detailSingleton.getListingBean(this).getYearsInPractice());
                        }
                    }

                } else {
                    mTvToolbarTitle.setText(getString(R.string.my_pharmacy));
                    mLlConsultant.setVisibility(View.GONE);
                    mLlConsultantDate.setVisibility(View.VISIBLE);
                    // Builds "Today, <weekday, month day, year> | <hh:mm a>" from
                    // Infrastructure.selectedAppointmentTime, which is read as milliseconds.
                    String date = getString(R.string.today);
                    date += ", " + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "EEEE, MMM dd, yyyy");
                    date += " | " + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "hh:mm a");
                    mTvAppointmentDate.setText(date);
                }
            }break;

            case "NORMAL" : {
                mTvNext.setVisibility(View.GONE);
                mTvToolbarTitle.setText(getString(R.string.pharmacy));
                mLlConsultant.setVisibility(View.GONE);
                mLlConsultantDate.setVisibility(View.GONE);
            }break;

            case "RESCHEDULE" : {
                mTvNext.setVisibility(View.GONE);
                mTvToolbarTitle.setText(getString(R.string.pharmacy));
                mLlConsultant.setVisibility(View.GONE);
                mLlConsultantDate.setVisibility(View.GONE);
            }break;

            default : {
                mTvNext.setVisibility(View.GONE);
                mTvToolbarTitle.setText(getString(R.string.pharmacy));
                mLlConsultant.setVisibility(View.GONE);
                mLlConsultantDate.setVisibility(View.GONE);
            }
        }
    }

    // *********************************
    // #Override Methods
    // *********************************

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from PharmacySearchActivity after picking a pharmacy
        // reloads and shows the new choice.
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
        Intent intent;
        // A fresh bundle is built on each click; only the edit and add branches fill it.
        Bundle      bundle      = new Bundle();
        switch(v.getId()) {
            case R.id.imgBack : {
                onBackPressed();
            }break;

            case R.id.llRetry : {
                getDataFromWebService();
            }break;

            // Moves forward to the consultation review; this button is visible only in the
            // CONSULTATION flow.
            case R.id.tvNext : {
                intent = new Intent(SelectedPharmacyActivity.this, ConsultationReviewActivity.class);
                startActivity(intent);
            }break;

            // Edit and add open the same search screen with the current flow and user id, so that
            // screen can save for the right user and return here.
            case R.id.imgEdit : {
                intent = new Intent(SelectedPharmacyActivity.this, PharmacySearchActivity.class);
                bundle.putString("flowFrom", flowFrom);
                bundle.putInt("userId", userID);
                intent.putExtras(bundle);
                startActivity(intent);
            }break;

            case R.id.llAddPharmacy : {
                intent = new Intent(SelectedPharmacyActivity.this, PharmacySearchActivity.class);
                bundle.putString("flowFrom", flowFrom);
                bundle.putInt("userId", userID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

    }


    // *********************************
    // #My Methods
    // *********************************
    private void getDataFromWebService() {
        // When offline, the cached pharmacy is still shown if one exists; only with nothing cached
        // does the error view appear, with code 600 and retry enabled.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);                               // Show progress
            // Web service call
            apiPresenter.getPharmacy(disposable, Constants.ApiRequestCode.GET_PHARMACY,
                    SharedPrefsUtils.getClientId(this),userID);
        } else {
            getDataFromDataBase(600, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), true);
        }
    }

    @Override
    public void showResult(Object result, int requestId) {
        // The dialog is closed before any branch, so it never stays open whatever the outcome.
        Infrastructure.dismissProgressDialog();

        if (requestId == Constants.ApiRequestCode.GET_PHARMACY){
            getPharmacyResponse = (GetPharmacyResponse) result;
            // Only SUCCESS responses are serialized and stored under the GET_PHARMACY key, so the
            // cache always holds the last good pharmacy.
            if (getPharmacyResponse != null && getPharmacyResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                Gson gson = new Gson();
                String jsonDetail = gson.toJson(getPharmacyResponse);
                databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_PHARMACY, jsonDetail);
                loadUIContent();
            } else if(getPharmacyResponse != null && getPharmacyResponse.getStatus().equalsIgnoreCase("NO_DATA") ) {
                if (getPharmacyResponse.getException() != null && getPharmacyResponse.getException().getMessage() != null) {
                    getDataFromDataBase(902, R.drawable.ic_no_data, getPharmacyResponse.getException().getMessage(), false);
                } else {
                    getDataFromDataBase(902, R.drawable.ic_no_data, getString(R.string.no_data_available), false);
                }
            }else {
                if (getPharmacyResponse != null && getPharmacyResponse.getException() != null && getPharmacyResponse.getException().getMessage() != null) {
                    getDataFromDataBase(901, R.drawable.ic_server_error, getPharmacyResponse.getException().getMessage(), true);
                } else {
                    getDataFromDataBase(901, R.drawable.ic_server_error, getString(R.string.server_error_message), true);
                }
            }

        }
    }

    // Falls back to the cached response; shows the error view when nothing is cached
    private void getDataFromDataBase(int errorCode, int iconResourceID, String error, boolean isRetry) {
        String priviousResponse;
        priviousResponse = databaseHelper.getAllApiData(Constants.ApiRequestCode.GET_PHARMACY);
        // A non-empty stored string is parsed back into a response; because only successful
        // responses are cached, loadUIContent normally takes its success path.
        if (!priviousResponse.equals(""))
        {
            Gson gson = new Gson();
            // Replaces the failed response in the field, so after a failed call the last good
            // pharmacy is displayed instead of the error.
            getPharmacyResponse  = gson.fromJson(priviousResponse, GetPharmacyResponse.class);
            loadUIContent();
        } else
        {
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage,
                    mTvErrorDetails, mLlRetry, iconResourceID, error, "", isRetry);
            // With code 902 and nothing cached, the add button lets the user choose a first
            // pharmacy.
            if (errorCode == 902){
                mllAddPharmacy.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadUIContent() {
      if (getPharmacyResponse != null) {
          // Three outcomes follow: success with a payload renders details and map, success without
          // a payload shows no data, and any other status shows the server status and exception.
          if (getPharmacyResponse.getStatus() != null && getPharmacyResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
              if (getPharmacyResponse.getPayload() != null) {
                  mllAddPharmacy.setVisibility(View.GONE);
                  mImgEdit.setVisibility(View.VISIBLE);
                  mLlContent.setVisibility(View.VISIBLE);
                  mPharmacyName.setText(getPharmacyResponse.getPayload().getPlaceName() != null ? getPharmacyResponse.getPayload().getPlaceName() : "-");
                  mAddress.setText(getPharmacyResponse.getPayload().getAddress() != null ? getPharmacyResponse.getPayload().getAddress() : "-");
                  mPhone.setText(getPharmacyResponse.getPayload().getPhone() != null ? getPharmacyResponse.getPayload().getPhone() : "-");
                  // Fax also treats an empty string as missing, while the other fields show "-"
                  // only for null.
                  mFax.setText(getPharmacyResponse.getPayload().getFax() != null && !getPharmacyResponse.getPayload().getFax().equals("") ? getPharmacyResponse.getPayload().getFax() : "-");
                  mWebsite.setText(getPharmacyResponse.getPayload().getWebsite() != null ? getPharmacyResponse.getPayload().getWebsite() : "-");
                  // The list is reset before adding, so repeated renders, for example on every
                  // onStart, never add extra markers.
                  pharmacyResponseList.clear();
                  pharmacyResponseList.add(getPharmacyResponse);
                  // ***************
                  // Google Map
                  try {
                      // Throws when the map is not ready yet (googleMap is still null); the
                      // exception is caught and logged so rendering of the text continues.
                      googleMap.clear();
                  } catch (Exception e){
                      ELog.e(TAG,"Exception in clear google map", e);
                  }
                  LatLngBounds.Builder builder = new LatLngBounds.Builder();
                  // Sized from the list, which here holds one entry, giving a single marker slot.
                  final Marker[] markerArray = new Marker[pharmacyResponseList.size()];
                  // The marker is drawn after a 1000 ms delay on the main thread, which gives
                  // getMapAsync time to deliver the map; if the map is still null then, no marker
                  // is drawn and the text details remain.
                  new Handler().postDelayed(() -> {
                      for (int i = 0; i < pharmacyResponseList.size(); i++) {
                          // Latitude and longitude are stored as strings and must parse as decimal
                          // numbers for Double.parseDouble.
                          LatLng latLng = new LatLng(Double.parseDouble(pharmacyResponseList.get(i).getPayload().getLatitude()), Double.parseDouble(pharmacyResponseList.get(i).getPayload().getLongitude()));
                          if (googleMap != null) {
                              googleMap.setOnMarkerClickListener(this);
                              markerArray[i] = googleMap.addMarker(new MarkerOptions()
                                      .position(latLng)
                                      .title(pharmacyResponseList.get(i).getPayload().getPlaceName())
                                      .snippet(pharmacyResponseList.get(i).getPayload().getAddress()));
                              builder.include(markerArray[i].getPosition());
                              // Centres the camera on the pharmacy at zoom level 12.
                              googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0F));
                              googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0F));

                          }
                      }
                  }, 1000);
              } else
              {
                  // A successful response without a payload means no pharmacy is saved: the
                  // no-data view appears with the add button, and editing and Next are hidden.
                  setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage,
                          mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                  mllAddPharmacy.setVisibility(View.VISIBLE);
                  mImgEdit.setVisibility(View.GONE);
                  mTvNext.setVisibility(View.GONE);
              }
          } else {
              // For a non-success status this overload of setInfoView receives the raw status and
              // exception to build the error view.
              mllAddPharmacy.setVisibility(View.GONE);
              mImgEdit.setVisibility(View.GONE);
              mTvNext.setVisibility(View.GONE);
              setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                      getPharmacyResponse.getStatus(), getPharmacyResponse.getException());
          }
      }else
      {
          // A null response shows the server error with its sub message and retry enabled, hiding
          // every action button.
          mllAddPharmacy.setVisibility(View.GONE);
          mImgEdit.setVisibility(View.GONE);
          mTvNext.setVisibility(View.GONE);
          setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage,
                  mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
      }
    }

    // **********
    // Error
    @Override
    public void onDisplayMessage(String message, int requestId, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // Request failures go through the same cache fallback as offline, keeping the error code
        // that was passed in, so a 902 here also shows the add button.
        if(requestId == Constants.ApiRequestCode.GET_PHARMACY) {
            getDataFromDataBase(errorCode, R.drawable.ic_server_error, message, true);
        }
    }

    @Override
    public void showArrayResult(List list, int requestId) {
        // List results are not used on this screen; the pharmacy arrives as a single object in
        // showResult.
        ELog.d(TAG, "showArrayResult: ");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker behaviour, which shows the info window
        // with the place name and address.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for the delayed marker task in loadUIContent.
        this.googleMap = googleMap;
    }
}
