package com.lanvolio.launcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.lanvolio.launcher.activity.ImageViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture viewer the explorer opens (extra image_path), paging through that folder's pictures. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    @Test
    public void pagesThroughFolderPicturesInNameOrderThenSharesAndShowsDetails() throws Exception {
        File pics = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pics.mkdirs();
        for (String name : new String[]{"c.png", "A.jpg", "notes.txt", "b.gif"})
            FileExplorerTest.make(pics, name, 30);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra("image_path", new File(pics, "b.gif").getPath());
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        viewer.findViewById(R.id.iv_share).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(new File(pics, "c.png").getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        pager.setCurrentItem(0);
        viewer.findViewById(R.id.iv_detail).performClick();
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(details, details.contains("Name: A.jpg") && details.contains("(30 bytes)"));
    }
}
