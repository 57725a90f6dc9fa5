/*
 * Shows the signed-in user's family as a primary-member card above a searchable list of
 * dependents. The list comes from a web service, with a locally stored copy as the fallback.
 * onStart builds the adapter, subscribes a debounced search stream and requests the list.
 * showResult and onDisplayMessage receive every API reply, keyed by request code; successful
 * list-bearing replies are stored and passed to loadUIContent, which splits the primary user out
 * of the dependents. Adapter clicks lead to editing a dependent's email and date of birth in a
 * slide-up panel, toggling access, resending an activation email or switching the signed-in
 * account, and they index into memberList, so a list must have loaded first.
 */
package com.valmetra.consult.health.familymember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.auth.model.ResendEmailRequest;
import com.valmetra.consult.auth.model.ResendEmailResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.familymember.adapter.FamilyMemberAdapter;
import com.valmetra.consult.health.familymember.model.EditDependentDetailsRequest;
import com.valmetra.consult.health.familymember.model.GetUserDependentList;
import com.valmetra.consult.more.patient.model.SwitchAccountRequest;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.Validator;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.jakewharton.rxbinding3.widget.TextViewTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FamilyMemberActivity extends BaseActivity implements View.OnClickListener, FamilyMemberAdapter.IItemClickCallback {

    private static final String TAG = FamilyMemberActivity.class.getSimpleName();
    /**
     * Digit counts that bound when the date-of-birth watcher inserts slashes: from 3 to 8 digits
     * are formatted, and any other count is left as bare digits.
     */
    public static final int MIN_FORMAT_LENGTH = 3;
    public static final int MAX_FORMAT_LENGTH = 8;
    /**
     * Text computed by the date-of-birth watcher in onTextChanged and written back in
     * afterTextChanged. It is also compared against the incoming text, so text the watcher itself
     * wrote is not formatted a second time.
     */
    private String updatedText;
    /**
     * Set only while afterTextChanged rewrites the field, because clear and insert fire the same
     * watcher again and would otherwise recurse.
     */
    private boolean editing;
    /**
     * Kept so openEditMemberLayout can detach the previous watcher before attaching a new one,
     * leaving exactly one watcher however often the panel is opened.
     */
    private TextWatcher dobTextWatcher;
    /**
     * Latest dependent-list response, whether parsed from the API or from the stored copy. Replies
     * to edit and authorize requests overwrite it too, because they carry the same list type.
     */
    private GetUserDependentList getUserDependentList;
    /**
     * Dependent picked from the list. The item-click handlers set it before openEditMemberLayout
     * or an authorize request reads it.
     */
    private GetUserDependentList.PayloadBean.DependentUsersBean clickableDependentDetails;
    /**
     * userProfile is read from preferences in onCreate and replaced after a successful account
     * switch; loginResponse holds the latest switch reply.
     */
    private LoginResponse userProfile, loginResponse;

    /**
     * One request object reused for every detail submit and access toggle. Each path sets only the
     * fields it needs, so values persist between uses unless they are reset explicitly.
     */
    private EditDependentDetailsRequest editDependentDetailsRequest;
    /**
     * User id of the primary member found by loadUIContent. It stays 0 until a list containing the
     * signed-in user has been rendered, and it is sent as the primary id on every edit.
     */
    private int primaryUserId;
    private GetUserDependentList.PayloadBean.DependentUsersBean primaryUser;
    private ResendEmailResponse resendEmailResponse;
    /**
     * Dependents without the primary user; null until the first successful render. Adapter click
     * positions are used as indexes into this list.
     */
    private List memberList;
    //==============================================================
    //=============== ToolBar===========================
    //==============================================================
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    //==============================================================
    //=============== Primary Member detail===========================
    //==============================================================
    private LinearLayout mLlPrimaryMember, mLlAccountStatus;
    private ImageView mImgProfile;
    private TextView mTvMemberName, mTvRelationship, mTvDOB, mTvEmail;
    private ImageView mImgEmailVerifyStatus;
    //==============================================================
    //=============== Dependent User List===========================
    //==============================================================
    private RecyclerView mRcyDependentMember;
    /**
     * Recreated on every onStart, so any filter state held by the adapter is reset whenever the
     * screen comes back.
     */
    private FamilyMemberAdapter familyMemberAdapter;

    private LinearLayout mLlContent, mLlError, mLlRetry;
    private ImageView mImgError;
    private TextView mTvErrorMessage, mTvErrorDetails;
    //==============================================================
    //=============== Add Dependent User Button ===========================
    //==============================================================
    private LinearLayout mLlAddDependent;
    //==============================================================
    //=============== Edit Dependent User Info ===========================
    //==============================================================
    private LinearLayout mLlClose, mLlOpenEditFamilyInfo, mLlEditFamilyInfo;
    /**
     * A TextView despite its prefix; it only displays the chosen dependent's full name and is not
     * editable.
     */
    private TextView mEtUsername, mTvSubmit;
    private EditText mEtEmail, mEtDOB;
    //==============================================================
    //=============== Search ===========================
    //==============================================================
    private ImageView mImgMenu, mImgSearch, mImgCancel;
    private TextView mTvNoSearchResult;
    private EditText mEtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(FamilyMemberActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);
        // Read once here. onStart uses its dependent flag to decide the add button, and a
        // successful account switch replaces it in memory.
        userProfile = SharedPrefsUtils.getUserData(FamilyMemberActivity.this);
        initView();
    }

    /******************************************************************
     * setting up the views
     ******************************************************************/
    private void initView() {
        // Created once for the whole life of the activity; every later edit or toggle mutates this
        // same instance.
        editDependentDetailsRequest = new EditDependentDetailsRequest();
        //==============================================================
        //=============== ToolBar===========================
        //==============================================================
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = (TextView) findViewById(R.id.tvTitle);
        //==============================================================
        //=============== Primary Member detail===========================
        //==============================================================
        mLlPrimaryMember = (LinearLayout) findViewById(R.id.llPrimaryMember);
        mImgProfile = (ImageView) findViewById(R.id.imgProfile);
        mTvMemberName = (TextView) findViewById(R.id.tvMemberName);
        mLlAccountStatus = (LinearLayout) findViewById(R.id.llAccountStatus);
        mTvRelationship = (TextView) findViewById(R.id.tvRelationship);
        mTvDOB = (TextView) findViewById(R.id.tvDOB);
        mTvEmail = (TextView) findViewById(R.id.tvEmail);
        mImgEmailVerifyStatus = (ImageView) findViewById(R.id.imgEmailVerifyStatus);
        mImgEmailVerifyStatus.setOnClickListener(this);
        //==============================================================
        //=============== Dependent User List===========================
        //==============================================================
        mRcyDependentMember = (RecyclerView) findViewById(R.id.rcyDependentMember);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRcyDependentMember.setLayoutManager(linearLayoutManager);
        // Added here rather than in onStart, because initView runs once while onStart runs on
        // every return; repeated addItemDecoration calls would stack the spacing.
        mRcyDependentMember.addItemDecoration(new VerticalSpaceItemDecoration(this));

        mLlContent = (LinearLayout) findViewById(R.id.llContent);
        mImgError = (ImageView) findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = (LinearLayout) findViewById(R.id.llError);
        //==============================================================
        //=============== Add Dependent User Button ===========================
        //==============================================================
        mLlAddDependent = (LinearLayout) findViewById(R.id.llAddDependent);
        mLlAddDependent.setOnClickListener(this);
        //==============================================================
        //=============== Edit Dependent User Info ===========================
        //==============================================================
        mLlClose = (LinearLayout) findViewById(R.id.llClose);
        mLlClose.setOnClickListener(this);
        mEtUsername = (TextView) findViewById(R.id.etUsername);
        mEtEmail = (EditText) findViewById(R.id.etEmail);
        mEtDOB = (EditText) findViewById(R.id.etDOB);
        mTvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mTvSubmit.setOnClickListener(this);
        mLlOpenEditFamilyInfo = (LinearLayout) findViewById(R.id.llOpenEditFamilyInfo);
        mLlEditFamilyInfo = (LinearLayout) findViewById(R.id.llEditFamilyInfo);
        // No case in onClick matches this id, so a tap on the overlay does nothing except consume
        // the touch, which stops it from reaching the views underneath.
        mLlEditFamilyInfo.setOnClickListener(this);
        //==============================================================
        //=============== Search ===========================
        //==============================================================
        mImgMenu = (ImageView) findViewById(R.id.imgMenu);
        mImgSearch = (ImageView) findViewById(R.id.imgSearch);
        mTvNoSearchResult = (TextView) findViewById(R.id.tvNoSearchResult);
        mEtSearch = (EditText) findViewById(R.id.etSearch);
        // Every callback is empty; filtering is driven by the debounced Rx stream subscribed in
        // onStart.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mImgCancel = (ImageView) findViewById(R.id.imgCancel);
        mImgCancel.setOnClickListener(this);
    }

    /****************************************************************************************************
     * Search event
     *******************************************************************************************************/
    private DisposableObserver<TextViewTextChangeEvent> searchQuery() {
        // Each debounced text change comes through here. A non-empty trimmed query filters the
        // adapter and reports its count to noSearchDataView, and an empty query restores the full
        // list. Before the adapter exists, events are ignored. After onError the stream has ended,
        // so no further searches are handled until onStart subscribes again.
        return new DisposableObserver<TextViewTextChangeEvent>() {
            @Override
            public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                String query = textViewTextChangeEvent.getText().toString().trim();
                if (familyMemberAdapter != null) {
                    if (!query.equals("") && query.length() > 0) {
                        mImgCancel.setVisibility(View.VISIBLE);
                        // The filter publishes its result later, so the count is read once it
                        // has.
                        familyMemberAdapter.getFilter().filter(query, FamilyMemberActivity.this::noSearchDataView);
                        ELog.e("Count ", "" + familyMemberAdapter.getItemCount());

                    } else {
                        // The empty filter is given no result listener, so the visibility reset
                        // below is done directly here instead of through noSearchDataView.
                        familyMemberAdapter.getFilter().filter("");
                        ELog.e("no string type Count ", "" + familyMemberAdapter.getItemCount());
                        mImgCancel.setVisibility(View.GONE);
                        mTvNoSearchResult.setVisibility(View.GONE);
                        mRcyDependentMember.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Result listener for filtered searches. A count of 0, for example a query that matches no
     * member's data, hides the list and shows the no-result text; any positive count reverses
     * that.
     */
    private void noSearchDataView(int itemCount) {
        if (itemCount == 0) {
            mTvNoSearchResult.setVisibility(View.VISIBLE);
            mRcyDependentMember.setVisibility(View.GONE);
        } else {
            mTvNoSearchResult.setVisibility(View.GONE);
            mRcyDependentMember.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop disposes the search subscription with the rest of the composite, so each start
        // subscribes again.
        try {
            // skipInitialValue drops the event carrying the field's current text at subscription,
            // so coming back to the screen does not refilter by itself. debounce collapses bursts
            // of typing into the last change after Constants.DEBOUNCE_TIMEOUT ms. It emits on
            // RxJava's computation scheduler, so observeOn brings results back to the main thread
            // before views are touched.
            disposable.add(RxTextView.textChangeEvents(mEtSearch)
                    .skipInitialValue()
                    .debounce(Constants.DEBOUNCE_TIMEOUT, TimeUnit.MILLISECONDS)//ignore emissions fired less than mills apart
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(searchQuery()));
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStart", e);
        }
        mTvToolbarTitle.setText(getString(R.string.family_member));
        // Starts empty so that a missing profile, payload or flag falls into the hidden-button
        // branch below instead of throwing on the comparison.
        String strDependentUser = "";
        try {
            if (userProfile != null && userProfile.getPayload() != null && userProfile.getPayload().getIsDependentUser() != null) {
                strDependentUser = userProfile.getPayload().getIsDependentUser();
            }
            // Only the value "NO", in any case, shows the add-dependent button; "YES", an empty
            // string or any other value hides it.
            if (strDependentUser.equalsIgnoreCase("NO")) {
                mLlAddDependent.setVisibility(View.VISIBLE);
            } else {
                mLlAddDependent.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStart", e);
        }

        // The adapter starts from the current memberList, which is null on the first start,
        // together with the dependent flag. The fetch that follows fills it, which also refreshes
        // the list after returning from AddDependentActivity.
        familyMemberAdapter = new FamilyMemberAdapter(this, memberList, strDependentUser, this);
        mRcyDependentMember.setAdapter(familyMemberAdapter);
        getDataFromWebService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Closes a progress dialog still showing for a request in flight when the screen
            // stops; showResult dismisses it again if the reply arrives later.
            Infrastructure.dismissProgressDialog();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStop", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.llAddDependent:
                Intent intInvite = new Intent(FamilyMemberActivity.this, AddDependentActivity.class);
                startActivity(intInvite);
                break;
            case R.id.llClose:
                closeEditMemberLayout();
                break;
            case R.id.tvSubmit:
                // isValid also copies each field that passes into the shared request. The request
                // therefore goes out with the dependent id from openEditMemberLayout, the primary
                // id set just below, and the entered email and date of birth.
                if (isValid()) {
                    if (Infrastructure.isInternetPresent()) {
                        Infrastructure.showProgressDialog(FamilyMemberActivity.this);
                        editDependentDetailsRequest.setPrimaryUserID(primaryUserId);
                        apiPresenter.editDependentDetails(disposable, Constants.ApiRequestCode.EDIT_DEPENDENT_DETAILS, SharedPrefsUtils.getClientId(FamilyMemberActivity.this), editDependentDetailsRequest);
                    } else {
                        // 600 is the code used on this screen for every no-connection case.
                        new ErrorHandlerCode(FamilyMemberActivity.this, 600, getString(R.string.no_internet_connection_message));
                    }
                }
                break;
            case R.id.llRetry:
                getDataFromWebService();
                break;
            case R.id.imgEmailVerifyStatus:
                Infrastructure.showToastMessage(FamilyMemberActivity.this, getString(R.string.email_verification_pending));
                break;
            case R.id.imgCancel:
                // Both branches clear the text and show the list again; the filter is reset
                // directly only when an adapter exists. Clearing the text also produces a change
                // event, which the debounced stream then handles as an empty query.
                if (familyMemberAdapter != null && familyMemberAdapter.getFilter() != null) {
                    mEtSearch.setText("");
                    familyMemberAdapter.getFilter().filter("");
                    mTvNoSearchResult.setVisibility(View.GONE);
                    mRcyDependentMember.setVisibility(View.VISIBLE);
                } else {
                    mEtSearch.setText("");
                    mTvNoSearchResult.setVisibility(View.GONE);
                    mRcyDependentMember.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Both fields are always checked, so each can show its own error at once. The result is false
     * if either validator returns a non-empty message. Because the email is checked first, a
     * failing date of birth still makes the result false even when the email passed.
     */
    private boolean isValid() {
        boolean isValid = true;
        String errorMessage = Validator.isValidEmail(mEtEmail.getText().toString().trim());
        if (errorMessage != null && !errorMessage.equals("")) {
            isValid = false;
            mEtEmail.setError(errorMessage);
        } else {
            isValid = true;
            editDependentDetailsRequest.setSecondaryEmail(mEtEmail.getText().toString());
            mEtEmail.setError(null);
        }
        errorMessage = Validator.isValidDOB(mEtDOB.getText().toString().trim(), false);
        if (errorMessage != null && !errorMessage.equals("")) {
            isValid = false;
            mEtDOB.setError(errorMessage);
        } else {
            editDependentDetailsRequest.setDateOfBirth(mEtDOB.getText().toString());
            mEtDOB.setError(null);
        }
        return isValid;
    }

    /************************************************************
     * To close edit member layout
     ***********************************************************/
    private void closeEditMemberLayout() {
        // The inner panel starts its slide-down and is marked gone. The outer container stays
        // visible for another 500 ms before it is hidden on the main thread's handler.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        mLlOpenEditFamilyInfo.startAnimation(anim);
        mLlOpenEditFamilyInfo.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mLlEditFamilyInfo.setVisibility(View.GONE);
            }
        }, 500);

    }

    /************************************************************
     * To Open edit member layout
     ***********************************************************/
    private void openEditMemberLayout() {
        // The outer container is made visible before the inner panel and its slide-up animation,
        // so the panel animates inside a parent that is already shown.
        mLlEditFamilyInfo.setVisibility(View.VISIBLE);
        mLlOpenEditFamilyInfo.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        mLlOpenEditFamilyInfo.startAnimation(anim);

        // Detaches the watcher from the previous opening; a new one is then built and attached
        // before the field is filled.
        mEtDOB.removeTextChangedListener(dobTextWatcher);
        dobTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Skips text the watcher wrote itself, either text equal to the last updatedText
                // or a change made during its own rewrite. Without this, every rewrite would
                // trigger another format and rewrite.
                if (!charSequence.toString().equals(updatedText) && !editing) {
                    String digits = charSequence.toString().replaceAll("\\D", "");
                    int digitLen = digits.length();

                    // Outside the 3 to 8 digit range, the text is reduced to bare digits. For
                    // example "12" stays "12", and "123456789" loses any slashes and becomes
                    // "123456789".
                    if (digitLen < MIN_FORMAT_LENGTH || digitLen > MAX_FORMAT_LENGTH) {
                        updatedText = digits;
                        return;
                    }
                    // Add first slash
                    if (digitLen <= 4) {
                        String digits1 = digits.substring(0, 2);
                        String digits2 = digits.substring(2);
                        updatedText = String.format(Locale.US, "%s/%s", digits1, digits2);
                    } else {
                        String digits1 = digits.substring(0, 2);
                        String digits2 = digits.substring(2, 4);
                        String digits3 = digits.substring(4);
                        updatedText = String.format(Locale.US, "%s/%s/%s", digits1, digits2, digits3);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing and inserting each re-enter this watcher. The flag makes those nested
                // calls return, and onTextChanged also checks it so updatedText is not recomputed
                // from the half-cleared text.
                if (editing) return;
                editing = true;
                editable.clear();
                editable.insert(0, updatedText);
                editing = false;
            }
        };
        mEtDOB.addTextChangedListener(dobTextWatcher);
        // clickableDependentDetails must already be set by the edit click; this method reads it
        // without a null check.
        mEtUsername.setText(clickableDependentDetails.getFirstName() + " " + clickableDependentDetails.getLastName());
        mEtEmail.setText(clickableDependentDetails.getEmailID());
        // The watcher is already attached, so the stored date passes through formatting. A value
        // such as "03/12/1990" has 8 digits and is rebuilt unchanged as "03/12/1990".
        mEtDOB.setText(clickableDependentDetails.getDateOfBirth());
        // Only the dependent id is set when the panel opens; the submit click adds the primary id,
        // and isValid adds the email and date of birth.
        editDependentDetailsRequest.setDependentUserID(clickableDependentDetails.getUserID());
    }

    // Notify We got result from API successfully
    @Override
    public void showResult(Object resultData, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // The progress dialog is dismissed for every reply, before branching on the request code.
        Infrastructure.dismissProgressDialog();
        // For a list request, SUCCESS stores the reply and renders it. NO_DATA shows a no-data
        // view without retry. Any other status falls back to the stored copy with a server-error
        // view and retry.
        if (requestCode == Constants.ApiRequestCode.GET_DEPENDENT_LIST) {
            getUserDependentList = (GetUserDependentList) resultData;
            if (getUserDependentList != null && getUserDependentList.getStatus().equalsIgnoreCase("SUCCESS")) {
                String userData = new Gson().toJson(getUserDependentList);
                // Stored as JSON under the list request code; getDataFromDataBase reads it back
                // from there when offline or after a failure.
                databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_DEPENDENT_LIST, userData);
                loadUIContent();
            } else if (getUserDependentList != null && getUserDependentList.getStatus().equalsIgnoreCase("NO_DATA")) {
                if (getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                    // error message
                    setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getUserDependentList.getException().getMessage(), "", false);
                } else {
                    // error message
                    setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                }
            } else {
                if (getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                    // error message
                    getDataFromDataBase(901, R.drawable.ic_server_error, getUserDependentList.getException().getMessage(), true);
                } else {
                    getDataFromDataBase(901, R.drawable.ic_server_error, getString(R.string.server_error_message), true);
                }
            }
        } else if (requestCode == Constants.ApiRequestCode.EDIT_DEPENDENT_DETAILS) {
            getUserDependentList = (GetUserDependentList) resultData;
            if (getUserDependentList != null && getUserDependentList.getStatus().equalsIgnoreCase("SUCCESS")) {
                closeEditMemberLayout();
                String userData = new Gson().toJson(getUserDependentList);
                databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_DEPENDENT_LIST, userData);
                loadUIContent();
            } else if (getUserDependentList != null && getUserDependentList.getStatus().equalsIgnoreCase("NO_DATA")) {
                if (getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                    // error message
                    new ErrorHandlerCode(FamilyMemberActivity.this, 902, getUserDependentList.getException().getMessage());
                } else {
                    // error message
                    new ErrorHandlerCode(FamilyMemberActivity.this, 902, getString(R.string.no_data_available));
                }
            } else {
                if (getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                    // error message
                    new ErrorHandlerCode(FamilyMemberActivity.this, 901, getUserDependentList.getException().getMessage());
                } else {
                    new ErrorHandlerCode(FamilyMemberActivity.this, 901, getString(R.string.server_error_message));
                }
                // On failure the rows are redrawn from the adapter's current data without any
                // reload.
                familyMemberAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == Constants.ApiRequestCode.EDIT_DEPENDENT_AUTHORIZE_DETAILS) {
            getUserDependentList = (GetUserDependentList) resultData;
            if (getUserDependentList != null && getUserDependentList.getStatus().equalsIgnoreCase("SUCCESS")) {
                String userData = new Gson().toJson(getUserDependentList);
                databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_DEPENDENT_LIST, userData);
                loadUIContent();
            } else if (getUserDependentList != null && getUserDependentList.getStatus().equalsIgnoreCase("NO_DATA")) {
                if (getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                    // error message
                    new ErrorHandlerCode(FamilyMemberActivity.this, 902, getUserDependentList.getException().getMessage());
                } else {
                    // error message
                    new ErrorHandlerCode(FamilyMemberActivity.this, 902, getString(R.string.no_data_available));
                }
            } else {
                if (getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                    // error message
                    new ErrorHandlerCode(FamilyMemberActivity.this, 901, getUserDependentList.getException().getMessage());
                } else {
                    new ErrorHandlerCode(FamilyMemberActivity.this, 901, getString(R.string.server_error_message));
                }
                familyMemberAdapter.notifyDataSetChanged();

            }
        } else if (requestCode == Constants.ApiRequestCode.RESEND_EMAIL_VERIFICATION_LINK) {
            resendEmailResponse = (ResendEmailResponse) resultData;
            if (resendEmailResponse != null && resendEmailResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                Infrastructure.showToastMessage(FamilyMemberActivity.this, (getResources().getString(R.string.registration_link_sent_successfully)));
            } else {
                // A failed resend reports the exception's own code. If the reply carries no
                // exception message, nothing is shown beyond the dialog being dismissed.
                if (resendEmailResponse != null && resendEmailResponse.getException() != null && resendEmailResponse.getException().getMessage() != null) {
                    // error message
                    new ErrorHandlerCode(FamilyMemberActivity.this, resendEmailResponse.getException().getCode(), resendEmailResponse.getException().getMessage());
                }
            }
        } else if (requestCode == Constants.ApiRequestCode.SWITCH_ACCOUNT) {
            loginResponse = (LoginResponse) resultData;
            if (loginResponse != null && loginResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                // The switch is applied only when the returned user type equals the MEMBER name;
                // any other type leaves state unchanged apart from the dismissed dialog.
                if (UserType.MEMBER.getName(FamilyMemberActivity.this).equals(loginResponse.getPayload().getUserType())) {
                    Infrastructure.showToastMessage(FamilyMemberActivity.this, (getResources().getString(R.string.switch_account_successfully)));
                    // The reply's access token is replaced with the current profile's token before
                    // the details are saved to preferences.
                    loginResponse.getPayload().setOauthAccessToken(userProfile.getPayload().getOauthAccessToken());
                    String userDetails = new Gson().toJson(loginResponse);
                    SharedPrefsUtils.setStringPreference(FamilyMemberActivity.this, "accountType", "switchAccount");
                    SharedPrefsUtils.setBooleanPreference(FamilyMemberActivity.this, "isLogin", true);
                    SharedPrefsUtils.setStringPreference(FamilyMemberActivity.this, "userDetails", userDetails);
                    if (databaseHelper != null) {
                        // Local data is cleared before the reload, and the in-memory profile is
                        // swapped so later switches read the new token.
                        databaseHelper.cleanAccountData();
                    }
                    userProfile = loginResponse;
                    getDataFromWebService();
                }
            } else if (loginResponse != null && loginResponse.getStatus().equalsIgnoreCase("NO_DATA")) {
                if (loginResponse.getException() != null && loginResponse.getException().getMessage() != null) {
                    // error message
                    new ErrorHandlerCode(FamilyMemberActivity.this, 902, loginResponse.getException().getMessage());
                } else {
                    // error message
                    new ErrorHandlerCode(FamilyMemberActivity.this, 902, getString(R.string.no_data_available));
                }
            } else {
                if (loginResponse.getException() != null && loginResponse.getException().getMessage() != null) {
                    new ErrorHandlerCode(FamilyMemberActivity.this, 901, loginResponse.getException().getMessage());
                } else {
                    new ErrorHandlerCode(FamilyMemberActivity.this, 901, getString(R.string.server_error_message));
                }
            }
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_DEPENDENT_LIST) {
            // The primary card is hidden first; if a stored copy exists, loadUIContent makes the
            // card visible again.
            mLlPrimaryMember.setVisibility(View.GONE);
            getDataFromDataBase(errorCode, R.drawable.ic_server_error, message, true);
        } else if (requestCode == Constants.ApiRequestCode.EDIT_DEPENDENT_DETAILS) {
            new ErrorHandlerCode(FamilyMemberActivity.this, 901, message);
        } else if (requestCode == Constants.ApiRequestCode.EDIT_DEPENDENT_AUTHORIZE_DETAILS) {
            new ErrorHandlerCode(FamilyMemberActivity.this, 901, message);
        } else if (requestCode == Constants.ApiRequestCode.RESEND_EMAIL_VERIFICATION_LINK) {
            new ErrorHandlerCode(FamilyMemberActivity.this, errorCode, message);
        } else if (requestCode == Constants.ApiRequestCode.SWITCH_ACCOUNT) {
            new ErrorHandlerCode(FamilyMemberActivity.this, 901, message);
        }
    }

    @Override
    public void showArrayResult(List resultData, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /*********************************************
     * Handle On Click item
     ******************************************************/
    @Override
    public void onListViewItemClick(int position, int whichButten) {
        Bundle bundle = new Bundle();
        switch (whichButten) {
            case FamilyMemberAdapter.CLICK_LIST_ITEM_EDIT:
                // The position indexes memberList, the same list handed to the adapter, which no
                // longer contains the primary user.
                clickableDependentDetails = (GetUserDependentList.PayloadBean.DependentUsersBean) memberList.get(position);
                openEditMemberLayout();
                break;
            case FamilyMemberAdapter.CLICK_SWITCH_ACCOUNT:
                // Account Login
                switchAccount((GetUserDependentList.PayloadBean.DependentUsersBean) memberList.get(position));
                break;
            case FamilyMemberAdapter.CLICK_EMAIL_STATUS_PENDING:
                Infrastructure.showToastMessage(FamilyMemberActivity.this, getString(R.string.email_verification_pending));
                break;
            // Unlike the other cases, this one checks that memberList exists and that the position
            // is in range, and it logs rather than propagates any exception.
            case FamilyMemberAdapter.CLICK_SEND_ACTIVATION:
                try {
                    GetUserDependentList.PayloadBean.DependentUsersBean dependentUsersBean;
                    if (memberList != null && position < memberList.size()) {
                        dependentUsersBean = (GetUserDependentList.PayloadBean.DependentUsersBean) memberList.get(position);
                        sendAccountActivation(dependentUsersBean.getUserID());
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Send Activation click", e);
                }
                break;

        }

    }

    /******************************************************************
     * Switch account
     ******************************************************************/
    private void switchAccount(GetUserDependentList.PayloadBean.DependentUsersBean userDetails) {
        // Builds the switch request from the stored device token, the dependent's encrypted token
        // and the current user id, which defaults to 0 when not stored. The reply arrives in
        // showResult under SWITCH_ACCOUNT.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(FamilyMemberActivity.this);
            SwitchAccountRequest switchAccountRequest = new SwitchAccountRequest();
            switchAccountRequest.setDeviceToken(SharedPrefsUtils.getStringPreference(FamilyMemberActivity.this, "fcmToken"));
            switchAccountRequest.setEncryptedToken(userDetails.getEncryptUserToken());
            switchAccountRequest.setUserID(SharedPrefsUtils.getIntegerPreference(FamilyMemberActivity.this, "userId", 0));
            apiPresenter.userSwitchAccount(disposable, Constants.ApiRequestCode.SWITCH_ACCOUNT, SharedPrefsUtils.getClientId(FamilyMemberActivity.this), switchAccountRequest);
        } else {
            new ErrorHandlerCode(FamilyMemberActivity.this, 600, getString(R.string.no_internet_connection_message));
        }
    }

    @Override
    public void onListViewItemClick(int position, int whichButton, int selectOption) {
        Bundle bundle = new Bundle();
        switch (whichButton) {
            // selectOption 1 sends "YES" and 2 sends "NO". Any other value leaves giveAccess at
            // whatever an earlier toggle set. The reply comes back as
            // EDIT_DEPENDENT_AUTHORIZE_DETAILS.
            case FamilyMemberAdapter.CLICK_LIST_ITEM_AUTHORIZE:
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(FamilyMemberActivity.this);
                    clickableDependentDetails = (GetUserDependentList.PayloadBean.DependentUsersBean) memberList.get(position);
                    editDependentDetailsRequest.setPrimaryUserID(primaryUserId);
                    editDependentDetailsRequest.setDependentUserID(clickableDependentDetails.getUserID());
                    // A toggle sends no email or DOB, so none left by an earlier edit of another
                    // member is sent for this one.
                    editDependentDetailsRequest.setSecondaryEmail(null);
                    editDependentDetailsRequest.setDateOfBirth(null);
                    if (selectOption == 1) {
                        editDependentDetailsRequest.setGiveAccess("YES");
                    } else if (selectOption == 2) {
                        editDependentDetailsRequest.setGiveAccess("NO");
                    }
                    apiPresenter.editDependentDetails(disposable, Constants.ApiRequestCode.EDIT_DEPENDENT_AUTHORIZE_DETAILS, SharedPrefsUtils.getClientId(FamilyMemberActivity.this), editDependentDetailsRequest);
                } else {
                    new ErrorHandlerCode(FamilyMemberActivity.this, 600, getString(R.string.no_internet_connection_message));
                }
                break;

        }
    }

    /*********************************************************
     * Re-send Email id activation link
     *************************************************************/
    private void sendAccountActivation(int userID) {
        // Asks the server to resend the activation email for the given dependent; the reply is
        // handled under RESEND_EMAIL_VERIFICATION_LINK.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(FamilyMemberActivity.this);
            ResendEmailRequest resendEmailRequest = new ResendEmailRequest();
            resendEmailRequest.setUserId(userID);
            apiPresenter.resendEmailVerificationLink(disposable, Constants.ApiRequestCode.RESEND_EMAIL_VERIFICATION_LINK, SharedPrefsUtils.getClientId(FamilyMemberActivity.this), resendEmailRequest);
        } else {
            new ErrorHandlerCode(FamilyMemberActivity.this, 600, getString(R.string.no_internet_connection_message));
        }
    }

    /******************************************************************
     * To get Dependent user list data from web services
     ******************************************************************/
    private void getDataFromWebService() {
        // When online, the list is requested and the reply lands in showResult or
        // onDisplayMessage. When offline, the stored copy is rendered if one exists; otherwise a
        // no-internet view with code 600 and a retry button appears.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(FamilyMemberActivity.this);
            apiPresenter.getDependentUserList(disposable, Constants.ApiRequestCode.GET_DEPENDENT_LIST, SharedPrefsUtils.getClientId(FamilyMemberActivity.this), SharedPrefsUtils.getUserId(FamilyMemberActivity.this));
        } else {
            getDataFromDataBase(600, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), true);
        }
    }

    /******************************************************************
     * To get Dependent user list from local database
     ******************************************************************/
    private void getDataFromDataBase(int errorCode, int drawableId, String errorMessage, boolean isRetry) {
        // An empty string means no list was ever stored; only then is the error view shown. For
        // example, going offline after one successful load still shows that earlier list with no
        // error.
        String value = databaseHelper.getAllApiData(Constants.ApiRequestCode.GET_DEPENDENT_LIST);
        if (!value.equals("")) {
            // Only SUCCESS replies are stored, so the parsed copy passes the status check in
            // loadUIContent.
            getUserDependentList = new Gson().fromJson(value, GetUserDependentList.class);
            loadUIContent();
        } else {
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, drawableId, errorMessage, "", isRetry);
        }
    }

    /******************************************************************
     * To Load UI content
     ******************************************************************/
    private void loadUIContent() {
        // A SUCCESS response fills the card and the list. Any other status shows the
        // status-and-exception error view, and a null response shows a server error with retry.
        if (getUserDependentList != null) {
            if (getUserDependentList.getStatus() != null && getUserDependentList.getStatus().equalsIgnoreCase("SUCCESS")) {
                mLlPrimaryMember.setVisibility(View.VISIBLE);
                // The primary member is the entry whose id matches the signed-in user id from
                // preferences.
                primaryUser = getPrimaryUserDetails(getUserDependentList.getPayload().getDependentUsers());
                if (primaryUser != null) {
                    primaryUserId = primaryUser.getUserID();
                    // The default image is set first, so a previous photo does not stay visible
                    // while Glide loads, or when no link exists. Glide gives up after 10000 ms and
                    // falls back to the same default.
                    mImgProfile.setImageResource(R.drawable.ic_default_profile);
                    if (primaryUser.getImageLink() != null && !primaryUser.getImageLink().equals("")) {
                        Glide.with(FamilyMemberActivity.this).load(primaryUser.getImageLink()).timeout(10000).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile).into(mImgProfile);
                    }
                    mTvMemberName.setText(String.format("%s %s", Convert.getInitialLatterCaps(primaryUser.getFirstName()), Convert.getInitialLatterCaps(primaryUser.getLastName())));
                    mTvRelationship.setText(primaryUser.getRelationshipName());
                    if (primaryUser.getDateOfBirth() != null) {
                        // The stored date is parsed with the MM/dd/yyyy pattern and shown with the
                        // MMM dd, yyyy pattern.
                        String strDate = DateUtils.getDateString(DateUtils.getDate(primaryUser.getDateOfBirth(), "MM/dd/yyyy"), "MMM dd, yyyy");
                        mTvDOB.setText(strDate);
                    }
                    mTvEmail.setText(primaryUser.getEmailID().trim());
                    if (primaryUser.getAccountStatus() != null && primaryUser.getAccountStatus().equalsIgnoreCase("YES")) {
                        mLlAccountStatus.setVisibility(View.GONE);
                    } else {
                        mLlAccountStatus.setVisibility(View.GONE);
                    }
                    if (primaryUser.getIsEmailVerified() != null && primaryUser.getIsEmailVerified().equalsIgnoreCase("YES")) {
                        mImgEmailVerifyStatus.setImageResource(R.drawable.ic_checked);
                    } else {
                        mImgEmailVerifyStatus.setImageResource(R.drawable.ic_warning);
                    }
                } else {
                    // Logged-in user is not in the list; show the payload's own details
                    mTvMemberName.setText(String.format("%s %s", Convert.getInitialLatterCaps(getUserDependentList.getPayload().getFirstName()), Convert.getInitialLatterCaps(getUserDependentList.getPayload().getLastName())));
                    mTvRelationship.setText("-");
                    mTvEmail.setText(getUserDependentList.getPayload().getEmailID().trim());
                }
                // getDependentList removes the primary entry from the payload's own list, so it
                // must run after getPrimaryUserDetails, which needs that entry. memberList and the
                // payload then share the same list object.
                memberList = getDependentList(getUserDependentList.getPayload().getDependentUsers());
                // Having no dependents shows the no-data view without a retry button, even though
                // the primary card above is already filled.
                if (memberList != null && memberList.size() > 0) {
                    setInfoViewSuccess(mLlContent, mLlError);
                    familyMemberAdapter.setData(memberList);
                    familyMemberAdapter.notifyDataSetChanged();
                } else {
                    setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                }
            } else {
                mLlPrimaryMember.setVisibility(View.GONE);
                setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, getUserDependentList.getStatus(), getUserDependentList.getException());

            }
        } else {
            mLlPrimaryMember.setVisibility(View.GONE);
            setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
        }
    }

    /******************************************************************
     * To get primary member details
     ******************************************************************/
    private GetUserDependentList.PayloadBean.DependentUsersBean getPrimaryUserDetails(List<GetUserDependentList.PayloadBean.DependentUsersBean> dependentUsersList) {
        // Linear scan that returns the first entry whose id equals the signed-in user's id. It
        // returns null for a null or empty list or when nothing matches. For id 42 and entry ids
        // [40, 42, 43], the second entry is returned.
        GetUserDependentList.PayloadBean.DependentUsersBean dependentUser = null;
        int userID = SharedPrefsUtils.getUserId(FamilyMemberActivity.this);
        if (dependentUsersList != null && dependentUsersList.size() > 0) {
            for (int i = 0; i < dependentUsersList.size(); i++) {
                if (userID == dependentUsersList.get(i).getUserID()) {
                    dependentUser = dependentUsersList.get(i);
                    return dependentUser;
                }
            }
        }
        return dependentUser;
    }

    /******************************************************************
     * Filter out primary member to add into adapter list
     ******************************************************************/
    private List getDependentList(List<GetUserDependentList.PayloadBean.DependentUsersBean> dependentUsersList) {
        // Removes the first entry matching the signed-in user's id from the given list itself and
        // returns that same list; null and empty lists are returned unchanged. For id 42 and ids
        // [40, 42, 43], the list becomes [40, 43].
        int userID = SharedPrefsUtils.getUserId(FamilyMemberActivity.this);
        if (dependentUsersList != null && dependentUsersList.size() > 0) {
            int index = -1;
            for (int i = 0; i < dependentUsersList.size(); i++) {
                if (userID == dependentUsersList.get(i).getUserID()) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                dependentUsersList.remove(index);
            }
            return dependentUsersList;
        }
        return dependentUsersList;
    }


}
