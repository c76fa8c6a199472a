/*
 * Downloads the URI from the launching intent and reports the outcome. An AsyncTask runs the
 * download off the main thread into the folder named by the downloadFolder preference. It then
 * shows a toast on the main thread and closes the activity. No layout is set, so the toast is the
 * only visible result.
 */
package com.lanrovex.avdapp.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the video at the intent's data into the download folder, says how it went and
 * finishes.
 */
public class VideoDownloaderBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the preference is unset, the folder defaults to AVDApp directly under the external
        // storage directory.
        String folder = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("downloadFolder", Environment.getExternalStorageDirectory().getAbsolutePath() + "/AVDApp");
        // Only the intent's data URI is passed on, and only the first URI given to execute is
        // used.
        new DownloadVideo(new File(folder)).execute(getIntent().getData());
    }

    private class DownloadVideo extends AsyncTask<Uri, Void, File> {
        private final File folder;

        DownloadVideo(File folder) {
            this.folder = folder;
        }

        @Override
        protected File doInBackground(Uri... uris) {
            try {
                // The saved file takes the URI's last path segment as its name. For example, a
                // link ending in media/story.mp4 is written as story.mp4 inside the folder.
                return Utils.download(uris[0].toString(), new File(folder, uris[0].getLastPathSegment()));
            } catch (IOException e) {
                e.printStackTrace();
                // A null result is how a failed download reaches onPostExecute, which picks the
                // failure toast from it.
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (file != null) {
                Toast.makeText(VideoDownloaderBrowserActivity.this, getString(R.string.video_saved, file.getPath()), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(VideoDownloaderBrowserActivity.this, R.string.video_failed, Toast.LENGTH_LONG).show();
            }
            // finish runs after either toast, so the activity closes whether or not the download
            // worked.
            finish();
        }
    }
}
