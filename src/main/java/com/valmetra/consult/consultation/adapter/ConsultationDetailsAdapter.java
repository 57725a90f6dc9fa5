/*
 * Shows a consultation's detail sections in an ExpandableListView, one group per section. Each
 * group is a header whose title and string-resource id come from an ordered map, and its single
 * child shows the object stored under that same title in a second map. getGroupView draws one
 * collapsible header style for every section, while getChildView picks a layout and a load method
 * from the header's resource id. The notes RecyclerView is kept in a field so setData can later
 * swap in a new notes list, which only works after the notes child has been bound once. User
 * actions leave through two caller-supplied callbacks, and the view-building methods catch and log
 * their exceptions, so a bad section ends up partly filled instead of stopping the list.
 */
package com.valmetra.consult.consultation.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.model.ConsultOverviewModel;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.HorizontalSpaceItemDecoration;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides feeding the expandable list, the adapter passes itself as the click callback to the
 * nested AttachmentImageAdapter, NotesAdapter and SummaryAdapter it creates while binding
 * children, which is why it implements their callback interfaces alongside
 * BaseExpandableListAdapter.
 */
public class ConsultationDetailsAdapter extends BaseExpandableListAdapter implements AttachmentImageAdapter.IItemClickCallback, NotesAdapter.IItemClickCallback, SummaryAdapter.IItemClickCallback {
    private static final String TAG = ConsultationDetailsAdapter.class.getSimpleName();
    /**
     * Action codes, not list positions: they are handed to the outer
     * IItemClickCallback.onListViewItemClick when the summary link or the video row is tapped, so
     * the caller must tell them apart by value (1 for the summary, 2 for the video).
     */
    public static final int OPEN_SUMMARY_VIEW_TYPE = 1;
    public static final int OPEN_VIDEO_VIEW = 2;
    /**
     * Group view types run from 0 to 8 and are handed back by getGroupType, so each of the first
     * nine header positions gets its own recycling pool even though all of them inflate the same
     * layout.
     */
    private static final int GROUP_TYPE_1 = 0;
    private static final int GROUP_TYPE_2 = 1;
    private static final int GROUP_TYPE_3 = 2;
    private static final int GROUP_TYPE_4 = 3;
    private static final int GROUP_TYPE_5 = 4;
    private static final int GROUP_TYPE_6 = 5;
    private static final int GROUP_TYPE_7 = 6;
    private static final int GROUP_TYPE_8 = 7;
    private static final int GROUP_TYPE_9 = 8;
    /**
     * CHILD_TYPE_UNDEFINED and CHILD_TYPE_1 share the value 0, so a child reported as undefined
     * falls into the same type pool as group 0's child; the highest value, CHILD_TYPE_9 = 8, sets
     * the child type count.
     */
    private static final int CHILD_TYPE_UNDEFINED = 0;
    private static final int CHILD_TYPE_1 = 0;
    private static final int CHILD_TYPE_2 = 1;
    private static final int CHILD_TYPE_3 = 2;
    private static final int CHILD_TYPE_4 = 3;
    private static final int CHILD_TYPE_5 = 4;
    private static final int CHILD_TYPE_6 = 5;
    private static final int CHILD_TYPE_7 = 6;
    private static final int CHILD_TYPE_8 = 7;
    private static final int CHILD_TYPE_9 = 8;
    /**
     * Set by loadNotes each time the notes child is bound, and read by setData to swap the notes
     * adapter without rebuilding the group; it stays null until the notes section has been drawn
     * once.
     */
    RecyclerView mRcyNotes;
    /**
     * Replaced with a new NotesAdapter on every notes bind and on every setData call, so it always
     * refers to the adapter built most recently, not necessarily the one on screen.
     */
    NotesAdapter notesAdapter;
    /**
     * Rebuilt each time the summary child is bound and always created with a null data list.
     */
    SummaryAdapter summaryAdapter;
    /**
     * Kept as an Activity, not a plain Context, because the binding code calls getLayoutInflater
     * on it and also uses it for string resources and the user-type lookup.
     */
    private Activity mContext;
    /**
     * Maps each section title to a string resource id; its insertion order sets the group order,
     * and the id picks the child layout in getChildView. The same title is the key into
     * dataCollection.
     */
    private LinkedHashMap<String, Integer> headerList;
    /**
     * Section data keyed by section title. The value's type depends on the section (an overview
     * model, a health bean, a List of notes and so on), and each load method casts it to what it
     * expects.
     */
    private Map<String, Object> dataCollection;
    /**
     * Receives OPEN_SUMMARY_VIEW_TYPE or OPEN_VIDEO_VIEW when the matching link inside a child
     * view is tapped.
     */
    private IItemClickCallback mItemClickCallback;
    /**
     * Called with no arguments when the add-note text in the notes section is tapped.
     */
    private CallbackNotes callbackNotes;

    /**
     * Stores the references it is given, so later changes the caller makes to either map show up
     * at the next redraw without calling setData.
     */
    public ConsultationDetailsAdapter(Activity context, LinkedHashMap<String, Integer> headerList, Map<String, Object> dataCollection, CallbackNotes callBackNotes, IItemClickCallback itemClickListener) {
        this.mContext = context;
        this.headerList = headerList;
        this.dataCollection = dataCollection;
        this.callbackNotes = callBackNotes;
        this.mItemClickCallback = itemClickListener;
    }

    /**
     * Replaces both maps, then rebuilds only the notes list on the RecyclerView captured by
     * loadNotes. It does not call notifyDataSetChanged on this adapter, so changes to headers or
     * other sections appear only when the caller notifies or the list redraws. mRcyNotes must
     * already be set; if it is not, the failure is caught below and only logged.
     */
    public void setData(LinkedHashMap<String, Integer> headerList, Map<String, Object> dataCollection) {
        this.headerList = headerList;
        this.dataCollection = dataCollection;
        dataCollection.get(mContext.getString(R.string.notes));
        try {
            // Notes are looked up by the localized notes title, the same key getChild uses for
            // that header, and are cast to a raw List. A missing entry gives a null list to
            // NotesAdapter rather than showing the empty state that loadNotes shows.
            List data = (List) dataCollection.get(mContext.getString(R.string.notes));
            notesAdapter = new NotesAdapter(mContext, data, this);
            // A fresh adapter is attached instead of updating the old one, so anything held by the
            // previous NotesAdapter is dropped with it.
            mRcyNotes.setAdapter(notesAdapter);
            notesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ELog.e(TAG, "setData: ",e );
        }
    }

