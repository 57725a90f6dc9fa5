/*
 * Sets up process-wide state when the app starts. It keeps static references to the application
 * for getAppContext and getInstance, and once a connection exists it runs a one-time
 * offline-logout update. It then sets wasPaused from the stored fingerprint setting, replaces the
 * system typefaces, configures logging and queues a background worker, with all of these steps
 * inside one try block in onCreate.
 */
package com.valmetra.consult.app;

import android.app.Application;
import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.FontsOverride;
import com.valmetra.consult.utilities.LoggingWorker;
import com.valmetra.consult.utilities.SharedPrefsUtils;

public class ConsultApplication extends Application
{
    private static ConsultApplication mInstance;
    private static Context mContext;
    /**
     * Public and static, so other classes can read or reset it; onCreate sets it true only when
     * the stored fingerprint setting equals "YES" ignoring case.
     */
    public static boolean wasPaused = false;


    private final static String TAG = ConsultApplication.class.getSimpleName();

    public static Context getAppContext()
    {
        return mContext;
    }

    public static synchronized ConsultApplication getInstance()
    {
        return mInstance;
    }

    @Override
    public void onCreate()
    {
        // Assigned before super.onCreate, so getAppContext already returns this application while
        // the base class sets up.
        mContext = this;
        super.onCreate();

        mInstance = this;

        try
        {


            // The flag is written only after updateFcmOfflineLogout returns, so a launch without
            // internet, or one where that call throws, leaves it false and a later online launch
            // tries again.
            if((Infrastructure.isInternetPresent(mContext)) && !(SharedPrefsUtils.getBooleanPreference(mContext, "checkLogoutWithOnline", false)))
            {
                Infrastructure.updateFcmOfflineLogout(mContext);
                SharedPrefsUtils.setBooleanPreference(mContext, "checkLogoutWithOnline", true);
            }

            String fingerPrint = SharedPrefsUtils.getFingerPrint(mContext);
            if(fingerPrint.equalsIgnoreCase("YES"))
            {
                wasPaused = true;
            }
            else
            {
                wasPaused = false;
            }

            /************************ Custom Font Declaration ************************/

            FontsOverride.setDefaultFont(this, "DEFAULT", "avenir_medium.otf");
            FontsOverride.setDefaultFont(this, "MONOSPACE", "avenir_medium.otf");
            FontsOverride.setDefaultFont(this, "SERIF", "avenir_medium.otf");
            FontsOverride.setDefaultFont(this, "SANS_SERIF", "avenir_medium.otf");

            /************************ Custom Font Declaration ************************/

            Infrastructure.configureLogbackDirectly(mContext);

            // Uploads the log files of earlier days in the background.
            WorkManager.getInstance(mContext).enqueue(new OneTimeWorkRequest.Builder(LoggingWorker.class).build());

        }
        catch(Exception e)
        {
            // An exception here skips every later step of this launch; for example, a failure in
            // font setup leaves logging unconfigured and no upload queued.
            ELog.e(TAG, "Exception in onCreate", e);
        }
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }

}
