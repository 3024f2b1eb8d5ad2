package com.lanvolio.launcher.adapters;

import android.app.Activity;

import com.lanvolio.launcher.model.NetworkDetail;
import com.lanvolio.launcher.model.SubLinkDetail;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "Network" in the explorer's side pane: the group and its links (FTP, LAN), shown like the quick
 * access list.
 */
public class NetworkExpListAdapter extends ExpandableListAdapter {

    public NetworkExpListAdapter(Activity context, ArrayList<NetworkDetail> groups, HashMap<String, ArrayList<SubLinkDetail>> children) {
        super(context, groups, children);
    }
}
