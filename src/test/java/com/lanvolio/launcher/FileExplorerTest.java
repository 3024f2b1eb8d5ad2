/*
 * Drives the explorer window of MainActivity under Robolectric against real files under external
 * storage. Before each test, Documents holds a.txt (1500 bytes) and b.txt (20 bytes) and an empty
 * Download folder exists; the window is then opened from a desktop cell or a folder shortcut and
 * worked through clicks, list items, popups and dialogs. Background file tasks run on real
 * threads, so every action is followed by waitFor, which pumps the main looper until a condition
 * holds and then lets late callbacks such as refreshes and toasts run. The checks cover the listed
 * names, the files on disk and the latest toast or dialog.
 */
package com.lanvolio.launcher;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolio.launcher.activity.FileListFragment;
import com.lanvolio.launcher.activity.ImageViewerActivity;
import com.lanvolio.launcher.activity.MainActivity;
import com.lanvolio.launcher.model.FileListEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The explorer window as the desktop opens it, run on files under the external storage. */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {
    /**
     * JUnit builds a new instance for each test, so these files are recomputed every time; bin is
     * only read here and is made by the delete flow itself.
     */
    File root = Environment.getExternalStorageDirectory(), docs = new File(root, "Documents"),
            bin = new File(root, "Recycle Bin"), downloads = new File(root, "Download");
    MainActivity home;
    FileListFragment win;

    /**
     * Files are written before the activity is built, so the first listing the window makes
     * already sees them.
     */
    @Before
    public void start() throws Exception {
        make(docs, "a.txt", 1500);
        make(docs, "b.txt", 20);
        downloads.mkdir();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        // The HTTP server is reached as a static field of the fragment class, not through the
        // window, so it is shut down here explicitly after each test.
        home.handleStop();
        FileListFragment.httpServer.onDestroy();
    }

    /**
     * Writes size zero bytes, creating the folder path first; an existing file of the same name is
     * overwritten.
     */
    static void make(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[size]);
        }
    }

    /** Runs the main looper (and its delays) while background tasks work, until done (5 s at most). */
    void waitFor(BooleanSupplier done) throws Exception {
        // The first loop stops as soon as done holds, after at most 250 rounds of 100 ms looper
        // time plus 20 ms real sleep each, which is where the 5 s comes from.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // These 15 rounds always run, even when done held at once, so work posted after the
        // condition became true also finishes; with () -> true only this part runs.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }

    /** Taps a desktop cell (0 This PC, 1 Recycle Bin, 3 File Explorer); -1 opens Documents as a folder shortcut. */
    void desktop(int cell) throws Exception {
        if (cell < 0)
            home.openFileExplorer("Documents", docs.getPath());
        else
            ((GridView) home.findViewById(R.id.gv_desktop)).getChildAt(cell).performClick();
        // Idling commits the fragment transaction before the window is looked up by its container
        // id.
        shadowOf(Looper.getMainLooper()).idle();
        win = (FileListFragment) home.getFragmentManager().findFragmentById(R.id.fragment_layout);
        // Waits until the window's adapter holds at least one row, meaning its first load has come
        // back.
        waitFor(() -> win.adapter.getCount() > 0);
    }

    View v(int id) {
        return win.getView().findViewById(id);
    }

    void tap(int id) throws Exception {
        v(id).performClick();
        // The condition is already true, so this only runs the settling rounds of waitFor.
        waitFor(() -> true);
    }

    void shows(File dir) throws Exception {
        // dir.list() is read on every poll, so files made by the action under test count toward
        // the expected row total.
        waitFor(() -> dir.equals(win.currentDir) && win.adapter.getCount() == dir.list().length);
        assertEquals(dir, win.currentDir);
    }

    String names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < win.adapter.getCount(); i++)
            names.add(((FileListEntry) win.adapter.getItem(i)).getName());
        return String.join(",", names);
    }

    /**
     * names() follows adapter order, so the index found is the list position; a missing name gives
     * -1.
     */
    int row(String name) {
        return Arrays.asList(names().split(",")).indexOf(name);
    }

    void open(String name) throws Exception {
        ((ListView) v(R.id.listView)).performItemClick(null, row(name), 0);
        waitFor(() -> true);
    }

    /**
     * Calls the list's long-click listener directly, one name after another, passing a new empty
     * View as the row view.
     */
    void select(String... names) {
        ListView list = (ListView) v(R.id.listView);
        for (String name : names)
            list.getOnItemLongClickListener().onItemLongClick(list, new View(home), row(name), 0);
    }

    /**
     * Opens the first quick-access group and clicks one child; unlike most helpers it does not
     * wait, so callers follow it with shows or a direct check.
     */
    void quick(int child) throws Exception {
        ExpandableListView quick = (ExpandableListView) v(R.id.quick_link_listview);
        quick.expandGroup(0);
        quick.performItemClick(null, child, 0);
    }

    /**
     * The item is found in the content of the popup window that the more button opened most
     * recently.
     */
    void more(int id) throws Exception {
        v(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        waitFor(() -> true);
    }

    AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Pressing the positive button can start background work, hence the settle afterwards.
     */
    void ok(AlertDialog d) throws Exception {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Rows come out as sub, a.txt, b.txt because folders sort first; row 1 (a.txt, 1500 bytes)
     * must read "1.5 kB" and the empty folder sub "0 items".
     */
    @Test
    public void thisPcOpensDriveCListsAFolderWithSizesAndBackGoesUpToThisPc() throws Exception {
        new File(docs, "sub").mkdir();
        desktop(0);
        assertEquals(View.VISIBLE, v(R.id.this_pc).getVisibility());
        assertEquals(View.GONE, v(R.id.d_drive).getVisibility());
        tap(R.id.c_drive);
        shows(root);
        open("Documents");
        shows(docs);
        assertEquals("sub,a.txt,b.txt", names());
        ListView list = (ListView) v(R.id.listView);
        assertEquals("1.5 kB", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.explorer_row_details)).getText());
        assertEquals("0 items", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.explorer_row_details)).getText());
        tap(R.id.back_btn);
        shows(root);
        tap(R.id.up_btn);
        // Going up from the storage root leaves the folder view and returns to This PC.
        assertEquals("This PC", win.folderpath.getText().toString());
        assertEquals(View.VISIBLE, v(R.id.this_pc).getVisibility());
    }

    /**
     * Pictures is created here so the folder grid has a target at position 2, and Download gets
     * d.bin so its listing can be checked by name.
     */
    @Test
    public void folderGridQuickAccessAndAddressBar() throws Exception {
        File pictures = new File(root, "Pictures");
        make(pictures, "p.png", 5);
        make(downloads, "d.bin", 5);
        desktop(3);
        assertEquals(View.VISIBLE, v(R.id.this_pc).getVisibility());
        tap(R.id.address);
        ((EditText) shadowOf(dialog()).getView()).setText(docs.getPath());
        ok(dialog());
        shows(docs);
        assertEquals(View.GONE, v(R.id.this_pc).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.listView_linear_layout).getVisibility());
        assertEquals("Documents", ((TextView) v(R.id.Titlebar_name)).getText().toString());
        GridView grid = (GridView) v(R.id.gridView);
        assertEquals(4, grid.getAdapter().getCount());
        grid.getAdapter().getView(2, null, grid).performClick();
        shows(pictures);
        quick(2);
        shows(downloads);
        assertEquals("d.bin", names());
        tap(R.id.address);
        ((EditText) shadowOf(dialog()).getView()).setText(new File(docs, "a.txt").getPath());
        ok(dialog());
        assertEquals("Invalid path", toast());
        assertEquals(downloads, win.currentDir);
        quick(1);
        // The second quick-access child hides the whole window layout instead of listing a folder.
        assertEquals(View.GONE, home.fragment_layout.getVisibility());
    }

    /**
     * Locked is a symbolic link to a path that never exists, so opening it must show "Access
     * denied", and long-clicking it must leave it unselected.
     */
    @Test
    public void openPictureOtherFileAndProtectedEntry() throws Exception {
        make(docs, "p.png", 5);
        Files.createSymbolicLink(new File(docs, "Locked").toPath(), new File(root, "gone").toPath());
        desktop(-1);
        open("p.png");
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(new File(docs, "p.png").getPath(), viewer.getStringExtra("image_path"));
        open("a.txt");
        // Other files go through a chooser whose wrapped intent is a view with the type guessed
        // from the extension, text/plain for .txt.
        Intent chooser = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, chooser.getAction());
        assertEquals("text/plain", chooser.getType());
        open("Locked");
        assertEquals("Access denied", shadowOf(dialog()).getTitle());
        select("Locked");
        assertFalse(((FileListEntry) win.adapter.getItem(row("Locked"))).isSelected());
    }

    /**
     * Copies both files by way of This PC and drive C into Work; the sizes must match and the
     * originals must stay in Documents.
     */
    @Test
    public void copySeveralThenPasteInAnotherFolder() throws Exception {
        File work = new File(root, "Work");
        work.mkdirs();
        desktop(-1);
        select("a.txt", "b.txt");
        assertTrue(((FileListEntry) win.adapter.getItem(1)).isSelected());
        assertEquals(View.VISIBLE, v(R.id.toolbar_layout).getVisibility());
        tap(R.id.copy_btn);
        tap(R.id.thisPc);
        tap(R.id.c_drive);
        shows(root);
        open("Work");
        shows(work);
        tap(R.id.paste_btn);
        assertEquals("Paste all the selected items here?", shadowOf(dialog()).getMessage());
        ok(dialog());
        shows(work);
        assertEquals("a.txt,b.txt", names());
        assertEquals(1500, new File(work, "a.txt").length());
        assertTrue(new File(docs, "a.txt").exists());
        assertEquals("Copy complete", toast());
    }

    /**
     * Cut and paste moves the file: it appears in Download and is gone from Documents, and the
     * confirmation names the single item.
     */
    @Test
    public void cutThenPasteMovesAfterConfirm() throws Exception {
        desktop(-1);
        select("a.txt");
        tap(R.id.cut_btn);
        quick(2);
        shows(downloads);
        tap(R.id.paste_btn);
        assertEquals("Paste a.txt here?", shadowOf(dialog()).getMessage());
        ok(dialog());
        shows(downloads);
        assertEquals("a.txt", names());
        assertFalse(new File(docs, "a.txt").exists());
        assertEquals("Move complete", toast());
    }

    /**
     * Deleting from an ordinary folder moves the entries into the bin, and the test waits on the
     * bin's own file count because that happens in the background.
     */
    @Test
    public void deleteMovesToBinThenBinDeletesForGoodAndIconFollows() throws Exception {
        desktop(-1);
        select("a.txt", "b.txt");
        tap(R.id.delete_btn);
        waitFor(() -> bin.list().length == 2);
        assertEquals("File(s) moved to Recycle Bin", toast());
        assertEquals(0, docs.list().length);
        tap(R.id.thisPc);
        tap(R.id.c_drive);
        shows(root);
        select("Recycle Bin");
        tap(R.id.delete_btn);
        // The bin folder itself is refused when selected from the storage root.
        assertEquals("Recycle Bin cannot be deleted", toast());
        tap(R.id.min_btn);
        // Minimising returns to the desktop, where the bin icon now shows the filled picture
        // because the bin has content.
        assertEquals(R.drawable.recycle_bin_filled, binIcon());
        desktop(1);
        shows(bin);
        select("a.txt", "b.txt");
        tap(R.id.delete_btn);
        // Inside the bin, delete asks for confirmation and removes the files for good, after which
        // the icon goes back to empty.
        ok(dialog());
        waitFor(() -> bin.list().length == 0);
        assertEquals("File(s) deleted", toast());
        assertEquals("", names());
        tap(R.id.min_btn);
        assertEquals(R.drawable.recycle_bin, binIcon());
    }

    /**
     * Reads the resource id the drawable of desktop cell 1, the Recycle Bin, was created from.
     */
    int binIcon() {
        View cell = ((GridView) home.findViewById(R.id.gv_desktop)).getChildAt(1);
        return shadowOf(((ImageView) cell.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * An empty folder name keeps the dialog open with a toast; after a valid name, Plans lists
     * first because folders sort ahead of files.
     */
    @Test
    public void newFolderRefusesEmptyNameThenRenameRefreshesList() throws Exception {
        desktop(-1);
        tap(R.id.newfolder);
        AlertDialog create = dialog();
        ok(create);
        assertEquals("Please enter a folder name", toast());
        assertTrue(create.isShowing());
        ((EditText) create.findViewById(R.id.et_userName)).setText("Plans");
        ok(create);
        shows(docs);
        assertEquals("Plans,a.txt,b.txt", names());
        select("Plans");
        tap(R.id.rename_btn);
        ((EditText) shadowOf(dialog()).getView()).setText("Ideas");
        ok(dialog());
        shows(docs);
        assertEquals("Ideas,a.txt,b.txt", names());
    }

    /**
     * Only fragments of the properties message are checked, so the date format and layout are left
     * free.
     */
    @Test
    public void propertiesShowNamePathSizeAndDate() throws Exception {
        desktop(-1);
        select("a.txt");
        tap(R.id.property_btn);
        String text = shadowOf(dialog()).getMessage().toString();
        assertTrue(text, text.contains("Name: a.txt") && text.contains(new File(docs, "a.txt").getPath())
                && text.contains("(1500 bytes)") && text.contains("Modified: "));
    }

    /**
     * Pack holds x.txt, y.txt and Archive/z.txt, so its zip must have 3 entries stored relative to
     * Pack, with no "Pack/" prefix, and unzipping into Documents puts y.txt and Archive/z.txt
     * there directly.
     */
    @Test
    public void zipFolderThenUnzipItAndRefuseEntryOutsideTarget() throws Exception {
        make(new File(docs, "Pack"), "x.txt", 7);
        make(new File(docs, "Pack"), "y.txt", 9);
        make(new File(docs, "Pack/Archive"), "z.txt", 5);
        new File(docs, "Broken").mkdir();
        Files.createSymbolicLink(new File(docs, "Broken/gone.txt").toPath(), new File(docs, "nowhere").toPath());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(docs, "evil.zip")))) {
            // The entry name climbs one level, so unpacking it naively would write escaped.txt
            // into the storage root, which the check at the end rules out.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write(1);
        }
        desktop(-1);
        select("Pack");
        more(R.id.zip);
        shows(docs);
        try (ZipFile zip = new ZipFile(new File(docs, "Pack.zip"))) {
            assertEquals(3, zip.size());
            assertNotNull(zip.getEntry("Archive/z.txt"));
        }
        select("Pack.zip");
        more(R.id.unzip);
        shows(docs);
        assertEquals(9, new File(docs, "y.txt").length());
        assertEquals(5, new File(docs, "Archive/z.txt").length());
        select("evil.zip");
        more(R.id.unzip);
        assertFalse(new File(root, "escaped.txt").exists());
        // a file that can't be read (a link to nothing) leaves no broken archive, and the user is told
        select("Broken");
        more(R.id.zip);
        assertEquals("Compression failed", toast());
        assertFalse(new File(docs, "Broken.zip").exists());
    }

    /**
     * Sharing a.txt must send an ACTION_SEND whose stream points at the file, wrapped in a
     * chooser.
     */
    @Test
    public void shareFileAndCreateDesktopShortcutOfFolder() throws Exception {
        make(new File(docs, "Trips"), "t.jpg", 1);
        new File(docs, "Notes").mkdir();
        desktop(-1);
        select("a.txt");
        more(R.id.share);
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(new File(docs, "a.txt").getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        select("Trips");
        more(R.id.rl_createShortcut);
        assertEquals("Shortcut created.!", toast());
        // The first shortcut lands in desktop cell 5, and its pkg holds the folder path.
        assertEquals(new File(docs, "Trips").getPath(), home.desktopItems.get(5).pkg);
        select("Trips");
        more(R.id.rl_createShortcut);
        assertEquals("Shortcut is already present.!", toast());
        // Every later cell gets a name, so, going by the toast checked next, no free cell is left
        // for a third shortcut.
        for (int i = 6; i < home.desktopItems.size(); i++)
            home.desktopItems.get(i).name = "app" + i;
        select("Notes");
        more(R.id.rl_createShortcut);
        assertEquals("Shortcut limit reached.!\nRemove existing shortcuts", toast());
        tap(R.id.min_btn);
        // Cell 5 is the Trips shortcut, so tapping it opens the explorer straight on that folder.
        desktop(5);
        shows(new File(docs, "Trips"));
    }

    /**
     * Copying a.txt into its own folder gives "a (1).txt", which lists before a.txt because a
     * space sorts before a dot when names are compared ignoring case.
     */
    @Test
    public void pasteCopiesOrMovesAndRenamesOnNameClash() throws Exception {
        new File(docs, "inner").mkdir();
        desktop(-1);
        select("a.txt");
        tap(R.id.copy_btn);
        tap(R.id.paste_btn);
        ok(dialog());
        shows(docs);
        assertEquals("inner,a (1).txt,a.txt,b.txt", names());
        select("b.txt");
        tap(R.id.cut_btn);
        tap(R.id.paste_btn);
        ok(dialog());
        shows(docs);
        // Cutting b.txt and pasting into the folder it already sits in changes nothing, so the
        // names stay the same.
        assertEquals("inner,a (1).txt,a.txt,b.txt", names());
        select("inner");
        tap(R.id.cut_btn);
        open("inner");
        shows(new File(docs, "inner"));
        tap(R.id.paste_btn);
        ok(dialog());
        assertEquals("Could not paste inner", toast());
        // Pasting the cut folder inner into itself is refused with a toast and the folder stays
        // where it was.
        assertTrue(new File(docs, "inner").isDirectory());
    }
}
