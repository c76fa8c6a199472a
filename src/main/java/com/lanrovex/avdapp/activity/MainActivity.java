/*
 * Sets up the main screen and routes the options menu. On a first creation it puts a HomeFragment
 * into R.id.container under the tag HOME. Menu items start either InstaActivity or Splash as
 * separate activities.
 */
package com.lanrovex.avdapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.HomeFragment;
import com.lanrovex.avdapp.StoryDownloader.Splash;
import com.lanrovex.avdapp.instadownloader.InstaActivity;

/**
 * Hosts the home screen, and the browser that replaces it, in R.id.container. Its menu opens the
 * Instagram downloader and the story saver.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // container's fragment itself, so replacing it again would throw away whatever was
        // showing, such as the browser.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new HomeFragment(), "HOME")
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_insta:
                startActivity(new Intent(this, InstaActivity.class));
                return true;
            case R.id.menu_stories:
                startActivity(new Intent(this, Splash.class));
                return true;
        }
        // Items other than menu_insta and menu_stories go to the superclass's default handling.
        return super.onOptionsItemSelected(item);
    }
}
