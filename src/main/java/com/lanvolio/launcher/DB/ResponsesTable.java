package com.lanvolio.launcher.DB;

/**
 * Row of responses: the cached catalogue response of one section ("appThems", "AppsCSApps").
 */
public class ResponsesTable {

    public String name;
    public String response;
}
