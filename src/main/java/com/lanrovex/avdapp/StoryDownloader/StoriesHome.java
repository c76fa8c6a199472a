/*
 * Hosts the story saver's four sections in one ViewPager linked to a TabLayout, taking the tab
 * titles from the story_tabs string array. The page count is that array's length, while getItem
 * maps positions 0 to 2 to fixed fragments and every later position to the profile, so the array
 * and the switch have to stay in step. Permission results that reach the activity are passed on to
 * each fragment it holds.
 */
package com.lanrovex.avdapp.StoryDownloader;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.StoryDownloader.fragments.ProfileFragment;
import com.lanrovex.avdapp.StoryDownloader.fragments.SavedFragment;
import com.lanrovex.avdapp.StoryDownloader.fragments.SearchFragment;
import com.lanrovex.avdapp.StoryDownloader.fragments.StoriesFragment;

/**
 * The story saver's home: the stories tray, search, saved stories and profile as tabs.
 */
public class StoriesHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stories_home);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        final String[] titles = getResources().getStringArray(R.array.story_tabs);
        // FragmentPagerAdapter keeps each fragment it has built and calls getItem only for a
        // position it has not built yet.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new StoriesFragment();
                    case 1:
                        return new SearchFragment();
                    case 2:
                        return new SavedFragment();
                    default:
                        // Position 3, and any further title the array might hold, gets a
                        // ProfileFragment.
                        return new ProfileFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the array order, so index 0 must name the stories tray, 1 search,
                // 2 saved and 3 profile.
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    /**
     * Fragments ask for permissions through this activity (SavedFragment.grant_permission), so
     * the answer is handed on to each of them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment gets the same requestCode, including ones that asked for nothing, so each
        // has to check the code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
