/*
 * Runs the explorer's file actions through dialogs: properties, rename and permanent delete each
 * build an AlertDialog themed with AlertDialogCustom and attach setFlagsOnDismiss before showing
 * it, so MainActivity returns to full screen afterwards. Rename renames within the same folder,
 * refreshes the fragment and reports through the OperationCallback. Delete hands the confirmed
 * file to a Trasher with the same callback. Copy and cut only record the file and its mode in
 * Util's static clipboard, and show a toast only when morePending is false.
 */
package com.lanvolio.launcher.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvolio.launcher.activity.FileListFragment;
import com.lanvolio.launcher.activity.MainActivity;
import com.lanvolio.launcher.callbacks.OperationCallback;
import com.lanvolio.launcher.model.FileListEntry;
import com.lanvolio.launcher.workers.Trasher;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

/**
 * The file operations behind the explorer toolbar: properties, rename, permanent delete, copy
 * and cut.
 */
public class FileActionsHelper {

    /** Shows name, location, size (a folder's size is the sum of its files) and last change. */
    public static void showProperties(FileListEntry fileListEntry, Activity context) {
        // A null entry shows nothing and returns quietly.
        if (fileListEntry == null) {
            return;
        }
        File file = fileListEntry.getPath();
        // Folders are sized by summing every file beneath them, e.g. a folder with 1000- and
        // 2500-byte files and a subfolder holding a 500-byte file gives 4000.
        long size = file.isDirectory() ? folderSize(file) : file.length();
        // The readable size from Formatter is followed by the exact byte count, so both appear.
        String message = "Name: " + file.getName()
                + "\n\nLocation: " + file.getAbsolutePath()
                + "\n\nType: " + (file.isDirectory() ? "Folder" : "File")
                + "\n\nSize: " + Formatter.formatFileSize(context, size) + " (" + size + " bytes)"
                + "\n\nModified: " + DateFormat.getDateTimeInstance().format(new Date(file.lastModified()));

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("Properties");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The dismiss listener must be set before show so closing the dialog restores
        // MainActivity's flags.
        setFlagsOnDismiss(dialog, context);
        dialog.show();
    }

    /**
     * Recurses through every subfolder; listFiles gives null for an unreadable folder or an I/O
     * error, which then adds 0, so the total undercounts instead of failing.
     */
    private static long folderSize(File folder) {
        long size = 0;
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                size += child.isDirectory() ? folderSize(child) : child.length();
            }
        }
        return size;
    }

    /** Asks the media scanner to look at the storage again (e.g. after a .nomedia change). */
    public static void rescanMedia(Activity context) {
        // The scan request names the external storage root, not a single changed file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(Environment.getExternalStorageDirectory())));
    }

    /** Asks for a new name and renames the file inside its folder. */
    public static void rename(final File file, final FileListFragment fragment, final OperationCallback<Void> callback) {
        final Activity context = fragment.mcontext;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        final EditText et_name = new EditText(context);
        et_name.setSingleLine(true);
        et_name.setText(file.getName());
        // Puts the cursor after the current name so the user can edit or extend it.
        et_name.setSelection(file.getName().length());
        builder.setTitle("Rename");
        builder.setView(et_name);
        builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog closes first, so any toast below shows over the list rather than the
                // dialog.
                dialog.dismiss();
                String newName = et_name.getText().toString().trim();
                // The comparison is made after trimming; an unchanged name returns without calling
                // the callback at all.
                if (newName.equals(file.getName())) {
                    return;
                }
                // Empty names are rejected, and so are names with a slash, which would make the
                // target resolve into another folder.
                if (newName.isEmpty() || newName.contains("/")) {
                    Toast.makeText(context, "Please enter a valid name", Toast.LENGTH_SHORT).show();
                    callback.onFailure(new IllegalArgumentException("Invalid name: " + newName));
                    return;
                }
                // The target is kept in the same parent folder, so rename never moves the file.
                File target = new File(file.getParentFile(), newName);
                // An existing target is refused before renameTo, with a toast and onFailure, so
                // nothing is overwritten.
                if (target.exists()) {
                    Toast.makeText(context, "A file or folder with this name already exists", Toast.LENGTH_SHORT).show();
                    callback.onFailure(new IllegalArgumentException(newName + " already exists"));
                    return;
                }
                // renameTo reports failure by returning false rather than throwing; the list is
                // refreshed before onSuccess so the new name is already shown.
                if (file.renameTo(target)) {
                    fragment.refresh();
                    callback.onSuccess();
                } else {
                    Toast.makeText(context, "Could not rename " + file.getName(), Toast.LENGTH_SHORT).show();
                    callback.onFailure(new Exception("Could not rename " + file.getAbsolutePath()));
                }
            }
        });
        builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        setFlagsOnDismiss(dialog, context);
        dialog.show();
    }

    /**
     * Permanent delete (used inside the Recycle Bin). Confirms once for the whole selection, then
     * deletes the first file; the fragment's callback deletes the rest (morePending).
     */
    public static void deleteFile(boolean morePending, final File file, final FileListFragment fragment, final OperationCallback<Void> callback) {
        Activity context = fragment.mcontext;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(R.string.confirm);
        // With more files pending, one generic question covers the whole selection instead of
        // naming this file.
        if (morePending) {
            builder.setMessage("Permanently delete the selected items?");
        } else {
            builder.setMessage("Permanently delete \"" + file.getName() + "\"?");
        }
        builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Deletion runs in Trasher, started with execute; Cancel or closing the dialog
                // deletes nothing and calls no callback.
                new Trasher(fragment, callback).execute(file);
            }
        });
        builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        setFlagsOnDismiss(dialog, context);
        dialog.show();
    }

    /** Puts the file on the explorer's clipboard for a copy. */
    public static void copyFile(boolean morePending, File file, Activity context) {
        // Mode 0 means copy; this replaces any earlier clipboard entry, so for a multi-file
        // selection only the last file passed here stays to be pasted.
        Util.setPasteSrcFile(file, 0);
        if (!morePending) {
            Toast.makeText(context, "\"" + file.getName() + "\" copied. Open a folder and paste", Toast.LENGTH_SHORT).show();
        }
    }

    /** Puts the file on the explorer's clipboard for a move. */
    public static void cutFile(boolean morePending, File file, Activity context) {
        // Mode 1 means move, with the same single-slot clipboard as copyFile.
        Util.setPasteSrcFile(file, 1);
        if (!morePending) {
            Toast.makeText(context, "\"" + file.getName() + "\" cut. Open a folder and paste", Toast.LENGTH_SHORT).show();
        }
    }

    // like the explorer's own dialogs: the home screen goes back to full screen afterwards
    private static void setFlagsOnDismiss(AlertDialog dialog, final Activity context) {
        // Only MainActivity gets the listener; dialogs shown from other activities change no
        // flags.
        if (context instanceof MainActivity) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ((MainActivity) context).setFlags();
                }
            });
        }
    }
}
