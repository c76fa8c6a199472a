/*
 * Shows one story item as a page. The item is taken from the static UserStories.items list at the
 * "position" argument, and its widest image is loaded into the image view. For media type 2 the
 * widest video is set on the video view behind a play button. onPrepared resizes the video to the
 * screen, swaps the image for it and starts playback, and onCompletion loops it. stopVideo pauses
 * playback and swaps the image back when the page stops being visible to the user.
 */
package com.lanrovex.avdapp.StoryDownloader.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.lanrovex.avdapp.StoryDownloader.UserStories;
import com.lanrovex.avdapp.StoryDownloader.custom.CustomTextureVideoView;
import com.lanrovex.avdapp.StoryDownloader.data.model.StoriesMediaResponse;
import com.lanrovex.avdapp.StoryDownloader.util.UIUtils;

import java.util.List;

public class DefaultMediaFragment extends Fragment {

    /**
     * Widest video URL, set only for media type 2; startVideo compares it with the view's current
     * source.
     */
    private String videoUrl;
    private ImageView image;
    private CustomTextureVideoView video;
    private ImageView play;
    private LinearLayout loading_lay;
    /**
     * The shown item, kept so stopVideo can decide whether the play button returns; it is null
     * until onCreateView runs.
     */
    StoriesMediaResponse.Item item;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.media_cell, container, false);
        image = (ImageView) v.findViewById(R.id.image);
        video = (CustomTextureVideoView) v.findViewById(R.id.video);
        play = (ImageView) v.findViewById(R.id.play);
        loading_lay = (LinearLayout) v.findViewById(R.id.loading_lay);
         // Requires arguments holding "position" as a valid index into UserStories.items;
         // Bundle.getInt gives 0 when the key is missing, so the first item is shown then.
         item = UserStories.items.get(this.getArguments().getInt("position"));

        // The image is loaded for both media types, so a video page shows its still image until
        // onPrepared hides it.
        Picasso.get().load(getImageUrl(item)).into(image);
        image.setVisibility(View.VISIBLE);
        video.setVisibility(View.GONE);
        play.setVisibility(View.GONE);

        switch (item.getMediaType()) {

            case 1: //image

                play.setVisibility(View.GONE);
                break;

            case 2: //video

                play.setVisibility(View.VISIBLE);
                videoUrl = getVideoUrl(item);
                // The prepared flag is cleared before the new source is set, and onPrepared sets
                // it again once the player is ready.
                video.setIsPrepared(false);
                video.setVideoURI(Uri.parse(getVideoUrl(item)));
                break;

        }

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d("onPrepared", video.getVideoUri().getPath());
                video.setIsPrepared(true);
                // getScreenMeasurements puts the width at index 0 and the height at index 1, and
                // the video view is resized to both.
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

        // The loading layout appears on tap, and onPrepared hides it once a reloaded source is
        // ready.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading_lay.setVisibility(View.VISIBLE);
                startVideo();
            }
        });

        video.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });

        // Rewinds and restarts on completion, so a video loops until stopVideo pauses it.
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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A source equal to videoUrl is replayed from the start. Any other source is
     * reloaded, and onPrepared then starts playback.
     */
    public void startVideo(){
        video.setVisibility(View.VISIBLE);
        play.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        if (videoUrl.equals(video.getVideoUri().toString())) {
            video.requestFocus();
            video.seekTo(0);
            video.start();
        } else {
            video.setIsPrepared(false);
            video.setVideoURI(Uri.parse(videoUrl));
            video.requestFocus();
        }
    }

    /**
     * Pauses rather than releases, so a later startVideo with the same source can rewind and play
     * without preparing again.
     */
    public void stopVideo(){
        video.pause();
        if (video.getVisibility() == View.VISIBLE) {
            video.setVisibility(View.GONE);
        }
        image.setVisibility(View.VISIBLE);
        play.setVisibility(View.VISIBLE);
        // With item null the play button stays visible; type 1 hides it and type 2 keeps it.
        if (item != null)
        switch (item.getMediaType()) {

            case 1: //image

                play.setVisibility(View.GONE);
                break;

            case 2: //video

                play.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Keeps the candidate with the greatest width, and the strictly-greater test makes ties keep
     * the first one: widths 320, 640, 640 yield the URL of the first 640. Starting from
     * Integer.MIN_VALUE lets any width win the first comparison, and an empty candidate list
     * returns "".
     */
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

    /**
     * Same widest-wins rule over the video versions, used both for the initial source and for
     * startVideo.
     */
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
        // isVisible() is false until the fragment is added with its view attached, so a hint that
        // arrives before onCreateView never reaches stopVideo and its still-null views.
        if (isVisible()) {
            if (!isVisibleToUser)   // If we are becoming invisible, then...
            {
                Log.d("MyFragment", "Not visible anymore.  Stopping audio.");
                stopVideo();
            }
        }
    }
}
