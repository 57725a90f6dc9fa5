/*
 * Shows a provider's open consultation slots as one pager page per date, lets the user pick a
 * slot, then books it and moves to the next screen. onCreate reads the "slotSelection" extra,
 * initView binds the views and fills the provider header from the shared
 * ConsultationDetailSingleton, and getDataFromWebService asks the presenter for slots. Results
 * come back through showResult or onDisplayMessage, keyed by request code. The adapter reports a
 * picked slot through onViewPagerItemClick, and the next button sends that id and time in a
 * BookSlotRequest. A successful booking replaces the singleton's details and opens either the
 * reschedule review screen or the reason-for-visit screen.
 */
package com.valmetra.consult.consultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.activity.reschedule.RescheduleExpressReviewActivity;
import com.valmetra.consult.consultation.adapter.SelectDateTimeAdapter;
import com.valmetra.consult.consultation.model.BookSlotRequest;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.DoctorSlotResponse;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.TransformPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for its own views, the adapter's slot callback and a page-change
 * listener for the pager.
 */
public class SelectDateTimeActivity extends BaseActivity implements View.OnClickListener,
    SelectDateTimeAdapter.IItemClickCallback, ViewPager.OnPageChangeListener {
  private static final String TAG = SelectDateTimeActivity.class.getSimpleName();
  private ImageView mImgBack;
  private TextView mTvToolbarTitle;
  private LinearLayout mLlContent, mLlConsultant;

  private ImageView mImgError;
  private TextView mTvErrorMessage;
  private TextView mTvErrorDetails;
  private LinearLayout mLlRetry;
  private LinearLayout mLlError;
  private ConsultationDetailSingleton detailSingleton;
  private ImageView mImgDoctor;
  private TextView mTvDoctorName;
  private TextView mTvEducation;
  private TextView mTvSpecialization;
  private TextView mTvExperience;
  private TextView mNext;
  private ImageView mImgLeft, mImgRight;
  private TransformPager mViewpager;
  private SelectDateTimeAdapter pagerAdapter;
  /**
   * Value of the "slotSelection" extra; when it equals "reSchedule" it changes the button text,
   * the booking flag and the screen opened after booking.
   */
  private String directionFrom;
  /**
   * Set to the current time in initView; it anchors the fetch window and picks the starting page.
   */
  private Date selectedDate;
  private DoctorSlotResponse doctorSlotResponse;
  private List availabilitySlot;
  /**
   * One entry per pager page, taken from the slot response payload.
   */
  private List<DoctorSlotResponse.PayloadBean.AvailabilityDetailsListBean> availabilityDetailsList;
  /**
   * Updated only by the anonymous page listener and used by getUpdateAdapter to return to the same
   * page.
   */
  private int pagerPosition;
  private TextView mAvailability;
  /**
   * Stays 0 until the adapter reports a slot; valid() treats 0 as no slot chosen.
   */
  private int availSlotId;
  private long availSlotTime;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    SharedPrefsUtils.setAppTheme(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_time);
    try {
      if (getIntent().getExtras() != null) {
        directionFrom = getIntent().getExtras().getString("slotSelection");
      }
    } catch (Exception ex) {
      ELog.e(TAG, "Exception in onCreate", ex);
    }
    // initView must run first, because it sets detailSingleton and selectedDate, which
    // getDataFromWebService reads.
    initView();
    getDataFromWebService();
  }

  /*
   * Method to get data from web service on loading the screen.
   */
  private void getDataFromWebService() {
    try {
      if (Infrastructure.isInternetPresent()) {
        Infrastructure.showProgressDialog(this);
        Calendar scheduleDateInCal = Calendar.getInstance();
        scheduleDateInCal.setTime(selectedDate);
        //Shift 7 days back and move to the start of that day.
        scheduleDateInCal.add(Calendar.DATE, -7);
        scheduleDateInCal.set(Calendar.HOUR_OF_DAY, 0);
        scheduleDateInCal.set(Calendar.MINUTE, 0);
        scheduleDateInCal.set(Calendar.SECOND, 0);
        scheduleDateInCal.set(Calendar.MILLISECOND, 0);
        //If the start date is older than the current date then use the current date.
        if (scheduleDateInCal.getTime().before(new Date())) {
          scheduleDateInCal.setTime(new Date());
        }
        //for fetching slots from the current day onward.
        Calendar untilDateInCal = Calendar.getInstance();
        //to get whole day slot of the last day.
        untilDateInCal.set(Calendar.HOUR_OF_DAY, 23);
        untilDateInCal.set(Calendar.MINUTE, 59);
        untilDateInCal.set(Calendar.SECOND, 59);
        untilDateInCal.set(Calendar.MILLISECOND, 999);
        untilDateInCal.add(Calendar.DATE, Infrastructure.NO_OF_DAYS_AVAILABLE_SLOT);
        // The provider id comes from the consultation details stored in the singleton by earlier
        // screens.
        int providerId = detailSingleton.getConsultationDetailsResponse(this)
            .getPayload().getProviderDetailResponse().getProviderUserID();
        apiPresenter.getDoctorSlotList(disposable, Constants.ApiRequestCode.GET_DOCTOR_SLOT,
            SharedPrefsUtils.getClientId(SelectDateTimeActivity.this), providerId,
            scheduleDateInCal.getTimeInMillis(), untilDateInCal.getTimeInMillis());
      } else {
        // Code 600 is the no-internet code, also used by the next button.
        getErrorView(600, R.drawable.ic_no_internet,
            getResources().getString(R.string.no_internet_connection_message));
      }
    } catch (Exception ex) {
      ELog.e(TAG, "Exception in getDataFromWebService", ex);
      // Dismissed here so that a failure before the request is sent does not leave the dialog
      // showing, since no callback would arrive.
      Infrastructure.dismissProgressDialog();
    }
  }

  /*
   * method to show error view
   */
  private void getErrorView(int responseCode, int errorImageResId, String errorMessage) {
    setInfoView(responseCode, mLlContent, mLlError, mImgError, mTvErrorMessage,
        mTvErrorDetails, mLlRetry, errorImageResId, errorMessage, "", true);
  }

  /*
   * Method to set set data on ui
   */
  private void loadUIContent() {
    try {
      if (doctorSlotResponse != null) {
        if (null != doctorSlotResponse.getStatus() &&
            doctorSlotResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
          availabilityDetailsList = doctorSlotResponse.getPayload().getAvailabilityDetailsList();
          if (availabilityDetailsList != null && availabilityDetailsList.size() > 0) {
            setInfoViewSuccess(mLlContent, mLlError);
            pagerAdapter = new SelectDateTimeAdapter(this, availabilityDetailsList, this);
            mViewpager.setAdapter(pagerAdapter);
            mViewpager.setAnimationEnabled(true);
            mViewpager.setFadeEnabled(true);
            mViewpager.setFadeFactor(0.6f);
            int selectedPage = getSelectedDateIndex();
            // Keeps the starting page inside the list bounds.
            selectedPage = (selectedPage >= availabilityDetailsList.size()) ? 0 : selectedPage;
            //by default the selected date slot is shown.
            mViewpager.setCurrentItem(selectedPage);
            // Runs after setCurrentItem so the arrows match the starting page.
            setPreviousNextArrows();
          } else {
            setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage,
                mTvErrorDetails, mLlRetry, R.drawable.ic_no_data,
                getResources().getString(R.string.no_data_available), "", false);
          }
        } else {
          setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage,
              mTvErrorDetails, mLlRetry, doctorSlotResponse.getStatus(),
              doctorSlotResponse.getException());
        }
      } else {
        setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage,
            mTvErrorDetails, mLlRetry, R.drawable.ic_server_error,
            getResources().getString(R.string.server_error_message),
            getResources().getString(R.string.server_error_sub_message), true);
      }
    } catch (Exception ex) {
      ELog.e(TAG, "Exception in loadUIContent", ex);
    }
  }

  /*
   * Returns the page index of the selected date, or 0 if it is not in the list.
   */
  private int getSelectedDateIndex() {
    String currentDate = DateUtils.getDateString(selectedDate, "MM/dd/yyyy");
    int index = 0;
    if (availabilityDetailsList != null && availabilityDetailsList.size() > 0) {
      for (int i = 0; i < availabilityDetailsList.size(); i++) {
        if (availabilityDetailsList.get(i).getDate() != null) {
          String weekDate = DateUtils.getDateString(DateUtils.millisecondsToDate
              (Long.parseLong(availabilityDetailsList.get(i).getDate())), "MM/dd/yyyy");
          if (weekDate.equalsIgnoreCase(currentDate)) {
            index = i;
            break;
          }
        }
      }
    }
    return index;
  }

  /*
   * Method the initiate the each screen view
   */
  private void initView() {
    try {
      detailSingleton = ConsultationDetailSingleton.getInstance();
      selectedDate = new Date();
      availabilitySlot = new ArrayList();
      mImgBack = findViewById(R.id.imgBack);
      mImgBack.setOnClickListener(this);
      mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
      mLlContent = findViewById(R.id.ll_content);
      mImgError = findViewById(R.id.imgError);
      mTvErrorMessage = findViewById(R.id.tvErrorMessage);
      mTvErrorDetails = findViewById(R.id.tvErrorDetails);
      mLlRetry = findViewById(R.id.llRetry);
      mLlRetry.setOnClickListener(this);
      mLlError = findViewById(R.id.llError);
      mImgDoctor = findViewById(R.id.imgDoctor);
      mTvDoctorName = findViewById(R.id.tvDoctorName);
      mTvEducation = findViewById(R.id.tvEducation);
      mTvSpecialization = findViewById(R.id.tvSpecialization);
      mTvExperience = findViewById(R.id.tvExperience);
      mNext = findViewById(R.id.next);
      mNext.setOnClickListener(this);
      mImgLeft = findViewById(R.id.imgLeft);
      mImgLeft.setOnClickListener(this);
      mImgRight = findViewById(R.id.imgRight);
      mImgRight.setOnClickListener(this);
      mViewpager = findViewById(R.id.viewpager);
      // With saving off, the framework does not restore a page; only loadUIContent and
      // getUpdateAdapter choose it.
      mViewpager.setSaveEnabled(false);
      mViewpager.setSaveFromParentEnabled(false);
      mViewpager.setOffscreenPageLimit(0);
      // This activity's own onPageSelected only logs; the anonymous listener added below tracks
      // the page.
      mViewpager.addOnPageChangeListener(this);
      mAvailability = findViewById(R.id.availability);
      mLlConsultant = findViewById(R.id.llConsultant);

      // The header is filled only when a listing bean is stored; otherwise the layout's defaults
      // stay.
      if (detailSingleton.getListingBean(this) != null) {
        // The default picture is shown first and remains if the link is empty. Glide also uses it
        // as placeholder and error image, with a 10-second timeout.
        mImgDoctor.setImageResource(R.drawable.ic_default_profile);
        if (detailSingleton.getListingBean(this)
            .getProfileImageLink() != null && !detailSingleton.getListingBean
            (this).getProfileImageLink().equals("")) {
          Glide.with(this)
              .load(detailSingleton.getListingBean(this)
                  .getProfileImageLink())
              .timeout(10000)
              .placeholder(R.drawable.ic_default_profile)
              .error(R.drawable.ic_default_profile)
              .into(mImgDoctor);
        }
        String doctorName = "";
        if (detailSingleton.getListingBean(this).getTitle() != null) {
          doctorName = detailSingleton.getListingBean(this).getTitle().getName();
        }
        // Formats "title first last". When there is no title, the result starts with a space, and
        // trim removes it.
        doctorName = String.format("%s %s %s", doctorName, Convert.getInitialLatterCaps(
            detailSingleton.getListingBean(this).getFirstName()),
            Convert.getInitialLatterCaps(detailSingleton.getListingBean(this).getLastName()));
        mTvDoctorName.setText(doctorName.trim());

        // Produces " - degree type", with an empty string in place of a null degree or type name.
        String degree = " - " +
            ((detailSingleton.getListingBean(this).getDegreeTitle() == null) ? ""
                : detailSingleton.getListingBean
                (this).getDegreeTitle()) + " " + ((detailSingleton.getListingBean(this)
            .getProviderType().getName() == null) ? ""
            : detailSingleton.getListingBean(this).getProviderType().getName());
        mTvEducation.setText(degree);
        StringBuilder specialitBuilder = new StringBuilder();
        if (detailSingleton.getListingBean(this).getSpeciality() != null) {
          String separator;
          for (int i = 0; i < detailSingleton.getListingBean(this).getSpeciality().size(); i++) {
            // Puts " | " only between names, giving e.g. "A | B | C".
            separator = (i > 0) ? " | " : "";
            specialitBuilder.append(separator).append(detailSingleton
                .getListingBean(this).getSpeciality().get(i).getName());
          }
        }
        mTvSpecialization.setText(specialitBuilder);
        if (detailSingleton.getListingBean(this).getYearsInPractice() != null) {
          mTvExperience.setText(detailSingleton.getListingBean(this).getYearsInPractice());
        }
      }
      // Records the current page for getUpdateAdapter and refreshes the arrows on every page
      // change.
      mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
          try {
            pagerPosition = position;
            setPreviousNextArrows();
          } catch (Exception ex) {
            ELog.e(TAG, "Exception in onPage Selected", ex);
          }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
      });
    } catch (Exception ex) {
      ELog.e(TAG, "Exception in initView", ex);
    }
  }

  /*
   * Method to show and hide previous and next arrows.
   */
  private void setPreviousNextArrows() {
    try {
      if (mViewpager != null) {
        if (mViewpager.getCurrentItem() <= 0) {
          mImgLeft.setVisibility(View.INVISIBLE);
        } else {
          mImgLeft.setVisibility(View.VISIBLE);
        }
        if (mViewpager.getCurrentItem() >= (pagerAdapter.getCount() - 1)) {
          mImgRight.setVisibility(View.INVISIBLE);
        } else {
          mImgRight.setVisibility(View.VISIBLE);
        }
      }
    } catch (Exception ex) {
      ELog.e(TAG, "Exception in setPreviousNextArrows", ex);
    }
  }

  /**
   * EventBus handler that sets the same adapter again so its pages are rebuilt, then returns to
   * the page stored in pagerPosition.
   */
  @Subscribe
  public void getUpdateAdapter(Events.UpdateAdapter event) {
    try {
      mViewpager.setAdapter(pagerAdapter);
      mViewpager.setCurrentItem(pagerPosition);
      pagerAdapter.notifyDataSetChanged();
      setPreviousNextArrows();
    } catch (Exception ex) {
      ELog.e(TAG, "Exception in getUpdateAdapter", ex);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    try {
      mTvToolbarTitle.setText(R.string.select_date_time);
      // The reschedule flow leads to the review screen, and any other value leads to the
      // reason-for-visit screen.
      if (directionFrom.equals("reSchedule")) {
        mNext.setText(R.string.review_personal_information);
      } else {
        mNext.setText(R.string.select_reason_for_visit);
      }
    } catch (Exception ex) {
      ELog.e(TAG, "Exception in onStart", ex);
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
    // The arrows move one page with a smooth scroll and stay within bounds. Retry repeats the slot
    // fetch. Next books the chosen slot after the internet and selection checks pass.
    switch (v.getId()) {
      case R.id.imgBack:
        onBackPressed();
        break;
      case R.id.imgLeft:
        try {
          if (mViewpager.getCurrentItem() > 0) {
            mViewpager.setCurrentItem(mViewpager.getCurrentItem() - 1, true);
          }
        } catch (Exception ex) {
          ELog.e(TAG, "Exception in imgLeft Click", ex);
        }
        break;
      case R.id.imgRight:
        try {
          if (!(mViewpager.getCurrentItem() >= (pagerAdapter.getCount() - 1))) {
            mViewpager.setCurrentItem(mViewpager.getCurrentItem() + 1, true);
          }
        } catch (Exception ex) {
          ELog.e(TAG, "Exception in imgRight Click", ex);
        }
        break;
      case R.id.llRetry:
        getDataFromWebService();
        break;
      case R.id.next:
        if (Infrastructure.isInternetPresent()) {
          if (valid()) {
            Infrastructure.showProgressDialog(this);
            BookSlotRequest bookSlotRequest = new BookSlotRequest();
            if (directionFrom.equals("reSchedule")) {
              // Only reschedules set "NO"; new bookings leave the flag at the request's default.
              bookSlotRequest.setIsNewAppointment("NO");
            }
            // The start time is sent as a string of the epoch milliseconds reported by the
            // adapter.
            bookSlotRequest.setAppointmentStartDateTime(String.valueOf(availSlotTime));
            bookSlotRequest.setAvailabilitySlotID(availSlotId);
            // Ties the booking to the appointment already held in the singleton.
            bookSlotRequest.setConsultationAppointmentID(detailSingleton
                .getConsultationDetailsResponse(this).getPayload().
                    getConsultationAppointmentID());
            apiPresenter.bookedDoctorSlot(disposable, Constants.ApiRequestCode.SET_DOCTOR_SLOT,
                SharedPrefsUtils.getClientId(SelectDateTimeActivity.this),
                bookSlotRequest);
          }
        } else {
          new ErrorHandlerCode(this, 600,
              getResources().getString(R.string.no_internet_connection_message));
        }
        break;
      default:
        break;
    }
  }

  /**
   * Shows a toast and blocks booking while no slot has been picked, i.e. availSlotId is still 0.
   */
  private boolean valid() {
    boolean flag = true;
    if (availSlotId == 0) {
      Infrastructure.showToastMessage(this, getResources().getString(R.string.select_availability_slot));
      flag = false;
    }
    return flag;
  }

  @Override
  public void showResult(Object result, int requestCode) {
    Infrastructure.dismissProgressDialog();
    if (requestCode == Constants.ApiRequestCode.GET_DOCTOR_SLOT) {
      doctorSlotResponse = (DoctorSlotResponse) result;
      //Once results are available load data to ui.
      loadUIContent();
    } else if (requestCode == Constants.ApiRequestCode.SET_DOCTOR_SLOT) {
      FinalConsultationDetailsResponse finalConsultationDetailsResponse =
          (FinalConsultationDetailsResponse) result;
      if (finalConsultationDetailsResponse != null &&
          finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
        // Stored before navigating so the following screens read the booked details.
        detailSingleton.setConsultationDetailsResponse(this, finalConsultationDetailsResponse);
        if (directionFrom.equals("reSchedule")) {
          Bundle bundle = new Bundle();
          // The reschedule review screen receives the slot start as an "availableTime" string
          // extra.
          bundle.putString("availableTime", availSlotTime + "");
          Intent intent = new Intent(SelectDateTimeActivity.this,
              RescheduleExpressReviewActivity.class);
          intent.putExtras(bundle);
          startActivity(intent);
        } else {
          startActivity(new Intent(SelectDateTimeActivity.this, ReasonForVisitActivity.class));
        }
      } else {
        new ErrorHandlerCode(this, 901,
            finalConsultationDetailsResponse.getException().getMessage());
      }
    }
  }

  @Override
  public void onDisplayMessage(String errorMessage, int requestCode, int responseCode) {
    Infrastructure.dismissProgressDialog();
    if (requestCode == Constants.ApiRequestCode.GET_DOCTOR_SLOT) {
      getErrorView(responseCode, R.drawable.ic_server_error, errorMessage);
    } else if (requestCode == Constants.ApiRequestCode.SET_DOCTOR_SLOT) {
      new ErrorHandlerCode(this, responseCode, errorMessage);
    }
  }

  @Override
  public void onViewPagerItemClick(int availSlotId, long availSlotTime) {
    //Available slot id will be used to book the slot.
    this.availSlotId = availSlotId;
    this.availSlotTime = availSlotTime;
  }

  @Override
  public void showArrayResult(List result, int requestCode) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  /**
   * Logs only; arrow state and pagerPosition are kept by the listener added in initView.
   */
  @Override
  public void onPageSelected(int position) {
    ELog.d(TAG, "onPageSelected: " + position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