    /**
     * Outer click callback; its int is one of the OPEN_* action codes, not a row position.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int position);
    }

    /**
     * Only childPosition 0 gets a distinct type, and getChildrenCount always returns 1. Group 0
     * and positions past 8 fall back to 0. ExpandableListView requires every returned type to be
     * below getChildTypeCount(), which covers every CHILD_TYPE value.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // For child position 0 the result equals the group position in 0..8, since CHILD_TYPE_n is
        // n minus 1; for example group 5 gives CHILD_TYPE_6 = 5.
        switch (groupPosition) {
            case 0:
                return CHILD_TYPE_UNDEFINED;
            case 1:
                if (childPosition == 0) {
                    return CHILD_TYPE_2;
                }
                return CHILD_TYPE_UNDEFINED;
            case 2:
                if (childPosition == 0) {
                    return CHILD_TYPE_3;
                }
                return CHILD_TYPE_UNDEFINED;
            case 3:
                if (childPosition == 0) {
                    return CHILD_TYPE_4;
                }
                return CHILD_TYPE_UNDEFINED;
            case 4:
                if (childPosition == 0) {
                    return CHILD_TYPE_5;
                }
                return CHILD_TYPE_UNDEFINED;
            case 5:
                if (childPosition == 0) {
                    return CHILD_TYPE_6;
                }
                return CHILD_TYPE_UNDEFINED;
            case 6:
                if (childPosition == 0) {
                    return CHILD_TYPE_7;
                }
                return CHILD_TYPE_UNDEFINED;
            case 7:
                if (childPosition == 0) {
                    return CHILD_TYPE_8;
                }
                return CHILD_TYPE_UNDEFINED;
            case 8:
                if (childPosition == 0) {
                    return CHILD_TYPE_9;
                }
                break;
        }
        return CHILD_TYPE_UNDEFINED;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child position is ignored because every group has exactly one child, which is the
        // whole section object. The guard returns null for a missing map or an out-of-range group,
        // and load methods treat null as no data.
        if (dataCollection != null && headerList != null && groupPosition < headerList.size()) {
            // The header's key set is copied into a list on every call to index it by position.
            // That works because LinkedHashMap keeps insertion order, so position n is the n-th
            // title added.
            return dataCollection.get(new ArrayList<>(headerList.keySet()).get(groupPosition));
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With a single child per group this is always 0; the base class's combined-id methods
        // pair it with the group id to tell children apart.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Group ids are positions, so an id stays tied to the same section only while headerList
        // keeps the same titles in the same order.
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            // Looked up before the switch, so each load method receives the raw map value
            // (possibly null) and does its own cast.
            final Object object = getChild(groupPosition, childPosition); // get child object
            LayoutInflater infalInflater = mContext.getLayoutInflater();
            // Stored as the view's tag only; the layout itself is chosen by the header's resource
            // id below, not by this type.
            int viewType = getChildType(groupPosition, childPosition);
            // The resource id stored for this title is unboxed into an int, so a title mapped to
            // null throws here; the catch then logs it and returns the convertView that was passed
            // in.
            int id = headerList.get(new ArrayList<>(headerList.keySet()).get(groupPosition));
            // A switch is possible here because R.string values are compile-time constants in this
            // module. An id not listed leaves convertView as the list passed it, recycled or null.
            switch (id) {
                case R.string.associated_pharmacy:
                    // A new layout is inflated on every bind and the recycled view is thrown away,
                    // so each load method starts from clean XML defaults. That is why
                    // loadHealthHistory can append bullet rows and the load methods can add item
                    // decorations without clearing earlier ones. Passing a null parent means the
                    // root's layout_ attributes from the XML are not applied.
                    convertView = infalInflater.inflate(R.layout.item_associated_pharmacy, null);
                    convertView.setTag(viewType);
                    loadAssociatedPharmacy(convertView, object);
                    break;
                case R.string.behavioral_health_history:
                    convertView = infalInflater.inflate(R.layout.item_behavioural, null);
                    convertView.setTag(viewType);
                    loadBehaviouralHistory(convertView, object);
                    break;
                case R.string.family_history:
                    convertView = infalInflater.inflate(R.layout.item_family, null);
                    convertView.setTag(viewType);
                    loadFamilyHistory(convertView, object);
                    break;
                case R.string.health_history:
                    convertView = infalInflater.inflate(R.layout.item_health, null);
                    convertView.setTag(viewType);
                    loadHealthHistory(convertView, object);
                    break;
                // The invoice layout is inflated and tagged but has no load step, so it shows
                // whatever its XML defines.
                case R.string.invoice:
                    convertView = infalInflater.inflate(R.layout.item_invoice, null);
                    convertView.setTag(viewType);
                    break;
                case R.string.lifestyle:
                    convertView = infalInflater.inflate(R.layout.item_life_style, null);
                    convertView.setTag(viewType);
                    loadLifestyle(convertView, object);
                    break;
                case R.string.notes:
                    convertView = infalInflater.inflate(R.layout.item_notes, null);
                    convertView.setTag(viewType);
                    loadNotes(convertView, object);
                    break;
                case R.string.overview:
                    convertView = infalInflater.inflate(R.layout.item_overview, null);
                    convertView.setTag(viewType);
                    loadOverview(convertView, object);
                    break;
                case R.string.summary:
                    convertView = infalInflater.inflate(R.layout.item_summary, null);
                    convertView.setTag(viewType);
                    loadSummaryDetails(convertView, object);
                    break;
            }
            // Returns the view inflated for the matched section, or the incoming convertView when
            // the id matched no case.
            return convertView;
        } catch (Exception e) {
            ELog.e(TAG, "getChildView: ", e);
            return convertView;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every section is exactly one child, so expanding a header always shows one row holding
        // the whole section.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the section title at that position. Unlike getGroupCount it does not check for a
        // null headerList, and an out-of-range position throws IndexOutOfBoundsException.
        return new ArrayList<>(headerList.keySet()).get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null header map gives an empty list instead of an exception.
        return headerList != null ? headerList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Positions 0 to 8 map to types 0 to 8 one-to-one; position 9 and beyond share type 0 with
        // the first header, which is still valid because the same layout is used for every type.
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
            case 5:
                return GROUP_TYPE_6;
            case 6:
                return GROUP_TYPE_7;
            case 7:
                return GROUP_TYPE_8;
            case 8:
                return GROUP_TYPE_9;
            default:
                return GROUP_TYPE_1;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            LayoutInflater infalInflater = mContext.getLayoutInflater();
            // The title shown is the header map key at this position, the same string that keys
            // the section's data.
            final String title = new ArrayList<>(headerList.keySet()).get(groupPosition);
            int viewType = getGroupType(groupPosition);
            // Unlike children, group rows reuse the recycled view when the list offers one, so the
            // bind below must set every piece of expand-dependent state.
            if (convertView == null) {
                switch (viewType) {
                    case GROUP_TYPE_1:
                        convertView = infalInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                    case GROUP_TYPE_2:
                        convertView = infalInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                    case GROUP_TYPE_3:
                        convertView = infalInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                    case GROUP_TYPE_4:
                        convertView = infalInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                    case GROUP_TYPE_5:
                        convertView = infalInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                    case GROUP_TYPE_6:
                        convertView = infalInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                    case GROUP_TYPE_7:
                        convertView = infalInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                    case GROUP_TYPE_8:
                        convertView = infalInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                    case GROUP_TYPE_9:
                        convertView = infalInflater.inflate(R.layout.expandable_list_single_item, null);
                        break;
                }
            }
            // All nine cases bind the same four views in the same way; any change to the header
            // look has to be repeated in each case to keep the headers alike.
            switch (viewType) {
                case GROUP_TYPE_1:
                    TextView tvExpName = convertView.findViewById(R.id.tvExpName);
                    tvExpName.setText(title);
                    ImageView imgArrow = convertView.findViewById(R.id.imgArrow);
                    LinearLayout divider = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader = convertView.findViewById(R.id.llExpandHeader);
                    // Both branches set the background, arrow and divider, so a recycled header
                    // never keeps the look of its previous state. Expanded uses the top-radius
                    // card, an up arrow and a hidden divider; collapsed uses the full card, a down
                    // arrow and a visible divider.
                    if (isExpanded) {
                        llExpandHeader.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow.setImageResource(R.drawable.ic_up_arrow);
                        divider.setVisibility(View.GONE);
                    } else {
                        llExpandHeader.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow.setImageResource(R.drawable.ic_down_arrow);
                        divider.setVisibility(View.VISIBLE);
                    }
                    break;
                case GROUP_TYPE_2:
                    TextView tvExpName1 = convertView.findViewById(R.id.tvExpName);
                    tvExpName1.setText(title);
                    ImageView imgArrow1 = convertView.findViewById(R.id.imgArrow);
                    LinearLayout divider1 = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader1 = convertView.findViewById(R.id.llExpandHeader);
                    if (isExpanded) {
                        llExpandHeader1.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow1.setImageResource(R.drawable.ic_up_arrow);
                        divider1.setVisibility(View.GONE);
                    } else {
                        llExpandHeader1.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow1.setImageResource(R.drawable.ic_down_arrow);
                        divider1.setVisibility(View.VISIBLE);
                    }
                    break;
                case GROUP_TYPE_3:
                    TextView tvExpName2 = convertView.findViewById(R.id.tvExpName);
                    tvExpName2.setText(title);
                    ImageView imgArrow2 = convertView.findViewById(R.id.imgArrow);
                    LinearLayout divider2 = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader2 = convertView.findViewById(R.id.llExpandHeader);
                    if (isExpanded) {
                        llExpandHeader2.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow2.setImageResource(R.drawable.ic_up_arrow);
                        divider2.setVisibility(View.GONE);
                    } else {
                        llExpandHeader2.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow2.setImageResource(R.drawable.ic_down_arrow);
                        divider2.setVisibility(View.VISIBLE);
                    }
                    break;
                case GROUP_TYPE_4:
                    TextView tvExpName3 = convertView.findViewById(R.id.tvExpName);
                    tvExpName3.setText(title);
                    ImageView imgArrow3 = convertView.findViewById(R.id.imgArrow);
                    LinearLayout divider3 = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader3 = convertView.findViewById(R.id.llExpandHeader);
                    if (isExpanded) {
                        llExpandHeader3.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow3.setImageResource(R.drawable.ic_up_arrow);
                        divider3.setVisibility(View.GONE);
                    } else {
                        llExpandHeader3.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow3.setImageResource(R.drawable.ic_down_arrow);
                        divider3.setVisibility(View.VISIBLE);
                    }
                    break;
                case GROUP_TYPE_5:
                    TextView tvExpName4 = convertView.findViewById(R.id.tvExpName);
                    tvExpName4.setText(title);
                    ImageView imgArrow4 = convertView.findViewById(R.id.imgArrow);
                    LinearLayout divider4 = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader4 = convertView.findViewById(R.id.llExpandHeader);
                    if (isExpanded) {
                        llExpandHeader4.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow4.setImageResource(R.drawable.ic_up_arrow);
                        divider4.setVisibility(View.GONE);
                    } else {
                        llExpandHeader4.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow4.setImageResource(R.drawable.ic_down_arrow);
                        divider4.setVisibility(View.VISIBLE);
                    }
                    break;
                case GROUP_TYPE_6:
                    TextView tvExpName5 = convertView.findViewById(R.id.tvExpName);
                    tvExpName5.setText(title);
                    ImageView imgArrow5 = convertView.findViewById(R.id.imgArrow);
                    LinearLayout divider5 = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader5 = convertView.findViewById(R.id.llExpandHeader);
                    if (isExpanded) {
                        llExpandHeader5.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow5.setImageResource(R.drawable.ic_up_arrow);
                        divider5.setVisibility(View.GONE);
                    } else {
                        llExpandHeader5.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow5.setImageResource(R.drawable.ic_down_arrow);
                        divider5.setVisibility(View.VISIBLE);
                    }
                    break;
                case GROUP_TYPE_7:
                    TextView tvExpName6 = convertView.findViewById(R.id.tvExpName);
                    tvExpName6.setText(title);
                    ImageView imgArrow6 = convertView.findViewById(R.id.imgArrow);
                    LinearLayout divider6 = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader6 = convertView.findViewById(R.id.llExpandHeader);
                    if (isExpanded) {
                        llExpandHeader6.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow6.setImageResource(R.drawable.ic_up_arrow);
                        divider6.setVisibility(View.GONE);
                    } else {
                        llExpandHeader6.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow6.setImageResource(R.drawable.ic_down_arrow);
                        divider6.setVisibility(View.VISIBLE);
                    }
                    break;
                case GROUP_TYPE_8:
                    TextView tvExpName7 = convertView.findViewById(R.id.tvExpName);
                    tvExpName7.setText(title);
                    ImageView imgArrow7 = convertView.findViewById(R.id.imgArrow);
                    LinearLayout divider7 = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader7 = convertView.findViewById(R.id.llExpandHeader);
                    if (isExpanded) {
                        llExpandHeader7.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow7.setImageResource(R.drawable.ic_up_arrow);
                        divider7.setVisibility(View.GONE);
                    } else {
                        llExpandHeader7.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow7.setImageResource(R.drawable.ic_down_arrow);
                        divider7.setVisibility(View.VISIBLE);
                    }
                    break;
                case GROUP_TYPE_9:
                    TextView tvExpName8 = convertView.findViewById(R.id.tvExpName);
                    tvExpName8.setText(title);
                    ImageView imgArrow8 = convertView.findViewById(R.id.imgArrow);
                    LinearLayout divider8 = convertView.findViewById(R.id.divider);
                    LinearLayout llExpandHeader8 = convertView.findViewById(R.id.llExpandHeader);
                    if (isExpanded) {
                        llExpandHeader8.setBackgroundResource(R.drawable.expandable_top_radius_card);
                        imgArrow8.setImageResource(R.drawable.ic_up_arrow);
                        divider8.setVisibility(View.GONE);
                    } else {
                        llExpandHeader8.setBackgroundResource(R.drawable.expandable_complete_card);
                        imgArrow8.setImageResource(R.drawable.ic_down_arrow);
                        divider8.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // Also reached for types with no case, although getGroupType never returns such a
            // value.
            return convertView;
        } catch (Exception e) {
            // Logged failures return convertView, which is null if the failure came before
            // inflation.
            ELog.e(TAG, "getGroupView: ", e);
            return convertView;
        }
    }

    @Override
    public int getChildTypeCount() {
        // Nine child types (0 to 8), matching the range getChildType can return.
        return CHILD_TYPE_9 + 1;
    }

    /**
     * Must exceed the largest value from getGroupType. With nine or more headers that value is 8,
     * so the count covers every GROUP_TYPE value.
     */
    @Override
    public int getGroupTypeCount() {
        return GROUP_TYPE_9 + 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are reported as not selectable, so the list gives them no row selection or
        // item clicks, and all interaction comes from the listeners set inside each child view.
        return false;
    }

