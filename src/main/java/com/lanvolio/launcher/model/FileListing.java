package com.lanvolio.launcher.model;

import java.util.List;

/**
 * The children of a listed folder, and whether the folder holds a .nomedia file.
 */
public class FileListing {

    private List<FileListEntry> children;
    private boolean excludeFromMedia;

    public FileListing(List<FileListEntry> children) {
        this.children = children;
    }

    public List<FileListEntry> getChildren() {
        return children;
    }

    public boolean isExcludeFromMedia() {
        return excludeFromMedia;
    }

    public void setExcludeFromMedia(boolean excludeFromMedia) {
        this.excludeFromMedia = excludeFromMedia;
    }
}
