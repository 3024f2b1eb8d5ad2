package com.lanvolio.launcher;

import android.app.Application;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the Volley request queue and is the context of the database.
 */
public class FileExplorerApp extends Application {

    private static FileExplorerApp instance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized FileExplorerApp getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * The result intent handed back to the caller when the explorer picks a file; the picked
     * file is set as its data.
     */
    public Intent getFileAttachIntent() {
        return new Intent();
    }
}
