package com.lanrovex.avdapp.StoryDownloader;

import android.app.Application;

import com.lanrovex.avdapp.StoryDownloader.data.local.PreferencesHelper;
import com.squareup.picasso.Picasso;

/**
 * The app's Application: sets Picasso's shared instance and keeps the Instagram session cookie.
 */
public class InstaStoryApplication extends Application {

    private static InstaStoryApplication instance;
    private PreferencesHelper cookieManager;

    public static InstaStoryApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cookieManager = new PreferencesHelper(this);
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // Set by an earlier Application of the same process (tests create one per test).
        }
    }

    public PreferencesHelper getCookieManager() {
        return cookieManager;
    }
}
