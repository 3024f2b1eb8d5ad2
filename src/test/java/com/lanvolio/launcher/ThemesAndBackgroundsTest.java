/*
 * Robolectric tests for the theme list, the launcher apps list and the background picker, each fed
 * by a local NanoHTTPD server started through serve. catalogue writes tab-separated lines to a
 * temp file and points catalogue_url at a CatalogueServer that rereads the file on every request;
 * album_feed_url points at an AlbumFeedServer over the temp folder. open clicks a settings button,
 * starts ThemeOrLockScreenActivity with the intent that button started, and waitFor polls with
 * real sleeps and looper time until the network load has landed. Results are passed back with
 * receiveResult so the caller's handling runs. settings, click, toast and open come from
 * SettingsTest, and stop shuts the server after each test.
 */
package com.lanvolio.launcher;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.lanvolio.launcher.activity.*;
import com.lanvolio.launcher.background.*;
import com.lanvolio.launcher.util.Util;
import com.lanvolio.stubs.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;
import ws.computerlauncher.launcherwin10.windowlauncher.R;

import static com.lanvolio.launcher.SettingsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Themes and launcher apps and online backgrounds, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class ThemesAndBackgroundsTest {
    /**
     * A fresh folder per test holds catalogue data and served images.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by serve; stop expects each test to have started one.
     */
    private NanoHTTPD server;
    private ThemeOrLockScreenActivity list;
    /**
     * The application's default preferences, the same store the activities read.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void stop() {
        server.stop();
    }

    private String serve(NanoHTTPD stub) throws Exception {
        server = stub;
        // 5000 ms socket read timeout; true runs the server on a daemon thread so it cannot keep
        // the JVM alive.
        server.start(5000, true);
        return "http://127.0.0.1:" + server.getListeningPort() + "/";
    }

    /** Serves the catalogue data ('|' for tab) to the app. */
    private File catalogue(String lines) throws Exception {
        File data = tmp.newFile();
        // '|' lets test lines stay readable; each one becomes a tab-separated record.
        Files.write(data.toPath(), lines.replace('|', '\t').getBytes());
        prefs.edit().putString("catalogue_url", serve(new CatalogueServer(data))).commit();
        // Returned so a test can rewrite the data later, and the server serves the new contents on
        // its next request.
        return data;
    }

    /**
     * Up to 100 rounds of 50 ms looper time and 50 ms real sleep, about 5 s; the final assert
     * fails if the condition never held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            // the clock moves too: Picasso hands its results on after a short delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /** Opens the list with the Settings button, waits until it shows that many rows; returns them. */
    private RecyclerView open(LauncherSettingsActivity settings, int button, int rows) throws Exception {
        settings.findViewById(button).performClick();
        // Settings starts the list for a result; the recorded intent carries which list to show.
        list = SettingsTest.open(ThemeOrLockScreenActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // Waits both for the row count and for the progress dialog to close, so the load has
        // finished.
        waitFor(() -> recycler.getAdapter().getItemCount() == rows && !ShadowDialog.getLatestDialog().isShowing());
        // Measuring and laying out creates the child rows getChildAt reads; 10000 px tall leaves
        // room for every row.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 10000);
        return recycler;
    }

    private static String name(RecyclerView recycler, int row) {
        return recycler.getChildAt(row).<TextView>findViewById(R.id.launcher_name).getText().toString();
    }

    @Test
    public void themesComeFromTheCatalogueAndTheDefaultThemeResetsTheLook() throws Exception {
        // The AppsCSApps line belongs to another section, so the theme list holds the built-in
        // default theme plus Blue: 2 rows.
        catalogue("appThems|Blue|http://127.0.0.1:9/b.png|com.example.blue\nAppsCSApps|Other|o.png\n");
        // color_pos starts at 4 so the reset to -1 is visible.
        prefs.edit().putInt("color_pos", 4).commit();
        LauncherSettingsActivity settings = settings();
        RecyclerView themes = open(settings, R.id.btn_select_theme, 2);
        assertEquals("Default theme", name(themes, 0));
        assertEquals("Blue", name(themes, 1));
        assertNotNull(themes.getChildAt(0).<ImageView>findViewById(R.id.launcher_icon).getDrawable());

        themes.getChildAt(0).performClick();
        assertEquals("Default theme applied", toast());
        assertEquals(-1, prefs.getInt("color_pos", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Feeding RESULT_OK back makes settings finish as well.
        shadowOf(settings).receiveResult(list.getIntent(), Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void launcherAppEntryLaunchesItsPackageOrOpensItsStorePage() throws Exception {
        // Only Mail is launchable, so Music's row falls back to its Play Store page.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(mail);
        pm.addIntentFilterForActivity(mail, launcher);
        catalogue("AppsCSApps|Mail|m.png|com.example.mail\nAppsCSApps|Music|n.png|com.example.music\n");
        RecyclerView apps = open(settings(), R.id.btn_computer_launcher_apps, 2);
        apps.getChildAt(0).performClick();
        assertEquals(mail, shadowOf(list).getNextStartedActivity().getComponent());
        apps.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.music",
                shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void cachedCatalogueIsShownUntilItIsADayOld() throws Exception {
        File data = catalogue("AppsCSApps|Mail|m.png\n");
        LauncherSettingsActivity settings = settings();
        open(settings, R.id.btn_computer_launcher_apps, 1);
        // The server now has two entries, but a fresh cached copy still shows only Mail.
        Files.write(data.toPath(), "AppsCSApps\tMail\tm.png\nAppsCSApps\tMusic\tn.png\n".getBytes());
        // fresh: the cached copy, without the progress dialog
        assertEquals("Mail", name(open(settings, R.id.btn_computer_launcher_apps, 1), 0));
        // 25 hours back is past one day, so the next open fetches again and shows both rows.
        Date dayAgo = new Date(System.currentTimeMillis() - 25 * 3600 * 1000L);
        // The cache date is stored as text in Util.DATE_FORMAT with the US locale.
        prefs.edit().putString("cs_apps_date", new SimpleDateFormat(Util.DATE_FORMAT, Locale.US).format(dayAgo)).commit();
        assertEquals("Music", name(open(settings, R.id.btn_computer_launcher_apps, 2), 1));
    }

    @Test
    public void offlineListSaysInternetIsUnavailable() throws Exception {
        catalogue("appThems|Blue|b.png\n");
        // A null active network makes the list report that the internet is unavailable.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The activity_name extra selects the theme list.
        list = SettingsTest.open(ThemeOrLockScreenActivity.class, new Intent().putExtra("activity_name", "theme_activity"));
        assertEquals("Internet is unavailable", toast());
        // No progress dialog is ever shown when offline.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backgroundFromTheAlbumFeedBecomesTheWallpaper() throws Exception {
        // Two images of different sizes plus a text file; the feed lists them sorted by name, so
        // a.png comes first.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("a.png"));
        ImageIO.write(new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("b.png"));
        tmp.newFile("notes.txt");
        // Appending "feed" to the base URL gives the server's /feed path.
        prefs.edit().putString("album_feed_url", serve(new AlbumFeedServer(tmp.getRoot())) + "feed").commit();
        BackgroundSelection backgrounds = SettingsTest.open(BackgroundSelection.class, click(settings(), R.id.btn_background));
        GridView grid = backgrounds.findViewById(R.id.grid_view);
        waitFor(() -> grid.getVisibility() == View.VISIBLE);
        // notes.txt has no media content: skipped
        assertEquals(2, grid.getAdapter().getCount());
        // 3 columns of a 320 px screen with 4 px gaps
        assertEquals(101, grid.getAdapter().getView(0, null, grid).getLayoutParams().width);

        // Position 1 is b.png, the 60 x 90 image.
        grid.performItemClick(null, 1, 1);
        IntentForResult full = shadowOf(backgrounds).getNextStartedActivityForResult();
        Wallpaper picked = (Wallpaper) full.intent.getSerializableExtra("selectedImage");
        // The passed Wallpaper carries b.png's URL and the height the feed reported.
        assertTrue(picked.getUrl().endsWith("/b.png") && picked.getHeight() == 90);
        FullScreenViewActivity viewer = SettingsTest.open(FullScreenViewActivity.class, full.intent);
        // Cleared first so the assert below proves that setting the wallpaper filled it.
        MainActivity.scaledImage = null;
        viewer.findViewById(R.id.btnSetWallpaper).performClick();
        waitFor(viewer::isFinishing);
        assertNotNull(MainActivity.scaledImage);
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // Feeding the viewer's result back makes the background picker finish too.
        shadowOf(backgrounds).receiveResult(full.intent, Activity.RESULT_OK, null);
        assertTrue(backgrounds.isFinishing());
    }

    @Test
    public void badOrUnreachableFeedShowsItsMessage() throws Exception {
        // bad.json is valid JSON but has no feed object, which gives the unknown error message.
        Files.write(tmp.newFile("bad.json").toPath(), "{\"album\":[]}".getBytes());
        feedShows(serve(new AlbumFeedServer(tmp.getRoot())) + "bad.json", R.string.msg_unknown_error);
        // Opening then closing a socket yields a port with nothing listening, so the fetch fails
        // to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        feedShows("http://127.0.0.1:" + closed.getLocalPort() + "/feed", R.string.msg_wall_fetch_error);
    }

    private void feedShows(String url, int message) throws Exception {
        prefs.edit().putString("album_feed_url", url).commit();
        // No intent extras are needed to open the background picker.
        BackgroundSelection screen = SettingsTest.open(BackgroundSelection.class, null);
        waitFor(() -> screen.getString(message).equals(toast()));
        // The loader stays visible after a failed load.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pbLoader).getVisibility());
    }
}
