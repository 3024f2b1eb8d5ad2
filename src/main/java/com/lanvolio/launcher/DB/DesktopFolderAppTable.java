package com.lanvolio.launcher.DB;

/**
 * Row of folder_apps: one app inside a desktop folder. infoName may be null.
 */
public class DesktopFolderAppTable {

    public String appName;
    public String pkg;
    public String infoName;
    public boolean isApp;
}
