package com.lanvolio.launcher.FtpClient;

import android.content.Context;
import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilters;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FTP client of the file explorer. It logs in anonymously (user "anonymous"), as the app's own
 * FTP server (MainActivity.handleStart) accepts. All methods do network I/O: call them off the
 * main thread. They are synchronized because FileListFragment calls them from AsyncTasks and from
 * its own disconnect thread at the same time; after a disconnect they fail quietly (logged).
 */
public class MyFTPClient {

    private static final String TAG = MyFTPClient.class.getName();
    private static final int CONNECT_TIMEOUT = 5000;

    public FTPClient mFTPClient = new FTPClient();
    /** The last reply (or error) of the server, shown to the user. */
    public static String reply;

    /**
     * Connects to host:port, logs in anonymously and switches to passive binary transfers.
     *
     * @return true when logged in; on failure the connection is closed and {@link #reply} says why
     */
    public synchronized boolean ftpConnect(String host, int port) {
        try {
            mFTPClient.setConnectTimeout(CONNECT_TIMEOUT);
            mFTPClient.connect(host, port);
            reply = mFTPClient.getReplyString();
            if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
                boolean status = mFTPClient.login("anonymous", "anonymous@");
                reply = mFTPClient.getReplyString();
                if (status) {
                    mFTPClient.enterLocalPassiveMode();
                    mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
                    return true;
                }
            }
            Log.e(TAG, "Could not log in to " + host + ":" + port + ": " + reply);
        } catch (IOException e) {
            reply = "Could not connect to " + host + ":" + port + ": " + e.getMessage();
            Log.e(TAG, reply);
        }
        ftpDisconnect();
        return false;
    }

    /** Logs out and closes the connection; afterwards mFTPClient.isConnected() is false. */
    public synchronized void ftpDisconnect() {
        if (!mFTPClient.isConnected()) {
            return;
        }
        try {
            mFTPClient.logout();
        } catch (IOException e) {
            Log.e(TAG, "Logout failed: " + e.getMessage());
        }
        try {
            mFTPClient.disconnect();
        } catch (IOException e) {
            Log.e(TAG, "Disconnect failed: " + e.getMessage());
        }
    }

    /**
     * Uploads a local file as desDirectory/desFileName, leaving desDirectory as the working
     * directory.
     */
    public synchronized boolean ftpUpload(String srcFilePath, String desFileName, String desDirectory, Context context) {
        try {
            if (!mFTPClient.changeWorkingDirectory(desDirectory)) {
                return false;
            }
            InputStream in = new FileInputStream(srcFilePath);
            try {
                return mFTPClient.storeFile(desFileName, in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Upload failed: " + e.getMessage());
            return false;
        }
    }

    /** @return the remote working directory, or "" if the server did not tell */
    public synchronized String ftpGetCurrentWorkingDirectory() {
        try {
            String dir = mFTPClient.printWorkingDirectory();
            if (dir != null) {
                return dir;
            }
        } catch (IOException e) {
            Log.e(TAG, "PWD failed: " + e.getMessage());
        }
        return "";
    }

    /** Changes the remote working directory; accepts relative paths like "a/b/" and "../". */
    public synchronized void ftpChangeDirectory(String directory) {
        try {
            if (!mFTPClient.changeWorkingDirectory(directory)) {
                Log.e(TAG, "CWD " + directory + " failed: " + mFTPClient.getReplyString());
            }
        } catch (IOException e) {
            Log.e(TAG, "CWD " + directory + " failed: " + e.getMessage());
        }
    }

    /**
     * Lists a remote directory: "file:" + name for files, "directory:" + name for folders
     * ("." and ".." left out). Empty when the listing fails.
     */
    public synchronized String[] getContentList(String dir) {
        try {
            FTPFile[] files = mFTPClient.listFiles(dir, FTPFileFilters.NON_NULL);
            int count = 0;
            String[] list = new String[files.length];
            for (FTPFile file : files) {
                String name = file.getName();
                if (name.equals(".") || name.equals("..")) {
                    continue;
                }
                list[count++] = (file.isDirectory() ? "directory:" : "file:") + name;
            }
            String[] contents = new String[count];
            System.arraycopy(list, 0, contents, 0, count);
            return contents;
        } catch (IOException e) {
            Log.e(TAG, "LIST " + dir + " failed: " + e.getMessage());
            return new String[0];
        }
    }
}
