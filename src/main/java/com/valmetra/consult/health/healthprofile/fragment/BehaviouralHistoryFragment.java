/*
 * Shows and edits the user's behavioural health history form and saves it to the server.
 * onCreateView reads the "flowFrom" argument, and initView builds one BehaviouralHistoryRequest
 * and wires every checkbox, text field, spinner and toggle so that each change is written straight
 * into it. Loaded data arrives through setHealthData or setHealthError. loadUIContent then fills
 * the widgets, and their listeners copy those values into the request. Save or Next sends that
 * request. showResult stores the reply in MyHealthSingleton, posts a HealthAction event, and then
 * moves on, finishes or shows a toast depending on flowFrom.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.valmetra.consult.health.healthprofile.model.BehaviouralHistoryRequest;
import com.valmetra.consult.health.healthprofile.model.MyHealthResponse;
import com.valmetra.consult.health.healthprofile.model.MyHealthSingleton;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;
import java.util.Locale;

/**
 * Fragment for behavioural health history of user in health profile page.
 *
 * @see HealthProfileActivity
 */

public class BehaviouralHistoryFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = BehaviouralHistoryFragment.class.getSimpleName();
    private LinearLayout mLlContent, mLlError, mLlRetry, mLlHospitalized, mLlAuthorizeAccess, mLlConsultant, mLlConsultantDate;
    private ImageView mImgError;
    private TextView mTvErrorMessage, mTvErrorDetails, mTvSave, mTvNext,
            mTvBehaveReasonHealthCare, mTvFamilyMemberHospitalizedYes, mTvFamilyMemberHospitalizedNo, mTvFamilyMemberHospitalizedUnknown, mTvFemale, mTvMale, mTvGenderPreNo, mTvDoctorName, mTvEducation, mTvSpecialization, mTvExperience, mTvAppointmentDate;
    private ImageView mImgDoctor;
    private CheckBox mChBrEmotionalProblem, mChBrRelationshipIssue, mChBrSubstanceIssues, mChBrOther, mChDAlcohol, mChDObsessive,
            mChDBipolar, mChDSchizophrenia, mChDAnxiety, mChDPanicAttacks, mChDDepression, mChFDAlcohol, mChFDDepression,
            mChFDObsessive, mChFDBipolar, mChFDSchizophrenia, mChFDUnknown;
    private EditText mEtBrExplain, mEtMentalTreatmentStart, mEtMentalTreatmentDuration;


    /**
     * Bounds on the digit count for slash formatting in the treatment start field. Below 3 or
     * above 8 digits, the field holds bare digits only: "12" stays "12", and nine digits stay
     * unformatted.
     */
    public static final int MIN_FORMAT_LENGTH = 3;
    public static final int MAX_FORMAT_LENGTH = 8;

    /**
     * Last text produced by the date formatter. onTextChanged computes it and afterTextChanged
     * writes it back into the field and into the request.
     */
    private String updatedText;
    /**
     * True while afterTextChanged rewrites the date field. The clear and insert calls fire the
     * same watcher again, and this flag stops those nested calls from reformatting or storing
     * anything.
     */
    private boolean editing;

    /**
     * Instance last handed to setHealthData. showResult later puts it in the HealthAction event.
     */
    private MyHealthSingleton myHealthSingleton;

    /**
     * Response taken from myHealthSingleton. loadUIContent reads it to decide between the form and
     * an error view.
     */
    private MyHealthResponse myHealthResponse;
    private Spinner mSpinnerMentalHealthOrSubstance;
    /**
     * The single request object that all listeners mutate in place and that addBehavioural sends.
     * It is created in initView with a fixed health type and the activity's user id.
     */
    BehaviouralHistoryRequest behaviouralHistoryRequest;
    /**
     * Screen flow taken from the "flowFrom" argument. It picks Next or Save, the consultant
     * header, and what happens after a successful save. An empty value follows each switch's
     * default branch.
     */
    private String flowFrom = "";
    private ConsultationDetailSingleton detailSingleton;


    /**
     * Each time the fragment becomes visible, it reapplies the flow layout and also sets the
     * toolbar title, which the onCreateView call skips. If this runs before onCreateView has bound
     * the views, updateView's own catch logs the resulting exception.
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
     * Applies the flow-specific layout. CONSULTATION shows Next plus a consultant card or an
     * appointment line. RESCHEDULE, NORMAL and any other value show Save and hide both headers.
     * Only CONSULTATION and RESCHEDULE set the toolbar title, and only when isNeedToSetToolbar is
     * true. Any exception, such as a null anywhere in the consultation detail chain, is logged and
     * leaves the remaining steps undone.
     */
    private void updateView(boolean isNeedToSetToolbar) {
        try {
            switch (flowFrom) {
                case "CONSULTATION":
                    if (isNeedToSetToolbar)
                        ((HealthProfileActivity) getActivity()).setToolbarTitle(getString(R.string.behavioral_health_history));
                    mTvNext.setVisibility(View.VISIBLE);
                    mTvSave.setVisibility(View.GONE);

                    // A SCHEDULED consultation (any case) shows the doctor card built from the
                    // listing bean. Any other mode shows today's appointment date and time
                    // instead.
                    if (detailSingleton.getConsultationDetailsResponse(mContext).getPayload().getConsultationMode().equalsIgnoreCase("SCHEDULED")) {
                        mLlConsultant.setVisibility(View.VISIBLE);
                        mLlConsultantDate.setVisibility(View.GONE);

                        if (detailSingleton.getListingBean(mContext) != null) {
                            // Resets to the default picture first, so an empty or null image link
                            // still shows the default picture rather than an earlier image.
                            mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                            // Glide loads only a non-empty link. It waits up to 10000 ms and uses
                            // the default profile drawable both while loading and on error.
                            if (detailSingleton.getListingBean(mContext).getProfileImageLink() != null && !detailSingleton.getListingBean(mContext).getProfileImageLink().equals(""))
                                Glide.with(mContext)
                                        .load(detailSingleton.getListingBean(mContext).getProfileImageLink())
                                        .timeout(10000)
                                        .placeholder(R.drawable.ic_default_profile)
                                        .error(R.drawable.ic_default_profile)
                                        .into(mImgDoctor);
                            // A missing title becomes an empty string. The trim then removes the
                            // space it would leave at the front, so the name does not start with a
                            // blank.
                            String title = detailSingleton.getListingBean(mContext).getTitle() != null ? detailSingleton.getListingBean(mContext).getTitle().getName() : "";
                            mTvDoctorName.setText(String.format("%s %s %s", title, Convert.getInitialLatterCaps(detailSingleton.getListingBean(mContext).getFirstName()), Convert.getInitialLatterCaps(detailSingleton.getListingBean(mContext).getLastName())).trim());
                            // Builds " - " + degree + " " + provider type name, with a null degree
                            // or type name turned into an empty string. With both empty, the text
                            // is " -  ".
                            String education = " - " +
                                    (detailSingleton.getListingBean(mContext).getDegreeTitle() == null ? "" : detailSingleton.getListingBean(mContext).getDegreeTitle()) + " " +
                                    (detailSingleton.getListingBean(mContext).getProviderType().getName() == null ? "" : detailSingleton.getListingBean(mContext).getProviderType().getName());
                            mTvEducation.setText(education);
                            // The separator is empty before the first speciality and " | "
                            // afterwards. Three specialities A, B and C give "A | B | C", and a
                            // null list gives empty text.
                            String separator = "";
                            StringBuilder sp = new StringBuilder();
                            if (detailSingleton.getListingBean(mContext).getSpeciality() != null) {
                                for (int i = 0; i < detailSingleton.getListingBean(mContext).getSpeciality().size(); i++) {
                                    sp.append(separator);
                                    sp.append(detailSingleton.getListingBean(mContext).getSpeciality().get(i).getName());
                                    separator = " | ";
                                }
                            }
                            mTvSpecialization.setText(sp);
                            // Experience text is only replaced when years in practice is present,
                            // so a null leaves whatever the view already shows.
                            if (detailSingleton.getListingBean(mContext).getYearsInPractice() != null) {
                                mTvExperience.setText(detailSingleton.getListingBean(mContext).getYearsInPractice());
                            }
                        }
                    } else {
                        mLlConsultant.setVisibility(View.GONE);
                        mLlConsultantDate.setVisibility(View.VISIBLE);
                        // Builds "<today label>, <weekday, Mon dd, yyyy> | <hh:mm AM/PM>" from
                        // Infrastructure.selectedAppointmentTime in milliseconds. The today label
                        // is prefixed whatever that date is.
                        String dateTime = "";
                        dateTime = dateTime + getString(R.string.today) + ", ";
                        dateTime = dateTime + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "EEEE, MMM dd, yyyy");
                        dateTime = dateTime + " | " + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "hh:mm a");
                        mTvAppointmentDate.setText(dateTime);
                    }


                    break;
                case "RESCHEDULE":
                    if (isNeedToSetToolbar)
                        ((HealthProfileActivity) getActivity()).setToolbarTitle(getString(R.string.behavioral_health_history));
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
     * getArguments() must be non-null here, because containsKey is called on it directly. Without
     * a "flowFrom" key the field stays "".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getArguments().containsKey("flowFrom")) {
            flowFrom = getArguments().getString("flowFrom");
        }
        View view = inflater.inflate(R.layout.fr_behavioural_history, container, false);
        // Views must be bound by initView before updateView touches them. The false argument
        // leaves the toolbar title to setUserVisibleHint.
        initView(view);
        updateView(false);
        return view;
    }

    /**
     * Creates the request before any listener is attached, because every listener writes into it.
     * It then binds all views and registers listeners, and sets the first Save or Next visibility.
     * Any failure part-way is logged, and the views after that point stay unbound.
     */
    private void initView(View view) {
        try {
            detailSingleton = ConsultationDetailSingleton.getInstance();

            behaviouralHistoryRequest = new BehaviouralHistoryRequest();
            // The health type and user id are fixed once here. Every later save sends them
            // unchanged together with whatever the widgets have written.
            behaviouralHistoryRequest.setMyHealthType("BEHAVIORAL_HEALTH");
            behaviouralHistoryRequest.setUserId(((HealthProfileActivity) getActivity()).getUserID());

            mTvBehaveReasonHealthCare = view.findViewById(R.id.tvBehaveReasonHealthCare);

            // All checkboxes share this fragment as their listener. onCheckedChanged tells them
            // apart by view id and writes YES or NO into the matching request field.
            mChBrEmotionalProblem = view.findViewById(R.id.chBrEmotionalProblem);
            mChBrEmotionalProblem.setOnCheckedChangeListener(this);
            mChBrRelationshipIssue = view.findViewById(R.id.chBrRelationshipIssue);
            mChBrRelationshipIssue.setOnCheckedChangeListener(this);
            mChBrSubstanceIssues = view.findViewById(R.id.chBrSubstanceIssues);
            mChBrSubstanceIssues.setOnCheckedChangeListener(this);
            mChBrOther = view.findViewById(R.id.chBrOther);
            mChBrOther.setOnCheckedChangeListener(this);

            mEtBrExplain = view.findViewById(R.id.etBrExplain);
            // Copies the explanation text into the request on every change, including the
            // programmatic setText done by loadUIContent.
            mEtBrExplain.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    behaviouralHistoryRequest.setBehavioralOtherIssueDetails(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            mChDAlcohol = view.findViewById(R.id.chDAlcohol);
            mChDAlcohol.setOnCheckedChangeListener(this);
            mChDObsessive = view.findViewById(R.id.chDObsessive);
            mChDObsessive.setOnCheckedChangeListener(this);
            mChDBipolar = view.findViewById(R.id.chDBipolar);
            mChDBipolar.setOnCheckedChangeListener(this);
            mChDSchizophrenia = view.findViewById(R.id.chDSchizophrenia);
            mChDSchizophrenia.setOnCheckedChangeListener(this);
            mChDAnxiety = view.findViewById(R.id.chDAnxiety);
            mChDAnxiety.setOnCheckedChangeListener(this);
            mChDPanicAttacks = view.findViewById(R.id.chDPanicAttacks);
            mChDPanicAttacks.setOnCheckedChangeListener(this);
            mChDDepression = view.findViewById(R.id.chDDepression);
            mChDDepression.setOnCheckedChangeListener(this);

            /*Hospitalized*/
            mLlHospitalized = view.findViewById(R.id.llHospitalized);
            mSpinnerMentalHealthOrSubstance = view.findViewById(R.id.spinnerMentalHealthOrSubstance);
            // Initial status list for the hospitalization spinner. loadUIContent replaces this
            // adapter when data loads, and may drop its first entry.
            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerMentalHealthOrSubstance.setAdapter(statusAdapter);
            // Keeps the request and the hospitalization detail block in step with the spinner. YES
            // stores "YES" and shows the block, and NO stores "NO" and hides it. Any other entry
            // hides the block and leaves the request value as it was.
            mSpinnerMentalHealthOrSubstance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (mSpinnerMentalHealthOrSubstance.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                        behaviouralHistoryRequest.setBehavioralHospitalized("YES");
                        mLlHospitalized.setVisibility(View.VISIBLE);
                    } else {
                        if (mSpinnerMentalHealthOrSubstance.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.NO.toString())) {
                            behaviouralHistoryRequest.setBehavioralHospitalized("NO");
                        }
                        mLlHospitalized.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            mLlAuthorizeAccess = view.findViewById(R.id.llAuthorizeAccess);
            mEtMentalTreatmentStart = view.findViewById(R.id.etMentalTreatmentStart);
            // Formats the typed digits as a date with slashes
            mEtMentalTreatmentStart.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Skips recomputation when the text already equals the last formatted result
                    // or when the change comes from the rewrite below. This keeps the formatter
                    // from looping on its own output.
                    if (!s.toString().equals(updatedText) && !editing) {
                        // Works on digits only, so typed or existing slashes are discarded and
                        // re-placed.
                        String digits = s.toString().replaceAll("\\D", "");
                        int length = digits.length();
                        if (length < MIN_FORMAT_LENGTH || length > MAX_FORMAT_LENGTH) {
                            updatedText = digits;
                        } else {
                            // Three or four digits split after the first two: "0320" becomes
                            // "03/20" and "032" becomes "03/2". Five to eight digits split after
                            // the second and fourth: "03202020" becomes "03/20/2020" and "12345"
                            // becomes "12/34/5".
                            if (length <= 4) {
                                String one = digits.substring(0, 2);
                                String two = digits.substring(2);
                                updatedText = String.format(Locale.US, "%s/%s", one, two);
                            } else {
                                String one = digits.substring(0, 2);
                                String two = digits.substring(2, 4);
                                String three = digits.substring(4);
                                updatedText = String.format(Locale.US, "%s/%s/%s", one, two, three);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Replaces the whole content with the formatted text while the editing flag
                    // suppresses the nested watcher calls. The formatted text, not the raw input,
                    // is what the request's hospitalization date receives.
                    if (!editing) {
                        editing = true;
                        s.clear();
                        s.insert(0, updatedText);
                        editing = false;

                        behaviouralHistoryRequest.setHospitalizedWhen(updatedText);
                    }
                }
            });
            mEtMentalTreatmentDuration = view.findViewById(R.id.etMentalTreatmentDuration);
            // Copies the treatment duration text into the request on every change, including the
            // value set by loadUIContent.
            mEtMentalTreatmentDuration.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    behaviouralHistoryRequest.setHospitalizedHowLong(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            mChFDAlcohol = view.findViewById(R.id.chFDAlcohol);
            mChFDAlcohol.setOnCheckedChangeListener(this);
            mChFDDepression = view.findViewById(R.id.chFDDepression);
            mChFDDepression.setOnCheckedChangeListener(this);
            mChFDObsessive = view.findViewById(R.id.chFDObsessive);
            mChFDObsessive.setOnCheckedChangeListener(this);
            mChFDBipolar = view.findViewById(R.id.chFDBipolar);
            mChFDBipolar.setOnCheckedChangeListener(this);
            mChFDSchizophrenia = view.findViewById(R.id.chFDSchizophrenia);
            mChFDSchizophrenia.setOnCheckedChangeListener(this);
            mChFDUnknown = view.findViewById(R.id.chFDUnknown);
            mChFDUnknown.setOnCheckedChangeListener(this);

            // The three family-hospitalized labels and the three gender labels act as
            // single-choice toggles. onClick passes a fixed value to the matching setter, which
            // restyles all three and updates the request.
            mTvFamilyMemberHospitalizedYes = view.findViewById(R.id.tvFamilyMemberHospitalizedYes);
            mTvFamilyMemberHospitalizedYes.setOnClickListener(this);
            mTvFamilyMemberHospitalizedNo = view.findViewById(R.id.tvFamilyMemberHospitalizedNo);
            mTvFamilyMemberHospitalizedNo.setOnClickListener(this);
            mTvFamilyMemberHospitalizedUnknown = view.findViewById(R.id.tvFamilyMemberHospitalizedUnknown);
            mTvFamilyMemberHospitalizedUnknown.setOnClickListener(this);
            mTvFemale = view.findViewById(R.id.tvFemale);
            mTvFemale.setOnClickListener(this);
            mTvMale = view.findViewById(R.id.tvMale);
            mTvMale.setOnClickListener(this);
            mTvGenderPreNo = view.findViewById(R.id.tvGenderPreNo);
            mTvGenderPreNo.setOnClickListener(this);

            // Views used by setInfoView and setInfoViewSuccess to switch between the form and the
            // error panel. Retry, Save and Next route through onClick.
            mLlContent = view.findViewById(R.id.llContent);
            mImgError = view.findViewById(R.id.imgError);
            mTvErrorMessage = view.findViewById(R.id.tvErrorMessage);
            mTvErrorDetails = view.findViewById(R.id.tvErrorDetails);
            mLlRetry = view.findViewById(R.id.llRetry);
            mLlRetry.setOnClickListener(this);
            mLlError = view.findViewById(R.id.llError);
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

            // Sets the same Save or Next visibility that updateView applies again right after
            // initView returns from onCreateView.
            switch (flowFrom) {
                case "CONSULTATION":
                    mTvNext.setVisibility(View.VISIBLE);
                    mTvSave.setVisibility(View.GONE);
                    break;
                case "RESCHEDULE":
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    break;
                case "NORMAL":
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    break;
                default:
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    break;
            }

        } catch (Exception e) {
            ELog.e(TAG, "Exception in initView", e);
        }
    }

    /**
     * Chooses between an error panel and the form. A failure with no singleton or no response
     * inside shows the no-internet panel with code 600. A success, or a failure that still carries
     * a response, stores the singleton and its response and renders through loadUIContent.
     */
    public void setHealthData(boolean success, MyHealthSingleton response) {
        ELog.d(TAG, "setHealthData: ");
        if (!success) {
            if (response == null || response.getMyHealthResponse() == null) {
                setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
            } else {
                myHealthSingleton = response;
                myHealthResponse = myHealthSingleton.getMyHealthResponse();
                loadUIContent();
            }
        } else {
            myHealthSingleton = response;
            myHealthResponse = myHealthSingleton.getMyHealthResponse();
            loadUIContent();
        }
    }

    /**
     * Shows the server-error panel with the caller's code and message and empty details. The form
     * fields keep their current values.
     */
    public void setHealthError(int errorCode, String errorMsg) {
        ELog.d(TAG, "setHealthError: " + "Behavioural history");
        setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, errorMsg, "", true);
    }

    /**
     * Renders the stored response. A null response shows a server-error panel with code 901, and a
     * status other than SUCCESS shows the panel built from the status and its exception. A SUCCESS
     * switches to the form and fills every widget. A null behavioural history leaves the widgets
     * as they are.
     */
    private void loadUIContent() {
        try {
            if (myHealthResponse != null) {
                if (myHealthResponse.getStatus() != null && myHealthResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    setInfoViewSuccess(mLlContent, mLlError);
                    MyHealthResponse.PayloadBean.BehavioralHealthHistoryBean behaviouralHistory = myHealthResponse.getPayload().getBehavioralHealthHistory();
                    if (behaviouralHistory != null) {
                        // Each flag counts as checked only for "YES" in any case, and null or any
                        // other value unchecks it. setChecked notifies onCheckedChanged only when
                        // the checked state actually changes, so the request field is written only
                        // for boxes that change here.
                        if (behaviouralHistory.getEmotionalHealthIssue() != null && behaviouralHistory.getEmotionalHealthIssue().equalsIgnoreCase("YES")) {
                            mChBrEmotionalProblem.setChecked(true);
                        } else {
                            mChBrEmotionalProblem.setChecked(false);
                        }
                        if (behaviouralHistory.getRelationshipIssue() != null && behaviouralHistory.getRelationshipIssue().equalsIgnoreCase("YES")) {
                            mChBrRelationshipIssue.setChecked(true);
                        } else {
                            mChBrRelationshipIssue.setChecked(false);
                        }
                        if (behaviouralHistory.getSubstanceAbuseIssue() != null && behaviouralHistory.getSubstanceAbuseIssue().equalsIgnoreCase("YES")) {
                            mChBrSubstanceIssues.setChecked(true);
                        } else {
                            mChBrSubstanceIssues.setChecked(false);
                        }
                        // Sets the explanation field's visibility directly as well. If the box is
                        // already in the target state, no listener call would update the field's
                        // visibility.
                        if (behaviouralHistory.getBehavioralOtherIssue() != null && behaviouralHistory.getBehavioralOtherIssue().equalsIgnoreCase("YES")) {
                            mChBrOther.setChecked(true);
                            mEtBrExplain.setVisibility(View.VISIBLE);
                        } else {
                            mChBrOther.setChecked(false);
                            mEtBrExplain.setVisibility(View.GONE);
                        }
                        if (behaviouralHistory.getBehavioralOtherIssueDetails() != null) {
                            // setText fires the explanation watcher, so a loaded value also lands
                            // in the request.
                            mEtBrExplain.setText(behaviouralHistory.getBehavioralOtherIssueDetails());
                        }
                        if(behaviouralHistory.getAlcoholDependence()!=null&&behaviouralHistory.getAlcoholDependence().equalsIgnoreCase("YES")){
                            mChDAlcohol.setChecked(true);
                        }else {
                            mChDAlcohol.setChecked(false);
                        }

                        if(behaviouralHistory.getOCD()!=null&&behaviouralHistory.getOCD().equalsIgnoreCase("YES")){
                            mChDObsessive.setChecked(true);
                        }else {
                            mChDObsessive.setChecked(false);
                        }

                        if(behaviouralHistory.getBipolarDisorder()!=null&&behaviouralHistory.getBipolarDisorder().equalsIgnoreCase("YES")){
                            mChDBipolar.setChecked(true);
                        }else {
                            mChDBipolar.setChecked(false);
                        }

                        if(behaviouralHistory.getSchizophrenia()!=null&&behaviouralHistory.getSchizophrenia().equalsIgnoreCase("YES")){
                            mChDSchizophrenia.setChecked(true);
                        }else {
                            mChDSchizophrenia.setChecked(false);
                        }

                        if(behaviouralHistory.getAnxiety()!=null&&behaviouralHistory.getAnxiety().equalsIgnoreCase("YES")){
                            mChDAnxiety.setChecked(true);
                        }else {
                            mChDAnxiety.setChecked(false);
                        }

                        if(behaviouralHistory.getPanicAttacks()!=null&&behaviouralHistory.getPanicAttacks().equalsIgnoreCase("YES")){
                            mChDPanicAttacks.setChecked(true);
                        }else {
                            mChDPanicAttacks.setChecked(false);
                        }

                        if(behaviouralHistory.getDepression()!=null&&behaviouralHistory.getDepression().equalsIgnoreCase("YES")){
                            mChDDepression.setChecked(true);
                        }else {
                            mChDDepression.setChecked(false);
                        }

                        // Builds a fresh adapter on each load. When the stored hospitalized value
                        // maps to a ProblemStatus, the list's first entry is removed before the
                        // adapter is attached. The entry matching that status is then selected,
                        // and its selection handler writes YES or NO into the request.
                        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                        statusAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                        ProblemStatus status = ProblemStatus.getStatus(behaviouralHistory.getBehavioralHospitalized());
                        if (status != null)
                            statusAdapter.remove(statusAdapter.getItem(0));
                        mSpinnerMentalHealthOrSubstance.setAdapter(statusAdapter);
                        if (status != null)
                            mSpinnerMentalHealthOrSubstance.setSelection(statusAdapter.getPosition(status.toString()));
                        // Sets the detail block's visibility straight from the stored value,
                        // without waiting for the spinner's selection callback.
                        if(behaviouralHistory.getBehavioralHospitalized()!=null&&behaviouralHistory.getBehavioralHospitalized().equalsIgnoreCase("YES")){
                            mLlHospitalized.setVisibility(View.VISIBLE);
                        }else {
                            mLlHospitalized.setVisibility(View.GONE);
                        }

                        if (behaviouralHistory.getHospitalizedWhen() != null) {
                            // setText runs the date formatter, so the stored value is reformatted
                            // and written to the request. "03/20/2020" becomes digits "03202020"
                            // and comes back as "03/20/2020" unchanged.
                            mEtMentalTreatmentStart.setText(behaviouralHistory.getHospitalizedWhen());
                        }

                        if (behaviouralHistory.getHospitalizedHowLong() != null) {
                            mEtMentalTreatmentDuration.setText(behaviouralHistory.getHospitalizedHowLong());
                        }

                        if(behaviouralHistory.getFamilyAlcoholDependence()!=null&&behaviouralHistory.getFamilyAlcoholDependence().equalsIgnoreCase("YES")){
                            mChFDAlcohol.setChecked(true);
                        }else {
                            mChFDAlcohol.setChecked(false);
                        }

                        if(behaviouralHistory.getFamilyDepression()!=null&&behaviouralHistory.getFamilyDepression().equalsIgnoreCase("YES")){
                            mChFDDepression.setChecked(true);
                        }else {
                            mChFDDepression.setChecked(false);
                        }

                        if(behaviouralHistory.getFamilyOCD()!=null&&behaviouralHistory.getFamilyOCD().equalsIgnoreCase("YES")){
                            mChFDObsessive.setChecked(true);
                        }else {
                            mChFDObsessive.setChecked(false);
                        }

                        if(behaviouralHistory.getFamilyBipolarDisorder()!=null&&behaviouralHistory.getFamilyBipolarDisorder().equalsIgnoreCase("YES")){
                            mChFDBipolar.setChecked(true);
                        }else {
                            mChFDBipolar.setChecked(false);
                        }

                        if(behaviouralHistory.getFamilySchizophrenia()!=null&&behaviouralHistory.getFamilySchizophrenia().equalsIgnoreCase("YES")){
                            mChFDSchizophrenia.setChecked(true);
                        }else {
                            mChFDSchizophrenia.setChecked(false);
                        }

                        if(behaviouralHistory.getFamilyUnknown()!=null&&behaviouralHistory.getFamilyUnknown().equalsIgnoreCase("YES")){
                            mChFDUnknown.setChecked(true);
                        }else {
                            mChFDUnknown.setChecked(false);
                        }

                        // Both setters restyle their toggles and also write the value into the
                        // request. A null or unmatched value clears the selection and sets the
                        // request field to null.
                        setFamilyMemberHospitalized(behaviouralHistory.getFamilyMemeberHospitalized());
                        setGenderPreference(behaviouralHistory.getGenderPreference());
                    }
                } else {
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, myHealthResponse.getStatus(), myHealthResponse.getException());
                }
            } else {
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }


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

    @Override
    public void onClick(View view) {
        try {
            // Next and Save both send the same request. What follows a successful save differs by
            // flowFrom and is decided in showResult.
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
                    addBehavioural();
                    break;
                case R.id.tvFamilyMemberHospitalizedYes:
                    setFamilyMemberHospitalized("YES");
                    break;
                case R.id.tvFamilyMemberHospitalizedNo:
                    setFamilyMemberHospitalized("NO");
                    break;
                case R.id.tvFamilyMemberHospitalizedUnknown:
                    setFamilyMemberHospitalized("UNKNOWN");
                    break;
                case R.id.tvFemale:
                    setGenderPreference("Female");
                    break;
                case R.id.tvMale:
                    setGenderPreference("Male");
                    break;
                case R.id.tvGenderPreNo:
                    setGenderPreference("No");
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in OnClickListener", e);
        }
    }

    /**
     * A null status is mapped to "" because a switch on a null String throws. Matching is exact
     * and case-sensitive, so "yes" falls to the default branch. The chosen label gets the filled
     * style and background, and the others get the border style. The request receives the same
     * value, or null for the default.
     */
    private void setFamilyMemberHospitalized(String status) {
        switch (status != null ? status : "") {
            case "YES":
                mTvFamilyMemberHospitalizedYes.setTextAppearance(getContext(), R.style.ValmetraButtonStyle1);
                mTvFamilyMemberHospitalizedNo.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvFamilyMemberHospitalizedUnknown.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvFamilyMemberHospitalizedYes.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                mTvFamilyMemberHospitalizedNo.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                mTvFamilyMemberHospitalizedUnknown.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                behaviouralHistoryRequest.setFamilyMemeberHospitalized("YES");
                break;
            case "NO":
                mTvFamilyMemberHospitalizedYes.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvFamilyMemberHospitalizedNo.setTextAppearance(getContext(), R.style.ValmetraButtonStyle1);
                mTvFamilyMemberHospitalizedUnknown.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvFamilyMemberHospitalizedYes.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                mTvFamilyMemberHospitalizedNo.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                mTvFamilyMemberHospitalizedUnknown.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                behaviouralHistoryRequest.setFamilyMemeberHospitalized("NO");
                break;
            case "UNKNOWN":
                mTvFamilyMemberHospitalizedYes.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvFamilyMemberHospitalizedNo.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvFamilyMemberHospitalizedUnknown.setTextAppearance(getContext(), R.style.ValmetraButtonStyle1);
                mTvFamilyMemberHospitalizedYes.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                mTvFamilyMemberHospitalizedNo.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                mTvFamilyMemberHospitalizedUnknown.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                behaviouralHistoryRequest.setFamilyMemeberHospitalized("UNKNOWN");
                break;
            default:
                mTvFamilyMemberHospitalizedYes.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvFamilyMemberHospitalizedNo.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvFamilyMemberHospitalizedUnknown.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvFamilyMemberHospitalizedYes.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                mTvFamilyMemberHospitalizedNo.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                mTvFamilyMemberHospitalizedUnknown.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                behaviouralHistoryRequest.setFamilyMemeberHospitalized(null);
                break;
        }
    }

    /**
     * Works like setFamilyMemberHospitalized for the gender labels. Only the exact strings "Male",
     * "Female" and "No" select a label, and anything else, including null, clears all three and
     * sets the request's preference to null.
     */
    private void setGenderPreference(String preference) {
        switch (preference != null ? preference : "") {
            case "Male":
                mTvFemale.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvMale.setTextAppearance(getContext(), R.style.ValmetraButtonStyle1);
                mTvGenderPreNo.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvFemale.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                mTvMale.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                mTvGenderPreNo.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                behaviouralHistoryRequest.setGenderPreference("Male");
                break;
            case "Female":
                mTvFemale.setTextAppearance(getContext(), R.style.ValmetraButtonStyle1);
                mTvMale.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvGenderPreNo.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvFemale.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                mTvMale.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                mTvGenderPreNo.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                behaviouralHistoryRequest.setGenderPreference("Female");
                break;
            case "No":
                mTvFemale.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvMale.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvGenderPreNo.setTextAppearance(getContext(), R.style.ValmetraButtonStyle1);
                mTvFemale.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                mTvMale.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                mTvGenderPreNo.setBackgroundResource(R.drawable.dr_valmetra_button_1);
                behaviouralHistoryRequest.setGenderPreference("No");
                break;
            default:
                mTvFemale.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvMale.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvGenderPreNo.setTextAppearance(getContext(), R.style.ValmetraBorderButtonStyle1);
                mTvFemale.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                mTvMale.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                mTvGenderPreNo.setBackgroundResource(R.drawable.dr_valmetra_border_button_1);
                behaviouralHistoryRequest.setGenderPreference(null);
                break;
        }
    }


    /**
     * Sends the current request only when a connection is present. It shows a progress dialog
     * first, and showResult or onDisplayMessage dismiss it. Offline, the no-internet message goes
     * through ErrorHandlerCode with code 600 and nothing is sent.
     */
    private void addBehavioural() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(getActivity());
            apiPresenter.saveBehaviouralHistory(disposable, Constants.ApiRequestCode.ADD_BEHAVIOURAL_DATA, SharedPrefsUtils.getClientId(mContext), behaviouralHistoryRequest);
        } else {
            new ErrorHandlerCode(mContext, 600, getString(R.string.no_internet_connection_message));
        }
    }

    /**
     * Dismisses the progress dialog for every request code but acts only on the save reply. On
     * SUCCESS it stores the response in the MyHealthSingleton instance and posts a HealthAction
     * carrying myHealthSingleton. It then moves to the next fragment for CONSULTATION, shows a
     * toast and finishes for RESCHEDULE, or shows a toast and stays for any other flow.
     */
    @Override
    public void showResult(Object results, int requestCode) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.ADD_BEHAVIOURAL_DATA) {
            try {
                MyHealthResponse response = (MyHealthResponse) results;
                // A null status on a non-null response throws here, and the exception is caught
                // and logged below without a message to the user.
                if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {
                    MyHealthSingleton.getInstance().setMyHealthResponse(response);
                    Events.HealthAction action = new Events.HealthAction(myHealthSingleton);
                    GlobalBus.getBus().post(action);
                    switch (flowFrom) {
                        case "CONSULTATION":
                            ((HealthProfileActivity) getActivity()).setNextFragment();
                            break;
                        case "RESCHEDULE":
                            Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_behavioural_successful));
                            getActivity().finish();
                            break;
                        case "NORMAL":
                            Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_behavioural_successful));
                            break;
                        default:
                            Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_behavioural_successful));
                            break;
                    }
                } else {
                    // A failed reply shows its error only when the exception and its message are
                    // present. Otherwise the failure passes without any message.
                    if (response != null && response.getException() != null && response.getException().getMessage() != null) {
                        new ErrorHandlerCode(mContext, response.getException().getCode(), response.getException().getMessage());
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in showResult", e);
            }
        }
    }

    /**
     * Network or server failures for the save are shown through ErrorHandlerCode with the given
     * code and message. Other request codes only have their progress dialog dismissed.
     */
    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.ADD_BEHAVIOURAL_DATA) {
            new ErrorHandlerCode(getActivity(), errorCode, message);
        }
    }

    /**
     * Array results are logged and otherwise ignored.
     */
    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Turns each checkbox state into "YES" or "NO" on its own request field. The "other" box also
     * shows or hides the explanation field. Ids not listed are ignored, and the request is only
     * changed through this method when a box's state changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.chBrEmotionalProblem:
                if(b){
                    behaviouralHistoryRequest.setEmotionalHealthIssue("YES");
                }else {
                    behaviouralHistoryRequest.setEmotionalHealthIssue("NO");
                }
                break;
            case R.id.chBrRelationshipIssue:
                if(b){
                    behaviouralHistoryRequest.setRelationshipIssue("YES");
                }else {
                    behaviouralHistoryRequest.setRelationshipIssue("NO");
                }
                break;
            case R.id.chBrSubstanceIssues:
                if(b){
                    behaviouralHistoryRequest.setSubstanceAbuseIssue("YES");
                }else {
                    behaviouralHistoryRequest.setSubstanceAbuseIssue("NO");
                }
                break;
            case R.id.chBrOther:
                if(b){
                    behaviouralHistoryRequest.setBehavioralOtherIssue("YES");
                    mEtBrExplain.setVisibility(View.VISIBLE);
                }else {
                    behaviouralHistoryRequest.setBehavioralOtherIssue("NO");
                    mEtBrExplain.setVisibility(View.GONE);
                }
                break;
            case R.id.chDAlcohol:
                if(b){
                    behaviouralHistoryRequest.setAlcoholDependence("YES");
                }else {
                    behaviouralHistoryRequest.setAlcoholDependence("NO");
                }
                break;
            case R.id.chDObsessive:
                if(b){
                    behaviouralHistoryRequest.setOcd("YES");
                }else {
                    behaviouralHistoryRequest.setOcd("NO");
                }
                break;
            case R.id.chDBipolar:
                if(b){
                    behaviouralHistoryRequest.setBipolarDisorder("YES");
                }else {
                    behaviouralHistoryRequest.setBipolarDisorder("NO");
                }
                break;
            case R.id.chDSchizophrenia:
                if(b){
                    behaviouralHistoryRequest.setSchizophrenia("YES");
                }else {
                    behaviouralHistoryRequest.setSchizophrenia("NO");
                }
                break;
            case R.id.chDAnxiety:
                if(b){
                    behaviouralHistoryRequest.setAnxiety("YES");
                }else {
                    behaviouralHistoryRequest.setAnxiety("NO");
                }
                break;
            case R.id.chDPanicAttacks:
                if(b){
                    behaviouralHistoryRequest.setPanicAttacks("YES");
                }else {
                    behaviouralHistoryRequest.setPanicAttacks("NO");
                }
                break;
            case R.id.chDDepression:
                if(b){
                    behaviouralHistoryRequest.setDepression("YES");
                }else {
                    behaviouralHistoryRequest.setDepression("NO");
                }
                break;
            case R.id.chFDAlcohol:
                if(b){
                    behaviouralHistoryRequest.setFamilyAlcoholDependence("YES");
                }else {
                    behaviouralHistoryRequest.setFamilyAlcoholDependence("NO");
                }
                break;
            case R.id.chFDDepression:
                if(b){
                    behaviouralHistoryRequest.setFamilyDepression("YES");
                }else {
                    behaviouralHistoryRequest.setFamilyDepression("NO");
                }
                break;
            case R.id.chFDObsessive:
                if(b){
                    behaviouralHistoryRequest.setFamilyOCD("YES");
                }else {
                    behaviouralHistoryRequest.setFamilyOCD("NO");
                }
                break;
            case R.id.chFDBipolar:
                if(b){
                    behaviouralHistoryRequest.setFamilyBipolarDisorder("YES");
                }else {
                    behaviouralHistoryRequest.setFamilyBipolarDisorder("NO");
                }
                break;
            case R.id.chFDSchizophrenia:
                if(b){
                    behaviouralHistoryRequest.setFamilySchizophrenia("YES");
                }else {
                    behaviouralHistoryRequest.setFamilySchizophrenia("NO");
                }
                break;
            case R.id.chFDUnknown:
                if(b){
                    behaviouralHistoryRequest.setFamilyUnknown("YES");
                }else {
                    behaviouralHistoryRequest.setFamilyUnknown("NO");
                }
                break;
        }
    }
}
