package com.lanvolio.launcher.NetworkDiscovery;

/**
 * A LAN device found by discovery.
 */
public class HostBean {

    /** Dotted IPv4 address, e.g. "192.168.1.7". */
    public String ipAddress;
    /** Index in the fragment's list of found hosts (set by FileListFragment.addHost). */
    public int position;
}
