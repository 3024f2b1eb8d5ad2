package com.lanvolio.launcher.model;

import com.lanvolio.launcher.NetworkDiscovery.HostBean;

/**
 * A LAN device that answered, with the name it sent back.
 */
public class HostObj {

    public HostBean host;
    public String hostName;

    public HostObj(HostBean host, String hostName) {
        this.host = host;
        this.hostName = hostName;
    }
}
