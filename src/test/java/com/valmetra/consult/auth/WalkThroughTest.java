/*
 * Starts the app from the package manager's launch intent and checks that the launcher entry is
 * AppWalkThroughActivity. It pages through with llNext: after two taps the button reads "Get
 * Started", and the third tap opens WelcomeActivity. That screen's Register and Login buttons are
 * checked to open SelectClientActivity and LoginActivity. text is package-visible so RegisterTest
 * can reuse it.
 */
package com.valmetra.consult.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app started from its launcher walks through three pages to the welcome screen. */
public class WalkThroughTest extends ConsultTestCase {

    @Test
    public void launcherWalksThroughToWelcomeWithLoginAndRegister() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent rather than being named directly, so a changed
        // launcher entry fails the instanceof check.
        Activity walkThrough = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(walkThrough instanceof AppWalkThroughActivity);
        assertEquals("Book Appointment", text(walkThrough, R.id.tvAppItemTitle));

        click(walkThrough, R.id.llNext);
        click(walkThrough, R.id.llNext);
        assertEquals("Get Started", text(walkThrough, R.id.tvNext));
        click(walkThrough, R.id.llNext);

        Activity welcome = next(walkThrough);
        assertTrue(welcome instanceof WelcomeActivity);
        assertEquals("Login", text(welcome, R.id.tvLogin));
        assertEquals("Register", text(welcome, R.id.tvRegister));
        click(welcome, R.id.tvRegister);
        assertTrue(next(welcome) instanceof SelectClientActivity);
        // The welcome activity stays in use after the Register tap, so the Login tap goes to the
        // same instance.
        click(welcome, R.id.tvLogin);
        assertTrue(next(welcome) instanceof LoginActivity);
    }

    /**
     * Throws if the id is missing or the view is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
