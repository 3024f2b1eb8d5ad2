/*
 * Tests the settings screen, the colour picker and the hide-apps pin by clicking through their
 * activities. The tests check what ends up in the default SharedPreferences, the toasts shown and
 * the intents started. The static helpers build an activity, flush the main looper after each step
 * and hand back the next started intent, so each test reads as a sequence of user actions. The pin
 * tests pass results between activities by hand with receiveResult, since Robolectric does not
 * return them itself. The hideAppPin, color_pos and colour keys are shared between the screens
 * through the same preferences.
 */
package com.lanvolio.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import com.lanvolio.launcher.activity.*;
import com.lanvolio.launcher.adapters.CustomColorAdapter;
import com.lanvolio.launcher.background.BackgroundSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings, colours and the hide-app pin, run through their screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Toggles that the first test flips once each and then expects to be persisted.
     */
    private static final int[] TOGGLES = {R.id.cb_widgets, R.id.cb_recent_apps, R.id.cb_transparent_taskbar,
            R.id.cb_temp_unit, R.id.cb_hide_taskbar_icons};
    /**
     * The same default preferences the screens read and write, so the tests can inspect or seed
     * stored values.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() runs create, start and resume; the idle runs any work those posted.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static LauncherSettingsActivity settings() {
        return open(LauncherSettingsActivity.class, null);
    }

    /**
     * Returns the next intent started after the click, or null if none; each call consumes one.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void togglesKeepTheirValuesAcrossReopening() {
        // as a user opens it: long press on a blank desktop cell, "Settings"
        MainActivity home = open(MainActivity.class, null);
        // Takes the first desktop cell with an empty name; the loop assumes at least one blank
        // cell exists.
        int blank = 0;
        while (!home.desktopItems.get(blank).name.isEmpty())
            blank++;
        home.<GridView>findViewById(R.id.gv_desktop).getChildAt(blank).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        // Opens settings with the exact intent the menu started.
        LauncherSettingsActivity settings = open(LauncherSettingsActivity.class, shadowOf(home).getNextStartedActivity());
        assertNull("no ad shows", ShadowDialog.getLatestDialog());
        for (int id : TOGGLES)
            settings.findViewById(id).performClick();
        // A fresh instance must read the stored states, not the clicked views.
        settings.finish();
        LauncherSettingsActivity reopened = settings();
        for (int id : TOGGLES)
            assertEquals(id != R.id.cb_recent_apps, reopened.<ToggleButton>findViewById(id).isChecked());
    }

    @Test
    public void showHiddenAppsNeedsThePin() {
        LauncherSettingsActivity settings = settings();
        ToggleButton hideApps = settings.findViewById(R.id.cb_hide_apps);
        // no pin yet: toggle stays off, pin setup opens
        hideApps.performClick();
        // Pin setup is started for a result, which the test later returns by hand.
        IntentForResult setup = shadowOf(settings).getNextStartedActivityForResult();
        assertFalse(hideApps.isChecked());
        // No old pin in set mode; the same pin twice.
        enterPin(open(HideAppSetPin.class, setup.intent), null, "1234", "1234");
        assertEquals("Hide app pin setup successful", toast());
        // Even a cancelled result leaves settings showing Change Pin, since a pin is now stored.
        shadowOf(settings).receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Change Pin", settings.<TextView>findViewById(R.id.btn_pin_hide_app).getText().toString());

        // A wrong pin leaves the toggle off and says why.
        assertFalse(answerPin(hideApps, "9999"));
        assertEquals("Pin is incorrect", toast());
        assertTrue(answerPin(hideApps, "1234"));
        // A new settings screen shows the stored on state.
        assertTrue(settings().<ToggleButton>findViewById(R.id.cb_hide_apps).isChecked());
        // With a pin stored, the pin button opens change mode. The default of true makes a missing
        // extra fail this check.
        assertFalse(click(settings, R.id.btn_pin_hide_app).getBooleanExtra("isSetPin", true));
    }

    /** Turns the toggle on, answers the pin dialog; returns the toggle state. */
    private static boolean answerPin(ToggleButton hideApps, String typed) {
        hideApps.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return hideApps.isChecked();
    }

    private static void enterPin(HideAppSetPin pin, String old, String typed, String confirm) {
        // The old pin field is filled only when changing an existing pin.
        if (old != null)
            pin.<EditText>findViewById(R.id.et_enter_old_pin).setText(old);
        pin.<EditText>findViewById(R.id.et_enter_pin).setText(typed);
        pin.<EditText>findViewById(R.id.et_confirm_pin).setText(confirm);
        pin.findViewById(R.id.tv_done).performClick();
    }

    @Test
    public void buttonsOpenTheirScreensAndSendTheirIntents() {
        LauncherSettingsActivity settings = settings();
        String pkg = settings.getPackageName();
        assertEquals(ColorsActivity.class.getName(), click(settings, R.id.btn_select_color).getComponent().getClassName());
        assertEquals("theme_activity", click(settings, R.id.btn_select_theme).getStringExtra("activity_name"));
        Intent apps = click(settings, R.id.btn_computer_launcher_apps);
        assertEquals(ThemeOrLockScreenActivity.class.getName(), apps.getComponent().getClassName());
        assertEquals("computer.launcher_apps_activity", apps.getStringExtra("activity_name"));
        assertEquals(BackgroundSelection.class.getName(), click(settings, R.id.btn_background).getComponent().getClassName());
        // Sharing sends this package's store listing address as text.
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg,
                click(settings, R.id.iv_share).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=" + pkg, click(settings, R.id.iv_rate_us).getDataString());
        assertEquals(Settings.ACTION_SETTINGS, click(settings, R.id.btn_system_settings).getAction());
        // (its row is hidden from KitKat on)
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                click(settings, R.id.btn_notification_settings).getAction());
        // this app is the only, so the default, home app
        assertEquals(Settings.ACTION_HOME_SETTINGS, click(settings, R.id.btn_default_launcher_settings).getAction());
    }

    @Test
    public void lockScreenWithoutAStoreAppOpensItsWebPage() {
        LauncherSettingsActivity settings = settings();
        // With activity checking on, starting an intent that no activity resolves fails. Only the
        // browser registered below can take the lock-screen link.
        shadowOf(settings.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(browser);
        // The browser handles only VIEW intents with the DEFAULT category and the http scheme.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(browser, web);
        // The market link has no handler here, so the screen falls back to the http page.
        assertEquals("http://play.google.com/store/apps/details?id=com.computerlauncher.lock.screen",
                click(settings, R.id.btn_lock_screen).getDataString());
    }

    @Test
    public void colourSwatchClosesSettingsAndDefaultResets() {
        LauncherSettingsActivity settings = settings();
        settings.findViewById(R.id.btn_select_color).performClick();
        IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        ColorsActivity colors = open(ColorsActivity.class, started.intent);
        // Picks the swatch at grid position 3.
        colors.<GridView>findViewById(R.id.gv_colors).getChildAt(3).performClick();
        assertEquals(3, prefs.getInt("color_pos", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(colors).getResultCode());
        // Returning OK to settings makes it finish.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());

        ColorsActivity again = open(ColorsActivity.class, started.intent);
        // Reopening marks the stored position with the selected-colour image.
        assertEquals(View.VISIBLE, again.<GridView>findViewById(R.id.gv_colors).getChildAt(3)
                .findViewById(R.id.iv_selected_color).getVisibility());
        again.findViewById(R.id.tv_default_color).performClick();
        // Default clears the position to -1 and stores the default task bar and start menu
        // colours.
        assertEquals(-1, prefs.getInt("color_pos", 0));
        assertEquals("#000206", prefs.getString("taskbar_color", null));
        assertEquals("#DD171717", prefs.getString("startmenu_color", null));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // the palette given to the adapter is the one it shows
        View red = new CustomColorAdapter(again, new String[]{"#FF0000"}).getView(0, null, null);
        assertEquals(Color.RED, ((ColorDrawable) red.findViewById(R.id.iv_color).getBackground()).getColor());
    }

    @Test
    public void pinRefusalsSayWhy() {
        HideAppSetPin set = open(HideAppSetPin.class, new Intent().putExtra("isSetPin", true));
        enterPin(set, null, "", "1234");
        // An empty first entry is flagged on the field and also refused with a toast.
        assertEquals("Empty", set.<EditText>findViewById(R.id.et_enter_pin).getError().toString());
        assertEquals("Pin doesn't match", toast());
        // Nothing is stored: the empty default comes back.
        assertEquals("", prefs.getString("hideAppPin", ""));

        // commit() writes synchronously, so the change screen reads this pin.
        prefs.edit().putString("hideAppPin", "1234").commit();
        HideAppSetPin change = open(HideAppSetPin.class, new Intent().putExtra("isSetPin", false));
        enterPin(change, "1111", "5555", "5555");
        assertEquals("Incorrect old Pin", toast());
        enterPin(change, "1234", "5555", "5556");
        assertEquals("New Pin doesn't match", toast());
        // After refusals the screen stays open for another try.
        assertFalse(change.isFinishing());
        enterPin(change, "1234", "5555", "5555");
        assertEquals("Hide app pin updated successfully", toast());
        // Only the last, valid attempt replaces the stored pin.
        assertEquals("5555", prefs.getString("hideAppPin", ""));
    }
}
