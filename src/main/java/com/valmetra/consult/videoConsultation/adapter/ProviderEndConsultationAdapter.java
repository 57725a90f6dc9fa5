/*
 * Drives an expandable list for the end-of-consultation screen, where each header in headerList
 * becomes one group with exactly one child. The header's integer value, a string resource id,
 * picks the layout that child inflates: meeting notes, diagnoses, prescription, prescription notes
 * or treatment plan. Group order follows the insertion order of the LinkedHashMap, and each
 * group's data is looked up in dataCollection by the header title. When isSummary is "YES" the
 * sections render read-only; otherwise they show add, select and save controls whose taps go out
 * through CallbackItemClick. Row events from the nested adapters come back through
 * onListViewItemClick, which forwards edits and deletes to DeleteCallbackItemClick. The host then
 * calls setData or updateConsultationSummary, which reuse the views captured during the latest
 * child render, so their view refresh only works after the matching section has been drawn.
 */
package com.valmetra.consult.videoConsultation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.common.model.ConsultationSummary;
import com.valmetra.consult.consultation.adapter.AttachmentImageAdapter;
import com.valmetra.consult.consultation.adapter.SummaryAdapter;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This adapter passes itself as the click callback when it builds the Diagnosis, Prescription and
 * TreatmentPlan row adapters, so their row events arrive in the onListViewItemClick methods below.
 */
public class ProviderEndConsultationAdapter extends BaseExpandableListAdapter implements AttachmentImageAdapter.IItemClickCallback, SummaryAdapter.IItemClickCallback, DiagnosisAdapter.IItemClickCallback, PrescriptionAdapter.IItemClickCallback, TreatmentPlanAdapter.IItemClickCallback {
    /**
     * Each group type equals its group position for positions 0 to 4 (see getGroupType), and all
     * five types inflate the same header layout.
     */
    public static final int GROUP_TYPE_1 = 0;
    public static final int GROUP_TYPE_2 = 1;
    public static final int GROUP_TYPE_3 = 2;
    public static final int GROUP_TYPE_4 = 3;
    public static final int GROUP_TYPE_5 = 4;
    /**
     * Shares the value 0 with CHILD_TYPE_1 and GROUP_TYPE_1, so a position outside 0 to 4 reports
     * the same type as the first group.
     */
    public static final int CHILD_TYPE_UNDEFINED = 0;
    public static final int CHILD_TYPE_1 = 0;
    public static final int CHILD_TYPE_2 = 1;
    public static final int CHILD_TYPE_3 = 2;
    public static final int CHILD_TYPE_4 = 3;
    public static final int CHILD_TYPE_5 = 4;
    /**
     * Codes sent as clickType to CallbackItemClick.onItemClick by the section controls; every one
     * of them that this class sends goes with position 0.
     */
    public static final int CLICK_SELECT_DIAGNOSIS = 101;
    public static final int CLICK_GENERATE_E_PRESCRIPTION = 102;
    public static final int CLICK_CREATE_PRINTABLE_PRESCRIPTION = 103;
    public static final int CLICK_ADD_PRESCRIPTION = 104;
    public static final int CLICK_ADD_TREATMENT_PLAN = 105;
    public static final int CLICK_OFFLINE_PRESCRIPTION_SEND_RETRY = 106;
    public static final int CLICK_VIDEO_URL = 100;
    /**
     * Values stored in SELECTED_PRESCRIPTION_TYPE by the two prescription-type buttons in
     * loadPrescription.
     */
    public static final int PRESCRIPTION_TYPE_E_PRESCRIPTION = 1;
    public static final int PRESCRIPTION_TYPE_PRINTABLE = 2;
    private static final String TAG = ProviderEndConsultationAdapter.class.getSimpleName();
    /**
     * Maps each header title to its section's string resource id. Its insertion order is the group
     * order, and each title is also the key into dataCollection.
     */
    private LinkedHashMap<String, Integer> headerList;
    private Activity mContext;
    /**
     * Per-section data keyed by header title. The loaders cast it to
     * ConsultationAppointmentDetails for meeting notes, to List for diagnoses and treatment plans,
     * and to PrescriptionDetailBean for prescription and prescription notes. setData reads entries
     * by the text of R.string.prescription, R.string.diagnosis and R.string.treatment_plan.
     */
    private Map<String, Object> dataCollection;
    /**
     * These view references are captured from the most recently inflated prescription, diagnosis
     * or treatment-plan child and reused by setData and updateConsultationSummary. They stay null
     * until that section has been rendered once.
     */
    private LinearLayout mLlSendRetry;
    private RecyclerView mRcyDiagnosis, mRcyPrescription, mRcyPrescriptionNotes, mRcyTreatmentPlan;
    private LinearLayout mLlPrescriptionType, mLlPrescriptionData;
    private TextView mTvOfflinePrescriptionMessage, mTvSendRetry;
    /**
     * Last known prescription-notes text. It is loaded from the bean when the bean has notes and
     * is otherwise kept from the previous render or save; it is restored into the editor each time
     * the notes child is drawn.
     */
    private String addNotes = "";
    private CallbackItemClick callbackItemClick;
    private DeleteCallbackItemClick deleteCallbackItemClick;
    /**
     * Stays 0 until a prescription-type button is tapped. Only PRESCRIPTION_TYPE_PRINTABLE changes
     * how loadPrescription lays out the section.
     */
    private int SELECTED_PRESCRIPTION_TYPE = 0;
    /**
     * "YES" switches every section to read-only summary mode. It is compared with equals, so the
     * casing must match exactly, unlike isEPrescriptionAllowed, which is compared ignoring case.
     */
    private String isSummary;
    /**
     * Holds the pharmacy fax choice, "YES" or "NO". The radio rows in loadPrescription toggle it,
     * and getSendToPharmacySelection reads it back.
     */
    private String isSendPharmacyViaFAX;
    private String isEPrescriptionAllowed;
    /**
     * Row adapters are recreated each time their section renders. setData reuses diagnosisAdapter
     * but builds new prescription and treatment-plan adapters.
     */
    private PrescriptionAdapter prescriptionAdapter;
    private TreatmentPlanAdapter treatmentPlanAdapter;
    private DiagnosisAdapter diagnosisAdapter;
    private PrescriptionNotesCallBack prescriptionNotesCallBack;
    private ConsultationSummary consultationSummary;

