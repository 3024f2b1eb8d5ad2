/*
 * Lets the user pick one of six bundled wallpapers. Each tile tap hides every marker through
 * handleVisibility, shows that tile's marker and decodes the matching drawable straight into the
 * static MainActivity.scaledImage, so the choice takes effect at tap time rather than on confirm.
 * The done button only finishes with RESULT_OK, while back finishes without setting a result and
 * leaves any bitmap already decoded in place.
 */
package com.lanvolio.launcher.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

public class WallpaperActivity extends Activity implements View.OnClickListener {

    /**
     * Bound in bindView; each wallN tile pairs with markerN, the mark shown over the selected
     * tile.
     */
    ImageView iv_back, iv_done, marker1, marker2, marker3, marker4, marker5, marker6;
    FrameLayout wall1, wall2, wall3, wall4, wall5, wall6;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_dialog);

        bindView();
    }

    private void bindView() {

        iv_back = findViewById(R.id.iv_back);
        iv_done = findViewById(R.id.iv_done);
        wall1 = findViewById(R.id.wall1);
        wall2 = findViewById(R.id.wall2);
        wall3 = findViewById(R.id.wall3);
        wall4 = findViewById(R.id.wall4);
        wall5 = findViewById(R.id.wall5);
        wall6 = findViewById(R.id.wall6);
        marker1 = findViewById(R.id.marker1);
        marker2 = findViewById(R.id.marker2);
        marker3 = findViewById(R.id.marker3);
        marker4 = findViewById(R.id.marker4);
        marker5 = findViewById(R.id.marker5);
        marker6 = findViewById(R.id.marker6);

        iv_back.setOnClickListener(this);
        iv_done.setOnClickListener(this);
        wall1.setOnClickListener(this);
        wall2.setOnClickListener(this);
        wall3.setOnClickListener(this);
        wall4.setOnClickListener(this);
        wall5.setOnClickListener(this);
        wall6.setOnClickListener(this);

        // Markers get this listener too, but onClick has no case for their ids, so tapping a
        // marker does nothing.
        marker1.setOnClickListener(this);
        marker2.setOnClickListener(this);
        marker3.setOnClickListener(this);
        marker4.setOnClickListener(this);
        marker5.setOnClickListener(this);
        marker6.setOnClickListener(this);

    }

    /**
     * Hides all six markers so that, once the caller shows one, exactly one tile is marked.
     */
    private void handleVisibility() {
        marker1.setVisibility(View.GONE);
        marker2.setVisibility(View.GONE);
        marker3.setVisibility(View.GONE);
        marker4.setVisibility(View.GONE);
        marker5.setVisibility(View.GONE);
        marker6.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // No result is set on this path, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.wall1:
                handleVisibility();
                marker1.setVisibility(View.VISIBLE);
                // Decoded with default options; a later tap on another tile replaces the bitmap,
                // so the last tile tapped is what MainActivity sees.
                MainActivity.scaledImage = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wall1);
                break;
            case R.id.wall2:
                handleVisibility();
                marker2.setVisibility(View.VISIBLE);
                MainActivity.scaledImage = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wall2);
                break;
            case R.id.wall3:
                handleVisibility();
                marker3.setVisibility(View.VISIBLE);
                MainActivity.scaledImage = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wall3);
                break;
            case R.id.wall4:
                handleVisibility();
                marker4.setVisibility(View.VISIBLE);
                MainActivity.scaledImage = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wall4);
                break;
            case R.id.wall5:
                handleVisibility();
                marker5.setVisibility(View.VISIBLE);
                MainActivity.scaledImage = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wall5);
                break;
            case R.id.wall6:
                handleVisibility();
                marker6.setVisibility(View.VISIBLE);
                MainActivity.scaledImage = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wall6);
                break;
            case R.id.iv_done:
                // Signals a confirmed selection; if no tile was tapped, scaledImage keeps whatever
                // it held before this activity opened.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
