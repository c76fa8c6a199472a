package com.lanrovex.avdapp.StoryDownloader;

import android.support.v7.app.AppCompatActivity;

public class SavedMediaViewer extends AppCompatActivity {
}
