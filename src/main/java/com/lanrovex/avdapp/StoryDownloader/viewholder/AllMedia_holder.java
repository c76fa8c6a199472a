/*
 * Holds the views of one media cell so an adapter can bind them without looking them up again: a
 * rounded image, a play icon and the cell's layout. The image id comes from the imported
 * io.gloxey.cfv R class, while play and the layout use the app's own R.
 */
package com.lanrovex.avdapp.StoryDownloader.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.joooonho.SelectableRoundedImageView;

import io.gloxey.cfv.R;

public class AllMedia_holder extends RecyclerView.ViewHolder {
    public SelectableRoundedImageView image;
    public ImageView play;
    public RelativeLayout all_media_cell_lay;

    public AllMedia_holder(View view) {
        super(view);
        image = (SelectableRoundedImageView) view.findViewById(R.id.image);
        play = (ImageView) view.findViewById(com.belledor.download.video.downloader.R.id.play);
        all_media_cell_lay = (RelativeLayout) view.findViewById(com.belledor.download.video.downloader.R.id.all_media_cell_lay);
    }
}
