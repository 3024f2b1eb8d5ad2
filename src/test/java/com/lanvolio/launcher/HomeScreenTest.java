/*
 * Drives MainActivity under Robolectric the way a user would: tapping desktop cells, opening
 * folder dialogs, dragging cells, using menus, the start button, the taskbar and the wallpaper
 * picker. Each test calls start itself, and the ActivityController kept in ctl lets tests pause,
 * resume or recreate the activity and tear it down afterwards. press makes real long presses out
 * of touch events and looper time, menu reads and clicks the latest popup menu, and drag feeds
 * drag events to the desktop grid. Checks read the desktop cell list, the database through
 * DBHelper, the started intents, the toasts and view state.
 */
package com.lanvolio.launcher;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.lanvolio.launcher.DB.DBHelper;
import com.lanvolio.launcher.activity.LauncherSettingsActivity;
import com.lanvolio.launcher.activity.MainActivity;
import com.lanvolio.launcher.activity.WallpaperActivity;
import com.lanvolio.launcher.model.Attributes;
import com.lanvolio.launcher.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as a user drives it: desktop cells, folders, drag and drop, taskbar, wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private ActivityController<MainActivity> ctl;
    private MainActivity home;

    private void start() {
        // setup runs the activity through create, start and resume; the extra idle lets work
        // posted during those steps finish before tests use it.
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        home = ctl.get();
    }

    /** Destroying the home screen stops the FTP server that the explorer window started. */
    @After
    public void finish() {
        ctl.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View cell(int i) {
        return ((GridView) home.findViewById(R.id.gv_desktop)).getChildAt(i);
    }

    private String name(int i) {
        return home.desktopItems.get(i).name;
    }

    /** A finger held on the view for ms, then lifted. */
    static void press(View v, long ms) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the looper while the finger is down lets the long-press timer fire before
        // ACTION_UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /**
     * Returns every title of the latest popup menu and clicks the one equal to pick; tests pass ""
     * when they only want to read the titles.
     */
    private static String[] menu(String pick) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        String[] titles = new String[popup.getMenu().size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = popup.getMenu().getItem(i).getTitle().toString();
            if (titles[i].equals(pick))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
        }
        idle();
        return titles;
    }

    private static Attributes app(String name) {
        // A made-up package com.test.name with activity com.test.name.Main; tests only check the
        // intent that gets started.
        return new Attributes(name, true, "com.test." + name, "com.test." + name + ".Main", false);
    }

    private static Attributes folder(String name) {
        // A folder cell has an empty pkg, unlike a folder shortcut, which holds a path there.
        return new Attributes(name, false, R.drawable.empty_file_folder, "", false);
    }

    private void resume() {
        // Pausing first makes resume run onResume again, where the home screen rereads settings
        // and the bin state.
        ctl.pause().resume();
        idle();
    }

    /**
     * New shortcuts fill the first blank cells, so calc ends up in cell 5 and Games in cell 6.
     */
    @Test
    public void appCellLaunchesAndFolderDialogLaunchesClosesAndRemoves() {
        start();
        home.addShortcut(app("calc"), 0);
        home.addShortcut(folder("Games"), 0);
        DBHelper.getInstance().saveFolderApp("Games", app("chess"));
        idle();
        cell(5).performClick();
        assertEquals("com.test.calc.Main", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        cell(6).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        GridView apps = (GridView) shadowOf(dialog).getView();
        assertEquals(1, apps.getChildCount());
        // The UI flags are cleared first, so the fullscreen check after launching proves the flag
        // is set again when the folder dialog closes.
        home.getWindow().getDecorView().setSystemUiVisibility(0);
        apps.getChildAt(0).performClick();
        idle();
        assertEquals("com.test.chess", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(dialog.isShowing());
        assertNotEquals(0, home.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        cell(6).performClick();
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        press(((GridView) shadowOf(dialog).getView()).getChildAt(0), 1000);
        // A long press only offers removal: lifting the finger launches nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(dialog.isShowing());
        menu("Remove from folder");
        assertTrue(DBHelper.getInstance().getFolderApps("Games").isEmpty());
        // Removing the only app leaves Games with no apps in the database and a toast saying the
        // folder is empty.
        assertEquals("Folder is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void specialIconsAndFolderShortcutOpenTheExplorerWindow() {
        start();
        Fragment window = null;
        // Cells 0 to 3 each open the explorer window with the cell's name as argument; minimising
        // hides the window but keeps the taskbar button folder_opened.
        for (int i = 0; i < 4; i++) {
            cell(i).performClick();
            idle();
            window = home.getFragmentManager().findFragmentById(R.id.fragment_layout);
            assertEquals(name(i), window.getArguments().getString("name"));
            assertEquals(View.GONE, home.grid_layout.getVisibility());
            assertEquals(View.VISIBLE, home.fragment_layout.getVisibility());
            assertEquals(View.VISIBLE, home.folder_opened.getVisibility());
            window.getView().findViewById(R.id.min_btn).performClick();
            assertEquals(View.VISIBLE, home.grid_layout.getVisibility());
        }
        home.folder_opened.performClick();
        assertEquals(View.VISIBLE, home.fragment_layout.getVisibility());
        // The cross button closes the window for good: the taskbar button goes away and the
        // fragment is removed.
        window.getView().findViewById(R.id.cross_btn).performClick();
        idle();
        assertEquals(View.GONE, home.folder_opened.getVisibility());
        assertNull(home.getFragmentManager().findFragmentById(R.id.fragment_layout));
        File dir = new File(home.getFilesDir(), "Docs");
        dir.mkdirs();
        // A folder shortcut whose pkg is a path opens the explorer with that path as argument.
        home.addShortcut(new Attributes("Docs", false, R.drawable.dir_icon, dir.getAbsolutePath(), false), 0);
        idle();
        cell(5).performClick();
        idle();
        window = home.getFragmentManager().findFragmentById(R.id.fragment_layout);
        assertEquals(dir.getAbsolutePath(), window.getArguments().getString("path"));
        assertEquals(View.VISIBLE, home.fragment_layout.getVisibility());
    }

    @Test
    public void recycleBinIconShowsFullOrEmpty() throws Exception {
        start();
        ImageView icon = cell(1).findViewById(R.id.iv_icon);
        assertEquals(R.drawable.recycle_bin, shadowOf(icon.getDrawable()).getCreatedFromResId());
        Util.getRecycleBin().mkdirs();
        new File(Util.getRecycleBin(), "old.txt").createNewFile();
        // The icon is chosen on resume, so a file placed in the bin shows only after the pause and
        // resume cycle.
        resume();
        icon = cell(1).findViewById(R.id.iv_icon);
        assertEquals(R.drawable.recycle_bin_filled, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Long press, then a touch starts the drag; the grid gets started, drop on the target, ended. */
    private void drag(int from, int to) {
        press(cell(from), 1000);
        View src = cell(from), dst = cell(to);
        // After the long press, a fresh ACTION_DOWN on the cell is what starts the drag.
        src.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        View grid = home.findViewById(R.id.gv_desktop);
        // The source cell travels as local state, and the drop point is 10 px inside the target
        // cell.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED})
            grid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(src)
                    .setX(dst.getX() + 10).setY(dst.getY() + 10).build());
        idle();
    }

    @Test
    public void dragSwapsDropsIntoFolderRefusesOthersAndLayoutSurvivesRecreate() throws Exception {
        start();
        home.addShortcut(app("calc"), 0);
        home.addShortcut(folder("Games"), 0);
        home.addShortcut(folder("Toys"), 0);
        home.addShortcut(app("calc"), 0);
        idle();
        drag(0, 9);
        drag(2, 3);
        drag(5, 6);
        assertEquals("calc", DBHelper.getInstance().getFolderApps("Games").get(0).appName);
        drag(8, 6);
        assertEquals("Already in this folder", ShadowToast.getTextOfLatestToast());
        drag(7, 6);
        assertEquals("Toys cannot be added to Games", ShadowToast.getTextOfLatestToast());
        drag(1, 6);
        assertEquals(1, DBHelper.getInstance().getFolderApps("Games").size());
        String layout = "|Recycle Bin|File Explorer|User|Network||Games|Toys|calc|This PC";
        // The layout may reach the database later than the screen, so the test polls up to 100
        // times 50 ms before recreating.
        for (int i = 0; i < 100 && !layout.equals(saved()); i++)
            Thread.sleep(50);
        ctl.recreate();
        idle();
        home = ctl.get();
        // After recreate the cells come back from storage, so the same ten names prove the layout
        // was saved.
        assertEquals(layout, String.join("|", names(home.desktopItems)));
    }

    private String saved() {
        return String.join("|", names(DBHelper.getInstance().getDesktopItems()));
    }

    /**
     * Reads only the first ten cells; the list must hold at least that many.
     */
    private static String[] names(List<Attributes> cells) {
        String[] names = new String[10];
        for (int i = 0; i < 10; i++)
            names[i] = cells.get(i).name;
        return names;
    }

    @Test
    public void cellMenuAndBlankCellPopupFolderWallpaperSettings() {
        // The wallpaper bitmap is a static field, so it is cleared before and after to keep other
        // tests from seeing this one's image.
        MainActivity.scaledImage = null;
        start();
        home.addShortcut(app("calc"), 0);
        idle();
        press(cell(0), 1000);
        cell(0).findViewById(R.id.iv_menu).performClick();
        // A built-in cell offers only Open, while a user shortcut also offers removal, which
        // blanks its name.
        assertArrayEquals(new String[]{"Open"}, menu(""));
        press(cell(5), 1000);
        cell(5).findViewById(R.id.iv_menu).performClick();
        assertArrayEquals(new String[]{"Open", "Remove from desktop"}, menu("Remove from desktop"));
        assertEquals("", name(5));
        // A long press on the blank cell 7 opens the desktop popup with New folder, Settings and
        // Change wallpaper.
        press(cell(7), 1000);
        menu("New folder");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter a folder name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_userName)).setText("Work");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Work", name(7));
        // The new folder takes cell 7, the blank cell that was pressed, and has an empty pkg.
        assertEquals("", home.desktopItems.get(7).pkg);
        press(cell(8), 1000);
        menu("Settings");
        assertEquals(LauncherSettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        press(cell(8), 1000);
        menu("Change wallpaper");
        // The wallpaper screen is built from the intent the home screen started, so it runs as the
        // user would reach it.
        WallpaperActivity wall = Robolectric.buildActivity(WallpaperActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        wall.findViewById(R.id.wall3).performClick();
        wall.findViewById(R.id.iv_done).performClick();
        assertTrue(wall.isFinishing());
        resume();
        ImageView wallpaper = home.findViewById(R.id.iv_wallpaper);
        // On resume the wallpaper view must show the same bitmap object now held in
        // MainActivity.scaledImage.
        assertSame(MainActivity.scaledImage, ((BitmapDrawable) wallpaper.getDrawable()).getBitmap());
        MainActivity.scaledImage = null;
    }

    /**
     * Docs takes cell 5 and x6 to x19 fill cells 6 to 19, which leaves no blank cell on the
     * desktop.
     */
    @Test
    public void shortcutTakesFirstBlankAndExplorerRefusesOneOnAFullDesktop() throws Exception {
        start();
        File dir = new File(home.getFilesDir(), "Docs");
        new File(dir, "Pics").mkdirs();
        home.addShortcut(new Attributes("Docs", false, R.drawable.dir_icon, dir.getAbsolutePath(), false), 0);
        assertEquals("Docs", name(5));
        for (int i = 6; i < 20; i++)
            home.addShortcut(app("x" + i), 0);
        assertEquals("x19", name(19));
        idle();
        cell(5).performClick();
        idle();
        View window = home.getFragmentManager().findFragmentById(R.id.fragment_layout).getView();
        ListView list = window.findViewById(R.id.listView);
        // Waits up to 100 times 50 ms for the Docs listing, whose one row is Pics, to show in the
        // list.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // The press lands at 10,10, on the first row, Pics, which selects it.
        press(list, 1000);
        window.findViewById(R.id.more).performClick();
        shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_createShortcut).performClick();
        assertEquals("Shortcut limit reached.!\nRemove existing shortcuts", ShadowToast.getTextOfLatestToast());
        // The refused shortcut leaves the last cell untouched.
        assertEquals("x19", name(19));
    }

    @Test
    public void startButtonTogglesMenuAndTaskbarFollowsSettings() {
        start();
        View startMenu = home.findViewById(R.id.start_menu), taskbar = home.findViewById(R.id.taskbar);
        home.findViewById(R.id.iv_start).performClick();
        assertEquals(View.VISIBLE, startMenu.getVisibility());
        home.findViewById(R.id.iv_start).performClick();
        assertEquals(View.GONE, startMenu.getVisibility());
        // The taskbar color is read as a color string, the hidden flag hides the recent apps
        // strip, and color_pos 2 picks the third entry of the colors2 array for the start menu.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("taskbar_color", "#FF123456")
                .putBoolean("isTaskbarIconsHidden", true).putInt("color_pos", 2).apply();
        resume();
        assertEquals(0xFF123456, ((ColorDrawable) taskbar.getBackground()).getColor());
        assertEquals(View.GONE, home.findViewById(R.id.ll_recent_apps).getVisibility());
        assertEquals(Color.parseColor(home.getResources().getStringArray(R.array.colors2)[2]),
                ((ColorDrawable) startMenu.getBackground()).getColor());
        // With transparency on, color_pos -1 and an empty start menu color, the start menu falls
        // back to 0xDD171717, as checked below.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("isTransparentTaskBar", true)
                .putInt("color_pos", -1).putString("startmenu_color", "").apply();
        resume();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) taskbar.getBackground()).getColor());
        assertEquals(0xDD171717, ((ColorDrawable) startMenu.getBackground()).getColor());
    }
}
