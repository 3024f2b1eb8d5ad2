/*
 * Fills a grid with folder tiles from a list of Attributes, each showing its image resource and
 * name. A tap maps the tile's name to a folder through Util and switches the fragment from the
 * This PC layout to the list layout. It then has the fragment list that folder and updates the
 * title bar and the path field. Every view it changes is handed in by the constructor and shared
 * with the fragment.
 */
package com.lanvolio.launcher.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolio.launcher.activity.FileListFragment;
import com.lanvolio.launcher.model.Attributes;
import com.lanvolio.launcher.util.Util;

import java.io.File;
import java.util.ArrayList;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

/**
 * The folder grid of "This PC" (Documents, Downloads, Pictures, Videos). A tap opens that folder
 * in the explorer's list, like the quick access links do.
 */
public class FolderCustomGridAdapter extends BaseAdapter {

    /**
     * Supplies the inflater through its mcontext field, the folder listing, and the resources for
     * the title icon.
     */
    private FileListFragment fragment;
    private ArrayList<Attributes> folders;
    private LinearLayout listViewLinearLayout, thisPcLayout;
    private ImageView titleBarImage;
    private EditText folderpath;
    private TextView titleBarName;

    public FolderCustomGridAdapter(FileListFragment fragment, ArrayList<Attributes> folders, LinearLayout listViewLinearLayout,
                                   LinearLayout thisPcLayout, ImageView titleBarImage, EditText folderpath, TextView titleBarName) {
        this.fragment = fragment;
        this.folders = folders;
        this.listViewLinearLayout = listViewLinearLayout;
        this.thisPcLayout = thisPcLayout;
        this.titleBarImage = titleBarImage;
        this.folderpath = folderpath;
        this.titleBarName = titleBarName;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = fragment.mcontext.getLayoutInflater().inflate(R.layout.folder_grid_item, parent, false);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.folder_grid_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.folder_grid_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener can capture it. The listener is replaced on each bind, so a
        // recycled cell opens the folder it shows now.
        final Attributes folder = folders.get(position);
        holder.iv_icon.setImageResource(folder.imageid);
        holder.tv_name.setText(folder.name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFolder(folder.name);
            }
        });
        return convertView;
    }

    private void openFolder(String name) {
        File dir;
        // Matching is by exact, case-sensitive name. Any other name returns before a view is
        // touched, so the screen stays as it was.
        switch (name) {
            case "Documents":
                dir = Util.getDocumentsFolder();
                break;
            case "Downloads":
                dir = Util.getDownloadsFolder();
                break;
            case "Pictures":
                dir = Util.getPicturesFolder();
                break;
            case "Videos":
                dir = Util.getVideosFolder();
                break;
            default:
                return;
        }
        // The list is made visible before listContents fills it, and the title and path are set
        // afterwards.
        listViewLinearLayout.setVisibility(View.VISIBLE);
        thisPcLayout.setVisibility(View.GONE);
        fragment.listContents(dir);
        titleBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.empty_file_folder));
        titleBarName.setText(name);
        // Concatenating with an empty string uses File.toString, which gives the path as the File
        // was built.
        folderpath.setText("" + dir);
    }

    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }
}
