package com.lanvolio.launcher.DB;

/**
 * Row of files_path: a file shared on the network.
 */
public class FilesPathTable {

    public String name;
    public String path;
}
