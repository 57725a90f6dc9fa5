/*
 * Starts the local backend and puts its base URL in a system property. It then launches the
 * manifest's launcher activity through Robolectric, runs the main looper until it is idle, and
 * walks the visible view tree to print each non-empty text. Finally it draws the decor view into a
 * bitmap, writes it as a PNG and stops the backend in a finally block, so a failed run does not
 * leave it running.
 */
package com.valmetra.consult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.valmetra.consult.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric, from its launcher activity against the local
 * backend (stubs/backend), prints the texts of the screen it shows and saves a PNG of it as
 * target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The property is set before the activity is built so the app reads the local backend's
        // address.
        System.setProperty("consult.baseUrl", Backend.start());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs tasks posted to the main looper so the first screen is populated before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + launcher.getName());
            printTexts(screen);

            // createBitmap rejects a zero size, so an unmeasured screen still yields a 1×1 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        } finally {
            Backend.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden subtree is skipped entirely, including its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out so only shown labels print.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
