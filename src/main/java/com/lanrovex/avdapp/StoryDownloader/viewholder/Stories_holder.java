/*
 * Keeps the views of one story tray row, found once when the holder is built so the adapter can
 * reuse them on every bind. Besides the name labels, profile image and row layout it holds the
 * auto_download group.
 */
package com.lanrovex.avdapp.StoryDownloader.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.StoryDownloader.custom.HelveticaTextView;

public class Stories_holder extends RecyclerView.ViewHolder{
    public HelveticaTextView user_name,full_name;
    public ImageView profile_image;
    public RelativeLayout cell_back;
    /**
     * auto_download is the clickable container, and auto_download_text and auto_download_icon are
     * its label and icon. All three come from the row's layout by id.
     */
    public LinearLayout auto_download;
    public HelveticaTextView auto_download_text;
    public ImageView auto_download_icon;

    public Stories_holder(View view){
        super(view);
        user_name= (HelveticaTextView) view.findViewById(R.id.username);
        full_name= (HelveticaTextView) view.findViewById(R.id.full_name);
        profile_image= (ImageView) view.findViewById(R.id.profile_image);
        cell_back= (RelativeLayout) view.findViewById(R.id.cell_back);
        auto_download= (LinearLayout) view.findViewById(R.id.auto_download);
        auto_download_text= (HelveticaTextView) view.findViewById(R.id.auto_download_text);
        auto_download_icon= (ImageView) view.findViewById(R.id.auto_download_icon);
    }

}
