package com.lanvolio.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.lanvolio.launcher.activity.ColorsActivity;
import com.lanvolio.launcher.activity.HideAppSetPin;
import com.lanvolio.launcher.activity.LauncherSettingsActivity;
import com.lanvolio.launcher.activity.MainActivity;
import com.lanvolio.launcher.activity.ThemeOrLockScreenActivity;
import com.lanvolio.launcher.background.BackgroundSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (PLAN job 10), colours (11) and the hide-app pin (12), run through their screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final int[] TOGGLES = {R.id.cb_widgets, R.id.cb_recent_apps, R.id.cb_transparent_taskbar,
            R.id.cb_temp_unit, R.id.cb_hide_taskbar_icons};

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private LauncherSettingsActivity settings() {
        return open(LauncherSettingsActivity.class, null);
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void togglesKeepTheirValuesAcrossReopening() {
        // opened as a user does: long press on a blank desktop cell, "Settings"
        MainActivity home = open(MainActivity.class, null);
        GridView desktop = home.findViewById(R.id.gv_desktop);
        int blank = 0;
        while (!home.mod_DesktopItems.get(blank).name.isEmpty())
            blank++;
        desktop.getChildAt(blank).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(LauncherSettingsActivity.class.getName(), start.getComponent().getClassName());
        LauncherSettingsActivity settings = open(LauncherSettingsActivity.class, start);
        assertNull("no ad shows", ShadowDialog.getLatestDialog());
        for (int id : TOGGLES)
            settings.findViewById(id).performClick();
        settings.finish();

        LauncherSettingsActivity reopened = settings();
        for (int id : TOGGLES)
            assertEquals(id != R.id.cb_recent_apps, ((ToggleButton) reopened.findViewById(id)).isChecked());
        assertTrue(prefs.getBoolean("isShowWidgets", false) && prefs.getBoolean("isTaskbarIconsHidden", false));
        assertFalse(prefs.getBoolean("isRecentAppsEnabled", true));
    }

    @Test
    public void showHiddenAppsNeedsThePin() {
        LauncherSettingsActivity settings = settings();
        ToggleButton hideApps = settings.findViewById(R.id.cb_hide_apps);
        Button pinButton = settings.findViewById(R.id.btn_pin_hide_app);
        // no pin yet: the toggle stays off and pin setup opens
        hideApps.performClick();
        ShadowActivity.IntentForResult setup = shadowOf(settings).getNextStartedActivityForResult();
        assertFalse(hideApps.isChecked());
        assertEquals(14, setup.requestCode);
        HideAppSetPin pin = open(HideAppSetPin.class, setup.intent);
        enterPin(pin, null, "1234", "1234");
        assertEquals("Hide app pin setup successful", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isFinishing());
        shadowOf(settings).receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Change Pin", pinButton.getText().toString());

        assertFalse(answerPin(hideApps, "9999"));
        assertEquals("Pin is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("isShowHiddenApp", true));
        assertTrue(answerPin(hideApps, "1234"));
        assertTrue(prefs.getBoolean("isShowHiddenApp", false));
        assertTrue(settings().<ToggleButton>findViewById(R.id.cb_hide_apps).isChecked());

        Intent change = click(settings, R.id.btn_pin_hide_app);
        assertFalse(change.getBooleanExtra("isSetPin", true));
    }

    /** Turns the toggle on, types the pin into the dialog and presses OK; returns the toggle state. */
    private static boolean answerPin(ToggleButton hideApps, String typed) {
        hideApps.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return hideApps.isChecked();
    }

    private static void enterPin(HideAppSetPin screen, String old, String pin, String confirm) {
        if (old != null)
            screen.<EditText>findViewById(R.id.et_enter_old_pin).setText(old);
        screen.<EditText>findViewById(R.id.et_enter_pin).setText(pin);
        screen.<EditText>findViewById(R.id.et_confirm_pin).setText(confirm);
        screen.findViewById(R.id.tv_done).performClick();
        idle();
    }

    @Test
    public void buttonsOpenTheirScreensAndSendTheirIntents() {
        LauncherSettingsActivity settings = settings();
        assertEquals(ColorsActivity.class.getName(), click(settings, R.id.btn_select_color).getComponent().getClassName());
        assertEquals("theme_activity", click(settings, R.id.btn_select_theme).getStringExtra("activity_name"));
        Intent apps = click(settings, R.id.btn_computer_launcher_apps);
        assertEquals(ThemeOrLockScreenActivity.class.getName(), apps.getComponent().getClassName());
        assertEquals("computer.launcher_apps_activity", apps.getStringExtra("activity_name"));
        assertEquals(BackgroundSelection.class.getName(), click(settings, R.id.btn_background).getComponent().getClassName());
        Intent share = click(settings, R.id.iv_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + settings.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=" + settings.getPackageName(), click(settings, R.id.iv_rate_us).getDataString());
        // this app is the only home app here, so it is the default: the system's home settings open
        assertEquals(Settings.ACTION_HOME_SETTINGS, click(settings, R.id.btn_default_launcher_settings).getAction());
        assertEquals(Settings.ACTION_SETTINGS, click(settings, R.id.btn_system_settings).getAction());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_notification_settings).getVisibility());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                click(settings, R.id.btn_notification_settings).getAction());
    }

    @Test
    public void colourSwatchClosesSettingsAndDefaultResets() {
        LauncherSettingsActivity settings = settings();
        settings.findViewById(R.id.btn_select_color).performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        ColorsActivity colors = open(ColorsActivity.class, started.intent);
        colors.<GridView>findViewById(R.id.gv_colors).getChildAt(3).performClick();
        assertEquals(3, prefs.getInt("color_pos", -1));
        assertTrue(colors.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(colors).getResultCode());
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());

        ColorsActivity again = open(ColorsActivity.class, started.intent);
        assertEquals(View.VISIBLE, again.<GridView>findViewById(R.id.gv_colors).getChildAt(3)
                .findViewById(R.id.iv_selected_color).getVisibility());
        again.findViewById(R.id.tv_default_color).performClick();
        assertEquals(-1, prefs.getInt("color_pos", 0));
        assertEquals("#000206", prefs.getString("taskbar_color", null));
        assertEquals("#DD171717", prefs.getString("startmenu_color", null));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void pinRefusalsSayWhy() {
        HideAppSetPin set = open(HideAppSetPin.class, new Intent().putExtra("isSetPin", true));
        enterPin(set, null, "", "1234");
        assertEquals("Empty", set.<EditText>findViewById(R.id.et_enter_pin).getError().toString());
        assertEquals("Pin doesn't match", ShadowToast.getTextOfLatestToast());
        enterPin(set, null, "1234", "4321");
        assertEquals("Pin doesn't match", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        assertEquals("", prefs.getString("hideAppPin", ""));

        prefs.edit().putString("hideAppPin", "1234").commit();
        HideAppSetPin change = open(HideAppSetPin.class, new Intent().putExtra("isSetPin", false));
        assertEquals(View.VISIBLE, change.findViewById(R.id.et_enter_old_pin).getVisibility());
        enterPin(change, "", "5555", "5555");
        assertEquals("Empty", change.<EditText>findViewById(R.id.et_enter_old_pin).getError().toString());
        assertEquals("Incorrect old Pin", ShadowToast.getTextOfLatestToast());
        enterPin(change, "1111", "5555", "5555");
        assertEquals("Incorrect old Pin", ShadowToast.getTextOfLatestToast());
        enterPin(change, "1234", "5555", "5556");
        assertEquals("New Pin doesn't match", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs.getString("hideAppPin", ""));
        enterPin(change, "1234", "5555", "5555");
        assertEquals("Hide app pin updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("5555", prefs.getString("hideAppPin", ""));
        assertTrue(change.isFinishing());
    }
}
