/*
 * Shows the signed-in provider's availability slot groups fetched from the server, and lets the
 * user filter them by date range, add or edit a group in EditAvailability, and delete a whole
 * group or one time entry after confirming. onCreate builds the views and an empty adapter, then
 * getDataFromWebService sends the request through the inherited apiPresenter, and the reply comes
 * back through showResult or onDisplayMessage, told apart by request code.
 * availabilitySlotResponse holds the last loaded list, and the edit and delete paths index into it
 * by adapter position. The two millisecond strings hold the active filter, where null means
 * unfiltered. Returning from EditAvailability with RESULT_OK reloads the list after a 500 ms
 * timer.
 */
package com.valmetra.consult.more.provider.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.AvailabilitySlots;
import com.valmetra.consult.common.model.DaysOfTheWeekCollection;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.more.provider.adapter.AvailabilityListAdapter;
import com.valmetra.consult.more.provider.adapter.SlotTimeAdapter;
import com.valmetra.consult.more.provider.model.AvailabilitySlotRequest;
import com.valmetra.consult.more.provider.model.AvailabilitySlotResponse;
import com.valmetra.consult.more.provider.model.DeleteSlotRequest;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Takes adapter row actions through onListViewItemClick and all of its own view clicks through the
 * single onClick switch, dispatching on view id.
 */
public class AvailabilityActivity extends BaseActivity implements View.OnClickListener, AvailabilityListAdapter.IItemClickCallback {
    private static final String TAG = AvailabilityActivity.class.getSimpleName();
    private ImageView mImgBack, mImgMenu,mImgError;
    private TextView mTvToolbarTitle;

    private LinearLayout mLlContent, mLlError, mLlRetry,mLlAddAvailabilitySlot;
    private TextView mTvErrorMessage, mTvErrorDetails;
    private AvailabilitySlotRequest availabilitySlotRequest;
    private AvailabilitySlotResponse availabilitySlotResponse;
    private RecyclerView mRcyAvailabilitySlot;
    private AvailabilityListAdapter availabilityAdapter;
    /**
     * One request code serves both the add and the edit launches, and onActivityResult reloads
     * only when this code comes back with RESULT_OK.
     */
    private static final int activityCode = 1000;
    /**
     * Created afresh for each successful edit result and cancelled in onStop, so a pending delayed
     * reload does not fire after the screen has stopped.
     */
    private Timer timer;
    private LinearLayout mLlClose, mLlDialogFilterSlot;
    private LinearLayout mLlStartTime, mLlEndTime,mLlFilterSlotContent,mLlFilterDate;
    private TextView mTvStartTime, mTvEndTime,mTvApplyFilter,mTvFilterDate,mTvClear;
    private ImageView mImgStartTime, mImgEndTime;
    /**
     * The date pickers set these to 00:00:00.000 of the start day and 23:59:59.999 of the end day;
     * their values reach the request only when Apply copies them into the strings below.
     */
    private Calendar calStartDate,calEndDate;
    /**
     * Filter bounds are sent as decimal millisecond strings, and null sends no bound; Apply sets
     * them and Clear resets them, and closing the panel leaves them untouched, so a filter stays
     * active until cleared.
     */
    private String startDateMillisecond=null,endDateMillisecond=null;


    @Override
    public void onBackPressed() {
        // Back first dismisses the filter panel if it is open, and only leaves the screen when the
        // panel is hidden.
        if(mLlDialogFilterSlot.getVisibility()==View.VISIBLE){
            closeFilterLayout();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views pick it up.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_availability_list);
        initView();
        // The adapter starts with no data; loadUIContent fills it once the first list response
        // arrives.
        availabilityAdapter = new AvailabilityListAdapter(this, null, this);
        mRcyAvailabilitySlot.setAdapter(availabilityAdapter);
        availabilityAdapter.notifyDataSetChanged();

        getDataFromWebService(true);
    }

