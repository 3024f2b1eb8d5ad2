package com.lanvolio.launcher.NetworkDiscovery;

import android.util.Log;

import com.lanvolio.launcher.HTTP.HTTPServer;
import com.lanvolio.launcher.activity.FileListFragment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Finds the devices that share files: every address of the range whose {@link HTTPServer} port
 * accepts a TCP connection. Each one is handed to {@link FileListFragment#addHost(HostBean)} in
 * address order; at the end {@link FileListFragment#stopDiscovering()} is called once.
 * At most 254 addresses are probed: a larger range is narrowed to the /24 around this device.
 */
public class DefaultDiscovery extends AbstractDiscovery {

    private static final String TAG = DefaultDiscovery.class.getName();
    /** Long enough to outlast one lost SYN (resent after 1 s). */
    private static final int TIMEOUT = 1500;
    private static final int MAX_HOSTS = 254;
    /** Probes run in parallel so that a full /24 takes a few timeouts, not 254 of them. */
    private static final int THREADS = 64;

    private final FileListFragment fragment;

    public DefaultDiscovery(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        long from = start;
        long to = end;
        if (to - from + 1 > MAX_HOSTS) {
            long subnet = ip & 0xFFFFFF00L;
            from = Math.max(from, subnet + 1);
            to = Math.min(to, subnet + MAX_HOSTS);
        }
        ExecutorService pool = Executors.newFixedThreadPool(THREADS);
        try {
            List<Future<Boolean>> probes = new ArrayList<Future<Boolean>>();
            for (long address = from; address <= to; address++) {
                final String host = toIpString(address);
                probes.add(pool.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return isReachable(host);
                    }
                }));
            }
            long address = from;
            for (Future<Boolean> probe : probes) {
                if (isCancelled()) {
                    break;
                }
                if (probe.get()) {
                    HostBean host = new HostBean();
                    host.ipAddress = toIpString(address);
                    publishProgress(host);
                }
                address++;
            }
        } catch (InterruptedException e) {
            Log.d(TAG, "Discovery interrupted");
        } catch (ExecutionException e) {
            Log.e(TAG, "Discovery failed", e);
        } finally {
            pool.shutdownNow();
        }
        return null;
    }

    private static boolean isReachable(String host) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, HTTPServer.PORT), TIMEOUT);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing to release
            }
        }
    }

    @Override
    protected void onProgressUpdate(HostBean... hosts) {
        for (HostBean host : hosts) {
            fragment.addHost(host);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        fragment.stopDiscovering();
    }
}
