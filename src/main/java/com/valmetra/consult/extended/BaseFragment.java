/*
 * Gives fragments a shared lifecycle setup and static helpers that switch a screen between its
 * data view and an error panel. onCreate builds the Retrofit service, an ApiPresenter and a
 * DatabaseHelper with this fragment as their callback target, and registers on the global event
 * bus until onDestroy. onStart and onStop pair up a CompositeDisposable and a connectivity
 * broadcast receiver, and onResume posts the current network state on the bus. The setInfoView
 * overloads all lead to one static method that maps a status code to view visibility, icon, texts
 * and a retry control.
 */
package com.valmetra.consult.extended;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.database.DatabaseHelper;
import com.valmetra.consult.database.DatabaseListener;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;
import com.valmetra.consult.networkhandler.ExceptionResponse;
import com.valmetra.consult.networkhandler.networkCallBack.IResultView;
import com.valmetra.consult.networkhandler.presentor.ApiPresenter;
import com.valmetra.consult.networkhandler.remote.RetrofitClient;
import com.valmetra.consult.networkhandler.remote.WebService;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.NetworkChangeReceiver;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Its callback methods are empty defaults, so a subclass overrides only the network, database and
 * bus callbacks it uses.
 */
public class BaseFragment extends Fragment implements IResultView, DatabaseListener {
    private static final String TAG = BaseFragment.class.getSimpleName();
    public ApiPresenter apiPresenter;
    public DatabaseHelper databaseHelper;
    public CompositeDisposable disposable;
    /**
     * Static, so every instance shares it, and it holds the activity of whichever fragment ran
     * onCreate last.
     */
    public static Context mContext;
    /**
     * Static and rebuilt in each onCreate, so all instances share the client created most
     * recently.
     */
    private static WebService apiService;
    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity captured here backs the Retrofit client, presenter and database helper
        // built next, so those lines must stay after this one.
        mContext = getActivity();
        apiService = RetrofitClient.getClient(mContext).create(WebService.class);
        disposable = new CompositeDisposable();
        apiPresenter = new ApiPresenter(mContext, apiService, this);
        databaseHelper = new DatabaseHelper(mContext, this);
        // EventBus throws if an object registers twice, so the guard keeps a repeated onCreate
        // from failing.
        if (!GlobalBus.getBus().isRegistered(this)) {
            GlobalBus.getBus().register(this);
        }

    }

    @Override
    public void onStart() {
        SharedPrefsUtils.setAppTheme(mContext);
        super.onStart();
        // onStop disposes this container, and a disposed CompositeDisposable disposes anything
        // added to it at once. Replacing it here lets subscriptions added after a stop and start
        // cycle run.
        if (disposable == null || disposable.isDisposed()) {
            disposable = new CompositeDisposable();
        }
        // A new receiver is made on each start; it is registered below and unregistered in onStop.
        networkChangeReceiver = new NetworkChangeReceiver();
        registerNetworkBroadcastForNougat(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts the connectivity state on every resume. This fragment registered on the bus in
        // onCreate, so its own getNetworkStatus receives the event, and so does any other
        // subscriber.
        if (Infrastructure.isInternetPresent()){
            Events.NetworkSubscriber global = new Events.NetworkSubscriber(true);
            GlobalBus.getBus().post(global);
        }else {
            Events.NetworkSubscriber global = new Events.NetworkSubscriber(false);
            GlobalBus.getBus().post(global);
        }
    }

    @Override
    public void onStop() {
        // Disposing, closing the dialog and hiding the keyboard share one try. A failure here is
        // logged and does not stop the receiver from being unregistered in the next block.
        try {
            if (disposable != null) {

                disposable.dispose();
            }
            Infrastructure.dismissProgressDialog();
            Infrastructure.hideSoftKeyboard(getActivity());
        }catch (Exception e){
            ELog.e(TAG, "Exception in onStop",e);
        }
        try {
            if (networkChangeReceiver!=null){
                // unregisterReceiver throws if this receiver was never registered, for example
                // below API 23 where registerNetworkBroadcastForNougat skips registration. The
                // catch absorbs that.
                getActivity().unregisterReceiver(networkChangeReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
       super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the fragment gets no bus events after it is
        // destroyed.
        GlobalBus.getBus().unregister(this);
    }

    @Override
    public void showResult(Object response, int requestCode) {
    }

    @Override
    public void showArrayResult(List arrayList, int requestCode) {
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
    }

    @Override
    public void onDatabaseOpened() {
    }

    @Subscribe
    public void getNetworkStatus(Events.NetworkSubscriber data) {
    }

    /**
     * Status 200 shows dataLayout and hides errorLayout. The null image, text and retry views make
     * the shared method skip those updates.
     */
    public void setInfoViewSuccess(View dataLayout, View errorLayout) {
        setInfoView(200, dataLayout, errorLayout, null, null, null, null, 0, "", "",false);
    }

    /**
     * Instance shortcut that supplies the fragment's activity as the context for the static
     * mapping below.
     */
    public void setInfoView(View dataLayout, View errorLayout, ImageView imgError, TextView tvErrorMsg, TextView tvSubErrorMsg, View llRetry, String ApiError, ExceptionResponse exceptionResponse) {
        setInfoView(getActivity(), dataLayout, errorLayout, imgError, tvErrorMsg, tvSubErrorMsg, llRetry, ApiError, exceptionResponse);
    }

    public void setInfoView(int statusCode, View dataLayout, View errorLayout, ImageView imgError, TextView tvErrorMsg, TextView tvSubErrorMsg, View llRetry,  int iconId, String errorMsg, String errorSubMsg,boolean isRetry) {
        setInfoView(getActivity(), statusCode, dataLayout, errorLayout, imgError, tvErrorMsg, tvSubErrorMsg, llRetry, iconId, errorMsg, errorSubMsg, isRetry);
    }

    /**
     * Turns an API error tag and an exception response into a status code, icon, texts and retry
     * flag. Examples: ApiError "NO_DATA" with no exception gives 902, which falls to the switch
     * default, showing the no-data text and ic_no_data and hiding the sub text and retry. An
     * exception with a message and code 404 uses the fixed 404 case. Code 422 reaches the default,
     * showing that message with the retry control visible.
     */
    public static void setInfoView(Context context, View dataLayout, View errorLayout, ImageView imgError, TextView tvErrorMsg, TextView tvSubErrorMsg, View llRetry, String ApiError, ExceptionResponse exceptionResponse) {
        try {
            // Defaults used when neither branch below changes them: status 901, which no switch
            // case matches, shows these server error strings.
            String errorMsg=context.getString(R.string.server_error_message),errorSubMsg=context.getString(R.string.server_error_sub_message);
            int iconId;
            int statusCode=901;
            boolean isRetry=true;
            if (ApiError!=null && ApiError.equalsIgnoreCase("NO_DATA")) {
                statusCode = 902;
                errorMsg=context.getString(R.string.no_data_available);
                errorSubMsg="";
                isRetry=false;
                iconId= R.drawable.ic_no_data;
            }else {
                // The response code is used only when the exception also carries a message;
                // otherwise the status stays 901.
                if (exceptionResponse != null && exceptionResponse.getMessage() != null) {
                    statusCode = exceptionResponse.getCode();
                }
                iconId= R.drawable.ic_server_error;
            }
            // A message from the exception replaces the text in both branches, including NO_DATA,
            // and blanks the sub message so its view is hidden.
            if (exceptionResponse != null && exceptionResponse.getMessage() != null) {
                errorMsg=exceptionResponse.getMessage();
                errorSubMsg="";
            }
            setInfoView(context, statusCode,dataLayout,errorLayout,imgError,tvErrorMsg,tvSubErrorMsg,llRetry,iconId,errorMsg,errorSubMsg,isRetry);
        }catch (Exception e) {
            ELog.e(TAG, "Exception in setInfoView",e);
        }

    }
    public static void setInfoView(Context context, int statusCode, View dataLayout, View errorLayout, ImageView imgError, TextView tvErrorMsg, TextView tvSubErrorMsg, View llRetry,  int iconId, String errorMsg, String errorSubMsg,boolean isRetry) {
        try {
            String message = "";
            String subMessage = "";
            // For each listed code (200, 400, 401, 403, 404, 405, 500, 502, 503, 504) the method
            // ignores the caller's messages and icon. Each listed error code shows the fixed
            // server error strings and icon. Any other code, such as 901 or 902, uses errorMsg,
            // errorSubMsg and iconId as passed.
            switch (statusCode) {
                case 200:
                    dataLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    // Resource id 0 makes setImageResource below clear the image.
                    iconId = 0;
                    break;
                case 403:
                    dataLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    message = context.getString(R.string.server_error_message);
                    subMessage = context.getString(R.string.server_error_sub_message);
                    iconId = R.drawable.ic_server_error;
                    break;
                case 500:
                    dataLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    message = context.getString(R.string.server_error_message);
                    subMessage = context.getString(R.string.server_error_sub_message);
                    iconId = R.drawable.ic_server_error;
                    break;
                case 502:
                    dataLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    message = context.getString(R.string.server_error_message);
                    subMessage = context.getString(R.string.server_error_sub_message);
                    iconId = R.drawable.ic_server_error;
                    break;
                case 400:
                    dataLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    message = context.getString(R.string.server_error_message);
                    subMessage = context.getString(R.string.server_error_sub_message);
                    iconId = R.drawable.ic_server_error;
                    break;
                case 401:
                    dataLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    message = context.getString(R.string.server_error_message);
                    subMessage = context.getString(R.string.server_error_sub_message);
                    iconId = R.drawable.ic_server_error;
                    break;
                case 404:
                    dataLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    message = context.getString(R.string.server_error_message);
                    subMessage = context.getString(R.string.server_error_sub_message);
                    iconId = R.drawable.ic_server_error;
                    break;
                case 503:
                    dataLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    message = context.getString(R.string.server_error_message);
                    subMessage = context.getString(R.string.server_error_sub_message);
                    iconId = R.drawable.ic_server_error;
                    break;
                case 504:
                    dataLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    message = context.getString(R.string.server_error_message);
                    subMessage = context.getString(R.string.server_error_sub_message);
                    iconId = R.drawable.ic_server_error;
                    break;
                case 405:
                    dataLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    message = context.getString(R.string.server_error_message);
                    subMessage = context.getString(R.string.server_error_sub_message);
                    iconId = R.drawable.ic_server_error;
                    break;
                default:
                    dataLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    message = errorMsg;
                    subMessage = errorSubMsg;
                    break;

            }
            // Each optional view is updated only if it is non-null, so callers can omit the image,
            // texts or retry control.
            if (imgError != null) {
                imgError.setImageResource(iconId);
            }
            if (tvErrorMsg != null) {
                // A null or empty message hides the text view instead of showing blank text. In
                // case 200 both messages stay empty, so both views are hidden.
                if (message != null && !message.equals("")) {
                    tvErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(message);
                } else {
                    tvErrorMsg.setVisibility(View.GONE);
                }
            }
            if (tvSubErrorMsg != null) {
                if (subMessage != null && !subMessage.equals("")) {
                    tvSubErrorMsg.setVisibility(View.VISIBLE);
                    tvSubErrorMsg.setText(subMessage);
                } else {
                    tvSubErrorMsg.setVisibility(View.GONE);
                }
            }
            // isRetry alone decides retry visibility, whatever the status code. A 200 call with
            // isRetry true still shows the retry control.
            if (llRetry != null) {
                if (isRetry) {
                    llRetry.setVisibility(View.VISIBLE);
                } else {
                    llRetry.setVisibility(View.GONE);
                }
            }
        }catch (Exception e) {
            // Any exception here, such as a null dataLayout or errorLayout in the switch, is
            // logged, and the remaining view updates are skipped.
            ELog.e(TAG, "Exception in setInfoView",e);
        }

    }
 /**
  * Registers the receiver for connectivity-change broadcasts on API 23 and above; both branches
  * use the same filter. Below API 23 nothing is registered.
  */
 private void registerNetworkBroadcastForNougat(Context context) {
     try {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
             context.registerReceiver(networkChangeReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
         } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
             context.registerReceiver(networkChangeReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
         }
     } catch (Exception e) {
         e.printStackTrace();
     }

 }


}
