/*
 * Holds one explorer row keyed by its File, taking the name once from the path when built, while
 * size, last change and selection are set later by callers. Equality and hashing use only the
 * path, so two entries for the same path match in sets or list lookups whatever their size or
 * selection.
 */
package com.lanvolio.launcher.model;

import java.io.File;
import java.util.Date;

/**
 * A file or folder row of the explorer list. Two entries are equal when their paths are.
 */
public class FileListEntry {

    private File path;
    private String name;
    private long size;
    private Date lastModified;
    private boolean isSelected;

    /**
     * name is the last path segment, e.g. "/sdcard/Download" gives "Download"; size stays 0 and
     * lastModified null until set.
     */
    public FileListEntry(String absPath) {
        path = new File(absPath);
        name = path.getName();
    }

    public File getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileListEntry && path.equals(((FileListEntry) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
