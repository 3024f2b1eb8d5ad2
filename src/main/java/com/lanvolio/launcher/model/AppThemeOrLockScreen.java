package com.lanvolio.launcher.model;

/**
 * One entry of the theme / launcher apps catalogue. image is an image URL (or the image name for
 * the URL template), pkg the package to open, may be null.
 */
public class AppThemeOrLockScreen {

    public String name;
    public String image;
    public String pkg;

    public AppThemeOrLockScreen(String name, String image, String pkg) {
        this.name = name;
        this.image = image;
        this.pkg = pkg;
    }
}
