/*
 * Collects a card through the Stripe multiline card widget, plus a billing country, state, city
 * and zip code, and then pays for an appointment. The country and state lists come from a web
 * request that is cached in the local database. They fill two linked spinners whose positions run
 * one ahead of the payload's country list, because each spinner starts with a placeholder. Tapping
 * pay runs isValid, makePayment, processPayment and sendTokenToServer, which combines the Stripe
 * token with ids resolved from the selected names. Both server responses arrive through showResult
 * or onDisplayMessage, keyed by request code.
 */
package com.valmetra.consult.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.CurrentLocation;
import com.valmetra.consult.consultation.activity.BookingSuccessfulActivity;
import com.valmetra.consult.consultation.activity.PaymentSuccessfulActivity;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.consultation.model.PaymentRequest;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.familymember.model.StateListResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.Validator;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardMultilineWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses apiPresenter, disposable, databaseHelper and setInfoView, which are not declared here, and
 * receives network results through the overridden showResult, onDisplayMessage and
 * showArrayResult.
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PaymentActivity.class.getSimpleName();

    private ImageView mImgBack;
    private TextView mTvToolbarTitle;

    /**
     * Shared consultation state. showResult reads it to choose the success screen, and for
     * scheduled consultations it is updated with the payment response.
     */
    private ConsultationDetailSingleton detailSingleton;

    /**
     * Read from the widget on each pay tap, then tokenized asynchronously by processPayment.
     */
    private Card card;
    /**
     * Appointment being paid, taken from the intent extras. It stays 0 when the extras are absent,
     * and it is sent as the consultation appointment id.
     */
    private int appointmentId;

    private LinearLayout mLlContent, mLlError, mLlRetry;
    private ImageView mImgError;
    private TextView mTvErrorMessage, mTvErrorDetails;

    private LinearLayout mLlCardLayout, mLlBillingLayout, mLlBillingAddress;

    private ImageView mImgCheckbox;

    private TextView mTvPayment;

    private EditText mEtAddress1, mEtAddress2, mEtCity, mEtZipCode, mEtCardHolderName;

    private Spinner mSpinnerCountry, mSpinnerState;
    /**
     * Display strings for the two spinners. Index 0 of each is a "select" placeholder, so spinner
     * position p maps to payload index p - 1.
     */
    private List<String> countryList, mStateList;

    private CardMultilineWidget mInputWidgetCard;

    /**
     * Publishable key handed to the Stripe client, read from the "paymentSdkPublishKey" extra.
     */
    private String PUBLISHABLE_KEY = "";

    /**
     * Latest state-list response, from the server or the cache. The country listener,
     * setDefaultCountry, getCountryId and getStateId all index into or search this response.
     */
    private StateListResponse stateListResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout picks it up.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appointmentId = bundle.getInt("appointmentId", 0);
            PUBLISHABLE_KEY = bundle.getString("paymentSdkPublishKey", "");
        }

        initView();

        // Fills the country spinner with only the placeholder until the state list arrives and
        // loadStateData replaces the adapter.
        countryList = getCountryList(null);
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, countryList);
        stringArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerCountry.setAdapter(stringArrayAdapter);

        // Must run after initView, because both the online and offline paths write to the spinners
        // and info views found there.
        getDataFromWebService();
    }

    /**
     * Initialize the view
     */
    private void initView() {

        detailSingleton = ConsultationDetailSingleton.getInstance();

        countryList = new ArrayList<>();
        mStateList = new ArrayList<>();

        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);

        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);

        mLlContent = findViewById(R.id.llContent);

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);

        mTvPayment = findViewById(R.id.tvPayment);
        mTvPayment.setOnClickListener(this);

        mInputWidgetCard = findViewById(R.id.card_input_widget);
        // Replaces the hint of the widget's postal field with the app's zip code string.
        mInputWidgetCard.getPostalInputLayout$stripe_release().setHint(getString(R.string.zip_code));

        mLlCardLayout = findViewById(R.id.llCardLayout);
        mImgCheckbox = findViewById(R.id.imgCheckbox);
        mLlBillingAddress = findViewById(R.id.llBillingAddress);
        mEtAddress1 = findViewById(R.id.etAddress1);
        mEtAddress2 = findViewById(R.id.etAddress2);
        mEtCity = findViewById(R.id.etCity);
        mEtCardHolderName = findViewById(R.id.etCardHolderName);
        mSpinnerCountry = findViewById(R.id.spinnerCountry);
        mSpinnerState = findViewById(R.id.spinnerState);
        mEtZipCode = findViewById(R.id.etZipCode);
        mLlBillingLayout = findViewById(R.id.llBillingLayout);

        // Picking a real country rebuilds the state spinner from that country's payload entry and
        // adjusts the zip length. The placeholder instead gets a trailing " *" and the hint
        // colour.
        mSpinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // Position 0 is the placeholder. The spinner also reports its initial
                    // selection, so this branch runs when a new country adapter is set.
                    if (position != 0) {
                        TextView selectedText = (TextView) mSpinnerCountry.getSelectedView();
                        selectedText.setTextColor(Infrastructure.setTextColorFromAttribute(PaymentActivity.this, R.attr.textEditTextColor));

                        // Offset by one for the placeholder: position 3 in the spinner reads
                        // payload country index 2.
                        List<CurrentLocation.StateListBean> stateListBeans = stateListResponse.getPayload().getCountryList().get(position - 1).getStateList();

                        mStateList = getStateList(stateListBeans);

                        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, mStateList);
                        stringArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                        mSpinnerState.setAdapter(stringArrayAdapter);
                        // Resets to the state placeholder, so a state picked under the previous
                        // country does not carry over.
                        mSpinnerState.setSelection(0);

                        setZipCodeLength();
                    } else {
                        TextView selectedText = (TextView) mSpinnerCountry.getSelectedView();
                        // The " *" is added only to the displayed row view, not to countryList, so
                        // the selected item's text stays the plain placeholder.
                        selectedText.setText(((TextView) mSpinnerCountry.getSelectedView()).getText() + " *");
                        selectedText.setTextColor(Infrastructure.setTextColorFromAttribute(PaymentActivity.this, R.attr.textEditTextHintColor));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Spinner Country onItemSelected", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The state placeholder is starred only when United States is selected, which matches
        // isValid requiring a state only for that country. Any real state is shown in the normal
        // text colour.
        mSpinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    if (position == 0) {
                        if (mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
                            TextView selectedText = (TextView) mSpinnerState.getSelectedView();
                            selectedText.setText(((TextView) mSpinnerState.getSelectedView()).getText() + " *");
                        }
                        TextView selectedText = (TextView) mSpinnerState.getSelectedView();
                        selectedText.setTextColor(Infrastructure.setTextColorFromAttribute(PaymentActivity.this, R.attr.textEditTextHintColor));
                    } else if (mSpinnerState.getSelectedView() != null) {
                        ((TextView) mSpinnerState.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(PaymentActivity.this, R.attr.textEditTextColor));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Spinner State onItemSelected", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Set Zip code Length
     */
    private void setZipCodeLength() {
        // Called after each real country selection: United States limits the zip field to 5
        // characters, and every other country limits it to 10.
        if (mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
            setEditTextMaxLength(mEtZipCode, 5);
        } else {
            setEditTextMaxLength(mEtZipCode, 10);
        }
    }

    /**
     * Set a max character limit in a edit text
     *
     * @param editText       Edit text for filter
     * @param maxCharacter   Maximum character
     */
    private void setEditTextMaxLength(EditText editText, final int maxCharacter) {
        // Replaces any filters already on the field with this single length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCharacter)});
    }

    /**
     * With a connection, this requests the state list and shows progress until showResult or
     * onDisplayMessage dismisses it. Offline, it falls back to the cached copy with code 600 and a
     * retry button.
     */
    private void getDataFromWebService() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            apiPresenter.getStateList(disposable, Constants.ApiRequestCode.GET_STATE_LIST, SharedPrefsUtils.getClientId(this));
        } else {
            getDataFromDataBase(600, R.drawable.ic_no_internet,
                    getResources().getString(R.string.no_internet_connection_message), true);
        }
    }

    /**
     * Parses and loads the cached state-list JSON when some is stored. Otherwise the info view
     * shows the given code, icon, message and retry choice. It is used offline and after failed or
     * NO_DATA responses, so an older cached list can still fill the spinners.
     */
    private void getDataFromDataBase(final int errorCode, final int errorIcon, final String errorMessage, final boolean showRetry) {
        String result = databaseHelper.getAllApiData(Constants.ApiRequestCode.GET_STATE_LIST);
        if (!result.equals("")) {
            stateListResponse = new Gson().fromJson(result, StateListResponse.class);
            loadStateData();
        } else {
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, errorIcon, errorMessage
                    , "", showRetry);
        }
    }

    /**
     * Load StateListResponse data
     */
    private void loadStateData() {
        try {
            if (stateListResponse != null) {
                // Only a SUCCESS status replaces the country adapter. Any other status shows the
                // response's status and exception through the info view.
                if (stateListResponse.getStatus() != null && stateListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    countryList = getCountryList(stateListResponse.getPayload().getCountryList());
                    ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, countryList);
                    stringArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    mSpinnerCountry.setAdapter(stringArrayAdapter);
                } else {
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, stateListResponse.getStatus(), stateListResponse.getException());
                }
            } else {
                //Server error
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error,
                        getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            // Any exception, such as one from a missing payload, is only logged, and the spinners
            // stay as they were.
            ELog.e(TAG, "Exception in loadStateData", e);
        }
    }

    /**
     * Get country data from list
     *
     * @param countryListBeans Country list beans
     * @return Country list
     */
    private List<String> getCountryList(List<StateListResponse.PayloadBean.CountryListBean> countryListBeans) {

        // The placeholder goes first so that spinner positions stay one ahead of payload indices.
        // Null or empty input yields just the placeholder, which is how onCreate uses this method.
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.select_country));

        if (countryListBeans != null && countryListBeans.size() > 0) {
            for (int i = 0; i < countryListBeans.size(); i++) {
                strings.add(countryListBeans.get(i).getCountryName());
            }
        }

        return strings;
    }

    /**
     * Set Default Country
     *
     * @param defaultCountry Country name
     */
    private void setDefaultCountry(String defaultCountry) {
        // Finds the named country by a trimmed, case-insensitive match and fills mStateList from
        // payload entry i - 1. A match on the placeholder, or no match at all, leaves mStateList
        // unchanged, and the spinner selection is never touched.
        if (countryList != null && countryList.size() > 0) {
            for (int i = 0; i < countryList.size(); i++) {
                if (countryList.get(i).trim().equalsIgnoreCase(defaultCountry)) {
                    if (i > 0) {
                        List<StateListResponse.PayloadBean.CountryListBean> countryListBeans = stateListResponse.getPayload().getCountryList();
                        mStateList = getStateList(countryListBeans.get(i - 1).getStateList());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Get state list from country list bean
     *
     * @param stateListBeans State list Bean
     * @return State list
     */
    private List<String> getStateList(List<CurrentLocation.StateListBean> stateListBeans) {
        // Both branches add the same placeholder. They differ only in the city and zip hints:
        // United States gets the city_asterisk and zip_code_asterisk strings, and other countries
        // get the plain ones.
        List<String> strings = new ArrayList<>();

        try {
            if (mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
                strings.add(getString(R.string.select_state));
                mEtCity.setHint(getString(R.string.city_asterisk));
                mEtZipCode.setHint(getString(R.string.zip_code_asterisk));
            } else {
                strings.add(getString(R.string.select_state));
                mEtCity.setHint(getString(R.string.city));
                mEtZipCode.setHint(getString(R.string.zip_code));
            }

            if (stateListBeans != null && stateListBeans.size() > 0) {
                for (CurrentLocation.StateListBean stateListBean : stateListBeans) {
                    // States with a null name, or named "n/a" in any case, are dropped. For
                    // example, states Ohio, N/A and a null name give placeholder, Ohio.
                    if (stateListBean.getStateName() != null && !stateListBean.getStateName().equalsIgnoreCase("n/a"))
                        strings.add(stateListBean.getStateName());
                }
            }
        } catch (Exception e) {
            // On an exception, the returned list holds only what was added before it, possibly
            // nothing.
            ELog.e(TAG, "Exception in getStateList", e);
        }

        return strings;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar title is set again on every start.
        mTvToolbarTitle.setText(R.string.payment);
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
    public void onClick(View view) {
        int id = view.getId();
        // Pay validates first and reaches makePayment only when every check passes. Retry repeats
        // the state-list request.
        if (id == R.id.tvPayment) {
            if (isValid())
                makePayment();
        } else if (id == R.id.imgBack) {
            onBackPressed();
        } else if (id == R.id.llRetry) {
            getDataFromWebService();
        }
    }

    /**
     * Check valid data
     *
     * @return true if valid data else false
     */
    private boolean isValid() {
        // Checks run in order and stop at the first failure, each showing one message: card holder
        // name, country, state (United States only), city, then zip code.
        if (mEtCardHolderName.getText().toString().trim().equals("")) {
            mEtCardHolderName.setError(getResources().getString(R.string.please_enter_card_holder_name));
            return false;
        } else if (mSpinnerCountry.getSelectedItemId() <= 0) {
            Infrastructure.showToastMessage(PaymentActivity.this, getString(R.string.please_select_country));
            return false;
        } else if (mSpinnerState.getSelectedItemPosition() <= 0 && mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
            Infrastructure.showToastMessage(PaymentActivity.this, getResources().getString(R.string.please_select_state));
            return false;
        }

        // The validator returns a message for bad input and null or empty for good input, and it
        // also receives the selected country name. Clearing the error on success removes a message
        // left by an earlier failed attempt.
        String cityMsg = Validator.isValidCity(mEtCity.getText().toString().trim(), mSpinnerCountry.getSelectedItem().toString());
        if (cityMsg != null && !cityMsg.equals("")) {
            mEtCity.setError(cityMsg);
            return false;
        } else {
            mEtCity.setError(null);
        }

        // Same pattern as the city check, applied to the trimmed zip code with the selected
        // country name.
        String zipCodeMsg = Validator.isRegisterValidZipCode(mEtZipCode.getText().toString().trim(),
                false, mSpinnerCountry.getSelectedItem().toString());
        if (zipCodeMsg != null && !zipCodeMsg.equals("")) {
            mEtZipCode.setError(zipCodeMsg);
            return false;
        } else {
            mEtZipCode.setError(null);
        }
        return true;
    }

    /**
     * Make the payment
     */
    private void makePayment() {
        // The widget yields null when its fields don't form a card, and that case is reported as
        // invalid card details.
        card = mInputWidgetCard.getCard();
        if (card != null)
            processPayment();
        else
            Infrastructure.showToastMessage(PaymentActivity.this, getString(R.string.invalid_card_details));
    }

    /**
     * Process the payment
     */
    private void processPayment() {
        // Only a card that passes validateCard is tokenized. Tokenization is asynchronous: on
        // success it continues in sendTokenToServer, and on failure it shows the exception's
        // localized message.
        if (card.validateCard()) {
            Stripe stripe = new Stripe(PaymentActivity.this, PUBLISHABLE_KEY);
            stripe.createToken(card, new ApiResultCallback<Token>() {
                @Override
                public void onSuccess(Token token) {
                    sendTokenToServer(token);
                }

                @Override
                public void onError(Exception e) {
                    Infrastructure.showToastMessage(PaymentActivity.this, e.getLocalizedMessage());
                }
            });
        }
    }

    /**
     * Send card token to server
     *
     * @param token Token
     */
    private void sendTokenToServer(Token token) {
        // Builds the request from the token id and its card summary (last four digits, expiry
        // month and year as strings, brand display name), plus the address lines and zip code.
        try {
            PaymentRequest paymentRequest = new PaymentRequest();
            paymentRequest.setConsultationAppointmentID(appointmentId);
            paymentRequest.setStripeToken(token.getId());
            paymentRequest.setLastFour(token.getCard().getLast4());
            paymentRequest.setExpMonth("" + token.getCard().getExpMonth());
            paymentRequest.setExpYear("" + token.getCard().getExpYear());
            paymentRequest.setCardType(token.getCard().getBrand().getDisplayName());
            paymentRequest.setAddress1(mEtAddress1.getText().toString());
            paymentRequest.setAddress2(mEtAddress2.getText().toString());
            paymentRequest.setZipCode(mEtZipCode.getText().toString());

            // Country and state ids are found by matching the spinner texts against the payload. A
            // name that isn't found, such as the state placeholder, yields 0.
            int country_id = getCountryId(mSpinnerCountry.getSelectedItem().toString());
            int state_id = getStateId(country_id, mSpinnerState.getSelectedItem().toString());

            paymentRequest.setCountry(country_id);
            paymentRequest.setStateID(state_id);
            // The timestamp is epoch milliseconds written as a decimal string.
            paymentRequest.setCurrentTimeStamp(System.currentTimeMillis() + "");

            sendToServer(paymentRequest);
        } catch (Exception e) {
            // On any exception, only a log entry is written and no request is sent.
            ELog.e(TAG, "Exception in sendTokenToServer", e);
        }
    }

    /**
     * Send the payment request to server
     *
     * @param paymentRequest Payment request object
     */
    private void sendToServer(PaymentRequest paymentRequest) {
        // Sends the request together with the device time zone. Offline, it shows the
        // no-connection info view with code 600, whose retry button reloads the state list.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);

            String timeZone = DateUtils.getSystemTimeZone();
            apiPresenter.requestForPayment(disposable, Constants.ApiRequestCode.PAYMENT_REQUEST, SharedPrefsUtils.getClientId(this), timeZone, paymentRequest);
        } else {
            setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet,
                    getString(R.string.no_internet_connection_message),
                    getString(R.string.no_internet_connection_sub_message), true);
        }
    }

    @Override
    public void showResult(Object object, int requestCode) {
        // Dismisses the progress dialog opened by either request first, whatever the result.
        Infrastructure.dismissProgressDialog();

        if (requestCode == Constants.ApiRequestCode.PAYMENT_REQUEST) {
            FinalConsultationDetailsResponse finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) object;

            // After a SUCCESS payment, the previously stored consultation mode chooses the next
            // screen. SCHEDULED stores the new response in the singleton and opens the booking
            // confirmation. Any other mode opens the payment confirmation with the response's
            // appointment id. Both intents clear the task, so Back cannot return here.
            if (finalConsultationDetailsResponse != null && finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {

                if (detailSingleton.getConsultationDetailsResponse(PaymentActivity.this).
                        getPayload().getConsultationMode().equalsIgnoreCase("SCHEDULED")) {
                    if (detailSingleton != null)
                        detailSingleton.setConsultationDetailsResponse(PaymentActivity.this, finalConsultationDetailsResponse);

                    Intent intent = new Intent(PaymentActivity.this, BookingSuccessfulActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Bundle bundle = new Bundle();
                    Intent successfulIntent = new Intent(PaymentActivity.this, PaymentSuccessfulActivity.class);
                    successfulIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    bundle.putInt("appointmentId", finalConsultationDetailsResponse.getPayload().getConsultationAppointmentID());
                    successfulIntent.putExtras(bundle);
                    startActivity(successfulIntent);
                    finish();
                }
            } else {
                // A payment response without SUCCESS goes to ErrorHandlerCode with code 901 and
                // the server's exception message.
                new ErrorHandlerCode(PaymentActivity.this, 901, finalConsultationDetailsResponse.getException().getMessage());
            }
        } else if (requestCode == Constants.ApiRequestCode.GET_STATE_LIST) {
            // A successful list is serialized back to JSON and cached before loading, so later
            // offline visits can reuse it.
            stateListResponse = (StateListResponse) object;

            if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                String response = new Gson().toJson(stateListResponse);
                databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_STATE_LIST, response);
                loadStateData();
            } else if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("NO_DATA")) {
                if (stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                    getDataFromDataBase(902, R.drawable.ic_no_data, stateListResponse.getException().getMessage(), false);
                } else {
                    getDataFromDataBase(902, R.drawable.ic_no_data, getString(R.string.no_data_available), false);
                }
            } else if (stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                getDataFromDataBase(901, R.drawable.ic_server_error, stateListResponse.getException().getMessage(), true);
            } else {
                getDataFromDataBase(901, R.drawable.ic_server_error, getString(R.string.server_error_message), true);
            }
        }
    }

    @Override
    public void onDisplayMessage(String s, int requestCode, int errorCode) {
        // Both request codes are handled the same way: the message and error code go to
        // ErrorHandlerCode.
        Infrastructure.dismissProgressDialog();

        if (requestCode == Constants.ApiRequestCode.PAYMENT_REQUEST) {
            new ErrorHandlerCode(PaymentActivity.this, errorCode, s);
        } else if (requestCode == Constants.ApiRequestCode.GET_STATE_LIST) {
            new ErrorHandlerCode(PaymentActivity.this, errorCode, s);
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        // Only logs; this screen does not use list results.
        ELog.d(TAG, "showArrayResult: ");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Get country id
     *
     * @param countryName Country name
     * @return country id
     */
    private int getCountryId(String countryName) {
        // Case-insensitive name match against the payload country list, where the first match
        // wins; for example, "united states" matches "United States". Returns 0 when nothing
        // matches or the payload is missing.
        int country_id = 0;
        if (stateListResponse != null && stateListResponse.getPayload() != null
                && stateListResponse.getPayload().getCountryList() != null && stateListResponse.getPayload().getCountryList().size() > 0) {
            for (int i = 0; i < stateListResponse.getPayload().getCountryList().size(); i++) {
                if (countryName.equalsIgnoreCase(stateListResponse.getPayload().getCountryList().get(i).getCountryName())) {
                    country_id = stateListResponse.getPayload().getCountryList().get(i).getCountryID();
                    break;
                }
            }
        }
        return country_id;
    }

    /**
     * Get state id
     *
     * @param country_id Country id
     * @param stateName  State name
     * @return state id
     */
    private int getStateId(int country_id, String stateName) {
        // Finds the country entry with the given id, then the first of its states whose name
        // matches case-insensitively. Returns 0 when nothing matches, which includes the state
        // placeholder.
        int state_id = 0;
        if (stateListResponse != null && stateListResponse.getPayload() != null
                && stateListResponse.getPayload().getCountryList() != null && stateListResponse.getPayload().getCountryList().size() > 0) {
            for (int i = 0; i < stateListResponse.getPayload().getCountryList().size(); i++) {
                if (country_id == stateListResponse.getPayload().getCountryList().get(i).getCountryID()) {
                    List<CurrentLocation.StateListBean> stateListBeans = stateListResponse.getPayload().getCountryList().get(i).getStateList();
                    if (stateListBeans != null && stateListBeans.size() > 0) {
                        for (int j = 0; j < stateListBeans.size(); j++) {
                            if (stateName.equalsIgnoreCase(stateListBeans.get(j).getStateName())) {
                                state_id = stateListBeans.get(j).getStateID();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return state_id;
    }
}
