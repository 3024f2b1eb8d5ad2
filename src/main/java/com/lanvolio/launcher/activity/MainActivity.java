/*
 * Runs the launcher's home screen. onCreate loads the saved desktop cells from DBHelper (or a
 * default set), the launchable app list and the start-menu tiles. onResume re-applies the
 * wallpaper, the theme settings, the Wi-Fi address range and the weather each time the screen
 * comes back. Desktop edits made here change desktopItems, then call saveDesktopAppsListToDataBase
 * and adapter.notifyDataSetChanged, while folder contents live only in the database. One explorer
 * window at a time sits in fragment_layout and is toggled with the taskbar button; the activity
 * also owns the FTP server that the explorer starts.
 */
package com.lanvolio.launcher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanvolio.launcher.DB.DBHelper;
import com.lanvolio.launcher.DB.DesktopFolderAppTable;
import com.lanvolio.launcher.DB.ThemeInfoTable;
import com.lanvolio.launcher.FileExplorerApp;
import com.lanvolio.launcher.adapters.AppSectionedGrid;
import com.lanvolio.launcher.adapters.CustomAdapter;
import com.lanvolio.launcher.adapters.CustomFolderAppsAdapter;
import com.lanvolio.launcher.adapters.SectionedAppListAdapter;
import com.lanvolio.launcher.interfaces.Item;
import com.lanvolio.launcher.model.AppDetail;
import com.lanvolio.launcher.model.Attributes;
import com.lanvolio.launcher.model.SectionItem;
import com.lanvolio.launcher.model.StartMenuApp;
import com.lanvolio.launcher.util.Util;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import ws.computerlauncher.launcherwin10.windowlauncher.R;

/**
 * The home screen: the desktop grid, the taskbar with the start menu, and the file explorer
 * window (FileListFragment) shown in fragment_layout.
 */
public class MainActivity extends Activity {

    /** Set by the wallpaper screens; shown when the home screen resumes. */
    public static Bitmap scaledImage;
    /** Port of the FTP server that Start in the explorer's FTP pane opens. */
    public static String FTP_PORT = "2121";
    /** Port the LAN peers connect to. */
    public static final int LAN_FTP_PORT = 12345;
    /** Cells of the desktop grid (4 columns by 5 rows). */
    public static final int DESKTOP_CELLS = 20;
    /** Pin of the hidden apps, as HideAppSetPin stores it. */
    private static final String HIDE_APP_PIN = "hideAppPin";

    /**
     * The desktop grid adapter; onResume refreshes its isRecycleBinEmpty flag before redrawing.
     */
    public CustomAdapter adapter;
    /**
     * A shared editor of the default preferences; addRecentApp writes the recent list into it
     * without applying it.
     */
    public SharedPreferences.Editor editor;
    public View grid_layout, fragment_layout;
    public ImageView folder_opened;
    /**
     * One entry per grid place, blank ones included (empty name). It is the same list object the
     * adapter shows, and it is saved with each index as position.
     */
    public ArrayList<Attributes> desktopItems;
    public String displayText;
    /**
     * This device's IPv4 address and the first and last host of its network, as network-order
     * longs (a.b.c.d = a<<24 | b<<16 | c<<8 | d), filled in by readNetwork.
     */
    public long network_ip, network_start, network_end;

