/*
 * Opens a swipeable viewer over the pictures in the same folder as the image_path extra, starting
 * on that image. The folder is listed, filtered by Util.isPicture and sorted by name. The position
 * of the requested path in that list becomes the ViewPager's start page. The same list backs
 * ViewPagerAdapter and the share and details buttons, which both look up the current page index in
 * it.
 */
package com.lanvolio.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvolio.launcher.adapters.ViewPagerAdapter;
import com.lanvolio.launcher.model.FileListEntry;
import com.lanvolio.launcher.util.FileActionsHelper;
import com.lanvolio.launcher.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

public class ImageViewerActivity extends Activity {
    ViewPager viewPager;
    PagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer_activity);
        String image_path = getIntent().getStringExtra("image_path");
        File dir = new File(image_path).getParentFile();
        File[] files = dir.listFiles();
        if (files == null) {
            // the folder can't be listed: the picture opens alone
            files = new File[]{new File(image_path)};
        }
        final ArrayList<String> image_paths = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            if (Util.isPicture(files[i])) {
                image_paths.add(files[i].getAbsolutePath());
            }
        }
        // pages in the explorer's order (by name), since listFiles() guarantees no order
        Collections.sort(image_paths, String.CASE_INSENSITIVE_ORDER);
        // The search runs after sorting so the index matches the adapter's order; if the path is
        // not in the list the pager starts at page 0. Example: a folder holds b.jpg, A.png and
        // notes.txt, and isPicture keeps the two images; the list becomes A.png, b.jpg, so opening
        // b.jpg gives page 1.
        int current_item = 0;
        for (int i = 0; i < image_paths.size(); i++) {
            if (image_paths.get(i).equals(image_path)) {
                current_item = i;
            }
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(ImageViewerActivity.this, image_paths);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(current_item);
        // Keeps one page on each side of the current one built.
        viewPager.setOffscreenPageLimit(1);
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The shared item is a file URI built from the current page's path.
                Uri uri = Uri.fromFile(new File(image_paths.get(viewPager.getCurrentItem())));
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share image using"));
            }
        });

        findViewById(R.id.iv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileListEntry entry=new FileListEntry(image_paths.get(viewPager.getCurrentItem()));
                entry.setSize(entry.getPath().length());
                entry.setLastModified(new Date(entry.getPath().lastModified()));
                FileActionsHelper.showProperties(entry,ImageViewerActivity.this);
            }
        });
    }
}
