package com.lanvolio.launcher.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvolio.launcher.activity.FileListFragment;
import com.lanvolio.launcher.activity.MainActivity;
import com.lanvolio.launcher.callbacks.CancellationCallback;
import com.lanvolio.launcher.model.WeatherInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

/**
 * Static helpers shared by the launcher screens and the file explorer window.
 */
public class Util {

    /** Format of every date saved in the preferences (theme_date, cs_apps_date...). */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Request code of the SD-card tree grant; the result goes to MainActivity. */
    public static final int SD_CARD_PERMISSION_CODE = 42;

    private static final String[] PICTURE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "3gpp", "mkv", "webm", "avi", "mov", "m4v", "flv", "wmv", "ts"};

    // clipboard of the file explorer: the file to paste and 0 = copy, 1 = move
    private static File pasteSrcFile;
    private static int pasteMode;

    private static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isPicture(File file) {
        String ext = getExtension(file);
        for (String picture : PICTURE_EXTENSIONS) {
            if (picture.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideo(Context context, File file) {
        String ext = getExtension(file);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) {
            return mime.startsWith("video/");
        }
        for (String video : VIDEO_EXTENSIONS) {
            if (video.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Hours elapsed since savedDate (written with DATE_FORMAT); Long.MAX_VALUE when it can't be parsed.
     */
    public static long calculateTimeDifference(String savedDate) {
        try {
            Date date = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(savedDate);
            return (System.currentTimeMillis() - date.getTime()) / (60 * 60 * 1000L);
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    /** Package of the active icon theme; this app itself when no theme is chosen. */
    public static String getPkgName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("theme_pkg", context.getPackageName());
    }

    public static ActivityInfo getActivityInfo(Context context, String pkg, String activityName) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(pkg, activityName), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Renders the drawable (an app icon of any size or kind) into a 48dp bitmap, so every icon
     * shows at the same size. The boolean is accepted for the callers and not used.
     */
    public static Drawable drawableToBitmap(Context context, Drawable drawable, boolean isDesktopIcon) {
        int size = (int) convertDpToPixel(48, context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /** The weather last saved by the home screen, or null before the first update. */
    public static WeatherInfo retrieveWeatherInfo(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String icon = prefs.getString("weather_icon", null);
        if (icon == null) {
            return null;
        }
        return new WeatherInfo(prefs.getString("weather_temp", null), prefs.getString("weather_location", ""),
                prefs.getString("weather_condition", ""), icon);
    }

    public static void setPasteSrcFile(File file, int mode) {
        pasteSrcFile = file;
        pasteMode = mode;
    }

    public static int getPasteMode() {
        return pasteMode;
    }

    public static File getFileToPaste() {
        return pasteSrcFile;
    }

    // the standard folders of the internal storage (C:), as This PC shows them
    public static File getDownloadsFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getDocumentsFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Documents");
    }

    public static File getPicturesFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
    }

    public static File getVideosFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES);
    }

    /** The launcher's Recycle Bin folder (/sdcard/Recycle Bin), created when missing. */
    public static File getRecycleBin() {
        File bin = new File(Environment.getExternalStorageDirectory(), "Recycle Bin");
        if (!bin.exists()) {
            bin.mkdirs();
        }
        return bin;
    }

    public static boolean isProtected(File file) {
        return !file.canRead();
    }

    /** Top of a drive: the internal storage (C:), an SD card under /storage (D:) or the file system root. */
    public static boolean isRoot(File file) {
        return file.getParentFile() == null || file.equals(Environment.getExternalStorageDirectory())
                || "/storage".equals(file.getParent());
    }

    /** True when a removable SD card is mounted; getExternalStorageDirectories is then non-empty. */
    public static boolean externalMemoryAvailable(Context context) {
        return getExternalStorageDirectories(context).length > 0;
    }

    /** Roots of the removable SD cards, e.g. /storage/1A2B-3C4D. */
    public static String[] getExternalStorageDirectories(Context context) {
        ArrayList<String> roots = new ArrayList<>();
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // the first one is the primary (internal) storage
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int index = path.indexOf("/Android");
            if (index > 0) {
                path = path.substring(0, index);
            }
            roots.add(path);
        }
        return roots.toArray(new String[roots.size()]);
    }

    private static String getSDCardRoot(Context context, File file) {
        String path = file.getAbsolutePath();
        for (String root : getExternalStorageDirectories(context)) {
            if (path.equals(root) || path.startsWith(root + "/")) {
                return root;
            }
        }
        return null;
    }

    /** False when the file is on a removable SD card and can't be written with java.io. */
    public static boolean canPasteORDelete(Context context, File file) {
        return getSDCardRoot(context, file) == null || file.canWrite();
    }

    /**
     * The DocumentFile of a file on the SD card, found through the tree uri granted by the user
     * (prefs "sdCardUri"); null when no grant exists or the file is not there.
     */
    public static DocumentFile getDocumentFileIfAllowedToWrite(File file, Context context) {
        String treeUri = PreferenceManager.getDefaultSharedPreferences(context).getString("sdCardUri", null);
        String root = getSDCardRoot(context, file);
        if (treeUri == null || root == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        String relative = file.getAbsolutePath().substring(root.length());
        for (String segment : relative.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            document = document.findFile(segment);
            if (document == null) {
                return null;
            }
        }
        return document.canWrite() ? document : null;
    }

    public static boolean mkDir(Context context, String parentPath, CharSequence name) {
        if (name == null || name.toString().trim().isEmpty()) {
            Toast.makeText(context, "Please enter a folder name", Toast.LENGTH_SHORT).show();
            return false;
        }
        File folder = new File(parentPath, name.toString());
        if (folder.exists()) {
            Toast.makeText(context, "A folder with this name already exists", Toast.LENGTH_SHORT).show();
            return false;
        }
        boolean created = folder.mkdirs();
        if (!created) {
            Toast.makeText(context, "Folder could not be created", Toast.LENGTH_SHORT).show();
        }
        return created;
    }

    /** Lets the media scanner know about the folder and the files in it. */
    public static void scanFolder(Context context, File folder) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(folder.getAbsolutePath());
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                paths.add(child.getAbsolutePath());
            }
        }
        MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
    }

    /** Asks the user to pick the SD card's root (SAF); MainActivity keeps the granted uri. */
    public static void getSDCardPermission(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        activity.startActivityForResult(intent, SD_CARD_PERMISSION_CODE);
    }

    /** Address bar: asks for a path and lists it in the explorer window when it is a readable folder. */
    public static void gotoPath(String currentPath, final FileListFragment fragment, final CancellationCallback callback) {
        final Activity context = fragment.mcontext;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        final EditText et_path = new EditText(context);
        et_path.setSingleLine(true);
        et_path.setText(currentPath);
        et_path.setSelection(et_path.getText().length());
        builder.setTitle("Go to");
        builder.setView(et_path);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                File dir = new File(et_path.getText().toString().trim());
                if (dir.isDirectory() && dir.canRead()) {
                    // lists and names the folder as a tap on it does, and shows the list as the folder grid does
                    fragment.select(dir);
                    View window = fragment.getView();
                    window.findViewById(R.id.listView_linear_layout).setVisibility(View.VISIBLE);
                    window.findViewById(R.id.this_pc).setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, "Invalid path", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
        dialog.show();
    }
}