    public ProviderEndConsultationAdapter(final Activity context, LinkedHashMap<String, Integer> headerList,
                                          Map<String, Object> dataCollection, String isSummary, String isEPrescriptionAllowed, ConsultationSummary mConsultationSummary, CallbackItemClick callbackItemClick, final DeleteCallbackItemClick deleteCallbackItemClick,
                                          final PrescriptionNotesCallBack prescriptionNotesCallBack) {
        // The activity supplies the layout inflater, string resources and shared preferences used
        // by every loader.
        mContext = context;
        this.headerList = headerList;
        this.dataCollection = dataCollection;
        this.callbackItemClick = callbackItemClick;
        this.isSummary = isSummary;
        this.isEPrescriptionAllowed = isEPrescriptionAllowed;
        this.consultationSummary = mConsultationSummary;
        // Reads the field assigned on the line above, which holds the same object as the argument.
        // With no summary, the fax choice starts as "NO".
        this.isSendPharmacyViaFAX = mConsultationSummary != null ? consultationSummary.getIsSendPharmacyViaFAX() : "NO";
        this.deleteCallbackItemClick = deleteCallbackItemClick;
        this.prescriptionNotesCallBack = prescriptionNotesCallBack;
    }

    /**
     * Replaces the header map and data, then refreshes only the section named by type, without
     * redrawing the whole list. type is one of the row adapters' delete codes; any other value
     * only swaps the data. A failure, such as the section's views not yet being captured, is
     * logged and leaves the views as they were.
     */
    public void setData(int type, LinkedHashMap<String, Integer> headerList, Map<String, Object> dataCollection) {
        this.headerList = headerList;
        this.dataCollection = dataCollection;
        switch (type) {
            case PrescriptionAdapter.CLICK_LIST_ITEM_DELETE:
                try {
                    // Forces the prescription data area visible and hides the type chooser,
                    // whatever the e-prescription settings, before rebinding the medications.
                    ConsultationAppointmentDetails.PrescriptionDetailBean prescriptionDetailBean = (ConsultationAppointmentDetails.PrescriptionDetailBean) dataCollection.get(mContext.getString(R.string.prescription));
                    mLlPrescriptionType.setVisibility(View.GONE);
                    mLlPrescriptionData.setVisibility(View.VISIBLE);
                    int count = 0;
                    if (prescriptionDetailBean.getMedications() != null)
                        count = prescriptionDetailBean.getMedications().size();
                    prescriptionAdapter = new PrescriptionAdapter(mContext, prescriptionDetailBean.getMedications(), isSummary, this);
                    mRcyPrescription.setAdapter(prescriptionAdapter);
                    prescriptionAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ELog.e(TAG, "setData: Prescription Delete ", e);
                }
                break;
            case DiagnosisAdapter.CLICK_LIST_ITEM_DELETE:
                try {
                    List diagnosisList = (List) dataCollection.get(mContext.getString(R.string.diagnosis));
                    // Depends on loadDiagnosis having built diagnosisAdapter, which happens only
                    // when the list it drew was non-empty. Otherwise this call throws and the
                    // exception is logged.
                    diagnosisAdapter.setData(diagnosisList, isSummary);
                    mRcyDiagnosis.setAdapter(diagnosisAdapter);
                    diagnosisAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ELog.e(TAG, "setData: Diagnosis Delete", e);
                }

                break;
            case TreatmentPlanAdapter.CLICK_LIST_ITEM_DELETE:
                try {
                    List mTreatmentPlanList = (List) dataCollection.get(mContext.getString(R.string.treatment_plan));
                    treatmentPlanAdapter = new TreatmentPlanAdapter(mContext, mTreatmentPlanList, isSummary, this);
                    mRcyTreatmentPlan.setAdapter(treatmentPlanAdapter);
                    treatmentPlanAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ELog.e(TAG, "setData: Treatment Plan Delete", e);
                }

                break;
        }
    }

