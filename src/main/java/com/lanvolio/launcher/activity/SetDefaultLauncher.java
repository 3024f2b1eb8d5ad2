package com.lanvolio.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Helps the user make this app the home screen, or change it back.
 */
public class SetDefaultLauncher {

    private Activity activity;

    public SetDefaultLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * If this app already is the default home, opens the system page where the default can be
     * changed (Home settings on API 21+, else this app's details page with "Clear defaults").
     * Otherwise shows a chooser of the installed launchers.
     */
    public void launchHomeOrClearDefaultsDialog() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        if (isDefaultHome(homeIntent)) {
            Intent settingsIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settingsIntent = new Intent(Settings.ACTION_HOME_SETTINGS);
            } else {
                settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
            }
            activity.startActivity(settingsIntent);
        } else {
            activity.startActivity(Intent.createChooser(homeIntent, "Select home app"));
        }
    }

    /**
     * With no default set, HOME resolves to the system chooser, whose package is not this one.
     */
    private boolean isDefaultHome(Intent homeIntent) {
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(homeIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null && resolveInfo.activityInfo != null
                && activity.getPackageName().equals(resolveInfo.activityInfo.packageName);
    }
}