    private SharedPreferences sharedPreferences;
    private GridView gv_desktop;
    private ImageView iv_wallpaper;
    private View start_menu, taskbar;
    private LinearLayout ll_recent_apps;
    private RecyclerView rv_tiles;
    /**
     * The start-menu list, with SectionItem headers interleaved with AppDetail rows. It is rebuilt
     * by loadApps, and positions in it are the list view's positions.
     */
    private ArrayList<Item> appItems = new ArrayList<>();
    private SectionedAppListAdapter appListAdapter;
    private SectionedRecyclerViewAdapter tilesAdapter;
    /**
     * The tile lists of the three start-menu sections; saveTiles persists edits under "tiles_"
     * plus the section name.
     */
    private ArrayList<StartMenuApp> lifeAtGlanceTiles = new ArrayList<>();
    private ArrayList<StartMenuApp> appsTiles = new ArrayList<>();
    private ArrayList<StartMenuApp> playTiles = new ArrayList<>();
    /**
     * At most five launched apps, newest first.
     */
    private ArrayList<Attributes> recentApps = new ArrayList<>();
    /**
     * The folder shown by the open folder dialog, so its removal popup knows which folder to
     * change.
     */
    private String openedFolderName;
    /**
     * Non-null only while a server started by handleStart is running.
     */
    private FtpServer ftpServer;
    /**
     * The explorer window currently attached, or null once it has been removed.
     */
    private FileListFragment fileListFragment;
    /** Dialogs and popups give the full-screen look back when they close. */
    private final DialogInterface.OnDismissListener restoreFlags = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            setFlags();
        }
    };
    private final PopupMenu.OnDismissListener restorePopupFlags = new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss(PopupMenu menu) {
            setFlags();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        iv_wallpaper = (ImageView) findViewById(R.id.iv_wallpaper);
        grid_layout = findViewById(R.id.grid_layout);
        fragment_layout = findViewById(R.id.fragment_layout);
        folder_opened = (ImageView) findViewById(R.id.folder_opened);
        start_menu = findViewById(R.id.start_menu);
        taskbar = findViewById(R.id.taskbar);
        ll_recent_apps = (LinearLayout) findViewById(R.id.ll_recent_apps);
        gv_desktop = (GridView) findViewById(R.id.gv_desktop);
        rv_tiles = (RecyclerView) findViewById(R.id.rv_tiles);

        // A desktop never saved before comes back empty and is replaced by the defaults; these are
        // only written once a later change saves the grid.
        desktopItems = DBHelper.getInstance().getDesktopItems();
        if (desktopItems.isEmpty())
            desktopItems = defaultDesktopItems();
        // The adapter gets this very list, so later set calls on desktopItems show up after
        // notifyDataSetChanged. It starts with no theme icons.
        adapter = new CustomAdapter(this, desktopItems, checkIfEmpty(), gv_desktop, new ArrayList<ThemeInfoTable>());
        gv_desktop.setAdapter(adapter);

        appListAdapter = new SectionedAppListAdapter(this, appItems);
        ((ListView) findViewById(R.id.lv_apps)).setAdapter(appListAdapter);
        // loadApps must run before setupTiles, which picks its default tiles from the apps
        // collected in appItems.
        loadApps();
        setupTiles();
        loadRecentApps();

        findViewById(R.id.iv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (start_menu.getVisibility() == View.VISIBLE) {
                    start_menu.setVisibility(View.GONE);
                } else {
                    // The list is rebuilt each time the menu opens, so newly installed, removed or
                    // hidden apps show.
                    loadApps();
                    start_menu.setVisibility(View.VISIBLE);
                }
            }
        });
        folder_opened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window button minimises an open window and restores a minimised one.
                if (fragment_layout.getVisibility() == View.VISIBLE) {
                    minimizeWindow();
                } else {
                    showWindow();
                }
            }
        });
        // An explorer folder passed in the launching intent opens at once; onNewIntent does the
        // same for intents that arrive later.
        openFolderFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openFolderFromIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a wallpaper chosen while another screen was in front.
        if (scaledImage != null)
            iv_wallpaper.setImageBitmap(scaledImage);
        applyTheme();
        // Re-read on every resume, so the address range follows a change of Wi-Fi network.
        readNetwork();
        updateWeather();
        // The recycle bin may have changed meanwhile, so its empty state is refreshed before the
        // grid is redrawn.
        adapter.isRecycleBinEmpty = checkIfEmpty();
        adapter.notifyDataSetChanged();
        // Full screen again after coming back from other screens.
        setFlags();
    }

    @Override
    protected void onDestroy() {
        // Stops the FTP server so that its port is released along with the activity.
        handleStop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes the start menu first; otherwise it minimises the explorer window. With neither
        // visible, nothing happens.
        if (start_menu.getVisibility() == View.VISIBLE)
            start_menu.setVisibility(View.GONE);
        else if (fragment_layout.getVisibility() == View.VISIBLE)
            minimizeWindow();
        // The home screen itself is never left with back.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SD-card folder grant that Util.getSDCardPermission asked for.
        if (requestCode == Util.SD_CARD_PERMISSION_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri treeUri = data.getData();
            // The grant is made persistent so the folder stays reachable after restarts. A failure
            // is only logged, and the URI is stored anyway.
            try {
                getContentResolver().takePersistableUriPermission(treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both keys are written in one apply, and then the open explorer, if any, is told to
            // carry on with its SD-card task.
            sharedPreferences.edit().putString("sdCardUri", treeUri.toString()).putBoolean("isSDCardPermGranted", true).apply();
            if (fileListFragment != null)
                fileListFragment.completeSDCardsTask();
        }
    }

    /** The desktop of a first start: the special icons, then blank cells. */
    private ArrayList<Attributes> defaultDesktopItems() {
        ArrayList<Attributes> items = new ArrayList<>();
        // Names and images are paired by index, so both arrays must keep the same length and
        // order.
        String[] names = {"This PC", "Recycle Bin", "User", "File Explorer", "Network"};
        int[] images = {R.drawable.pc, R.drawable.recycle_bin, R.drawable.user_small, R.drawable.file_explorer_small, R.drawable.network};
        for (int i = 0; i < names.length; i++) {
            // A special icon keeps its own name as pkg, so the grid treats it as a cell to open
            // rather than as a folder.
            items.add(new Attributes(names[i], false, images[i], names[i], false));
        }
        // Blank cells (empty name and pkg, transparent image) fill the grid up to DESKTOP_CELLS:
        // here 5 icons and 15 blanks.
        while (items.size() < DESKTOP_CELLS)
            items.add(new Attributes("", false, R.drawable.transparent, "", false));
        return items;
    }

    // ***************** Desktop **************

    /** True when the Recycle Bin folder holds nothing. */
    public boolean checkIfEmpty() {
        // list() yields null when the folder is missing or unreadable, and that counts as empty
        // too.
        String[] files = Util.getRecycleBin().list();
        return files == null || files.length == 0;
    }

    /** Full screen, without the system bars; re-applied after every dialog. */
    public void setFlags() {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags. The
        // LAYOUT flags keep the content laid out as if the bars were absent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Opens a cell: an app launches, a folder shortcut (its path in pkg) opens the explorer there,
     * and a special icon opens the explorer in that mode.
     */
    public void onItemClickListener(Attributes attributes, String time) {
        // The cases are told apart by pkg: apps have isApp set, folder shortcuts hold a path
        // starting with "/", and anything else opens the explorer by name with no path. Example:
        // "This PC" calls openFileExplorer("This PC", null). A cell with an empty pkg also reaches
        // the last branch.
        if (attributes.isApp) {
            launchApp(attributes.pkg, attributes.infoName);
        } else if (attributes.pkg.startsWith("/")) {
            openFileExplorer(attributes.name, attributes.pkg);
        } else {
            openFileExplorer(attributes.name, null);
        }
    }

    public void openAppFolderDialog(String folderName) {
        // Remembered for removeFolderAppPopup, which needs it after this method has returned.
        openedFolderName = folderName;
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        AlertDialog alert = new AlertDialog.Builder(new android.view.ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle(folderName)
                .setView(gridView)
                .create();
        // Rows are read once, before showing, so the grid reflects the database at opening time. A
        // removal rebuilds the whole dialog.
        ArrayList<DesktopFolderAppTable> apps = DBHelper.getInstance().getFolderApps(folderName);
        gridView.setAdapter(new CustomFolderAppsAdapter(this, apps, alert));
        alert.setOnDismissListener(restoreFlags);
        alert.show();
        if (apps.isEmpty())
            Toast.makeText(this, "Folder is empty", Toast.LENGTH_SHORT).show();
    }

    public void removeFolderAppPopup(View view, final Attributes app, final AlertDialog alert) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add("Remove from folder");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                // The row is deleted, then the old dialog is closed and a new one is built from
                // the database; that is how the grid updates.
                DBHelper.getInstance().deleteFolderApp(openedFolderName, app.pkg, app.infoName);
                alert.dismiss();
                openAppFolderDialog(openedFolderName);
                return true;
            }
        });
        popup.show();
    }

    /** Stores an app dropped onto a folder cell; false when it is in that folder already. */
    public boolean saveFolderApp(String folderName, Attributes app) {
        if (DBHelper.getInstance().saveFolderApp(folderName, app))
            return true;
        // The toast is posted to the main thread, so this method can also be called from a worker
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "Already in this folder", Toast.LENGTH_SHORT).show();
            }
        });
        return false;
    }

    /**
     * Saves the desktop cells; CustomAdapter calls it on a new worker thread per drop, so no views
     * here, and one save at a time so the last copy taken is the last one written.
     */
    public synchronized void saveDesktopAppsListToDataBase() {
        // The copy is taken under this object's lock, so later edits of desktopItems cannot change
        // the list being written.
        DBHelper.getInstance().saveDesktopItems(new ArrayList<>(desktopItems));
    }

    /** Puts a cell into the first blank place from the given index on. */
    public void addShortcut(Attributes attributes, int from) {
        // Blank cells are the ones with an empty name. Example: with from 0 and cells 0–4 taken,
        // the shortcut lands in cell 5. With no blank cell from that index on, nothing changes and
        // a toast says so.
        for (int i = from; i < desktopItems.size(); i++) {
            if (desktopItems.get(i).name.isEmpty()) {
                desktopItems.set(i, attributes);
                saveDesktopAppsListToDataBase();
                adapter.notifyDataSetChanged();
                return;
            }
        }
        Toast.makeText(this, "Shortcut limit reached.!\nRemove existing shortcuts", Toast.LENGTH_SHORT).show();
    }

    /** The cell menu: open, and removal for the cells the user put there. */
    public void gridLongClickShowPopup(View view, final int position) {
        // Captured when the menu opens; the menu acts on this cell object and on this place.
        final Attributes cell = desktopItems.get(position);
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(0, 0, 0, "Open");
        // Removal is offered for apps, folders (empty pkg) and folder shortcuts (path in pkg). The
        // default icons, whose pkg is their own name, can only be opened.
        if (cell.isApp || cell.pkg.isEmpty() || cell.pkg.startsWith("/"))
            popup.getMenu().add(0, 1, 1, "Remove from desktop");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                if (item.getItemId() == 0) {
                    // A folder cell opens its app dialog; other cells go through the same routine
                    // as a tap.
                    if (cell.pkg.isEmpty())
                        openAppFolderDialog(cell.name);
                    else
                        onItemClickListener(cell, cell.time);
                } else {
                    // A removed folder also loses its app rows, so a new folder with the same name
                    // starts empty.
                    if (cell.pkg.isEmpty())
                        DBHelper.getInstance().deleteFolder(cell.name);
                    // The place becomes a blank cell rather than being removed, which keeps the
                    // grid at its size and the other cells where they are.
                    desktopItems.set(position, new Attributes("", false, R.drawable.transparent, "", false));
                    saveDesktopAppsListToDataBase();
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        popup.setOnDismissListener(restorePopupFlags);
        popup.show();
    }

    /** The blank-cell popup: new folder, change wallpaper, settings. */
    public void backgroundShowPopup(View view, final int position) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(0, 0, 0, "New folder");
        popup.getMenu().add(0, 1, 1, "Change wallpaper");
        popup.getMenu().add(0, 2, 2, "Settings");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                // The ids given when the items were added pick the action. position is the blank
                // cell that a new folder will take.
                switch (item.getItemId()) {
                    case 0:
                        newFolderDialog(position);
                        break;
                    case 1:
                        startActivity(new Intent(MainActivity.this, WallpaperActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(MainActivity.this, LauncherSettingsActivity.class));
                        break;
                }
                return true;
            }
        });
        popup.setOnDismissListener(restorePopupFlags);
        popup.show();
    }

    private void newFolderDialog(final int position) {
        View layout = LayoutInflater.from(this).inflate(R.layout.custom_alert_dialog_layout, null);
        final EditText et_name = (EditText) layout.findViewById(R.id.et_userName);
        // The positive button gets a null listener here and its real one after show, because a
        // builder listener would close the dialog even when the name is rejected.
        final AlertDialog alert = new AlertDialog.Builder(new android.view.ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle(getString(R.string.create_folder))
                .setView(layout)
                .setPositiveButton(R.string.label_ok, null)
                .setNegativeButton(R.string.label_cancel, null)
                .create();
        alert.setOnDismissListener(restoreFlags);
        alert.show();
        // getButton returns the button only once the dialog has been shown, hence this order.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(MainActivity.this, "Please enter a folder name", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name is compared, ignoring case, with every cell, the default icons
                // included. So "network" is refused while the Network icon is on the desktop.
                for (Attributes cell : desktopItems) {
                    if (cell.name.equalsIgnoreCase(name)) {
                        Toast.makeText(MainActivity.this, name + " already exists", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // A folder is a non-app cell with an empty pkg; its apps are stored under this
                // name in folder_apps.
                desktopItems.set(position, new Attributes(name, false, R.drawable.empty_file_folder, "", false));
                saveDesktopAppsListToDataBase();
                adapter.notifyDataSetChanged();
                alert.dismiss();
            }
        });
    }

    // ***************** File explorer window **************

    private void openFolderFromIntent(Intent intent) {
        // The folder's last path element names the window: "/storage/emulated/0/Download" opens as
        // "Download".
        String folder = intent.getStringExtra("net.appositedesigns.fileexplorer.extra.FOLDER");
        if (folder != null)
            openFileExplorer(new File(folder).getName(), folder);
    }

    /** Opens the explorer window in fragment_layout with the icon's name and path. */
    public void openFileExplorer(String name, String path) {
        Bundle args = new Bundle();
        args.putString("name", name);
        // The path goes in under two keys. Without a path the fragment gets only the name, as the
        // default icons do.
        if (path != null) {
            args.putString("path", path);
            args.putString("net.appositedesigns.fileexplorer.extra.FOLDER", path);
        }
        // A new fragment replaces any open window, so only one explorer exists at a time.
        // commitAllowingStateLoss lets this run even after the activity's state has been saved.
        fileListFragment = new FileListFragment();
        fileListFragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.fragment_layout, fileListFragment).commitAllowingStateLoss();
        start_menu.setVisibility(View.GONE);
        showWindow();
    }

    private void showWindow() {
        // The desktop grid and the window are never shown together; the taskbar button appears
        // with its open-window background.
        grid_layout.setVisibility(View.GONE);
        fragment_layout.setVisibility(View.VISIBLE);
        folder_opened.setVisibility(View.VISIBLE);
        folder_opened.setBackgroundResource(R.drawable.white_background_grid_cells);
    }

    /**
     * The taskbar button stays visible, with the minimised background, so its click can bring the
     * window back.
     */
    private void minimizeWindow() {
        grid_layout.setVisibility(View.VISIBLE);
        fragment_layout.setVisibility(View.GONE);
        folder_opened.setBackgroundResource(R.drawable.folder_minimize);
    }

    /** Closes the window and takes its button off the taskbar. */
    public void removeFragmentFromRecentApps() {
        folder_opened.setVisibility(View.GONE);
        if (fileListFragment != null) {
            // Clearing fileListFragment keeps onActivityResult from calling a window that has been
            // removed.
            getFragmentManager().beginTransaction().remove(fileListFragment).commitAllowingStateLoss();
            fileListFragment = null;
        }
    }

    /** Serves the top folder of the external storage over FTP (anonymous, read and write). */
    public void handleStart(int port) {
        // A second start while a server is running does nothing, so the port is bound only once.
        if (ftpServer != null)
            return;
        try {
            String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The home folder is the storage path cut after its first element.
            // "/storage/emulated/0" has its second slash at index 8, giving "/storage"; a
            // one-element path such as "/sdcard" is used whole.
            int second = storage.indexOf('/', 1);
            FtpServerFactory serverFactory = new FtpServerFactory();
            ListenerFactory listenerFactory = new ListenerFactory();
            listenerFactory.setPort(port);
            serverFactory.addListener("default", listenerFactory.createListener());
            BaseUser user = new BaseUser();
            // The user is named anonymous and no password is set; MyFTPClient logs in with that
            // name.
            user.setName("anonymous");
            user.setHomeDirectory(second > 0 ? storage.substring(0, second) : storage);
            List<Authority> authorities = new ArrayList<>();
            // WritePermission allows uploads; without it the user could only read.
            authorities.add(new WritePermission());
            user.setAuthorities(authorities);
            serverFactory.getUserManager().save(user);
            ftpServer = serverFactory.createServer();
            ftpServer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the field is cleared so that a later call can try again.
            ftpServer = null;
            Toast.makeText(this, "FTP server could not start on port " + port, Toast.LENGTH_SHORT).show();
        }
    }

    public void handleStop() {
        // Clearing the field lets handleStart start a new server later.
        if (ftpServer != null) {
            ftpServer.stop();
            ftpServer = null;
        }
    }

    /** Reads this device's address and the range of its network from the Wi-Fi DHCP info. */
    private void readNetwork() {
        DhcpInfo dhcpInfo = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
        // Without Wi-Fi DHCP info the earlier values stay.
        if (dhcpInfo == null)
            return;
        network_ip = toNetworkOrder(dhcpInfo.ipAddress);
        long netmask = toNetworkOrder(dhcpInfo.netmask);
        network_start = (network_ip & netmask) + 1;
        // ~netmask is masked to 32 bits because the complement of a long also sets its upper 32
        // bits.
        network_end = (network_ip | (~netmask & 0xFFFFFFFFL)) - 1;
        if (network_start > network_end) {
            // a /31 or /32 has no network or broadcast address to leave out
            network_start = network_ip & netmask;
            network_end = network_ip | (~netmask & 0xFFFFFFFFL);
        }
        displayText = "ftp://" + longToIp(network_ip) + ":" + FTP_PORT;
    }

    /** DhcpInfo keeps addresses with the first byte lowest; turns them into a.b.c.d order. */
    private static long toNetworkOrder(int address) {
        // >> binds before &, so each term takes a single byte; the mask on the top byte also
        // removes the sign bits that >> 24 copies in.
        return ((address & 0xFFL) << 24) | ((address >> 8 & 0xFFL) << 16) | ((address >> 16 & 0xFFL) << 8) | (address >> 24 & 0xFFL);
    }

    private static String longToIp(long ip) {
        return (ip >> 24 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip & 0xFF);
    }

    // ***************** Start menu: app list **************

    private Set<String> hiddenApps() {
        return new HashSet<>(sharedPreferences.getStringSet("hidden_apps", new HashSet<String>()));
    }

    /** Every launchable app but this launcher, sorted by label, with a header per first letter. */
    private void loadApps() {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppDetail> apps = new ArrayList<>();
        Set<String> hidden = hiddenApps();
        boolean showHidden = sharedPreferences.getBoolean("isShowHiddenApp", false);
        // Launcher activities are taken one by one, so an app with two entry points appears twice,
        // each keyed by pkg/activity.
        for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
            // This launcher's own package is left out.
            if (ri.activityInfo.packageName.equals(getPackageName()))
                continue;
            AppDetail app = new AppDetail();
            app.label = String.valueOf(ri.loadLabel(pm));
            app.pkg = ri.activityInfo.packageName;
            app.info = ri.activityInfo;
            // Hidden apps are keyed by pkg + "/" + activity class name, the same key that
            // askPinToToggleHidden toggles.
            app.isHidden = hidden.contains(app.pkg + "/" + app.info.name);
            // With isShowHiddenApp on, hidden apps stay in the list, still marked as hidden, so
            // they can be unhidden.
            if (!app.isHidden || showHidden)
                apps.add(app);
        }
        Collections.sort(apps, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail a, AppDetail b) {
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        appItems.clear();
        // The char 0 never equals a header letter, so the first app always opens a section.
        char section = 0;
        for (AppDetail app : apps) {
            // Labels that start with a non-letter, and empty labels, share the '#' header.
            // Example: "1Weather", "apple", "Banana" sort in that order and give the headers #, A,
            // B.
            char letter = app.label.isEmpty() ? '#' : Character.toUpperCase(app.label.charAt(0));
            if (!Character.isLetter(letter))
                letter = '#';
            if (letter != section) {
                appItems.add(new SectionItem(letter));
                section = letter;
            }
            appItems.add(app);
        }
        appListAdapter.notifyDataSetChanged();
    }

    public void listClickListener(int position) {
        // position must be that of an app row; a header's position would throw ClassCastException.
        AppDetail app = (AppDetail) appItems.get(position);
        launchApp(app.pkg, app.info.name);
        start_menu.setVisibility(View.GONE);
    }

    public void listLongClickShowPopup(View view, final AppDetail app, int position) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(0, 0, 0, "Pin to desktop");
        popup.getMenu().add(0, 1, 1, app.isHidden ? "Unhide" : "Hide");
        popup.getMenu().add(0, 2, 2, "Uninstall");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        // Pinned with from 0, so the app takes the first blank cell of the
                        // desktop.
                        addShortcut(new Attributes(app.label, true, app.pkg, app.info.name, app.isHidden), 0);
                        break;
                    case 1:
                        // An empty stored pin means none has been set yet, so the user is sent to
                        // set one instead of toggling.
                        if (sharedPreferences.getString(HIDE_APP_PIN, "").equals("")) {
                            Toast.makeText(MainActivity.this, "Set a pin to hide apps", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(MainActivity.this, HideAppSetPin.class).putExtra("isSetPin", true));
                        } else
                            askPinToToggleHidden(app);
                        break;
                    case 2:
                        // Opens the system uninstall screen for the package; the list is rebuilt
                        // the next time the start menu opens.
                        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.pkg)));
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /** Hiding or unhiding an app needs the hide-app pin. */
    private void askPinToToggleHidden(final AppDetail app) {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // At most four digits, entered as a hidden number.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        new AlertDialog.Builder(new android.view.ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle("Enter Pin")
                .setIcon(R.drawable.privacy)
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entry is compared as plain text with the stored pin.
                        if (!sharedPreferences.getString(HIDE_APP_PIN, "").equals(input.getText().toString())) {
                            Toast.makeText(MainActivity.this, "Pin is incorrect", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Set<String> hidden = hiddenApps();
                        String key = app.pkg + "/" + app.info.name;
                        // remove returns false when the key was absent, so this one step unhides a
                        // hidden app and hides a visible one.
                        if (!hidden.remove(key))
                            hidden.add(key);
                        // hiddenApps returned a new set, and that set is what gets stored; the
                        // list is then rebuilt to show the change.
                        sharedPreferences.edit().putStringSet("hidden_apps", hidden).apply();
                        loadApps();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    // ***************** Taskbar: recent apps **************

    /** Records a launched app first in the recent apps; the caller applies editor. */
    public void addRecentApp(Attributes app) {
        // Walking backwards lets entries be removed without skipping the next one. String.valueOf
        // makes two null infoNames match as "null".
        for (int i = recentApps.size() - 1; i >= 0; i--) {
            if (recentApps.get(i).pkg.equals(app.pkg) && String.valueOf(recentApps.get(i).infoName).equals(String.valueOf(app.infoName)))
                recentApps.remove(i);
        }
        recentApps.add(0, app);
        // Capped at five; the oldest entries fall off the end.
        while (recentApps.size() > 5)
            recentApps.remove(recentApps.size() - 1);
        // One line per app, as name|pkg|infoName; a null infoName is written as "null".
        StringBuilder saved = new StringBuilder();
        for (Attributes recent : recentApps)
            saved.append(recent.name).append('|').append(recent.pkg).append('|').append(recent.infoName).append('\n');
        editor.putString("recent_apps", saved.toString());
        showRecentApps();
    }

    private void loadRecentApps() {
        recentApps.clear();
        // Lines without exactly three parts are skipped, such as the single "" that an empty
        // preference splits into, or a name that contains '|'.
        for (String line : sharedPreferences.getString("recent_apps", "").split("\n")) {
            String[] parts = line.split("\\|");
            if (parts.length == 3)
                recentApps.add(new Attributes(parts[0], true, parts[1], parts[2], false));
        }
        showRecentApps();
    }

    private void showRecentApps() {
        ll_recent_apps.removeAllViews();
        // 48 dp icons with 8 dp padding, converted to pixels for this screen.
        int size = (int) Util.convertDpToPixel(48, this);
        int padding = (int) Util.convertDpToPixel(8, this);
        for (final Attributes app : recentApps) {
            ImageView icon = new ImageView(this);
            icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            icon.setPadding(padding, padding, padding, padding);
            icon.setContentDescription(app.name);
            try {
                // A missing activity gets the generic apk icon instead of failing.
                icon.setImageDrawable(getPackageManager().getActivityIcon(new ComponentName(app.pkg, app.infoName)));
            } catch (PackageManager.NameNotFoundException e) {
                icon.setImageResource(R.drawable.filetype_apk);
            }
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchApp(app.pkg, app.infoName);
                }
            });
            ll_recent_apps.addView(icon);
        }
    }

    /** The look that the settings screens write. */
    private void applyTheme() {
        ViewGroup.LayoutParams params = taskbar.getLayoutParams();
        String height = sharedPreferences.getString("taskbar_height", null);
        // taskbar_height is stored as text in dp, with 48 dp when it is unset.
        params.height = (int) Util.convertDpToPixel(height == null ? 48 : Integer.parseInt(height), this);
        taskbar.setLayoutParams(params);
        String drawable = sharedPreferences.getString("taskbar_drawable_id", null);
        // Precedence: a transparent taskbar, then a named drawable that exists in this package,
        // then taskbar_color, which defaults to a dark semi-transparent colour.
        if (sharedPreferences.getBoolean("isTransparentTaskBar", false))
            taskbar.setBackgroundColor(Color.TRANSPARENT);
        else if (drawable != null && getResources().getIdentifier(drawable, "drawable", getPackageName()) != 0)
            taskbar.setBackgroundResource(getResources().getIdentifier(drawable, "drawable", getPackageName()));
        else
            taskbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("taskbar_color", "#E6101010")));
        ll_recent_apps.setVisibility(sharedPreferences.getBoolean("isTaskbarIconsHidden", false) ? View.GONE : View.VISIBLE);
        // color_pos, an index into the colors2 array, wins over a startmenu_color string; a dark
        // default applies when neither is set.
        int colorPos = sharedPreferences.getInt("color_pos", -1);
        String startMenuColor = sharedPreferences.getString("startmenu_color", null);
        if (colorPos != -1)
            start_menu.setBackgroundColor(Color.parseColor(getResources().getStringArray(R.array.colors2)[colorPos]));
        else if (startMenuColor != null && !startMenuColor.isEmpty())
            start_menu.setBackgroundColor(Color.parseColor(startMenuColor));
        else
            start_menu.setBackgroundColor(Color.parseColor("#DD171717"));
        // The tiles panel shows only while isShowWidgets is on.
        rv_tiles.setVisibility(sharedPreferences.getBoolean("isShowWidgets", false) ? View.VISIBLE : View.GONE);
    }

    // ***************** Start menu: tiles **************

    private void setupTiles() {
        String[] colors = getResources().getStringArray(R.array.colors2);
        // The calendar and weather tiles are added on every start and never saved, since saveTiles
        // keeps only tiles with an activity plus the photos tile.
        lifeAtGlanceTiles.add(new StartMenuApp("calendar", -1, "", "lifeAtGlance", null, colors[0]));
        lifeAtGlanceTiles.add(new StartMenuApp("weather", -1, "", "lifeAtGlance", null, colors[1]));
        // Once saved, the photos tile comes back from the saved list, where it may have been changed.
        if (!sharedPreferences.contains("tiles_lifeAtGlance"))
            lifeAtGlanceTiles.add(photosTile());
        List<AppDetail> installed = installedApps();
        // Default slices of the sorted installed apps: life at a glance takes apps 0–1, Apps takes
        // 2–5, and Play and explore takes 6–9. A shorter list just gives fewer tiles.
        loadTiles(lifeAtGlanceTiles, "lifeAtGlance", installed, 0, 2);
        loadTiles(appsTiles, getString(R.string.apps), installed, 2, 4);
        loadTiles(playTiles, getString(R.string.play_and_explore), installed, 6, 4);

        tilesAdapter = new SectionedRecyclerViewAdapter();
        tilesAdapter.addSection(new AppSectionedGrid(this, "Life at a glance", lifeAtGlanceTiles));
        tilesAdapter.addSection(new AppSectionedGrid(this, getString(R.string.apps), appsTiles));
        tilesAdapter.addSection(new AppSectionedGrid(this, getString(R.string.play_and_explore), playTiles));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Headers span all three columns; each tile takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return tilesAdapter.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER ? 3 : 1;
            }
        });
        rv_tiles.setLayoutManager(layoutManager);
        rv_tiles.setAdapter(tilesAdapter);
    }

    private StartMenuApp photosTile() {
        // Has no activity name, so a tap opens it through its package's launch intent.
        return new StartMenuApp("photos", R.drawable.picture, "com.google.android.apps.photos", "lifeAtGlance", null, getResources().getStringArray(R.array.colors2)[2]);
    }

    private List<AppDetail> installedApps() {
        List<AppDetail> apps = new ArrayList<>();
        // Only the app rows of the start-menu list are taken, so hidden apps are left out unless
        // they are being shown.
        for (Item item : appItems) {
            if (!item.isSection())
                apps.add((AppDetail) item);
        }
        return apps;
    }

    /** A section's app tiles: the saved "pkg/activity" list, or by default some installed apps. */
    private void loadTiles(ArrayList<StartMenuApp> tiles, String section, List<AppDetail> installed, int from, int count) {
        String[] colors = getResources().getStringArray(R.array.colors2);
        // The key is "tiles_" plus the section name passed in, the same key that saveTiles writes.
        String saved = sharedPreferences.getString("tiles_" + section, null);
        if (saved == null) {
            // Colours cycle through colors2, starting at 3 plus the number of tiles already
            // present. With three tiles already in life at a glance, the first app takes colors2[6
            // % length].
            for (int i = from; i < from + count && i < installed.size(); i++)
                tiles.add(new StartMenuApp(installed.get(i).label, -1, installed.get(i).pkg, section, installed.get(i).info.name, colors[(tiles.size() + 3) % colors.length]));
            return;
        }
        PackageManager pm = getPackageManager();
        // Saved text such as "photos,com.a/com.a.Main," splits into the photos marker and one
        // pkg/activity pair; the trailing comma adds no empty entry.
        for (String entry : saved.split(",")) {
            if (entry.equals("photos"))
                tiles.add(photosTile());
            // The photos marker has no "/", so after being added above it is skipped here.
            String[] parts = entry.split("/");
            if (parts.length != 2)
                continue;
            String label = parts[0];
            // The label is looked up again so it follows the installed app. An activity that can
            // no longer be found keeps its package name as its label.
            try {
                label = String.valueOf(pm.getActivityInfo(new ComponentName(parts[0], parts[1]), 0).loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            tiles.add(new StartMenuApp(label, -1, parts[0], section, parts[1], colors[(tiles.size() + 3) % colors.length]));
        }
    }

    private void saveTiles(ArrayList<StartMenuApp> tiles, String section) {
        StringBuilder saved = new StringBuilder();
        for (StartMenuApp tile : tiles) {
            // Tiles with no activity other than photos (calendar, weather) are not written;
            // setupTiles adds them back on each start.
            if (tile.infoName != null)
                saved.append(tile.pkg).append('/').append(tile.infoName).append(',');
            else if (tile.name.equals("photos"))
                saved.append("photos,");
        }
        // Saved at once with apply, then the tiles are redrawn.
        sharedPreferences.edit().putString("tiles_" + section, saved.toString()).apply();
        tilesAdapter.notifyDataSetChanged();
    }

    public void lifeAtGlanceAppClickListener(String pkg, String name, String infoName, int image) {
        try {
            // "camera" is a marker pkg that opens the still-image camera. Any failure to start,
            // such as an uninstalled package, turns into an offer to install.
            if (pkg.equals("camera"))
                startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
            else if (infoName != null && !infoName.isEmpty())
                startActivity(new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, infoName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            else
                startActivity(new Intent(getPackageManager().getLaunchIntentForPackage(pkg)));
        } catch (Exception e) {
            showInstallAppDialog(pkg, image, name);
        }
    }

    /** Offers the store page of an app that is not installed. */
    public void showInstallAppDialog(final String pkg, int drawableRes, String name) {
        AlertDialog alert = new AlertDialog.Builder(new android.view.ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle(name.isEmpty() ? "App not installed" : name)
                .setIcon(drawableRes)
                .setMessage("This app is not installed. Get it from the store?")
                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The store app's market: link comes first; when no app handles it,
                            // the same page opens on the web.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        alert.setOnDismissListener(restoreFlags);
        alert.show();
    }

    /** Lets the user put another installed app on a life-at-a-glance tile. */
    public void changeAppPopup(View view, final String name, final String pkg, final String infoName, boolean isAd, int image) {
        final List<AppDetail> installed = installedApps();
        // Offers the visible installed apps by label; the chosen index maps back into the same
        // list.
        String[] labels = new String[installed.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = installed.get(i).label;
        new AlertDialog.Builder(new android.view.ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle("Change " + name)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppDetail app = installed.get(which);
                        for (int i = 0; i < lifeAtGlanceTiles.size(); i++) {
                            StartMenuApp tile = lifeAtGlanceTiles.get(i);
                            // The tile is found by the pkg and name it showed. The new app keeps
                            // that tile's colour, and the section is saved at once.
                            if (tile.pkg.equals(pkg) && tile.name.equals(name)) {
                                lifeAtGlanceTiles.set(i, new StartMenuApp(app.label, -1, app.pkg, "lifeAtGlance", app.info.name, tile.color));
                                break;
                            }
                        }
                        saveTiles(lifeAtGlanceTiles, "lifeAtGlance");
                    }
                })
                .show();
    }

    /** Lets the user take a tile off the Apps or Play and explore section. */
    public void appsAndPlaySectionPopup(View view, final StartMenuApp app, final int position, final String sectionTitle) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add("Remove from " + sectionTitle);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                // Any title other than the Apps string is taken as Play and explore. The title is
                // also the key suffix that loadTiles reads, and position must index that section's
                // list.
                ArrayList<StartMenuApp> tiles = sectionTitle.equals(getString(R.string.apps)) ? appsTiles : playTiles;
                tiles.remove(position);
                saveTiles(tiles, sectionTitle);
                return true;
            }
        });
        popup.show();
    }

    /** Fetches the current weather from the "weather_url" setting, when it is set. */
    private void updateWeather() {
        String url = sharedPreferences.getString("weather_url", null);
        if (url == null || url.isEmpty())
            return;
        // The request goes on the shared Volley queue, which delivers its callbacks on the main
        // thread, so the tiles can be redrawn directly.
        FileExplorerApp.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Reads main.temp, name, and the main and icon of the first weather
                            // entry. A missing field throws and is only logged, so the earlier
                            // stored values stay.
                            JSONObject weather = response.getJSONArray("weather").getJSONObject(0);
                            sharedPreferences.edit()
                                    .putString("weather_temp", String.valueOf(response.getJSONObject("main").getDouble("temp")))
                                    .putString("weather_location", response.getString("name"))
                                    .putString("weather_condition", weather.getString("main"))
                                    .putString("weather_icon", weather.getString("icon"))
                                    .apply();
                            tilesAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Request errors are only logged; the tiles keep the last stored weather.
                        error.printStackTrace();
                    }
                }));
    }

    private void launchApp(String pkg, String infoName) {
        try {
            // With an activity name, that exact component starts in a new task; otherwise the
            // package's launch intent is used. Any exception, a missing app included, ends in the
            // "App not found" toast.
            if (infoName != null)
                startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(new ComponentName(pkg, infoName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            else
                startActivity(new Intent(getPackageManager().getLaunchIntentForPackage(pkg)));
        } catch (Exception e) {
            Toast.makeText(this, "App not found", Toast.LENGTH_SHORT).show();
        }
    }
}
