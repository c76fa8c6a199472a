/*
 * A dialog built for a given activity that shows the permission_dialog layout; its grant button
 * passes that activity to SavedFragment.grant_permission and then closes the dialog. The activity
 * is kept in a field because the button needs it after construction.
 */
package com.lanrovex.avdapp.StoryDownloader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.StoryDownloader.fragments.SavedFragment;

/**
 * Explains why storage permission is needed; its button asks for it.
 */
public class Permission_dialog2 extends Dialog {

    private final Activity activity;

    public Permission_dialog2(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog);
        findViewById(R.id.grant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission request is made before dismiss so the dialog is still attached to
                // its activity when it starts.
                SavedFragment.grant_permission(activity);
                dismiss();
            }
        });
    }
}
