/*
 * Shows one saved file from local storage, whose path comes in the "item" argument. getType
 * decides by extension whether the file is a video. A video gets a play button, a source on the
 * video view, and a still frame loaded through a Picasso instance that carries
 * VideoRequestHandler; any other file is loaded as an image through the shared Picasso. The
 * prepare, play and loop listeners follow the same flow as DefaultMediaFragment, and the per-view
 * Picasso instance is shut down in onDestroyView.
 */
package com.lanrovex.avdapp.StoryDownloader.fragments;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belledor.download.video.downloader.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.lanrovex.avdapp.StoryDownloader.custom.CustomTextureVideoView;
import com.lanrovex.avdapp.StoryDownloader.data.model.StoriesMediaResponse;
import com.lanrovex.avdapp.StoryDownloader.util.UIUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DefaultSavedMediaFragment extends Fragment {


    private ImageView image;
    /**
     * Path of the shown file; the video branch and startVideo both build file URIs from it, and
     * the thumbnail request needs it to start with "/".
     */
    private String file_path;
    private CustomTextureVideoView video;
    private ImageView play;
    private LinearLayout loading_lay;
    private Picasso picassoInstance;
    private VideoRequestHandler videoRequestHandler;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.media_cell, container, false);
        image = (ImageView) v.findViewById(R.id.image);
        video = (CustomTextureVideoView) v.findViewById(R.id.video);
        play = (ImageView) v.findViewById(R.id.play);
        loading_lay = (LinearLayout) v.findViewById(R.id.loading_lay);
        // The "item" argument must be present, since getType and every URI built below read this
        // path.
        file_path = this.getArguments().getString("item");

        // A separate Picasso instance carries the video handler, so the shared instance from
        // Picasso.get() stays unchanged for plain image files. It is shut down with the view.
        videoRequestHandler = new VideoRequestHandler();
        picassoInstance = new Picasso.Builder(getContext().getApplicationContext())
                .addRequestHandler(videoRequestHandler)
                .build();


        // Only an extension that getType maps to a type containing "video" takes this branch, and
        // that happens only for "mp4"; everything else, "gif" included, is shown as an image.
        if (getType(file_path).contains("video")) { //video

            play.setVisibility(View.VISIBLE);
            Uri uriVideo = Uri.fromFile(new File(file_path));
            video.setIsPrepared(false);
            video.setVideoURI(uriVideo);
            // Builds a string such as "video:/storage/x/a.mp4", which parses to scheme "video" and
            // path "/storage/x/a.mp4". Only VideoRequestHandler claims that scheme, and it reads
            // the file at that path; a path without a leading "/" would parse as an opaque URI
            // whose getPath is null.
            picassoInstance.load(videoRequestHandler.SCHEME_VIDEO + ":" + file_path)
                    .into(image);

        } else {

            play.setVisibility(View.GONE);
            // Uri.fromFile gives a file URI that the shared Picasso instance reads directly.
            Picasso.get().load(Uri.fromFile(new File(file_path))).into(image);

        }
        image.setVisibility(View.VISIBLE);
        video.setVisibility(View.GONE);

        // Resizes the video to the screen size from getScreenMeasurements (width at index 0,
        // height at index 1), swaps the image for the video, hides the loading layout and plays
        // from the start.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d("onPrepared", video.getVideoUri().getPath());
                video.setIsPrepared(true);
                List<Integer> items = UIUtils.getScreenMeasurements(getActivity());
                int screenWidth = items.get(0);
                int screenHeight = items.get(1);
                // resize the view to fill the whole screen
                UIUtils.resizeView(video, screenWidth, screenHeight);
                image.setVisibility(View.GONE);
                video.setVisibility(View.VISIBLE);
                video.requestFocus();
                video.seekTo(0);
                loading_lay.setVisibility(View.GONE);
                video.start();
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading layout appears on tap, and onPrepared hides it once a reloaded
                // source is ready.
                loading_lay.setVisibility(View.VISIBLE);
                startVideo();
            }
        });

        video.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });

        // Rewinding and restarting on completion makes the video loop until stopVideo pauses it.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                video.requestFocus();
                video.seekTo(0);
                video.start();
            }
        });


        return v;
    }

    public void startVideo(){
        video.setVisibility(View.VISIBLE);
        play.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        // Uri.fromFile keeps an absolute path as the URI path, so a source set from file_path
        // matches it and is replayed from 0 without preparing again. Any other source is replaced,
        // and onPrepared starts playback once it is ready.
        if (file_path.equals(video.getVideoUri().getPath())) {
            video.requestFocus();
            video.seekTo(0);
            video.start();
        } else {
            video.setIsPrepared(false);
            video.setVideoURI(Uri.fromFile(new File(file_path)));
            video.requestFocus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the per-view Picasso instance along with its view; the next onCreateView
        // builds a new one.
        picassoInstance.shutdown();
    }

    public void stopVideo(){
        // Pauses rather than releases, then brings back the still frame and the play button
        // whatever the file type.
        video.pause();
        if (video.getVisibility() == View.VISIBLE) {
            video.setVisibility(View.GONE);
        }
        image.setVisibility(View.VISIBLE);
        play.setVisibility(View.VISIBLE);

    }

    private String getImageUrl(StoriesMediaResponse.Item item_){
        int maxwidth = Integer.MIN_VALUE;
        String url = "";
        for (StoriesMediaResponse.Item.ImageVersions2.Candidate candidate : item_.getImageVersions2().getCandidates()){
            if (candidate.getWidth() > maxwidth){
                url = candidate.getUrl();
                maxwidth = candidate.getWidth();
            }
        }
        return url;
    }

    private String getVideoUrl(StoriesMediaResponse.Item item_){
        int maxwidth = Integer.MIN_VALUE;
        String url = "";
        for (StoriesMediaResponse.Item.VideoVersion videoVersion : item_.getVideoVersions()){
            if (videoVersion.getWidth() > maxwidth){
                url = videoVersion.getUrl();
                maxwidth = videoVersion.getWidth();
            }
        }
        return url;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() stays false until the view is attached, so an early hint never reaches
        // stopVideo and its still-null views.
        if (isVisible()) {
            if (!isVisibleToUser)   // If we are becoming invisible, then...
            {
                Log.d("MyFragment", "Not visible anymore.  Stopping audio.");
                stopVideo();
            }
        }
    }

    /**
     * Lets Picasso load a video's still frame. It accepts only requests whose URI scheme equals
     * SCHEME_VIDEO, and load reads a full-screen-kind thumbnail from the URI path and reports it
     * as loaded from disk.
     */
    public class VideoRequestHandler extends RequestHandler {

        /**
         * Used both to build request strings in onCreateView and to match schemes in
         * canHandleRequest, so the two sides stay in step.
         */
        public String SCHEME_VIDEO = "video";

        @Override
        public boolean canHandleRequest(Request data) {
            String scheme = data.uri.getScheme();
            return (SCHEME_VIDEO.equals(scheme));
        }

        @Override
        public Result load(Request data, int networkPolicy) throws IOException {
            // createVideoThumbnail decodes a frame from the file on Picasso's background thread
            // and may return null when no frame can be read.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(data.uri.getPath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            return new Result(bitmap, Picasso.LoadedFrom.DISK);
        }
    }

    // Maps the file extension to the type used to decide whether the file is played as a video
    private String getType(String path) {
        // Takes the text after the last "." and maps only "mp4" to "video/mp4", returning anything
        // else unchanged. So "a.mp4" gives "video/mp4", "a.jpg" gives "jpg", and "a.MP4" gives
        // "MP4" because the match is case-sensitive. A path with no "." is returned whole, since
        // lastIndexOf gives -1 and the substring starts at 0.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        switch (extension) {
            case "gif":
                extension = "gif";
                break;
            case "mp4":
                extension = "video/mp4";
                break;
        }
        return extension;
    }





}
