package com.lanrovex.avdapp.StoryDownloader;

import android.support.v7.app.AppCompatActivity;

import com.lanrovex.avdapp.StoryDownloader.data.model.StoriesMediaResponse;

import java.util.ArrayList;
import java.util.List;

public class UserStories extends AppCompatActivity {

    public static List<StoriesMediaResponse.Item> items = new ArrayList<>();
}
