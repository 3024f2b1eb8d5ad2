/*
 * Robolectric tests that drive the start menu's app list through its views. install registers
 * launchable activities in the shadow package manager, and start installs three of them, builds
 * MainActivity and opens the menu with the start button. rows and row read the list back by its
 * row text. The tests click rows or pick items from the long-press popup by id, then check started
 * intents, the recent apps strip, desktop items and saved preferences. Preferences a test needs
 * are written with pref before start, so the activity reads them when it is created.
 * StartTilesTest reuses the static helpers.
 */
package com.lanvolio.launcher;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolio.launcher.activity.HideAppSetPin;
import com.lanvolio.launcher.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start menu app list: letter headers, icons, launch into recent apps, the long-press popup, hidden apps. */
@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

    /**
     * Registers pkg + ".Main" with the given label and a MAIN/LAUNCHER filter, so the launcher's
     * query for launchable apps finds it.
     */
    static void install(String pkg, String label) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(cn).nonLocalizedLabel = label;
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, f);
    }

    /** Runs the main looper, moving the clock on by ms (Picasso batches its results on it). */
    static void idle(long ms) {
        // With 0 the clock stays put and only tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * commit writes synchronously, so an activity built afterwards sees the value. A value that is
     * not a Boolean is cast to String, so any other type throws ClassCastException.
     */
    static void pref(String key, Object value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        (value instanceof Boolean ? e.putBoolean(key, (Boolean) value) : e.putString(key, (String) value)).commit();
    }

    static MainActivity start() throws Exception {
        // "maps" is lower case, yet the expected rows put it under the M header beside "Mail".
        install("org.mail", "Mail");
        install("org.maps", "maps");
        install("org.zed", "Zed");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.iv_start).performClick();
        // Lets work the menu posts to the main looper run before the rows are read.
        idle(0);
        return home;
    }

    /**
     * The activity under test; tests reassign it when they rebuild the activity.
     */
    private MainActivity home;

    /** Text of each list row: the letter of a header, the label of an app. */
    private List<String> rows() {
        ListView lv = home.findViewById(R.id.lv_apps);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only attached rows, so this assumes the whole list fits on screen.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = lv.getChildAt(i).findViewById(R.id.tv_app_name);
            // Header rows have no app name view, so their section letter is read instead.
            if (t == null) t = lv.getChildAt(i).findViewById(R.id.list_item_section_text);
            rows.add(t.getText().toString());
        }
        return rows;
    }

    private View row(String label) {
        // A label not in the list gives index -1, and getChildAt(-1) returns null; with duplicate
        // labels the first row wins.
        return ((ListView) home.findViewById(R.id.lv_apps)).getChildAt(rows().indexOf(label));
    }

    private ComponentName started() {
        // Each call removes one recorded intent from the queue, oldest first.
        return shadowOf(home).getNextStartedActivity().getComponent();
    }

    private void popup(String label, int item) {
        // The 1000 ms hold makes this a long press rather than a click.
        HomeScreenTest.press(row(label), 1000);
        // the long press only opens the popup: lifting the finger launches nothing
        assertNull(shadowOf(home).getNextStartedActivity());
        // item is the menu item id; these tests use 0 to pin, 1 to hide and 2 to uninstall.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle(0);
    }

    @Test
    public void listWithHeadersLaunchesIntoRecentApps() throws Exception {
        home = start();
        assertEquals("[M, Mail, maps, Z, Zed]", rows().toString());
        // isShowWidgets is not set here, so the tile grid stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.rv_tiles).getVisibility());
        ImageView icon = row("Mail").findViewById(R.id.iv_icon);
        // Up to 100 rounds of 50 ms real sleep plus 50 ms of looper time, about 5 s at most, so
        // Picasso's worker can decode the icon and its batched result can be delivered.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertNotNull("icon from the Picasso handler", icon.getDrawable());

        row("Zed").performClick();
        assertEquals(new ComponentName("org.zed", "org.zed.Main"), started());
        // Launching an app also closes the start menu.
        assertEquals(View.GONE, home.findViewById(R.id.start_menu).getVisibility());
        ViewGroup recent = home.findViewById(R.id.ll_recent_apps);
        assertEquals(1, recent.getChildCount());
        assertEquals("Zed", recent.getChildAt(0).getContentDescription());
        recent.getChildAt(0).performClick();
        assertEquals("org.zed.Main", started().getClassName());
        // A new activity instance still shows one recent app, so the list was persisted, not just
        // held in views.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.ll_recent_apps)).getChildCount());
    }

    @Test
    public void recentAppsOffRecordsNothing() throws Exception {
        pref("isRecentAppsEnabled", false);
        home = start();
        row("Mail").performClick();
        assertEquals("org.mail.Main", started().getClassName());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.ll_recent_apps)).getChildCount());
        // With recent apps off, the launch does not write the recent_apps key at all.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).contains("recent_apps"));
    }

    @Test
    public void popupPinsToDesktopAndUninstalls() throws Exception {
        home = start();
        popup("maps", 0);
        // The pinned app is expected at index 5 of desktopItems, with its activity class as
        // infoName.
        assertEquals("maps", home.desktopItems.get(5).name);
        assertEquals("org.maps.Main", home.desktopItems.get(5).infoName);
        popup("maps", 2);
        Intent uninstall = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // Uninstall is an ACTION_DELETE intent whose data is the package: URI.
        assertEquals("package:org.maps", uninstall.getDataString());
    }

    private void enterPin(String pin) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void hiddenAppLeftOutThenShownWithMark() throws Exception {
        home = start();
        // With no hideAppPin stored, hiding shows a toast and opens HideAppSetPin instead of
        // asking for a PIN.
        popup("maps", 1);
        assertEquals("Set a pin to hide apps", ShadowToast.getTextOfLatestToast());
        assertEquals(HideAppSetPin.class.getName(), started().getClassName());

        pref("hideAppPin", "1234");
        popup("maps", 1);
        enterPin("4321");
        assertEquals("Pin is incorrect", ShadowToast.getTextOfLatestToast());
        // A wrong PIN leaves the app listed.
        assertTrue(rows().contains("maps"));
        popup("maps", 1);
        enterPin("1234");
        // The M header stays because Mail is still under it.
        assertEquals("[M, Mail, Z, Zed]", rows().toString());

        pref("isShowHiddenApp", true);
        // Closing and reopening the menu rebuilds the list with the new isShowHiddenApp value.
        home.findViewById(R.id.iv_start).performClick();
        home.findViewById(R.id.iv_start).performClick();
        idle(0);
        assertEquals("[M, Mail, maps, Z, Zed]", rows().toString());
        // Only the hidden app carries the hidden mark.
        assertEquals(View.VISIBLE, row("maps").findViewById(R.id.iv_hidden_icon).getVisibility());
        assertEquals(View.GONE, row("Mail").findViewById(R.id.iv_hidden_icon).getVisibility());
    }
}
