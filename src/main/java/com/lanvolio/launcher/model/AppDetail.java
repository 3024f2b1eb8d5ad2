package com.lanvolio.launcher.model;

import android.content.pm.ActivityInfo;

import com.lanvolio.launcher.interfaces.Item;

/**
 * One launchable app of the start menu list.
 */
public class AppDetail implements Item {

    public String label;
    public String pkg;
    public ActivityInfo info;
    public boolean isHidden;

    @Override
    public boolean isSection() {
        return false;
    }
}
