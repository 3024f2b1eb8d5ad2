/*
 * Deletes the given file or whole folder tree on a background thread through
 * FileUtils.deleteQuietly, which reports a failure as false rather than throwing. The target is
 * kept in a field so that onPostExecute can name it. After every run the fragment is refreshed
 * first; then the callback gets success or, along with a short toast, a failure exception.
 */
package com.lanvolio.launcher.workers;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lanvolio.launcher.activity.FileListFragment;
import com.lanvolio.launcher.callbacks.OperationCallback;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Deletes a file or a whole folder for good, then refreshes the explorer and reports back on the
 * main thread.
 */
public class Trasher extends AsyncTask<File, Void, Boolean> {

    private FileListFragment fragment;
    private OperationCallback<Void> callback;
    private File file;

    public Trasher(FileListFragment fragment, OperationCallback<Void> callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(File... params) {
        file = params[0];
        return FileUtils.deleteQuietly(file);
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        fragment.refresh();
        if (deleted) {
            callback.onSuccess();
        } else {
            Toast.makeText(fragment.mcontext, "Could not delete " + file.getName(), Toast.LENGTH_SHORT).show();
            callback.onFailure(new Exception("Could not delete " + file.getAbsolutePath()));
        }
    }
}
