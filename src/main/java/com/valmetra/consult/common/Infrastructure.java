package com.valmetra.consult.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hbb20.CountryCodePicker;
import com.valmetra.consult.R;
import com.valmetra.consult.app.ConsultApplication;
import com.valmetra.consult.common.enums.DaysOfWeek;
import com.valmetra.consult.common.enums.WeekDaysType;
import com.valmetra.consult.fcm.FCMHandler;
import com.valmetra.consult.health.familymember.model.GetUserDependentList;
import com.valmetra.consult.more.provider.model.ProviderProfileResponse;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.FilePickUtils;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.ValmetraAlarmReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import org.slf4j.LoggerFactory;

/**
 * App-wide helpers shared by the screens: the progress dialog, toasts, connectivity, the activity
 * and fragment manager in front, files and downloads, stored user details, alarms, logging set-up,
 * health and distance sums, and the limits the screens check against.
 */
public class Infrastructure {
    private static final String TAG = Infrastructure.class.getSimpleName();

    public static final String CONSTANT_UNITED_STATES = "United States";
    /** Folder under external storage for camera captures. */
    public static final String APP_STORAGE_DIR = "/ValmetraConsult";

    public static final int MAX_RATING = 5;
    /** Upload limits in kilobytes (callers compare file.length() / 1024). */
    public static final int MAX_UPLOAD_FILE_SIZE = 5 * 1024;
    public static final int MAX_UPLOAD_TREATMENT_PLAN_FILE_SIZE = 10 * 1024;

    /** Times in milliseconds, compared with epoch-millisecond differences. */
    public static final long MEMBER_ONDEMAND_WAITING_TIME = 2 * 60 * 1000;
    public static final long VIDEO_CONSULTATION_BUFFER_TIME = 5 * 60 * 1000;
    public static final long PROVIDER_PREPARATION_TIME = 5 * 60 * 1000;
    /** Minutes before the end at which the video room warns that the consultation ends soon. */
    public static final int VIDEO_CONSULTATION_END_NOTIFY_TIME_MAX = 5;
    public static final int VIDEO_CONSULTATION_END_NOTIFY_TIME_MIN = 2;
    /** Days after today for which booking slots are fetched. */
    public static final int NO_OF_DAYS_AVAILABLE_SLOT = 6;
    /** 0 sends no provider type with an instant consultation. */
    public static final int PROVIDER_TYPE_ID = 0;
    public static final int SPOUSE_MIN_AGE = 18;

    /** Health profile limits: weight in pounds, height in feet and inches. */
    public static final int WEIGHT_MIN = 1;
    public static final int WEIGHT_MAX = 999;
    public static final int HEIGHT_FEET_MIN = 0;
    public static final int HEIGHT_FEET_MAX = 8;
    public static final int HEIGHT_INCH_MIN = 0;
    public static final int HEIGHT_INCH_MAX = 11;

    private static final double METERS_PER_MILE = 1609.344;
    private static final int ALARM_REQUEST_CODE = 10;
    private static final long ALARM_INTERVAL = 60 * 1000;

    /** Start of the appointment being booked, in epoch milliseconds. */
    public static long selectedAppointmentTime;
    /** The country and state last picked on the location confirmation screen. */
    public static String checkConfirmLocation;
    /** Places session token shared by a search and its details request. */
    public static String sessionToken;
    /** The progress dialog on screen, if any. */
    public static Dialog dialog;

    private static Activity baseActivity;
    private static FragmentManager fragmentManager;

    private Infrastructure() {
    }

    /** Called by BaseActivity whenever an activity comes to the front. */
    public static void setBaseActivity(Activity activity) {
        baseActivity = activity;
    }

    public static Activity getBaseActivity() {
        return baseActivity;
    }

    public static void setFragmentManager(FragmentManager manager) {
        fragmentManager = manager;
    }

