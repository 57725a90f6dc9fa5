package com.valmetra.consult.extended;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
 * Base activity of every screen, the counterpart of BaseFragment: applies the saved theme, wires
 * the presenter, database helper and event-bus registration, tracks the activity in front for
 * Infrastructure, and posts connectivity changes. Subclasses override the empty callbacks to
 * receive API results, database readiness and network events.
 */
public class BaseActivity extends AppCompatActivity implements IResultView, DatabaseListener {
    private static final String TAG = BaseActivity.class.getSimpleName();
    public ApiPresenter apiPresenter;
    public DatabaseHelper databaseHelper;
    public CompositeDisposable disposable;
    public Context mContext;
    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before any view is inflated.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        mContext = this;
        Infrastructure.setBaseActivity(this);
        WebService apiService = RetrofitClient.getClient(mContext).create(WebService.class);
        disposable = new CompositeDisposable();
        apiPresenter = new ApiPresenter(mContext, apiService, this);
        databaseHelper = new DatabaseHelper(mContext, this);
        // Subclasses with @Subscribe methods rely on this registration; it is paired with the
        // unregister in onDestroy. EventBus throws on a second registration, hence the guard.
        if (!GlobalBus.getBus().isRegistered(this)) {
            GlobalBus.getBus().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop disposes the composite, and a disposed CompositeDisposable disposes anything
        // added to it at once, so each start needs a fresh one.
        if (disposable == null || disposable.isDisposed()) {
            disposable = new CompositeDisposable();
        }
        networkChangeReceiver = new NetworkChangeReceiver();
        try {
            registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            ELog.e(TAG, "Exception in registerReceiver", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Infrastructure.setBaseActivity(this);
    }

    @Override
    protected void onStop() {
        try {
            if (disposable != null) {
                disposable.dispose();
            }
            Infrastructure.dismissProgressDialog();
            Infrastructure.hideSoftKeyboard(this);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStop", e);
        }
        try {
            if (networkChangeReceiver != null) {
                unregisterReceiver(networkChangeReceiver);
                networkChangeReceiver = null;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in unregisterReceiver", e);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalBus.getBus().unregister(this);
        if (Infrastructure.getBaseActivity() == this) {
            Infrastructure.setBaseActivity(null);
        }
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
     * Shows the data layout and hides the error layout. Passing null widgets is fine because case
     * 200 touches only the two layouts, and the other widgets are null-checked.
     */
    public void setInfoViewSuccess(View dataLayout, View errorLayout) {
        setInfoView(200, dataLayout, errorLayout, null, null, null, null, 0, "", "",false);
    }

    /** As in BaseFragment, with this screen's strings. */
    public void setInfoView(View dataLayout, View errorLayout, ImageView imgError, TextView tvErrorMsg, TextView tvSubErrorMsg, View llRetry, String ApiError, ExceptionResponse exceptionResponse) {
        BaseFragment.setInfoView(this, dataLayout, errorLayout, imgError, tvErrorMsg, tvSubErrorMsg, llRetry, ApiError, exceptionResponse);
    }

    public void setInfoView(int statusCode, View dataLayout, View errorLayout, ImageView imgError, TextView tvErrorMsg, TextView tvSubErrorMsg, View llRetry,  int iconId, String errorMsg, String errorSubMsg,boolean isRetry) {
        BaseFragment.setInfoView(this, statusCode, dataLayout, errorLayout, imgError, tvErrorMsg, tvSubErrorMsg, llRetry, iconId, errorMsg, errorSubMsg, isRetry);
    }
}
