/*
 * A file-explorer fragment shown inside MainActivity. It switches between a "This PC" drives view,
 * a local folder list, an FTP server panel, a LAN host list and a remote file list by changing
 * which of several layouts is visible. listContents sends a folder to the Finder task, and
 * setCurrentDirAndChildren, the entry point for the asynchronous result, sets currentDir and
 * refills the shared files list. Multi-file delete, move-to-bin and paste each handle the first
 * entry of selectedFileEntries and then work through the rest, one file at a time, in their
 * OperationCallback fields. The network side discovers hosts, asks each one for a name and its
 * shared paths, and then drives one shared MyFTPClient through serial AsyncTasks. Files shared
 * from this device are kept through FilesPathDAO, and httpServer serves them.
 */
package com.lanvolio.launcher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.support.v7.view.ContextThemeWrapper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.u.securekeys.SecureEnvironment;
import com.lanvolio.launcher.DB.FilesPathDAO;
import com.lanvolio.launcher.DB.FilesPathTable;
import com.lanvolio.launcher.FileExplorerApp;
import com.lanvolio.launcher.FtpClient.Content;
import com.lanvolio.launcher.FtpClient.MyFTPClient;
import com.lanvolio.launcher.HTTP.HTTPClient;
import com.lanvolio.launcher.HTTP.HTTPServer;
import com.lanvolio.launcher.HTTP.OnServerResponseListener;
import com.lanvolio.launcher.NetworkDiscovery.AbstractDiscovery;
import com.lanvolio.launcher.NetworkDiscovery.DefaultDiscovery;
import com.lanvolio.launcher.NetworkDiscovery.HostBean;
import com.lanvolio.launcher.adapters.ExpandableListAdapter;
import com.lanvolio.launcher.adapters.FileListAdapter;
import com.lanvolio.launcher.adapters.FolderCustomGridAdapter;
import com.lanvolio.launcher.adapters.NetworkExpListAdapter;
import com.lanvolio.launcher.callbacks.CancellationCallback;
import com.lanvolio.launcher.callbacks.OperationCallback;
import com.lanvolio.launcher.model.Attributes;
import com.lanvolio.launcher.model.FileListEntry;
import com.lanvolio.launcher.model.FileListing;
import com.lanvolio.launcher.model.HostObj;
import com.lanvolio.launcher.model.NetworkDetail;
import com.lanvolio.launcher.model.QuickLinkDetail;
import com.lanvolio.launcher.model.SubLinkDetail;
import com.lanvolio.launcher.util.FileActionsHelper;
import com.lanvolio.launcher.util.PreferenceHelper;
import com.lanvolio.launcher.util.Util;
import com.lanvolio.launcher.workers.FileMover;
import com.lanvolio.launcher.workers.Finder;
import com.lanvolio.launcher.workers.Trasher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPFile;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

public class FileListFragment extends Fragment implements OnClickListener, OnItemClickListener {

