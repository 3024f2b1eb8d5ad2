/*
 * Backs a two-level expandable list whose groups come from a list of SubLinkDetail and whose
 * children are looked up in a map by each group's name. Every child count and child lookup goes
 * through childrenOf, so the map must hold a list for every group name. Rows are inflated once per
 * recycled view and refilled from the current group or link on each bind. Ids are plain positions,
 * and hasStableIds reports false to match.
 */
package com.lanvolio.launcher.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolio.launcher.model.SubLinkDetail;

import java.util.ArrayList;
import java.util.HashMap;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

/**
 * "Quick Access" in the explorer's side pane: the group and its links (Desktop, Downloads,
 * Documents, Pictures). The links of a group are keyed by the group's name. NetworkExpListAdapter
 * shows the "Network" group the same way.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used only for its layout inflater.
     */
    private Activity mcontext;
    private ArrayList<? extends SubLinkDetail> groups;
    /**
     * Two groups with the same name share one child list, since the map is keyed by name.
     */
    private HashMap<String, ArrayList<SubLinkDetail>> children;

    public ExpandableListAdapter(Activity context, ArrayList<? extends SubLinkDetail> groups, HashMap<String, ArrayList<SubLinkDetail>> children) {
        this.mcontext = context;
        this.groups = groups;
        this.children = children;
    }

    /**
     * Needs a map entry for the group's name, because the callers use the returned list directly.
     */
    private ArrayList<SubLinkDetail> childrenOf(int groupPosition) {
        return children.get(groups.get(groupPosition).name);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenOf(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Position-based ids change when groups are inserted or removed, which is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view already holds the inflated row, so only the icon and name are replaced
        // below.
        if (convertView == null) {
            convertView = mcontext.getLayoutInflater().inflate(R.layout.expandable_group_row, parent, false);
        }
        SubLinkDetail group = groups.get(groupPosition);
        ((ImageView) convertView.findViewById(R.id.expandable_group_icon)).setImageDrawable(group.icon);
        ((TextView) convertView.findViewById(R.id.expandable_group_name)).setText(group.name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mcontext.getLayoutInflater().inflate(R.layout.expandable_child_row, parent, false);
        }
        // Same lookup as getChild, so the drawn row and the clicked item are the same link.
        SubLinkDetail link = childrenOf(groupPosition).get(childPosition);
        ((ImageView) convertView.findViewById(R.id.expandable_child_icon)).setImageDrawable(link.icon);
        ((TextView) convertView.findViewById(R.id.expandable_child_name)).setText(link.name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // the explorer opens the link on a child click
        return true;
    }
}