    /**
     * Stores the new summary and, in summary mode only, refreshes the offline-prescription row
     * captured by loadPrescription. Status "S" hides the retry link and colours the message with
     * themeSpecialColor_4; any other status shows the link with themeSpecialColor_3. Outside
     * summary mode only the stored summary changes, and the next prescription render reads it.
     */
    public void updateConsultationSummary(ConsultationSummary mConsultationSummary) {
        consultationSummary = mConsultationSummary;
        if (isSummary.equals("YES")) {
            // Shows the row without the pharmacy-indicator and fax-choice checks that
            // loadPrescription applies before showing it.
            mLlSendRetry.setVisibility(View.VISIBLE);
            if (consultationSummary != null) {
                if (consultationSummary.getOfflinePrescriptionMessage() != null) {
                    mTvOfflinePrescriptionMessage.setText(consultationSummary.getOfflinePrescriptionMessage());
                } else {
                    mTvOfflinePrescriptionMessage.setText("");
                }
                if (consultationSummary.getOfflinePrescriptionStatus().equalsIgnoreCase("S")) {
                    mTvSendRetry.setVisibility(View.GONE);
                    mTvOfflinePrescriptionMessage.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.themeSpecialColor_4));
                } else {
                    mTvSendRetry.setVisibility(View.VISIBLE);
                    mTvOfflinePrescriptionMessage.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.themeSpecialColor_3));
                }
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Ignores childPosition because each group has one child, which is the whole section
        // object. Returns null when the data or headers are missing or the position is past the
        // last header.
        if (dataCollection == null || headerList == null || groupPosition >= headerList.size())
            return null;
        // Copies the keys into a list so they can be indexed by position. The LinkedHashMap keeps
        // insertion order, so position n is the n-th header added.
        return dataCollection.get(new ArrayList<>(headerList.keySet()).get(groupPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Normalises a null choice to "NO" and stores it, so later reads also see "NO".
     */
    public String getSendToPharmacySelection() {
        if (isSendPharmacyViaFAX == null) {
            isSendPharmacyViaFAX = "NO";
        }
        return isSendPharmacyViaFAX;
    }

    @SuppressLint({"InflateParams", "RtlHardcoded"})
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLAstChild, View convertView, ViewGroup parent) {
        try {
            final Object object = getChild(groupPosition, childPosition);

            final LayoutInflater layoutInflater = mContext.getLayoutInflater();
            // Stored as the view's tag; see getChildType for the value each group gets.
            int mChildType = getChildType(groupPosition, childPosition);
            ELog.d(TAG, "getChildView: " + groupPosition + " " + childPosition);
            // Unboxes the header's Integer value so the switch can match it against the section
            // string resource ids.
            switch (headerList.get(new ArrayList<>(headerList.keySet()).get(groupPosition))) {
                case R.string.consultation_meeting_notes:
                    convertView = layoutInflater.inflate(R.layout.item_consultation_meeting_notes, null);
                    convertView.setTag(mChildType);
                    loadConsultationMeetingNotes(convertView, object);
                    break;
                case R.string.diagnosis:
                    convertView = layoutInflater.inflate(R.layout.item_diagnosis_medication, null);
                    convertView.setTag(mChildType);
                    loadDiagnosis(convertView, object);
                    break;
                case R.string.prescription:
                    convertView = layoutInflater.inflate(R.layout.item_prescription, null);
                    convertView.setTag(mChildType);
                    loadPrescription(convertView, object);
                    break;
                case R.string.prescription_notes:
                    convertView = layoutInflater.inflate(R.layout.item_prescription_notes, null);
                    convertView.setTag(mChildType);
                    loadPrescriptionNotes(convertView, object);
                    break;
                case R.string.treatment_plan:
                    convertView = layoutInflater.inflate(R.layout.item_treatment_plan, null);
                    convertView.setTag(mChildType);
                    loadTreatmentPlan(convertView, object);
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "getChildView: ", e);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each section is a single child that holds its whole list or form.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the header title. A position past the last header throws from the list lookup.
        return new ArrayList<>(headerList.keySet()).get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // One group per header; there are zero groups before any headers are set.
        if (headerList != null) {
            return headerList.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint({"InflateParams", "NewApi", "SetTextI18n"})
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = null;
        try {
            LayoutInflater layoutInflater = mContext.getLayoutInflater();
            headerTitle = new ArrayList<>(headerList.keySet()).get(groupPosition);
            // The group type depends only on position, not on which section the header names.
            int groupType = getGroupType(groupPosition);
            // Recycled header views are rebound below without reinflating. Every type uses the
            // same layout, so any recycled header has the views the binding looks up.
            if (convertView == null) {
                switch (groupType) {
                    case GROUP_TYPE_1:
                        convertView = layoutInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                    case GROUP_TYPE_2:
                        convertView = layoutInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                    case GROUP_TYPE_3:
                        convertView = layoutInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                    case GROUP_TYPE_4:
                        convertView = layoutInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                    case GROUP_TYPE_5:
                        convertView = layoutInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                }
            }
            switch (groupType) {
                case GROUP_TYPE_1:
                    TextView expName = (TextView) convertView.findViewById(R.id.tvExpName);
                    expName.setText(headerTitle);
                    ImageView imgArrow = (ImageView) convertView.findViewById(R.id.imgArrow);
                    View view = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader = (LinearLayout) convertView.findViewById(R.id.llExpandHeader);
                    // Expanded shows the top-rounded card, an up arrow and a hidden divider so the
                    // header joins its child. Collapsed shows the full card, a down arrow and the
                    // divider.
                    if (isExpanded) {
                        llExpandHeader.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow.setImageResource(R.drawable.ic_up_arrow);
                        view.setVisibility(View.GONE);
                    } else {
                        llExpandHeader.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow.setImageResource(R.drawable.ic_down_arrow);
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
                case GROUP_TYPE_2:
                    TextView expName1 = (TextView) convertView.findViewById(R.id.tvExpName);
                    expName1.setText(headerTitle);
                    ImageView imgArrow1 = (ImageView) convertView.findViewById(R.id.imgArrow);
                    View view1 = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader1 = (LinearLayout) convertView.findViewById(R.id.llExpandHeader);
                    if (isExpanded) {
                        llExpandHeader1.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow1.setImageResource(R.drawable.ic_up_arrow);
                        view1.setVisibility(View.GONE);
                    } else {
                        llExpandHeader1.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow1.setImageResource(R.drawable.ic_down_arrow);
                        view1.setVisibility(View.VISIBLE);
                    }
                    break;
                case GROUP_TYPE_3:
                    TextView expName2 = (TextView) convertView.findViewById(R.id.tvExpName);
                    expName2.setText(headerTitle);
                    ImageView imgArrow2 = (ImageView) convertView.findViewById(R.id.imgArrow);
                    View view2 = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader2 = (LinearLayout) convertView.findViewById(R.id.llExpandHeader);
                    if (isExpanded) {
                        llExpandHeader2.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow2.setImageResource(R.drawable.ic_up_arrow);
                        view2.setVisibility(View.GONE);
                    } else {
                        llExpandHeader2.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow2.setImageResource(R.drawable.ic_down_arrow);
                        view2.setVisibility(View.VISIBLE);
                    }
                    break;
                case GROUP_TYPE_4:
                    TextView expName3 = (TextView) convertView.findViewById(R.id.tvExpName);
                    expName3.setText(headerTitle);
                    ImageView imgArrow3 = (ImageView) convertView.findViewById(R.id.imgArrow);
                    View view3 = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader3 = (LinearLayout) convertView.findViewById(R.id.llExpandHeader);
                    if (isExpanded) {
                        llExpandHeader3.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow3.setImageResource(R.drawable.ic_up_arrow);
                        view3.setVisibility(View.GONE);
                    } else {
                        llExpandHeader3.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow3.setImageResource(R.drawable.ic_down_arrow);
                        view3.setVisibility(View.VISIBLE);
                    }
                    break;
                case GROUP_TYPE_5:
                    TextView expName4 = (TextView) convertView.findViewById(R.id.tvExpName);
                    expName4.setText(headerTitle);
                    ImageView imgArrow4 = (ImageView) convertView.findViewById(R.id.imgArrow);
                    View view4 = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader4 = (LinearLayout) convertView.findViewById(R.id.llExpandHeader);
                    if (isExpanded) {
                        llExpandHeader4.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow4.setImageResource(R.drawable.ic_up_arrow);
                        view4.setVisibility(View.GONE);
                    } else {
                        llExpandHeader4.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow4.setImageResource(R.drawable.ic_down_arrow);
                        view4.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "getGroupView: ", e);
        }
        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        // Reports the number of data entries as the type count, while getChildType and
        // getGroupType return values from 0 to 4.
        if (dataCollection != null)
            return dataCollection.size();
        else
            return 0;
    }

    @Override
    public int getGroupTypeCount() {
        if (dataCollection != null)
            return dataCollection.size();
        else
            return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions themselves (see getGroupId and getChildId), so they stay stable
        // only while the header order does not change.
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows take no selection; interaction happens through the controls inside each
        // section.
        return false;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Maps positions 0 to 4 onto the constants of the same value. Later positions fall to
        // CHILD_TYPE_UNDEFINED, which is 0.
        switch (groupPosition) {
            case 0:
                return GROUP_TYPE_1;
            case 1:
                return GROUP_TYPE_2;
            case 2:
                return GROUP_TYPE_3;
            case 3:
                return GROUP_TYPE_4;
            case 4:
                return GROUP_TYPE_5;
            default:
                return CHILD_TYPE_UNDEFINED;
        }
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        ELog.d(TAG, "getChildType: " + groupPosition + " " + childPosition);

        // The cases have no break, so a nonzero childPosition falls through the later checks to
        // the default and yields 0. With one child per group, childPosition is 0 and each position
        // from 0 to 4 returns its own constant.
        switch (groupPosition) {
            case 0:
                if (childPosition == 0)
                    return CHILD_TYPE_1;
            case 1:
                if (childPosition == 0)
                    return CHILD_TYPE_2;
            case 2:
                if (childPosition == 0)
                    return CHILD_TYPE_3;
            case 3:
                if (childPosition == 0)
                    return CHILD_TYPE_4;
            case 4:
                if (childPosition == 0)
                    return CHILD_TYPE_5;
            default:
                return CHILD_TYPE_UNDEFINED;
        }
    }

    @SuppressLint({"InflateParams", "RtlHardcoded"})
    private void loadConsultationMeetingNotes(final View convertView, final Object object) {
        try {
            LinearLayout llVideoUrl = (LinearLayout) convertView.findViewById(R.id.llVideoUrl);
            TextView tvVideoUrl = (TextView) convertView.findViewById(R.id.tvVideoUrl);
            TextView tvNotes = (TextView) convertView.findViewById(R.id.tvNotes);
            TextView tvNotesTime = (TextView) convertView.findViewById(R.id.tvNotesTime);
            TextView tvErrorMessage = (TextView) convertView.findViewById(R.id.tvErrorMessage);
            LinearLayout llMeetingNotes = (LinearLayout) convertView.findViewById(R.id.llMeetingNotes);
            LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
            // Sends CLICK_VIDEO_URL with position 0; the host decides what to open.
            llVideoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackItemClick.onItemClick(CLICK_VIDEO_URL, 0);
                }
            });
            ConsultationAppointmentDetails consultationAppointmentDetails = (ConsultationAppointmentDetails) object;
            if (consultationAppointmentDetails != null) {
                if (consultationAppointmentDetails.getVideoURL() != null && !consultationAppointmentDetails.getVideoURL().equals("")) {
                    llVideoUrl.setVisibility(View.VISIBLE);
                }
                else {
                    llVideoUrl.setVisibility(View.GONE);
                }
                List<ConsultationAppointmentDetails.NotesDetailsBean> notesDetailsBeans = consultationAppointmentDetails.getNotesDetails();
                if (notesDetailsBeans != null && notesDetailsBeans.size() > 0) {
                    llMeetingNotes.setVisibility(View.VISIBLE);
                    tvErrorMessage.setVisibility(View.GONE);
                    if (notesDetailsBeans.get(0).getNotesCreationTimestamp()!=null) {
                        // The timestamp is a string of epoch milliseconds. A value that
                        // Long.parseLong rejects throws into the catch, so the note text below is
                        // not set either.
                        Date date = DateUtils.millisecondsToDate(Long.parseLong(notesDetailsBeans.get(0).getNotesCreationTimestamp()));
                        // Shows the date and the time as two patterns joined by " | ": month
                        // abbreviation, day and year, then 12-hour time with AM or PM.
                        tvNotesTime.setText(DateUtils.getDateString(date, "MMM dd, yyyy") + " | " + DateUtils.getDateString(date, "hh:mm a"));
                    }
                    if (notesDetailsBeans.get(0) != null && notesDetailsBeans.get(0).getText()!=null) {
                        tvNotes.setText(notesDetailsBeans.get(0).getText().trim());
                    }
                }
                else {
                    // With no notes, the empty message replaces the notes area only when there is
                    // no video link. When a link is shown, the notes area keeps its inflated
                    // visibility and no message appears.
                    if(llVideoUrl.getVisibility()!=View.VISIBLE) {
                        llMeetingNotes.setVisibility(View.GONE);
                        tvErrorMessage.setVisibility(View.VISIBLE);
                        tvErrorMessage.setText(mContext.getString(R.string.you_have_not_added_any_consultation_notes));
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadConsultationMeetingNotes", e);
        }
    }

    @SuppressLint({"InflateParams", "RtlHardcoded"})
    private void loadDiagnosis(final View convertView, final Object object) {
        try {
            List diagnosisArrayList = (List) object;
            mRcyDiagnosis = (RecyclerView) convertView.findViewById(R.id.rcyDiagnosis);
            LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mRcyDiagnosis.setLayoutManager(categoryLayoutManager);
            // The RecyclerView is freshly inflated on every draw, so it gets exactly one divider
            // decoration.
            mRcyDiagnosis.addItemDecoration(new SimpleDividerItemDecoration(mContext));
            TextView tvSelectDiagnosis = (TextView) convertView.findViewById(R.id.tvSelectDiagnosis);
            TextView tvErrorMessage = (TextView) convertView.findViewById(R.id.tvErrorMessage);
            LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
            if (isSummary.equals("YES")) {
                tvSelectDiagnosis.setVisibility(View.GONE);
            }
            else {
                tvSelectDiagnosis.setVisibility(View.VISIBLE);
            }
            tvSelectDiagnosis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackItemClick.onItemClick(CLICK_SELECT_DIAGNOSIS, 0);
                }
            });
            if (diagnosisArrayList != null
                    && diagnosisArrayList.size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                tvErrorMessage.setVisibility(View.GONE);
                diagnosisAdapter = new DiagnosisAdapter(mContext, diagnosisArrayList, isSummary, this);
                mRcyDiagnosis.setAdapter(diagnosisAdapter);
                diagnosisAdapter.notifyDataSetChanged();
            } else {
                contentLayout.setVisibility(View.GONE);
                tvErrorMessage.setVisibility(View.VISIBLE);
                // Users who are neither PROVIDER nor CLIENT_SUPER_ADMIN get the third-person
                // message, and those two roles get the second-person one. The stored user type is
                // compared ignoring case.
                if (!SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.PROVIDER.getName(mContext)) && !SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(mContext))) {
                    tvErrorMessage.setText(mContext.getString(R.string.the_provider_has_not_added_any_diagnoses));
                }
                else {
                    tvErrorMessage.setText(mContext.getString(R.string.you_have_not_added_any_diagnoses));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadDiagnosis", e);
        }
    }

    @SuppressLint({"InflateParams", "RtlHardcoded"})
    private void loadPrescription(final View convertView, Object object) {
        try {
            ConsultationAppointmentDetails.PrescriptionDetailBean prescription = (ConsultationAppointmentDetails.PrescriptionDetailBean) object;
            mRcyPrescription = convertView.findViewById(R.id.rcyPrescription);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mRcyPrescription.setLayoutManager(layoutManager);
            mRcyPrescription.addItemDecoration(new SimpleDividerItemDecoration(mContext));
            mLlPrescriptionType = convertView.findViewById(R.id.llPrescriptionType);
            TextView tvEPrescription = convertView.findViewById(R.id.tvEPrescription);
            TextView tvPrintablePrescription = convertView.findViewById(R.id.tvPrintablePrescription);
            mLlPrescriptionData = convertView.findViewById(R.id.llPrescriptionData);
            LinearLayout contentLayout = convertView.findViewById(R.id.contentLayout);
            mLlSendRetry = convertView.findViewById(R.id.llSendRetry);
            mTvOfflinePrescriptionMessage = convertView.findViewById(R.id.tvOfflinePrescriptionMessage);
            mTvSendRetry = convertView.findViewById(R.id.tvSendRetry);
            TextView mTvAddPrescription = convertView.findViewById(R.id.tvAddPrescription);
            LinearLayout mllPrescriptionSendOption = convertView.findViewById(R.id.llPrescriptionSendOption);
            LinearLayout mLlSendToPharmacy = convertView.findViewById(R.id.llSendToPharmacy);
            ImageView mImgSendToPharmacy = convertView.findViewById(R.id.imgSendToPharmacy);
            TextView mTvSendToPharmacy = convertView.findViewById(R.id.tvSendToPharmacy);
            LinearLayout mLlDoNotSendToPharmacy = convertView.findViewById(R.id.llDoNotSendToPharmacy);
            ImageView mImgDoNotSendToPharmacy = convertView.findViewById(R.id.imgDoNotSendToPharmacy);
            TextView mTvDoNotSendToPharmacy = convertView.findViewById(R.id.tvDoNotSendToPharmacy);
            TextView tvErrorMessage = convertView.findViewById(R.id.tvErrorMessage);
            // Summary mode shows the data area and hides the add button, the type chooser and the
            // fax options.
            if (isSummary.equals("YES")) {
                mLlPrescriptionType.setVisibility(View.GONE);
                mLlPrescriptionData.setVisibility(View.VISIBLE);
                mTvAddPrescription.setVisibility(View.GONE);
                mllPrescriptionSendOption.setVisibility(View.GONE);
            } else {
                mTvAddPrescription.setVisibility(View.VISIBLE);
                // Example in edit mode with e-prescription allowed: before a choice, or after
                // choosing e-prescription, the type chooser stays visible. With two medications
                // the data area also shows and the printable button is hidden; with none, the data
                // area is hidden. After choosing printable, the chooser is hidden and the data
                // area shown.
                if (isEPrescriptionAllowed != null && isEPrescriptionAllowed.equalsIgnoreCase("YES")) {
                    if (SELECTED_PRESCRIPTION_TYPE == PRESCRIPTION_TYPE_PRINTABLE) {
                        mLlPrescriptionType.setVisibility(View.GONE);
                        mLlPrescriptionData.setVisibility(View.VISIBLE);
                    } else {
                        mLlPrescriptionType.setVisibility(View.VISIBLE);
                        if (prescription != null && prescription.getMedications() != null && prescription.getMedications().size() > 0) {
                            mLlPrescriptionData.setVisibility(View.VISIBLE);
                            tvPrintablePrescription.setVisibility(View.GONE);
                        } else {
                            mLlPrescriptionData.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mLlPrescriptionType.setVisibility(View.GONE);
                    mLlPrescriptionData.setVisibility(View.VISIBLE);
                }
                // Shown in edit mode regardless of medications; the medications branch below may
                // hide it again.
                mllPrescriptionSendOption.setVisibility(View.VISIBLE);
            }
            tvEPrescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SELECTED_PRESCRIPTION_TYPE = PRESCRIPTION_TYPE_E_PRESCRIPTION;
                    callbackItemClick.onItemClick(CLICK_GENERATE_E_PRESCRIPTION, 0);
                }
            });

            tvPrintablePrescription.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 // Stores the printable choice and redraws the list, so the branch
                                 // above hides the chooser on the next render. The e-prescription
                                 // button instead hands off to the host without a redraw.
                                 SELECTED_PRESCRIPTION_TYPE = PRESCRIPTION_TYPE_PRINTABLE;
                                 notifyDataSetChanged();
                             }
                         });

            mTvAddPrescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackItemClick.onItemClick(CLICK_ADD_PRESCRIPTION, 0);
                }
            });
            mLlSendToPharmacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the choice and the radio images in place without a redraw. The next
                    // render re-derives the images from isSendPharmacyViaFAX.
                    isSendPharmacyViaFAX = "YES";
                    mImgSendToPharmacy.setImageResource(R.drawable.ic_radio_selected);
                    mImgDoNotSendToPharmacy.setImageResource(R.drawable.ic_radio);
                }
            });
            mLlDoNotSendToPharmacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSendPharmacyViaFAX = "NO";
                    mImgSendToPharmacy.setImageResource(R.drawable.ic_radio);
                    mImgDoNotSendToPharmacy.setImageResource(R.drawable.ic_radio_selected);
                }
            });
            mTvSendRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackItemClick.onItemClick(CLICK_OFFLINE_PRESCRIPTION_SEND_RETRY, 0);
                }
            });
            if (prescription != null && prescription.getMedications() != null && prescription.getMedications().size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                tvErrorMessage.setVisibility(View.GONE);
                // User details are stored as JSON under "userDetails" and parsed with Gson on
                // every render of this section.
                String userDetailsJson = SharedPrefsUtils.getStringPreference(mContext, "userDetails");
                LoginResponse loginResponse = new Gson().fromJson(userDetailsJson, LoginResponse.class);
                // The fax options and the offline-send status apply only when the client's
                // pharmacy indicator is "YES"; otherwise the send options are hidden.
                if (loginResponse.getPayload().getClientDetails() != null && loginResponse.getPayload().getClientDetails().getPharmacyIndicator() != null && loginResponse.getPayload().getClientDetails().getPharmacyIndicator().equalsIgnoreCase("YES")) {
                    if (isSummary.equals("YES")) {
                        // In summary mode the offline-send row shows only when fax was chosen, and
                        // the send options are hidden either way.
                        if (isSendPharmacyViaFAX != null && isSendPharmacyViaFAX.equalsIgnoreCase("YES")) {
                            mLlSendRetry.setVisibility(View.VISIBLE);
                            if (consultationSummary != null) {
                                if (consultationSummary.getOfflinePrescriptionMessage() != null) {
                                    mTvOfflinePrescriptionMessage.setText(consultationSummary.getOfflinePrescriptionMessage());
                                    mTvOfflinePrescriptionMessage.setVisibility(View.VISIBLE);
                                } else {
                                    mTvOfflinePrescriptionMessage.setText("");
                                    mTvOfflinePrescriptionMessage.setVisibility(View.GONE);
                                }
                                // Only status "F" shows the retry link, with themeSpecialColor_3.
                                // Any other value, null included, hides it and uses
                                // themeSpecialColor_4.
                                if (consultationSummary.getOfflinePrescriptionStatus() != null && consultationSummary.getOfflinePrescriptionStatus().equalsIgnoreCase("F")) {
                                    mTvSendRetry.setVisibility(View.VISIBLE);
                                    mTvOfflinePrescriptionMessage.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.themeSpecialColor_3));
                                } else {
                                    mTvSendRetry.setVisibility(View.GONE);
                                    mTvOfflinePrescriptionMessage.setTextColor(Infrastructure.setTextColorFromAttribute(mContext, R.attr.themeSpecialColor_4));
                                }
                            }
                        } else {
                            mLlSendRetry.setVisibility(View.GONE);
                        }
                        mllPrescriptionSendOption.setVisibility(View.GONE);
                    } else {
                        mLlSendRetry.setVisibility(View.GONE);
                        mllPrescriptionSendOption.setVisibility(View.VISIBLE);
                        // In edit mode the radio images mirror the current choice, treating null
                        // like "NO".
                        if (isSendPharmacyViaFAX != null && isSendPharmacyViaFAX.equalsIgnoreCase("YES")) {
                            mImgSendToPharmacy.setImageResource(R.drawable.ic_radio_selected);
                            mImgDoNotSendToPharmacy.setImageResource(R.drawable.ic_radio);
                        } else {
                            mImgSendToPharmacy.setImageResource(R.drawable.ic_radio);
                            mImgDoNotSendToPharmacy.setImageResource(R.drawable.ic_radio_selected);
                        }
                    }
                } else {
                    mllPrescriptionSendOption.setVisibility(View.GONE);
                }
                // Builds a new adapter on each render and passes this adapter as the row callback,
                // so edits and deletes arrive in onListViewItemClick.
                prescriptionAdapter = new PrescriptionAdapter(mContext, prescription.getMedications(), isSummary, this);
                mRcyPrescription.setAdapter(prescriptionAdapter);
                prescriptionAdapter.notifyDataSetChanged();
            } else {
                contentLayout.setVisibility(View.GONE);
                tvErrorMessage.setVisibility(View.VISIBLE);
                if (!SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.PROVIDER.getName(mContext)) && !SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(mContext))) {
                    tvErrorMessage.setText(mContext.getString(R.string.the_provider_has_not_added_any_prescriptions));
                }
                else {
                    tvErrorMessage.setText(mContext.getString(R.string.you_have_not_added_any_prescriptions));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadPrescription", e);
        }
    }

    /**
     * Binds the prescription-notes child: an editor and a save button in edit mode, or read-only
     * text in summary mode. The text comes from addNotes, which the bean's notes overwrite when
     * present.
     */
    private void loadPrescriptionNotes(final View convertView, Object object) {
        try {
            ConsultationAppointmentDetails.PrescriptionDetailBean prescriptionDetailBean = (ConsultationAppointmentDetails.PrescriptionDetailBean) object;
            EditText mEtNotes = (EditText) convertView.findViewById(R.id.et_consultationNotes);
            TextView btnSaveNotes = (TextView) convertView.findViewById(R.id.btnSaveNotes);
            TextView tvNotes = (TextView) convertView.findViewById(R.id.tvNotes);
            mEtNotes.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean performClick = false;
                    // Keep the parent list from stealing scroll gestures while editing non-empty notes
                    if (mEtNotes.hasFocus() && !mEtNotes.getText().toString().equals("")) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Masks off the pointer-index bits before comparing the action.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            // On a scroll event the parent may intercept again and the event
                            // counts as handled. For any other action the listener returns false,
                            // so the EditText still processes the touch.
                            case MotionEvent.ACTION_SCROLL:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                performClick = true;
                                break;
                            default:
                                break;
                        }
                    }

                    return performClick;
                }
            });
            // When the bean has no notes, addNotes keeps its earlier value, so text saved in this
            // session reappears on the next draw.
            if(prescriptionDetailBean!=null && prescriptionDetailBean.getNotes()!=null) {
                addNotes = prescriptionDetailBean.getNotes().trim();
            }
            if (addNotes != null) {
                mEtNotes.setText(addNotes.trim());
            }
            if (isSummary.equals("YES")) {
                // Empty notes in summary mode show a role-dependent placeholder, chosen the same
                // way as the other sections' empty messages.
                if (addNotes == null || addNotes.equals("")) {
                    tvNotes.setText(addNotes);
                    btnSaveNotes.setVisibility(View.GONE);
                    mEtNotes.setVisibility(View.GONE);
                    tvNotes.setVisibility(View.VISIBLE);
                    if (!SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.PROVIDER.getName(mContext)) && !SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(mContext))) {
                        tvNotes.setText(mContext.getString(R.string.prescription_notes_empty_message));
                    }
                    else {
                        tvNotes.setText(mContext.getString(R.string.provider_prescription_notes_empty_message));
                    }
                } else {
                    tvNotes.setText(addNotes);
                    btnSaveNotes.setVisibility(View.GONE);
                    mEtNotes.setVisibility(View.GONE);
                    tvNotes.setVisibility(View.VISIBLE);
                }
            } else {
                btnSaveNotes.setVisibility(View.VISIBLE);
                mEtNotes.setVisibility(View.VISIBLE);
                tvNotes.setVisibility(View.GONE);
            }
            btnSaveNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the trimmed text locally but passes the untrimmed text to the host
                    // callback, then confirms with a toast.
                    addNotes = mEtNotes.getText().toString().trim();
                    prescriptionNotesCallBack.addPrescriptionNotesCallBack(mEtNotes.getText().toString());
                    Infrastructure.showToastMessage(mContext, mContext.getString(R.string.notes_added));
                }
            });
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadPrescriptionNotes", e);
        }
    }

    /**
     * Binds the treatment-plan child the same way loadDiagnosis binds its section. It captures the
     * RecyclerView for setData, hides the add button in summary mode, and shows either a new
     * TreatmentPlanAdapter or a role-dependent empty message.
     */
    private void loadTreatmentPlan(View convertView, Object object) {
        try {
            List treatmentPlanBeanArrayList = (List) object;
            mRcyTreatmentPlan = (RecyclerView) convertView.findViewById(R.id.rcyTreatmentPlan);
            TextView tvErrorMessage = convertView.findViewById(R.id.tvErrorMessage);
            TextView tvAddTreatmentPlan = convertView.findViewById(R.id.tvAddTreatmentPlan);
            LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mRcyTreatmentPlan.setLayoutManager(layoutManager);
            mRcyTreatmentPlan.addItemDecoration(new SimpleDividerItemDecoration(mContext));
            if (isSummary.equals("YES")) {
                tvAddTreatmentPlan.setVisibility(View.GONE);
            } else {
                tvAddTreatmentPlan.setVisibility(View.VISIBLE);
            }
            tvAddTreatmentPlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackItemClick.onItemClick(CLICK_ADD_TREATMENT_PLAN, 0);
                }
            });
            if (treatmentPlanBeanArrayList != null && treatmentPlanBeanArrayList.size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                tvErrorMessage.setVisibility(View.GONE);
                treatmentPlanAdapter = new TreatmentPlanAdapter(mContext, treatmentPlanBeanArrayList, isSummary, this);
                mRcyTreatmentPlan.setAdapter(treatmentPlanAdapter);
                treatmentPlanAdapter.notifyDataSetChanged();
            } else {
                contentLayout.setVisibility(View.GONE);
                tvErrorMessage.setVisibility(View.VISIBLE);
                if (!SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.PROVIDER.getName(mContext)) && !SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(mContext))) {
                    tvErrorMessage.setText(mContext.getString(R.string.the_provider_has_not_added_any_treatment_plans));
                }
                else {
                    tvErrorMessage.setText(mContext.getString(R.string.you_have_not_added_any_treatment_plans));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadTreatmentPlan", e);
        }
    }

    /**
     * Delete codes 1, 2, 1001 and 1004 are forwarded with the row position first and the code as
     * the type. Code 1006 goes to the item-click callback with the row position as the position.
     * Any other code is ignored.
     */
    @Override
    public void onListViewItemClick(int position, int clickType) {
        Bundle bundle = new Bundle();
        // Java rejects duplicate constant case labels, so the row adapters' codes must keep
        // distinct values for this switch to compile.
        switch (clickType) {
            case PrescriptionAdapter.CLICK_LIST_ITEM_EDIT:
                deleteCallbackItemClick.updateDeleteCallBack(position, PrescriptionAdapter.CLICK_LIST_ITEM_EDIT);
                break;
            case PrescriptionAdapter.CLICK_LIST_ITEM_DELETE:
                deleteCallbackItemClick.updateDeleteCallBack(position, PrescriptionAdapter.CLICK_LIST_ITEM_DELETE);
                break;
            case DiagnosisAdapter.CLICK_LIST_ITEM_DELETE:
                deleteCallbackItemClick.updateDeleteCallBack(position, DiagnosisAdapter.CLICK_LIST_ITEM_DELETE);
                break;
            case TreatmentPlanAdapter.CLICK_LIST_ITEM_DELETE:
                deleteCallbackItemClick.updateDeleteCallBack(position, TreatmentPlanAdapter.CLICK_LIST_ITEM_DELETE);
                break;
            case TreatmentPlanAdapter.CLICK_LIST_ITEM:
                callbackItemClick.onItemClick(TreatmentPlanAdapter.CLICK_LIST_ITEM, position);
                break;
        }
    }

    /**
     * The single-argument form of the row callback takes no action here.
     */
    @Override
    public void onListViewItemClick(int click) {
    }

    /**
     * clickType is one of the CLICK_* codes or 1006. position is 0 except for 1006, which carries
     * the row position.
     */
    public interface CallbackItemClick {
        void onItemClick(int clickType, int position);
    }

    /**
     * position receives the row position and type receives the section code (1, 2, 1001 or 1004).
     */
    public interface DeleteCallbackItemClick {
        public void updateDeleteCallBack(int position, int type);
    }

    /**
     * Called on each tap of the notes save button with the editor's raw text; the adapter reads no
     * result back.
     */
    public interface PrescriptionNotesCallBack {
        void addPrescriptionNotesCallBack(String addNotes);
    }
}
