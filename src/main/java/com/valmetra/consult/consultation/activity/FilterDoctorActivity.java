/*
 * Shows a filter form for the doctor list, pre-fills it from a DoctorListRequest passed in the
 * "request" extra, and returns a newly built DoctorListRequest in the "result" extra with
 * RESULT_OK when Apply is tapped. onCreate reads the extra before initView, and initView calls
 * initData only after every view and the gender adapter exist, so restoring depends on that order.
 * The chosen star rating lives in the rating field, and setRating keeps it in step with the
 * highlighted star; initData, the star clicks and clearAllFilters all go through setRating. Clear
 * All only resets the widgets, and nothing is returned until Apply.
 */
package com.valmetra.consult.consultation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.model.DoctorListRequest;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.view.ValmetraRangeSeekBar;

import java.util.Arrays;
import java.util.List;

public class FilterDoctorActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FilterDoctorActivity.class.getSimpleName();
    private ImageView mImgBack;
    private DoctorListRequest doctorListRequest;
    private TextView mTvToolbarTitle, mTvClearAll;
    private RadioButton mAnyRb, mInternalMedicineRb, mFamilyMedicineRb, mPediatricsRb;
    private RadioGroup mRgSpeciality, mRgAvailability;
    private Spinner mSpinnerGender;
    /**
     * Labels from R.array.gender; position 0 is treated as no gender filter, both when restoring
     * and when applying.
     */
    private String[] gender;
    private RelativeLayout mRlGender;
    private RadioButton mTodayRb, mTomorrowRb, mNext3daysRb, mNext7daysRb;
    private ValmetraRangeSeekBar mSbPractice;
    private ImageView mRating1, mRating2, mRating3, mRating4, mRating5;
    /**
     * Current star filter, 0 meaning none; written only by setRating and copied into the result on
     * Apply.
     */
    private int rating = 0;
    private TextView mTvApply;
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // The request must be read before initView, because initView ends by calling initData,
        // which fills the widgets from it; with no extras it stays null and the form starts
        // unfilled.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            doctorListRequest = (DoctorListRequest) extra.getSerializable("request");
        }
        setContentView(R.layout.activity_filter_doctor);
        initView();
    }

    private void initView() {
        // Any exception here is only logged, so views looked up after the failing line stay null
        // and initData is not reached.
        try {
            gender = getResources().getStringArray(R.array.gender);
            mSbPractice = (ValmetraRangeSeekBar) findViewById(R.id.sbPractice);
            // Years of practice run from 0 to 99; Apply compares the selection with these absolute
            // bounds to decide whether a practice filter is present.
            mSbPractice.setRangeValues(0, 99);
            mImgBack = (ImageView) findViewById(R.id.imgBack);
            mImgBack.setOnClickListener(this);
            mTvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
            mTvClearAll = (TextView) findViewById(R.id.tvClearAll);
            mTvClearAll.setOnClickListener(this);
            mAnyRb = (RadioButton) findViewById(R.id.rb_any);
            mInternalMedicineRb = (RadioButton) findViewById(R.id.rb_internal_medicine);
            mFamilyMedicineRb = (RadioButton) findViewById(R.id.rb_family_medicine);
            mPediatricsRb = (RadioButton) findViewById(R.id.rb_pediatrics);
            mRgSpeciality = (RadioGroup) findViewById(R.id.rgSpeciality);
            mSpinnerGender = (Spinner) findViewById(R.id.spinnerGender);
            mRlGender = (RelativeLayout) findViewById(R.id.rlGender);
            mTodayRb = (RadioButton) findViewById(R.id.rb_today);
            mTomorrowRb = (RadioButton) findViewById(R.id.rb_tomorrow);
            mNext3daysRb = (RadioButton) findViewById(R.id.rb_next_3days);
            mNext7daysRb = (RadioButton) findViewById(R.id.rb_next_7days);
            mRgAvailability = (RadioGroup) findViewById(R.id.rgAvailability);
            mRating1 = (ImageView) findViewById(R.id.rating1);
            mRating1.setOnClickListener(this);
            mRating2 = (ImageView) findViewById(R.id.rating2);
            mRating2.setOnClickListener(this);
            mRating3 = (ImageView) findViewById(R.id.rating3);
            mRating3.setOnClickListener(this);
            mRating4 = (ImageView) findViewById(R.id.rating4);
            mRating4.setOnClickListener(this);
            mRating5 = (ImageView) findViewById(R.id.rating5);
            mRating5.setOnClickListener(this);
            mTvApply = (TextView) findViewById(R.id.tvApply);
            mTvApply.setOnClickListener(this);
            mLlContent = (LinearLayout) findViewById(R.id.llContent);
            mImgError = (ImageView) findViewById(R.id.imgError);
            mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
            mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
            mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
            mLlRetry.setOnClickListener(this);
            mLlError = (LinearLayout) findViewById(R.id.llError);
            ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, gender);
            genderAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerGender.setAdapter(genderAdapter);
            // Called last so that all widgets and the spinner adapter exist before saved values
            // are applied to them.
            initData();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in initView", e);
        }
    }

    private void initData() {
        try {
            if (doctorListRequest != null) {
                // Values are matched against fixed strings, and one that matches no case leaves
                // the group unchecked. Apply writes back the checked button's label text, so a
                // saved value restores only when that label equals one of these strings.
                if (doctorListRequest.getSpeciality() != null) {
                    switch (doctorListRequest.getSpeciality()) {
                        case "Any":
                            mAnyRb.setChecked(true);
                            break;
                        case "Internal Medicine":
                            mInternalMedicineRb.setChecked(true);
                            break;
                        case "Family Medicine":
                            mFamilyMedicineRb.setChecked(true);
                            break;
                        case "Pediatrics":
                            mPediatricsRb.setChecked(true);
                            break;
                    }
                }
                if (doctorListRequest.getGender() != null && !doctorListRequest.getGender().equals("")) {
                    // indexOf gives -1 for an unknown label and 0 for the first entry; the index >
                    // 0 test skips both, leaving the spinner where it was.
                    int index = Arrays.asList(gender).indexOf(doctorListRequest.getGender());
                    if (index > 0) {
                        mSpinnerGender.setSelection(index);
                    }
                }
                if (doctorListRequest.getAvailability() != null) {
                    switch (doctorListRequest.getAvailability()) {
                        case "Today":
                            mTodayRb.setChecked(true);
                            break;
                        case "Tomorrow":
                            mTomorrowRb.setChecked(true);
                            break;
                        case "Next 3 days":
                            mNext3daysRb.setChecked(true);
                            break;
                        case "Next 7 days":
                            mNext7daysRb.setChecked(true);
                            break;
                    }
                }
                // A saved max of 0 is taken as no saved range, so the bar keeps its upper bound of
                // 99. Example: Apply with the full 0 to 99 sets neither bound, so if the request
                // leaves them at 0 the bar restores as 0 to 99; Apply with 5 to 40 saves both, and
                // both are restored.
                mSbPractice.setSelectedMinValue(doctorListRequest.getMinPractice());
                if (doctorListRequest.getMaxPractice() > 0) {
                    mSbPractice.setSelectedMaxValue(doctorListRequest.getMaxPractice());
                }
                // Goes through setRating so the highlighted star and the rating field agree; any
                // value outside 1 to 5 resets to 0.
                setRating(doctorListRequest.getRating());
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in initData", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set on every start rather than once in initView.
        mTvToolbarTitle.setText(R.string.filter);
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
            case R.id.tvClearAll:
                clearAllFilters();
                break;
            case R.id.rating1:
                setRating(1);
                break;
            case R.id.rating2:
                setRating(2);
                break;
            case R.id.rating3:
                setRating(3);
                break;
            case R.id.rating4:
                setRating(4);
                break;
            case R.id.rating5:
                setRating(5);
                break;
            case R.id.tvApply:
                // A new request is built instead of editing the incoming one, so any field the
                // form does not set keeps whatever the DoctorListRequest constructor gives it.
                DoctorListRequest result = new DoctorListRequest();
                // -1 means no button in the group is checked, in which case no speciality is set.
                if (mRgSpeciality.getCheckedRadioButtonId() != -1) {
                    RadioButton rb = (RadioButton) findViewById(mRgSpeciality.getCheckedRadioButtonId());
                    result.setSpeciality(rb.getText().toString());
                }
                // Position 0 is the no-filter entry, so only later positions set a gender.
                if (mSpinnerGender.getSelectedItemPosition() > 0) {
                    result.setGender(mSpinnerGender.getSelectedItem().toString());
                }
                if (mRgAvailability.getCheckedRadioButtonId() != -1) {
                    RadioButton rb = (RadioButton) findViewById(mRgAvailability.getCheckedRadioButtonId());
                    result.setAvailability(rb.getText().toString());
                }
                // Practice bounds are sent only when the user narrowed the 0 to 99 range; for
                // example 0 to 99 sends nothing, while 0 to 50 sends both 0 and 50.
                if (mSbPractice.getSelectedMinValue().intValue() != mSbPractice.getAbsoluteMinValue().intValue()
                        || mSbPractice.getSelectedMaxValue().intValue() != mSbPractice.getAbsoluteMaxValue().intValue()) {
                    result.setMinPractice(mSbPractice.getSelectedMinValue());
                    result.setMaxPractice(mSbPractice.getSelectedMaxValue());
                }
                // The rating is always set, as 0 when no star is chosen.
                result.setRating(rating);
                Intent intent = new Intent();
                intent.putExtra("result", result);
                // The caller receives the filter under the "result" key only through this path.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Clears all five star backgrounds first, then outlines just the chosen one, so a single star
     * is marked rather than a filled run; the field is set only for 1 to 5, and anything else
     * stores 0 with no star marked.
     */
    private void setRating(int rating) {
        mRating1.setBackgroundResource(0);
        mRating2.setBackgroundResource(0);
        mRating3.setBackgroundResource(0);
        mRating4.setBackgroundResource(0);
        mRating5.setBackgroundResource(0);
        switch (rating) {
            case 1:
                this.rating = 1;
                mRating1.setBackgroundResource(R.drawable.dr_valmetra_border_button_4);
                break;
            case 2:
                this.rating = 2;
                mRating2.setBackgroundResource(R.drawable.dr_valmetra_border_button_4);
                break;
            case 3:
                this.rating = 3;
                mRating3.setBackgroundResource(R.drawable.dr_valmetra_border_button_4);
                break;
            case 4:
                this.rating = 4;
                mRating4.setBackgroundResource(R.drawable.dr_valmetra_border_button_4);
                break;
            case 5:
                this.rating = 5;
                mRating5.setBackgroundResource(R.drawable.dr_valmetra_border_button_4);
                break;
            default:
                this.rating = 0;
                break;
        }
    }

    /**
     * Only logs and dismisses the progress dialog.
     */
    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String errorString, int requestCode, int error_code) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // An error handler is created only for request code 1001; other codes just close the
        // dialog.
        if (requestCode == 1001) {
            new ErrorHandlerCode(this, error_code, errorString);
        }
    }

    @Override
    public void showArrayResult(List resultArray, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Resets every widget to its unfiltered state; an Apply after this sends no speciality,
     * gender, availability or practice bounds and a rating of 0.
     */
    private void clearAllFilters() {
        mRgSpeciality.clearCheck();
        mSpinnerGender.setSelection(0);
        mRgAvailability.clearCheck();
        mSbPractice.setSelectedMinValue(mSbPractice.getAbsoluteMinValue());
        mSbPractice.setSelectedMaxValue(mSbPractice.getAbsoluteMaxValue());
        setRating(0);
    }

}
