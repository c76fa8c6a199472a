/*
 * Robolectric tests of the story saver's media screens against the test server. The first follows
 * a story from the tray through a user's stories to the viewer. It saves a video and then a photo
 * into Download/Storygram and compares their bytes. The second grants storage permission from the
 * Saved tab, puts files into that folder and opens each one in SavedMediaViewer. It also checks
 * that Picasso dispatcher threads fall back to their earlier count once the screens are destroyed.
 */
package com.lanrovex.avdapp.StoryDownloader;

import static com.lanrovex.avdapp.StandInServer.waitFor;
import static com.lanrovex.avdapp.StoryDownloader.StorySaverTest.fragment;
import static com.lanrovex.avdapp.StoryDownloader.StorySaverTest.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.StandInServer;
import com.lanrovex.avdapp.StoryDownloader.dialog.Permission_dialog2;
import com.lanrovex.avdapp.StoryDownloader.fragments.SavedFragment;
import com.lanrovex.avdapp.StoryDownloader.viewholder.AllMedia_holder;
import com.lanrovex.avdapp.StoryDownloader.viewholder.AllSavedMedia_holder;
import com.lanrovex.avdapp.StoryDownloader.viewholder.Stories_holder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StoryMediaTest {

    /**
     * These are the files the test server serves, and every saved copy is compared with them byte
     * for byte.
     */
    private static final Path MEDIA = Paths.get("stubs/server/instagram/media");

    @Test
    public void trayOpensUserStoriesWhoseViewerSavesTheShownStory() throws Exception {
        // signIn stores a session cookie for sunny_days, so StoriesHome can load the tray.
        signIn(StandInServer.start());
        StoriesHome home = Robolectric.buildActivity(StoriesHome.class).setup().get();
        RecyclerView tray = home.findViewById(R.id.stories_recycler);
        // The tray fills asynchronously, so the looper is run until both users' rows are laid out.
        waitFor(() -> tray.getChildCount() == 2);
        ((Stories_holder) tray.findViewHolderForAdapterPosition(0)).cell_back.performClick();
        Intent toUser = shadowOf(home).getNextStartedActivity();
        assertEquals(UserStories.class.getName(), toUser.getComponent().getClassName());

        UserStories user = Robolectric.buildActivity(UserStories.class, toUser).setup().get();
        // UserStories is titled with the tapped user's full name.
        assertEquals("Sunny Days", user.getTitle().toString());
        RecyclerView grid = user.findViewById(R.id.media_recycler);
        waitFor(() -> grid.getChildCount() == 2);
        // The play overlay is hidden for the photo at position 0 and shown for the video at
        // position 1.
        assertEquals(View.GONE, ((AllMedia_holder) grid.findViewHolderForAdapterPosition(0)).play.getVisibility());
        AllMedia_holder video = (AllMedia_holder) grid.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, video.play.getVisibility());
        video.image.performClick();
        Intent toViewer = shadowOf(user).getNextStartedActivity();
        assertEquals(MediaViewer.class.getName(), toViewer.getComponent().getClassName());

        MediaViewer viewer = Robolectric.buildActivity(MediaViewer.class, toViewer).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The viewer opens on the tapped item, index 1, which is the video.
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(R.id.download).performClick();
        // Saving happens in the background, and the first toast marks its end.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/Storygram");
        File mp4 = new File(folder, "story.mp4");
        assertEquals(viewer.getString(R.string.story_saved, mp4.getPath()), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(MEDIA.resolve("story.mp4")), Files.readAllBytes(mp4.toPath()));

        // After switching to page 0 the photo is saved, and a toast count of 2 marks that second
        // save.
        pager.setCurrentItem(0);
        viewer.findViewById(R.id.download).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertArrayEquals(Files.readAllBytes(MEDIA.resolve("green.png")), Files.readAllBytes(new File(folder, "green.png").toPath()));
    }

    @Test
    public void savedTabAsksPermissionThenListsAndOpensSavedStories() throws Exception {
        StandInServer.start();
        StoriesHome home = Robolectric.buildActivity(StoriesHome.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Permission_dialog2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.grant).performClick();
        // The grant button closes the dialog and requests WRITE_EXTERNAL_STORAGE with request code
        // 1.
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The permission is granted in the shadow application as well as reported through the
        // callback, so later permission checks agree with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        View empty = fragment(home, SavedFragment.class).getView().findViewById(R.id.no_data);
        // With the folder still empty, the no_data view becomes visible.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        File folder = new File(Environment.getExternalStorageDirectory(), "Download/Storygram");
        // Files are copied straight into the folder the Saved tab lists, without going through a
        // download.
        folder.mkdirs();
        Files.copy(MEDIA.resolve("story.mp4"), folder.toPath().resolve("story.mp4"));
        Files.copy(MEDIA.resolve("green.png"), folder.toPath().resolve("green.png"));
        // The Picasso dispatcher thread count is taken before the new screens start, to compare
        // against after they are destroyed.
        long dispatchers = picassoDispatchers();
        ActivityController<StoriesHome> shown = Robolectric.buildActivity(StoriesHome.class).setup();
        StoriesHome again = shown.get();
        ((ViewPager) again.findViewById(R.id.pager)).setCurrentItem(2);
        View saved = fragment(again, SavedFragment.class).getView();
        RecyclerView list = saved.findViewById(R.id.saved_list);
        // Both copied files appear as rows, and no_data is hidden.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, saved.findViewById(R.id.no_data).getVisibility());

        for (int i = 0; i < 2; i++) {
            ((AllSavedMedia_holder) list.findViewHolderForAdapterPosition(i)).image.performClick();
            Intent toViewer = shadowOf(again).getNextStartedActivity();
            assertEquals(SavedMediaViewer.class.getName(), toViewer.getComponent().getClassName());
            ActivityController<SavedMediaViewer> viewing = Robolectric.buildActivity(SavedMediaViewer.class, toViewer).setup();
            SavedMediaViewer viewer = viewing.get();
            int current = ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem();
            assertEquals(i, current);
            // The pager can hold more than one page fragment, so only the one whose position
            // argument matches the current page is checked.
            for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
                if (page.getArguments().getInt("position") == current) {
                    String item = page.getArguments().getString("item");
                    assertEquals(toViewer.getStringExtra("item"), item);
                    // A saved video shows its play control, a saved photo does not.
                    assertEquals(item.endsWith(".mp4") ? View.VISIBLE : View.GONE,
                            page.getView().findViewById(R.id.play).getVisibility());
                }
            }
            // Each viewer is paused, stopped and destroyed before the next one opens, so its work
            // is released before the final thread count.
            viewing.pause().stop().destroy();
        }
        // Closed screens leave none of their Picasso threads behind.
        shown.pause().stop().destroy();
        // Threads can exit some time after destroy, so the count is awaited instead of asserted at
        // once.
        waitFor(() -> picassoDispatchers() == dispatchers);
    }

    private static long picassoDispatchers() {
        // Counts live threads named Picasso-Dispatcher.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }
}
