/*
 * Keeps the views of one search result row, found once when the holder is built so the adapter can
 * reuse them on every bind.
 */
package com.lanrovex.avdapp.StoryDownloader.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.StoryDownloader.custom.HelveticaTextView;

public class Search_holder extends RecyclerView.ViewHolder{
    /**
     * The username and full name labels, looked up by the username and full_name ids. cell_back is
     * the row's root layout.
     */
    public HelveticaTextView user_name,full_name;
    public ImageView profile_image;
    public RelativeLayout cell_back;

    public Search_holder(View view){
        super(view);
        user_name= (HelveticaTextView) view.findViewById(R.id.username);
        full_name= (HelveticaTextView) view.findViewById(R.id.full_name);
        profile_image= (ImageView) view.findViewById(R.id.profile_image);
        cell_back= (RelativeLayout) view.findViewById(R.id.cell_back);
    }

}
