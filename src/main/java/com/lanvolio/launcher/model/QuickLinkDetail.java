package com.lanvolio.launcher.model;

import android.graphics.drawable.Drawable;

/**
 * Group row of the explorer's quick access list, e.g. ("", "Quick Access", icon).
 */
public class QuickLinkDetail {

    public String path;
    public String name;
    public Drawable icon;

    public QuickLinkDetail(String path, String name, Drawable icon) {
        this.path = path;
        this.name = name;
        this.icon = icon;
    }
}
