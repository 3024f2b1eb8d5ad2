/*
 * Settings screen of the launcher: toggles are bound to boolean preferences, buttons open other
 * screens or outside pages, and the hide-apps toggle is guarded by a PIN. onCreate reads each
 * stored flag to set its toggle, then attaches listeners that write changes back through one
 * shared Editor. Screens that return results use request codes 14 for the PIN screen, 19 for
 * colours and 20 for themes. onActivityResult refreshes the PIN button label, or closes this
 * screen when a colour or theme result is RESULT_OK. An interstitial ad is created and requested
 * as soon as the screen is created.
 */
package com.lanvolio.launcher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.u.securekeys.SecureEnvironment;
import com.lanvolio.launcher.background.BackgroundSelection;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

public class LauncherSettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Default shared preferences; HideAppSetPin writes hideAppPin into the same store, and this
     * screen reads it to choose between Set Pin and Change Pin.
     */
    SharedPreferences sharedPreferences;
    private ToggleButton cb_hide_apps;
    private InterstitialAd mInterstitialAdMob;
    private Dialog adDialog;
    private Button btn_pin_hide_app;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_settings_layout);
        // The interstitial is created before its load is requested, since loadAdmobAd does nothing
        // while the field is null.
        initAdmobFullAd(this);
        loadAdmobAd();
        adDialog = new Dialog(this, R.style.DialogCustomTheme);
        adDialog.setContentView(R.layout.dialog_ad);
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        btn_pin_hide_app = (Button) findViewById(R.id.btn_pin_hide_app);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One Editor serves all listeners below; each apply commits whatever has been put on it so
        // far.
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        ToggleButton cb_widgets = (ToggleButton) findViewById(R.id.cb_widgets);
        // A non-empty stored PIN switches the button to change mode; the button's click handler
        // decides by this exact label.
        if (!sharedPreferences.getString("hideAppPin", "").equals("")) {
            btn_pin_hide_app.setText("Change Pin");
        }
        // The stored state is applied before the listener is attached, so restoring it does not
        // write the preference back.
        if (sharedPreferences.getBoolean("isShowWidgets", false))
            cb_widgets.setChecked(true);
        // Read once, only for the hide-apps toggle's starting state; later changes go through the
        // preference.
        final boolean isShowHiddenApp = sharedPreferences.getBoolean("isShowHiddenApp", false);
        cb_widgets.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle change is written at once, so other screens reading the same
                // preferences see it without this screen closing.
                editor.putBoolean("isShowWidgets", b);
                editor.apply();
            }
        });
        ToggleButton cb_recent_apps = (ToggleButton) findViewById(R.id.cb_recent_apps);
        // Recent apps count as on when the key was never written, unlike the other toggles here,
        // which count as off.
        if (sharedPreferences.getBoolean("isRecentAppsEnabled", true))
            cb_recent_apps.setChecked(true);
        cb_recent_apps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editor.putBoolean("isRecentAppsEnabled", true);
                    editor.apply();
                } else {
                    editor.putBoolean("isRecentAppsEnabled", false);
                    editor.apply();
                }
            }
        });
        ToggleButton cb_transparent_taskbar = (ToggleButton) findViewById(R.id.cb_transparent_taskbar);
        if (sharedPreferences.getBoolean("isTransparentTaskBar", false))
            cb_transparent_taskbar.setChecked(true);
        cb_transparent_taskbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editor.putBoolean("isTransparentTaskBar", true);
                    editor.apply();
                } else {
                    editor.putBoolean("isTransparentTaskBar", false);
                    editor.apply();
                }
            }
        });

        ToggleButton cb_temp_unit = (ToggleButton) findViewById(R.id.cb_temp_unit);
        if (sharedPreferences.getBoolean("isFahrenheitUnit", false))
            cb_temp_unit.setChecked(true);
        cb_temp_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editor.putBoolean("isFahrenheitUnit", true);
                    editor.apply();
                } else {
                    editor.putBoolean("isFahrenheitUnit", false);
                    editor.apply();
                }
            }
        });

        ToggleButton cb_hide_taskbar_icons = (ToggleButton) findViewById(R.id.cb_hide_taskbar_icons);
        if (sharedPreferences.getBoolean("isTaskbarIconsHidden", false))
            cb_hide_taskbar_icons.setChecked(true);
        cb_hide_taskbar_icons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editor.putBoolean("isTaskbarIconsHidden", true);
                    editor.apply();
                } else {
                    editor.putBoolean("isTaskbarIconsHidden", false);
                    editor.apply();
                }
            }
        });
        // Three cases: turning on with a PIN stored asks for it, turning on with none stored sends
        // the user to create one, and turning off clears isShowHiddenApp.
        cb_hide_apps = (ToggleButton) findViewById(R.id.cb_hide_apps);
        cb_hide_apps.setChecked(isShowHiddenApp);
        cb_hide_apps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked && !sharedPreferences.getString("hideAppPin", "").equals("")) {
                    // The toggle already shows checked while the dialog is open; the dialog
                    // unchecks it again on every exit except a matching PIN.
                    takePinToShowHiddenApps(editor);
                } else if (isChecked && sharedPreferences.getString("hideAppPin", "").equals("")) {
                    // Unchecking here calls this listener again with isChecked false, which takes
                    // the last branch and writes isShowHiddenApp false before the PIN screen
                    // opens.
                    cb_hide_apps.setChecked(false);
                    // Request code 14 makes onActivityResult check the stored PIN again, so the
                    // button reads Change Pin once one is saved; the toggle stays off and must be
                    // switched on again.
                    startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class).putExtra("isSetPin", true), 14);
                    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                } else {
                    editor.putBoolean("isShowHiddenApp", false);
                    editor.apply();
                }
            }
        });

        findViewById(R.id.btn_lock_screen).setOnClickListener(this);
        findViewById(R.id.btn_computer_launcher_apps).setOnClickListener(this);
        findViewById(R.id.btn_select_theme).setOnClickListener(this);
        findViewById(R.id.btn_select_color).setOnClickListener(this);
        findViewById(R.id.btn_background).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_rate_us).setOnClickListener(this);
        findViewById(R.id.btn_default_launcher_settings).setOnClickListener(this);
        // On KITKAT and later the notification settings row is hidden, so its button below can be
        // reached only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            findViewById(R.id.ll_notification_settings).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        btn_pin_hide_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label, set from the stored PIN, decides the isSetPin extra: Set Pin creates
                // a PIN, Change Pin asks for the old one first.
                if (btn_pin_hide_app.getText().toString().equals("Set Pin"))
                    startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class).putExtra("isSetPin", true), 14);
                else if (btn_pin_hide_app.getText().toString().equals("Change Pin"))
                    startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class).putExtra("isSetPin", false), 14);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
            }
        });
        findViewById(R.id.btn_notification_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
        findViewById(R.id.btn_system_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no activity handles the settings intent, the ActivityNotFoundException is
                // caught and a toast is shown instead of a crash.
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(LauncherSettingsActivity.this, "Settings not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    @Override
    public void onClick(View v) {
        // Handles the buttons registered with this activity as listener; the back arrow, the PIN
        // button and the two settings buttons have their own listeners.
        switch (v.getId()) {
            case R.id.btn_select_color: {
                // Request code 19: ColorsActivity returns RESULT_OK only after resetting colours,
                // and onActivityResult then finishes this screen as well.
                startActivityForResult(new Intent(this, ColorsActivity.class), 19);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            }
            case R.id.btn_lock_screen: {
                try {
                    // The store app is tried first; if no app handles the market scheme, the same
                    // page is opened as a web address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.computerlauncher.lock.screen")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.computerlauncher.lock.screen")));
                }
                break;
            }
            case R.id.btn_computer_launcher_apps: {
                // Same screen as the theme entry but with a different activity_name extra and no
                // result request, so returning from it never closes this screen.
                startActivity(new Intent(this, ThemeOrLockScreenActivity.class)
                        .putExtra("activity_name", "computer.launcher_apps_activity"));
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            }
            case R.id.btn_select_theme: {
                Intent intent = new Intent(this, ThemeOrLockScreenActivity.class);
                intent.putExtra("activity_name", "theme_activity");
                // Request code 20: a RESULT_OK from the theme screen closes this screen too.
                startActivityForResult(intent, 20);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            }
            case R.id.btn_background: {
                startActivity(new Intent(this, BackgroundSelection.class));
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            }
            case R.id.iv_share:{
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Shares a store link built from this app's package name as plain text.
                String shareBody = "https://play.google.com/store/apps/details?id="+getApplicationInfo().packageName;
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(sharingIntent);
                break;
            }
            case R.id.iv_rate_us: {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName()));
                    startActivity(intent);
                }
                break;
            }
            case R.id.btn_default_launcher_settings:{
                new SetDefaultLauncher(this).launchHomeOrClearDefaultsDialog();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 14 is handled whatever the result, since the PIN screen never sets one; codes 19
        // and 20 close this screen only on RESULT_OK.
        switch (requestCode) {
            case 14: {
                if (!sharedPreferences.getString("hideAppPin", "").equals(""))
                    btn_pin_hide_app.setText("Change Pin");
                break;
            }
            case 19: {
                if (resultCode == RESULT_OK)
                    finish();
                break;
            }
            case 20: {
                if (resultCode == RESULT_OK)
                    finish();
                break;
            }
        }
    }

    /**
     * Shows a numeric password dialog whose input is cut to four characters, and turns on
     * isShowHiddenApp only if the entry equals the stored PIN. Every other exit (wrong PIN,
     * Cancel, Back, tap outside) leaves the toggle unchecked. Unchecking calls the toggle's
     * listener with false, which writes isShowHiddenApp false. The editor passed in is the
     * screen's shared one.
     */
    private void takePinToShowHiddenApps(final SharedPreferences.Editor editor) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        alertDialog.setTitle("Enter Pin");
        alertDialog.setMessage("Please enter your pin to show the hidden apps.");
        alertDialog.setIcon(R.drawable.privacy);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setMaxLines(1);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        alertDialog.setView(input);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (sharedPreferences.getString("hideAppPin", "").equals(input.getText().toString())) {
                    editor.putBoolean("isShowHiddenApp", true);
                    editor.apply();
                    // cancel() fires the cancel listener below, which finds the preference already
                    // true and leaves the toggle on.
                    dialog.cancel();
                } else {
                    Toast.makeText(LauncherSettingsActivity.this, "Pin is incorrect", Toast.LENGTH_SHORT).show();
                    // The dialog still closes after this button, so the user must switch the
                    // toggle on again to retry.
                    cb_hide_apps.setChecked(false);
                }
            }
        });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cb_hide_apps.setChecked(false);
                        dialog.cancel();
                    }
                });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // Back or a tap outside gives no pin, so the toggle goes off unless the pin matched.
                if (!sharedPreferences.getBoolean("isShowHiddenApp", false))
                    cb_hide_apps.setChecked(false);
            }
        });
        alertDialog.create().show();
    }

    /**
     * Creates the interstitial with an ad unit id read through SecureEnvironment; when an ad is
     * closed, the listener calls showAdmobInterstitial, which shows another only if one is already
     * loaded.
     */
    private void initAdmobFullAd(Context ctx) {
        mInterstitialAdMob = new InterstitialAd(ctx);
        mInterstitialAdMob.setAdUnitId(SecureEnvironment.getString("admob_inter"));
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                showAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });

    }

    /**
     * Requests an ad only when none is loaded, so repeated calls don't replace a ready ad.
     */
    private void loadAdmobAd() {
        if (mInterstitialAdMob != null) {
            if (!mInterstitialAdMob.isLoaded()) {
                AdRequest interstitialRequest = new AdRequest.Builder().build();
                mInterstitialAdMob.loadAd(interstitialRequest);
            }
        }
    }

    /**
     * Shows the ad only when it is loaded; otherwise it does nothing.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null) {
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }
    }
}
