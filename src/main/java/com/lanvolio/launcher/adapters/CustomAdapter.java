/*
 * Binds a list of Attributes desktop entries to grid cells and forwards clicks, long presses and
 * menu taps to MainActivity. Each cell's icon comes from a remote image, an installed activity's
 * icon, a bundled resource or a theme package's drawables. A shared isDragEnabled flag switches
 * every cell into edit mode: a long press on a named cell sets it, then a touch-down on a named
 * cell starts a platform drag. The drop handler swaps two list entries or moves an app into a
 * folder through MainActivity, then saves the list on a new thread. draggedPosition,
 * targetPosition and isDragStarted carry state between the touch, drop and end events.
 */
package com.lanvolio.launcher.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.lanvolio.launcher.DB.ThemeInfoTable;
import com.lanvolio.launcher.activity.MainActivity;
import com.lanvolio.launcher.model.Attributes;
import com.lanvolio.launcher.util.Util;

import java.util.ArrayList;
import java.util.List;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

public class CustomAdapter extends BaseAdapter {

    /**
     * Set by a long press on a named cell and cleared by a menu tap, a touch on a blank cell, a
     * drop on a cell or the end of a drag. When true, named cells show the menu icon and every
     * cell gets the white cell background.
     */
    public boolean isDragEnabled = false;
    private Activity context;
    private ArrayList<Attributes> attributes;
    /**
     * draggedPosition is written on touch-down in drag mode and read on drop. targetPosition holds
     * the grid position under the drop only while ACTION_DROP runs and is reset to -1 before that
     * case ends.
     */
    private int draggedPosition, targetPosition=-1;
    private View draggedView;
    private boolean isDragStarted=false;
    /**
     * Static, so each new adapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater;
    /**
     * When non-empty, entry 0 supplies the cell background id, and entries whose pkgName matches a
     * cell's package supply that cell's themed icon, all resolved from the package given by
     * Util.getPkgName.
     */
    private List<ThemeInfoTable> themeInfo;
    private GridView gv;
    /**
     * Chooses between the filled and empty bin images for any cell whose name contains "Recycle
     * Bin".
     */
    public boolean isRecycleBinEmpty;
    public CustomAdapter(final Activity context, ArrayList<Attributes> attributes, Boolean emptyValue, GridView gridView, List<ThemeInfoTable> list) {
        super();
        this.context = context;
        this.attributes = attributes;
        isRecycleBinEmpty = emptyValue;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gv = gridView;
        themeInfo = list;
    }