    /**
     * The address bar. It holds either an absolute path or a label such as "This PC", "LAN" or
     * "FTP". The back and up buttons test its text against "This PC", so changing that label also
     * changes their behaviour.
     */
    public EditText folderpath;
    private ExpandableListAdapter quickLinkListAdapter;
    /**
     * isLanConnect is set by tapping a LAN host and switches Login, UpdateList, ChangeDir,
     * DownloadFile and MyListAdapter to their LAN branches. isFirstTime makes only the first
     * successful login after that tap show the remote file panel.
     */
    boolean isLanConnect, isFirstTime;
    ArrayList<Attributes> folder_attributes;
    FolderCustomGridAdapter folderGridAdapter;
    /**
     * FolderImages and FolderNames are parallel arrays: index i pairs an icon with a name. The
     * grid loop walks FolderNames.length, so both arrays must keep the same length.
     */
    public static int[] FolderImages = {R.drawable.document_folder, R.drawable.download_folder, R.drawable.pictures_folder, R.drawable.videos_folder};
    public static String[] FolderNames = {"Documents", "Downloads", "Pictures", "Videos"};
    GridView gv;
    /**
     * Static lists that addQuickListItems and addNetworkListItems rebuild each time
     * quickLinkListView runs. Every fragment instance shares them.
     */
    public static ArrayList<QuickLinkDetail> quickLinkArrayListItems;
    public static ArrayList<SubLinkDetail> quickSubLinkItems;
    public static ArrayList<NetworkDetail> networkArrayListItems;
    public static ArrayList<SubLinkDetail> networkSubLinkItems;
    ExpandableListView expListView;
    NetworkExpListAdapter NetworkListAdapter;
    ExpandableListView networkExpListView;
    /**
     * Destination folder for move-to-bin. moveToBin sets it before the first move, and
     * callbackMove reuses it for every later file in the same batch.
     */
    File RecycleBin;
    LinearLayout ftp_server_main_ll;
    /**
     * Maps the Quick Access header name to its children. The child click listener looks up the
     * clicked item here and switches on its name.
     */
    HashMap<String, ArrayList<SubLinkDetail>> listDataChild;
    /**
     * Static HTTP server for the files shared on the network. It is never updated in place;
     * refreshHttpServer and the unshare action destroy it and build a new one from a comma-joined
     * path string.
     */
    public static HTTPServer httpServer;
    List<String> listDataHeader;
    HashMap<String, ArrayList<SubLinkDetail>> networkExpListDetail;
    LinearLayout lan_ll;
    LinearLayout ftp_client_display_ll;
    FilesPathDAO dao;
    /**
     * Work queue for multi-file operations. getSelectedFiles rebuilds it from the adapter's
     * selection flags. Each task and callback removes index 0, processes it, and stops when the
     * list is empty. It is null until getSelectedFiles first runs, which the callbacks check for.
     */
    ArrayList<FileListEntry> selectedFileEntries;
    /**
     * The chosen host's reply split on commas. Element 0 is the device name shown in the address
     * bar; every later element is a shared file path.
     */
    String[] namesPaths;
    /**
     * File name of each entry in recPathList, at the same index. For example, "/a/b/c.txt" gives
     * "c.txt".
     */
    String[] fileNames;
    /**
     * Five-second countdown started when a LAN host is tapped. It disconnects when it finishes,
     * unless downloadConfirmDialog cancels it first.
     */
    CountDownTimer waitTimer;
    /**
     * In FTP mode this is the server's current directory as reported after login or a directory
     * change. In LAN mode lanOnItemClick rebuilds it as the folder of the file being fetched.
     */
    String workingDir;
    boolean connected;
    /**
     * Working directory right after an FTP-mode login. ChangeDir sets isServerBasePath when a
     * later directory equals it.
     */
    String originalDir;
    ProgressDialog pd_progressDialog;
    String[] recPathList, pathSegments;
    /**
     * Holds "paste" or "delete" while the SD card permission dialog is open, so
     * completeSDCardsTask can run that action later. Null or "" means nothing is pending.
     */
    String pendingTask;
    TextView tv_FTPServerLink, tv_noFilesShared;
    /**
     * One FTP client shared by every network AsyncTask here. A LAN host tap replaces it with a new
     * instance.
     */
    MyFTPClient ftpclient;
    /**
     * The last address passed to Login. Upload, refresh and a pending LAN download use it to log
     * in again.
     */
    String IP;
    Button btnUpload, btnDisconnect, btnContent;
    public TextView txtPath;
    ListView contentList;
    Button startServer;
    /**
     * Raw host replies. getMobileNames appends to this list and to hosts together, so the same
     * index refers to the same device in both.
     */
    List<String> hostNames;
    TextView TitleBarName;
    ImageView TitleBarImage;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private InterstitialAd interstitialAd;
    private static final String TAG = FileListFragment.class.getName();
    public FileListAdapter adapter;
    public File currentDir;
    /**
     * Continues a permanent delete that deleteTask started. After each file succeeds it waits 500
     * ms, then either reports completion or sends the next queued file to Trasher, which calls
     * back here again.
     */
    OperationCallback<Void> callback = new OperationCallback<Void>() {
        @Override
        public Void onSuccess() {
            thisPcLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An empty queue means every selected file has been handled. The desktop bin
                    // icon is refreshed, and the toast is shown once for the whole batch.
                    if (selectedFileEntries.size() == 0) {
                        ((MainActivity) getActivity()).adapter.isRecycleBinEmpty = ((MainActivity) getActivity()).checkIfEmpty();
                        ((MainActivity) getActivity()).adapter.notifyDataSetChanged();
                        Toast.makeText(mcontext, "File(s) deleted", Toast.LENGTH_SHORT).show();
                    } else {
                        File filePath = selectedFileEntries.get(0).getPath();
                        selectedFileEntries.remove(0);
                        new Trasher(FileListFragment.this, callback).execute(filePath);
                    }

                }
            }, 500);

            // Runs at once rather than in the delayed runnable, so the list leaves selection mode
            // as soon as the first file completes.
            adapter.isSelectable = false;

            return null;
        }

        @Override
        public void onFailure(Throwable e) {

        }
    };
    /**
     * Continues moveToBin for the remaining selected files. It uses the same 500 ms chaining as
     * callback, but each step runs FileMover into RecycleBin.
     */
    OperationCallback<Void> callbackMove = new OperationCallback<Void>() {
        @Override
        public Void onSuccess() {
            thisPcLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Null means no selection was ever gathered, so there is nothing left to
                    // chain.
                    if (selectedFileEntries == null) {
                        return;
                    } else if (selectedFileEntries.size() == 0) {
                        // A further 500 ms delay before the desktop bin icon and the HTTP server
                        // are refreshed for the finished batch.
                        thisPcLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) getActivity()).adapter.isRecycleBinEmpty = ((MainActivity) getActivity()).checkIfEmpty();
                                ((MainActivity) getActivity()).adapter.notifyDataSetChanged();
                                // The moved-to-bin toast is shown only while no copy or cut is
                                // waiting to be pasted.
                                if (!cutCopyFlag) {
                                    Toast.makeText(mcontext, "File(s) moved to Recycle Bin", Toast.LENGTH_SHORT).show();
                                }
                                // The shared-file list may have lost entries during the batch, so
                                // the server is rebuilt from the stored list.
                                refreshHttpServer();
                            }
                        }, 500);

                    } else {

                        File filePath = selectedFileEntries.get(0).getPath();
                        selectedFileEntries.remove(0);
                        // The Recycle Bin folder itself is never moved. Calling onSuccess directly
                        // skips it and schedules the next entry after another 500 ms.
                        if (filePath.getName().equals("Recycle Bin")) {
                            callbackMove.onSuccess();
                        } else {
                            // Paste mode 1 is the value this file uses for a move (cut); 0 is used
                            // for copy.
                            Util.setPasteSrcFile(filePath, 1);
                            new FileMover(FileListFragment.this, Util.getPasteMode(), callbackMove).execute(RecycleBin);
                        }

                    }

                }
            }, 500);

            adapter.isSelectable = false;

            return null;
        }

        @Override
        public void onFailure(Throwable e) {

        }
    };
    /**
     * Continues a paste that confirmPaste started, moving or copying each remaining entry into
     * currentDir. isCut, set by cutTask or copyTask, decides which.
     */
    OperationCallback<Void> callbackPaste = new OperationCallback<Void>() {
        @Override
        public Void onSuccess() {
            thisPcLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selectedFileEntries == null) {
                        return;
                    } else if (selectedFileEntries.size() == 0) {
                        ((MainActivity) getActivity()).adapter.isRecycleBinEmpty = ((MainActivity) getActivity()).checkIfEmpty();
                        ((MainActivity) getActivity()).adapter.notifyDataSetChanged();
                        // Only a cut refreshes the HTTP server, because cutTask removed the file's
                        // share record. A copy leaves the shared files where they were.
                        if (isCut) {
                            Toast.makeText(mcontext, getString(R.string.move_complete), Toast.LENGTH_SHORT).show();
                            refreshHttpServer();
                        } else {
                            Toast.makeText(mcontext, getString(R.string.copy_complete), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        File filePath = selectedFileEntries.get(0).getPath();
                        selectedFileEntries.remove(0);
                        if (isCut) {
                            Util.setPasteSrcFile(filePath, 1);
                        } else {
                            Util.setPasteSrcFile(filePath, 0);
                        }
                        new FileMover(FileListFragment.this, Util.getPasteMode(), callbackPaste).execute(currentDir);

                    }

                }
            }, 500);

            adapter.isSelectable = false;

            return null;
        }

        @Override
        public void onFailure(Throwable e) {

        }
    };
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
    private ListView explorerListView;
    private List<FileListEntry> files;
    private LinearLayout drivesLayout, listViewLinearLayout, thisPcLayout;
    private LinearLayout toolBarLayout, toolBarLayout_b, dDriveBtn;
    private TextView list_d_drive;
    // request code for file upload
    private static final int FILE_SELECT_CODE = 0;
    private Boolean cutCopyFlag = false;
    private boolean excludeFromMedia = false;
    private boolean isServerBasePath;
    private List<HostBean> allHosts = null;
    Boolean isCut = false;
    private boolean isPicker = false;
    private static final String CURRENT_DIR = "current-dir";
    boolean isStartServer = true;
    int loginTry = 0;
    private AbstractDiscovery mDiscoveryTask = null;
    private List<HostObj> hosts = null;
    private HostsAdapter hostAdapter;
    private boolean isMainDir;
    private Mode mode = Mode.FTP;
    /**
     * Items shown in the remote file list. The field is final because MyListAdapter is built
     * around this same list instance. UpdateList replaces its contents on the main thread.
     */
    private final List<Content> remoteContents = new ArrayList<>();

    /**
     * A tap on a remote item asks for confirmation before entering a folder or downloading.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        downloadConfirmDialog(remoteContents.get(position).getName(), position);
    }

    /**
     * Fetches a file a LAN host shared. It rebuilds the file's folder from its path, changes into
     * it, downloads, then climbs back. Because the AsyncTasks run one after another, the directory
     * changes and the download happen in the order they are queued.
     */
    public void lanOnItemClick(int position) {

        // For "/r/a/b/f.txt", split gives ["", "r", "a", "b", "f.txt"] (length 5). The loop keeps
        // indexes 2 and 3, so workingDir becomes "/a/b". The first segment and the file name are
        // dropped.
        workingDir = recPathList[position];
        pathSegments = workingDir.split("/");
        workingDir = "";
        for (int i = 2; i < pathSegments.length - 1; i++) {
            workingDir += "/" + pathSegments[i];
        }
        // Length 3 means a path like "/r/f.txt", whose folder part is empty after the first
        // segment is dropped. The file is then fetched from the login directory without changing
        // directory.
        if (pathSegments.length != 3) {
            // The leading slash is removed so the path is relative to the server's current
            // directory, for example "a/b/".
            new ChangeDir().execute(workingDir.substring(1) + "/");
            new DownloadFile(mcontext).execute(fileNames[position], Environment.getExternalStorageDirectory().getPath());
            for (int i = 0; i < pathSegments.length - 3; i++) {
                new ChangeDir().execute("../");
            }
        } else {
            new DownloadFile(mcontext).execute(fileNames[position], Environment.getExternalStorageDirectory().getPath());
        }

    }

    /**
     * Marks the app for restart when the "theme" or "useQuickActions" preference changes; onResume
     * performs the restart. The listener is kept in a field because SharedPreferences holds
     * listeners weakly, and onDestroy must unregister the same instance.
     */
    private void listenToThemeChange() {
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if ("theme".equals(key)) {
                    shouldRestartApp = true;
                }
                if ("useQuickActions".equals(key)) {
                    shouldRestartApp = true;
                }
            }
        };
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(listener);
        // The shared progress dialog may still be showing if a network task is running. It is
        // cancelled so it does not outlive the fragment.
        if (isAdded() && pd_progressDialog != null && pd_progressDialog.isShowing()) {
            pd_progressDialog.cancel();
        }
        super.onDestroy();
    }

    protected Object mCurrentActionMode;
    private boolean focusOnParent;
    protected boolean shouldRestartApp = false;
    protected PreferenceHelper prefs;
    private FileExplorerApp app;

    public synchronized PreferenceHelper getPreferenceHelper() {
        return prefs;
    }

    /**
     * Labels from R.array.goto_locations. setCurrentDirAndChildren overwrites entry 0 with the
     * current folder name, or the filesystem label at the root.
     */
    private CharSequence[] gotoLocations;

    View view;
    public TextView helpText;

    public Activity mcontext;

    private SharedPreferences sharedPreferences;
    private File previousOpenDirChild;
    private FileListEntry fileListEntry;
    private File file;
    /**
     * Root of a removable storage volume, found in onStart. It stays null when none is found, and
     * then the D drive entries do nothing but relabel the view.
     */
    String sd_card_path = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters. prefs must exist before initRootDir reads the start folder,
        // mcontext before the adapters and server are built, and clickListeners must find the
        // views before the grid adapter, initFileListView and displayFileManagerLayout use them.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        prefs = new PreferenceHelper(getActivity());
        listenToThemeChange();
        mcontext = getActivity();
        app = (FileExplorerApp) getActivity().getApplication();
        view = inflater.inflate(R.layout.drives_layout, null);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext.getApplicationContext());
        // One progress dialog serves every network task. Each task sets its own title before
        // showing it, and it cannot be cancelled by the user.
        pd_progressDialog = new ProgressDialog(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));// Progress Dialog
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Connecting");

        initGotoLocations();
        hostAdapter = new HostsAdapter(mcontext);

        ListView lanList = (ListView) view.findViewById(R.id.lv_lan);
        lanList.setAdapter(hostAdapter);
        // Tapping a discovered host starts a LAN session. The host's reply, such as
        // "Phone,/r/a/c.txt,/r/y.jpg", gives recPathList ["/r/a/c.txt", "/r/y.jpg"] and fileNames
        // ["c.txt", "y.jpg"]. It then logs in to the host's LAN FTP port.
        lanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isLanConnect = true;
                isFirstTime = true;
                ftpclient = new MyFTPClient();
                namesPaths = hostNames.get(position).split(",");
                recPathList = new String[namesPaths.length - 1];
                fileNames = new String[recPathList.length];

                for (int i = 0; i < namesPaths.length - 1; i++) {//Only for paths
                    recPathList[i] = namesPaths[i + 1];
                    fileNames[i] = recPathList[i].substring(recPathList[i].lastIndexOf("/") + 1);
                    Log.i("Path received " + i, recPathList[i]);
                }
                new Login(mcontext).execute(hosts.get(position).host.ipAddress, String.valueOf(MainActivity.LAN_FTP_PORT));


                // The timer runs in parallel with Login. If no download starts within five
                // seconds, the connection is dropped; downloadConfirmDialog cancels the timer and
                // logs in again when needed.
                waitTimer = new CountDownTimer(5000, 1000) {
                    // Disconnects from the server once the wait has elapsed

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        disconnect();

                    }
                }.start();
            }
        });
        // The stored shared paths are joined with a trailing comma, for example "/a.txt,/b.jpg,",
        // and handed to a new HTTPServer. MainActivity is then asked to start on the LAN FTP port.
        dao = new FilesPathDAO();
        List<FilesPathTable> pathList = dao.getAll();
        String path = "";
        for (int i = 0; i < pathList.size(); i++) {
            path += pathList.get(i).path + ",";
        }

        httpServer = new HTTPServer(mcontext, path);
        ((MainActivity) mcontext).handleStart(MainActivity.LAN_FTP_PORT);
        clickListeners();

        initRootDir(savedInstanceState);

        // One grid tile per folder name, built from the parallel FolderNames and FolderImages
        // arrays.
        folder_attributes = new ArrayList<Attributes>();//grid view
        for (int i = 0; i < FolderNames.length; i++) {
            folder_attributes.add(new Attributes(FolderNames[i], FolderImages[i], ""));
        }

        folderGridAdapter = new FolderCustomGridAdapter(FileListFragment.this, folder_attributes, listViewLinearLayout, thisPcLayout, TitleBarImage, folderpath, TitleBarName);

        gv = (GridView) view.findViewById(R.id.gridView);

        gv.setAdapter(folderGridAdapter);

        initFileListView();
        quickLinkListView();// Quick Acess listview

        // Read before the first listing, because setCurrentDirAndChildren uses it to decide where
        // to scroll.
        focusOnParent = getPreferenceHelper().focusOnParent();
        // No folder is listed until the EULA has been accepted, so the list stays empty until
        // then.
        if (getPreferenceHelper().isEulaAccepted())
            listContents(currentDir);
        displayFileManagerLayout();
        return view;
    }

    /**
     * Finds every view this fragment uses and wires the click handlers. It must run before any
     * code that touches these fields. The FTP client buttons stay disabled until Login succeeds.
     */
    private void clickListeners() {
        thisPcLayout = (LinearLayout) view.findViewById(R.id.this_pc);
        listViewLinearLayout = (LinearLayout) view.findViewById(R.id.listView_linear_layout);
        ftp_server_main_ll = (LinearLayout) view.findViewById(R.id.ftp_server_main_ll);
        ftp_client_display_ll = (LinearLayout) view.findViewById(R.id.ftp_client_display_ll);
        lan_ll = (LinearLayout) view.findViewById(R.id.lan_ll);
        toolBarLayout = (LinearLayout) view.findViewById(R.id.toolbar_layout);
        toolBarLayout_b = (LinearLayout) view.findViewById(R.id.toolbar_layout_b);
        drivesLayout = (LinearLayout) view.findViewById(R.id.drivesLayout);

        view.findViewById(R.id.c_drive).setOnClickListener(this);
        dDriveBtn = (LinearLayout) view.findViewById(R.id.d_drive);
        dDriveBtn.setOnClickListener(this);


        folderpath = (EditText) view.findViewById(R.id.address);
        folderpath.setOnClickListener(this);

        list_d_drive = (TextView) view.findViewById(R.id.list_d_drive);
        list_d_drive.setOnClickListener(this);

        TitleBarName = (TextView) view.findViewById(R.id.Titlebar_name);
        TitleBarImage = (ImageView) view.findViewById(R.id.Titlebar_image);

        tv_FTPServerLink = (TextView) view.findViewById(R.id.ftp_server_link);
        tv_noFilesShared = (TextView) view.findViewById(R.id.tv_noFilesShared);

        btnUpload = (Button) view.findViewById(R.id.upload);
        btnDisconnect = (Button) view.findViewById(R.id.disconnect);
        btnContent = (Button) view.findViewById(R.id.getContent);
        txtPath = (TextView) view.findViewById(R.id.txtPath);

        helpText = (TextView) view.findViewById(R.id.helpText);
        startServer = (Button) view.findViewById(R.id.startServer);

        btnDisconnect.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        btnContent.setOnClickListener(this);
        btnDisconnect.setEnabled(false);
        btnUpload.setEnabled(false);
        btnContent.setEnabled(false);

        contentList = (ListView) view.findViewById(R.id.contentList);
        contentList.setOnItemClickListener(this);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        view.findViewById(R.id.next_btn).setOnClickListener(this);
        view.findViewById(R.id.up_btn).setOnClickListener(this);
        view.findViewById(R.id.newfolder).setOnClickListener(this);
        view.findViewById(R.id.more).setOnClickListener(this);
        view.findViewById(R.id.copy_btn).setOnClickListener(this);
        view.findViewById(R.id.cut_btn).setOnClickListener(this);
        view.findViewById(R.id.paste_btn).setOnClickListener(this);
        view.findViewById(R.id.property_btn).setOnClickListener(this);
        view.findViewById(R.id.delete_btn).setOnClickListener(this);
        view.findViewById(R.id.rename_btn).setOnClickListener(this);

        view.findViewById(R.id.thisPc).setOnClickListener(this);
        view.findViewById(R.id.list_c_drive).setOnClickListener(this);
        startServer.setOnClickListener(this);
        view.findViewById(R.id.cross_btn).setOnClickListener(this);
        view.findViewById(R.id.max_btn).setOnClickListener(this);
        view.findViewById(R.id.min_btn).setOnClickListener(this);
        hideSoftKeyboard();
    }

    /**
     * One Quick Access header with four children. The child names are also the switch keys in the
     * child click listener, so a renamed child stops responding.
     */
    private void addQuickListItems() {
        quickLinkArrayListItems = new ArrayList<QuickLinkDetail>();


        quickLinkArrayListItems.add(new QuickLinkDetail("", "Quick Access",
                mcontext.getResources().getDrawable(R.drawable.quick_acces)));
        quickSubLinkItems = new ArrayList<SubLinkDetail>();
        quickSubLinkItems.add(new SubLinkDetail("Desktop", mcontext.getResources().getDrawable(R.drawable.desktop)));
        quickSubLinkItems.add(new SubLinkDetail("Downloads", mcontext.getResources().getDrawable(R.drawable.downloaad)));
        quickSubLinkItems.add(new SubLinkDetail("Documents", mcontext.getResources().getDrawable(R.drawable.documents)));
        quickSubLinkItems.add(new SubLinkDetail("Pictures", mcontext.getResources().getDrawable(R.drawable.picture)));

    }

    /**
     * One Network header with the FTP and LAN children. The network click listener switches on
     * these two names.
     */
    private void addNetworkListItems() {
        networkArrayListItems = new ArrayList<NetworkDetail>();
        networkArrayListItems.add(new NetworkDetail("Network", mcontext.getResources().getDrawable(R.drawable.network)));
        networkSubLinkItems = new ArrayList<SubLinkDetail>();
        networkSubLinkItems.add(new SubLinkDetail("FTP", mcontext.getResources().getDrawable(R.drawable.ftp)));
        networkSubLinkItems.add(new SubLinkDetail("LAN", mcontext.getResources().getDrawable(R.drawable.lan)));

    }


    /**
     * Builds the child maps keyed by each header's name, which the expandable adapters and click
     * listeners look up.
     */
    private void prepareListData() {
        addQuickListItems();
        addNetworkListItems();
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, ArrayList<SubLinkDetail>>();

        //========quick link listview data=========
        listDataChild.put(quickLinkArrayListItems.get(0).name, quickSubLinkItems);

        networkExpListDetail = new HashMap<String, ArrayList<SubLinkDetail>>();
        networkExpListDetail.put(networkArrayListItems.get(0).name, networkSubLinkItems);


    }

    private void initGotoLocations() {
        gotoLocations = getResources().getStringArray(R.array.goto_locations);
    }

    /**
     * files is shared with FileListAdapter. setCurrentDirAndChildren clears and refills this same
     * list instead of replacing it, so the adapter keeps seeing its data.
     */
    public void initFileListView() {
        files = new ArrayList<>();
        explorerListView = (ListView) view.findViewById(R.id.listView);
        adapter = new FileListAdapter(mcontext, files);
        explorerListView.setAdapter(adapter);
        explorerListView.setTextFilterEnabled(true);
        explorerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list can be made unclickable; taps are ignored then.
                if (explorerListView.isClickable()) {
                    select(((FileListEntry) (explorerListView.getAdapter().getItem(position))).getPath());
                }
            }
        });
        explorerListView.setOnItemLongClickListener(getLongPressListener());
        registerForContextMenu(explorerListView);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, 10 dp at density 2.0
     * gives 20 + 0.5 = 20.5, which truncates to 20.
     */
    public int getPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Sets up the Quick Access and Network expandable lists: indicator position, data, adapters
     * and the child click handlers.
     */
    private void quickLinkListView() {
        // get the listview
        expListView = (ExpandableListView) view.findViewById(R.id.quick_link_listview);

        //====network===
        networkExpListView = (ExpandableListView) view.findViewById(R.id.network_listview);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        mcontext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // width - (width - x) is just x, so the group indicator always spans 2 dp to 30 dp from
        // the start edge, whatever the screen width; at density 2 that is 4 to 60 px. The relative
        // variant from API 18 follows the layout direction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            expListView.setIndicatorBounds(width - (width - getPixelFromDips(2)), width
                    - (width - getPixelFromDips(30)));

            networkExpListView.setIndicatorBounds(width - (width - getPixelFromDips(2)), width
                    - (width - getPixelFromDips(30)));
        } else {
            expListView.setIndicatorBoundsRelative(width - (width - getPixelFromDips(2)), width
                    - (width - getPixelFromDips(30)));
            networkExpListView.setIndicatorBoundsRelative(width - (width - getPixelFromDips(2)), width
                    - (width - getPixelFromDips(30)));
        }

        // preparing list data
        prepareListData();

        quickLinkListAdapter = new ExpandableListAdapter(mcontext, quickLinkArrayListItems, listDataChild);
        NetworkListAdapter = new NetworkExpListAdapter(mcontext, networkArrayListItems, networkExpListDetail);

        // setting list adapter
        expListView.setAdapter(quickLinkListAdapter);
        networkExpListView.setAdapter(NetworkListAdapter);


        // Each Quick Access child shows the folder list and opens that folder. Desktop only hides
        // the fragment.
        expListView.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String child = listDataChild.get(quickLinkArrayListItems.get(groupPosition).name).get(childPosition).name;
                switch (child) {
                    case "Desktop":
                        finishFragment();
                        break;
                    case "Downloads":
                        listViewLinearLayout.setVisibility(View.VISIBLE);
                        thisPcLayout.setVisibility(View.GONE);
                        ftp_server_main_ll.setVisibility(View.GONE);
                        ftp_client_display_ll.setVisibility(View.GONE);
                        listContents(Util.getDownloadsFolder());
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Downloads");
                        folderpath.setText("" + Util.getDownloadsFolder());
                        break;
                    case "Documents":
                        listViewLinearLayout.setVisibility(View.VISIBLE);
                        thisPcLayout.setVisibility(View.GONE);
                        ftp_server_main_ll.setVisibility(View.GONE);
                        ftp_client_display_ll.setVisibility(View.GONE);
                        listContents(Util.getDocumentsFolder());
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Documents");
                        folderpath.setText("" + Util.getDocumentsFolder());
                        break;
                    case "Pictures":
                        listViewLinearLayout.setVisibility(View.VISIBLE);
                        thisPcLayout.setVisibility(View.GONE);
                        ftp_server_main_ll.setVisibility(View.GONE);
                        ftp_client_display_ll.setVisibility(View.GONE);
                        listContents(Util.getPicturesFolder());
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Pictures");
                        folderpath.setText("" + Util.getPicturesFolder());
                        break;
                }


                return true;
            }
        });

        // FTP shows the server panel. LAN shows the host list and starts a new discovery on every
        // tap.
        networkExpListView.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                String child = networkExpListDetail.get(networkArrayListItems.get(groupPosition).name).get(childPosition).name;
                switch (child) {
                    case "FTP":
                        lan_ll.setVisibility(View.GONE);
                        ftp_server_main_ll.setVisibility(View.VISIBLE);
                        listViewLinearLayout.setVisibility(View.GONE);
                        thisPcLayout.setVisibility(View.GONE);
                        folderpath.setText("FTP");
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.ftp));
                        TitleBarName.setText("FTP");
                        break;
                    case "LAN":
                        listViewLinearLayout.setVisibility(View.GONE);
                        ftp_server_main_ll.setVisibility(View.GONE);
                        thisPcLayout.setVisibility(View.GONE);
                        ftp_client_display_ll.setVisibility(View.GONE);
                        lan_ll.setVisibility(View.VISIBLE);
                        folderpath.setText("LAN");
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.lan));
                        TitleBarName.setText("LAN");
                        startDiscovering();
                        break;

                }
                return true;
            }
        });

    }

    /**
     * A long press enters selection mode. It records the pressed entry in fileListEntry and file,
     * which rename, properties, share, zip, unzip and shortcut then act on. Returning false in
     * picker mode, while an action mode exists, or for a protected path leaves the press
     * unconsumed, although isSelectable has already been set.
     */
    private AdapterView.OnItemLongClickListener getLongPressListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.isSelectable = true;
                if (!explorerListView.isLongClickable()) {
                    return true;
                }
                if (isPicker) {
                    return false;
                }
                view.setSelected(true);
                fileListEntry = (FileListEntry) adapter.getItem(position);
                if (mCurrentActionMode != null) {
                    return false;
                }
                if (Util.isProtected(fileListEntry.getPath())) {
                    return false;
                }
                file = fileListEntry.getPath();

                toolBarLayout.setVisibility(View.VISIBLE);
                toolBarLayout_b.setVisibility(View.GONE);

                ((FileListEntry) adapter.getItem(position)).setIsSelected(true);
                adapter.notifyDataSetChanged();
                return true;
            }
        };
    }

    /**
     * Hides the fragment container and shows MainActivity's grid. The fragment itself is not
     * removed, so its state stays in place.
     */
    public void finishFragment() {
        ((MainActivity) mcontext).grid_layout.setVisibility(View.VISIBLE);
        ((MainActivity) mcontext).fragment_layout.setVisibility(View.GONE);
    }


    /**
     * Picks the starting folder. A folder given in the arguments wins, then a saved folder, then
     * the preference start folder. A given path that is not an existing directory leaves
     * currentDir as it was, without falling back.
     */
    private void initRootDir(Bundle savedInstanceState) {
        String folderPath = getArguments().getString("net.appositedesigns.fileexplorer.extra.FOLDER");
        if (folderPath != null) {
            File dir = new File(folderPath);
            if (dir.exists() && dir.isDirectory()) {
                currentDir = dir;
            }
        } else if ((savedInstanceState != null) && ((savedInstanceState.getSerializable(CURRENT_DIR) != null))) {
            currentDir = new File(savedInstanceState.getSerializable(CURRENT_DIR).toString());
        } else {
            currentDir = getPreferenceHelper().getStartDir();
        }
    }

    /**
     * Saved as an absolute path string, which initRootDir turns back into a File.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentDir != null) {
            outState.putSerializable(CURRENT_DIR, currentDir.getAbsolutePath());
        }
    }


    /**
     * FILE_SELECT_CODE returns the file picked by showFileChooser for upload. Request code 11
     * returns a bookmarked folder path in an extra, and that folder is listed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    Log.d(TAG, "File Uri: " + uri.toString());
                    // Get the path
                    String path;
                    try {
                        // getPath gives null when a content URI has no usable "_data" column, so
                        // that file cannot be uploaded.
                        path = getPath(mcontext, uri);
                        if (path == null) {
                            Toast.makeText(mcontext, "This file can't be uploaded", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        File source = new File(path);
                        String name = source.getName();
                        System.out.println(source.exists());
                        new UploadFile(mcontext).execute(path, name);

                        Log.d(TAG, "File Path: " + path + ", name: " + name);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    File folder = new File(data.getStringExtra("net.appositedesigns.fileexplorer.extra.SELECTED_BOOKMARK"));
                    listContents(folder);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // if user changes theme
        if (shouldRestartApp) {
            shouldRestartApp = false;
            restartApp();
        }
    }

    /**
     * Handles a tap on a list entry. The address bar and title change before the access check, so
     * a denied folder still shows its path. Folders are listed and files are opened or picked.
     */
    public void select(File file) {
        if (file.isDirectory()) {
            TitleBarName.setText("" + file.getName());
        }

        folderpath.setText("" + file.getAbsolutePath());
        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
        // to place cursor at end of text
        folderpath.setSelection(file.getAbsolutePath().length());
        if (Util.isProtected(file)) {
            new AlertDialog.Builder(mcontext)
                    .setTitle(getString(R.string.access_denied))
                    .setMessage(
                            getString(R.string.cant_open_dir, file.getName()))
                    .show();
        } else if (file.isDirectory()) {
            listContents(file);
        } else {
            doFileAction(file);
        }

    }

    /**
     * A window token is needed to hide the keyboard, and it comes from the focused view; with no
     * focused view there is nothing to hide.
     */
    public void hideSoftKeyboard() {
        if (mcontext.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mcontext.getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Folders and protected files are skipped here; select lists folders itself.
     */
    private void doFileAction(File file) {
        if (Util.isProtected(file) || file.isDirectory()) {
            return;
        }

        if (isPicker) {
            pickFile(file);
        } else {
            openFile(file);
        }
    }

    private void openFile(File file) {
        if (Util.isPicture(file)) {
            Intent intent = new Intent(mcontext, ImageViewerActivity.class);
            intent.putExtra("image_path", file.getAbsolutePath());
            startActivity(intent);
            return;
        }
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        if (mime == null) // Cannot get mime-type for some files
        {
            mime = "*/*";
        }
        intent.setDataAndType(uri, mime);
        startActivity(Intent.createChooser(intent, getString(R.string.open_using)));
    }

    /**
     * In pick mode the file URI is set as the activity result, and the fragment is hidden rather
     * than finished.
     */
    private void pickFile(File file) {
        Intent intent = app.getFileAttachIntent();
        intent.setData(Uri.fromFile(file));
        mcontext.setResult(Activity.RESULT_OK, intent);
        finishFragment();
    }

    public void listContents(File dir) {
        listContents(dir, null);
    }


    /**
     * Lists a folder asynchronously. currentDir is not changed here; it changes when the Finder
     * result reaches setCurrentDirAndChildren. childToFocusOn is copied so that callback can
     * scroll back to the folder just left.
     */
    public void listContents(File dir, File childToFocusOn) {
        // If it isn't a directory or if we don't have permission, stop.
        if (!dir.isDirectory() || Util.isProtected(dir)) {
            return;
        }
        if (childToFocusOn != null) {
            previousOpenDirChild = new File(childToFocusOn.getAbsolutePath());
        } else {
            previousOpenDirChild = null;
        }
        new Finder(this, getActivity()).execute(dir);

    }

    /**
     * Passes the folder being left as the child to focus on, so the parent list can scroll back to
     * it.
     */
    public void gotoParent() {
        if (!Util.isRoot(currentDir)) {
            listContents(currentDir.getParentFile(), currentDir);
        }
    }


    /**
     * Toggles a .nomedia file in currentDir, rescans media and reloads the list. The state flips
     * only when the file operation completes without an exception.
     */
    private void setMediaExclusionForFolder() {
        if (excludeFromMedia) {
            FileUtils.deleteQuietly(new File(currentDir, ".nomedia"));
            excludeFromMedia = false;
        } else {
            try {
                FileUtils.touch(new File(currentDir, ".nomedia"));
                excludeFromMedia = true;
            } catch (Exception e) {
                Log.e(TAG, "Error occurred while creating .nomedia file", e);
            }
        }
        FileActionsHelper.rescanMedia(mcontext);
        refresh();
    }

    /**
     * isPasteAll only picks the message text. The OK button moves or copies the file registered by
     * copyTask or cutTask into currentDir, and callbackPaste then works through any entries still
     * queued.
     */
    private void confirmPaste(Boolean isPasteAll) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));

        String message;
        if (isPasteAll) {
            message = mcontext.getString(R.string.confirm_paste_all);
        } else {
            message = mcontext.getString(R.string.confirm_paste_text, Util.getFileToPaste().getName());
        }
        builder.setTitle(getString(R.string.confirm));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                new FileMover(FileListFragment.this, Util.getPasteMode(), callbackPaste)
                        .execute(currentDir);
            }
        });

        builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });


        final AlertDialog dialog = builder.create();
        dialog.show();
        // Like every dialog here, this one calls MainActivity.setFlags when it is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                ((MainActivity) mcontext).setFlags();
            }
        });
    }

    /**
     * Asks for a folder name and creates it in currentDir. The OK button gets its own listener
     * after show() so the dialog does not close by itself; it closes only in the cases below.
     * getButton returns the button only once the dialog is shown.
     */
    private void confirmCreateFolder() {

        LayoutInflater inflater = mcontext.getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.custom_alert_dialog_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));

        builder.setTitle(getString(R.string.create_folder));
        builder.setCancelable(false);

        final EditText et_folderName = (EditText) alertLayout.findViewById(R.id.et_userName);
        et_folderName.setHint("Enter folder name");

        builder.setView(alertLayout);

        builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence folderName = et_folderName.getText();
                boolean success = false;

                // From Lollipop, with external storage present, writing needs either direct
                // permission or the stored SD card grant. Otherwise the permission dialog is shown
                // and this dialog stays open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Util.externalMemoryAvailable(mcontext)) {
                    boolean permission = Util.canPasteORDelete(mcontext, currentDir);
                    if (!permission && !sharedPreferences.getBoolean("isSDCardPermGranted", false)) {
                        grantSDCARDPermissionDialog(new File(Util.getExternalStorageDirectories(mcontext)[0]).getName());
                    } else {

                        // Folders under the first external storage root are created through
                        // DocumentFile. Any other location goes through Util.mkDir.
                        if (currentDir.getAbsolutePath().startsWith(Util.getExternalStorageDirectories(mcontext)[0])) {
                            DocumentFile newDocDir = null;
                            DocumentFile currentDocDir = Util.getDocumentFileIfAllowedToWrite(new File(currentDir.getAbsolutePath()), mcontext);
                            if (currentDocDir != null) {
                                newDocDir = currentDocDir.createDirectory(folderName.toString());
                                if (newDocDir != null && newDocDir.exists()) {
                                    success = true;
                                }
                            }
                        } else {
                            success = Util.mkDir(mcontext, currentDir.getAbsolutePath(), folderName);

                        }

                        if (success) {
                            listContents(currentDir);
                            // After the listing is requested, a 500 ms delay passes before the
                            // desktop bin icon is refreshed and the keyboard is hidden.
                            thisPcLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    ((MainActivity) getActivity()).adapter.isRecycleBinEmpty = ((MainActivity) getActivity()).checkIfEmpty();
                                    ((MainActivity) getActivity()).adapter.notifyDataSetChanged();
                                    hideSoftKeyboard();
                                }
                            }, 500);

                        }
                        // In this branch the media scan and dismissal happen even when creation
                        // failed. In the plain branch below, the dialog closes only on success.
                        Util.scanFolder(mcontext, new File(currentDir.getAbsolutePath() + File.separator + folderName.toString()));
                        alertDialog.dismiss();
                    }
                } else {
                    success = Util.mkDir(mcontext, currentDir.getAbsolutePath(), folderName);


                    if (success) {
                        listContents(currentDir);
                        thisPcLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) getActivity()).adapter.isRecycleBinEmpty = ((MainActivity) getActivity()).checkIfEmpty();
                                ((MainActivity) getActivity()).adapter.notifyDataSetChanged();
                                hideSoftKeyboard();
                            }
                        }, 500);
                        Util.scanFolder(mcontext, new File(currentDir.getAbsolutePath() + File.separator + folderName.toString()));
                        alertDialog.dismiss();
                    }
                }
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                ((MainActivity) mcontext).setFlags();
            }
        });

    }

    /**
     * Explains that the user must pick the storage root and, from Lollipop, starts
     * Util.getSDCardPermission. The pending action is kept in pendingTask by the caller.
     */
    private void grantSDCARDPermissionDialog(String storageName) {

        LayoutInflater inflater = mcontext.getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.custom_info_alert_dialog_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));
        ImageView iv_infoIcon = (ImageView) alertLayout.findViewById(R.id.iv_usernameInfo);
        builder.setCancelable(false);

        builder.setView(alertLayout);
        builder.setTitle("Permission Required");
        builder.setMessage("Please choose the root directory of " + storageName + " to grant Computer launcher permission to complete this action");
        iv_infoIcon.setImageResource(R.drawable.sd_card_image);

        builder.setPositiveButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Util.getSDCardPermission(mcontext);
                        }
                        dialog.cancel();

                    }
                }
        );

        AlertDialog alert = builder.create();
        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                ((MainActivity) mcontext).setFlags();
            }
        });
    }

    /**
     * set the listcontent and the selected directory which has been return async back
     *
     * @param dir
     * @param lstFiles
     */
    public synchronized void setCurrentDirAndChildren(File dir, FileListing lstFiles) {
        // Replaces the list contents in place and updates the goto label. It then scrolls either
        // to the folder just left (only when focusOnParent is set and that entry is found) or to
        // the top. indexOf depends on FileListEntry equality with an entry built from the
        // remembered path.
        currentDir = dir;
        List<FileListEntry> lstChildren = lstFiles.getChildren();
        excludeFromMedia = lstFiles.isExcludeFromMedia();
        TextView emptyView = (TextView) view.findViewById(android.R.id.empty);
        if (emptyView != null) {
            emptyView.setText(R.string.empty_folder);
        }
        files.clear();
        files.addAll(lstChildren);
        adapter.notifyDataSetChanged();

        if (Util.isRoot(currentDir)) {
            gotoLocations[0] = getString(R.string.filesystem);
        } else {
            gotoLocations[0] = currentDir.getName();
        }
        if (previousOpenDirChild != null && focusOnParent) {
            int pos = files.indexOf(new FileListEntry(previousOpenDirChild.getAbsolutePath()));
            if (pos >= 0) {
                explorerListView.setSelection(pos);
            }
        } else {
            explorerListView.setSelection(0);
        }
    }

    /**
     * Reloads currentDir through the same asynchronous path as any other listing.
     */
    public void refresh() {
        listContents(currentDir);
    }

    /**
     * Relaunches the app's launch activity and puts currentDir in the folder extra, so initRootDir
     * reopens the same folder.
     */
    private void restartApp() {
        Intent mStartActivity = mcontext.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(mcontext.getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.putExtra("net.appositedesigns.fileexplorer.extra.FOLDER", currentDir.getAbsolutePath());
        startActivity(mStartActivity);
    }

    public boolean isInPickMode() {
        return isPicker;
    }

    public File getCurrentDir() {
        return currentDir;
    }

    /**
     * Popup menu, 160 dp wide, for actions on the entry chosen by the last long press. Each action
     * dismisses the popup, and most also leave selection mode.
     */
    public void moreSettingPopup(View anchorView) {
        LayoutInflater layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.more_popup, null, false);
        final PopupWindow pw = new PopupWindow(popupView,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics()),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));

        popupView.findViewById(R.id.share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the long-pressed file; with nothing long-pressed yet, only a hint is
                // shown.
                if (file != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(Intent.createChooser(shareIntent, "Share!"));
                } else
                    Toast.makeText(mcontext, "Please select a file to share", Toast.LENGTH_SHORT).show();
                pw.dismiss();
            }
        });
        popupView.findViewById(R.id.zip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A folder /s/Docs is zipped to /s/Docs.zip, with entries relative to the folder,
                // for example "a/b.txt". Empty subfolders are left out, because only files are
                // listed.
                if (file == null) {
                    Toast.makeText(mcontext, "Please select a folder to compress", Toast.LENGTH_SHORT).show();
                } else {
                    File[] listOfFiles = null;
                    ArrayList<String> filesList;
                    if (file.isDirectory()) {
                                                // every file below the folder, subfolders included
                        listOfFiles = FileUtils.listFiles(file, null, true).toArray(new File[0]);
                        if (listOfFiles != null) {
                            filesList = new ArrayList<String>();
                            for (File f : listOfFiles) {
                                filesList.add(f.toString());

                            }
                            try {
                                zip(filesList.toArray(new String[filesList.size()]), file.getPath() + ".zip", file.getPath());
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(mcontext, "Compression failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (file.isFile()) {
                        // strip the extension of the file name only, not dots in parent folders
                        String zipPath = file.getPath();
                        // For /s/v1.2/notes the last dot comes before the last separator, so
                        // nothing is stripped and the archive is /s/v1.2/notes.zip. For
                        // /s/report.pdf the result is /s/report.zip.
                        int dot = zipPath.lastIndexOf('.');
                        if (dot > zipPath.lastIndexOf(File.separatorChar)) {
                            zipPath = zipPath.substring(0, dot);
                        }
                        try {
                            zip(new String[]{file.getPath()}, zipPath + ".zip", file.getParent());
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(mcontext, "Compression failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                pw.dismiss();
                // The archive or extracted files land in or near currentDir, so the list is
                // reloaded to show them.
                listContents(currentDir);
                adapter.isSelectable = false;
                adapter.notifyDataSetChanged();
            }
        });
        popupView.findViewById(R.id.unzip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (file != null && currentDir != null) {
                    try {
                        // Extracts the long-pressed archive into the folder being viewed. unzip
                        // throws if an entry would land outside it.
                        unzip(file, currentDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(mcontext, "Extraction failed", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(mcontext, "Please select a compressed file to unzip", Toast.LENGTH_SHORT).show();
                pw.dismiss();
                listContents(currentDir);
                adapter.isSelectable = false;
                adapter.notifyDataSetChanged();
            }
        });
        popupView.findViewById(R.id.rl_createShortcut).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds a desktop shortcut for a long-pressed folder. desktopItems is a list of
                // slots: a slot with an empty name is free, and a non-app slot with the same name
                // is a duplicate. If no slot is free, the limit message is shown.
                if (fileListEntry != null && fileListEntry.getPath().isDirectory()) {
                    if (((MainActivity) mcontext).desktopItems != null) {
                        boolean isListFull = true;
                        for (int i = 0; i < ((MainActivity) mcontext).desktopItems.size(); i++) {
                            if (fileListEntry.getName().equals(((MainActivity) mcontext).desktopItems.get(i).name)
                                    && !((MainActivity) mcontext).desktopItems.get(i).isApp) {
                                Toast.makeText(mcontext, "Shortcut is already present.!",
                                        Toast.LENGTH_SHORT).show();
                                pw.dismiss();
                                adapter.isSelectable = false;
                                adapter.notifyDataSetChanged();
                                return;
                            }
                            if (((MainActivity) mcontext).desktopItems.get(i).name.isEmpty()) {
                                isListFull = false;
                            }
                        }
                        if (isListFull) {
                            Toast.makeText(mcontext, "Shortcut limit reached.!\nRemove existing shortcuts",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            ((MainActivity) mcontext).addShortcut(new Attributes(fileListEntry.getName(), false,
                                    R.drawable.dir_icon, fileListEntry.getPath().getAbsolutePath(), false), 0);
                            ((MainActivity) mcontext).adapter.notifyDataSetChanged();
                            Toast.makeText(mcontext, "Shortcut created.!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mcontext, "Please restart app and try again later",
                                Toast.LENGTH_SHORT).show();
                    }
                    adapter.isSelectable = false;
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mcontext, "Please select a folder to create shortcut",
                            Toast.LENGTH_SHORT).show();
                }

                pw.dismiss();
            }
        });
        // Shares the selected files over the HTTP server. Folders are skipped. Each file's record
        // is deleted before it is saved, so sharing twice does not store it twice.
        popupView.findViewById(R.id.network_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                File fileInfo = null;
                String path = "";
                getSelectedFiles();
                if (selectedFileEntries.size() != 0) {
                    for (int i = 0; i < selectedFileEntries.size(); i++) {
                        path = selectedFileEntries.get(i).getPath().toString();
                        fileInfo = new File(path);
                        if (fileInfo.isFile()) {
                            dao.deleteItem(path);
                            dao.save(selectedFileEntries.get(i).getName(), path);
                        }
                    }
                    // With several entries selected, the plural message appears even if some were
                    // folders. With exactly one, fileInfo decides between the file and folder
                    // messages.
                    if (selectedFileEntries.size() != 1) {
                        Toast.makeText(mcontext, "Selected files shared on Network", Toast.LENGTH_SHORT).show();
                    } else if (fileInfo != null) {
                        if (fileInfo.isFile()) {
                            Toast.makeText(mcontext, "Selected file shared on Network", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mcontext, "Folder cannot be shared on Network", Toast.LENGTH_SHORT).show();
                        }
                    }
                    refreshHttpServer();
                } else {
                    Toast.makeText(mcontext, "Please select a file to share on network", Toast.LENGTH_SHORT).show();
                }
                adapter.isSelectable = false;
                adapter.notifyDataSetChanged();
                pw.dismiss();
            }
        });
        // Clears every stored share and replaces the server with one built from an empty path
        // list.
        popupView.findViewById(R.id.network_unshare).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dao.deleteAll();
                httpServer.onDestroy();
                httpServer = new HTTPServer(mcontext, "");
                Toast.makeText(mcontext, "All files are unshared", Toast.LENGTH_SHORT).show();
                pw.dismiss();
            }
        });
        // Anchored to the top-right corner, 40 dp down.
        pw.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, (int) Util.convertDpToPixel(40, getActivity()));

        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // setFlags runs 600 ms after the popup closes.
                drivesLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) mcontext).setFlags();

                    }
                }, 600);
            }
        });

    }

    /**
     * Central click handler. After the switch, cutCopyFlag chooses which toolbar stays visible:
     * true keeps toolBarLayout, false swaps to toolBarLayout_b. The early return in the delete
     * case skips that step.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.c_drive:
                listContents(getPreferenceHelper().getStartDir());
                thisPcLayout.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("Local Drive (C:)");
                folderpath.setText("Local Drive (C:)");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.c_drive));
                break;
            // Without a detected SD card, the view still switches and relabels but lists nothing
            // new.
            case R.id.d_drive:
                if (sd_card_path != null) {
                    listContents(new File(sd_card_path));
                }
                thisPcLayout.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("Local Drive (D:)");
                folderpath.setText("Local Drive (D:)");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.d_drive));
                break;
            case R.id.list_c_drive:
                listContents(getPreferenceHelper().getStartDir());
                thisPcLayout.setVisibility(View.GONE);
                ftp_client_display_ll.setVisibility(View.GONE);
                ftp_server_main_ll.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("Local Drive (C:)");
                folderpath.setText("Local Drive (C:)");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.c_drive));
                break;
            case R.id.list_d_drive:
                if (sd_card_path != null) {
                    listContents(new File(sd_card_path));
                }
                thisPcLayout.setVisibility(View.GONE);
                listViewLinearLayout.setVisibility(View.VISIBLE);
                TitleBarName.setText("Local Drive (D:)");
                folderpath.setText("Local Drive (D:)");
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.d_drive));
                break;
            case R.id.more:
                moreSettingPopup(view);
                break;
            // Shows the drives view and resets currentDir to the start folder without listing it.
            case R.id.thisPc:
                listViewLinearLayout.setVisibility(View.GONE);
                ftp_server_main_ll.setVisibility(View.GONE);
                ftp_client_display_ll.setVisibility(View.GONE);
                thisPcLayout.setVisibility(View.VISIBLE);
                if (drivesLayout.getVisibility() == View.GONE) {
                    drivesLayout.setVisibility(View.VISIBLE);
                }
                setThisPcNamePathImage();
                currentDir = getPreferenceHelper().getStartDir();
                break;
            // Minimize only hides the fragment and changes the taskbar icon. Close also hides the
            // taskbar entry, or removes it from recent apps when that preference is on.
            case R.id.min_btn:
                finishFragment();
                ((MainActivity) getActivity()).folder_opened.setBackgroundResource(R.drawable.folder_minimize);
                break;

            case R.id.cross_btn:
                finishFragment();
                if (!sharedPreferences.getBoolean("isRecentAppsEnabled", true)) {
                    ((MainActivity) getActivity()).folder_opened.setVisibility(View.GONE);
                } else {
                    ((MainActivity) getActivity()).removeFragmentFromRecentApps();
                }
                break;
            // Back and up both step out of the current panel or folder. In the This PC view there
            // is nowhere to go, so nothing happens.
            case R.id.back_btn:
                if (folderpath.getText().toString().equals("This PC")) {

                } else {
                    goToPreviousDirectory();
                }

                break;

            case R.id.up_btn:
                if (folderpath.getText().toString().equals("This PC")) {

                } else {
                    goToPreviousDirectory();
                }
                break;
            case R.id.newfolder:
                confirmCreateFolder();
                break;

            // Hands the current path to Util.gotoPath, then resets the bar and title to
            // currentDir's path.
            case R.id.address:
                Util.gotoPath(currentDir.getAbsolutePath(), this, new CancellationCallback() {
                    @Override
                    public void onCancel() {

                    }
                });
                folderpath.setText("" + currentDir.getAbsolutePath());
                TitleBarName.setText("" + currentDir.getAbsolutePath());
                hideSoftKeyboard();

                break;

            // Gathers the selection and registers its first entry for pasting. The rest stay
            // queued in selectedFileEntries for callbackPaste.
            case R.id.copy_btn:
                getSelectedFiles();
                if (selectedFileEntries != null && selectedFileEntries.size() > 0) {
                    cutCopyFlag = true;
                    copyTask();
                } else {
                    Toast.makeText(getActivity(), "Please select a file/folder to copy", Toast.LENGTH_SHORT).show();
                    adapter.isSelectable = false;
                    adapter.notifyDataSetChanged();

                }
                break;

            case R.id.cut_btn:
                getSelectedFiles();
                if (selectedFileEntries != null && selectedFileEntries.size() > 0) {
                    cutCopyFlag = true;
                    cutTask();
                } else {
                    Toast.makeText(getActivity(), "Please select a file/folder to cut", Toast.LENGTH_SHORT).show();
                    adapter.isSelectable = false;
                    adapter.notifyDataSetChanged();

                }
                break;
            // Paste needs a prior copy or cut. cutCopyFlag is cleared whatever happens here, so
            // the next paste needs a new copy or cut. On external storage without write access,
            // the paste waits in pendingTask.
            case R.id.paste_btn:
                if (!cutCopyFlag) {
                    Toast.makeText(getActivity(), "Please select a file/folder to paste", Toast.LENGTH_SHORT).show();
                    adapter.isSelectable = false;
                    adapter.notifyDataSetChanged();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Util.externalMemoryAvailable(mcontext)) {
                    if (selectedFileEntries != null && (Util.canPasteORDelete(mcontext, currentDir) || sharedPreferences.getBoolean("isSDCardPermGranted", false))) {
                        confirmPaste(selectedFileEntries.size() > 0);
                    } else {
                        grantSDCARDPermissionDialog(new File(Util.getExternalStorageDirectories(mcontext)[0]).getName());
                        pendingTask = "paste";
                    }
                } else {
                    if (selectedFileEntries != null) {
                        confirmPaste(selectedFileEntries.size() > 0);
                    }
                }
                cutCopyFlag = false;
                break;
            case R.id.delete_btn:
                cutCopyFlag = false; //copy flag to show paste icon
                // Inside the Recycle Bin, delete removes the files for good instead of moving
                // them.
                if (currentDir.getAbsolutePath().contains("Recycle Bin")) {
                    permanentlyDeleteItems();
                } else {
                    getSelectedFiles();
                    if (selectedFileEntries.size() == 1 && selectedFileEntries.get(0).getName().equals("Recycle Bin")) {
                        Toast.makeText(getActivity(), "Recycle Bin cannot be deleted", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Util.externalMemoryAvailable(mcontext)) {
                            // && binds tighter than ||. With no external storage directories,
                            // moveToBin runs even for an empty selection and returns at once.
                            // Otherwise it needs a non-empty selection plus a write permission.
                            if (selectedFileEntries != null && !selectedFileEntries.isEmpty()
                                    && (Util.canPasteORDelete(mcontext, currentDir) || sharedPreferences.getBoolean("isSDCardPermGranted", false))
                                    || Util.getExternalStorageDirectories(mcontext).length <= 0) {
                                moveToBin();
                            } else {
                                grantSDCARDPermissionDialog(new File(Util.getExternalStorageDirectories(mcontext)[0]).getName());
                                pendingTask = "delete";
                                adapter.isSelectable = false;
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (selectedFileEntries == null || selectedFileEntries.isEmpty()) {
                                adapter.isSelectable = false;
                                adapter.notifyDataSetChanged();
                            } else {
                                moveToBin();
                            }
                        }

                    }
                }
                break;
            case R.id.rename_btn:
                cutCopyFlag = false; //copy flag to show paste icon
                adapter.isSelectable = false;
                adapter.notifyDataSetChanged();
                if (file == null) {
                    Toast.makeText(getActivity(), "Please select a file/folder to rename", Toast.LENGTH_SHORT).show();
                } else {
                    // Renames the long-pressed entry; nothing extra happens on success or failure.
                    FileActionsHelper.rename(file, this, new OperationCallback<Void>() {
                        @Override
                        public Void onSuccess() {
                            return null;
                        }

                        @Override
                        public void onFailure(Throwable e) {

                        }
                    });
                }

                break;
            case R.id.property_btn:
                cutCopyFlag = false; //copy flag to show paste icon
                FileActionsHelper.showProperties(fileListEntry, mcontext);
                adapter.isSelectable = false;
                adapter.notifyDataSetChanged();
                break;
            // isStartServer true means the next tap restarts the server on FTP_PORT and shows its
            // link and help. False means the next tap returns it to the LAN FTP port. Both paths
            // stop the server before starting again.
            case R.id.startServer:
                if (isStartServer == false) {
                    ((MainActivity) mcontext).handleStop();
                    ((MainActivity) mcontext).handleStart(MainActivity.LAN_FTP_PORT);
                    tv_FTPServerLink.setText("Start server for file sharing");
                    helpText.setVisibility(View.INVISIBLE);
                    isStartServer = true;
                    startServer.setText("Start");
                } else {
                    tv_FTPServerLink.setText(((MainActivity) mcontext).displayText);
                    ((MainActivity) mcontext).handleStop();
                    ((MainActivity) mcontext).handleStart(Integer.parseInt(MainActivity.FTP_PORT));
                    helpText.setVisibility(View.VISIBLE);
                    isStartServer = false;
                    startServer.setText("Stop");
                }
                break;

            // Drops the FTP connection, then returns to the host list (LAN) or to This PC.
            case R.id.disconnect:

                disconnect();
                logout();
                folderpath.setText("LAN");
                isServerBasePath = false;
                break;

            case R.id.upload:
                // Logs in to the same device again first, as a download does; AsyncTasks run one at
                // a time, so the upload and the updated list follow the login.
                if (!isConnected()) {
                    new Login(mcontext).execute(IP, String.valueOf(MainActivity.LAN_FTP_PORT));
                }
                showFileChooser();
                break;
            // Logs in again if needed, then queues a refresh. Because the tasks run in order, the
            // refresh follows the login.
            case R.id.getContent:
                if (!isConnected()) {
                    new Login(mcontext).execute(IP, String.valueOf(MainActivity.LAN_FTP_PORT));
                }
                for (Content c : remoteContents) {
                    Log.d(TAG, c.getName());
                }
                new UpdateList().execute();
                break;
        }
        if (cutCopyFlag) {
            toolBarLayout_b.setVisibility(View.GONE);
            toolBarLayout.setVisibility(View.VISIBLE);
        } else {
            toolBarLayout_b.setVisibility(View.VISIBLE);
            toolBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the action that was waiting for SD card permission. The pending marker is cleared only
     * when the action could start; an empty or null selection leaves it in place.
     */
    public void completeSDCardsTask() {
        if (pendingTask != null && !pendingTask.isEmpty()) {
            switch (pendingTask) {
                case "paste":

                    if (selectedFileEntries != null) {
                        confirmPaste(selectedFileEntries.size() > 0);
                        pendingTask = "";
                    }
                    break;
                case "delete":

                    if (selectedFileEntries != null && !selectedFileEntries.isEmpty()) {
                        moveToBin();
                        pendingTask = "";
                    }
                    break;
            }
        }

    }

    /**
     * Permanently deletes the selection, or just leaves selection mode when nothing is selected.
     */
    public void permanentlyDeleteItems() {
        getSelectedFiles();
        if (selectedFileEntries == null || selectedFileEntries.isEmpty()) {
            adapter.isSelectable = false;
            adapter.notifyDataSetChanged();
            return;
        } else {
            deleteTask();
        }
    }

    public void setThisPcNamePathImage() {
        folderpath.setText("This PC");
        TitleBarName.setText("This PC");
        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.pc));
    }

    /**
     * Builds a new queue on every call, holding the selected entries in list order.
     */
    public void getSelectedFiles() {
        selectedFileEntries = new ArrayList<FileListEntry>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((FileListEntry) adapter.getItem(i)).isSelected()) {
                selectedFileEntries.add((FileListEntry) adapter.getItem(i));
            }
        }
    }

    /**
     * Checks run in order: the FTP server panel, then the remote file panel, then the storage root
     * (which goes back to This PC), and otherwise the parent folder.
     */
    public void goToPreviousDirectory() {
        if (ftp_server_main_ll.getVisibility() == View.VISIBLE) {

            ftp_server_main_ll.setVisibility(View.GONE);
            thisPcLayout.setVisibility(View.VISIBLE);
            setThisPcNamePathImage();
        } else if (ftp_client_display_ll.getVisibility() == View.VISIBLE) {
            ftp_client_display_ll.setVisibility(View.GONE);
            thisPcLayout.setVisibility(View.VISIBLE);
            setThisPcNamePathImage();
        } else if (Util.isRoot(currentDir)) {
            thisPcLayout.setVisibility(View.VISIBLE);
            listViewLinearLayout.setVisibility(View.GONE);
            if (drivesLayout.getVisibility() == View.GONE) {
                drivesLayout.setVisibility(View.VISIBLE);
            }
            setThisPcNamePathImage();
        } else {
            gotoParent();
            // listContents is asynchronous, so currentDir is still the folder being left here.
            // getParentFile is therefore the folder being opened.
            folderpath.setText("" + currentDir.getParentFile());
            TitleBarName.setText("" + currentDir.getParentFile().getName());
            if (currentDir.getParentFile().getName().equals("Recycle Bin")) {
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.bin));
            } else {
                TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
            }
        }


    }

    /**
     * Deletes the first queued file through FileActionsHelper, telling it whether more remain.
     * callback then handles the rest.
     */
    public void deleteTask() {
        if (selectedFileEntries.size() == 0) {
            return;
        }
        File file = selectedFileEntries.get(0).getPath();
        selectedFileEntries.remove(0);
        FileActionsHelper.deleteFile(selectedFileEntries.size() > 0, file, this, callback);
    }

    /**
     * Moves the first queued file into the Recycle Bin and removes its share record; callbackMove
     * moves the rest. Selecting the bin itself skips straight to the next entry.
     */
    public void moveToBin() {
        RecycleBin = Util.getRecycleBin();
        if (selectedFileEntries.size() == 0) {
            return;
        }
        File file = selectedFileEntries.get(0).getPath();
        selectedFileEntries.remove(0);
        dao.deleteItem(file.getPath());
        if (file.getName().equals("Recycle Bin")) {
            callbackMove.onSuccess();
        } else {
            Util.setPasteSrcFile(file, 1);
            new FileMover(this, Util.getPasteMode(), callbackMove).execute(RecycleBin);
        }
    }

    /**
     * Registers only the first selected file as the copy source, flagged as part of a batch when
     * more remain. The others stay in selectedFileEntries until callbackPaste handles them after
     * the paste is confirmed.
     */
    public void copyTask() {
        if (selectedFileEntries.size() == 0) {
            return;
        }
        isCut = false;
        File file = selectedFileEntries.get(0).getPath();
        selectedFileEntries.remove(0);
        FileActionsHelper.copyFile(selectedFileEntries.size() > 0, file, mcontext);
        adapter.isSelectable = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Same as copyTask but for a move. The file's share record is dropped first, since its path
     * will change.
     */
    public void cutTask() {
        if (selectedFileEntries.size() == 0) {
            return;
        }
        isCut = true;
        File file = selectedFileEntries.get(0).getPath();
        selectedFileEntries.remove(0);
        dao.deleteItem(file.getPath());
        FileActionsHelper.cutFile(selectedFileEntries.size() > 0, file, mcontext);
        adapter.isSelectable = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the HTTP server from the stored share list, for example "/a.txt,/b.jpg," with a
     * trailing comma. The old server is destroyed before the new one is created.
     */
    public void refreshHttpServer() {
        String path2Share = "";
        List<FilesPathTable> pathList = dao.getAll();

        for (int i = 0; i < pathList.size(); i++) {
            path2Share = path2Share + pathList.get(i).path + ",";
            Log.i("Path " + (i + 1), pathList.get(i).path);
        }
        httpServer.onDestroy();
        httpServer = new HTTPServer(mcontext, path2Share);
    }

    /**
     * Writes the files into zipFileName, each entry named by its path below baseDir.
     */
    public static void zip(String[] _files, String zipFileName, String baseDir) throws IOException {
        // Every path in _files must start with baseDir plus one separator. For baseDir "/s/Docs",
        // "/s/Docs/a/b.txt" becomes entry "a/b.txt". If the archive file cannot be created, the
        // error is only logged and the method returns without throwing.
        ZipOutputStream out;
        try {
            out = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(zipFileName)));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        BufferedInputStream origin = null;
        try {
            // Each file is copied in 2048-byte chunks, and its stream is closed before the next
            // one opens.
            byte data[] = new byte[2048];

            for (int i = 0; i < _files.length; i++) {
                FileInputStream fi = new FileInputStream(_files[i]);
                origin = new BufferedInputStream(fi, 2048);

                ZipEntry entry = new ZipEntry(_files[i].substring(baseDir.length() + 1));
                out.putNextEntry(entry);

                int count;

                while ((count = origin.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
        } catch (IOException e) {
            // an entry that fails leaves no broken archive behind; the caller tells the user
            out.close();
            new File(zipFileName).delete();
            throw e;
        } finally {
            if (origin != null) {
                origin.close();
            }
            out.close();
        }
    }

    /**
     * Extracts every entry under destDirectory, creating folders as needed. Existing files with
     * the same name are overwritten.
     */
    public static void unzip(File zipFilePath, File destDirectory) throws IOException {
        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
        String destPath = destDirectory.getCanonicalPath();
        // The trailing separator stops a sibling such as "/s/dx" from matching "/s/d".
        String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
        // size of the working buffer
        byte[] bytesIn = new byte[8192];
        ZipEntry entry = null;

        // Iterate over entries in the zip file
        while ((entry = zipIn.getNextEntry()) != null) {
            File filePath = new File(destDirectory, entry.getName());
            String entryPath = filePath.getCanonicalPath();
            // An entry such as "../x" extracted into /s/d resolves to /s/x, which fails both tests
            // and stops the extraction.
            if (!entryPath.equals(destPath) && !entryPath.startsWith(destPrefix)) {
                zipIn.close();
                throw new IOException("Entry is outside of the target directory: " + entry.getName());
            }

            // Validate parent directories
            File parentDir;
            if (entry.isDirectory()) {
                parentDir = filePath; // the directory is the parent
            } else {
                parentDir = filePath.getParentFile();
            }

            if (!parentDir.isDirectory() && !parentDir.mkdirs()) {
                zipIn.close();
                throw new FileNotFoundException("Failed to ensure directory: " +
                        parentDir.getAbsolutePath());
            }
            if (!entry.isDirectory()) {
                // if the entry is a file, extract it
                FileOutputStream fos = new FileOutputStream(filePath);
                try {
                    int read = 0;
                    // ZipInputStream returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry.
                    while ((read = zipIn.read(bytesIn)) != -1) {
                        fos.write(bytesIn, 0, read);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    zipIn.close();
                    throw e;
                } finally {
                    fos.close();
                }
            }
        }


        zipIn.close();


    }

    /* to check for sd card*/
    @Override
    public void onStart() {
        // Looks for a removable volume: the first folder under /storage that has an Android
        // subfolder and whose path does not contain "sdcard0". The D drive entries are shown only
        // when one is found.
        boolean hasSdCard = false;
        File file = new File("/storage");
        File[] files = file.listFiles();
        if (files != null) {

            for (File f : files) {
                String filename = f.getAbsolutePath();

                Log.d("Files", "FileName:" + filename);

                if (new File(filename + "/Android").exists() && !filename.contains("sdcard0")) {
                    hasSdCard = true;

                    sd_card_path = f.getAbsolutePath();
                    break;
                }

            }
        }
        if (hasSdCard == true) {
            dDriveBtn.setVisibility(View.VISIBLE);
            list_d_drive.setVisibility(View.VISIBLE);
        } else {
            dDriveBtn.setVisibility(View.GONE);
            list_d_drive.setVisibility(View.GONE);
        }

        // Keeps the soft keyboard hidden when the fragment starts.
        mcontext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        super.onStart();
    }

    // ***************** AD **************

    private void showFullAdGoogle() {

        // Loads an interstitial ad with the unit id read from SecureEnvironment and shows it once
        // it has loaded.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(SecureEnvironment.getString("admob_inter"));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        Log.e("rrrrrr", "onAdLoaded: " + mInterstitialAd);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void displayFileManagerLayout() {
        // The "name" argument chooses the first panel, and "path" is used by the default case.
        // With no name, the view set up in onCreateView stays as it is.
        String icon_name = getArguments().getString("name");
        String path_name = getArguments().getString("path");
        if (icon_name != null) {
            if (icon_name.equalsIgnoreCase("User")) {
                // Only the "User" entry also loads an interstitial ad.
                showFullAdGoogle();
            }
            if (icon_name.equalsIgnoreCase("This PC")) {

            }
            switch (icon_name) {
                case "User":
                    drivesLayout.setVisibility(View.GONE);
                    TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.user_small));
                    TitleBarName.setText(icon_name);
                    break;
                case "This PC":
                    drivesLayout.setVisibility(View.VISIBLE);
                    break;
                case "Recycle Bin":
                    listViewLinearLayout.setVisibility(View.VISIBLE);
                    thisPcLayout.setVisibility(View.GONE);
                    listContents(Util.getRecycleBin());
                    TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.bin));
                    TitleBarName.setText(icon_name);
                    folderpath.setText("" + Util.getRecycleBin());
                    break;
                case "File Explorer":
                    drivesLayout.setVisibility(View.GONE);
                    TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.file_explorer_small));
                    TitleBarName.setText(icon_name);
                    break;
                case "Network":
                    listViewLinearLayout.setVisibility(View.GONE);
                    ftp_server_main_ll.setVisibility(View.GONE);
                    thisPcLayout.setVisibility(View.GONE);
                    ftp_client_display_ll.setVisibility(View.GONE);
                    lan_ll.setVisibility(View.VISIBLE);
                    folderpath.setText("LAN");
                    TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.lan));
                    TitleBarName.setText("LAN");
                    startDiscovering();
                    break;
                default:
                    // Any other name opens the given path as a folder list; without a path nothing
                    // changes.
                    if (path_name != null) {
                        listViewLinearLayout.setVisibility(View.VISIBLE);
                        thisPcLayout.setVisibility(View.GONE);
                        listContents(new File(path_name));
                        TitleBarImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText(icon_name);
                        folderpath.setText(path_name);
                    }
                    break;
            }
        }
    }

    /**
     * Asks any app that can return an openable file. The choice comes back to onActivityResult
     * under FILE_SELECT_CODE.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mcontext, "Please install a File Manager", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a picked URI into a file path. Content URIs are queried for the "_data" column, and
     * any failure there, including a null cursor, is swallowed and gives null. File URIs give
     * their path; other schemes give null.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * True only when external storage is mounted read-write.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to read */
    public boolean isExternalStorageReadable() {
        // Read-only mounts also count as readable.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * In LAN mode the remote list is cleared and discovery runs again. Otherwise the view goes
     * back to This PC.
     */
    private void logout() {
        remoteContents.clear();
        if (isLanConnect) {
            startDiscovering();
            lan_ll.setVisibility(View.VISIBLE);
            ftp_client_display_ll.setVisibility(View.GONE);
        } else {
            ftp_client_display_ll.setVisibility(View.GONE);
            thisPcLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the FTP disconnect on its own thread because it uses the network. In LAN mode the
     * remote list is kept, so the shared files stay visible while offline.
     */
    void disconnect() {
        if (!isLanConnect) {
            remoteContents.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ftpclient.ftpDisconnect();
                Log.d(TAG, "Disconnect");
            }
        }).start();

    }

    /**
     * Reads the client's socket state and stores it in connected. Callers use it to decide whether
     * to log in again first.
     */
    private synchronized boolean isConnected() {
        boolean con = ftpclient.mFTPClient.isConnected();
        Log.d(TAG, con ? "con = true" : "con = false");
        connected = con;
        return connected;
    }

    /**
     * Fresh lists for each discovery, so hosts from an earlier scan disappear.
     */
    private void initList() {
        hosts = new ArrayList<HostObj>();
        allHosts = new ArrayList<HostBean>();
        hostNames = new ArrayList<String>();
    }

    /**
     * Called with each host found. position is the host's index in allHosts, which getMobileNames
     * relies on to match reply i with allHosts.get(i).
     */
    public void addHost(HostBean h) {
        h.position = allHosts.size();
        allHosts.add(h);
    }

    private static class ViewHolder {
        TextView host;
    }

    /**
     * Shows the hosts that answered with a name. getCount returns 0 before the first discovery has
     * created the list.
     */
    private class HostsAdapter extends BaseAdapter {

        HostsAdapter(Context context) {
        }

        @Override
        public int getCount() {
            if (hosts == null) {
                return 0;
            }

            return hosts.size();
        }

        @Override
        public Object getItem(int position) {
            return hosts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mcontext.getLayoutInflater().inflate(R.layout.host_list_items, null);
                holder = new ViewHolder();
                holder.host = (TextView) convertView.findViewById(R.id.list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row reads "name (ip address)".
            holder.host.setText(hosts.get(position).hostName + " (" + hosts.get(position).host.ipAddress + ")");

            return convertView;
        }

    }

    /**
     * In FTP mode, with a live connection, a folder is entered and a file is downloaded; without a
     * connection nothing happens. In LAN mode an open connection stops the idle timer and
     * downloads at once. Otherwise the position is saved and Login downloads it after
     * reconnecting.
     */
    public void downloadConfirmDialog(String content, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));
        builder.setTitle("Confirm Download");
        builder.setMessage("Do you want to download " + content + " ?").setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Content c;
                                if (!isLanConnect) {
                                    boolean isCon = isConnected();
                                    c = remoteContents.get(position);
                                    final String cname = c.getName();
                                    final String ctype = c.getType();
                                    Log.d(TAG, ctype + ": " + cname);
                                    if (isCon) {
                                        if (ctype.equals("dir")) {
                                            isServerBasePath = false;
                                            new ChangeDir().execute(cname);
                                        } else if (ctype.equals("file")) {
                                            new DownloadFile(mcontext).execute(cname, Environment.getExternalStorageDirectory().getPath());
                                        }
                                    }
                                } else {
                                    if (isConnected()) {
                                        if (waitTimer != null) {
                                            waitTimer.cancel();
                                            waitTimer = null;
                                        }
                                        lanOnItemClick(position);
                                    } else {
                                        pendingDownloadPosition = position;
                                        new Login(mcontext).execute(IP, String.valueOf(MainActivity.LAN_FTP_PORT));
                                    }
                                }
                                dialog.cancel();
                            }
                        }
                )
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                ((MainActivity) mcontext).setFlags();
            }
        });
    }

    /**
     * -1 means no LAN download is waiting for a login. Login also uses it to choose its dialog
     * title.
     */
    int pendingDownloadPosition = -1;

    /**
     * Clears earlier results and scans the network range held by MainActivity. The progress dialog
     * stays up until getMobileNames receives the replies.
     */
    public void startDiscovering() {
        initList();
        pd_progressDialog.setTitle("Searching Devices");
        pd_progressDialog.show();
        mDiscoveryTask = new DefaultDiscovery(this);

        mDiscoveryTask.setNetwork(((MainActivity) mcontext).network_ip,
                ((MainActivity) mcontext).network_start, ((MainActivity) mcontext).network_end);

        mDiscoveryTask.execute();
    }

    /**
     * Cancels the scan task and then asks the hosts found so far for their names.
     */
    public void stopDiscovering() {
        Log.e(TAG, "stopDiscovering()");


        mDiscoveryTask.cancel(true);
        mDiscoveryTask = null;
        ((MainActivity) mcontext).setFlags();
        getMobileNames();
    }

    public void makeToast(int message) {
        Toast.makeText(mcontext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Queries each found host in allHosts order. A reply at index i belongs to allHosts.get(i).
     * Replies containing "IOException" are skipped, and the rest add the reply to hostNames and a
     * host named by its text before the first comma, for example "Pixel" from "Pixel,/r/a.jpg".
     * Both lists grow together.
     */
    public void getMobileNames() {

        List<String> ipsList = new ArrayList<String>();
        for (int i = 0; i < allHosts.size(); i++) {
            ipsList.add(allHosts.get(i).ipAddress);
        }

        new HTTPClient(ipsList, new OnServerResponseListener() {

            @Override
            public void onReceiveResponse(List<String> response) {

                if (isAdded() && pd_progressDialog != null && pd_progressDialog.isShowing()) {
                    pd_progressDialog.cancel();
                }


                for (int i = 0; i < response.size(); i++) {
                    if (!response.get(i).contains("IOException")) {
                        try {
                            hostNames.add(response.get(i));
                            hosts.add(new HostObj(allHosts.get(i), response.get(i).split(",")[0]));//hosts are displayed
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (hosts.size() == 0) {
                    Toast.makeText(mcontext, "No network devices found", Toast.LENGTH_SHORT).show();
                }

                hostAdapter.notifyDataSetChanged();
            }
        }).execute();

    }

    /**
     * Uploads the chosen local file to the server's root under its own name. The server's reply
     * text is shown as a toast, and the remote list is then refreshed.
     */
    private class UploadFile extends AsyncTask<String, Integer, String> {

        UploadFile(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd_progressDialog.setTitle("Uploading File");
            pd_progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String sourceFilePath = arg0[0];
            Log.d(TAG, "path: " + arg0[0]);
            Log.d(TAG, "name: " + arg0[1]);
            boolean status;
            File source = new File(sourceFilePath);
            status = ftpclient.ftpUpload(source.getAbsolutePath(), source.getName(), "/", mcontext);
            String code = ftpclient.mFTPClient.getReplyString();
            Log.d(TAG, "Code: " + code);
            if (status) {
                Log.d(TAG, "Upload success");
            } else {
                Log.e(TAG, "Upload failed**");
            }
            return code;
        }

        @Override
        protected void onPostExecute(String result) {
            pd_progressDialog.hide();
            Toast.makeText(mcontext, result, Toast.LENGTH_SHORT).show();
            new UpdateList().execute();
        }
    }

    /**
     * Downloads a remote file by name, relative to the server's current directory (ChangeDir moves
     * there first). The file goes into a "<app label>-downloads" folder on external storage. It
     * returns 1 on success and 0 otherwise.
     */
    private class DownloadFile extends AsyncTask<String, Integer, Integer> {
        String name;

        DownloadFile(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd_progressDialog.setTitle("Downloading File");
            pd_progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... arg0) {
            int success = 0;
            name = arg0[0];
            String path = arg0[1];
            Log.d(TAG, "name: " + name);
            Log.d(TAG, "path: " + path);
            System.out.println(name);


            String target;
            if (isLanConnect) {
                target = path + workingDir;
            } else {
                target = (workingDir.equals("/")) ? "" : workingDir;
            }
            System.out.println(target);
            boolean status = false;
            try {
                boolean writeable = isExternalStorageWritable();
                boolean readable = isExternalStorageReadable();
                if (!writeable) {
                    Log.e(TAG, "writeable is " + writeable);
                }
                if (!readable) {
                    Log.e(TAG, "readable is " + readable);
                }

                // mkdir creates only this one level, under the external storage root.
                File dldir = new File(Environment.getExternalStorageDirectory(), getString(mcontext.getApplicationInfo().labelRes) + "-downloads");
                if (!dldir.exists()) {
                    dldir.mkdir();
                }


                // In Apache Commons Net this timeout is in seconds. Passive mode makes the client
                // open the data connection, and binary type copies bytes unchanged.
                ftpclient.mFTPClient.setControlKeepAliveTimeout(300);

                ftpclient.mFTPClient.enterLocalPassiveMode();

                ftpclient.mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);

                ftpclient.mFTPClient.setBufferSize(4946176);

                String localfilepath = dldir.getAbsolutePath() + "/" + name;
                Log.d(TAG, "localFilePath: " + localfilepath);
                // An existing local file with the same name is overwritten.
                FileOutputStream outputStream = new FileOutputStream(localfilepath);

                try {
                    status = ftpclient.mFTPClient.retrieveFile(name, outputStream);
                } finally {
                    outputStream.close();
                }

                System.out.println("Replay from server: " + ftpclient.mFTPClient.getReplyString());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (status) {
                Log.d(TAG, "Download success");
                success = 1;
            } else {
                Log.e(TAG, "Download failed");
            }

            return success;
        }

        @Override
        protected void onPostExecute(Integer success) {
            pd_progressDialog.hide();
            int messageId = (success == 1) ? R.string.Download_success : R.string.Download_failed;
            Toast.makeText(mcontext, messageId, Toast.LENGTH_SHORT).show();
            // A path with three segments had no directory change, so nothing is left to undo and
            // the connection is closed here. Deeper paths are closed by ChangeDir after climbing
            // back.
            if (pathSegments.length == 3) {
                disconnect();
            }
        }
    }

    private enum Mode {
        FTP
    }

    /**
     * Connects the shared client to the given address and port. In FTP mode it records the
     * starting directory. The server feature queries are only logged and do not change the result.
     * The result string is "true", "false", or null after an exception.
     */
    private class Login extends AsyncTask<String, Integer, String> {
        Login(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pendingDownloadPosition == -1) {
                pd_progressDialog.setTitle("Connecting");
            } else {
                pd_progressDialog.setTitle("Downloading File");
            }
            pd_progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                IP = arg0[0];
                boolean result;

                result = ftpclient.ftpConnect(arg0[0], Integer.parseInt(arg0[1]));
                // Twenty pauses of 88 ms add about 1.8 seconds after the connect attempt, whatever
                // its result.
                for (int i = 0; i < 20; i++) {
                    publishProgress(5);
                    try {
                        Thread.sleep(88);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (result) {
                    Log.d("FileListFragment", "Connection Success");
                    if (!isLanConnect) {
                        workingDir = ftpclient.ftpGetCurrentWorkingDirectory();
                        originalDir = workingDir;
                    }
                    try {
                        if (ftpclient.mFTPClient.features()) {
                            Log.d(TAG, ftpclient.mFTPClient.getReplyString());
                        } else {
                            Log.e(TAG, "Could not query server features");
                        }

                        if (ftpclient.mFTPClient.hasFeature("SIZE")) {
                            Log.d(TAG, "The server supports SIZE feature.");
                        } else {
                            Log.e(TAG, "The server does not support SIZE feature.");
                        }

                        String value = ftpclient.mFTPClient.featureValue("AUTH");
                        if (value == null) {
                            Log.e(TAG, "The server does not support this feature.");
                            return "true";
                        }
                        Log.d(TAG, "Value of AUTH feature: " + value);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return "true";
                } else {
                    Log.e("FileListFragment", "Connection failed: " + MyFTPClient.reply);
                    return "false";
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pd_progressDialog.hide();
            if (result == null) Toast.makeText(mcontext, "ERROR", Toast.LENGTH_SHORT).show();

            // On success the client buttons are enabled. FTP mode lists the directory; the first
            // LAN login shows the remote panel titled with the device name. A saved LAN download
            // then runs.
            if (result == "true") {
                loginTry = 0;
                if (!isLanConnect) {
                    Toast.makeText(mcontext, MyFTPClient.reply, Toast.LENGTH_SHORT).show();
                }
                btnDisconnect.setEnabled(true);
                btnUpload.setEnabled(true);
                btnContent.setEnabled(true);
                txtPath.setText("Path:" + workingDir);

                if (!isLanConnect) {
                    new UpdateList().execute();
                } else if (isFirstTime) {
                    new UpdateList().execute();
                    ftp_client_display_ll.setVisibility(View.VISIBLE);
                    lan_ll.setVisibility(View.GONE);
                    isFirstTime = false;
                    folderpath.setText(namesPaths[0]);
                }
                if (isLanConnect && pendingDownloadPosition != -1) {
                    lanOnItemClick(pendingDownloadPosition);
                    pendingDownloadPosition = -1;
                }
                Log.d(TAG, "worksdir: " + workingDir);
            } else {
                // After a failure, one more login is tried automatically. A second failure shows
                // the error and resets the counter, so the next attempt gets a retry again.
                disconnect();
                loginTry = loginTry + 1;
                if (loginTry < 2)
                    new Login(mcontext).execute(IP, MainActivity.FTP_PORT);
                if (loginTry == 2) {
                    Toast.makeText(mcontext, "Connection failed", Toast.LENGTH_SHORT).show();
                    loginTry = 0;
                }
            }

            // As after the popup, setFlags runs 600 ms later.
            drivesLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) mcontext).setFlags();

                }
            }, 600);
        }
    }

    /**
     * Builds the remote list in the background. For LAN it uses the host's shared paths, typed by
     * extension as picture, apk, video or file. For FTP it parses the client's content list,
     * requesting the size of each file.
     */
    private class UpdateList extends AsyncTask<String, String, String> {
        // filled in the background; the list shown takes it over on the main thread
        private final List<Content> found = new ArrayList<>();

        @Override
        protected String doInBackground(String... args) {

            if (isLanConnect) {

                for (int i = 0; i < fileNames.length; i++) {
                    Content content;
                    if (Util.isPicture(new File(recPathList[i]))) {
                        content = new Content(fileNames[i], "picture", R.drawable.filetype_image);
                    } else if (recPathList[i].endsWith(".apk")) {
                        content = new Content(fileNames[i], "apk", R.drawable.filetype_apk);
                    } else {
                        if (Util.isVideo(mcontext, new File(recPathList[i]))) {
                            content = new Content(fileNames[i], "video", R.drawable.filetype_video);
                        } else {
                            content = new Content(fileNames[i], "file", R.drawable.filetype_generic);
                        }
                    }
                    found.add(content);
                }

            } else {


                String[] contents = ftpclient.getContentList(workingDir);
                int l = 0;
                for (String con : contents) {
                    int id;
                    String name = "";
                    long filesize = 0;
                    String type = "";
                    // An entry such as "file:a.txt" becomes file "a.txt". Its size comes from an
                    // MLST request, and 0 is used when that fails.
                    if (con.startsWith("file:")) {
                        name = con.substring(5);
                        type = "file";
                        id = R.drawable.filetype_generic;
                        FTPFile file = null;
                        try {
                            file = ftpclient.mFTPClient.mlistFile(workingDir + "/" + name);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        filesize = (file == null) ? 0 : file.getSize();
                        Log.d(TAG, "file: " + name);
                        Log.d(TAG, "filesize: " + filesize);
                    } else {
                        // Any other entry drops its first ten characters and gets a trailing "/"
                        // as a folder name.
                        name = con.substring(10) + "/";
                        Log.d(TAG, "dir: " + name);
                        type = "dir";
                        id = R.drawable.filetype_dir;
                    }
                    Content c = new Content((l++), name, type, filesize, id);
                    found.add(c);
                }
                Log.d(TAG, "*realcontents, length: " + found.size());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * The list is swapped on the main thread, and a new adapter is set around it. Whether the
         * "no files" text shows depends on how many paths the LAN host shared.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            remoteContents.clear();
            remoteContents.addAll(found);
            contentList.setAdapter(new MyListAdapter());

            Toast.makeText(mcontext, "Updated", Toast.LENGTH_SHORT).show();

            if (recPathList.length == 0) {
                tv_noFilesShared.setVisibility(View.VISIBLE);
                contentList.setVisibility(View.GONE);
            } else {
                tv_noFilesShared.setVisibility(View.GONE);
                contentList.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Shows remoteContents. The size is filled in only for FTP entries, since LAN entries carry
     * none.
     */
    private class MyListAdapter extends ArrayAdapter<Content> {
        MyListAdapter() {
            super(mcontext, R.layout.item_view, remoteContents);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null) {
                itemView = mcontext.getLayoutInflater().inflate(R.layout.item_view, parent, false);
            }

            //Find content
            Content currentContent = remoteContents.get(position);

            //fill the view
            ImageView icon = (ImageView) itemView.findViewById(R.id.item_icon);
            TextView txtName = (TextView) itemView.findViewById(R.id.item_txtName);
            TextView size = (TextView) itemView.findViewById(R.id.item_txtsize);
            if (isLanConnect) {
                icon.setImageResource(currentContent.getIconID());
                txtName.setText(currentContent.getName());
            } else {
                icon.setImageResource(currentContent.getIconID());
                txtName.setText(currentContent.getName());
                size.setText("" + currentContent.getSize());
            }

            return itemView;
        }
    }

    /**
     * Changes the remote directory on a background thread. FTP mode reads back the server's
     * directory. LAN mode either climbs back up after a download or enters the folder of the file
     * to fetch.
     */
    private class ChangeDir extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String[] arg0) {
            if (!isLanConnect) {
                ftpclient.ftpChangeDirectory(arg0[0]);

                // ".." segments are counted, and twice that many segments are dropped from the
                // end. For "/a/b/c/..", count is 1 and four segments become "/a/b". This collapsed
                // form is only compared with originalDir; workingDir keeps the raw reply.
                workingDir = ftpclient.ftpGetCurrentWorkingDirectory();
                String workingDirs[] = workingDir.split("/");
                int count = 0;
                for (String dir : workingDirs) {
                    if (dir.equals("..")) {
                        count++;
                    }
                }
                String currentWorkingDir = "/";
                for (int i = 0; i < workingDirs.length - (count * 2); i++) {
                    if (i == 0) {
                        continue;
                    } else if (i == 1) {
                        currentWorkingDir += workingDirs[i];
                    } else {
                        currentWorkingDir += "/" + workingDirs[i];
                    }
                }
                if (currentWorkingDir.equals(originalDir)) {
                    isServerBasePath = true;
                }
                Log.i("Count of ..", "" + count);
                Log.d(TAG, "ChangeDir");
            } else {
                // "../" is sent pathSegments.length - 3 times, for example twice for
                // "/r/a/b/f.txt". isMainDir then makes onPostExecute disconnect.
                if (arg0[0].equals("../")) {
                    for (int i = 0; i < pathSegments.length - 3; i++)
                        ftpclient.ftpChangeDirectory(arg0[0]);
                    isMainDir = true;
                } else {
                    ftpclient.ftpChangeDirectory(arg0[0]);
                    isMainDir = false;
                }

            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            //result is the return value of doInBackground
            if (!isLanConnect) {
                txtPath.setText("Path:" + workingDir);
                new UpdateList().execute();
            }
            if (isMainDir) {
                disconnect();
                isMainDir = false;
            }
        }

    }

}
