/*
 * Robolectric tests for the start menu's tile grid, which is shown when isShowWidgets is true.
 * startWithWeather starts a WeatherServer on a free local port, points weather_url at it and waits
 * until the weather tile shows a temperature. Tests then fetch tiles from the RecyclerView by
 * adapter position (1 calendar, 2 weather, 3 photos, 4 onward apps), click or long-press them, and
 * check started intents, dialogs, toasts and drawables. stop shuts the server after each test and
 * clears SharedData's cached instance, so no state carries into the next test. The install, pref,
 * idle and start helpers come from StartMenuTest.
 */
package com.lanvolio.launcher;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolio.launcher.activity.MainActivity;
import com.lanvolio.launcher.util.SharedData;
import com.lanvolio.stubs.WeatherServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

import static com.lanvolio.launcher.StartMenuTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start menu tiles: calendar, weather from the stub server, photos, app tiles and their popups. */
@RunWith(RobolectricTestRunner.class)
public class StartTilesTest {

    /**
     * Stays null in tests that never start the weather server.
     */
    private WeatherServer server;
    private MainActivity home;

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
        // the camera list is kept for the process; don't let it reach the next test
        Field cached = SharedData.class.getDeclaredField("instance");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    private View tile(int adapterPosition) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws for tiles off screen.
        return ((RecyclerView) home.findViewById(R.id.rv_tiles)).findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    private String text(int id) {
        // Reads from tile 2, the weather tile.
        return ((TextView) tile(2).findViewById(id)).getText().toString();
    }

    private int resId(ImageView view) {
        // The resource id the drawable was loaded from, which lets a test tell the chosen icon or
        // placeholder.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private Intent started() {
        // Idles first so a launch posted to the looper is recorded; returns null when nothing was
        // started.
        idle(0);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Starts the home screen with tiles shown and the weather from the stub server. */
    private void startWithWeather(double kelvin) throws Exception {
        // Port 0 lets the server pick a free port, read back with getListeningPort.
        server = new WeatherServer("127.0.0.1", 0, "Oslo", kelvin, "Snow", "13d");
        server.start();
        // q names the server's own city, so it answers with weather rather than its 404.
        pref("weather_url", "http://127.0.0.1:" + server.getListeningPort() + "/data/2.5/weather?q=Oslo");
        pref("isShowWidgets", true);
        home = start();
        // Polls up to 100 times with a 50 ms sleep; if the temperature never appears, the loop
        // ends and the asserts that follow fail.
        for (int i = 0; i < 100 && text(R.id.tv_temp).isEmpty(); i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void calendarWeatherPhotosAndAppTiles() throws Exception {
        startWithWeather(270.2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rv_tiles).getVisibility());
        TextView date = tile(1).findViewById(R.id.tv_date), day = tile(1).findViewById(R.id.tv_day);
        // The calendar tile shows the day of the month and the weekday name, in the default
        // locale, for the current date.
        assertEquals(new SimpleDateFormat("dd").format(new Date()), date.getText().toString());
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()), day.getText().toString());
        // -2.8 °C is cut toward zero
        assertEquals("-2\u00b0C", text(R.id.tv_temp));
        assertEquals("Oslo", text(R.id.tv_weather_loc));
        assertEquals("Snow", text(R.id.tv_weather_cond));
        assertEquals(R.drawable.weather_icon_heavy_snow, resId((ImageView) tile(2).findViewById(R.id.iv_weather_cond)));
        // The weather tile's background drawable is also chosen from the reported conditions.
        assertEquals(R.drawable.snow, shadowOf(tile(2).findViewById(R.id.rl_weather).getBackground()).getCreatedFromResId());
        ImageView photos = tile(3).findViewById(R.id.imgItem);
        // With no pictures found, the photos tile shows the picture placeholder.
        assertEquals(R.drawable.picture, resId(photos));

        tile(1).performClick();
        // The calendar tile opens the calendar's time URI.
        assertEquals("content://com.android.calendar/time", started().getDataString());
        tile(2).performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, started().getAction());
        tile(3).performClick();
        // The photos app is not installed, so clicking the tile shows a dialog titled "photos"
        // whose positive button opens the store page.
        AlertDialog notInstalled = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("photos", shadowOf(notInstalled).getTitle());
        notInstalled.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.google.android.apps.photos", started().getDataString());
        tile(4).performClick();
        // Tile 4 is the first app tile and opens Mail.
        assertEquals("org.mail.Main", started().getComponent().getClassName());

        // A picture placed in DCIM/Camera should appear on the photos tile once the activity is
        // rebuilt.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        ImageViewerTest.picture(camera, "IMG_1.png", Color.MAGENTA);
        home = start();
        photos = tile(3).findViewById(R.id.imgItem);
        // A real picture is shown center-cropped with no padding, unlike the placeholder.
        assertEquals(ImageView.ScaleType.CENTER_CROP, photos.getScaleType());
        assertEquals(0, photos.getPaddingLeft());
        assertEquals(Color.MAGENTA, ImageViewerTest.shown(photos));
    }

    @Test
    public void fahrenheitRoundsUp() throws Exception {
        // Set before the activity is created so the first weather result uses Fahrenheit.
        pref("isFahrenheitUnit", true);
        // 1.2 °C = 34.16 °F
        startWithWeather(274.2);
        // The expected value rounds the Fahrenheit reading up, whereas the Celsius test cuts
        // toward zero.
        assertEquals("35\u00b0F", text(R.id.tv_temp));
    }

    @Test
    public void changedTileSurvivesRecreate() throws Exception {
        pref("isShowWidgets", true);
        home = start();
        // A long press on tile 3 opens a chooser dialog; item 2 puts a different app on the tile.
        tile(3).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Rebuilding the activity shows the change was saved: tile 3 now opens Zed and tile 4
        // still opens Mail.
        home = start();
        tile(3).performClick();
        assertEquals("org.zed.Main", started().getComponent().getClassName());
        tile(4).performClick();
        assertEquals("org.mail.Main", started().getComponent().getClassName());
    }

    @Test
    public void popupRemovesAppsTile() throws Exception {
        pref("isShowWidgets", true);
        home = start();
        // Tile 7 is pressed for 1000 ms to get its popup; menu item 0 removes the tile.
        HomeScreenTest.press(tile(7), 1000);
        assertNull("the long press launches nothing", started());
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        assertEquals(8, ((RecyclerView) home.findViewById(R.id.rv_tiles)).getAdapter().getItemCount());
        home = start();
        // The count stays at 8 after a rebuild, so the removal was saved.
        assertEquals(8, ((RecyclerView) home.findViewById(R.id.rv_tiles)).getAdapter().getItemCount());
    }

    @Test
    public void tileClicksWithNothingToHandleThem() throws Exception {
        pref("isShowWidgets", true);
        home = start();
        // Makes startActivity throw ActivityNotFoundException when no activity resolves, which
        // drives the tiles' fallbacks.
        shadowOf(home.getApplication()).checkActivities(true);
        tile(1).performClick();
        assertEquals("Calendar app not found", ShadowToast.getTextOfLatestToast());
        tile(2).performClick();
        // With no app to handle it, the weather tile shows an "App not installed" dialog instead
        // of a toast.
        assertEquals("App not installed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
