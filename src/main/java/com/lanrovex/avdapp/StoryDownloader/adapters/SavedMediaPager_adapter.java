/*
 * Feeds a ViewPager one DefaultSavedMediaFragment per saved media path, handing each page its
 * index and path through fragment arguments.
 */
package com.lanrovex.avdapp.StoryDownloader.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanrovex.avdapp.StoryDownloader.fragments.DefaultSavedMediaFragment;

import java.util.ArrayList;

public class SavedMediaPager_adapter extends FragmentPagerAdapter {
    private ArrayList<String> mediaPaths;

    public SavedMediaPager_adapter(FragmentManager fm, ArrayList<String> mediaPaths) {
        super(fm);
        this.mediaPaths = mediaPaths;
    }

    @Override
    public Fragment getItem(int position) {
        System.out.println("position is " + position);

        // FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
        // position, so argument changes never reach pages that already exist.
        Fragment mFragment = new DefaultSavedMediaFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("item", mediaPaths.get(position));
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public int getCount() {
        return mediaPaths.size();
    }
}
