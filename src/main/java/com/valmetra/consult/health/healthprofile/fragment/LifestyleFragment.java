/*
 * Shows eight lifestyle questions as spinners, fills their answers from the shared health response
 * and sends the chosen answers back through the inherited presenter. setHealthData and
 * setHealthError are the public entry points that switch the screen between the content layout and
 * an error layout with a retry row. The flowFrom argument read in onCreateView decides whether
 * Save or Next is shown, whether a consultant card or an appointment date appears, and what
 * happens after a successful save. ProblemStatus maps spinner text to stored values in both
 * directions. A successful save replaces the MyHealthSingleton response and posts a HealthAction
 * event on the global bus.
 */
package com.valmetra.consult.health.healthprofile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.ProblemStatus;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.health.healthprofile.HealthProfileActivity;
import com.valmetra.consult.health.healthprofile.model.LifeStyleRequest;
import com.valmetra.consult.health.healthprofile.model.MyHealthResponse;
import com.valmetra.consult.health.healthprofile.model.MyHealthSingleton;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

/**
 * Implements View.OnClickListener itself, so the retry row, Save and Next all route through
 * onClick; mContext, apiPresenter, disposable and the setInfoView helpers come from BaseFragment.
 */
public class LifestyleFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = LifestyleFragment.class.getSimpleName();
    private TextView mTvSave;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlContent, mLlRetry, mLlError;
    private Spinner mSpinnerLifeStyleSleep, mSpinnerLifeStyleFluShort, mSpinnerLifeStyleExercise, mSpinnerLifeStyleTobacco,
            mSpinnerLifeStyleAlcohol, mSpinnerLifeStyleDrugs, mSpinnerLifeStyleChemicals, mSpinnerLifeStyleDisabled;
    /**
     * One request object is reused for every save: initView fixes its health type and user id
     * once, and updateLifeStyleData overwrites the eight answers just before each send.
     */
    private LifeStyleRequest lifeStyleRequest;
    MyHealthResponse myHealthResponse;
    /**
     * Stays empty until onCreateView copies the flowFrom argument; an empty or unknown value falls
     * to the default branches, which behave like NORMAL.
     */
    private String flowFrom = "";
    private ConsultationDetailSingleton detailSingleton;
    private ImageView mImgDoctor;
    private TextView mTvDoctorName, mTvEducation, mTvSpecialization, mTvExperience, mTvAppointmentDate, mTvNext;
    private LinearLayout mLlConsultant, mLlConsultantDate;
    /**
     * Starts as the global instance and is replaced by whatever setHealthData receives; showResult
     * posts this field in the HealthAction event.
     */
    private MyHealthSingleton myHealthSingleton;

    /**
     * Runs when the fragment's user-visible hint changes; only becoming visible refreshes the
     * layout, and passing true lets the CONSULTATION and RESCHEDULE branches also set the toolbar
     * title.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                ELog.d(TAG, "Visible " + TAG);
                updateView(true);
            } else {
                ELog.d(TAG, "Not Visible " + TAG);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setUserVisibleHint", e);
        }
    }

    /**
     * Applies flowFrom to the layout. CONSULTATION shows Next and either the consultant card or
     * the appointment date line, while RESCHEDULE, NORMAL and any other value show Save and hide
     * both. The update flag only controls the toolbar title. Any exception, such as one from views
     * or consultation data not yet available, is logged and stops the remaining changes.
     */
    private void updateView(boolean update) {
        try {
            switch (flowFrom) {
                case "CONSULTATION":
                    if (update)
                        ((HealthProfileActivity) getActivity()).setToolbarTitle(getString(R.string.lifestyle));
                    mTvNext.setVisibility(View.VISIBLE);
                    mTvSave.setVisibility(View.GONE);
                    // Scheduled consultations, compared ignoring case, show the doctor card built
                    // from the listing bean; every other mode shows the appointment date line
                    // instead.
                    if (detailSingleton.getConsultationDetailsResponse(mContext).getPayload().getConsultationMode().equalsIgnoreCase("SCHEDULED")) {
                        mLlConsultant.setVisibility(View.VISIBLE);
                        mLlConsultantDate.setVisibility(View.GONE);
                        if (detailSingleton.getListingBean(mContext) != null) {
                            mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                            // Glide is only started for a non-empty link; otherwise the default
                            // profile image set just above stays. A failed load, or one that runs
                            // past the 10000 ms timeout, also falls back to that image.
                            if (detailSingleton.getListingBean(mContext).getProfileImageLink() != null && !detailSingleton.getListingBean(mContext).getProfileImageLink().equals("")) {
                                Glide.with(mContext)
                                        .load(detailSingleton.getListingBean(mContext).getProfileImageLink())
                                        .timeout(10000)
                                        .placeholder(R.drawable.ic_default_profile)
                                        .error(R.drawable.ic_default_profile)
                                        .into(mImgDoctor);
                            }
                            // The title defaults to empty, and trim then removes the leading space
                            // the format leaves: with no title and names A and B, "%s %s %s" gives
                            // " A B" and the view shows "A B".
                            String title = "";
                            if (detailSingleton.getListingBean(mContext).getTitle() != null)
                                title = detailSingleton.getListingBean(mContext).getTitle().getName();
                            mTvDoctorName.setText(String.format("%s %s %s", title, Convert.getInitialLatterCaps(detailSingleton.getListingBean(mContext).getFirstName()), Convert.getInitialLatterCaps(detailSingleton.getListingBean(mContext).getLastName())).trim());
                            // Reads " - " followed by the degree and the provider type name, each
                            // replaced by an empty string when null.
                            mTvEducation.setText(" - " + (detailSingleton.getListingBean(mContext).getDegreeTitle() == null ? "" : detailSingleton.getListingBean(mContext).getDegreeTitle()) + " " + (detailSingleton.getListingBean(mContext).getProviderType().getName() == null ? "" : detailSingleton.getListingBean(mContext).getProviderType().getName()));

                            // Specialities are joined with " | ": the separator is empty before
                            // the first name and set after it, so names X, Y and Z give "X | Y |
                            // Z". A null list leaves the text empty.
                            StringBuilder builder = new StringBuilder();
                            String separator = "";
                            if (detailSingleton.getListingBean(mContext).getSpeciality() != null) {
                                for (int i = 0; i < detailSingleton.getListingBean(mContext).getSpeciality().size(); i++) {
                                    builder.append(separator).append(detailSingleton.getListingBean(mContext).getSpeciality().get(i).getName());
                                    separator = " | ";
                                }
                            }
                            mTvSpecialization.setText(builder);
                            // Experience is only written when present, so otherwise the view keeps
                            // whatever text it already had.
                            if (detailSingleton.getListingBean(mContext).getYearsInPractice() != null)
                                mTvExperience.setText(detailSingleton.getListingBean(mContext).getYearsInPractice());
                        }
                    } else {
                        mLlConsultant.setVisibility(View.GONE);
                        mLlConsultantDate.setVisibility(View.VISIBLE);
                        // Non-scheduled consultations always prefix the today string to
                        // Infrastructure.selectedAppointmentTime formatted as weekday, month, day
                        // and year. The next line appends " | " and the 12-hour time with its
                        // AM/PM marker.
                        String date = getString(R.string.today) + ", " + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "EEEE, MMM dd, yyyy");
                        String time = date + " | " + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "hh:mm a");
                        mTvAppointmentDate.setText(time);
                    }
                    break;
                // RESCHEDULE shows Save and hides both consultation views; after a successful
                // save, showResult closes the activity.
                case "RESCHEDULE":
                    if (update)
                        ((HealthProfileActivity) getActivity()).setToolbarTitle(getString(R.string.lifestyle));
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    mLlConsultant.setVisibility(View.GONE);
                    mLlConsultantDate.setVisibility(View.GONE);
                    break;
                case "NORMAL":
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    mLlConsultant.setVisibility(View.GONE);
                    mLlConsultantDate.setVisibility(View.GONE);
                    break;
                // Any other flowFrom value, including the empty default, gets the same layout as
                // NORMAL.
                default:
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    mLlConsultant.setVisibility(View.GONE);
                    mLlConsultantDate.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in updateView", e);
        }
    }

    /**
     * Reads flowFrom before inflating so updateView sees it; getArguments() must be non-null here.
     * initView has to run before updateView because updateView writes to the views it binds.
     * Passing false leaves the toolbar title to setUserVisibleHint.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments().containsKey("flowFrom"))
            flowFrom = getArguments().getString("flowFrom");
        View view = inflater.inflate(R.layout.fr_lifestyle, container, false);
        initView(view);

        updateView(false);
        return view;
    }

    /**
     * Binds the views and prepares the save request. The request type is fixed to LIFE_STYLE and
     * the user id is taken from the host, so the fragment must sit in a HealthProfileActivity.
     * setSpinnerAdapter runs after the eight spinners are found because it sets their adapters. A
     * failure part way through is logged and leaves the later views unbound.
     */
    private void initView(View view) {
        try {
            detailSingleton = ConsultationDetailSingleton.getInstance();
            myHealthSingleton = MyHealthSingleton.getInstance();
            lifeStyleRequest = new LifeStyleRequest();
            lifeStyleRequest.setMyHealthType("LIFE_STYLE");
            lifeStyleRequest.setUserId(((HealthProfileActivity) getActivity()).getUserID());
            mLlContent = view.findViewById(R.id.llContent);
            mImgError = view.findViewById(R.id.imgError);
            mTvErrorMessage = view.findViewById(R.id.tvErrorMessage);
            mTvErrorDetails = view.findViewById(R.id.tvErrorDetails);
            mLlRetry = view.findViewById(R.id.llRetry);
            mLlRetry.setOnClickListener(this);
            mLlError = view.findViewById(R.id.llError);
            mSpinnerLifeStyleSleep = view.findViewById(R.id.spinnerLifeStyleSleep);
            mSpinnerLifeStyleFluShort = view.findViewById(R.id.spinnerLifeStyleFluShort);
            mSpinnerLifeStyleExercise = view.findViewById(R.id.spinnerLifeStyleExercise);
            mSpinnerLifeStyleTobacco = view.findViewById(R.id.spinnerLifeStyleTobacco);
            mSpinnerLifeStyleAlcohol = view.findViewById(R.id.spinnerLifeStyleAlcohol);
            mSpinnerLifeStyleDrugs = view.findViewById(R.id.spinnerLifeStyleDrugs);
            mSpinnerLifeStyleChemicals = view.findViewById(R.id.spinnerLifeStyleChemicals);
            mSpinnerLifeStyleDisabled = view.findViewById(R.id.spinnerLifeStyleDisabled);
            setSpinnerAdapter();
            mTvSave = view.findViewById(R.id.tvSave);
            mTvSave.setOnClickListener(this);
            mTvNext = view.findViewById(R.id.tvNext);
            mTvNext.setOnClickListener(this);

            mImgDoctor = view.findViewById(R.id.imgDoctor);
            mTvDoctorName = view.findViewById(R.id.tvDoctorName);
            mTvEducation = view.findViewById(R.id.tvEducation);
            mTvSpecialization = view.findViewById(R.id.tvSpecialization);
            mTvExperience = view.findViewById(R.id.tvExperience);

            mLlConsultant = view.findViewById(R.id.llConsultant);
            mTvAppointmentDate = view.findViewById(R.id.tvAppointmentDate);
            mLlConsultantDate = view.findViewById(R.id.llConsultantDate);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in initView", e);
        }
    }

    /**
     * Gives each spinner the full status list, with the same item and dropdown layouts, so the
     * form is usable before any health data arrives; loadUIContent later replaces these adapters.
     */
    private void setSpinnerAdapter() {
        try {
            ArrayAdapter<String> adapterSleep = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            adapterSleep.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerLifeStyleSleep.setAdapter(adapterSleep);

            ArrayAdapter<String> adapterFluShot = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            adapterFluShot.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerLifeStyleFluShort.setAdapter(adapterFluShot);

            ArrayAdapter<String> adapterExercise = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            adapterExercise.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerLifeStyleExercise.setAdapter(adapterExercise);

            ArrayAdapter<String> adapterTabacco = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            adapterTabacco.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerLifeStyleTobacco.setAdapter(adapterTabacco);

            ArrayAdapter<String> adapterAlcohol = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            adapterAlcohol.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerLifeStyleAlcohol.setAdapter(adapterAlcohol);

            ArrayAdapter<String> adapterRecreationalDrugs = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            adapterRecreationalDrugs.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerLifeStyleDrugs.setAdapter(adapterRecreationalDrugs);

            ArrayAdapter<String> adapterToxicChemicals = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            adapterToxicChemicals.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerLifeStyleChemicals.setAdapter(adapterToxicChemicals);

            ArrayAdapter<String> adapteDisabled = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            adapteDisabled.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerLifeStyleDisabled.setAdapter(adapteDisabled);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setSpinnerAdapter", e);
        }
    }

    /**
     * With isFromAction false, a missing singleton or response is treated as no connection, and
     * the error layout shows code 600 with a retry row. Otherwise the singleton and its response
     * are kept and the spinners are refilled. With isFromAction true, the given singleton is used
     * without those checks.
     */
    public void setHealthData(boolean isFromAction, MyHealthSingleton myHealthSingleton) {
        if (!isFromAction) {
            if (myHealthSingleton == null || myHealthSingleton.getMyHealthResponse() == null) {
                setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message),
                        getString(R.string.no_internet_connection_sub_message), true);
            } else {
                this.myHealthSingleton = myHealthSingleton;
                myHealthResponse = myHealthSingleton.getMyHealthResponse();
                loadUIContent();
            }
        } else {
            this.myHealthSingleton = myHealthSingleton;
            myHealthResponse = myHealthSingleton.getMyHealthResponse();
            loadUIContent();
        }
    }

    /**
     * Shows the server error icon with the given code and message, an empty sub-message and the
     * retry row.
     */
    public void setHealthError(int code, String message) {
        setInfoView(code, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                R.drawable.ic_server_error, message,
                "", true);
    }

    /**
     * Picks one of three outcomes. A SUCCESS status, in any case, shows the content and fills the
     * spinners. Any other status shows the error layout built from the response's status and
     * exception. A null response shows a generic server error. Exceptions are logged.
     */
    private void loadUIContent() {
        try {
            if (myHealthResponse != null) {
                if (myHealthResponse.getStatus() != null && myHealthResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    setInfoViewSuccess(mLlContent, mLlError);
                    MyHealthResponse.PayloadBean.LifestyleBean lifestyleBean = myHealthResponse.getPayload().getLifestyle();
                    // With no lifestyle section, the spinners keep their earlier adapters and
                    // selections.
                    if (lifestyleBean != null) {
                        ProblemStatus.getStatusList();
                        // Each adapter gets its own list, since removing the first item changes the backing list
                        ArrayAdapter<String> adapterSleep = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                        adapterSleep.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                        // When the stored value maps to a ProblemStatus, the list's first entry is
                        // removed before the adapter is attached and the matching text is then
                        // selected, so a list of four entries offers three. When it maps to
                        // nothing, the full list stays and the spinner shows its first entry.
                        ProblemStatus problemStatus = ProblemStatus.getStatus(lifestyleBean.getSleepDaily());
                        if (problemStatus != null)
                            adapterSleep.remove(adapterSleep.getItem(0));
                        mSpinnerLifeStyleSleep.setAdapter(adapterSleep);
                        if (problemStatus != null) {
                            // The position is looked up after the removal, so the index counts
                            // within the shortened list; it is found by matching the status's
                            // toString text against the adapter's entries.
                            int position = adapterSleep.getPosition(problemStatus.toString());
                            mSpinnerLifeStyleSleep.setSelection(position);
                        }

                        // The remaining questions repeat the same remove-then-select steps, each
                        // reading its own lifestyle field and filling its own spinner.
                        ArrayAdapter<String> adapterFluShot = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                        adapterFluShot.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                        ProblemStatus problemFluShot = ProblemStatus.getStatus(lifestyleBean.getFluShots());
                        if (problemFluShot != null)
                            adapterFluShot.remove(adapterFluShot.getItem(0));
                        mSpinnerLifeStyleFluShort.setAdapter(adapterFluShot);
                        if (problemFluShot != null) {
                            int position = adapterFluShot.getPosition(problemFluShot.toString());
                            mSpinnerLifeStyleFluShort.setSelection(position);
                        }

                        ArrayAdapter<String> adapterExercise = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                        adapterExercise.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                        ProblemStatus problemExercise = ProblemStatus.getStatus(lifestyleBean.getExercise());
                        if (problemExercise != null)
                            adapterExercise.remove(adapterExercise.getItem(0));
                        mSpinnerLifeStyleExercise.setAdapter(adapterExercise);
                        if (problemExercise != null) {
                            int position = adapterExercise.getPosition(problemExercise.toString());
                            mSpinnerLifeStyleExercise.setSelection(position);
                        }

                        ArrayAdapter<String> adapterTabacco = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                        adapterTabacco.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                        ProblemStatus problemTobacco = ProblemStatus.getStatus(lifestyleBean.getTobacco());
                        if (problemTobacco != null)
                            adapterTabacco.remove(adapterTabacco.getItem(0));
                        mSpinnerLifeStyleTobacco.setAdapter(adapterTabacco);
                        if (problemTobacco != null) {
                            int position = adapterTabacco.getPosition(problemTobacco.toString());
                            mSpinnerLifeStyleTobacco.setSelection(position);
                        }

                        ArrayAdapter<String> adapterAlcohol = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                        adapterAlcohol.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                        ProblemStatus problemAlcohol = ProblemStatus.getStatus(lifestyleBean.getAlcohol());
                        if (problemAlcohol != null)
                            adapterAlcohol.remove(adapterAlcohol.getItem(0));
                        mSpinnerLifeStyleAlcohol.setAdapter(adapterAlcohol);
                        if (problemAlcohol != null) {
                            int position = adapterAlcohol.getPosition(problemAlcohol.toString());
                            mSpinnerLifeStyleAlcohol.setSelection(position);
                        }

                        ArrayAdapter<String> adapterRecreationalDrugs = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                        adapterRecreationalDrugs.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                        ProblemStatus problemRecreationalDrugs = ProblemStatus.getStatus(lifestyleBean.getRecreationalDrugs());
                        if (problemRecreationalDrugs != null)
                            adapterRecreationalDrugs.remove(adapterRecreationalDrugs.getItem(0));
                        mSpinnerLifeStyleDrugs.setAdapter(adapterRecreationalDrugs);
                        if (problemRecreationalDrugs != null) {
                            int position = adapterRecreationalDrugs.getPosition(problemRecreationalDrugs.toString());
                            mSpinnerLifeStyleDrugs.setSelection(position);
                        }

                        ArrayAdapter<String> adapterToxicChemicals = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                        adapterToxicChemicals.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                        ProblemStatus problemToxicChemicals = ProblemStatus.getStatus(lifestyleBean.getToxicChemicals());
                        if (problemToxicChemicals != null)
                            adapterToxicChemicals.remove(adapterToxicChemicals.getItem(0));
                        mSpinnerLifeStyleChemicals.setAdapter(adapterToxicChemicals);
                        if (problemToxicChemicals != null) {
                            int position = adapterToxicChemicals.getPosition(problemToxicChemicals.toString());
                            mSpinnerLifeStyleChemicals.setSelection(position);
                        }

                        ArrayAdapter<String> adapterDisabled = new ArrayAdapter<String>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                        adapterDisabled.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                        ProblemStatus problemDisabled = ProblemStatus.getStatus(lifestyleBean.getDisabled());
                        if (problemDisabled != null)
                            adapterDisabled.remove(adapterDisabled.getItem(0));
                        mSpinnerLifeStyleDisabled.setAdapter(adapterDisabled);
                        if (problemDisabled != null) {
                            int position = adapterDisabled.getPosition(problemDisabled.toString());
                            mSpinnerLifeStyleDisabled.setSelection(position);
                        }
                    }
                } else {
                    // A non-success response passes its status text and exception to the
                    // setInfoView overload that takes them, in place of a fixed code and texts.
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                            myHealthResponse.getStatus(), myHealthResponse.getException());
                }
            } else {
                // A null response shows the server error texts with code 901 and the retry row.
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_server_error, getResources().getString(R.string.server_error_message),
                        getResources().getString(R.string.server_error_sub_message),
                        true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }



    /**
     * onStart, onStop and onDestroy only call through to BaseFragment and add no work of their
     * own.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Save and Next run the same save; flowFrom decides which one is visible, and showResult
     * handles the difference in outcome. Retry asks the host activity to fetch the health data
     * again.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.llRetry:
                    // This inner catch logs retry failures on their own, for example when the
                    // fragment is not attached to a HealthProfileActivity.
                    try {
                        ((HealthProfileActivity) getActivity()).getDataFromWebService();
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in Retry click", e);
                    }
                    break;
                case R.id.tvSave:
                    addLifeStyle();
                    break;
                case R.id.tvNext:
                    addLifeStyle();
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in OnClickListener", e);
        }

    }

    /**
     * Without connectivity, it only reports error code 600 and sends nothing. Otherwise it shows
     * the progress dialog first, which showResult or onDisplayMessage dismisses.
     * updateLifeStyleData must run before the call so the request carries the current selections.
     */
    private void addLifeStyle() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(getActivity());
            updateLifeStyleData();
            // The client id from shared preferences and the ADD_LIFESTYLE_DATA code travel with
            // the request; that code is how showResult and onDisplayMessage recognise the reply.
            apiPresenter.saveLifeStyle(disposable, Constants.ApiRequestCode.ADD_LIFESTYLE_DATA, SharedPrefsUtils.getClientId(mContext), lifeStyleRequest);
        } else {
            new ErrorHandlerCode(mContext, 600, getString(R.string.no_internet_connection_message));
        }
    }

    /**
     * Converts each spinner's displayed text back to its stored value with
     * ProblemStatus.getStatusValue, the reverse of the getStatus lookup in loadUIContent, and
     * writes it into the shared request. It assumes every spinner has a selected item.
     */
    private void updateLifeStyleData() {
        lifeStyleRequest.setSleepDaily(ProblemStatus.getStatusValue(mSpinnerLifeStyleSleep.getSelectedItem().toString()));
        lifeStyleRequest.setFluShots(ProblemStatus.getStatusValue(mSpinnerLifeStyleFluShort.getSelectedItem().toString()));
        lifeStyleRequest.setExercise(ProblemStatus.getStatusValue(mSpinnerLifeStyleExercise.getSelectedItem().toString()));
        lifeStyleRequest.setTobacco(ProblemStatus.getStatusValue(mSpinnerLifeStyleTobacco.getSelectedItem().toString()));
        lifeStyleRequest.setAlcohol(ProblemStatus.getStatusValue(mSpinnerLifeStyleAlcohol.getSelectedItem().toString()));
        lifeStyleRequest.setRecreationalDrugs(ProblemStatus.getStatusValue(mSpinnerLifeStyleDrugs.getSelectedItem().toString()));
        lifeStyleRequest.setToxicChemicals(ProblemStatus.getStatusValue(mSpinnerLifeStyleChemicals.getSelectedItem().toString()));
        lifeStyleRequest.setDisabled(ProblemStatus.getStatusValue(mSpinnerLifeStyleDisabled.getSelectedItem().toString()));
    }

    /**
     * Dismisses the progress dialog for any request code, then handles only the lifestyle save. A
     * SUCCESS response becomes the global health response and is announced before flowFrom decides
     * what follows: CONSULTATION moves to the next page, RESCHEDULE shows a toast and closes the
     * activity, and NORMAL or any other value only shows the toast. Exceptions are logged.
     */
    @Override
    public void showResult(Object result, int requestCode) {
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.ADD_LIFESTYLE_DATA:
                try {
                    MyHealthResponse response = (MyHealthResponse) result;

                    if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The new response goes on the global instance, while the event carries
                        // this fragment's myHealthSingleton field; that field is the same object
                        // unless setHealthData supplied another.
                        MyHealthSingleton.getInstance().setMyHealthResponse(response);
                        Events.HealthAction healthAction = new Events.HealthAction(myHealthSingleton);
                        GlobalBus.getBus().post(healthAction);
                        switch (flowFrom) {
                            case "CONSULTATION":
                                ((HealthProfileActivity) getActivity()).setNextFragment();
                                break;
                            case "RESCHEDULE":
                                Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_lifeStyle_successful));
                                // finish closes the whole host activity, so a RESCHEDULE flow
                                // leaves the health profile after one successful save.
                                getActivity().finish();
                                break;
                            case "NORMAL":
                                Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_lifeStyle_successful));
                                break;
                            default:
                                Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_lifeStyle_successful));
                                break;
                        }

                    } else {
                        // A failed save shows an error only when the response carries an exception
                        // with a message; otherwise nothing more happens once the dialog closes.
                        if (response != null && response.getException() != null && response.getException().getMessage() != null) {
                            new ErrorHandlerCode(mContext, response.getException().getCode(), response.getException().getMessage());
                        }
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in showResult", e);
                }
                break;
        }
    }

    /**
     * This fragment makes no list request, so array results are only logged.
     */
    @Override
    public void showArrayResult(List result, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Closes the progress dialog for any request code. For the lifestyle save, it hands the
     * message and status code to ErrorHandlerCode; other codes get nothing more.
     */
    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.ADD_LIFESTYLE_DATA:
                new ErrorHandlerCode(getActivity(), statusCode, message);
                break;
        }
    }
}
