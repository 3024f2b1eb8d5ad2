package com.lanvolio.launcher.model;

import android.graphics.drawable.Drawable;

/**
 * Group row of the explorer's quick access list, e.g. ("", "Quick Access", icon).
 */
public class QuickLinkDetail extends SubLinkDetail {

    public String path;

    public QuickLinkDetail(String path, String name, Drawable icon) {
        super(name, icon);
        this.path = path;
    }
}
