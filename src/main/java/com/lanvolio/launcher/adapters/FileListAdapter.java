/*
 * Binds a list of FileListEntry to explorer rows and reads each row's details from the file system
 * at bind time. Folders show an item count from File.list(), and files show a type icon and their
 * formatted length. The public isSelectable flag decides whether each entry's selected state is
 * drawn, and notifyDataSetChanged clears every entry's flag when selection is off. Rows reuse a
 * ViewHolder kept in the view's tag.
 */
package com.lanvolio.launcher.adapters;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolio.launcher.model.FileListEntry;
import com.lanvolio.launcher.util.Util;

import java.io.File;
import java.util.List;
import java.util.Locale;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

/**
 * Rows of the explorer's folder listing: icon, name, size (or item count) and the selection.
 * The list is the fragment's own list, refilled by it.
 */
public class FileListAdapter extends BaseAdapter {

    private Activity mcontext;
    /**
     * Held by reference, so changes the owner makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<FileListEntry> files;
    // true while the user is selecting (after a long press); false clears the selection
    public boolean isSelectable;

    public FileListAdapter(Activity context, List<FileListEntry> files) {
        this.mcontext = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // leaving selection mode drops the old selection, so the next long press starts afresh
        if (!isSelectable) {
            // Runs before super, so the redraw already sees the cleared flags.
            for (FileListEntry entry : files) {
                entry.setIsSelected(false);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once, and later binds read them
        // back from the tag.
        if (convertView == null) {
            convertView = mcontext.getLayoutInflater().inflate(R.layout.explorer_list_row, parent, false);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.explorer_row_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.explorer_row_name);
            holder.tv_details = (TextView) convertView.findViewById(R.id.explorer_row_details);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.explorer_row_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FileListEntry entry = files.get(position);
        File file = entry.getPath();
        holder.tv_name.setText(file.getName());
        if (file.isDirectory()) {
            holder.iv_icon.setImageResource(R.drawable.dir_icon);
            // list() gives null when the folder can't be read, which is counted as zero, and
            // hidden entries are counted too. For example, 0 entries gives "0 items" and 1 gives
            // "1 item".
            String[] children = file.list();
            int count = children == null ? 0 : children.length;
            holder.tv_details.setText(count == 1 ? "1 item" : count + " items");
        } else {
            // The first matching test wins, so a picture is never tested as a video, and the .apk
            // test lower-cases the name, so "APP.APK" matches.
            if (Util.isPicture(file)) {
                holder.iv_icon.setImageResource(R.drawable.filetype_image);
            } else if (Util.isVideo(mcontext, file)) {
                holder.iv_icon.setImageResource(R.drawable.filetype_video);
            } else if (file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                holder.iv_icon.setImageResource(R.drawable.filetype_apk);
            } else {
                holder.iv_icon.setImageResource(R.drawable.filetype_generic);
            }
            holder.tv_details.setText(Formatter.formatShortFileSize(mcontext, file.length()));
        }

        // Entries keep their flag even when selection is off, so the flag alone doesn't mark a
        // row.
        boolean selected = isSelectable && entry.isSelected();
        holder.iv_check.setVisibility(selected ? View.VISIBLE : View.GONE);
        // Both branches set a colour, because a recycled row may still carry the highlight of
        // another entry.
        convertView.setBackgroundColor(selected ? 0xFFCCE8FF : 0xFFFFFFFF);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_icon, iv_check;
        TextView tv_name, tv_details;
    }
}
