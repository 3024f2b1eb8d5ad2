package com.lanvolio.launcher.background;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen measurements for the wallpaper grid.
 */
public class Utils {

    private Context _context;

    public Utils(Context context) {
        this._context = context;
    }

    /**
     * @return the display width in pixels, in the current orientation
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
