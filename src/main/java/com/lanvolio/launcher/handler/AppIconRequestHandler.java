/*
 * Serves app icons to Picasso through a custom URI scheme. getUri builds "appicon:" plus the
 * encoded key, and canHandleRequest accepts that scheme. load decodes the key and searches the
 * shared item list for the app whose label joined to its package equals it. The icon comes from
 * the app's info or from the package manager and is returned as a bitmap.
 */
package com.lanvolio.launcher.handler;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.lanvolio.launcher.interfaces.Item;
import com.lanvolio.launcher.model.AppDetail;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lets Picasso load app icons: "appicon:" + key, where key is label + package of an AppDetail of
 * the list.
 */
public class AppIconRequestHandler extends RequestHandler {

    public static final String SCHEME_APP_ICON = "appicon";

    private static final int DEFAULT_ICON_SIZE = 48;

    private Activity context;
    private ArrayList<Item> items;

    public AppIconRequestHandler(Activity context, ArrayList<Item> items) {
        this.context = context;
        this.items = items;
    }

    public static Uri getUri(String key) {
        // Encoding keeps spaces and other characters of the label from breaking the URI, and
        // getSchemeSpecificPart decodes them again.
        return Uri.parse(SCHEME_APP_ICON + ":" + Uri.encode(key));
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME_APP_ICON.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String key = request.uri.getSchemeSpecificPart();
        // A linear search in which, for duplicate keys, the first app in list order wins. Section
        // headers are skipped, and every other item must be an AppDetail.
        for (Item item : items) {
            if (item.isSection()) {
                continue;
            }
            AppDetail app = (AppDetail) item;
            if (key.equals(app.label + app.pkg)) {
                return new Result(drawableToBitmap(loadIcon(app)), Picasso.LoadedFrom.DISK);
            }
        }
        // When no item matches, the result is null.
        return null;
    }

    private Drawable loadIcon(AppDetail app) throws IOException {
        PackageManager pm = context.getPackageManager();
        if (app.info != null) {
            return app.info.loadIcon(pm);
        }
        try {
            return pm.getApplicationIcon(app.pkg);
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapped so the failure leaves load as the IOException it declares.
            throw new IOException(e);
        }
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap drawable that holds a bitmap is returned as is, with no redraw.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1 and are drawn at 48 by 48 pixels.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_ICON_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_ICON_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
