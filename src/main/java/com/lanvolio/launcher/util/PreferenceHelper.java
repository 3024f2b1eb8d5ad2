package com.lanvolio.launcher.util;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

/**
 * Settings of the file explorer window. The launcher has no settings screen for them, so they
 * are fixed.
 */
public class PreferenceHelper {

    public PreferenceHelper(Activity context) {
    }

    /** Whether going up selects the folder we came from; the list starts at the top instead. */
    public boolean focusOnParent() {
        return false;
    }

    /** The launcher shows no EULA screen, so it counts as accepted. */
    public boolean isEulaAccepted() {
        return true;
    }

    /** Folder the explorer opens first: the internal storage root. */
    public File getStartDir() {
        return Environment.getExternalStorageDirectory();
    }
}
