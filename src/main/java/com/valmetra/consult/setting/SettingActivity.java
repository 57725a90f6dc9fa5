/*
 * Settings screen that lets the user pick a theme, a language and whether fingerprint login is on,
 * storing each choice as a string preference through SharedPrefsUtils and drawing radio icons to
 * match. Theme and language are applied in onCreate before the layout is inflated, so a change
 * writes the preference and calls recreate to take effect. Turning fingerprint on checks the
 * device's FingerprintManager and, if no finger is enrolled, offers a dialog that opens system
 * settings; onActivityResult then sets the preference from whether a finger is now enrolled. Back
 * and the toolbar home button return to the member or provider dashboard chosen by the redirect
 * extra.
 */
package com.valmetra.consult.setting;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.Objects;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = SettingActivity.class.getSimpleName();
    private ImageView mImgBack, mImgEnglish, mImgSpanish, mImgChinese;
    private LinearLayout mLlEnglish, mLlSpanish, mLlChinese, mLlDarkTheme, mLlLightTheme, mLlFingerPrintYes,mLlFingerPrintNo;
    private ImageView mImgDarkTheme, mImgLightTheme,mImgFingerPrintYes,mImgFingerPrintNo;
    private TextView mTvToolbarTitle;
    private FingerprintManager fingerprintManager;
    /**
     * Request codes sent with the settings intents so onActivityResult can tell which screen
     * returned: 101 goes with the general security settings used below Android P, and 102 goes
     * with the fingerprint enrollment screen on P and later.
     */
    private int FINGERPRINT_REQUESTCODE=101;
    private int REQUESTCODE_FINGERPRINT_ENROLLMENT=102;
    /**
     * Value of the redirect extra read in onCreate; onBackPressed compares it to member ignoring
     * case, and any other value routes to the provider dashboard.
     */
    private String settingCameFrom;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both branches pass the same dashboard extra of 4 and call finish so this screen leaves
        // the back stack; only the target activity differs.
        if (settingCameFrom.equalsIgnoreCase("member")) {
            Intent i = new Intent(this, MemberDashboardActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("dashboard",4);
            i.putExtras(bundle);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(this, ProviderDashboardActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("dashboard",4);
            i.putExtras(bundle);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and language must be applied before super.onCreate and setContentView, because the
        // inflated views take their styles and strings from them; this is what lets recreate after
        // a change show the new choice.
        SharedPrefsUtils.setAppTheme(this);
        Infrastructure.languageChanges(this, SharedPrefsUtils.getStringPreference(this, "language"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        // requireNonNull throws if the activity is started without extras, so every caller must
        // supply a bundle carrying redirect.
        settingCameFrom = Objects.requireNonNull(getIntent().getExtras()).getString("redirect");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Kept in the field for onActivityResult, which calls hasEnrolledFingerprints on it
            // after the user returns from system settings.
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        }
        // Mark the currently selected language
        switch (SharedPrefsUtils.getStringPreference(this, "language")) {
            case "English":
                mImgEnglish.setImageResource(R.drawable.ic_radio_selected);

                break;
            case "Spanish":
                mImgSpanish.setImageResource(R.drawable.ic_radio_selected);

                break;
            case "Chinese":
                mImgChinese.setImageResource(R.drawable.ic_radio_selected);
                break;
            // An unrecognised language value shows English as selected; only the icon is set here,
            // the preference itself is not rewritten.
            default:
                mImgEnglish.setImageResource(R.drawable.ic_radio_selected);
        }
        String appTheme = SharedPrefsUtils.getAppTheme(this);
        switch (appTheme) {
            case "Dark":
                mImgDarkTheme.setImageResource(R.drawable.ic_radio_selected);
                break;
            case "Light":
                mImgLightTheme.setImageResource(R.drawable.ic_radio_selected);
                break;
            // Any theme value other than Dark or Light marks Dark, without writing it back.
            default:
                mImgDarkTheme.setImageResource(R.drawable.ic_radio_selected);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // With the Light theme the status bar is asked to draw dark icons; any other theme
            // clears all system UI flags by passing 0.
            if (appTheme.equals("Light")) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(0);
            }
        }
    }

    /**
     * Only the row layouts and the back image get the click listener; the radio images are updated
     * from onClick by row id.
     */
    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgDarkTheme = findViewById(R.id.imgDarkTheme);
        mLlDarkTheme = findViewById(R.id.llDarkTheme);
        mImgLightTheme = findViewById(R.id.imgLightTheme);
        mLlLightTheme = findViewById(R.id.llLightTheme);
        mLlDarkTheme.setOnClickListener(this);
        mLlLightTheme.setOnClickListener(this);
        mImgEnglish = findViewById(R.id.imgEnglish);
        mLlEnglish = findViewById(R.id.llEnglish);
        mLlEnglish.setOnClickListener(this);
        mImgSpanish = findViewById(R.id.imgSpanish);
        mLlSpanish = findViewById(R.id.llSpanish);
        mLlSpanish.setOnClickListener(this);
        mImgChinese = findViewById(R.id.imgChinese);
        mLlChinese = findViewById(R.id.llChinese);
        mLlChinese.setOnClickListener(this);
        mImgFingerPrintYes =findViewById(R.id.imgFingerPrintYes);
        mLlFingerPrintYes = findViewById(R.id.llFingerPrintYes);
        mLlFingerPrintYes.setOnClickListener(this);
        mImgFingerPrintNo =findViewById(R.id.imgFingerPrintNo);
        mLlFingerPrintNo = findViewById(R.id.llFingerPrintNo);
        mLlFingerPrintNo.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mTvToolbarTitle.setText(getString(R.string.settings));
        // themeUpdateStatus is YES only while this screen is between onStart and onStop; onStop
        // and onDestroy both reset it to NO.
        SharedPrefsUtils.setStringPreference(this, "themeUpdateStatus", "YES");
        // Icons are redrawn from the stored fingerPrint value on every start; any value other than
        // YES, ignoring case, shows No as selected.
        if(SharedPrefsUtils.getFingerPrint(this).equalsIgnoreCase("YES")){
            mImgFingerPrintYes.setImageResource(R.drawable.ic_radio_selected);
            mImgFingerPrintNo.setImageResource(R.drawable.ic_radio);
        }else{
            mImgFingerPrintNo.setImageResource(R.drawable.ic_radio_selected);
            mImgFingerPrintYes.setImageResource(R.drawable.ic_radio);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPrefsUtils.setStringPreference(this, "themeUpdateStatus", "NO");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPrefsUtils.setStringPreference(this, "themeUpdateStatus", "NO");
    }

    @Override
    public void onClick(View v) {
        // Each row first updates its group's radio icons and then stores the choice; the theme and
        // language rows call recreate, so their icons are redrawn from preferences when the
        // activity is rebuilt.
        switch (v.getId()) {
            case R.id.llDarkTheme:
                mImgDarkTheme.setImageResource(R.drawable.ic_radio_selected);
                mImgLightTheme.setImageResource(R.drawable.ic_radio);
                changeTheme("Dark");
                break;
            case R.id.llLightTheme:
                mImgDarkTheme.setImageResource(R.drawable.ic_radio);
                mImgLightTheme.setImageResource(R.drawable.ic_radio_selected);
                changeTheme("Light");
                break;
            case R.id.llEnglish:
                mImgEnglish.setImageResource(R.drawable.ic_radio_selected);
                mImgSpanish.setImageResource(R.drawable.ic_radio);
                mImgChinese.setImageResource(R.drawable.ic_radio);
                setLanguage("English");
                break;
            case R.id.llSpanish:
                mImgEnglish.setImageResource(R.drawable.ic_radio);
                mImgSpanish.setImageResource(R.drawable.ic_radio_selected);
                mImgChinese.setImageResource(R.drawable.ic_radio);
                setLanguage("Spanish");
                break;
            case R.id.llChinese:
                mImgEnglish.setImageResource(R.drawable.ic_radio);
                mImgSpanish.setImageResource(R.drawable.ic_radio);
                mImgChinese.setImageResource(R.drawable.ic_radio_selected);
                setLanguage("Chinese");
                break;
            case R.id.llFingerPrintYes:
                mImgFingerPrintYes.setImageResource(R.drawable.ic_radio_selected);
                mImgFingerPrintNo.setImageResource(R.drawable.ic_radio);
                // The Yes icon is set before enableFingerPrint decides; the preference only
                // becomes YES in that method's last branch or later in onActivityResult.
                enableFingerPrint();
                break;
            case R.id.llFingerPrintNo:
                mImgFingerPrintYes.setImageResource(R.drawable.ic_radio);
                mImgFingerPrintNo.setImageResource(R.drawable.ic_radio_selected);
                SharedPrefsUtils.setStringPreference(this,"fingerPrint","NO");
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    /**
     * recreate rebuilds the activity so onCreate reapplies the theme from preferences; the
     * redirect extra survives because recreate keeps the same intent.
     */
    private void changeTheme(String theme) {
        SharedPrefsUtils.setStringPreference(this, "theme", theme);
        recreate();
        invalidateOptionsMenu();
    }

    /**
     * The stored language is read in onCreate and passed to Infrastructure.languageChanges before
     * the layout is inflated, so recreate shows the new strings.
     */
    private void setLanguage(String language) {
        SharedPrefsUtils.setStringPreference(this, "language", language);
        recreate();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void enableFingerPrint() {
        // Three outcomes: no service or no sensor shows a toast and stores nothing, no enrolled
        // finger opens the registration dialog, and otherwise YES is stored at once. Below Android
        // M nothing happens.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                Infrastructure.showToastMessage(SettingActivity.this, getString(R.string.Device_doesnt_support_fingerprint_authentication));
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                showSettingsDialog();

            } else {
                SharedPrefsUtils.setStringPreference(this,"fingerPrint","YES");
            }
        }
    }


    /**
     * The dialog cannot be dismissed with back or by touching outside, so the user must choose
     * register or cancel; cancel resets the icons and stores NO.
     */
    public void showSettingsDialog() {
        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.setContentView(R.layout.dialog_register_fingerprint);
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        TextView tvRegisterFingerPrint = dialog.findViewById(R.id.tvRegisterFingerPrint);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        dialog.setCancelable(false);
        tvRegisterFingerPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    // Android P and later open the fingerprint enrollment screen directly; older
                    // versions open general security settings, each paired with its own request
                    // code.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_FINGERPRINT_ENROLL), REQUESTCODE_FINGERPRINT_ENROLLMENT);
                    else
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS), FINGERPRINT_REQUESTCODE);
                } catch (Exception e) {
                    // If the settings screen cannot be opened, the error is logged and the radio
                    // icons and preference return to No, as on cancel.
                    e.printStackTrace();
                    mImgFingerPrintYes.setImageResource(R.drawable.ic_radio);
                    mImgFingerPrintNo.setImageResource(R.drawable.ic_radio_selected);
                    SharedPrefsUtils.setStringPreference(SettingActivity.this,"fingerPrint","NO");
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                mImgFingerPrintYes.setImageResource(R.drawable.ic_radio);
                mImgFingerPrintNo.setImageResource(R.drawable.ic_radio_selected);
                SharedPrefsUtils.setStringPreference(SettingActivity.this,"fingerPrint","NO");
            }
        });

        dialog.show();
    }

    @SuppressWarnings({"MissingPermission"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Both request codes are handled alike: resultCode is ignored and the preference follows
        // whether any finger is enrolled now, e.g. a user who backs out of settings without adding
        // a finger ends with NO. This relies on fingerprintManager having been set in onCreate or
        // enableFingerPrint.
        if (FINGERPRINT_REQUESTCODE == requestCode) {

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    SharedPrefsUtils.setStringPreference(this,"fingerPrint","NO");
                } else {
                    SharedPrefsUtils.setStringPreference(this,"fingerPrint","YES");
                }
            }
        } else if (REQUESTCODE_FINGERPRINT_ENROLLMENT == requestCode) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    SharedPrefsUtils.setStringPreference(this,"fingerPrint","NO");
                } else {
                    SharedPrefsUtils.setStringPreference(this,"fingerPrint","YES");
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button goes through the same dashboard routing as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