    /**
     * The single request object from initView is reused, and its user id and both bounds are
     * rewritten on every call, so after Clear the nulls are sent and the server returns the
     * unfiltered list. When offline, the content is swapped for the no-internet info view with
     * code 600. The reply arrives later under GET_AVAILABILITY_SLOT_LIST, and any exception here
     * is only logged.
     */
    private void getDataFromWebService(boolean isShowProgressBar) {
        try {
            if (Infrastructure.isInternetPresent()) {
                if (isShowProgressBar) Infrastructure.showProgressDialog(this);
                availabilitySlotRequest.setUserID(SharedPrefsUtils.getUserId(this));
                availabilitySlotRequest.setStartDateTime(startDateMillisecond);
                availabilitySlotRequest.setEndDateTime(endDateMillisecond);

                apiPresenter.getAvailabilitySlot(disposable, Constants.ApiRequestCode.GET_AVAILABILITY_SLOT_LIST, SharedPrefsUtils.getClientId(this), availabilitySlotRequest);
            } else {
                setInfoView(600, mLlContent, mLlError, mImgError,mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in getDataFromWebService", ex);
        }
    }

    private void initView() {
        // getDataFromWebService writes into this object, so initView must run before the first
        // load.
        availabilitySlotRequest = new AvailabilitySlotRequest();
        // Both calendars hold the current time until the user picks a date.
        calStartDate = Calendar.getInstance();
        calEndDate = Calendar.getInstance();
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);

        mTvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);

        mImgMenu = (ImageView) findViewById(R.id.imgMenu);
        // The shared toolbar menu icon is reused here as the filter button.
        mImgMenu.setImageResource(R.drawable.ic_filter);
        mImgMenu.setOnClickListener(this);
        mImgMenu.setVisibility(View.VISIBLE);

        mLlContent = (LinearLayout) findViewById(R.id.llContent);
        mImgError=(ImageView)findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = (LinearLayout) findViewById(R.id.llError);

        mRcyAvailabilitySlot = (RecyclerView) findViewById(R.id.rcyAvailabilitySlot);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRcyAvailabilitySlot.setLayoutManager(layoutManager);
        mRcyAvailabilitySlot.setNestedScrollingEnabled(false);
        mRcyAvailabilitySlot.setHasFixedSize(false);
        mRcyAvailabilitySlot.addItemDecoration(new VerticalSpaceItemDecoration(this));

        mLlAddAvailabilitySlot=(LinearLayout)findViewById(R.id.llAddAvailabilitySlot);
        mLlAddAvailabilitySlot.setOnClickListener(this);

        mLlClose = (LinearLayout) findViewById(R.id.llClose);
        mLlClose.setOnClickListener(this);

        mTvStartTime = (TextView) findViewById(R.id.tvStartTime);
        mImgStartTime = (ImageView) findViewById(R.id.imgStartTime);
        mLlStartTime = (LinearLayout) findViewById(R.id.llStartTime);
        mLlStartTime.setOnClickListener(this);

        mTvEndTime = (TextView) findViewById(R.id.tvEndTime);
        mImgEndTime = (ImageView) findViewById(R.id.imgEndTime);
        mLlEndTime = (LinearLayout) findViewById(R.id.llEndTime);
        mLlEndTime.setOnClickListener(this);

        mTvApplyFilter = (TextView) findViewById(R.id.tvApplyFilter);
        mTvApplyFilter.setOnClickListener(this);

        mLlFilterSlotContent =(LinearLayout)findViewById(R.id.llFilterSlotContent);
        // mLlDialogFilterSlot is the outer overlay and mLlFilterSlotContent the inner panel that
        // animates; open and close toggle both.
        mLlDialogFilterSlot =(LinearLayout)findViewById(R.id.llDialogFilterSlot);
        mTvFilterDate=(TextView)findViewById(R.id.tvFilterDate);
        mTvClear=(TextView)findViewById(R.id.tvClear);
        mTvClear.setOnClickListener(this);

        mLlFilterDate=(LinearLayout)findViewById(R.id.llFilterDate);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set on every start, after the layout has been inflated in onCreate.
        mTvToolbarTitle.setText(R.string.availability_slot);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a reload still scheduled from onActivityResult.
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ELog.d(TAG, "onActivityResult: ");
        // Only a RESULT_OK return from EditAvailability for this request code triggers a reload; a
        // cancelled edit leaves the list as it is.
        if (requestCode == activityCode && resultCode == RESULT_OK) {
            timer = new Timer();
            // A TimerTask runs on a background thread, so the reload is posted back with
            // runOnUiThread because getDataFromWebService touches views and dialogs.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // reload the slots after a short delay
                            getDataFromWebService(true);
                        }
                    });
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgMenu:
               openFilterLayout();
                break;

            case R.id.llClose:
                closeFilterLayout();
                break;
            case R.id.llRetry:
                getDataFromWebService(true);
                break;
            case R.id.llAddAvailabilitySlot:
                // An add launches with no extra, while an edit passes the chosen group as the
                // "editGroup" extra.
                startActivityForResult(new Intent(this, EditAvailability.class), activityCode);
                break;

            case R.id.llStartTime:
                openStartDateDialog();
                break;

            case R.id.llEndTime:
                openEndDateDialog();
                break;

            case R.id.tvApplyFilter:
                // The calendars are copied only when both date fields show text. For example,
                // picking 03/04/2025 to 03/10/2025 sends midnight of the 4th and 23:59:59.999 of
                // the 10th, so the whole last day is included.
                if(validFilterInput()){
                    startDateMillisecond=""+calStartDate.getTimeInMillis();
                    endDateMillisecond=""+calEndDate.getTimeInMillis();
                    getDataFromWebService(true);
                }
                break;
            case R.id.tvClear:
                try {
                    // Clearing nulls both bounds and both fields before reloading, so
                    // loadUIContent then hides the filter banner.
                    startDateMillisecond=null;
                    endDateMillisecond=null;
                    mTvStartTime.setText("");
                    mTvEndTime.setText("");
                    getDataFromWebService(true);
                }catch (Exception ex){
                    ELog.e(TAG,"Exception in Clear click",ex);
                }
                break;
        }
    }

    /**
     * Checks the date text fields rather than the calendars, because the calendars always hold a
     * time even when nothing was picked. A toast names the first missing field; an exception while
     * checking falls through to true.
     */
    private boolean validFilterInput() {
        try{
            if(mTvStartTime.getText().toString().equals("")){
                Infrastructure.showToastMessage(this,getString(R.string.please_select_start_date));
               return false;
            }else if(mTvEndTime.getText().toString().equals("")){
                Infrastructure.showToastMessage(this,getString(R.string.please_select_end_date));
                return false;
            }
        }catch (Exception ex){
            ELog.e(TAG,"Exception in validFilterInput",ex);
        }
        return true;
    }

    /**
     * The inner panel is hidden at once, as its slide-down animation starts; 500 ms later the
     * overlay is hidden and both date fields are emptied. showResult also calls this after each
     * list load, so after Apply the panel closes and both dates must be picked again for the next
     * Apply.
     */
    private void closeFilterLayout() {
        try{
            Animation sildeDown =  AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            mLlFilterSlotContent.startAnimation(sildeDown);
            mLlFilterSlotContent.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mLlDialogFilterSlot.setVisibility(View.GONE);
                    mTvStartTime.setText("");
                    mTvEndTime.setText("");
                }
            }, 500L);

        } catch (Exception ex) {
            ELog.e(TAG, "Exception in closeFilterLayout", ex);
        }

    }

    /**
     * Both layers must be visible before the slide-up animation starts, or the panel would animate
     * while hidden.
     */
    private void openFilterLayout() {

        mLlDialogFilterSlot.setVisibility(View.VISIBLE);
        mLlFilterSlotContent.setVisibility(View.VISIBLE);
        Animation slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        mLlFilterSlotContent.startAnimation(slideup);


    }

    /**
     * The end picker opens on today, and its listener moves calEndDate to 23:59:59.999 of the
     * chosen day and shows it as MM/dd/yyyy.
     */
    private void openEndDateDialog() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener mDateSetListener= (view, year, month, day) -> {
            calEndDate.set(year, month, day);
            calEndDate.set(Calendar.HOUR_OF_DAY, 23);
            calEndDate.set(Calendar.MINUTE, 59);
            calEndDate.set(Calendar.SECOND, 59);
            calEndDate.set(Calendar.MILLISECOND, 999);
            mTvEndTime.setText(DateUtils.getDateString(calEndDate.getTime(),"MM/dd/yyyy"));

        };
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.CalendarStyle, mDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum date is the current moment, so days before today cannot be picked.
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
        // The dialog buttons exist only after show(), so their text colour is set afterwards.
        dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                .setTextColor(Color.BLACK);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                .setTextColor(Color.BLACK);

    }

    /**
     * The start picker mirrors the end picker, but sets calStartDate to 00:00:00.000 of the chosen
     * day so the range starts at midnight.
     */
    private void openStartDateDialog() {

        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener mDateSetListener = (view, year, month, day) -> {
            calStartDate.set(year, month, day);
            calStartDate.set(Calendar.HOUR_OF_DAY, 0);
            calStartDate.set(Calendar.MINUTE, 0);
            calStartDate.set(Calendar.SECOND, 0);
            calStartDate.set(Calendar.MILLISECOND, 0);
            mTvStartTime.setText(DateUtils.getDateString(calStartDate.getTime(),"MM/dd/yyyy"));

        };
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.CalendarStyle, mDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
        dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                .setTextColor(Color.BLACK);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                .setTextColor(Color.BLACK);
    }

    /**
     * Dismisses the progress dialog, then dispatches on request code. A list reply is stored,
     * rendered and closes the filter panel. A delete whose status equals SUCCESS, ignoring case,
     * shows a toast and reloads; otherwise the server's exception code and message are shown, or
     * the generic code 901 when the reply has no message.
     */
    @Override
    public void showResult(Object result, int requestCode) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_AVAILABILITY_SLOT_LIST) {
            availabilitySlotResponse = (AvailabilitySlotResponse) result;
            loadUIContent();
            closeFilterLayout();
        } else if (requestCode == Constants.ApiRequestCode.DELETE_SLOT_DATE_GROUP) {
            AvailabilitySlotResponse response = (AvailabilitySlotResponse) result;
            if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {
                Infrastructure.showToastMessage(this,getString(R.string.slot_deleted_successfully_message));
                // Reloads without a second progress dialog, so the list refreshes quietly after
                // the toast.
                getDataFromWebService(false);
            } else {
                if (response != null && response.getException() != null && response.getException().getMessage() != null) {
                    new ErrorHandlerCode(this, response.getException().getCode(), response.getException().getMessage());
                } else {
                    new ErrorHandlerCode(this, 901, getString(R.string.server_error_message));
                }
            }
        } else if (requestCode == Constants.ApiRequestCode.DELETE_TIME_SLOT) {
            AvailabilitySlotResponse response = (AvailabilitySlotResponse) result;
            if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {
                Infrastructure.showToastMessage(this,getString(R.string.slot_deleted_successfully_message));
                getDataFromWebService(false);
            } else {
                if (response != null && response.getException() != null && response.getException().getMessage() != null) {
                    new ErrorHandlerCode(this, response.getException().getCode(), response.getException().getMessage());
                } else {
                    new ErrorHandlerCode(this, 901, getString(R.string.server_error_message));
                }
            }
        }
    }

    @Override
    public void onDisplayMessage(String errorStr, int requestCode, int errorCode) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_AVAILABILITY_SLOT_LIST) {
            setInfoView(errorCode, mLlContent, mLlError, mImgError,mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, errorStr, "", true);
        } else if (requestCode == Constants.ApiRequestCode.DELETE_SLOT_DATE_GROUP) {
            new ErrorHandlerCode(this, errorCode, errorStr);
        } else if (requestCode == Constants.ApiRequestCode.DELETE_TIME_SLOT) {
            new ErrorHandlerCode(this, errorCode, errorStr);
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Actions from the adapter: CLICK_LIST_ITEM_EDIT edits a group, CLICK_LIST_ITEM_DELETE_ALL
     * deletes a whole group, and CLICK_LIST_ITEM_DELETE deletes one time entry. For
     * CLICK_LIST_ITEM_DELETE, childPosition is the day-of-week index and timePosition is the index
     * of the time entry inside that day.
     */
    @Override
    public void onListViewItemClick(int position, int childPosition, int timePosition, int action) {
        // Every position indexes availabilitySlotResponse as of the last load, so the list shown
        // and the stored response have to stay in step.
        switch (action) {
            case AvailabilityListAdapter.CLICK_LIST_ITEM_EDIT:
                Intent intent = new Intent(this, EditAvailability.class);
                // Edit reads the group straight from the last loaded response and passes it to
                // EditAvailability.
                intent.putExtra("editGroup", availabilitySlotResponse.getPayload().getAvailabilitySlots().get(position));
                startActivityForResult(intent, activityCode);
                break;
            case AvailabilityListAdapter.CLICK_LIST_ITEM_DELETE_ALL:
                alertDeleteSlotGroupConformation(this, position);
                break;
            case SlotTimeAdapter.CLICK_LIST_ITEM_DELETE:
                alertDeleteSlotConformation(this, position, childPosition, timePosition);
                break;

        }
    }


    /**
     * Builds a confirmation from delete_confirmation_layout with a transparent window background,
     * so the layout's own shape shows. OK closes the dialog and calls deleteSlotGroup, and Cancel
     * only closes it.
     */
    private void alertDeleteSlotGroupConformation(Context context, int groupPosition) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View alertView = mInflater.inflate(R.layout.delete_confirmation_layout, null);
            alertDialogBuilder.setView(alertView);
            final AlertDialog myAlertDialog = alertDialogBuilder.create();
            myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            TextView mTvMessage = (TextView) alertView.findViewById(R.id.tvMessage);
            mTvMessage.setText(context.getString(R.string.delete_multiple_slot_confirmation));

            TextView mBtnOk = (TextView) alertView.findViewById(R.id.btnOk);
            TextView mBtnCancel = (TextView) alertView.findViewById(R.id.btnCancel);

            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                    // The shared Infrastructure.dialog is closed if present before deleteSlotGroup
                    // opens the progress dialog.
                    if (Infrastructure.dialog != null) {
                        Infrastructure.dialog.dismiss();
                    }
                    deleteSlotGroup(groupPosition);
                }
            });

            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                }
            });

            myAlertDialog.show();
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in alertDeleteSlotGroupConformation", ex);
        }
    }

    /**
     * The group is looked up again at confirm time with a bounds check, so a position made stale
     * by a reload sends nothing. For example, with 3 groups a position of 3 fails size() > 3 and
     * no request goes out. Only the user id and the group's availabilityCollectionID are sent.
     */
    private void deleteSlotGroup(int groupPosition) {
        try {
            if (availabilitySlotResponse != null
                    && availabilitySlotResponse.getPayload() != null
                    && availabilitySlotResponse.getPayload().getAvailabilitySlots() != null
                    && availabilitySlotResponse.getPayload().getAvailabilitySlots().size() > groupPosition) {
                AvailabilitySlots availabilitySlots = availabilitySlotResponse.getPayload().getAvailabilitySlots().get(groupPosition);

                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this);
                    DeleteSlotRequest deleteSlotRequest = new DeleteSlotRequest();
                    deleteSlotRequest.setUserID(SharedPrefsUtils.getUserId(this));
                    deleteSlotRequest.setAvailabilityCollectionID(availabilitySlots.getAvailabilityCollectionID());

                    apiPresenter.deleteSlotDateGroup(disposable, Constants.ApiRequestCode.DELETE_SLOT_DATE_GROUP, SharedPrefsUtils.getClientId(this), deleteSlotRequest);
                } else {
                    // Offline is reported through ErrorHandlerCode with code 600 rather than the
                    // info view, so the list stays on screen.
                    new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
                }
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in deleteSlotGroup", ex);
        }
    }

    /**
     * groupPosition picks the slot group, weekGroupPosition the day inside it, and position the
     * time entry inside that day, matching the adapter's childPosition and timePosition.
     */
    private void alertDeleteSlotConformation(Context context, int groupPosition,
                                             int weekGroupPosition, int position) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View alertView = mInflater.inflate(R.layout.delete_confirmation_layout, null);
            alertDialogBuilder.setView(alertView);
            final AlertDialog myAlertDialog = alertDialogBuilder.create();
            myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            TextView mTvMessage = (TextView) alertView.findViewById(R.id.tvMessage);
            mTvMessage.setText(context.getString(R.string.delete_single_slot_confirmation));

            TextView mBtnOk = (TextView) alertView.findViewById(R.id.btnOk);
            TextView mBtnCancel = (TextView) alertView.findViewById(R.id.btnCancel);

            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                    if (Infrastructure.dialog != null) {
                        Infrastructure.dialog.dismiss();
                    }
                    deleteSlot(groupPosition, weekGroupPosition, position);
                }
            });

            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                }
            });

            myAlertDialog.show();

        } catch (Exception ex) {
            ELog.e(TAG, "Exception in alertDeleteSlotConformation", ex);
        }
    }

    /**
     * Walks group, then day, then time entry, checking for null and bounds at each level, and
     * silently does nothing if any check fails. For example, group 0, day 2, time 1 needs at least
     * 3 days in the group and 2 times in that day. Only the time entry's timeCollectionID and the
     * user id are sent.
     */
    private void deleteSlot(int groupPosition, int weekGroupPosition, int position) {
        try {
            if (availabilitySlotResponse != null
                    && availabilitySlotResponse.getPayload() != null
                    && availabilitySlotResponse.getPayload().getAvailabilitySlots() != null
                    && availabilitySlotResponse.getPayload().getAvailabilitySlots().size() > groupPosition) {

                AvailabilitySlots availabilitySlots = availabilitySlotResponse.getPayload().getAvailabilitySlots().get(groupPosition);
                if (availabilitySlots != null
                        && availabilitySlots.getDaysOfTheWeekCollection() != null
                        && availabilitySlots.getDaysOfTheWeekCollection().size() > weekGroupPosition) {
                    DaysOfTheWeekCollection days = availabilitySlots.getDaysOfTheWeekCollection().get(weekGroupPosition);

                    if (days != null
                            && days.getAvailabilityTimes() != null
                            && days.getAvailabilityTimes().size() > position) {

                        if (Infrastructure.isInternetPresent()) {
                            Infrastructure.showProgressDialog(this);
                            DeleteSlotRequest deleteSlotRequest = new DeleteSlotRequest();
                            deleteSlotRequest.setUserID(SharedPrefsUtils.getUserId(this));
                            DaysOfTheWeekCollection.AvailabilityTimesBean availabilityTimes = days.getAvailabilityTimes().get(position);
                            deleteSlotRequest.setTimeCollectionID(availabilityTimes.getTimeCollectionID());

                            apiPresenter.deleteTimeSlot(disposable, Constants.ApiRequestCode.DELETE_TIME_SLOT, SharedPrefsUtils.getClientId(this), deleteSlotRequest);
                        } else {
                            new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
                        }

                    }
                }
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in deleteSlot", ex);
        }
    }


    /**
     * Shows the date banner only when both bounds are set and non-empty. It then picks the content
     * view, the no-data view or an error view from the stored response.
     */
    private void loadUIContent() {
        try {
            if(startDateMillisecond!=null&&!startDateMillisecond.equals("")&&
                    endDateMillisecond!=null&&!endDateMillisecond.equals("")){
                // The stored millisecond strings are parsed back into dates so the banner reads as
                // "MMM dd, yyyy - MMM dd, yyyy".
                String startString=DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(startDateMillisecond)), "MMM dd, yyyy");
                String endString=DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(endDateMillisecond)), "MMM dd, yyyy");
                // The dash separator is added only when the start date formatted to something, so
                // a missing start does not leave a stray dash.
                if(startString!=null&&!startString.equals("")){
                    startString=startString+" - ";
                }
                mTvFilterDate.setText(startString + endString);
                mLlFilterDate.setVisibility(View.VISIBLE);
            }else{
                mLlFilterDate.setVisibility(View.GONE);
            }
            if (availabilitySlotResponse != null) {
                // The add button appears once any response object exists, whether its status is a
                // success or not.
                mLlAddAvailabilitySlot.setVisibility(View.VISIBLE);
                if (availabilitySlotResponse.getStatus() != null && availabilitySlotResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    setInfoViewSuccess(mLlContent, mLlError);
                    if (availabilitySlotResponse.getPayload().getAvailabilitySlots() != null &&
                            availabilitySlotResponse.getPayload().getAvailabilitySlots().size() > 0) {
                        availabilityAdapter.setData(availabilitySlotResponse.getPayload().getAvailabilitySlots());
                        availabilityAdapter.notifyDataSetChanged();
                    } else {
                        // A successful reply with no groups shows the no-data view with code 902
                        // instead of the list.
                        setInfoView(902, mLlContent, mLlError, mImgError,mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                    }
                } else {
                    // A non-success status hands the server's status and exception to the
                    // overloaded setInfoView to build the error view.
                    setInfoView(mLlContent, mLlError, mImgError,mTvErrorMessage, mTvErrorDetails, mLlRetry, availabilitySlotResponse.getStatus(), availabilitySlotResponse.getException());
                }
            } else {
                // A null response shows the generic server-error view with code 901.
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in loadUIContent", ex);
        }
    }

}
