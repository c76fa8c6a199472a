/*
 * A VideoView that keeps the last URI given to setVideoURI so callers can read it back, and
 * ignores start() until setIsPrepared(true) has been called.
 */
package com.lanrovex.avdapp.StoryDownloader.custom;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that remembers its source and starts only once it is marked prepared.
 */
public class CustomTextureVideoView extends VideoView {

    private Uri videoUri;
    private boolean isPrepared;

    public CustomTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsPrepared(boolean isPrepared) {
        this.isPrepared = isPrepared;
    }

    @Override
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        super.setVideoURI(uri);
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    @Override
    public void start() {
        // A start() made before the flag is set is dropped, not queued, so the caller has to call
        // start() again after marking the view prepared.
        if (isPrepared) {
            super.start();
        }
    }
}
