package com.lanvolio.launcher.workers;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lanvolio.launcher.activity.FileListFragment;
import com.lanvolio.launcher.callbacks.OperationCallback;
import com.lanvolio.launcher.util.Util;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Pastes Util.getFileToPaste() (a file or a whole folder) into the destination folder: a copy
 * (mode 0) or a move (mode 1). A name already taken there becomes "name (1).ext", "name (2).ext"...
 */
public class FileMover extends AsyncTask<File, Void, Boolean> {

    private FileListFragment fragment;
    private int mode;
    private OperationCallback<Void> callback;
    private File source;

    public FileMover(FileListFragment fragment, int mode, OperationCallback<Void> callback) {
        this.fragment = fragment;
        this.mode = mode;
        this.callback = callback;
        this.source = Util.getFileToPaste();
    }

    @Override
    protected Boolean doInBackground(File... params) {
        File destDir = params[0];
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        try {
            String sourcePath = source.getCanonicalPath();
            String destPath = destDir.getCanonicalPath();
            // a folder can't go into itself or one of its own subfolders
            if (source.isDirectory() && (destPath.equals(sourcePath) || destPath.startsWith(sourcePath + File.separator))) {
                return false;
            }
            // moving into the folder it is already in: nothing to do
            if (mode == 1 && destPath.equals(source.getParentFile().getCanonicalPath())) {
                return true;
            }
            File target = freeName(destDir, source.getName(), source.isDirectory());
            if (mode == 1) {
                if (source.isDirectory()) {
                    FileUtils.moveDirectory(source, target);
                } else {
                    FileUtils.moveFile(source, target);
                }
            } else {
                if (source.isDirectory()) {
                    FileUtils.copyDirectory(source, target);
                } else {
                    FileUtils.copyFile(source, target);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** name.ext, or the first free "name (n).ext" in the folder (folders keep dots in the name). */
    private static File freeName(File dir, String name, boolean isDirectory) {
        File target = new File(dir, name);
        if (!target.exists()) {
            return target;
        }
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0 && !isDirectory) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        for (int i = 1; ; i++) {
            target = new File(dir, base + " (" + i + ")" + ext);
            if (!target.exists()) {
                return target;
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        fragment.refresh();
        if (done) {
            callback.onSuccess();
        } else {
            Toast.makeText(fragment.mcontext, "Could not paste " + source.getName(), Toast.LENGTH_SHORT).show();
            callback.onFailure(new Exception("Could not paste " + source.getAbsolutePath()));
        }
    }
}