    @Override
    public int getCount() {
        return attributes.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the Attributes entry, the same value getItemId
        // gives.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new Holder is built on every call and the views are looked up again, because the
        // holder is never stored as the view's tag.
        final Holder holder = new Holder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_grid_items, parent, false);
        }
        // Package whose resources supply the theme drawables used further down.
        String pkgName =  Util.getPkgName(context);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.iv_menu = (ImageView) convertView.findViewById(R.id.iv_menu);
        holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);

        if (isDragEnabled&&!attributes.get(position).name.isEmpty()) {
            holder.iv_menu.setVisibility(View.VISIBLE);
        } else {
            holder.iv_menu.setVisibility(View.GONE);
            convertView.setBackgroundResource(0);
        }

        // Runs after the branch above, so in drag mode blank cells also get the white background
        // even though they show no menu icon.
        if(isDragEnabled)
            convertView.setBackgroundResource(R.drawable.white_background_grid_cells);

        holder.tv_name.setText(attributes.get(position).name);

        Log.e("ADS_POSITION", attributes.get(position).name);

        // Clears the background and padding that a recycled view may still carry from theme
        // styling before this cell's icon is chosen.
        holder.iv_icon.setBackgroundResource(0);
        holder.iv_icon.setPadding(0,0,0,0);


        // The badge shows only for app entries with a positive count; a count of 0 or a non-app
        // entry hides it.
        if (attributes.get(position).noti_count > 0 && attributes.get(position).isApp) {
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.tv_count.setText(String.valueOf(attributes.get(position).noti_count));
            Log.e("ADS_POSITION_1", String.valueOf(attributes.get(position).noti_count));
        } else
            holder.tv_count.setVisibility(View.GONE);

        /*RECYCLE BIN*/
        if (attributes.get(position).name.contains("Recycle Bin") && !isRecycleBinEmpty)
            holder.iv_icon.setImageResource(R.drawable.recycle_bin_filled);
        else
            holder.iv_icon.setImageResource(R.drawable.recycle_bin);

        // Icon order: an entry with both time and icon loads a remote image named by icon through
        // Picasso, which fills the view asynchronously. Otherwise an app entry with a package and
        // activity name uses that activity's icon, or the bundled APK image if the activity is not
        // found. Everything else uses its bundled imageid.
        if (attributes.get(position).time != null && attributes.get(position).icon != null) {
            Picasso.with(context).load("http://appicons.example/api/AppIcons/images/append_app_name_here.png".replace("append_app_name_here", attributes.get(position).icon)).into(holder.iv_icon);
        } else if (attributes.get(position).pkg != null && !attributes.get(position).pkg.equals("") && attributes.get(position).isApp && attributes.get(position).infoName != null) {
            ActivityInfo activityInfo = Util.getActivityInfo(context, attributes.get(position).pkg, attributes.get(position).infoName);

            if (activityInfo != null) {
                holder.iv_icon.setImageDrawable(Util.drawableToBitmap(context, activityInfo.loadIcon(context.getPackageManager()), true));
            } else {
                holder.iv_icon.setImageDrawable(Util.drawableToBitmap(context, ContextCompat.getDrawable(context, R.drawable.filetype_apk), true));
            }

        } else {
            // The Recycle Bin image was already chosen above from isRecycleBinEmpty, so it is not overwritten
            // here.
            if (!attributes.get(position).name.contains("Recycle Bin"))
                holder.iv_icon.setImageResource(attributes.get(position).imageid);
        }

        // Theme styling runs only when theme entries exist. A failure while getting the theme
        // package's resources is logged and the icon chosen above stays.
        if(themeInfo!=null&& themeInfo.size()>0){

            try {
                Resources res = context.getPackageManager().getResourcesForApplication(pkgName);
                // Only cells with a non-empty package get the theme background and padding. Blank
                // cells and folders, whose pkg is empty, have their background cleared instead.
                if(res!=null&&!attributes.get(position).pkg.equals("")) {
                    try {
                        // A missing background drawable is logged and skipped; the padding below
                        // is still applied.
                        holder.iv_icon.setBackground(res.getDrawable(themeInfo.get(0).bg_id));
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    int padding = (int)Util.convertDpToPixel(10,context);
                    holder.iv_icon.setPadding(padding,padding,padding,padding);
                        // Every theme entry is checked, so when several match this cell's package,
                        // the last entry a branch accepts sets the background.
                        for (int i = 0; i < themeInfo.size(); i++) {

                            // Packages are compared ignoring case.
                            if (themeInfo.get(i).pkgName.equalsIgnoreCase(attributes.get(position).pkg)) {

                                Drawable fillicon = res.getDrawable(themeInfo.get(i).drawableID);
                                // For the Recycle Bin, rec_fill applies when the bin is not empty
                                // and rec_empty when it is.
                                if(attributes.get(position).name.contains("Recycle Bin") && !isRecycleBinEmpty && themeInfo.get(i).iconName.equalsIgnoreCase("rec_fill"))
                                    holder.iv_icon.setBackgroundDrawable(fillicon);
                                else if (attributes.get(position).name.contains("Recycle Bin") && isRecycleBinEmpty && themeInfo.get(i).iconName.equalsIgnoreCase("rec_empty"))
                                    holder.iv_icon.setBackgroundDrawable(fillicon);
                                else if (!attributes.get(position).name.contains("Recycle Bin") && attributes.get(position).name.equalsIgnoreCase("contacts")
                                        && themeInfo.get(i).iconName.equalsIgnoreCase("contacts"))
                                    holder.iv_icon.setBackgroundDrawable(fillicon);
                                else if (!attributes.get(position).name.contains("Recycle Bin") && attributes.get(position).name.equalsIgnoreCase("phone")
                                        && themeInfo.get(i).iconName.equalsIgnoreCase("phone"))
                                    holder.iv_icon.setBackgroundDrawable(fillicon);
                                else if(!attributes.get(position).name.contains("Recycle Bin") && !attributes.get(position).name.equalsIgnoreCase("phone") && !themeInfo.get(i).iconName.equalsIgnoreCase("phone") && !attributes.get(position).name.equalsIgnoreCase("contacts") && !themeInfo.get(i).iconName.equalsIgnoreCase("contacts"))
                                   holder.iv_icon.setBackgroundDrawable(fillicon);
                                // Runs on every package match, even when no branch above accepted
                                // the entry. The themed drawable therefore shows only as the
                                // background and the foreground icon is removed.
                                holder.iv_icon.setImageDrawable(null);
                            }
                    }
                }else
                    holder.iv_icon.setBackgroundResource(0);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }


        final View finalConvertView = convertView;
        // A menu tap opens MainActivity's long-click popup for this position and leaves drag mode,
        // rebinding every cell to hide the menu icons.
        holder.iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).gridLongClickShowPopup(view, position);
                isDragEnabled = false;
                notifyDataSetChanged();
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A named cell with a package launches through MainActivity. A named cell with an
                // empty package is a folder and opens its dialog. A cell with an empty name calls
                // setFlags.
                if (!attributes.get(position).name.equals("") && !attributes.get(position).pkg.equals("")) {
                        ((MainActivity) context).onItemClickListener(attributes.get(position), attributes.get(position).time);
                    // Zeroes the badge in the list entry itself, so the rebind that follows hides
                    // tv_count.
                    attributes.get(position).noti_count = 0;
                    notifyDataSetChanged();
                } else {
                    if (!attributes.get(position).name.isEmpty() && attributes.get(position).pkg.isEmpty()) {
                        ((MainActivity) context).openAppFolderDialog(attributes.get(position).name);
                    } else
                        ((MainActivity) context).setFlags();
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on a blank cell shows the background popup. On a named cell it
                // enters drag mode and rebinds every cell. Either way it is consumed, so no click
                // follows when the finger lifts.
                if (attributes.get(position).name.isEmpty()) {
                    ((MainActivity) context).backgroundShowPopup(v, position);
                } else {
                    isDragEnabled = true;
                    notifyDataSetChanged();
                }
                return true;
            }
        });

        // Only ACTION_DOWN is handled; every other action returns false and passes on to the
        // view's own touch handling.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // In drag mode, touching a blank cell leaves drag mode. It returns false so
                    // the press still reaches the click and long-click handlers.
                    if (attributes.get(position).name.isEmpty() && isDragEnabled) {
                        isDragEnabled = false;
                        notifyDataSetChanged();
                        return false;
                    }

                    if (isDragEnabled) {
                        // The clip is empty because the drop reads the dragged entry from
                        // draggedPosition. The cell is hidden so only the drag shadow shows while
                        // it moves.
                        finalConvertView.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(finalConvertView), finalConvertView, 0);
                        finalConvertView.setVisibility(View.INVISIBLE);
                        draggedPosition = position;
                        draggedView = view;
                        // Consuming the down event keeps the view's own touch handling from
                        // running, so this press does not also fire a click or long click.
                        return true;
                    }
                    return false;
                }

                else
                {
                    return false;
                }

            }

        });

        // Every cell's listener receives STARTED and ENDED, while DROP goes only to the cell under
        // the finger. Returning true for every event keeps each cell receiving events for the rest
        // of the drag.
        convertView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                switch (dragEvent.getAction()) {
                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.i("ENTERED","called");
                        break;
                    case DragEvent.ACTION_DRAG_STARTED:
                        isDragStarted=true;
                        Log.i("STARTED","called");
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Every cell's listener receives ENDED. The first one to see isDragStarted
                        // set clears it, so the restore below runs once per drag.
                        if( targetPosition==-1 && isDragStarted)
                        {
                            isDragEnabled=false;
                            isDragStarted=false;
                            if (draggedView != null) {
                                // Posted so the restore and rebind run after the current drag
                                // event has been dispatched.
                                draggedView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        draggedView.setVisibility(View.VISIBLE);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                        Log.i("ENDED","called");
                        break;
                    case DragEvent.ACTION_DROP:
                        // Converts the drop cell's coordinates within the grid into an adapter
                        // position, or -1 if they hit no cell.
                        targetPosition = gv.pointToPosition((int) view.getX(), (int) view.getY());
                        if (targetPosition != -1) {
                            Attributes drag = attributes.get(draggedPosition);
                            Attributes target = attributes.get(targetPosition);
                            // Swap with an app or an empty cell; a named cell without a package is a folder
                            if (!attributes.get(targetPosition).name.isEmpty() && !attributes.get(targetPosition).pkg.isEmpty() || attributes.get(targetPosition).name.isEmpty() && attributes.get(targetPosition).pkg.isEmpty()) {
                                attributes.set(draggedPosition, target);
                                attributes.set(targetPosition, drag);
                            } else {
                                // A non-app entry cannot go into a folder and only gets a toast.
                                // For an app, the dragged slot becomes a blank entry only if
                                // MainActivity reports the folder save succeeded.
                                if (!drag.isApp)
                                    Toast.makeText(context, attributes.get(draggedPosition).name + " cannot be added to " + attributes.get(targetPosition).name, Toast.LENGTH_SHORT).show();
                                else {
                                    if (((MainActivity) context).saveFolderApp(target.name, drag))
                                        attributes.set(draggedPosition, new Attributes("", false, R.drawable.transparent, "", false));
                                }
                            }
                            // Drag mode ends only when the drop landed on a cell.
                            isDragEnabled = false;
                        }
                        targetPosition = -1;
                        draggedView.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                        // The whole list is saved on a new thread after every drop, including one
                        // that hit no cell.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) context).saveDesktopAppsListToDataBase();
                            }
                        });
                        thread.start();
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.i("Exited"," called");
                        break;
                }

                return true;
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views for one getView call only.
     */
    private class Holder {
        TextView tv_name, tv_count;
        ImageView iv_icon, iv_menu;
    }

}
