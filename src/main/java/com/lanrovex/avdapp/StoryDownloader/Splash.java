package com.lanrovex.avdapp.StoryDownloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The story saver's start: opens its home when a session cookie is stored, else the sign-in.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean signedIn = !InstaStoryApplication.getInstance().getCookieManager().getCookie().isEmpty();
        startActivity(new Intent(this, signedIn ? StoriesHome.class : Login.class));
        finish();
    }
}
