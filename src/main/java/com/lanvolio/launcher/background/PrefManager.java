/*
 * Reads the settings of the wallpaper screen: the feed user name from the default shared
 * preferences, and a fixed grid column count.
 */
package com.lanvolio.launcher.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings of the online background screen.
 */
public class PrefManager {

    private static final String KEY_GOOGLE_USERNAME = "google_username";
    private static final String DEFAULT_GOOGLE_USERNAME = "wallpapers";
    private static final int NO_OF_GRID_COLUMNS = 3;

    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return the user name of the album feed
     */
    public String getGoogleUserName() {
        // Falls back to "wallpapers" when the key was never stored.
        return pref.getString(KEY_GOOGLE_USERNAME, DEFAULT_GOOGLE_USERNAME);
    }

    public int getNoOfGridColumns() {
        // A constant, not read from the preferences.
        return NO_OF_GRID_COLUMNS;
    }
}
