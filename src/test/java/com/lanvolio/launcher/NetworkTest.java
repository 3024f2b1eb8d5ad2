/*
 * Tests the file window's network features against this machine only: HTTP file sharing, the FTP
 * server pane, LAN discovery with FTP upload and download, refusal of a pathless upload, and
 * leaving out a host that never answers. start() fakes the Wi-Fi DHCP info before building the
 * home activity, and stop() tears the activity down and stops the static HTTP server that
 * FileListFragment holds. That server outlives each activity and is shared across tests through a
 * static field. Background network threads post their results to the main looper, so await() keeps
 * pumping it until a condition holds. open(), pane() and more() drive the same clicks a user
 * would.
 */
package com.lanvolio.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolio.launcher.DB.FilesPathDAO;
import com.lanvolio.launcher.FtpClient.MyFTPClient;
import com.lanvolio.launcher.HTTP.HTTPServer;
import com.lanvolio.launcher.activity.FileListFragment;
import com.lanvolio.launcher.activity.MainActivity;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Network sharing, the FTP server and LAN transfers on 127.0.0.1 alone: the Wi-Fi DhcpInfo is 127.0.0.1/32, so discovery probes only it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Kept so stop() can run the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> ctl;
    private MainActivity home;
    /**
     * Files are written relative to Robolectric's external storage root.
     */
    private final File ext = Environment.getExternalStorageDirectory();

    @Before
    public void start() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F; // first byte lowest
        // -1 has all 32 bits set, so the subnet contains one address.
        dhcp.netmask = -1;
        // Set before the home activity is built, so everything it starts reads the loopback DHCP
        // info.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        home = ctl.get();
        // Runs the main-thread work posted during setup.
        idle();
    }

    @After
    public void stop() {
        ctl.pause().stop().destroy();
        // The server is static and outlives the activity. Its onDestroy frees HTTPServer.PORT,
        // which the mute-host test relies on before binding that port itself.
        FileListFragment.httpServer.onDestroy();
    }

    @Test
    public void shareTwoSelectedFilesThenUnshareAll() throws Exception {
        File a = write("Music/a.txt", "a"), b = write("Music/b.txt", "b");
        home.openFileExplorer("Music", a.getParent());
        idle();
        ListView list = window().getView().findViewById(R.id.listView);
        // Long-pressing each of the first two rows selects a.txt and b.txt; the expected answer
        // below relies on that row order.
        for (int i = 0; i < 2; i++)
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
        more(R.id.network_share);
        assertEquals("Selected files shared on Network", ShadowToast.getTextOfLatestToast());
        // The HTTP root answers the device model followed by each shared path, joined with commas.
        assertEquals(Build.MODEL + "," + a + "," + b, httpAnswer());
        more(R.id.network_unshare);
        // After unsharing, only the model remains.
        assertEquals(Build.MODEL, httpAnswer());
    }

    @Test
    public void ftpPaneStartServesStorageAndStopReturnsTo12345() throws Exception {
        File a = write("Music/a.txt", "over ftp");
        // Desktop cell 0 is This PC, which opens the file window.
        FileListFragment f = open(0);
        pane(f, 1);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.ftp_server_main_ll).getVisibility());
        Button start = f.getView().findViewById(R.id.startServer);
        start.performClick();
        // Starting shows the server's link on port 2121.
        assertEquals("ftp://127.0.0.1:2121", ((TextView) f.getView().findViewById(R.id.ftp_server_link)).getText().toString());
        FTPClient ftp = login(2121);
        // In passive mode the client opens the data connection, so the server never has to connect
        // back.
        ftp.enterLocalPassiveMode();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // The FTP path drops the first path segment, e.g. "/storage/emulated/0/Music/a.txt"
        // becomes "/emulated/0/Music/a.txt", because the FTP home is that top folder.
        assertTrue(ftp.retrieveFile(a.getPath().substring(a.getPath().indexOf('/', 1)), got));
        assertEquals("over ftp", got.toString());
        ftp.disconnect();
        // A second click on the same button stops the server and resets its label.
        start.performClick();
        assertEquals("Start", start.getText().toString());
        try {
            // Refused connection proves nothing listens on 2121 any more.
            new Socket("127.0.0.1", 2121).close();
            fail("2121 still open");
        } catch (ConnectException expected) {
        }
        // After stopping, a server answers on port 12345 again and takes an anonymous login.
        login(12345).disconnect();
    }

    @Test
    public void networkFindsThisDeviceUploadsAfterTheWaitDownloadsAndRefreshes() throws Exception {
        // two folders below the FTP home, as /storage/emulated/0/hello.txt is on a device
        File a = write("hello.txt", "hello lan");
        // Registers hello.txt by name and path; the device's content list below shows exactly this
        // one row.
        new FilesPathDAO().save(a.getName(), a.getPath());
        // Cell 4 is Network.
        FileListFragment f = open(4);
        ListView lan = f.getView().findViewById(R.id.lv_lan);
        await(() -> lan.getCount() == 1);
        TextView row = lan.getAdapter().getView(0, null, lan).findViewById(R.id.list);
        assertEquals(Build.MODEL + " (127.0.0.1)", row.getText().toString());
        lan.performItemClick(null, 0, 0);
        ListView content = f.getView().findViewById(R.id.contentList);
        // Clicking the device logs in over FTP and lists its files.
        await(() -> content.getCount() == 1);
        // the connection's 5 s wait runs out: Upload logs in again, then sends the chosen file to the FTP home
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The fragment's client is private, so reflection reads it to watch the FTP connection
        // state.
        Field client = FileListFragment.class.getDeclaredField("ftpclient");
        client.setAccessible(true);
        FTPClient link = ((MyFTPClient) client.get(f)).mFTPClient;
        await(() -> !link.isConnected());
        File up = write("Music/up-lan.txt", "up lan");
        // Where the upload lands: the storage path's first segment plus the file name, e.g.
        // /storage/up-lan.txt when ext is /storage/emulated/0.
        File sent = new File(ext.getPath().substring(0, ext.getPath().indexOf('/', 1)), up.getName());
        // Cleared so the await below can only match a toast from this upload.
        ShadowToast.reset();
        f.getView().findViewById(R.id.upload).performClick();
        // Answers the file-picker request the upload click started, as if the user picked
        // up-lan.txt.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(up)));
        // the upload's own toasts end with the updated list's, before the download begins
        await(() -> "Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("up lan", new String(Files.readAllBytes(sent.toPath())));
        // Removes the uploaded copy, which lies outside the external storage tree the other tests
        // write to.
        sent.delete();
        // Clicking the row asks to download; the dialog's positive button confirms.
        content.performItemClick(null, 0, 0);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String done = home.getString(R.string.Download_success);
        await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        // Downloads go to a folder named after the app label plus "-downloads" under external
        // storage.
        File got = new File(ext, home.getString(home.getApplicationInfo().labelRes) + "-downloads/hello.txt");
        assertEquals("hello lan", new String(Files.readAllBytes(got.toPath())));
        // the download ends the connection: Refresh logs in again and lists the files
        await(() -> !link.isConnected());
        ShadowToast.reset();
        f.getView().findViewById(R.id.getContent).performClick();
        // Waits for both the list toast and the new login, since Refresh must reconnect first.
        await(() -> "Updated".equals(ShadowToast.getTextOfLatestToast()) && link.isConnected());
        assertEquals(1, content.getCount());
        // the shown rows stay as they are until the refreshed list reaches the main thread
        Object shown = content.getAdapter().getItem(0);
        f.getView().findViewById(R.id.getContent).performClick();
        // A real sleep without idling the looper, so nothing posted to the main thread can run.
        // The same item object shows that the adapter is untouched until then.
        Thread.sleep(500);
        assertSame(shown, content.getAdapter().getItem(0));
    }

    @Test
    public void chosenFileWithNoPathIsNotUploaded() {
        FileListFragment f = open(0);
        // A content Uri with no file path, delivered straight to the fragment as a picker result.
        f.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://org.none/files/1")));
        assertEquals("This file can't be uploaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hostThatFailsToAnswerIsLeftOut() throws Exception {
        FileListFragment f = open(0);
        // Stops the app's own server so the mute socket below can bind its port.
        FileListFragment.httpServer.onDestroy();
        // takes connections but never answers: discovery finds it, its HTTP answer is an IOException
        try (ServerSocket mute = new ServerSocket(HTTPServer.PORT, 5, InetAddress.getByName("127.0.0.1"))) {
            // Child 2 is LAN, which starts discovery.
            pane(f, 2);
            await(() -> "No network devices found".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Checked after the socket closes: the list stayed empty.
        assertEquals(0, ((ListView) f.getView().findViewById(R.id.lv_lan)).getCount());
    }

    private static void idle() {
        // Runs every main-looper task due now without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s of real time. Each sleep lets background threads
        // progress, and idle() delivers what they posted.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // On timeout the condition is still false and this assertion fails the test.
        assertTrue(done.getAsBoolean());
    }

    private File write(String name, String text) throws Exception {
        File file = new File(ext, name);
        // Creates missing folders such as Music.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private FileListFragment window() {
        // The file window lives in fragment_layout of the platform fragment manager.
        return (FileListFragment) home.getFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    /** Clicks a desktop icon (0 This PC, 4 Network). */
    private FileListFragment open(int cell) {
        ((GridView) home.findViewById(R.id.gv_desktop)).getChildAt(cell).performClick();
        idle();
        return window();
    }

    /** Clicks Network > FTP (1) or LAN (2) in the side tree. */
    private static void pane(FileListFragment f, int child) {
        ExpandableListView tree = f.getView().findViewById(R.id.network_listview);
        // Group 0 (Network) must be expanded so its children take flat positions 1 and 2 after the
        // group row.
        tree.expandGroup(0);
        tree.performItemClick(null, child, 0);
        idle();
    }

    private void more(int item) {
        // The More button opens a popup window, not a menu.
        window().getView().findViewById(R.id.more).performClick();
        idle();
        // The popup's items are looked up in the latest popup window's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    private static String httpAnswer() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + HTTPServer.PORT + "/").openStream()) {
            // The \A delimiter makes the whole body one token; an empty body makes next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static FTPClient login(int port) throws Exception {
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", port);
        // The anonymous login must succeed, or the test fails here.
        assertTrue(ftp.login("anonymous", "me@"));
        return ftp;
    }
}
