/*
 * Lazily builds one shared instance that caches the camera picture paths for the start menu tiles;
 * both getInstance and getCameraImagesList are synchronized, so threads calling at once get one
 * instance and one list. Once a non-empty list is built it stays for the life of the process, so
 * later photos do not appear in it.
 */
package com.lanvolio.launcher.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Data shared by the start menu tiles.
 */
public class SharedData {

    private static SharedData instance;

    private List<String> cameraImagesList;

    private SharedData() {
    }

    /**
     * Synchronized on the class, so two first calls at once still create only one instance.
     */
    public static synchronized SharedData getInstance() {
        if (instance == null) {
            instance = new SharedData();
        }
        return instance;
    }

    /**
     * Absolute paths of the camera pictures (DCIM/Camera, jpg/jpeg/png), newest first; null when
     * there are none. Built on first use; while there are none, the folder is looked at again.
     */
    public synchronized List<String> getCameraImagesList() {
        if (cameraImagesList == null) {
            File cameraDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            File[] files = cameraDir.listFiles();
            // listFiles gives null when the folder is missing or unreadable; nothing is cached, so
            // the next call looks again.
            if (files == null) {
                return null;
            }
            List<File> images = new ArrayList<>();
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // The extension test is lowercase, so "IMG.JPG" counts; subfolders and other files
                // are skipped.
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    images.add(file);
                }
            }
            if (images.isEmpty()) {
                return null;
            }
            Collections.sort(images, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Comparing b before a sorts newest first, e.g. times 2000 and 1000 put the
                    // 2000 file ahead.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            List<String> paths = new ArrayList<>();
            for (File image : images) {
                paths.add(image.getAbsolutePath());
            }
            // The list is cached only here, after at least one picture was found.
            cameraImagesList = paths;
        }
        return cameraImagesList;
    }
}
