package com.lanvolio.launcher.model;

/**
 * A start menu tile. image is a drawable id (-1 = none), color a Color.parseColor string,
 * sectionName never null; imageUrl is set separately for the ad sections.
 */
public class StartMenuApp {

    public String name;
    public int image;
    public String pkg;
    public String sectionName;
    public String infoName;
    public String color;
    public String imageUrl;

    public StartMenuApp(String name, int image, String pkg, String sectionName, String infoName, String color) {
        this.name = name;
        this.image = image;
        this.pkg = pkg;
        this.sectionName = sectionName;
        this.infoName = infoName;
        this.color = color;
    }
}
