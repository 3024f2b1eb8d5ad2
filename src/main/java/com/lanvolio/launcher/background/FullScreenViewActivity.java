package com.lanvolio.launcher.background;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanvolio.launcher.activity.MainActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

/**
 * Shows one wallpaper of the album full screen. "Set as wallpaper" downloads it, hands the bitmap
 * to the home screen through MainActivity.scaledImage and closes with RESULT_OK. A failed
 * download leaves this screen open.
 */
public class FullScreenViewActivity extends Activity {

    private ImageView imgFullscreen;
    private ProgressBar pbLoader;
    private Button btnSetWallpaper;
    private Wallpaper selectedWallpaper;

    /**
     * Picasso keeps only a weak reference to a Target, so it is held here until the load ends.
     */
    private final Target wallpaperTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            MainActivity.scaledImage = bitmap;
            Toast.makeText(FullScreenViewActivity.this, "Wallpaper set", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            pbLoader.setVisibility(View.GONE);
            btnSetWallpaper.setEnabled(true);
            Toast.makeText(FullScreenViewActivity.this, "Couldn't download the wallpaper", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image);

        imgFullscreen = (ImageView) findViewById(R.id.imgFullscreen);
        pbLoader = (ProgressBar) findViewById(R.id.pbLoader);
        btnSetWallpaper = (Button) findViewById(R.id.btnSetWallpaper);

        selectedWallpaper = (Wallpaper) getIntent().getSerializableExtra("selectedImage");

        pbLoader.setVisibility(View.VISIBLE);
        Picasso.with(this)
                .load(selectedWallpaper.getUrl())
                .fit()
                .centerInside()
                .into(imgFullscreen, new Callback() {
                    @Override
                    public void onSuccess() {
                        pbLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        pbLoader.setVisibility(View.GONE);
                        Toast.makeText(FullScreenViewActivity.this, "Couldn't load the image", Toast.LENGTH_SHORT).show();
                    }
                });

        btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsWallpaper();
            }
        });
    }

    /**
     * Downloads the picture, scaled down (never up) to fit the screen, and delivers it to
     * wallpaperTarget on the main thread.
     */
    private void setAsWallpaper() {
        pbLoader.setVisibility(View.VISIBLE);
        btnSetWallpaper.setEnabled(false);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Picasso.with(this)
                .load(selectedWallpaper.getUrl())
                .resize(metrics.widthPixels, metrics.heightPixels)
                .centerInside()
                .onlyScaleDown()
                .into(wallpaperTarget);
    }
}
