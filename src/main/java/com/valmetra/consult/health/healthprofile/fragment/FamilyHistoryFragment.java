/*
 * Presents a family-history form of thirteen conditions and sends the answers to the server. Each
 * condition has a status spinner and a relation spinner, and an extra "Other" question takes free
 * text. Selection listeners registered in initView and initializeFamilyHistory update one bean per
 * condition and set it on the shared familyHistoryRequest, so the request is kept current as the
 * user picks rather than built at save time. The host delivers stored data through setHealthData
 * or setHealthError, and loadUIContent rebuilds the status adapters and selects the stored values,
 * which in turn drives the same listeners. The flowFrom argument picks the buttons and header in
 * initView and updateView, and in showResult it decides what follows a successful save. Saving
 * runs onClick, addFamilyHistory and isValid, then the API presenter, whose reply arrives in
 * showResult or onDisplayMessage.
 */
package com.valmetra.consult.health.healthprofile.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.ProblemStatus;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.health.healthprofile.HealthProfileActivity;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.AsthmaBean;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.CancerBean;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.CysticFibrosisBean;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.DiabetesBean;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.EarlyUnexplainedDeathBean;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.ElevatedCholesterolBean;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.HeartDiseaseBean;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.HighBloodPressureBean;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.MetabolicDiseaseBean;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.SeasonalAllergiesBean;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.SickleCellAnemiaBean;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.StrokeBean;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.ThyroidDiseaseBean;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest.UserFamilyHistoryOtherBean;
import com.valmetra.consult.health.healthprofile.model.MyHealthResponse;
import com.valmetra.consult.health.healthprofile.model.MyHealthResponse.PayloadBean.FamilyHistoryBean;
import com.valmetra.consult.health.healthprofile.model.MyHealthSingleton;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment that casts getActivity() to HealthProfileActivity for the user id, toolbar title,
 * refetch and next-page calls, so those steps assume that host. It is its own
 * View.OnClickListener, registered on the retry row, the asthma row and both buttons. The API
 * presenter, disposable, mContext and the setInfoView helpers it calls come from BaseFragment.
 */
