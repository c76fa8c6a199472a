/*
 * Reads both extras from the launching intent and sets the title to username, which is null if
 * that extra is absent. Picasso then loads the picture at StringURL into R.id.full_image
 * asynchronously.
 */
package com.lanrovex.avdapp.instadownloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.belledor.download.video.downloader.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the picture at the extra "StringURL", titled with the extra "username".
 */
public class FullImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        setTitle(getIntent().getStringExtra("username"));
        Picasso.get().load(getIntent().getStringExtra("StringURL")).into((ImageView) findViewById(R.id.full_image));
    }
}
