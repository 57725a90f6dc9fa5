package com.valmetra.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmetra.consult.auth.LoginActivity;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.common.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the screen tests: the app against a fresh local backend (stubs/backend), with helpers to
 * start a screen, type, click, wait for answers and sign in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConsultTestCase {
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        System.setProperty("consult.baseUrl", Backend.start());
    }

    /** Closes the screens a test started, so none stays on the event bus for the next test. */
    @After
    public void stopBackend() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed by the test
            }
        }
        started.clear();
        Backend.stop();
    }

    /** Creates, starts and resumes a screen with the given extras. */
    protected static <A extends Activity> A start(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen));
        started.add(controller);
        A activity = controller.setup().get();
        idle();
        return activity;
    }

    protected static <A extends Activity> A start(Class<A> screen) {
        return start(screen, new Intent());
    }

    /** Starts the screen that the activity last asked for, as the app would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The controller of a screen started here, to recreate or close it as the system would. */
    protected static ActivityController<?> controllerOf(Activity screen) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == screen) {
                return controller;
            }
        }
        throw new AssertionError("the screen was not started here");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as answers arrive from the backend. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not clickable: " + activity.getResources().getResourceEntryName(id), view.performClick());
        idle();
    }

    /** Taps the link words in the screen's terms sentence: they open the web page at the URL under their own title. */
    protected static void tapTermsLink(Activity activity, int words, String url) {
        TextView terms = activity.findViewById(R.id.tvTermAndCondition);
        Spanned text = (Spanned) terms.getText();
        String link = activity.getString(words);
        int start = text.toString().indexOf(link);
        ClickableSpan[] spans = text.getSpans(start, start + link.length(), ClickableSpan.class);
        assertEquals("one link on the words", 1, spans.length);
        assertEquals(link, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(terms);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("title"));
        assertEquals(url, opened.getStringExtra("url"));
    }

    /** Signs in through the login screen and returns the dashboard it opens. */
    protected static Activity login(String userName, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etUsername, userName);
        type(login, R.id.etPassword, password);
        click(login, R.id.tvLogin);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }
}
