package com.lanrovex.avdapp.StoryDownloader;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.StoryDownloader.adapters.SavedMediaPager_adapter;
import com.lanrovex.avdapp.StoryDownloader.fragments.SavedFragment;

/**
 * Pages through the saved stories, starting at the extra "pos".
 */
public class SavedMediaViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_media_viewer);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The same listing as the saved tab's, so "pos" points at the same file.
        pager.setAdapter(new SavedMediaPager_adapter(getSupportFragmentManager(), new SavedFragment().getFromSdcard()));
        pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }
}
