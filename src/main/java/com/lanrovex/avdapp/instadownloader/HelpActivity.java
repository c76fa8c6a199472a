package com.lanrovex.avdapp.instadownloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belledor.download.video.downloader.R;

/**
 * How to copy a post's link for the Instagram downloader.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_help);
    }
}
