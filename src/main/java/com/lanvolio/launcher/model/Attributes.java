package com.lanvolio.launcher.model;

/**
 * A desktop cell or an app entry. An empty name is a blank cell, a name with an empty pkg is a
 * folder, a name with a pkg is an app (isApp) or a folder shortcut (pkg holds its path).
 */
public class Attributes {

    public String name;
    public String pkg;
    public String time;
    public String icon;
    public String infoName;
    public boolean isApp;
    public boolean isHidden;
    public int imageid;
    public int noti_count;

    public Attributes(String name, int imageid, String pkg) {
        this(name, false, imageid, pkg, false);
    }

    public Attributes(String name, boolean isApp, int imageid, String pkg, boolean isHidden) {
        this.name = name;
        this.isApp = isApp;
        this.imageid = imageid;
        this.pkg = pkg;
        this.isHidden = isHidden;
    }

    public Attributes(String name, boolean isApp, String pkg, String infoName, boolean isHidden) {
        this.name = name;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isHidden = isHidden;
    }
}
