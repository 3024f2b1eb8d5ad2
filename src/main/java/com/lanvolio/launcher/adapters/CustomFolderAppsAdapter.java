/*
 * Fills a folder's dialog with one row per stored folder app, showing its name and an icon. Three
 * app names get bundled images; other apps use their activity's icon when it can be found. Tapping
 * a row launches the app through MainActivity.onItemClickListener and dismisses the dialog. Long
 * pressing asks MainActivity for a removal popup, passing the same dialog. Rows are reused through
 * a ViewHolder kept in the view's tag.
 */
package com.lanvolio.launcher.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolio.launcher.DB.DesktopFolderAppTable;
import com.lanvolio.launcher.activity.MainActivity;
import com.lanvolio.launcher.model.Attributes;
import com.lanvolio.launcher.util.Util;

import java.util.ArrayList;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

public class CustomFolderAppsAdapter extends BaseAdapter {

    private Activity mcontext;
    private ArrayList<DesktopFolderAppTable> desktopFolderApps;
    private AlertDialog alert;

    public CustomFolderAppsAdapter(Activity context, ArrayList<DesktopFolderAppTable> desktopFolderApps,AlertDialog alert) {
        this.mcontext = context;
        this.desktopFolderApps = desktopFolderApps;
        this.alert=alert;
    }

    @Override
    public int getCount() {
        return desktopFolderApps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the DesktopFolderAppTable row itself.
        return desktopFolderApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.recent_apps_grid_items, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // These three names get bundled drawables ahead of any package lookup. Matching is exact
        // and case-sensitive. A recycled row first drops the icon of the app it showed before.
        viewHolder.iv_icon.setImageDrawable(null);
        if(desktopFolderApps.get(position).appName.equals("WhatsApp")){
            viewHolder.iv_icon.setImageResource(R.drawable.whatsapps);
        } else if(desktopFolderApps.get(position).appName.equals("YouTube")){
            viewHolder.iv_icon.setImageResource(R.drawable.youtube_icon);
        } else if(desktopFolderApps.get(position).appName.equals("Google")){
            viewHolder.iv_icon.setImageResource(R.drawable.google_icon);
        } else if (desktopFolderApps.get(position).infoName != null) {

            try {
                ActivityInfo activityInfo = Util.getActivityInfo(mcontext, desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName);

                if (activityInfo != null) {
                    viewHolder.iv_icon.setImageDrawable(Util.drawableToBitmap(mcontext, activityInfo.loadIcon(mcontext.getPackageManager()), false));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The name is set on every bind, so a recycled row never shows the previous app's label.
        viewHolder.tv_name.setText(desktopFolderApps.get(position).appName);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mcontext).onItemClickListener(new Attributes(desktopFolderApps.get(position).appName, desktopFolderApps.get(position).isApp, desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName, false), "");
                alert.dismiss();
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((MainActivity)mcontext).removeFolderAppPopup(v,new Attributes(desktopFolderApps.get(position).appName, desktopFolderApps.get(position).isApp, desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName, false),alert);
                // Consuming the long press keeps a click from firing when the finger lifts.
                return true;
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
        ImageView iv_icon;
    }
}