    /**
     * Fills the overview card from a ConsultOverviewModel. Missing text fields show "-", the photo
     * strip is hidden when there are no photos, and the cancellation block appears only for the
     * four cancelled statuses.
     */
    private void loadOverview(View convertView, Object object) {
        try {
            // A value of another type throws ClassCastException and a null model throws on its
            // first getter; either is caught at the bottom, leaving the fresh layout's defaults on
            // screen.
            ConsultOverviewModel model = (ConsultOverviewModel) object;
            TextView tvConsultationId = convertView.findViewById(R.id.tvConsultationId);
            TextView tvAppointmentFor = convertView.findViewById(R.id.tvAppointmentFor);
            TextView tvChiefComplaint = convertView.findViewById(R.id.tvChiefComplaint);
            TextView tvProblemStarted = convertView.findViewById(R.id.tvProblemStarted);
            TextView tvImpact = convertView.findViewById(R.id.tvImpact);
            TextView tvImpactDescription = convertView.findViewById(R.id.tvImpactDescription);
            TextView tvOtherInfo = convertView.findViewById(R.id.tvOtherInfo);
            LinearLayout llImages = convertView.findViewById(R.id.llImages);
            RecyclerView rcyAffectedImage = convertView.findViewById(R.id.rcyAffectedImage);
            LinearLayout llReasonForCancellation = convertView.findViewById(R.id.llReasonForCancellation);
            TextView tvReasonForCancellation = convertView.findViewById(R.id.tvReasonForCancellation);
            // A horizontal layout manager and one spacing decoration are added on each bind. That
            // gives one decoration per view only because getChildView inflates a new layout every
            // time.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,  RecyclerView.HORIZONTAL, false);
            rcyAffectedImage.setLayoutManager(layoutManager);
            rcyAffectedImage.addItemDecoration(new HorizontalSpaceItemDecoration(mContext));
            // An appointment id of 0 counts as missing and shows "-"; any other id, negative
            // included, is shown as its decimal text.
            tvConsultationId.setText(model.getConsultationAppointmentID() == 0 ? "-" : model.getConsultationAppointmentID() + "");
            tvAppointmentFor.setText(model.getAppointmentFor() == null ? "-" : model.getAppointmentFor());
            // The complaint needs both the medical problem object and its name, so a problem with
            // a null name also shows "-".
            tvChiefComplaint.setText((model.getMedicalProblem() == null || (model.getMedicalProblem().getName() == null)) ? "-" : model.getMedicalProblem().getName());
            tvProblemStarted.setText(model.getProblemStartFrom() == null ? "-" : model.getProblemStartFrom());
            tvImpact.setText(model.getSeverityLevel() == null ? "-" : model.getSeverityLevel());
            // Only other-information is also checked for an empty string; the other text fields
            // show an empty string as blank, not as "-".
            tvOtherInfo.setText((model.getOtherInformation() == null || model.getOtherInformation().equals("")) ? "-" : model.getOtherInformation());
            // The photo section is shown only when the list has at least one item; a null or empty
            // list hides it.
            if (model.getPhotos() != null && model.getPhotos().size() > 0) {
                llImages.setVisibility(View.VISIBLE);
                // The adapter gets this adapter as its click callback; the boolean argument is
                // passed through as it stands.
                AttachmentImageAdapter adapter = new AttachmentImageAdapter(mContext, model.getPhotos(), false, this);
                rcyAffectedImage.setAdapter(adapter);
            } else {
                llImages.setVisibility(View.GONE);
            }
            // The status match ignores case, so "appointment_cancelled_by_member" also shows the
            // cancellation block, while any other or null status hides it.
            if (model.getConsultationStatus() != null && (model.getConsultationStatus().equalsIgnoreCase("APPOINTMENT_CANCELLED_BY_MEMBER") ||
            model.getConsultationStatus().equalsIgnoreCase("APPOINTMENT_CANCELLED_BY_PROVIDER") ||
            model.getConsultationStatus().equalsIgnoreCase("MEMBER_STATE_CHANGE_CANCELLED") ||
            model.getConsultationStatus().equalsIgnoreCase("PROVIDER_STATE_CHANGE_CANCELLED"))) {
                llReasonForCancellation.setVisibility(View.VISIBLE);
                // A null reason keeps the layout's default text while the block is still shown.
                if(model.getReasonForCancellation() !=null) {
                    tvReasonForCancellation.setText(model.getReasonForCancellation());
                }
            } else {
                llReasonForCancellation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadOverview", e);
        }
    }

    /**
     * Fills height, weight, BMI and four bullet lists from a HealthHistoryBean. Height is read as
     * total inches and shown as feet and inches. Each list appends one bullet row per entry, which
     * relies on the view being freshly inflated.
     */
    private void loadHealthHistory(View convertView, Object object) {
        try {
            TextView tvHeight = convertView.findViewById(R.id.tvHeight);
            TextView tvWeight = convertView.findViewById(R.id.tvWeight);
            TextView tvBMI = convertView.findViewById(R.id.tvBMI);
            LinearLayout llHealthCondition = convertView.findViewById(R.id.llHealthCondition);
            LinearLayout llMedication = convertView.findViewById(R.id.llMedication);
            LinearLayout llAllergies = convertView.findViewById(R.id.llAllergies);
            LinearLayout llMedicalProcedure = convertView.findViewById(R.id.llMedicalProcedure);
            // A null value skips everything below and leaves the layout defaults, including the
            // BMI text, which is only set to "-" when a model exists.
            ConsultationAppointmentDetails.HealthDetailsBean.HealthHistoryBean model =
                    (ConsultationAppointmentDetails.HealthDetailsBean.HealthHistoryBean) object;
            if (model != null) {
                // The cast happens before the division, so the height is truncated to whole inches
                // first; 70.9 becomes 70, shown as 5' 10". A height of 0 or less leaves the height
                // text unset.
                if (model.getHeight() > 0.00) {
                    tvHeight.setText(((int) model.getHeight() / 12) + "' " +
                            ((int) model.getHeight() % 12) + "\"");
                }
                if (model.getWeight() > 0.00) {
                    tvWeight.setText((int) model.getWeight() + " " + mContext.getString(R.string.lbs));
                }
                // BMI needs both values to be positive. It is computed from whole pounds plus the
                // same feet and inches split; for 150.7 lb and 70 in, getBMI receives 150, 5 and
                // 10.
                if (model.getHeight() > 0.00 && model.getWeight() > 0.00) {
                    int height = (int) model.getHeight() / 12;
                    int height_inches = (int) model.getHeight() % 12;
                    // Infrastructure.getBMI decides the formula; this code only decides when the
                    // result is shown.
                    double bmi = Infrastructure.getBMI((int) model.getWeight(), height, height_inches);
                    if (bmi > 0) {
                        // One decimal in the default locale, so 22.96 shows as "23.0" and some
                        // locales use a comma as the decimal mark; a result of 0 or less shows
                        // "-".
                        tvBMI.setText(String.format("%.1f", bmi));
                    } else {
                        tvBMI.setText("-");
                    }
                } else {
                    tvBMI.setText("-");
                }

                // Each condition entry inflates one bullet row with its trimmed details text. A
                // null details string throws inside the try, which stops this and all the later
                // lists.
                if (model.getDiagnosis() != null && model.getDiagnosis().getUserHealthDetails() != null && model.getDiagnosis().getUserHealthDetails().size() > 0) {
                    for (int i = 0; i < model.getDiagnosis().getUserHealthDetails().size(); i++) {
                        View view = mContext.getLayoutInflater().inflate(R.layout.item_bullet_point, null);
                        TextView tvText = view.findViewById(R.id.tvText);
                        // Trimming removes spaces around the text before display, so an entry of
                        // only spaces shows an empty bullet.
                        tvText.setText(model.getDiagnosis().getUserHealthDetails().get(i).getDetails().trim());
                        llHealthCondition.addView(view);
                    }
                }
                if (model.getMedication() != null && model.getMedication().getUserHealthDetails() != null && model.getMedication().getUserHealthDetails().size() > 0) {
                    for (int i = 0; i < model.getMedication().getUserHealthDetails().size(); i++) {
                        View view = mContext.getLayoutInflater().inflate(R.layout.item_bullet_point, null);
                        TextView tvText = view.findViewById(R.id.tvText);
                        tvText.setText(model.getMedication().getUserHealthDetails().get(i).getDetails().trim());
                        llMedication.addView(view);
                    }
                }
                if (model.getAllergy() != null && model.getAllergy().getUserHealthDetails() != null && model.getAllergy().getUserHealthDetails().size() > 0) {
                    for (int i = 0; i < model.getAllergy().getUserHealthDetails().size(); i++) {
                        View view = mContext.getLayoutInflater().inflate(R.layout.item_bullet_point, null);
                        TextView tvText = view.findViewById(R.id.tvText);
                        tvText.setText(model.getAllergy().getUserHealthDetails().get(i).getDetails().trim());
                        llAllergies.addView(view);
                    }
                }
                if (model.getProcedures() != null && model.getProcedures().getUserHealthDetails() != null && model.getProcedures().getUserHealthDetails().size() > 0) {
                    for (int i = 0; i < model.getProcedures().getUserHealthDetails().size(); i++) {
                        View view = mContext.getLayoutInflater().inflate(R.layout.item_bullet_point, null);
                        TextView tvText = view.findViewById(R.id.tvText);
                        tvText.setText(model.getProcedures().getUserHealthDetails().get(i).getDetails().trim());
                        llMedicalProcedure.addView(view);
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadHealthHistory", e);
        }
    }

    /**
     * Shows behavioural-health answers by revealing rows whose flag is exactly "YES". Everything
     * is hidden and reset to "-" first, so a null or partial model never leaves rows from layout
     * defaults on screen.
     */
    private void loadBehaviouralHistory(View convertView, Object object) {
        try {
            LinearLayout llEmotionalProblem = convertView.findViewById(R.id.llEmotionalProblem);
            LinearLayout llSubstanceAbuse = convertView.findViewById(R.id.llSubstanceAbuse);
            LinearLayout llRelationship = convertView.findViewById(R.id.llRelationship);
            LinearLayout llOther = convertView.findViewById(R.id.llOther);
            LinearLayout llOtherValue = convertView.findViewById(R.id.llOtherValue);
            TextView tvOtherValue = convertView.findViewById(R.id.tvOtherValue);
            LinearLayout llAlcoholDependence = convertView.findViewById(R.id.llAlcoholDependence);
            LinearLayout llObsessiveCompulsiveDisorder = convertView.findViewById(R.id.llObsessiveCompulsiveDisorder);
            LinearLayout llAnxiety = convertView.findViewById(R.id.llAnxiety);
            LinearLayout llPanicAttacks = convertView.findViewById(R.id.llPanicAttacks);
            LinearLayout llBipolarDisorder = convertView.findViewById(R.id.llBipolarDisorder);
            LinearLayout llSchizophrenia = convertView.findViewById(R.id.llSchizophrenia);
            LinearLayout llDepression = convertView.findViewById(R.id.llDepression);
            ToggleButton toggleBehavioralHospitalized = convertView.findViewById(R.id.toggleBehavioralHospitalized);
            LinearLayout llHospitalizedWhen = convertView.findViewById(R.id.llHospitalizedWhen);
            TextView tvHospitalizedWhen = convertView.findViewById(R.id.tvHospitalizedWhen);
            LinearLayout llHospitalizedHowLong = convertView.findViewById(R.id.llHospitalizedHowLong);
            TextView tvHospitalizedHowLong = convertView.findViewById(R.id.tvHospitalizedHowLong);
            LinearLayout llFamilyAlcoholDependence = convertView.findViewById(R.id.llFamilyAlcoholDependence);
            LinearLayout llFamilyObsessiveCompulsiveDisorder = convertView.findViewById(R.id.llFamilyObsessiveCompulsiveDisorder);
            LinearLayout llFamilyBipolarDisorder = convertView.findViewById(R.id.llFamilyBipolarDisorder);
            LinearLayout llFamilySchizophrenia = convertView.findViewById(R.id.llFamilySchizophrenia);
            LinearLayout llFamilyDepression = convertView.findViewById(R.id.llFamilyDepression);
            LinearLayout llFamilyUnknown = convertView.findViewById(R.id.llFamilyUnknown);

            TextView tvFamilyMemberHospitalized = convertView.findViewById(R.id.tvFamilyMemberHospitalized);
            TextView tvGenderPref = convertView.findViewById(R.id.tvGenderPref);

            // The reset runs before the cast, so even a null or wrong-typed value ends with every
            // row hidden, the hospitalized toggle off and all text fields showing "-".
            llEmotionalProblem.setVisibility(View.GONE);
            llRelationship.setVisibility(View.GONE);
            llSubstanceAbuse.setVisibility(View.GONE);
            llOther.setVisibility(View.GONE);
            llOtherValue.setVisibility(View.GONE);
            tvOtherValue.setText("-");
            llAlcoholDependence.setVisibility(View.GONE);
            llObsessiveCompulsiveDisorder.setVisibility(View.GONE);
            llBipolarDisorder.setVisibility(View.GONE);
            llSchizophrenia.setVisibility(View.GONE);
            llAnxiety.setVisibility(View.GONE);
            llPanicAttacks.setVisibility(View.GONE);
            llDepression.setVisibility(View.GONE);
            toggleBehavioralHospitalized.setChecked(false);
            llHospitalizedWhen.setVisibility(View.GONE);
            tvHospitalizedWhen.setText("-");
            llHospitalizedHowLong.setVisibility(View.GONE);
            tvHospitalizedHowLong.setText("-");
            llFamilyAlcoholDependence.setVisibility(View.GONE);
            llFamilyDepression.setVisibility(View.GONE);
            llFamilyObsessiveCompulsiveDisorder.setVisibility(View.GONE);
            llFamilyBipolarDisorder.setVisibility(View.GONE);
            llFamilySchizophrenia.setVisibility(View.GONE);
            llFamilyUnknown.setVisibility(View.GONE);
            tvFamilyMemberHospitalized.setText("-");
            tvGenderPref.setText("-");
            // A value of another type throws here after the reset, so the section still shows the
            // all-hidden state.
            ConsultationAppointmentDetails.HealthDetailsBean.BehavioralHealthHistoryBean model =
                    (ConsultationAppointmentDetails.HealthDetailsBean.BehavioralHealthHistoryBean) object;
            if (model != null) {
                // Matching is case-sensitive, so "Yes" or "yes" leaves the row hidden, unlike the
                // lifestyle section, which ignores case.
                if (model.getEmotionalHealthIssue() != null && model.getEmotionalHealthIssue().equals("YES")) {
                    llEmotionalProblem.setVisibility(View.VISIBLE);
                }
                if (model.getRelationshipIssue() != null && model.getRelationshipIssue().equals("YES")) {
                    llRelationship.setVisibility(View.VISIBLE);
                }
                if (model.getSubstanceAbuseIssue() != null && model.getSubstanceAbuseIssue().equals("YES")) {
                    llSubstanceAbuse.setVisibility(View.VISIBLE);
                }
                if (model.getBehavioralOtherIssue() != null && model.getBehavioralOtherIssue().equals("YES")) {
                    llOther.setVisibility(View.VISIBLE);
                }
                // The other-details row is shown whenever the text is non-null, even when the
                // other-issue flag is not "YES", and even for an empty string.
                if (model.getBehavioralOtherIssueDetails() != null) {
                    llOtherValue.setVisibility(View.VISIBLE);
                    tvOtherValue.setText(model.getBehavioralOtherIssueDetails());
                }
                if (model.getAlcoholDependence() != null && model.getAlcoholDependence().equals("YES")) {
                    llAlcoholDependence.setVisibility(View.VISIBLE);
                }
                if (model.getOCD() != null && model.getOCD().equals("YES")) {
                    llObsessiveCompulsiveDisorder.setVisibility(View.VISIBLE);
                }
                if (model.getBipolarDisorder() != null && model.getBipolarDisorder().equals("YES")) {
                    llBipolarDisorder.setVisibility(View.VISIBLE);
                }
                if (model.getSchizophrenia() != null && model.getSchizophrenia().equals("YES")) {
                    llSchizophrenia.setVisibility(View.VISIBLE);
                }
                if (model.getAnxiety() != null && model.getAnxiety().equals("YES")) {
                    llAnxiety.setVisibility(View.VISIBLE);
                }
                if (model.getPanicAttacks() != null && model.getPanicAttacks().equals("YES")) {
                    llPanicAttacks.setVisibility(View.VISIBLE);
                }
                if (model.getDepression() != null && model.getDepression().equals("YES")) {
                    llDepression.setVisibility(View.VISIBLE);
                }
                // The hospitalized flag drives both the toggle and the visibility of the when and
                // how-long rows; null and any value other than "YES" are treated as "no".
                if (model.getBehavioralHospitalized() != null) {
                    if (model.getBehavioralHospitalized().equals("YES")) {
                        toggleBehavioralHospitalized.setChecked(true);
                        llHospitalizedWhen.setVisibility(View.VISIBLE);
                        llHospitalizedHowLong.setVisibility(View.VISIBLE);
                    } else {
                        toggleBehavioralHospitalized.setChecked(false);
                        llHospitalizedWhen.setVisibility(View.GONE);
                        llHospitalizedHowLong.setVisibility(View.GONE);
                    }
                } else {
                    toggleBehavioralHospitalized.setChecked(false);
                    llHospitalizedWhen.setVisibility(View.GONE);
                    llHospitalizedHowLong.setVisibility(View.GONE);
                }
                // The when and how-long texts are filled whenever present, even if their rows stay
                // hidden because the flag is not "YES".
                if (model.getHospitalizedWhen() != null) {
                    tvHospitalizedWhen.setText(model.getHospitalizedWhen());
                }
                if (model.getHospitalizedHowLong() != null) {
                    tvHospitalizedHowLong.setText(model.getHospitalizedHowLong());
                }
                if (model.getFamilyAlcoholDependence() != null && model.getFamilyAlcoholDependence().equals("YES")) {
                    llFamilyAlcoholDependence.setVisibility(View.VISIBLE);
                }
                if (model.getFamilyDepression() != null && model.getFamilyDepression().equals("YES")) {
                    llFamilyDepression.setVisibility(View.VISIBLE);
                }
                if (model.getFamilyOCD() != null && model.getFamilyOCD().equals("YES")) {
                    llFamilyObsessiveCompulsiveDisorder.setVisibility(View.VISIBLE);
                }
                if (model.getFamilyBipolarDisorder() != null && model.getFamilyBipolarDisorder().equals("YES")) {
                    llFamilyBipolarDisorder.setVisibility(View.VISIBLE);
                }
                if (model.getFamilySchizophrenia() != null && model.getFamilySchizophrenia().equals("YES")) {
                    llFamilySchizophrenia.setVisibility(View.VISIBLE);
                }
                if (model.getFamilyUnknown() != null && model.getFamilyUnknown().equals("YES")) {
                    llFamilyUnknown.setVisibility(View.VISIBLE);
                }
                // The family-hospitalized and gender-preference texts show the raw value when
                // present and "-" otherwise.
                if (model.getFamilyMemeberHospitalized() != null) {
                    tvFamilyMemberHospitalized.setText(model.getFamilyMemeberHospitalized());
                }
                if (model.getGenderPreference() != null) {
                    tvGenderPref.setText(model.getGenderPreference());
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadBehaviouralHistory", e);
        }
    }

    /**
     * Sets eight lifestyle toggles from a LifestyleBean, each checked only when its field equals
     * "YES" ignoring case. A null model leaves every toggle at its layout default instead of
     * unchecked.
     */
    private void loadLifestyle(View convertView, Object object) {
        try {
            ToggleButton toggleLifeStyleSleep = convertView.findViewById(R.id.toggleLifeStyleSleep);
            ToggleButton toggleLifeStyleFluShort = convertView.findViewById(R.id.toggleLifeStyleFluShort);
            ToggleButton toggleLifeStyleExercise = convertView.findViewById(R.id.toggleLifeStyleExercise);
            ToggleButton toggleLifeStyleTobacco = convertView.findViewById(R.id.toggleLifeStyleTobacco);
            ToggleButton toggleLifeStyleAlcohol = convertView.findViewById(R.id.toggleLifeStyleAlcohol);
            ToggleButton toggleLifeStyleDrugs = convertView.findViewById(R.id.toggleLifeStyleDrugs);
            ToggleButton toggleLifeStyleChemicals = convertView.findViewById(R.id.toggleLifeStyleChemicals);
            ToggleButton toggleLifeStyleDisabled = convertView.findViewById(R.id.toggleLifeStyleDisabled);
            ConsultationAppointmentDetails.HealthDetailsBean.LifestyleBean model =
                    (ConsultationAppointmentDetails.HealthDetailsBean.LifestyleBean) object;
            // Inside this block every toggle is set explicitly both ways, so null, "NO" or any
            // other text unchecks it.
            if (model != null) {
                if (model.getSleepDaily() != null &&
                        model.getSleepDaily().equalsIgnoreCase("YES")) {
                    toggleLifeStyleSleep.setChecked(true);
                } else {
                    toggleLifeStyleSleep.setChecked(false);
                }
                if (model.getFluShots() != null &&
                        model.getFluShots().equalsIgnoreCase("YES")) {
                    toggleLifeStyleFluShort.setChecked(true);
                } else {
                    toggleLifeStyleFluShort.setChecked(false);
                }
                if (model.getExercise() != null &&
                        model.getExercise().equalsIgnoreCase("YES")) {
                    toggleLifeStyleExercise.setChecked(true);
                } else {
                    toggleLifeStyleExercise.setChecked(false);
                }
                if (model.getTobacco() != null &&
                        model.getTobacco().equalsIgnoreCase("YES")) {
                    toggleLifeStyleTobacco.setChecked(true);
                } else {
                    toggleLifeStyleTobacco.setChecked(false);
                }
                if (model.getAlcohol() != null &&
                        model.getAlcohol().equalsIgnoreCase("YES")) {
                    toggleLifeStyleAlcohol.setChecked(true);
                } else {
                    toggleLifeStyleAlcohol.setChecked(false);
                }
                if (model.getRecreationalDrugs() != null &&
                        model.getRecreationalDrugs().equalsIgnoreCase("YES")) {
                    toggleLifeStyleDrugs.setChecked(true);
                } else {
                    toggleLifeStyleDrugs.setChecked(false);
                }
                if (model.getToxicChemicals() != null &&
                        model.getToxicChemicals().equalsIgnoreCase("YES")) {
                    toggleLifeStyleChemicals.setChecked(true);
                } else {
                    toggleLifeStyleChemicals.setChecked(false);
                }
                if (model.getDisabled() != null &&
                        model.getDisabled().equalsIgnoreCase("YES")) {
                    toggleLifeStyleDisabled.setChecked(true);
                } else {
                    toggleLifeStyleDisabled.setChecked(false);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadLifestyle", e);
        }
    }

    /**
     * Sets thirteen family-history toggles and the relation text next to each. Relation texts are
     * cleared first; a toggle is set only when its condition and its selected value are both
     * present.
     */
    private void loadFamilyHistory(View convertView, Object object) {
        try {
            TextView tvSelectedAsthma = convertView.findViewById(R.id.tvSelectedAsthma);
            ToggleButton toggleAsthma = convertView.findViewById(R.id.toggleAsthma);
            TextView tvSelectedCancer = convertView.findViewById(R.id.tvSelectedCancer);
            ToggleButton toggleCancer = convertView.findViewById(R.id.toggleCancer);
            TextView tvSelectCystic = convertView.findViewById(R.id.tvSelectCystic);
            ToggleButton toggleCystic = convertView.findViewById(R.id.toggleCystic);
            TextView tvSelectUnexplainedDeath = convertView.findViewById(R.id.tvSelectUnexplainedDeath);
            ToggleButton toggleUnexplainedDeath = convertView.findViewById(R.id.toggleUnexplainedDeath);
            TextView tvSelectElevatedCholesterol = convertView.findViewById(R.id.tvSelectElevatedCholesterol);
            ToggleButton toggleElevatedCholesterol = convertView.findViewById(R.id.toggleElevatedCholesterol);
            TextView tvSelectHeartDisease = convertView.findViewById(R.id.tvSelectHeartDisease);
            ToggleButton toggleHeartDisease = convertView.findViewById(R.id.toggleHeartDisease);
            TextView tvSelectMetabolicDisease = convertView.findViewById(R.id.tvSelectMetabolicDisease);
            ToggleButton toggleMetabolicDisease = convertView.findViewById(R.id.toggleMetabolicDisease);
            TextView tvSelectSeasonalAllergies = convertView.findViewById(R.id.tvSelectSeasonalAllergies);
            ToggleButton toggleSeasonalAllergies = convertView.findViewById(R.id.toggleSeasonalAllergies);
            TextView tvSelectSickleCellAnemia = convertView.findViewById(R.id.tvSelectSickleCellAnemia);
            ToggleButton toggleSickleCellAnemia = convertView.findViewById(R.id.toggleSickleCellAnemia);
            TextView tvSelectDiabetes = convertView.findViewById(R.id.tvSelectDiabetes);
            ToggleButton toggleDiabetes = convertView.findViewById(R.id.toggleDiabetes);
            TextView tvSelectHighBloodPressure = convertView.findViewById(R.id.tvSelectHighBloodPressure);
            ToggleButton toggleHighBloodPressure = convertView.findViewById(R.id.toggleHighBloodPressure);
            TextView tvSelectStroke = convertView.findViewById(R.id.tvSelectStroke);
            ToggleButton toggleStroke = convertView.findViewById(R.id.toggleStroke);
            TextView tvSelectThyroidDisease = convertView.findViewById(R.id.tvSelectThyroidDisease);
            ToggleButton toggleThyroidDisease = convertView.findViewById(R.id.toggleThyroidDisease);

            // Only the relation texts are reset up front. Toggles are not, so a condition with a
            // null object or null selected value keeps the layout's default checked state.
            tvSelectedAsthma.setText("");
            tvSelectedCancer.setText("");
            tvSelectCystic.setText("");
            tvSelectUnexplainedDeath.setText("");
            tvSelectElevatedCholesterol.setText("");
            tvSelectHeartDisease.setText("");
            tvSelectMetabolicDisease.setText("");
            tvSelectSeasonalAllergies.setText("");
            tvSelectSickleCellAnemia.setText("");
            tvSelectDiabetes.setText("");
            tvSelectHighBloodPressure.setText("");
            tvSelectStroke.setText("");
            tvSelectThyroidDisease.setText("");
            ConsultationAppointmentDetails.HealthDetailsBean.FamilyHistoryBean model =
                    (ConsultationAppointmentDetails.HealthDetailsBean.FamilyHistoryBean) object;
            if (model != null) {
                // The pattern repeats for each condition: a selected value of exactly "YES" checks
                // the toggle and shows the relation when present; any other value unchecks it and
                // keeps the relation text empty.
                if (model.getAsthma() != null && model.getAsthma().getSelected() != null) {
                    if (model.getAsthma().getSelected().equals("YES")) {
                        toggleAsthma.setChecked(true);
                        if (model.getAsthma().getRelation() != null) {
                            tvSelectedAsthma.setText(model.getAsthma().getRelation());
                        }
                    } else {
                        toggleAsthma.setChecked(false);
                    }
                }
                if (model.getCancer() != null && model.getCancer().getSelected() != null) {
                    if (model.getCancer().getSelected().equals("YES")) {
                        toggleCancer.setChecked(true);
                        if (model.getCancer().getRelation() != null) {
                            tvSelectedCancer.setText(model.getCancer().getRelation());
                        }
                    } else {
                        toggleCancer.setChecked(false);
                    }
                }
                if (model.getCysticFibrosis() != null && model.getCysticFibrosis().getSelected() != null) {
                    if (model.getCysticFibrosis().getSelected().equals("YES")) {
                        toggleCystic.setChecked(true);
                        if (model.getCysticFibrosis().getRelation() != null) {
                            tvSelectCystic.setText(model.getCysticFibrosis().getRelation());
                        }
                    } else {
                        toggleCystic.setChecked(false);
                    }
                }
                if (model.getEarlyUnexplainedDeath() != null && model.getEarlyUnexplainedDeath().getSelected() != null) {
                    if (model.getEarlyUnexplainedDeath().getSelected().equals("YES")) {
                        toggleUnexplainedDeath.setChecked(true);
                        if (model.getEarlyUnexplainedDeath().getRelation() != null) {
                            tvSelectUnexplainedDeath.setText(model.getEarlyUnexplainedDeath().getRelation());
                        }
                    } else {
                        toggleUnexplainedDeath.setChecked(false);
                    }
                }
                if (model.getElevatedCholesterol() != null && model.getElevatedCholesterol().getSelected() != null) {
                    if (model.getElevatedCholesterol().getSelected().equals("YES")) {
                        toggleElevatedCholesterol.setChecked(true);
                        if (model.getElevatedCholesterol().getRelation() != null) {
                            tvSelectElevatedCholesterol.setText(model.getElevatedCholesterol().getRelation());
                        }
                    } else {
                        toggleElevatedCholesterol.setChecked(false);
                    }
                }
                if (model.getHeartDisease() != null && model.getHeartDisease().getSelected() != null) {
                    if (model.getHeartDisease().getSelected().equals("YES")) {
                        toggleHeartDisease.setChecked(true);
                        if (model.getHeartDisease().getRelation() != null) {
                            tvSelectHeartDisease.setText(model.getHeartDisease().getRelation());
                        }
                    } else {
                        toggleHeartDisease.setChecked(false);
                    }
                }
                if (model.getMetabolicDisease() != null && model.getMetabolicDisease().getSelected() != null) {
                    if (model.getMetabolicDisease().getSelected().equals("YES")) {
                        toggleMetabolicDisease.setChecked(true);
                        if (model.getMetabolicDisease().getRelation() != null) {
                            tvSelectMetabolicDisease.setText(model.getMetabolicDisease().getRelation());
                        }
                    } else {
                        toggleMetabolicDisease.setChecked(false);
                    }
                }
                if (model.getSeasonalAllergies() != null && model.getSeasonalAllergies().getSelected() != null) {
                    if (model.getSeasonalAllergies().getSelected().equals("YES")) {
                        toggleSeasonalAllergies.setChecked(true);
                        if (model.getSeasonalAllergies().getRelation() != null) {
                            tvSelectSeasonalAllergies.setText(model.getSeasonalAllergies().getRelation());
                        }
                    } else {
                        toggleSeasonalAllergies.setChecked(false);
                    }
                }
                if (model.getSickleCellAnemia() != null && model.getSickleCellAnemia().getSelected() != null) {
                    if (model.getSickleCellAnemia().getSelected().equals("YES")) {
                        toggleSickleCellAnemia.setChecked(true);
                        if (model.getSickleCellAnemia().getRelation() != null) {
                            tvSelectSickleCellAnemia.setText(model.getSickleCellAnemia().getRelation());
                        }
                    } else {
                        toggleSickleCellAnemia.setChecked(false);
                    }
                }
                if (model.getDiabetes() != null && model.getDiabetes().getSelected() != null) {
                    if (model.getDiabetes().getSelected().equals("YES")) {
                        toggleDiabetes.setChecked(true);
                        if (model.getDiabetes().getRelation() != null) {
                            tvSelectDiabetes.setText(model.getDiabetes().getRelation());
                        }
                    } else {
                        toggleDiabetes.setChecked(false);
                    }
                }
                if (model.getHighBloodPressure() != null && model.getHighBloodPressure().getSelected() != null) {
                    if (model.getHighBloodPressure().getSelected().equals("YES")) {
                        toggleHighBloodPressure.setChecked(true);
                        if (model.getHighBloodPressure().getRelation() != null) {
                            tvSelectHighBloodPressure.setText(model.getHighBloodPressure().getRelation());
                        }
                    } else {
                        toggleHighBloodPressure.setChecked(false);
                    }
                }
                if (model.getStroke() != null && model.getStroke().getSelected() != null) {
                    if (model.getStroke().getSelected().equals("YES")) {
                        toggleStroke.setChecked(true);
                        if (model.getStroke().getRelation() != null) {
                            tvSelectStroke.setText(model.getStroke().getRelation());
                        }
                    } else {
                        toggleStroke.setChecked(false);
                    }
                }
                if (model.getThyroidDisease() != null && model.getThyroidDisease().getSelected() != null) {
                    if (model.getThyroidDisease().getSelected().equals("YES")) {
                        toggleThyroidDisease.setChecked(true);
                        if (model.getThyroidDisease().getRelation() != null) {
                            tvSelectThyroidDisease.setText(model.getThyroidDisease().getRelation());
                        }
                    } else {
                        toggleThyroidDisease.setChecked(false);
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadFamilyHistory", e);
        }
    }

    /**
     * Copies the pharmacy fields straight into their text views with no null checks on the model.
     */
    private void loadAssociatedPharmacy(View convertView, Object object) {
        try {
            TextView tvPharmacyName = convertView.findViewById(R.id.tvPharmacyName);
            TextView tvAddress = convertView.findViewById(R.id.tvAddress);
            TextView tvPhone = convertView.findViewById(R.id.tvPhone);
            TextView tvFax = convertView.findViewById(R.id.tvFax);
            TextView tvWebsite = convertView.findViewById(R.id.tvWebsite);
            TextView tvDistance = convertView.findViewById(R.id.tvDistance);
            // A null or wrong-typed value throws before any text is set, and the catch leaves
            // every field at its layout default.
            ConsultationAppointmentDetails.PharmacyDetailsBean model =
                    (ConsultationAppointmentDetails.PharmacyDetailsBean) object;
            tvPharmacyName.setText(model.getPlaceName());
            tvAddress.setText(model.getAddress());
            tvPhone.setText(model.getPhone());
            tvFax.setText(model.getFax());
            tvWebsite.setText(model.getWebsite());
            tvDistance.setText(model.getPlaceName());
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadAssociatedPharmacy", e);
        }
    }

    /**
     * Builds the notes section: it captures the notes RecyclerView for setData, wires the add-note
     * and video links to the caller's callbacks, and shows either the notes list or an empty-state
     * message.
     */
    private void loadNotes(View convertView, Object object) {
        try {
            LinearLayout notesContainer = convertView.findViewById(R.id.llNote);
            // Saved in the field so setData can reach this RecyclerView later; only the view from
            // the latest notes bind is kept.
            mRcyNotes = convertView.findViewById(R.id.rcyNotes);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,  RecyclerView.VERTICAL, false);
            mRcyNotes.setLayoutManager(layoutManager);
            // One spacing decoration per inflated view. setData attaches adapters to this same
            // view without adding decorations, so the spacing is not doubled.
            mRcyNotes.addItemDecoration(new VerticalSpaceItemDecoration(mContext));
            TextView tvAddNote = convertView.findViewById(R.id.tvAddNote);
            LinearLayout llVideoUrl = convertView.findViewById(R.id.llVideoUrl);
            TextView tvVideoUrl = convertView.findViewById(R.id.tvVideoUrl);
            String userType = SharedPrefsUtils.getUserType(mContext);
            if (userType.equalsIgnoreCase(UserType.MEMBER.getName(mContext)) ||
                    userType.equalsIgnoreCase(UserType.PROVIDER.getName(mContext))) {
            } else if (userType.equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(mContext))) {
            }

            ImageView imgError = convertView.findViewById(R.id.imgError);
            TextView tvErrorMessage = convertView.findViewById(R.id.tvErrorMessage);
            TextView tvErrorDetails = convertView.findViewById(R.id.tvErrorDetails);
            LinearLayout llError = convertView.findViewById(R.id.llError);
            // A tap on add-note goes straight to callbackNotes without arguments, so the caller
            // decides what adding a note means and later pushes the result back through setData.
            tvAddNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbackNotes.updateNoteCallBack();
                }
            });
            // Tapping the video row reports OPEN_VIDEO_VIEW to the outer callback, the same
            // channel the summary link uses with OPEN_SUMMARY_VIEW_TYPE.
            llVideoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickCallback.onListViewItemClick(OPEN_VIDEO_VIEW);
                }
            });
            // Only null triggers the empty state; an empty list still shows the notes container
            // with no rows, because emptiness is not checked.
            if (object != null) {
                notesContainer.setVisibility(View.VISIBLE);
                llError.setVisibility(View.GONE);
                // The value is cast to a raw List, so a non-list entry under the notes title
                // throws here and is logged, leaving both the list and the error block in their
                // earlier visibility.
                List data = (List) object;
                notesAdapter = new NotesAdapter(mContext, data, this);
                mRcyNotes.setAdapter(notesAdapter);
                notesAdapter.notifyDataSetChanged();
            } else {
                notesContainer.setVisibility(View.GONE);
                llError.setVisibility(View.VISIBLE);
                imgError.setImageResource(R.drawable.ic_no_data);
                tvErrorMessage.setText(mContext.getString(R.string.no_notes));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadNotes", e);
        }
    }

    /**
     * Sets up the summary card: a vertical prescription list backed by a SummaryAdapter created
     * with no data, plus a view-summary link that reports OPEN_SUMMARY_VIEW_TYPE to the caller.
     */
    private void loadSummaryDetails(View convertView, Object object) {
        try {
            LinearLayout llViewSummary = convertView.findViewById(R.id.llViewSummary);
            RecyclerView rcyPrescription = convertView.findViewById(R.id.rcyPrescription);
            TextView tvAdditionalAdvice = convertView.findViewById(R.id.tvAdditionalAdvice);
            LinearLayout llPrimaryCarePhysician = convertView.findViewById(R.id.llPrimaryCarePhysician);
            ImageView checkFollowUpPhysician = convertView.findViewById(R.id.checkFollowUpPhysician);
            TextView tvCheckWithPhysician = convertView.findViewById(R.id.tvCheckWithPhysician);
            TextView tvSave = convertView.findViewById(R.id.tvSave);
            TextView tvSummaryAction = convertView.findViewById(R.id.tvAcceptReject);
            ImageView imgError = convertView.findViewById(R.id.imgError);
            TextView tvErrorMessage = convertView.findViewById(R.id.tvErrorMessage);
            TextView tvErrorDetails = convertView.findViewById(R.id.tvErrorDetails);
            LinearLayout llError = convertView.findViewById(R.id.llError);
            TextView tvViewSummary = convertView.findViewById(R.id.tvViewSummary);
            // A new layout manager and decoration go onto a freshly inflated RecyclerView on each
            // bind, so decorations do not stack.
            rcyPrescription.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rcyPrescription.addItemDecoration(new VerticalSpaceItemDecoration(mContext));
            // With nested scrolling off, the list does not scroll on its own inside the outer
            // scrolling list, and setHasFixedSize(false) lets its height follow its item count.
            rcyPrescription.setNestedScrollingEnabled(false);
            rcyPrescription.setHasFixedSize(false);
            // Built with a null list and this adapter as its click callback, so the prescription
            // list starts without data from this adapter.
            summaryAdapter = new SummaryAdapter(mContext, null, this);
            rcyPrescription.setAdapter(summaryAdapter);
            summaryAdapter.notifyDataSetChanged();
            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            tvSummaryAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // The summary opens outside this adapter: the tap only reports action code 1 to the
            // outer callback.
            tvViewSummary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickCallback.onListViewItemClick(OPEN_SUMMARY_VIEW_TYPE);
                }
            });
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadSummaryDetails", e);
        }
    }

    @Override
    public void onListViewItemClick(int position) {

    }

    @Override
    public void onListViewItemClick(int position, int clickType) {
        Bundle bundle = new Bundle();
    }

    /**
     * Implemented by the screen that owns the list and called when the user taps add-note in the
     * notes section.
     */
    public interface CallbackNotes {
        void updateNoteCallBack();
    }
}
