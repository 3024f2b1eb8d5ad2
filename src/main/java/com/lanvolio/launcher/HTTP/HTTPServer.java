package com.lanvolio.launcher.HTTP;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Tells LAN peers which files this device shares. It listens on {@link #PORT} from construction
 * until {@link #onDestroy()}; every request is answered with the plain text
 * "deviceName,path1,path2,..." (UTF-8), where deviceName is {@link Build#MODEL} and the paths are
 * the absolute paths of the shared files. With nothing shared the answer is just "deviceName".
 * There is one server per process: a new instance first stops the one before it, since
 * FileListFragment builds a new one each time its view is created without stopping the old one.
 */
public class HTTPServer extends NanoHTTPD {

    public static final int PORT = 8085;
    private static final String TAG = HTTPServer.class.getName();

    private static HTTPServer current;

    private final String response;

    /**
     * @param sharedPaths comma-terminated list of shared paths ("p1,p2,") or "" for none.
     */
    public HTTPServer(Activity activity, String sharedPaths) {
        super(PORT);
        StringBuilder text = new StringBuilder(Build.MODEL);
        for (String path : sharedPaths.split(",")) {
            if (!path.isEmpty()) {
                text.append(',').append(path);
            }
        }
        response = text.toString();
        synchronized (HTTPServer.class) {
            if (current != null) {
                current.stop();
            }
            current = this;
        }
        try {
            start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            Log.d(TAG, "Serving on port " + PORT);
        } catch (IOException e) {
            Log.e(TAG, "Could not start the server on port " + PORT, e);
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        return newFixedLengthResponse(Response.Status.OK, "text/plain; charset=UTF-8", response);
    }

    /** Stops serving and frees the port. */
    public void onDestroy() {
        synchronized (HTTPServer.class) {
            if (current == this) {
                current = null;
            }
        }
        stop();
    }
}
