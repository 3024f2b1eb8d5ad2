package com.lanvolio.launcher.model;

import android.graphics.drawable.Drawable;

/**
 * Child row of the quick access and network lists (Desktop, Downloads, FTP, LAN...).
 */
public class SubLinkDetail {

    public String name;
    public Drawable icon;

    public SubLinkDetail(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }
}
