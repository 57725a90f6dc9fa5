/*
 * Checks that ApiPresenter, built over a Retrofit WebService, reports an HTTP failure to its
 * view's onDisplayMessage together with the status code. The test class is the IResultView itself:
 * its callbacks store into fields, and login polls those fields until either one is set. setUp
 * starts the local backend and puts its address in consult.baseUrl before the client is made. The
 * test restarts the backend under a path suffix so the login call fails with 404.
 */
package com.valmetra.consult.networkhandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.valmetra.consult.auth.model.LoginRequest;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.networkhandler.networkCallBack.IResultView;
import com.valmetra.consult.networkhandler.presentor.ApiPresenter;
import com.valmetra.consult.networkhandler.remote.RetrofitClient;
import com.valmetra.consult.networkhandler.remote.WebService;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApiPresenter through WebService to the local backend: an HTTP error reaches onDisplayMessage with its code. */
@RunWith(RobolectricTestRunner.class)
public class ApiPresenterTest implements IResultView {
    /**
     * Set by showResult; login stops polling once it or the message is non-null.
     */
    private Object result;
    private String message;
    private int statusCode;
    private ApiPresenter presenter;

    @Before
    public void setUp() throws Exception {
        // The backend's address must be in the property before the presenter and its client are
        // built.
        System.setProperty("consult.baseUrl", Backend.start());
        Context context = RuntimeEnvironment.getApplication();
        presenter = new ApiPresenter(context, RetrofitClient.getClient(context).create(WebService.class), this);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private void login(String password) throws InterruptedException {
        presenter.userLogin(new CompositeDisposable(), 1003, 0, new LoginRequest(), "member1", password);
        // Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper each pass so
        // callbacks posted to the main thread can run; it stops early once either callback has
        // fired.
        for (int i = 0; i < 500 && result == null && message == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void httpErrorReachesOnDisplayMessageWithItsCode() throws Exception {
        // Restarting with "missing/" appended points every call at a path the backend does not
        // serve; the presenter is rebuilt so its client uses the new address.
        Backend.stop();
        System.setProperty("consult.baseUrl", Backend.start() + "missing/");
        Context context = RuntimeEnvironment.getApplication();
        presenter = new ApiPresenter(context, RetrofitClient.getClient(context).create(WebService.class), this);
        login("Member@123");
        assertEquals(404, statusCode);
    }

    @Override
    public void showResult(Object data, int requestCode) {
        result = data;
    }

    @Override
    public void showArrayResult(List arrayList, int requestCode) {
    }

    @Override
    public void onDisplayMessage(String errorMsg, int requestCode, int code) {
        message = errorMsg;
        statusCode = code;
    }
}
