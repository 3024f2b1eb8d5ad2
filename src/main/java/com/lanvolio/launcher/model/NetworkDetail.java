package com.lanvolio.launcher.model;

import android.graphics.drawable.Drawable;

/**
 * Group row of the explorer's network list.
 */
public class NetworkDetail extends SubLinkDetail {

    public NetworkDetail(String name, Drawable icon) {
        super(name, icon);
    }
}
