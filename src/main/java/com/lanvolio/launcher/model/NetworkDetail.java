package com.lanvolio.launcher.model;

import android.graphics.drawable.Drawable;

/**
 * Group row of the explorer's network list.
 */
public class NetworkDetail {

    public String name;
    public Drawable icon;

    public NetworkDetail(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }
}
