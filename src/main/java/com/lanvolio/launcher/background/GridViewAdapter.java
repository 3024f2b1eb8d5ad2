package com.lanvolio.launcher.background;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

/**
 * Square thumbnails of the wallpapers. The list is held by reference: the caller fills it later
 * and calls notifyDataSetChanged().
 */
public class GridViewAdapter extends BaseAdapter {

    private Activity _activity;
    private List<Wallpaper> wallpapersList;
    private int imageWidth;

    public GridViewAdapter(Activity activity, List<Wallpaper> wallpapersList, int imageWidth) {
        this._activity = activity;
        this.wallpapersList = wallpapersList;
        this.imageWidth = imageWidth;
    }

    @Override
    public int getCount() {
        return wallpapersList.size();
    }

    @Override
    public Object getItem(int position) {
        return wallpapersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(_activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new GridView.LayoutParams(imageWidth, imageWidth));
        } else {
            imageView = (ImageView) convertView;
        }
        // Decoded at cell size, so the full pictures of the feed are never held by the grid.
        Picasso.with(_activity)
                .load(wallpapersList.get(position).getUrl())
                .placeholder(R.drawable.place_holder)
                .resize(imageWidth, imageWidth)
                .centerCrop()
                .into(imageView);
        return imageView;
    }
}
