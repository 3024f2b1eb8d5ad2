package com.lanvolio.launcher.DB;

/**
 * One icon of an icon theme package: bg_id is the tile background drawable, drawableID the icon
 * drawable of the app pkgName, iconName its name (rec_fill, rec_empty, contacts, phone...).
 */
public class ThemeInfoTable {

    public int bg_id;
    public String pkgName;
    public int drawableID;
    public String iconName;
}
