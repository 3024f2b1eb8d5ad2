/*
 * Lists the given folder on a background thread as FileListEntry items that carry size and
 * modification date, sorts folders ahead of files and each group by name ignoring case, and flags
 * the listing when the folder holds a ".nomedia" file. doInBackground stores the folder in
 * currentDir, and onPostExecute later hands that folder and the listing to the fragment together
 * on the main thread.
 */
package com.lanvolio.launcher.workers;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanvolio.launcher.activity.FileListFragment;
import com.lanvolio.launcher.model.FileListEntry;
import com.lanvolio.launcher.model.FileListing;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Lists a folder off the main thread (folders first, then by name) and hands the result to the
 * explorer window.
 */
public class Finder extends AsyncTask<File, Void, FileListing> {

    private FileListFragment fragment;
    /**
     * Written in doInBackground and read in onPostExecute, so the folder the fragment receives is
     * always the one that was listed.
     */
    private File currentDir;

    public Finder(FileListFragment fragment, Activity context) {
        this.fragment = fragment;
    }

    @Override
    protected FileListing doInBackground(File... params) {
        currentDir = params[0];
        List<FileListEntry> children = new ArrayList<>();
        // listFiles gives null when the path is not a readable folder; the null check turns that
        // into an empty listing instead of an exception.
        File[] files = currentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                FileListEntry entry = new FileListEntry(file.getAbsolutePath());
                entry.setSize(file.length());
                entry.setLastModified(new Date(file.lastModified()));
                children.add(entry);
            }
        }
        Collections.sort(children, new Comparator<FileListEntry>() {
            @Override
            public int compare(FileListEntry a, FileListEntry b) {
                // isDirectory is asked of the file system again on every comparison, since an
                // entry here keeps only its path.
                boolean aDir = a.getPath().isDirectory();
                boolean bDir = b.getPath().isDirectory();
                if (aDir != bDir) {
                    // Example: folder "zeta" against file "A.txt" gives aDir true and bDir false,
                    // so -1 puts zeta first even though "A" sorts before "z" by name.
                    return aDir ? -1 : 1;
                }
                return a.getPath().getName().compareToIgnoreCase(b.getPath().getName());
            }
        });
        FileListing listing = new FileListing(children);
        // The flag only reflects whether a ".nomedia" file sits directly in this folder at listing
        // time.
        listing.setExcludeFromMedia(new File(currentDir, ".nomedia").exists());
        return listing;
    }

    @Override
    protected void onPostExecute(FileListing listing) {
        fragment.setCurrentDirAndChildren(currentDir, listing);
    }
}