public class FamilyHistoryFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = FamilyHistoryFragment.class.getSimpleName();
    /**
     * Relation names read from R.array.relation in initView. The thirteen relation spinners are
     * built over this same array, so a spinner position is also an index into it, and position 0
     * is treated everywhere as no relation chosen. For example, position 2 stores relationList[2],
     * while position 0 stores nothing.
     */
    private String[] relationList;
    /**
     * One status spinner per condition plus the Other question, each listing
     * ProblemStatus.getStatusList(). Its listener decides whether the matching relation row, or
     * for Other the text box, is shown, and writes the answer into the request.
     */
    private Spinner mSpinnerStatusAsthma, mSpinnerStatusCancer, mSpinnerStatusCystic, mSpinnerStatusUnexplainedDeath, mSpinnerStatusElevatedCholesterol,
            mSpinnerStatusHeartDisease, mSpinnerStatusMetabolicDisease, mSpinnerStatusSeasonalAllergies, mSpinnerStatusSickleCellAnemia, mSpinnerStatusDiabetes,
            mSpinnerStatusHighBloodPressure, mSpinnerStatusStroke, mSpinnerStatusThyroidDisease, mSpinnerStatusOther;
    private TextView mSelectedAsthma, mSelectedCancer, mSelectCystic, mSelectUnexplainedDeath, mSelectElevatedCholesterol, mSelectHeartDisease, mSelectMetabolicDisease,
            mSelectSeasonalAllergies, mSelectSickleCellAnemia, mSelectDiabetes, mSelectHighBloodPressure, mSelectStroke, mSelectThyroidDisease, mSelectOther;
    /**
     * Rows wrapping each relation spinner. They are visible only while the matching status reads
     * YES, and hidden for NO, for any other entry and for conditions missing from loaded data.
     */
    private RelativeLayout mRlAsthma, mRlCancer, mRlCystic, mRlUnexplainedDeath, mRlElevatedCholesterol, mRlHeartDisease, mRlMetabolicDisease, mRlSeasonalAllergies,
            mRlSickleCellAnemia, mRlDiabetes, mRlHighBloodPressure, mRlStroke, mRlThyroidDisease;
    /**
     * Relation pickers, one per condition; the Other question has none. Adapters and listeners are
     * attached in initializeFamilyHistory. isValid requires a position above 0 whenever the
     * matching status is YES.
     */
    private Spinner mSpinnerAsthma, mSpinnerCancer, mSpinnerCystic, mSpinnerUnexplainedDeath, mSpinnerElevatedCholesterol, mSpinnerHeartDisease, mSpinnerMetabolicDisease,
            mSpinnerSeasonalAllergies, mSpinnerSickleCellAnemia, mSpinnerDiabetes, mSpinnerHighBloodPressure, mSpinnerStroke, mSpinnerThyroidDisease;
    /**
     * Only one of these is visible at a time, chosen by flowFrom. Both lead to the same save in
     * onClick, and only the label of Next changes with the login details.
     */
    private TextView mTvNext, mTvSave;
    /**
     * Free text for the Other question. Its TextWatcher copies every change into the request's
     * details. isValid requires non-blank text here when Other is YES.
     */
    private EditText mEtOtherExplain;
    /**
     * Per-condition beans, created once in initView and reused for the fragment's life. Each
     * listener changes its bean's selected and relation values and then sets the bean on
     * familyHistoryRequest again. A condition is set on the request only by those listener
     * callbacks.
     */
    private AsthmaBean asthmaBean;
    private CancerBean cancerBean;
    private CysticFibrosisBean cysticFibrosisBean;
    private DiabetesBean diabetesBean;
    private EarlyUnexplainedDeathBean earlyUnexplainedDeathBean;
    private ElevatedCholesterolBean elevatedCholesterolBean;
    private HeartDiseaseBean heartDiseaseBean;
    private HighBloodPressureBean highBloodPressureBean;
    private MetabolicDiseaseBean metabolicDiseaseBean;
    private SickleCellAnemiaBean sickleCellAnemiaBean;
    private StrokeBean strokeBean;
    private SeasonalAllergiesBean seasonalAllergiesBean;
    private ThyroidDiseaseBean thyroidDiseaseBean;
    private UserFamilyHistoryOtherBean userFamilyHistoryOtherBean;
    /**
     * Payload sent by addFamilyHistory. initView creates it with the user id and the FAMILY_HEALTH
     * type, and afterwards only the condition and Other fields are changed, all by listeners.
     */
    private FamilyHistoryRequest familyHistoryRequest;
    /**
     * Last response taken from the singleton in setHealthData. loadUIContent reads only this field
     * to fill the form.
     */
    private MyHealthResponse myHealthResponse;
    /**
     * Content and error views passed as a set to BaseFragment's setInfoView and setInfoViewSuccess
     * helpers. mLlRetry also carries this fragment's click listener for refetching.
     */
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry, mLlError;

    /**
     * Set only by setHealthData. After a successful save, showResult posts this reference in the
     * HealthAction event.
     */
    private MyHealthSingleton myHealthSingleton;

    /**
     * Doctor card views, filled in updateView when a CONSULTATION flow has a scheduled mode. For
     * other consultation modes mLlConsultantDate shows the appointment date line instead.
     */
    private ImageView mImgDoctor;
    private TextView mTvDoctorName, mTvEducation, mTvSpecialization, mTvExperience, mTvAppointmentDate;
    private LinearLayout mLlConsultant, mLlConsultantDate;

    /**
     * Read from the flowFrom argument in onCreateView. Every switch matches RESCHEDULE,
     * CONSULTATION and NORMAL, and the empty default or any unmatched value takes the NORMAL
     * branch.
     */
    private String flowFrom = "";

    /**
     * Shared consultation details, fetched in initView. In the CONSULTATION flow, updateView reads
     * the consultation mode and the chosen doctor's listing from it.
     */
    private ConsultationDetailSingleton detailSingleton;

    /**
     * Visibility callback from the framework, which can arrive before onCreateView has built the
     * views. Becoming visible refreshes the flow-dependent views and also sets the toolbar title,
     * which the onCreateView path leaves alone. If the views are not built yet, updateView's own
     * catch logs the failure.
     */
    @Override

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                ELog.d(TAG, "Visible " + TAG);
                updateView(true);
            } else {
                // not visible
                ELog.d(TAG, "Not Visible " + TAG);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setUserVisibleHint", e);
        }
    }

    /**
     * Applies the current flowFrom to buttons, the doctor card and the date line, and sets the
     * toolbar title when isSetTitle is true. RESCHEDULE and NORMAL show only Save. CONSULTATION
     * shows Next plus either the doctor card or the date line, depending on the consultation mode.
     * Any failure, such as a missing consultation response, jumps to the catch and leaves the
     * remaining views as they were.
     */
    private void updateView(boolean isSetTitle) {
        try {
            switch (flowFrom) {
                case "RESCHEDULE":
                    // onCreateView passes false here, so the title changes only when the page
                    // becomes visible, not when an off-screen page is created.
                    if (isSetTitle) {
                        ((HealthProfileActivity) getActivity()).setToolbarTitle(getString(R.string.family_history));
                    }
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    mLlConsultant.setVisibility(View.GONE);
                    mLlConsultantDate.setVisibility(View.GONE);
                    break;
                case "CONSULTATION":
                    if (isSetTitle) {
                        ((HealthProfileActivity) getActivity()).setToolbarTitle(getString(R.string.family_history));
                    }
                    mTvNext.setVisibility(View.VISIBLE);
                    mTvSave.setVisibility(View.GONE);

                    // The mode is compared ignoring case, so any other mode takes the date branch
                    // below. A null response, payload or mode throws here and is caught at the
                    // end, before either panel changes.
                    if (detailSingleton.getConsultationDetailsResponse(mContext).getPayload().getConsultationMode().equalsIgnoreCase("SCHEDULED")) {
                        mLlConsultant.setVisibility(View.VISIBLE);
                        mLlConsultantDate.setVisibility(View.GONE);
                        // Without a listing, the card is made visible but its image and texts keep
                        // whatever they held before.
                        if (detailSingleton.getListingBean(mContext) != null) {
                            // The image is reset to the default first, so a card with no image
                            // link shows the default picture. Glide runs only for a non-null,
                            // non-empty link, with a 10000 ms timeout and the same default as
                            // placeholder and error image.
                            mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                            if (detailSingleton.getListingBean(mContext).getProfileImageLink() != null && !detailSingleton.getListingBean(mContext)
                                    .getProfileImageLink().equals("")) {
                                Glide.with(mContext).load(detailSingleton.getListingBean(mContext).getProfileImageLink()).timeout(10000).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile).into(mImgDoctor);
                            }
                            // The title stays an empty string when the listing has none. The
                            // format below then starts with a space, which the trim removes.
                            String title = "";
                            if (detailSingleton.getListingBean(mContext).getTitle() != null) title = detailSingleton.getListingBean(mContext).getTitle().getName();
                            // Worked case: no title with names A and B formats to " A B", and the
                            // trim gives "A B". Both names pass through
                            // Convert.getInitialLatterCaps before formatting.
                            mTvDoctorName.setText(String.format("%s %s %s", title, Convert.getInitialLatterCaps(detailSingleton.getListingBean(mContext).getFirstName()), Convert.getInitialLatterCaps(detailSingleton.getListingBean(mContext).getLastName())).trim());

                            // A null degree title becomes an empty string, and so does a null
                            // provider type name. Degree D and type T give " - D T", while no
                            // degree gives " -  T" with two spaces.
                            String info = " - " + (detailSingleton.getListingBean(mContext).getDegreeTitle() == null ? "" : (detailSingleton.getListingBean(mContext).getDegreeTitle())) + " " + (detailSingleton.getListingBean(mContext).getProviderType().getName() == null ? "" : (detailSingleton.getListingBean(mContext).getProviderType().getName()));
                            mTvEducation.setText(info);

                            // Names are joined with " | " before every entry except the first, so
                            // specialities A, B and C become "A | B | C". A null list leaves the
                            // text set to an empty builder.
                            StringBuilder specialities = new StringBuilder();
                            if (detailSingleton.getListingBean(mContext).getSpeciality() != null) {
                                for (int i = 0; i < detailSingleton.getListingBean(mContext).getSpeciality().size(); i++) {
                                    specialities.append(i == 0 ? "" : " | ").append(detailSingleton.getListingBean(mContext).getSpeciality().get(i).getName());
                                }
                            }
                            mTvSpecialization.setText(specialities);
                            // Experience text is replaced only when present, so a null value keeps
                            // whatever the view showed before.
                            if (detailSingleton.getListingBean(mContext).getYearsInPractice() != null) {
                                mTvExperience.setText(detailSingleton.getListingBean(mContext).getYearsInPractice());
                            }
                        }
                    } else {
                        mLlConsultant.setVisibility(View.GONE);
                        mLlConsultantDate.setVisibility(View.VISIBLE);
                        // Date line for non-scheduled consultations. It is the today label, a
                        // comma, and the appointment's day name, month, day and year, then a bar
                        // and the 12-hour time with AM or PM. Both parts come from
                        // Infrastructure.selectedAppointmentTime in milliseconds.
                        String date = getString(R.string.today) + ", " + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "EEEE, MMM dd, yyyy");
                        date += " | " + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "hh:mm a");
                        mTvAppointmentDate.setText(date);
                    }
                    break;
                case "NORMAL":
                // NORMAL and every unmatched flow share this branch. It hides both consultation
                // panels and shows Save instead of Next.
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
     * flowFrom is read before inflating because initView and updateView both branch on it.
     * getArguments() is used without a null check, so the fragment must be created with an
     * arguments bundle. Without a flowFrom key in it, the NORMAL behaviour applies.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments().containsKey("flowFrom")) {
            flowFrom = getArguments().getString("flowFrom");
        }

        View view = inflater.inflate(R.layout.fr_family_history, container, false);
        initView(view);
        // Runs after initView so every view field is assigned. The false keeps the title untouched
        // until setUserVisibleHint reports the page visible.
        updateView(false);
        return view;
    }

    /**
     * Binds every view, creates the request and the beans, and registers the status listeners. It
     * then fills the spinners through setSpinnerAdapter and initializeFamilyHistory. Everything
     * sits in one try, so an exception at any step skips every step after it, including the
     * adapter setup, and is only logged.
     */
    private void initView(View view) {
        try {
            // Loaded first because the status listeners and initializeFamilyHistory both index
            // into this array.
            relationList = getResources().getStringArray(R.array.relation);

            detailSingleton = ConsultationDetailSingleton.getInstance();

            // The request gets the host's user id and the fixed FAMILY_HEALTH type up front. Later
            // code only sets condition fields on it.
            familyHistoryRequest = new FamilyHistoryRequest();
            familyHistoryRequest.setUserId(((HealthProfileActivity) getActivity()).getUserID());
            familyHistoryRequest.setMyHealthType("FAMILY_HEALTH");

            // Beans are created before any listener can fire. They start empty and are filled only
            // by listener callbacks.
            asthmaBean = new AsthmaBean();
            cancerBean = new CancerBean();
            cysticFibrosisBean = new CysticFibrosisBean();
            diabetesBean = new DiabetesBean();
            earlyUnexplainedDeathBean = new EarlyUnexplainedDeathBean();
            elevatedCholesterolBean = new ElevatedCholesterolBean();
            heartDiseaseBean = new HeartDiseaseBean();
            highBloodPressureBean = new HighBloodPressureBean();
            metabolicDiseaseBean = new MetabolicDiseaseBean();
            sickleCellAnemiaBean = new SickleCellAnemiaBean();
            strokeBean = new StrokeBean();
            seasonalAllergiesBean = new SeasonalAllergiesBean();
            userFamilyHistoryOtherBean = new UserFamilyHistoryOtherBean();
            thyroidDiseaseBean = new ThyroidDiseaseBean();

            mLlContent = view.findViewById(R.id.llContent);

            mImgError = view.findViewById(R.id.imgError);
            mTvErrorMessage = view.findViewById(R.id.tvErrorMessage);
            mTvErrorDetails = view.findViewById(R.id.tvErrorDetails);
            mLlRetry = view.findViewById(R.id.llRetry);
            // Retry goes through onClick to HealthProfileActivity.getDataFromWebService to fetch
            // the health data again.
            mLlRetry.setOnClickListener(this);
            mLlError = view.findViewById(R.id.llError);

            mSelectedAsthma = view.findViewById(R.id.selectedAsthma);
            mSpinnerStatusAsthma = view.findViewById(R.id.spinnerStatusAsthma);
            // Runs on each status change, including changes caused by setAdapter and setSelection
            // calls later on. YES marks the bean selected, copies the relation only when one is
            // already chosen, and shows the relation row. NO empties the relation and hides the
            // row. Any other entry only hides the row and leaves bean and request untouched. The
            // listener reads mSpinnerAsthma, which is assigned just below, so it depends on
            // callbacks arriving after initView has assigned that field.
            mSpinnerStatusAsthma.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusAsthma.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        asthmaBean.setSelected("YES");
                        // With the relation spinner at 0, nothing is copied and the bean keeps any
                        // relation stored earlier. isValid then refuses to save until a relation
                        // above 0 is picked.
                        if (mSpinnerAsthma.getSelectedItemPosition() > 0) asthmaBean.setRelation(relationList[mSpinnerAsthma.getSelectedItemPosition()]);
                        familyHistoryRequest.setAsthma(asthmaBean);
                        mRlAsthma.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusAsthma.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        asthmaBean.setSelected("NO");
                        // Emptying the relation on NO means a later YES starts without one unless
                        // the relation spinner already sits above 0.
                        asthmaBean.setRelation("");
                        familyHistoryRequest.setAsthma(asthmaBean);
                        mRlAsthma.setVisibility(View.GONE);
                    } else {
                        // An entry that is neither YES nor NO hides the row but does not clear the
                        // bean. An earlier YES or NO therefore stays in the request.
                        mRlAsthma.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mSpinnerAsthma = view.findViewById(R.id.spinnerAsthma);
            mRlAsthma = view.findViewById(R.id.rlAsthma);
            mRlAsthma.setOnClickListener(this);

            mSelectedCancer = view.findViewById(R.id.selectedCancer);
            mSpinnerStatusCancer = view.findViewById(R.id.spinnerStatusCancer);
            // Same YES, NO and other handling as the asthma listener, applied to cancerBean,
            // mSpinnerCancer, mRlCancer and setCancer.
            mSpinnerStatusCancer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusCancer.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        cancerBean.setSelected("YES");
                        if (mSpinnerCancer.getSelectedItemPosition() > 0) cancerBean.setRelation(relationList[mSpinnerCancer.getSelectedItemPosition()]);
                        familyHistoryRequest.setCancer(cancerBean);
                        mRlCancer.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusCancer.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        cancerBean.setSelected("NO");
                        cancerBean.setRelation("");
                        familyHistoryRequest.setCancer(cancerBean);
                        mRlCancer.setVisibility(View.GONE);
                    } else {
                        mRlCancer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mSpinnerCancer = view.findViewById(R.id.spinnerCancer);
            mRlCancer = view.findViewById(R.id.rlCancer);

            mSelectCystic = view.findViewById(R.id.selectCystic);
            mSpinnerStatusCystic = view.findViewById(R.id.spinnerStatusCystic);
            // Same handling for cystic fibrosis: cysticFibrosisBean, the mSpinnerCystic relation
            // picker, the mRlCystic row and setCysticFibrosis.
            mSpinnerStatusCystic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusCystic.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        cysticFibrosisBean.setSelected("YES");
                        if (mSpinnerCystic.getSelectedItemPosition() > 0) cysticFibrosisBean.setRelation(relationList[mSpinnerCystic.getSelectedItemPosition()]);
                        familyHistoryRequest.setCysticFibrosis(cysticFibrosisBean);
                        mRlCystic.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusCystic.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        cysticFibrosisBean.setSelected("NO");
                        cysticFibrosisBean.setRelation("");
                        familyHistoryRequest.setCysticFibrosis(cysticFibrosisBean);
                        mRlCystic.setVisibility(View.GONE);
                    } else {
                        mRlCystic.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mSpinnerCystic = view.findViewById(R.id.spinnerCystic);
            mRlCystic = view.findViewById(R.id.rlCystic);

            mSelectUnexplainedDeath = view.findViewById(R.id.selectUnexplainedDeath);
            mSpinnerStatusUnexplainedDeath = view.findViewById(R.id.spinnerStatusUnexplainedDeath);
            // Same handling for the UnexplainedDeath spinners. The request field it writes is
            // setEarlyUnexplainedDeath, through earlyUnexplainedDeathBean.
            mSpinnerStatusUnexplainedDeath.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusUnexplainedDeath.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        earlyUnexplainedDeathBean.setSelected("YES");
                        if (mSpinnerUnexplainedDeath.getSelectedItemPosition() > 0) earlyUnexplainedDeathBean.setRelation(relationList[mSpinnerUnexplainedDeath.getSelectedItemPosition()]);
                        familyHistoryRequest.setEarlyUnexplainedDeath(earlyUnexplainedDeathBean);
                        mRlUnexplainedDeath.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusUnexplainedDeath.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        earlyUnexplainedDeathBean.setSelected("NO");
                        earlyUnexplainedDeathBean.setRelation("");
                        familyHistoryRequest.setEarlyUnexplainedDeath(earlyUnexplainedDeathBean);
                        mRlUnexplainedDeath.setVisibility(View.GONE);
                    } else {
                        mRlUnexplainedDeath.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mSpinnerUnexplainedDeath = view.findViewById(R.id.spinnerUnexplainedDeath);
            mRlUnexplainedDeath = view.findViewById(R.id.rlUnexplainedDeath);

            mSelectElevatedCholesterol = view.findViewById(R.id.selectElevatedCholesterol);
            mSpinnerStatusElevatedCholesterol = view.findViewById(R.id.spinnerStatusElevatedCholesterol);
            // Same handling for elevated cholesterol, through elevatedCholesterolBean,
            // mSpinnerElevatedCholesterol and mRlElevatedCholesterol.
            mSpinnerStatusElevatedCholesterol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusElevatedCholesterol.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        elevatedCholesterolBean.setSelected("YES");
                        if (mSpinnerElevatedCholesterol.getSelectedItemPosition() > 0) elevatedCholesterolBean.setRelation(relationList[mSpinnerElevatedCholesterol.getSelectedItemPosition()]);
                        familyHistoryRequest.setElevatedCholesterol(elevatedCholesterolBean);
                        mRlElevatedCholesterol.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusElevatedCholesterol.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        elevatedCholesterolBean.setSelected("NO");
                        elevatedCholesterolBean.setRelation("");
                        familyHistoryRequest.setElevatedCholesterol(elevatedCholesterolBean);
                        mRlElevatedCholesterol.setVisibility(View.GONE);
                    } else {
                        mRlElevatedCholesterol.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mSpinnerElevatedCholesterol = view.findViewById(R.id.spinnerElevatedCholesterol);
            mRlElevatedCholesterol = view.findViewById(R.id.rlElevatedCholesterol);

            mSelectHeartDisease = view.findViewById(R.id.selectHeartDisease);
            mSpinnerStatusHeartDisease = view.findViewById(R.id.spinnerStatusHeartDisease);
            // Same handling for heart disease, through heartDiseaseBean, mSpinnerHeartDisease,
            // mRlHeartDisease and setHeartDisease.
            mSpinnerStatusHeartDisease.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusHeartDisease.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        heartDiseaseBean.setSelected("YES");
                        if (mSpinnerHeartDisease.getSelectedItemPosition() > 0) heartDiseaseBean.setRelation(relationList[mSpinnerHeartDisease.getSelectedItemPosition()]);
                        familyHistoryRequest.setHeartDisease(heartDiseaseBean);
                        mRlHeartDisease.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusHeartDisease.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        heartDiseaseBean.setSelected("NO");
                        heartDiseaseBean.setRelation("");
                        familyHistoryRequest.setHeartDisease(heartDiseaseBean);
                        mRlHeartDisease.setVisibility(View.GONE);
                    } else {
                        mRlHeartDisease.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mSpinnerHeartDisease = view.findViewById(R.id.spinnerHeartDisease);
            mRlHeartDisease = view.findViewById(R.id.rlHeartDisease);

            mSelectMetabolicDisease = view.findViewById(R.id.selectMetabolicDisease);
            mSpinnerStatusMetabolicDisease = view.findViewById(R.id.spinnerStatusMetabolicDisease);
            // Same handling for metabolic disease, through metabolicDiseaseBean,
            // mSpinnerMetabolicDisease and mRlMetabolicDisease.
            mSpinnerStatusMetabolicDisease.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusMetabolicDisease.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        metabolicDiseaseBean.setSelected("YES");
                        if (mSpinnerMetabolicDisease.getSelectedItemPosition() > 0) metabolicDiseaseBean.setRelation(relationList[mSpinnerMetabolicDisease.getSelectedItemPosition()]);
                        familyHistoryRequest.setMetabolicDisease(metabolicDiseaseBean);
                        mRlMetabolicDisease.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusMetabolicDisease.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        metabolicDiseaseBean.setSelected("NO");
                        metabolicDiseaseBean.setRelation("");
                        familyHistoryRequest.setMetabolicDisease(metabolicDiseaseBean);
                        mRlMetabolicDisease.setVisibility(View.GONE);
                    } else {
                        mRlMetabolicDisease.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mSpinnerMetabolicDisease = view.findViewById(R.id.spinnerMetabolicDisease);
            mRlMetabolicDisease = view.findViewById(R.id.rlMetabolicDisease);

            mSelectSeasonalAllergies = view.findViewById(R.id.selectSeasonalAllergies);
            mSpinnerStatusSeasonalAllergies = view.findViewById(R.id.spinnerStatusSeasonalAllergies);
            // Same handling for seasonal allergies, through seasonalAllergiesBean,
            // mSpinnerSeasonalAllergies and mRlSeasonalAllergies.
            mSpinnerStatusSeasonalAllergies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusSeasonalAllergies.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        seasonalAllergiesBean.setSelected("YES");
                        if (mSpinnerSeasonalAllergies.getSelectedItemPosition() > 0) seasonalAllergiesBean.setRelation(relationList[mSpinnerSeasonalAllergies.getSelectedItemPosition()]);
                        familyHistoryRequest.setSeasonalAllergies(seasonalAllergiesBean);
                        mRlSeasonalAllergies.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusSeasonalAllergies.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        seasonalAllergiesBean.setSelected("NO");
                        seasonalAllergiesBean.setRelation("");
                        familyHistoryRequest.setSeasonalAllergies(seasonalAllergiesBean);
                        mRlSeasonalAllergies.setVisibility(View.GONE);
                    } else {
                        mRlSeasonalAllergies.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mSpinnerSeasonalAllergies = view.findViewById(R.id.spinnerSeasonalAllergies);
            mRlSeasonalAllergies = view.findViewById(R.id.rlSeasonalAllergies);

            mSelectSickleCellAnemia = view.findViewById(R.id.selectSickleCellAnemia);
            mSpinnerStatusSickleCellAnemia = view.findViewById(R.id.spinnerStatusSickleCellAnemia);
            // Same handling for sickle cell anemia, through sickleCellAnemiaBean,
            // mSpinnerSickleCellAnemia and mRlSickleCellAnemia.
            mSpinnerStatusSickleCellAnemia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusSickleCellAnemia.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        sickleCellAnemiaBean.setSelected("YES");
                        if (mSpinnerSickleCellAnemia.getSelectedItemPosition() > 0) sickleCellAnemiaBean.setRelation(relationList[mSpinnerSickleCellAnemia.getSelectedItemPosition()]);
                        familyHistoryRequest.setSickleCellAnemia(sickleCellAnemiaBean);
                        mRlSickleCellAnemia.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusSickleCellAnemia.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        sickleCellAnemiaBean.setSelected("NO");
                        sickleCellAnemiaBean.setRelation("");
                        familyHistoryRequest.setSickleCellAnemia(sickleCellAnemiaBean);
                        mRlSickleCellAnemia.setVisibility(View.GONE);
                    } else {
                        mRlSickleCellAnemia.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mSpinnerSickleCellAnemia = view.findViewById(R.id.spinnerSickleCellAnemia);
            mRlSickleCellAnemia = view.findViewById(R.id.rlSickleCellAnemia);

            mSelectDiabetes = view.findViewById(R.id.selectDiabetes);
            mSpinnerStatusDiabetes = view.findViewById(R.id.spinnerStatusDiabetes);
            // Same handling for diabetes, through diabetesBean, mSpinnerDiabetes, mRlDiabetes and
            // setDiabetes.
            mSpinnerStatusDiabetes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusDiabetes.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        diabetesBean.setSelected("YES");
                        if (mSpinnerDiabetes.getSelectedItemPosition() > 0) diabetesBean.setRelation(relationList[mSpinnerDiabetes.getSelectedItemPosition()]);
                        familyHistoryRequest.setDiabetes(diabetesBean);
                        mRlDiabetes.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusDiabetes.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        diabetesBean.setSelected("NO");
                        diabetesBean.setRelation("");
                        familyHistoryRequest.setDiabetes(diabetesBean);
                        mRlDiabetes.setVisibility(View.GONE);
                    } else {
                        mRlDiabetes.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mSpinnerDiabetes = view.findViewById(R.id.spinnerDiabetes);
            mRlDiabetes = view.findViewById(R.id.rlDiabetes);

            mSelectHighBloodPressure = view.findViewById(R.id.selectHighBloodPressure);
            mSpinnerStatusHighBloodPressure = view.findViewById(R.id.spinnerStatusHighBloodPressure);
            // Same handling for high blood pressure, through highBloodPressureBean,
            // mSpinnerHighBloodPressure and mRlHighBloodPressure.
            mSpinnerStatusHighBloodPressure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusHighBloodPressure.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        highBloodPressureBean.setSelected("YES");
                        if (mSpinnerHighBloodPressure.getSelectedItemPosition() > 0) highBloodPressureBean.setRelation(relationList[mSpinnerHighBloodPressure.getSelectedItemPosition()]);
                        familyHistoryRequest.setHighBloodPressure(highBloodPressureBean);
                        mRlHighBloodPressure.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusHighBloodPressure.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        highBloodPressureBean.setSelected("NO");
                        highBloodPressureBean.setRelation("");
                        familyHistoryRequest.setHighBloodPressure(highBloodPressureBean);
                        mRlHighBloodPressure.setVisibility(View.GONE);
                    } else {
                        mRlHighBloodPressure.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mSpinnerHighBloodPressure = view.findViewById(R.id.spinnerHighBloodPressure);
            mRlHighBloodPressure = view.findViewById(R.id.rlHighBloodPressure);

            mSelectStroke = view.findViewById(R.id.selectStroke);
            mSpinnerStatusStroke = view.findViewById(R.id.spinnerStatusStroke);
            // Same handling for stroke, through strokeBean, mSpinnerStroke, mRlStroke and
            // setStroke.
            mSpinnerStatusStroke.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusStroke.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        strokeBean.setSelected("YES");
                        if (mSpinnerStroke.getSelectedItemPosition() > 0) strokeBean.setRelation(relationList[mSpinnerStroke.getSelectedItemPosition()]);
                        familyHistoryRequest.setStroke(strokeBean);
                        mRlStroke.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusStroke.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        strokeBean.setSelected("NO");
                        strokeBean.setRelation("");
                        familyHistoryRequest.setStroke(strokeBean);
                        mRlStroke.setVisibility(View.GONE);
                    } else {
                        mRlStroke.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mSpinnerStroke = view.findViewById(R.id.spinnerStroke);
            mRlStroke = view.findViewById(R.id.rlStroke);

            mSelectThyroidDisease = view.findViewById(R.id.selectThyroidDisease);
            mSpinnerStatusThyroidDisease = view.findViewById(R.id.spinnerStatusThyroidDisease);
            // Same handling for thyroid disease, through thyroidDiseaseBean,
            // mSpinnerThyroidDisease and mRlThyroidDisease.
            mSpinnerStatusThyroidDisease.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusThyroidDisease.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        thyroidDiseaseBean.setSelected("YES");
                        if (mSpinnerThyroidDisease.getSelectedItemPosition() > 0) thyroidDiseaseBean.setRelation(relationList[mSpinnerThyroidDisease.getSelectedItemPosition()]);
                        familyHistoryRequest.setThyroidDisease(thyroidDiseaseBean);
                        mRlThyroidDisease.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusThyroidDisease.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        thyroidDiseaseBean.setSelected("NO");
                        thyroidDiseaseBean.setRelation("");
                        familyHistoryRequest.setThyroidDisease(thyroidDiseaseBean);
                        mRlThyroidDisease.setVisibility(View.GONE);
                    } else {
                        mRlThyroidDisease.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
            mSpinnerThyroidDisease = view.findViewById(R.id.spinnerThyroidDisease);
            mRlThyroidDisease = view.findViewById(R.id.rlThyroidDisease);

            mSelectOther = view.findViewById(R.id.selectOther);
            mSpinnerStatusOther = view.findViewById(R.id.spinnerStatusOther);
            // Other has no relation spinner, so this listener works with the text box instead. YES
            // marks the bean selected, copies the box's current text into the details and shows
            // the box. NO empties the relation and the details and hides the box. mEtOtherExplain
            // is assigned just below this registration and must exist when the callback runs.
            mSpinnerStatusOther.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mSpinnerStatusOther.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        userFamilyHistoryOtherBean.setSelected("YES");
                        familyHistoryRequest.setUserFamilyHistoryOther(userFamilyHistoryOtherBean);
                        // Text typed before answering NO stays in the box while it is hidden, and
                        // switching back to YES copies it into the details again.
                        familyHistoryRequest.setUserFamilyHistoryOtherDetails(mEtOtherExplain.getText().toString());

                        mEtOtherExplain.setVisibility(View.VISIBLE);
                    } else if (mSpinnerStatusOther.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                        userFamilyHistoryOtherBean.setSelected("NO");
                        userFamilyHistoryOtherBean.setRelation("");
                        familyHistoryRequest.setUserFamilyHistoryOther(userFamilyHistoryOtherBean);

                        // Emptying the details matters because the hidden box keeps its text, and
                        // the TextWatcher only fires on edits. Without this, the old text would
                        // still be sent after answering NO.
                        familyHistoryRequest.setUserFamilyHistoryOtherDetails("");
                        mEtOtherExplain.setVisibility(View.GONE);
                    } else {
                        mEtOtherExplain.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });

            mEtOtherExplain = view.findViewById(R.id.etOtherExplain);
            // Only afterTextChanged acts. It replaces the details with the whole current text on
            // each change, whether from typing or from the setText call in loadUIContent.
            mEtOtherExplain.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    familyHistoryRequest.setUserFamilyHistoryOtherDetails(editable.toString());
                }
            });

            // Save and Next share one save path in onClick. Their visibility is set in the switch
            // below and again by updateView.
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

            // Sets the buttons before any data arrives. updateView repeats the visibility part
            // later, but only this switch chooses the Next label.
            switch (flowFrom) {
                case "RESCHEDULE":
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    break;
                case "CONSULTATION":
                    mTvNext.setVisibility(View.VISIBLE);
                    mTvSave.setVisibility(View.GONE);

                    // The stored userDetails JSON is parsed with Gson each time the view is built.
                    // A pharmacy indicator equal to YES in any letter case gives the pharmacy
                    // label. Any other value, a missing indicator or missing client details give
                    // the consultation-summary label. A failure here skips the adapter setup
                    // below, because it shares initView's try.
                    LoginResponse loginResponse = new Gson().fromJson(SharedPrefsUtils.getStringPreference(mContext, "userDetails"), LoginResponse.class);
                    if (loginResponse.getPayload().getClientDetails() != null && loginResponse.getPayload().getClientDetails().getPharmacyIndicator() != null && loginResponse.getPayload().getClientDetails().getPharmacyIndicator().equalsIgnoreCase("YES")) {
                        mTvNext.setText(R.string.view_my_pharmacy);
                    } else {
                        mTvNext.setText(R.string.view_consultation_summary);
                    }
                    break;
                case "NORMAL":
                default:
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    break;
            }

            // Adapters are attached last, after every view field and listener exists. Any
            // selection callback that attaching causes therefore finds the fields it reads already
            // assigned.
            setSpinnerAdapter();
            initializeFamilyHistory();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in initView", e);
        }
    }

    /**
     * Gives each of the fourteen status spinners its own adapter over the full
     * ProblemStatus.getStatusList(), with the reason spinner layouts. These adapters stay in place
     * until loadUIContent replaces them for conditions present in the loaded data, and the Other
     * spinner is included.
     */
    private void setSpinnerAdapter() {
        try {
            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusAsthma.setAdapter(statusAdapter);

            ArrayAdapter<String> statusAdapter1 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter1.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusCancer.setAdapter(statusAdapter1);

            ArrayAdapter<String> statusAdapter2 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter2.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusCystic.setAdapter(statusAdapter2);

            ArrayAdapter<String> statusAdapter3 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter3.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusUnexplainedDeath.setAdapter(statusAdapter3);

            ArrayAdapter<String> statusAdapter4 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter4.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusElevatedCholesterol.setAdapter(statusAdapter4);

            ArrayAdapter<String> statusAdapter5 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter5.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusHeartDisease.setAdapter(statusAdapter5);

            ArrayAdapter<String> statusAdapter6 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter6.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusMetabolicDisease.setAdapter(statusAdapter6);

            ArrayAdapter<String> statusAdapter7 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter7.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusSeasonalAllergies.setAdapter(statusAdapter7);

            ArrayAdapter<String> statusAdapter8 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter8.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusSickleCellAnemia.setAdapter(statusAdapter8);

            ArrayAdapter<String> statusAdapter9 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter9.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusDiabetes.setAdapter(statusAdapter9);

            ArrayAdapter<String> statusAdapter10 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter10.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusHighBloodPressure.setAdapter(statusAdapter10);

            ArrayAdapter<String> statusAdapter11 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter11.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusStroke.setAdapter(statusAdapter11);

            ArrayAdapter<String> statusAdapter12 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter12.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusThyroidDisease.setAdapter(statusAdapter12);

            ArrayAdapter<String> statusAdapter13 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter13.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerStatusOther.setAdapter(statusAdapter13);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setSpinnerAdapter", e);
        }
    }

    /**
     * Gives the thirteen relation spinners an adapter over relationList and a listener. For
     * positions above 0, the listener marks the condition YES, stores relationList[position] and
     * sets the bean on the request. Position 0 is ignored, so moving a picker back to it keeps the
     * relation stored before. There is no try here, so a failure reaches initView's catch.
     */
    private void initializeFamilyHistory() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, relationList);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerAsthma.setAdapter(adapter);
        mSpinnerAsthma.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: choosing position 1 stores relationList[1] and sets selected to YES on
                // the bean, whatever the status listener last wrote.
                if (position > 0) {
                    asthmaBean.setSelected("YES");
                    asthmaBean.setRelation(relationList[position]);
                    familyHistoryRequest.setAsthma(asthmaBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, relationList);
        adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerCancer.setAdapter(adapter1);
        // Cancer relation picker, written into cancerBean and setCancer with the same
        // position-above-0 rule.
        mSpinnerCancer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    cancerBean.setSelected("YES");
                    cancerBean.setRelation(relationList[position]);
                    familyHistoryRequest.setCancer(cancerBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, relationList);
        adapter2.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerCystic.setAdapter(adapter2);
        // Cystic fibrosis relation picker, written into cysticFibrosisBean and setCysticFibrosis.
        mSpinnerCystic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    cysticFibrosisBean.setSelected("YES");
                    cysticFibrosisBean.setRelation(relationList[position]);
                    familyHistoryRequest.setCysticFibrosis(cysticFibrosisBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, relationList);
        adapter3.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerUnexplainedDeath.setAdapter(adapter3);
        // The UnexplainedDeath relation picker writes earlyUnexplainedDeathBean and
        // setEarlyUnexplainedDeath.
        mSpinnerUnexplainedDeath.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    earlyUnexplainedDeathBean.setSelected("YES");
                    earlyUnexplainedDeathBean.setRelation(relationList[position]);
                    familyHistoryRequest.setEarlyUnexplainedDeath(earlyUnexplainedDeathBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter4 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, relationList);
        adapter4.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerElevatedCholesterol.setAdapter(adapter4);
        // Elevated cholesterol relation picker, written into elevatedCholesterolBean.
        mSpinnerElevatedCholesterol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    elevatedCholesterolBean.setSelected("YES");
                    elevatedCholesterolBean.setRelation(relationList[position]);
                    familyHistoryRequest.setElevatedCholesterol(elevatedCholesterolBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter5 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, relationList);
        adapter5.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerHeartDisease.setAdapter(adapter5);
        // Heart disease relation picker, written into heartDiseaseBean and setHeartDisease.
        mSpinnerHeartDisease.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    heartDiseaseBean.setSelected("YES");
                    heartDiseaseBean.setRelation(relationList[position]);
                    familyHistoryRequest.setHeartDisease(heartDiseaseBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter6 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, relationList);
        adapter6.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerMetabolicDisease.setAdapter(adapter6);
        // Metabolic disease relation picker, written into metabolicDiseaseBean.
        mSpinnerMetabolicDisease.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    metabolicDiseaseBean.setSelected("YES");
                    metabolicDiseaseBean.setRelation(relationList[position]);
                    familyHistoryRequest.setMetabolicDisease(metabolicDiseaseBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter7 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, relationList);
        adapter7.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerSeasonalAllergies.setAdapter(adapter7);
        // Seasonal allergies relation picker, written into seasonalAllergiesBean.
        mSpinnerSeasonalAllergies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    seasonalAllergiesBean.setSelected("YES");
                    seasonalAllergiesBean.setRelation(relationList[position]);
                    familyHistoryRequest.setSeasonalAllergies(seasonalAllergiesBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter8 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, relationList);
        adapter8.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerSickleCellAnemia.setAdapter(adapter8);
        // Sickle cell anemia relation picker, written into sickleCellAnemiaBean.
        mSpinnerSickleCellAnemia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    sickleCellAnemiaBean.setSelected("YES");
                    sickleCellAnemiaBean.setRelation(relationList[position]);
                    familyHistoryRequest.setSickleCellAnemia(sickleCellAnemiaBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter9 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, relationList);
        adapter9.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerDiabetes.setAdapter(adapter9);
        // Diabetes relation picker, written into diabetesBean and setDiabetes.
        mSpinnerDiabetes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    diabetesBean.setSelected("YES");
                    diabetesBean.setRelation(relationList[position]);
                    familyHistoryRequest.setDiabetes(diabetesBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter10 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, relationList);
        adapter10.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerHighBloodPressure.setAdapter(adapter10);
        // High blood pressure relation picker, written into highBloodPressureBean.
        mSpinnerHighBloodPressure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    highBloodPressureBean.setSelected("YES");
                    highBloodPressureBean.setRelation(relationList[position]);
                    familyHistoryRequest.setHighBloodPressure(highBloodPressureBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter11 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, relationList);
        adapter11.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerStroke.setAdapter(adapter11);
        // Stroke relation picker, written into strokeBean and setStroke.
        mSpinnerStroke.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    strokeBean.setSelected("YES");
                    strokeBean.setRelation(relationList[position]);
                    familyHistoryRequest.setStroke(strokeBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter12 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, relationList);
        adapter12.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerThyroidDisease.setAdapter(adapter12);
        // Thyroid disease relation picker, the last of the thirteen, written into
        // thyroidDiseaseBean. The Other question has no picker.
        mSpinnerThyroidDisease.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    thyroidDiseaseBean.setSelected("YES");
                    thyroidDiseaseBean.setRelation(relationList[position]);
                    familyHistoryRequest.setThyroidDisease(thyroidDiseaseBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Entry point for health data coming from the host. When success is false, a null singleton
     * or null response shows the no-internet view and keeps the previous data. On success it
     * stores and renders without that check, so those callers must pass a non-null singleton.
     */
    public void setHealthData(boolean success, MyHealthSingleton myHealthSingleton) {
        if (!success) {
            if (myHealthSingleton == null || myHealthSingleton.getMyHealthResponse() == null) {
                // Code 600 is the same code addFamilyHistory passes to ErrorHandlerCode when there
                // is no connection. The form and the stored fields keep whatever they held.
                setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
            } else {
                // A failed fetch that still has a cached response renders it exactly as the
                // success branch does.
                this.myHealthSingleton = myHealthSingleton;
                this.myHealthResponse = myHealthSingleton.getMyHealthResponse();
                loadUIContent();
            }
        } else {
            this.myHealthSingleton = myHealthSingleton;
            this.myHealthResponse = myHealthSingleton.getMyHealthResponse();
            loadUIContent();
        }
    }

    /**
     * Host-side error entry point. It shows the server-error icon with the given code and message
     * and an empty detail line. The form, the beans and the request are not touched.
     */
    public void setHealthError(int errorCode, String errorMessage) {
        ELog.d(TAG, "setHealthError: Family history");
        setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, errorMessage, "", true);
    }

    /**
     * Fills the form from myHealthResponse. A null response shows the generic server-error panel
     * with code 901, and a status other than SUCCESS passes the response's status and exception to
     * setInfoView. SUCCESS shows the content and restores each condition present in the
     * family-history section. Conditions missing from that section keep their current adapter and
     * selection, and their row or text box is hidden. Any exception stops the restore at that
     * point and is only logged.
     */
    private void loadUIContent() {
        try {
            if (myHealthResponse != null) {
                if (myHealthResponse.getStatus() != null && myHealthResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    // The content panel is shown before restoring, so if a later restore step
                    // throws, the form is already visible.
                    setInfoViewSuccess(mLlContent, mLlError);
                    // A response without a family-history section leaves every spinner, row and
                    // the text box as they were.
                    FamilyHistoryBean bean = myHealthResponse.getPayload().getFamilyHistory();
                    if (bean != null) {
                        if (bean.getAsthma() != null) {
                            // A new adapter is built rather than reusing the one from
                            // setSpinnerAdapter. When the stored value maps to a ProblemStatus,
                            // the first list entry is removed before attaching and the stored
                            // status is selected by name. A value that maps to nothing keeps the
                            // full list with no explicit selection.
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getAsthma().getSelected());

                            if (status != null) {
                                // The removal comes before getPosition, so the lookup is in the
                                // shortened list. A status that was second in the full list is
                                // found at position 0.
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusAsthma.setAdapter(statusAdapter);
                            if (status != null) {
                                // This selection triggers the asthma status listener from
                                // initView, which writes the loaded answer back into asthmaBean
                                // and the request. Saving without edits therefore sends the loaded
                                // values again.
                                mSpinnerStatusAsthma.setSelection(statusAdapter.getPosition(status.toString()));
                            }

                            // Only a stored YES, in any letter case, selects a relation and shows
                            // the row. NO, another value or null hide it.
                            if (bean.getAsthma().getSelected() != null && bean.getAsthma().getSelected().equalsIgnoreCase("YES")) {
                                // The relation is found by exact, case-sensitive match in
                                // relationList. indexOf gives -1 for an absent or null relation,
                                // and that -1 goes to setSelection as is.
                                mSpinnerAsthma.setSelection(new ArrayList<>(Arrays.asList(relationList)).indexOf(bean.getAsthma().getRelation()));
                                mRlAsthma.setVisibility(View.VISIBLE);
                            } else {
                                mRlAsthma.setVisibility(View.GONE);
                            }
                        } else {
                            mRlAsthma.setVisibility(View.GONE);
                        }

                        // Cancer is restored the same way, through mSpinnerStatusCancer,
                        // mSpinnerCancer and mRlCancer.
                        if (bean.getCancer() != null) {
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getCancer().getSelected());

                            if (status != null) {
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusCancer.setAdapter(statusAdapter);
                            if (status != null) {
                                mSpinnerStatusCancer.setSelection(statusAdapter.getPosition(status.toString()));
                            }


                            if (bean.getCancer().getSelected() != null && bean.getCancer().getSelected().equalsIgnoreCase("YES")) {
                                mSpinnerCancer.setSelection(new ArrayList<>(Arrays.asList(relationList)).indexOf(bean.getCancer().getRelation()));
                                mRlCancer.setVisibility(View.VISIBLE);
                            } else {
                                mRlCancer.setVisibility(View.GONE);
                            }
                        } else {
                            mRlCancer.setVisibility(View.GONE);
                        }

                        // Cystic fibrosis is restored the same way, through mSpinnerStatusCystic
                        // and mSpinnerCystic.
                        if (bean.getCysticFibrosis() != null) {
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getCysticFibrosis().getSelected());

                            if (status != null) {
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusCystic.setAdapter(statusAdapter);
                            if (status != null) {
                                mSpinnerStatusCystic.setSelection(statusAdapter.getPosition(status.toString()));
                            }

                            if (bean.getCysticFibrosis().getSelected() != null && bean.getCysticFibrosis().getSelected().equalsIgnoreCase("YES")) {
                                mSpinnerCystic.setSelection(new ArrayList<>(Arrays.asList(relationList)).indexOf(bean.getCysticFibrosis().getRelation()));
                                mRlCystic.setVisibility(View.VISIBLE);
                            } else {
                                mRlCystic.setVisibility(View.GONE);
                            }
                        } else {
                            mRlCystic.setVisibility(View.GONE);
                        }

                        // The response's early unexplained death entry restores the
                        // UnexplainedDeath spinners and row.
                        if (bean.getEarlyUnexplainedDeath() != null) {
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getEarlyUnexplainedDeath().getSelected());

                            if (status != null) {
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusUnexplainedDeath.setAdapter(statusAdapter);
                            if (status != null) {
                                mSpinnerStatusUnexplainedDeath.setSelection(statusAdapter.getPosition(status.toString()));
                            }

                            if (bean.getEarlyUnexplainedDeath().getSelected() != null && bean.getEarlyUnexplainedDeath().getSelected().equalsIgnoreCase("YES")) {
                                mSpinnerUnexplainedDeath.setSelection(new ArrayList<>(Arrays.asList(relationList)).indexOf(bean.getEarlyUnexplainedDeath().getRelation()));
                                mRlUnexplainedDeath.setVisibility(View.VISIBLE);
                            } else {
                                mRlUnexplainedDeath.setVisibility(View.GONE);
                            }
                        } else {
                            mRlUnexplainedDeath.setVisibility(View.GONE);
                        }

                        // Elevated cholesterol is restored the same way, through its status and
                        // relation spinners.
                        if (bean.getElevatedCholesterol() != null) {
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getElevatedCholesterol().getSelected());

                            if (status != null) {
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusElevatedCholesterol.setAdapter(statusAdapter);
                            if (status != null) {
                                mSpinnerStatusElevatedCholesterol.setSelection(statusAdapter.getPosition(status.toString()));
                            }

                            if (bean.getElevatedCholesterol().getSelected() != null && bean.getElevatedCholesterol().getSelected().equalsIgnoreCase("YES")) {
                                mSpinnerElevatedCholesterol.setSelection(new ArrayList<>(Arrays.asList(relationList)).indexOf(bean.getElevatedCholesterol().getRelation()));
                                mRlElevatedCholesterol.setVisibility(View.VISIBLE);
                            } else {
                                mRlElevatedCholesterol.setVisibility(View.GONE);
                            }
                        } else {
                            mRlElevatedCholesterol.setVisibility(View.GONE);
                        }

                        // Heart disease is restored the same way, through
                        // mSpinnerStatusHeartDisease and mSpinnerHeartDisease.
                        if (bean.getHeartDisease() != null) {
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getHeartDisease().getSelected());

                            if (status != null) {
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusHeartDisease.setAdapter(statusAdapter);
                            if (status != null) {
                                mSpinnerStatusHeartDisease.setSelection(statusAdapter.getPosition(status.toString()));
                            }

                            if (bean.getHeartDisease().getSelected() != null && bean.getHeartDisease().getSelected().equalsIgnoreCase("YES")) {
                                mSpinnerHeartDisease.setSelection(new ArrayList<>(Arrays.asList(relationList)).indexOf(bean.getHeartDisease().getRelation()));
                                mRlHeartDisease.setVisibility(View.VISIBLE);
                            } else {
                                mRlHeartDisease.setVisibility(View.GONE);
                            }
                        } else {
                            mRlHeartDisease.setVisibility(View.GONE);
                        }

                        // Metabolic disease is restored the same way, through its status and
                        // relation spinners.
                        if (bean.getMetabolicDisease() != null) {
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getMetabolicDisease().getSelected());

                            if (status != null) {
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusMetabolicDisease.setAdapter(statusAdapter);
                            if (status != null) {
                                mSpinnerStatusMetabolicDisease.setSelection(statusAdapter.getPosition(status.toString()));
                            }

                            if (bean.getMetabolicDisease().getSelected() != null && bean.getMetabolicDisease().getSelected().equalsIgnoreCase("YES")) {
                                mSpinnerMetabolicDisease.setSelection(new ArrayList<>(Arrays.asList(relationList)).indexOf(bean.getMetabolicDisease().getRelation()));
                                mRlMetabolicDisease.setVisibility(View.VISIBLE);
                            } else {
                                mRlMetabolicDisease.setVisibility(View.GONE);
                            }
                        } else {
                            mRlMetabolicDisease.setVisibility(View.GONE);
                        }

                        // Seasonal allergies are restored the same way, through its status and
                        // relation spinners.
                        if (bean.getSeasonalAllergies() != null) {
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getSeasonalAllergies().getSelected());

                            if (status != null) {
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusSeasonalAllergies.setAdapter(statusAdapter);
                            if (status != null) {
                                mSpinnerStatusSeasonalAllergies.setSelection(statusAdapter.getPosition(status.toString()));
                            }

                            if (bean.getSeasonalAllergies().getSelected() != null && bean.getSeasonalAllergies().getSelected().equalsIgnoreCase("YES")) {
                                mSpinnerSeasonalAllergies.setSelection(new ArrayList<>(Arrays.asList(relationList)).indexOf(bean.getSeasonalAllergies().getRelation()));
                                mRlSeasonalAllergies.setVisibility(View.VISIBLE);
                            } else {
                                mRlSeasonalAllergies.setVisibility(View.GONE);
                            }
                        } else {
                            mRlSeasonalAllergies.setVisibility(View.GONE);
                        }

                        // Sickle cell anemia is restored the same way, through its status and
                        // relation spinners.
                        if (bean.getSickleCellAnemia() != null) {
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getSickleCellAnemia().getSelected());

                            if (status != null) {
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusSickleCellAnemia.setAdapter(statusAdapter);
                            if (status != null) {
                                mSpinnerStatusSickleCellAnemia.setSelection(statusAdapter.getPosition(status.toString()));
                            }

                            if (bean.getSickleCellAnemia().getSelected() != null && bean.getSickleCellAnemia().getSelected().equalsIgnoreCase("YES")) {
                                mSpinnerSickleCellAnemia.setSelection(new ArrayList<>(Arrays.asList(relationList)).indexOf(bean.getSickleCellAnemia().getRelation()));
                                mRlSickleCellAnemia.setVisibility(View.VISIBLE);
                            } else {
                                mRlSickleCellAnemia.setVisibility(View.GONE);
                            }
                        } else {
                            mRlSickleCellAnemia.setVisibility(View.GONE);
                        }

                        // Diabetes is restored the same way, through mSpinnerStatusDiabetes and
                        // mSpinnerDiabetes.
                        if (bean.getDiabetes() != null) {
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getDiabetes().getSelected());

                            if (status != null) {
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusDiabetes.setAdapter(statusAdapter);
                            if (status != null) {
                                mSpinnerStatusDiabetes.setSelection(statusAdapter.getPosition(status.toString()));
                            }

                            if (bean.getDiabetes().getSelected() != null && bean.getDiabetes().getSelected().equalsIgnoreCase("YES")) {
                                mSpinnerDiabetes.setSelection(new ArrayList<>(Arrays.asList(relationList)).indexOf(bean.getDiabetes().getRelation()));
                                mRlDiabetes.setVisibility(View.VISIBLE);
                            } else {
                                mRlDiabetes.setVisibility(View.GONE);
                            }
                        } else {
                            mRlDiabetes.setVisibility(View.GONE);
                        }

                        // High blood pressure is restored the same way, through its status and
                        // relation spinners.
                        if (bean.getHighBloodPressure() != null) {
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getHighBloodPressure().getSelected());

                            if (status != null) {
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusHighBloodPressure.setAdapter(statusAdapter);
                            if (status != null) {
                                mSpinnerStatusHighBloodPressure.setSelection(statusAdapter.getPosition(status.toString()));
                            }

                            if (bean.getHighBloodPressure().getSelected() != null && bean.getHighBloodPressure().getSelected().equalsIgnoreCase("YES")) {
                                mSpinnerHighBloodPressure.setSelection(new ArrayList<>(Arrays.asList(relationList)).indexOf(bean.getHighBloodPressure().getRelation()));
                                mRlHighBloodPressure.setVisibility(View.VISIBLE);
                            } else {
                                mRlHighBloodPressure.setVisibility(View.GONE);
                            }
                        } else {
                            mRlHighBloodPressure.setVisibility(View.GONE);
                        }

                        // Stroke is restored the same way, through mSpinnerStatusStroke and
                        // mSpinnerStroke.
                        if (bean.getStroke() != null) {
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getStroke().getSelected());

                            if (status != null) {
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusStroke.setAdapter(statusAdapter);
                            if (status != null) {
                                mSpinnerStatusStroke.setSelection(statusAdapter.getPosition(status.toString()));
                            }

                            if (bean.getStroke().getSelected() != null && bean.getStroke().getSelected().equalsIgnoreCase("YES")) {
                                mSpinnerStroke.setSelection(new ArrayList<>(Arrays.asList(relationList)).indexOf(bean.getStroke().getRelation()));
                                mRlStroke.setVisibility(View.VISIBLE);
                            } else {
                                mRlStroke.setVisibility(View.GONE);
                            }
                        } else {
                            mRlStroke.setVisibility(View.GONE);
                        }

                        // Thyroid disease is restored the same way, the last of the thirteen
                        // conditions.
                        if (bean.getThyroidDisease() != null) {
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getThyroidDisease().getSelected());

                            if (status != null) {
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusThyroidDisease.setAdapter(statusAdapter);
                            if (status != null) {
                                mSpinnerStatusThyroidDisease.setSelection(statusAdapter.getPosition(status.toString()));
                            }

                            if (bean.getThyroidDisease().getSelected() != null && bean.getThyroidDisease().getSelected().equalsIgnoreCase("YES")) {
                                mSpinnerThyroidDisease.setSelection(new ArrayList<>(Arrays.asList(relationList)).indexOf(bean.getThyroidDisease().getRelation()));
                                mRlThyroidDisease.setVisibility(View.VISIBLE);
                            } else {
                                mRlThyroidDisease.setVisibility(View.GONE);
                            }
                        } else {
                            mRlThyroidDisease.setVisibility(View.GONE);
                        }

                        // Other is restored like the conditions, but YES shows the text box
                        // instead of a relation row. The stored details are trimmed before going
                        // into the box, and the TextWatcher then copies them into the request.
                        // Null details leave the box's current text.
                        if (bean.getUserFamilyHistoryOther() != null) {
                            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);

                            ProblemStatus status = ProblemStatus.getStatus(bean.getUserFamilyHistoryOther().getSelected());

                            if (status != null) {
                                statusAdapter.remove(statusAdapter.getItem(0));
                            }
                            mSpinnerStatusOther.setAdapter(statusAdapter);
                            if (status != null) {
                                mSpinnerStatusOther.setSelection(statusAdapter.getPosition(status.toString()));
                            }

                            if (bean.getUserFamilyHistoryOther().getSelected() != null && bean.getUserFamilyHistoryOther().getSelected().equalsIgnoreCase("YES")) {
                                mEtOtherExplain.setVisibility(View.VISIBLE);

                                if (bean.getUserFamilyHistoryOtherDetails() != null) {
                                    mEtOtherExplain.setText(bean.getUserFamilyHistoryOtherDetails().trim());
                                }
                            } else {
                                mEtOtherExplain.setVisibility(View.GONE);
                            }
                        } else {
                            mEtOtherExplain.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The response's own status and exception go to the base class helper, so the
                    // error shown comes from that payload.
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, myHealthResponse.getStatus(), myHealthResponse.getException());
                }
            } else {
                // Used when no response object is held at all. It shows the generic server-error
                // strings with code 901.
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    /**
     * These lifecycle overrides only delegate to the base class.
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
     * Retry asks the host activity to fetch the health data again. Next and Save both run the same
     * validated save, and showResult uses flowFrom to decide what follows. Clicks on any other
     * registered view match no case and do nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.llRetry:
                    try {
                        ((HealthProfileActivity) getActivity()).getDataFromWebService();
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in Retry click", e);
                    }
                    break;
                case R.id.tvNext:
                case R.id.tvSave:
                    addFamilyHistory();
                    break;

            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in OnClickListener", e);
        }
    }

    /**
     * Sends familyHistoryRequest as it stands. Nothing is re-read from the views here, so the
     * request must already reflect them through the listeners. With a connection it shows the
     * progress dialog and calls the presenter with ADD_FAMILY_HEALTH_DATA and the stored client
     * id. Without one it reports code 600 and sends nothing.
     */
    private void addFamilyHistory() {
        try {
            if (isValid()) {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(Infrastructure.getBaseActivity());
                    // The progress dialog opened above is dismissed in showResult or
                    // onDisplayMessage once the presenter replies.
                    apiPresenter.saveFamilyHistory(disposable, Constants.ApiRequestCode.ADD_FAMILY_HEALTH_DATA, SharedPrefsUtils.getClientId(mContext), familyHistoryRequest);
                } else {
                    new ErrorHandlerCode(mContext, 600, getString(R.string.no_internet_connection_message));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in addFamilyHistory", e);
            // An exception before or during the presenter call dismisses the dialog here, so it
            // does not stay on screen.
            Infrastructure.dismissProgressDialog();
        }
    }

    /**
     * Checks the spinners, not the request, in the fixed order below and stops at the first
     * failure with a single toast. A YES status needs a relation position above 0, and the test
     * also rejects the -1 that Spinner returns when nothing is selected. Example: asthma NO,
     * cancer YES at position 0 and diabetes YES at position 0 gives one toast and returns false at
     * cancer.
     */
    private boolean isValid() {
        if (mSpinnerStatusAsthma.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && mSpinnerAsthma.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(mContext, getString(R.string.select_your_relationship));
            return false;
        } else if (mSpinnerStatusCancer.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && mSpinnerCancer.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(mContext, getString(R.string.select_your_relationship));
            return false;
        } else if (mSpinnerStatusCystic.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && mSpinnerCystic.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(mContext, getString(R.string.select_your_relationship));
            return false;
        } else if (mSpinnerStatusUnexplainedDeath.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && mSpinnerUnexplainedDeath.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(mContext, getString(R.string.select_your_relationship));
            return false;
        } else if (mSpinnerStatusElevatedCholesterol.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && mSpinnerElevatedCholesterol.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(mContext, getString(R.string.select_your_relationship));
            return false;
        } else if (mSpinnerStatusHeartDisease.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && mSpinnerHeartDisease.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(mContext, getString(R.string.select_your_relationship));
            return false;
        } else if (mSpinnerStatusMetabolicDisease.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && mSpinnerMetabolicDisease.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(mContext, getString(R.string.select_your_relationship));
            return false;
        } else if (mSpinnerStatusSeasonalAllergies.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && mSpinnerSeasonalAllergies.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(mContext, getString(R.string.select_your_relationship));
            return false;
        } else if (mSpinnerStatusSickleCellAnemia.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && mSpinnerSickleCellAnemia.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(mContext, getString(R.string.select_your_relationship));
            return false;
        } else if (mSpinnerStatusDiabetes.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && mSpinnerDiabetes.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(mContext, getString(R.string.select_your_relationship));
            return false;
        } else if (mSpinnerStatusHighBloodPressure.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && mSpinnerHighBloodPressure.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(mContext, getString(R.string.select_your_relationship));
            return false;
        } else if (mSpinnerStatusStroke.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && mSpinnerStroke.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(mContext, getString(R.string.select_your_relationship));
            return false;
        } else if (mSpinnerStatusThyroidDisease.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && mSpinnerThyroidDisease.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(mContext, getString(R.string.select_your_relationship));
            return false;
        } else if (mSpinnerStatusOther.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString()) && (mEtOtherExplain == null || mEtOtherExplain.getText().toString().trim().equals(""))) {
            Infrastructure.showToastMessage(mContext, getString(R.string.please_enter_other_details));
            return false;
        }

        return true;
    }

    /**
     * Dismisses the progress dialog first, for any request code. For the save, a SUCCESS status
     * stores the returned response in MyHealthSingleton and posts a HealthAction carrying this
     * fragment's myHealthSingleton reference, then acts on flowFrom. A failed reply is shown
     * through ErrorHandlerCode only when it carries an exception with a message, otherwise nothing
     * appears. A reply with a null status throws inside the try and is only logged.
     */
    @Override
    public void showResult(Object result, int requestCode) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.ADD_FAMILY_HEALTH_DATA) {
            try {
                MyHealthResponse root = (MyHealthResponse) result;
                if (root != null && root.getStatus().equalsIgnoreCase("SUCCESS")) {
                    MyHealthSingleton.getInstance().setMyHealthResponse(root);
                    Events.HealthAction healthAction = new Events.HealthAction(myHealthSingleton);
                    GlobalBus.getBus().post(healthAction);
                    // RESCHEDULE confirms and closes the activity. CONSULTATION asks the host for
                    // its next page without a toast. NORMAL and any unmatched flow only confirm
                    // and stay on this page.
                    switch (flowFrom) {
                        case "RESCHEDULE":
                            Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_family_health_successful));
                            getActivity().finish();
                            break;
                        case "CONSULTATION":
                            ((HealthProfileActivity) getActivity()).setNextFragment();
                            break;
                        case "NORMAL":
                        default:
                            Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_family_health_successful));
                            break;
                    }
                } else if (root != null && root.getException() != null && root.getException().getMessage() != null) {
                    new ErrorHandlerCode(mContext, root.getException().getCode(), root.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in showResult", e);
            }
        }
    }

    /**
     * Error path from the presenter. It dismisses the dialog for every request, but only the
     * save's request code reaches ErrorHandlerCode with the reported status and message.
     */
    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.ADD_FAMILY_HEALTH_DATA) {
            new ErrorHandlerCode(getActivity(), statusCode, message);
        }
    }

    /**
     * Only logs; the save's reply is handled in showResult.
     */
    @Override
    public void showArrayResult(List result, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }
}
