/*
 * Constructing ErrorHandlerCode shows a toast at once: "Server Error" for each of the listed HTTP
 * codes, and the passed text for any other code, here 1000 and 600.
 */
package com.valmetra.consult.networkhandler;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A listed HTTP code shows the generic server error; any other code shows the given text. */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerCodeTest {

    @Test
    public void listedCodesShowServerErrorOthersTheGivenText() {
        Context context = RuntimeEnvironment.getApplication();
        for (int code : new int[]{400, 401, 403, 404, 405, 500, 502, 503, 504}) {
            new ErrorHandlerCode(context, code, "Not Found");
            assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
        }
        new ErrorHandlerCode(context, 1000, "Invalid user name or password.");
        assertEquals("Invalid user name or password.", ShadowToast.getTextOfLatestToast());
        new ErrorHandlerCode(context, 600, "No internet connection");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
