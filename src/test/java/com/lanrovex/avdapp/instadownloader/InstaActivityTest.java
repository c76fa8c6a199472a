/*
 * Robolectric tests of InstaActivity's save button, which takes an Instagram link from the
 * clipboard. Each test reaches the activity through MainActivity's menu with open() and sets the
 * clipboard with copy() before a tap. One test checks an unknown post, then a two-item post that
 * is saved to the InstaUtility folder and shown in the banner. The other checks the toasts for an
 * empty clipboard and for a link to another site.
 */
package com.lanrovex.avdapp.instadownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.belledor.download.video.downloader.R;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lanrovex.avdapp.StandInServer;
import com.lanrovex.avdapp.activity.MainActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InstaActivityTest {

    /**
     * Builds InstaActivity from the intent MainActivity starts for its menu item, so it gets
     * whatever that intent carries. Storage write is granted before the activity is set up.
     */
    private InstaActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_insta);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(InstaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void copy(InstaActivity insta, String text) {
        ((ClipboardManager) insta.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /**
     * NATIVE graphics gives bitmaps real pixels, which the getPixel checks below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedPostEndsTheWaitThenCopiedPostIsSavedAndShown() throws Exception {
        StandInServer.start();
        InstaActivity insta = open();
        copy(insta, "https://www.instagram.com/p/NoSuchPost1/?utm_source=ig_web_copy_link");
        insta.findViewById(R.id.insta_save).performClick();
        // Kept so the wait below can poll it until the failed lookup closes it.
        ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        StandInServer.waitFor(() -> !waiting.isShowing());
        assertTrue(ShadowToast.showedToast(insta.getString(R.string.toast_link_invalid)));
        File folder = new File(Environment.getExternalStorageDirectory(), "InstaUtility");
        // File.list gives null when the folder was never made, so null and empty both mean nothing
        // was saved.
        assertTrue(folder.list() == null || folder.list().length == 0);

        copy(insta, "https://www.instagram.com/p/B3multiCC/?igshid=x");
        insta.findViewById(R.id.insta_save).performClick();

        Banner banner = insta.findViewById(R.id.iv_banner);
        // The Banner's first child is the ViewPager it adds when constructed.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        StandInServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertTrue(banner.getHeight() > 0);
        // The first page holds the saved picture: blue.png is solid #2846DC (Glide decodes to RGB 565).
        StandInServer.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        Bitmap shown = ((GlideBitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // RGB 565 keeps only 5 or 6 bits per channel, so each channel is checked within 4 of the
        // file's value rather than exactly.
        assertEquals(0x28, Color.red(pixel), 4);
        assertEquals(0x46, Color.green(pixel), 4);
        assertEquals(0xDC, Color.blue(pixel), 4);
        File[] saved = folder.listFiles();
        // listFiles gives no set order, so sorting by path makes the order fixed. The checks below
        // expect the picture's file to sort before the video's.
        Arrays.sort(saved);
        assertEquals(2, saved.length);
        assertArrayEquals(media("blue.png"), Files.readAllBytes(saved[0].toPath()));
        assertArrayEquals(media("story.mp4"), Files.readAllBytes(saved[1].toPath()));

        View play = insta.findViewById(R.id.iv_play);
        assertEquals(View.GONE, play.getVisibility());
        // Turning to the second page, the video, shows the play icon that stayed gone on the first
        // page.
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void emptyClipboardOrForeignLinkOnlyToasts() {
        InstaActivity insta = open();
        insta.findViewById(R.id.insta_save).performClick();
        assertTrue(ShadowToast.showedToast(insta.getString(R.string.toast_link_hint)));

        copy(insta, "https://example.com/p/B1photoAA/?igshid=x");
        insta.findViewById(R.id.insta_save).performClick();
        assertTrue(ShadowToast.showedToast(insta.getString(R.string.toast_link_invalid)));
        // The foreign link is turned down before any progress dialog appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    private static byte[] media(String name) throws Exception {
        // The path is relative to the working directory, so the test must run from the project
        // root.
        return Files.readAllBytes(Paths.get("stubs/server/instagram/media", name));
    }
}
