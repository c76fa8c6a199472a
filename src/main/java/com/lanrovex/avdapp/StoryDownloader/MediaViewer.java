/*
 * Shows one user's stories full screen, one pager page per entry of the static UserStories.items
 * list, and saves the story on screen to shared storage when asked. Each page is a
 * DefaultMediaFragment told only its index, so the page count, the pages and the download button
 * all read that same list, which has to be filled before this screen opens. The download button
 * gives the current item to a background task that picks the widest version, writes it with
 * Utils.download and reports the result in a toast.
 */
package com.lanrovex.avdapp.StoryDownloader;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.StoryDownloader.data.model.StoriesMediaResponse;
import com.lanrovex.avdapp.StoryDownloader.fragments.DefaultMediaFragment;
import com.lanrovex.avdapp.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Pages through UserStories.items from the extra "pos"; its download button saves the shown story
 * into Download/Storygram.
 */
public class MediaViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_viewer);
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentStatePagerAdapter creates a fresh fragment per position and may destroy
        // off-screen ones, so each page carries just its index as "position" rather than the item
        // itself.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new DefaultMediaFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return UserStories.items.size();
            }
        });
        // Without the extra the pager opens at the first story.
        pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up when the button is clicked, from the pager's current
                // index, so it is always the story on screen.
                new save_story().execute(UserStories.items.get(pager.getCurrentItem()));
            }
        });
    }

    /**
     * Saves a video story's widest video, else its widest photo, under the file name of its URL.
     */
    class save_story extends AsyncTask<StoriesMediaResponse.Item, Void, File> {

        @Override
        protected File doInBackground(StoriesMediaResponse.Item... items) {
            String url = "";
            // Starting at Integer.MIN_VALUE lets the first version win, and the strict comparison
            // keeps the earlier of two equal widths; for widths 480, 720, 640 the loop ends with
            // max 720 and that version's URL.
            int max = Integer.MIN_VALUE;
            // Media type 2 takes the video versions; any other type takes the photo candidates.
            if (items[0].getMediaType() == 2) {
                for (StoriesMediaResponse.Item.VideoVersion video : items[0].getVideoVersions()) {
                    if (video.getWidth() > max) {
                        max = video.getWidth();
                        url = video.getUrl();
                    }
                }
            } else {
                for (StoriesMediaResponse.Item.ImageVersions2.Candidate photo : items[0].getImageVersions2().getCandidates()) {
                    if (photo.getWidth() > max) {
                        max = photo.getWidth();
                        url = photo.getUrl();
                    }
                }
            }
            // Download/Storygram under the primary external storage; Utils.download creates the
            // folder when it is missing.
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/Storygram/");
            try {
                // Uri.parse splits off the query, so ".../v/123_n.mp4?x=1" is saved as
                // "123_n.mp4"; saving the same story again writes over that file.
                return Utils.download(url, new File(folder, Uri.parse(url).getLastPathSegment()));
            } catch (IOException e) {
                e.printStackTrace();
                // A null result makes onPostExecute show the failure message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // Runs on the main thread after doInBackground, so the toast can be shown here.
            Toast.makeText(MediaViewer.this, file == null ? getString(R.string.story_failed)
                    : getString(R.string.story_saved, file.getPath()), Toast.LENGTH_LONG).show();
        }
    }
}
