/*
 * Shows one zoomable PhotoView page per image path, loading each path with Glide when the pager
 * asks for that position. instantiateItem inflates the page, adds it to the container and returns
 * its root view as the page key. destroyItem removes that same view, and isViewFromObject matches
 * the two by identity.
 */
package com.lanvolio.launcher.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

/**
 * Adapter class for loading images in-to the viewpager
 */
public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    private ArrayList<String> image_paths;

    // constructor
    public ViewPagerAdapter(Context context, ArrayList<String> image_paths) {
        this.context = context;
        this.image_paths = image_paths;
    }

    @Override
    public int getCount() {
        return this.image_paths.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Pages are keyed by their root view.
        return v == obj;
    }

    // Create the page for the given position
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so that it can be added explicitly below; the pager then gets
        // the same view back as its key.
        View viewLayout = inflater.inflate(R.layout.viewpager_item, container, false);
        PhotoView imgDisplay = (PhotoView) viewLayout.findViewById(R.id.iv_image);
        String imageFileName = this.image_paths.get(position);
        Glide.with(context)
                .load(imageFileName)
                .into(imgDisplay);
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
