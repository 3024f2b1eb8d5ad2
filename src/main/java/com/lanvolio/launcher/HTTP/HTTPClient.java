package com.lanvolio.launcher.HTTP;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the {@link HTTPServer} of each LAN peer for its name and shared files. The answers reach
 * the listener on the main thread, one per address in the same order: the peer's text
 * ("deviceName,path1,...") or "IOException: message" if that peer could not be read.
 */
public class HTTPClient extends AsyncTask<Void, Void, List<String>> {

    private static final int TIMEOUT = 1500;

    private final List<String> ipAddresses;
    private final OnServerResponseListener listener;

    public HTTPClient(List<String> ipAddresses, OnServerResponseListener listener) {
        this.ipAddresses = ipAddresses;
        this.listener = listener;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        List<String> responses = new ArrayList<String>();
        for (String ip : ipAddresses) {
            try {
                responses.add(request(ip));
            } catch (IOException e) {
                responses.add("IOException: " + e.getMessage());
            }
        }
        return responses;
    }

    private String request(String ip) throws IOException {
        URL url = new URL("http://" + ip + ":" + HTTPServer.PORT + "/");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(List<String> responses) {
        listener.onReceiveResponse(responses);
    }
}
