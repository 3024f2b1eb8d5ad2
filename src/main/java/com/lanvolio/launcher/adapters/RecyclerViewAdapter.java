/*
 * Binds a list of AppThemeOrLockScreen entries to RecyclerView rows for one of three screens,
 * chosen by the activity_name string passed to the constructor. onCreateViewHolder picks the row
 * layout from that string, and onBindViewHolder loads the entry's image with Picasso and sets its
 * name. Each row's click either applies the default theme through the default SharedPreferences or
 * launches the entry's package. On the theme screen the entry at index 0 stands for the built-in
 * default theme, and only its name is shown.
 */
package com.lanvolio.launcher.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.lanvolio.launcher.model.AppThemeOrLockScreen;

import java.util.ArrayList;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * Row data: getItemCount and every bind index straight into this list, so it must hold an
     * entry for each position.
     */
    private ArrayList<AppThemeOrLockScreen> appThemes;
    private Activity context;
    private String activity_name;//= "theme_activity", "lock_screen_activity" or "computer.launcher_apps_activity"

    public RecyclerViewAdapter(Activity context, ArrayList<AppThemeOrLockScreen> appThemes, String activity_name) {
        this.context = context;
        this.appThemes = appThemes;
        this.activity_name = activity_name;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = context.getLayoutInflater();
        View view;
        // Only "theme_activity" gets the theme row layout; every other value, including
        // "computer.launcher_apps_activity", uses the lock-screen layout.
        if (activity_name.equals("theme_activity")) {
            view = inflater.inflate(R.layout.recycler_view_list_items, parent, false);
        } else {
            view = inflater.inflate(R.layout.recycler_view_lock_screen_list_items, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Preferences and editor are fetched on each bind, and the click listener below closes
        // over both, so its writes go to the default preferences of this activity's package.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        final SharedPreferences.Editor editor = sharedPreferences.edit();

        //Loads the images from the path using Picasso into imageview
        //Picasso is an open source library by square for handling image loadings
        if(activity_name.equals("theme_activity") && position == 0){//Position 0 is the default theme
            Picasso.with(context).load((String) null).placeholder(R.drawable.place_holder).into(holder.image);//Default theme shows only the placeholder image
        }else if (activity_name.equals("theme_activity")) {
            Picasso.with(context).load(appThemes.get(position).image).placeholder(R.drawable.place_holder).into(holder.image);
        } else if (activity_name.equals("lock_screen_activity")) {
            String url = " ".replace("append_image_name_here", appThemes.get(position).image);
            Picasso.with(context).load(url).into(holder.image);
        } else if (activity_name.equals("computer.launcher_apps_activity")) {
            // Entries for the apps screen load their image field directly with no placeholder; an
            // activity_name outside the three known values loads no image but still sets the name.
            Picasso.with(context).load(appThemes.get(position).image).into(holder.image);
        }

        holder.name.setText(appThemes.get(position).name);

        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap on the default theme takes this branch; once
                // "isApplyDefaultTheme" is true, tapping position 0 falls to the else branch,
                // which tries to launch its pkg and resets the flag to false.
                if(activity_name.equals("theme_activity") && position == 0 && !sharedPreferences.getBoolean("isApplyDefaultTheme", false)){
                    editor.putBoolean("isApplyDefaultTheme",true);
                    // Writing null strings and -1 for color_pos replaces any saved taskbar,
                    // start-menu and height settings, together with the flag, in one apply call.
                    editor.putString("taskbar_color", null);
                    editor.putString("startmenu_color", null);
                    editor.putInt("color_pos", -1);
                    editor.putString("taskbar_height", null);
                    editor.apply();
                    Toast.makeText(context, "Default theme applied", Toast.LENGTH_SHORT).show();
                    // Reports RESULT_OK to whichever activity started this screen for a result,
                    // then closes this one.
                    context.setResult(Activity.RESULT_OK);
                    context.finish();
                }else {
                    try {
                        // An entry with a null pkg does nothing on tap except clear the flag
                        // below; otherwise any exception while building or starting the launch
                        // intent leads to the store page for the same pkg.
                        if(appThemes.get(position).pkg != null)
                            context.startActivity(new Intent(context.getPackageManager().getLaunchIntentForPackage(appThemes.get(position).pkg)));
                    }catch (Exception e){
                        // App not installed: open its store page instead
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+appThemes.get(position).pkg)));
                    }
                    // Every tap outside the default-theme branch marks the default theme as not
                    // applied, even when pkg is null or the store page was opened instead.
                    editor.putBoolean("isApplyDefaultTheme",false);
                    editor.apply();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appThemes.size();
    }


    /**
     * Both row layouts must contain rl_main, launcher_name and launcher_icon, since the holder
     * looks them up by these ids and binding uses all three without null checks.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_main;
        private TextView name;
        private ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            name = (TextView) itemView.findViewById(R.id.launcher_name);
            image = (ImageView) itemView.findViewById(R.id.launcher_icon);
        }
    }


}
