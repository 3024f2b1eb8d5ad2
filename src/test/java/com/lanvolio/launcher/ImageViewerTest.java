/*
 * Tests the picture viewer by writing three solid-colour pictures and a text file into the
 * external Pictures folder and opening the viewer on the middle picture. The test checks that the
 * pager holds only the pictures, sorted by name, and that the page on screen draws the right
 * colour. It then checks that sharing sends the current page's file and that details show its name
 * and size. Finally it checks that a picture in a folder that can't be listed opens as the only
 * page. picture() writes the fixtures and shown() reads back what the pager draws.
 */
package com.lanvolio.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvolio.launcher.activity.ImageViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture viewer the explorer opens (extra image_path), paging through that folder's pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {
    @Test
    public void pagesThroughFolderPicturesInNameOrderShowingEachThenSharesAndShowsDetails() throws Exception {
        // Robolectric's external storage root, so the viewer lists a real folder on the test
        // machine's disk.
        File pics = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // Written out of name order, so the page order must come from sorting. By character code
        // 'A' < 'b' < 'c', which puts A.jpg at 0, b.png at 1 and c.png at 2.
        picture(pics, "c.png", Color.GREEN);
        picture(pics, "A.jpg", Color.RED);
        picture(pics, "b.png", Color.BLUE);
        // A file that is not a picture, in the same folder; the count of 3 below shows it is left
        // out.
        FileExplorerTest.make(pics, "notes.txt", 30);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra("image_path", new File(pics, "b.png").getPath());
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager starts on the opened file, b.png, at index 1 between A.jpg and c.png.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.BLUE, shown(pager));
        // false jumps straight to the page with no scroll animation, so the next draw already
        // shows it.
        pager.setCurrentItem(2, false);
        assertEquals(Color.GREEN, shown(pager));
        viewer.findViewById(R.id.iv_share).performClick();
        // The share click starts a chooser, and the SEND intent itself travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream Uri must point at the page now shown (c.png, index 2), not at the file the
        // viewer was opened with.
        assertEquals(new File(pics, "c.png").getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        pager.setCurrentItem(0, false);
        viewer.findViewById(R.id.iv_detail).performClick();
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The full message is passed as the failure text, and the expected size is read from the
        // file itself, so JPEG encoding size doesn't matter.
        assertTrue(details, details.contains("Name: A.jpg") && details.contains("(" + new File(pics, "A.jpg").length() + " bytes)"));
        // a picture whose folder can't be listed (here: it is gone) opens alone
        open.putExtra("image_path", new File(pics, "Gone/d.png").getPath());
        viewer = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
    }

    static void picture(File dir, String name, int color) throws Exception {
        dir.mkdirs();
        // A 40x30 bitmap filled with one colour, so any pixel of the drawn page identifies the
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // The format follows the extension, PNG for ".png" and JPEG otherwise, at quality 100.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** The colour at the middle of the view as it draws itself (the pager: its current page), once Glide has loaded. */
    static int shown(View view) throws Exception {
        int color = 0;
        // Polls while the middle pixel is 0 (transparent, nothing drawn yet) or opaque black, both
        // taken as not loaded. It stops after 100 rounds.
        for (int i = 0; i < 100 && (color == 0 || color == Color.BLACK); i++) {
            // The real sleep gives image-loading threads time to work. idleFor then advances the
            // main looper clock by 100 ms and runs what they posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawn);
            // A ViewPager shows its current page by scrolling its content. Undoing the scroll puts
            // that page at the bitmap's origin; on page 2 the scroll is two page widths plus
            // margins, and without this the middle pixel would come from page 0.
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(canvas);
            color = drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        }
        // After 100 failed rounds the returned colour is still 0 or black, and the caller's
        // assertEquals fails.
        return color;
    }
}
