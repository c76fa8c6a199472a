package com.lanrovex.avdapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belledor.download.video.downloader.R;

/**
 * How to download a video with the browser.
 */
public class help extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }
}
