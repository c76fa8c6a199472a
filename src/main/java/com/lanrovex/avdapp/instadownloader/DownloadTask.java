/*
 * Runs off the main thread and saves a post's media. It builds the JSON address from
 * Config.instagramUrl() plus the part of the shared link after the host, then walks the post's
 * items. Each saved file is reported to the handler as soon as it is written, while the task is
 * still running. onPostExecute handles only the failure case, so success shows up as per-file
 * messages with no final signal.
 */
package com.lanrovex.avdapp.instadownloader;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.Config;
import com.lanrovex.avdapp.StoryDownloader.Utils.Constants;
import com.lanrovex.avdapp.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches a post's JSON, saves its photo or video (or each item of a post of several) into the
 * InstaUtility folder and sends the handler a MEDIA_LOAD message per saved file, or MEDIA_FAILED
 * if the post cannot be fetched or saved.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * This prefix is cut off the shared link, and only the text after it is kept.
     */
    private static final String HOST = "https://www.instagram.com/";
    private final Context mContext;
    private final String mMediaUrl;
    private final Handler mHandler;

    public DownloadTask(Context context, String mediaUrl, Handler handler) {
        mContext = context;
        mMediaUrl = mediaUrl;
        mHandler = handler;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String address = Config.instagramUrl() + mMediaUrl.substring(mMediaUrl.indexOf(HOST) + HOST.length());
        try (Scanner scanner = new Scanner(new URL(address).openStream(), "UTF-8")) {
            // The \\A delimiter makes next() return the whole stream as one token, so the full
            // response body is parsed as a single JSON object.
            JSONObject media = new JSONObject(scanner.useDelimiter("\\A").next())
                    .getJSONObject("graphql").getJSONObject("shortcode_media");
            JSONObject children = media.optJSONObject("edge_sidecar_to_children");
            JSONArray edges = children == null ? null : children.getJSONArray("edges");
            // A post without edge_sidecar_to_children runs the loop once, with the post itself as
            // the node. A post of several items runs once per edge; for example, three edges give
            // indexes 0, 1 and 2.
            for (int i = 0; i < (edges == null ? 1 : edges.length()); i++) {
                JSONObject node = edges == null ? media : edges.getJSONObject(i).getJSONObject("node");
                boolean video = node.getBoolean("is_video");
                // Videos are fetched from video_url and photos from display_url. The same flag
                // later becomes MEDIA_type 1 or 0.
                String url = node.getString(video ? "video_url" : "display_url");
                // Posts may share file names, so the post's code and the item's index lead the name.
                File file = Utils.download(url, new File(Environment.getExternalStorageDirectory() + Constants.FOLDER_NAME,
                        media.getString("shortcode") + "_" + i + "_" + Uri.parse(url).getLastPathSegment()));
                Message msg = mHandler.obtainMessage(InstaActivity.MEDIA_LOAD);
                Bundle data = new Bundle();
                data.putString(InstaActivity.MEDIA_PATH, file.getPath());
                data.putInt(InstaActivity.MEDIA_type, video ? 1 : 0);
                msg.setData(data);
                // Messages already sent stay delivered even if a later item fails and the task
                // returns false.
                mHandler.sendMessage(msg);
            }
            return true;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // Only failure acts here: it sends MEDIA_FAILED and shows the invalid-link toast on the
        // main thread.
        if (!saved) {
            mHandler.sendEmptyMessage(InstaActivity.MEDIA_FAILED);
            Toast.makeText(mContext, R.string.toast_link_invalid, Toast.LENGTH_SHORT).show();
        }
    }
}