    public static FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * A transaction on the dashboard's fragment manager, sliding in from the right when animated.
     */
    public static FragmentTransaction getFragmentTransaction(boolean isAnimated) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isAnimated) {
            transaction.setCustomAnimations(R.anim.right_enter, R.anim.left_out, R.anim.left_enter, R.anim.right_out);
        }
        return transaction;
    }

    /**
     * Shows the one shared, non-cancellable loader; a second call while it shows does nothing.
     */
    public static void showProgressDialog(Context context) {
        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new Dialog(context, R.style.loaderDialog);
            dialog.setContentView(R.layout.loader);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in showProgressDialog", e);
        }
    }

    public static void dismissProgressDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in dismissProgressDialog", e);
        }
        dialog = null;
    }

    public static void showToastMessage(Context context, String message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Connectivity of the application context. */
    public static boolean isInternetPresent() {
        Context context = ConsultApplication.getAppContext() != null ? ConsultApplication.getAppContext() : baseActivity;
        return context != null && isInternetPresent(context);
    }

    public static boolean isInternetPresent(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The colour a theme attribute (R.attr.*) resolves to in the context's theme. */
    public static int setTextColorFromAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        if (value.resourceId != 0 && value.type < TypedValue.TYPE_FIRST_COLOR_INT) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    /** The text after the last dot, e.g. "pdf" for "a/b.pdf"; "" when there is none. */
    public static String getFileExt(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    /** As getFileExt, for a URL that may carry a query or fragment after the file name. */
    public static String getFileExtFromGetContentUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url.split("[?#]")[0];
        return getFileExt(path.substring(path.lastIndexOf('/') + 1));
    }

    /** Size in whole megabytes, rounded down. */
    public static long getFileSize(File file) {
        return file.length() / 1024 / 1024;
    }

    /** The local path of the content an activity result picked (see FilePickUtils). */
    public static String getPath(Context context, Intent data) {
        return FilePickUtils.getSmartFilePath(context, data.getData());
    }

    /** Saves a camera thumbnail as a JPEG in the cache folder; null on failure. */
    public static File getImageFile(Context context, Bitmap bitmap) {
        try {
            File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return file;
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getImageFile", e);
            return null;
        }
    }

    /** Downloads a file into the public Downloads folder through the system download manager. */
    public static void downloadFile(Context context, String fileName, String url) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in downloadFile", e);
        }
    }

    /**
     * The icon with the count drawn in a red circle at its top right corner; a count of 0 or less
     * gives the plain icon.
     */
    public static Bitmap createBitmapFromView(int count, int drawableId) {
        Context context = baseActivity != null ? baseActivity : ConsultApplication.getAppContext();
        Drawable icon = ContextCompat.getDrawable(context, drawableId);
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (icon != null) {
            icon.setBounds(0, 0, size, size);
            icon.draw(canvas);
        }
        if (count > 0) {
            float radius = size / 4f;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(size - radius, radius, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(radius * 1.3f);
            paint.setTextAlign(Paint.Align.CENTER);
            String text = count > 99 ? "99+" : String.valueOf(count);
            canvas.drawText(text, size - radius, radius - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return bitmap;
    }

    /** Applies the stored language ("English", "Spanish" or "Chinese") to the activity's resources. */
    public static void languageChanges(Activity activity, String language) {
        Locale locale = toLocale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /** Shows the country picker's names in the stored language. */
    public static void setCountryCodePickerLanguage(Context context, CountryCodePicker ccp) {
        String language = SharedPrefsUtils.getStringPreference(context, "language");
        if ("Spanish".equals(language)) {
            ccp.changeDefaultLanguage(CountryCodePicker.Language.SPANISH);
        } else if ("Chinese".equals(language)) {
            ccp.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED);
        } else {
            ccp.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
        }
    }

    /** The ISO country code of the SIM or network, else of the device locale (upper case). */
    public static String getUserCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String country = tm.getSimCountryIso();
                if (country == null || country.length() != 2) {
                    country = tm.getNetworkCountryIso();
                }
                if (country != null && country.length() == 2) {
                    return country.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getUserCountry", e);
        }
        String country = Locale.getDefault().getCountry();
        return country.isEmpty() ? null : country;
    }

    /** Starts a new Places session token. */
    public static void getSessionToken(Context context) {
        sessionToken = UUID.randomUUID().toString();
    }

    /** Straight-line distance in metres. */
    public static float distanceBetween(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    /** Metres to miles, rounded to two decimals. */
    public static double getMiles(double meters) {
        return Math.round(meters / METERS_PER_MILE * 100) / 100.0;
    }

    /** Body mass index from pounds, feet and inches: 703 × lb / in²; 0 for no height. */
    public static double getBMI(int weightLbs, int feet, int inches) {
        int heightInches = feet * 12 + inches;
        if (heightInches <= 0) {
            return 0;
        }
        return 703.0 * weightLbs / (heightInches * heightInches);
    }

    /**
     * The DaysOfWeek names ("MON".."SUN", in that order) of the days that fall between the two
     * dates, both included.
     */
    public static ArrayList<String> getDaysOfWeekList(long startDate, long endDate) {
        boolean[] present = new boolean[7];
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(startDate);
        for (int i = 0; i < 7 && day.getTimeInMillis() <= endDate; i++) {
            // Calendar counts Sunday as 1; DaysOfWeek counts Monday as 0.
            present[(day.get(Calendar.DAY_OF_WEEK) + 5) % 7] = true;
            day.add(Calendar.DATE, 1);
        }
        ArrayList<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (present[i]) {
                days.add(DaysOfWeek.fromInteger(i).toString());
            }
        }
        return days;
    }

    /**
     * Spinner labels for the day groups the available days allow: the prompt, working days if
     * any weekday is available, weekend days if Saturday or Sunday is, and specific days.
     */
    public static ArrayList<String> getWeekDaysTypeList(Context context, List<String> availableWeekDays) {
        ArrayList<String> list = new ArrayList<>();
        list.add(WeekDaysType.SELECT_AVAILABILITY.getString(context));
        if (availableWeekDays != null) {
            for (String day : DaysOfWeek.getWorkingDays()) {
                if (availableWeekDays.contains(day)) {
                    list.add(WeekDaysType.WORKING_DAYS.getString(context));
                    break;
                }
            }
            for (String day : DaysOfWeek.getWeekendDays()) {
                if (availableWeekDays.contains(day)) {
                    list.add(WeekDaysType.WEEKEND_DAYS.getString(context));
                    break;
                }
            }
            if (!availableWeekDays.isEmpty()) {
                list.add(WeekDaysType.SPECIFIC_DAYS.getString(context));
            }
        }
        return list;
    }

    /**
     * Stores fresh client (clinic) details into the saved login's payload.clientDetails. With no
     * login saved (registration) they are kept alone; isLogin is not touched.
     */
    public static void updateClientDetails(Context context, Object clientDetails) {
        if (clientDetails == null) {
            return;
        }
        JsonObject payload = getStoredPayload(context);
        if (payload == null) {
            payload = new JsonObject();
            SharedPrefsUtils.setStringPreference(context, "userDetails", "{}");
        }
        payload.add("clientDetails", new Gson().toJsonTree(clientDetails));
        savePayload(context, payload);
    }

    /** Copies the member's fresh name, email and photo into the saved login. */
    public static void updateMemberInfo(Context context, GetUserDependentList userDependentList) {
        JsonObject source = getPayloadOf(userDependentList);
        JsonObject payload = getStoredPayload(context);
        if (source != null && payload != null) {
            copy(source, "firstName", payload, "firstName");
            copy(source, "lastName", payload, "lastName");
            copy(source, "emailID", payload, "emailAddress");
            copy(source, "profileImageLink", payload, "profileImageLink");
            savePayload(context, payload);
        }
    }

    /** Copies the provider's fresh name, email and photo into the saved login. */
    public static void updateProviderInfo(Context context, ProviderProfileResponse profileResponse) {
        JsonObject source = getPayloadOf(profileResponse);
        JsonObject payload = getStoredPayload(context);
        if (source != null && payload != null) {
            copy(source, "firstName", payload, "firstName");
            copy(source, "lastName", payload, "lastName");
            copy(source, "emailID", payload, "emailAddress");
            copy(source, "profilePicLink", payload, "profileImageLink");
            savePayload(context, payload);
        }
    }

    /**
     * After a logout made offline, drops the old push token and registers afresh once online,
     * then stops the retry alarm.
     */
    public static void updateFcmOfflineLogout(Context context) {
        FCMHandler fcmHandler = new FCMHandler();
        fcmHandler.disableFCM();
        fcmHandler.enableFCM();
        fcmHandler.getToken(context);
        setAlarmManager(context, false);
    }

    /**
     * true starts a repeating alarm (every minute) that re-registers for push messages through
     * ValmetraAlarmReceiver; false cancels it.
     */
    public static void setAlarmManager(Context context, boolean isStart) {
        try {
            Intent intent = new Intent(context, ValmetraAlarmReceiver.class);
            intent.putExtra("alarmId", ALARM_REQUEST_CODE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (isStart) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), ALARM_INTERVAL, pendingIntent);
            } else {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setAlarmManager", e);
        }
    }

    /**
     * Configures logback from assets/logback.xml, with DATA_DIR set to the app's files folder
     * (where LoggingWorker looks for the daily .log files).
     */
    public static void configureLogbackDirectly(Context context) {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        loggerContext.reset();
        loggerContext.putProperty("DATA_DIR", context.getFilesDir().getAbsolutePath());
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(loggerContext);
        try (InputStream in = context.getAssets().open("logback.xml")) {
            configurator.doConfigure(in);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in configureLogbackDirectly", e);
        }
    }

    private static Locale toLocale(String language) {
        if ("Spanish".equals(language)) {
            return new Locale("es");
        } else if ("Chinese".equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        return Locale.ENGLISH;
    }

    private static JsonObject getStoredPayload(Context context) {
        try {
            String userDetails = SharedPrefsUtils.getStringPreference(context, "userDetails");
            if (userDetails == null || userDetails.isEmpty()) {
                return null;
            }
            JsonObject stored = JsonParser.parseString(userDetails).getAsJsonObject();
            return stored.has("payload") && stored.get("payload").isJsonObject() ? stored.getAsJsonObject("payload") : null;
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getStoredPayload", e);
            return null;
        }
    }

    private static void savePayload(Context context, JsonObject payload) {
        JsonObject stored = JsonParser.parseString(SharedPrefsUtils.getStringPreference(context, "userDetails")).getAsJsonObject();
        stored.add("payload", payload);
        SharedPrefsUtils.setStringPreference(context, "userDetails", stored.toString());
    }

    private static JsonObject getPayloadOf(Object response) {
        if (response == null) {
            return null;
        }
        JsonElement tree = new Gson().toJsonTree(response);
        return tree.isJsonObject() && tree.getAsJsonObject().has("payload") && tree.getAsJsonObject().get("payload").isJsonObject()
                ? tree.getAsJsonObject().getAsJsonObject("payload") : null;
    }

    private static void copy(JsonObject from, String fromKey, JsonObject to, String toKey) {
        if (from.has(fromKey) && !from.get(fromKey).isJsonNull()) {
            to.add(toKey, from.get(fromKey));
        }
    }
}
