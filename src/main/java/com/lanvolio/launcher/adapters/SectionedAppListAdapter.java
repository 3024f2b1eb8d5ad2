/*
 * Turns a mixed list of section headers and app entries into ListView rows, where each Item's
 * isSection flag decides whether it is cast to SectionItem or AppDetail. App rows get their icons
 * through a private Picasso instance that has an AppIconRequestHandler built over the same item
 * list. Their clicks and long clicks call back into the hosting activity, which must be a
 * MainActivity for the casts to succeed. Every call inflates a fresh row rather than reusing
 * convertView.
 */
package com.lanvolio.launcher.adapters;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanvolio.launcher.activity.MainActivity;
import com.lanvolio.launcher.handler.AppIconRequestHandler;
import com.lanvolio.launcher.interfaces.Item;
import com.lanvolio.launcher.model.AppDetail;
import com.lanvolio.launcher.model.Attributes;
import com.lanvolio.launcher.model.SectionItem;

import java.util.ArrayList;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

public class SectionedAppListAdapter extends ArrayAdapter<Item> {

    private LayoutInflater inflater;

    private Picasso mPicasso;

    private Activity context;

    private ArrayList<Item> items;

    public SectionedAppListAdapter(Activity context, ArrayList<Item> items) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each adapter builds its own Picasso so that icon URIs from AppIconRequestHandler.getUri
        // can be resolved by that handler.
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.addRequestHandler(new AppIconRequestHandler(context, items));
        mPicasso = builder.build();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        final Item item = items.get(position);

        // A null entry returns convertView as it came, without inflating anything.
        if (item == null)
            return v;
        final TextView tv_app_name;
        final ImageView iv_icon, iv_hidden_icon;
        if (item.isSection()) {
            SectionItem si = (SectionItem) item;
            // Header rows drop click and long-click handling, so tapping a letter does nothing.
            v = inflater.inflate(R.layout.apps_list_header, null);
            v.setOnClickListener(null);
            v.setClickable(false);
            v.setOnLongClickListener(null);
            v.setLongClickable(false);
            tv_app_name = (TextView) v.findViewById(R.id.list_item_section_text);
            tv_app_name.setText(String.valueOf(si.getAlphabet()));

        } else {
            final AppDetail app = (AppDetail) item;
            v = inflater.inflate(R.layout.apps_list_item_entry, null);
            tv_app_name = (TextView) v.findViewById(R.id.tv_app_name);
            iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
            iv_hidden_icon = (ImageView) v.findViewById(R.id.iv_hidden_icon);
            // The hidden marker shows only for apps flagged isHidden; GONE also removes it from
            // the row's layout.
            if (app.isHidden) {
                iv_hidden_icon.setVisibility(View.VISIBLE);
            } else {
                iv_hidden_icon.setVisibility(View.GONE);
            }
            tv_app_name.setText(app.label);
            // The icon key is label followed directly by pkg, e.g. label "Clock" and pkg
            // "com.example.clock" give "Clockcom.example.clock".
            mPicasso.load(AppIconRequestHandler.getUri(app.label + app.pkg)).into(iv_icon);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When "isRecentAppsEnabled" is unset it counts as true, so the app is added
                    // to recent apps before the list click is handled; the activity's editor is
                    // applied last, after both calls.
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isRecentAppsEnabled", true))
                        ((MainActivity) context).addRecentApp(new Attributes(app.label, true, app.pkg, app.info.name, app.isHidden));
                    ((MainActivity) context).listClickListener(position);
                    ((MainActivity) context).editor.apply();
                }
            });
            // app and position are captured from this bind, so the popup receives the item this
            // row was inflated for.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((MainActivity) context).listLongClickShowPopup(v, app, position);
                    // The popup consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        return v;
    }
}
