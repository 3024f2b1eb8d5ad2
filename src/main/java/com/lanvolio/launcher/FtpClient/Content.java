package com.lanvolio.launcher.FtpClient;

/**
 * One row of the FTP/LAN content list: a remote file or folder.
 */
public class Content {

    private int index;
    private String name;
    /** "dir", "file", "picture", "apk" or "video". */
    private String type;
    private long size;
    private int iconID;

    public Content(String name, String type, int iconRes) {
        this.name = name;
        this.type = type;
        this.iconID = iconRes;
    }

    public Content(int index, String name, String type, long size, int iconRes) {
        this.index = index;
        this.name = name;
        this.type = type;
        this.size = size;
        this.iconID = iconRes;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getIconID() {
        return iconID;
    }

    public long getSize() {
        return size;
    }
}
