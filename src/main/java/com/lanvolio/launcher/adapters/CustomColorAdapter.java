/*
 * Shows one swatch for each color string and marks the one whose index is stored under "color_pos"
 * in the default shared preferences. Tapping a swatch stores its index, clears "startmenu_color"
 * and finishes the hosting ColorsActivity with RESULT_OK. The click handler casts the context to
 * ColorsActivity, so the adapter must be created with one.
 */
package com.lanvolio.launcher.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvolio.launcher.activity.ColorsActivity;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

public class CustomColorAdapter extends BaseAdapter {

    private String[] colors;
    private Context mcontext;

    public CustomColorAdapter(Activity context, String[] colors) {
        this.mcontext = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            convertView = ((LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.color_list_items, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.iv_color = (ImageView) convertView.findViewById(R.id.iv_color);
            viewHolder.iv_selected_color = (ImageView) convertView.findViewById(R.id.iv_selected_color);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
        final SharedPreferences.Editor editor = preferences.edit();

        // Black is set first and then replaced by the parsed color. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        viewHolder.iv_color.setBackgroundColor(Color.BLACK);

        int color = Color.parseColor(colors[position]);
        viewHolder.iv_color.setBackgroundColor(color);

        // The default of -1 means no color has been chosen, so no swatch shows the check mark.
        int selected_color_pos = preferences.getInt("color_pos", -1);

        if (selected_color_pos != -1 && selected_color_pos == position)
            viewHolder.iv_selected_color.setVisibility(View.VISIBLE);
        else
            viewHolder.iv_selected_color.setVisibility(View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the index is stored, so it refers to the same color only while the colors
                // array keeps its order.
                editor.putInt("color_pos", position);
                editor.putString("startmenu_color", "");
                // apply() queues the write asynchronously, so the activity can finish right away.
                editor.apply();
                ((ColorsActivity) mcontext).setResult(Activity.RESULT_OK);
                ((ColorsActivity) mcontext).finish();
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_color, iv_selected_color;
    }
}
