package com.lanvolio.launcher.background;

import java.io.Serializable;

/**
 * One picture of the album feed. Serializable so it can travel as the "selectedImage" extra.
 */
public class Wallpaper implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id, url;
    private int width, height;

    public Wallpaper(String id, String url, int width, int height) {
        this.id = id;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
