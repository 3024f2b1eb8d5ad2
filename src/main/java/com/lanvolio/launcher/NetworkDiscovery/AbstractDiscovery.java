package com.lanvolio.launcher.NetworkDiscovery;

import android.os.AsyncTask;

/**
 * Scan of the local IPv4 network for devices, reporting each found host as progress.
 * <p>
 * Addresses are longs in network order: a.b.c.d = (a << 24) | (b << 16) | (c << 8) | d, so
 * 192.168.1.7 is 0xC0A80107L. (Android's DhcpInfo holds ipAddress and netmask as little-endian
 * ints, so the caller reverses their bytes before building these values.)
 */
public abstract class AbstractDiscovery extends AsyncTask<Void, HostBean, Void> {

    /** This device's address. */
    protected long ip;
    /** First address to probe (inclusive). */
    protected long start;
    /** Last address to probe (inclusive). */
    protected long end;

    public void setNetwork(long ip, long start, long end) {
        this.ip = ip;
        this.start = start;
        this.end = end;
    }

    /** Formats a network-order long as a dotted IPv4 address. */
    protected static String toIpString(long address) {
        return ((address >> 24) & 0xFF) + "." + ((address >> 16) & 0xFF) + "."
                + ((address >> 8) & 0xFF) + "." + (address & 0xFF);
    }
}
