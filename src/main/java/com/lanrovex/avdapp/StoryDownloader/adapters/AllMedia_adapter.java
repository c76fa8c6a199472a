/*
 * Binds the story items in the static UserStories.items list into a grid of thumbnails, each drawn
 * from its widest image candidate. The first two cells get left- and right-rounded backgrounds and
 * matching corner radii, and every later cell is square and white. Tapping a cell opens
 * MediaViewer and passes only the cell's position, so the viewer has to find the item by that
 * index.
 */
package com.lanrovex.avdapp.StoryDownloader.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belledor.download.video.downloader.R;
import com.squareup.picasso.Picasso;
import com.lanrovex.avdapp.StoryDownloader.MediaViewer;
import com.lanrovex.avdapp.StoryDownloader.UserStories;
import com.lanrovex.avdapp.StoryDownloader.data.model.StoriesMediaResponse;
import com.lanrovex.avdapp.StoryDownloader.viewholder.AllMedia_holder;

public class AllMedia_adapter extends RecyclerView.Adapter<AllMedia_holder> {
    private Context context;
    public AllMedia_adapter(Context context) {
        this.context = context;
    }
    @Override
    public AllMedia_holder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new AllMedia_holder(LayoutInflater.from(context).inflate(R.layout.all_media_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(AllMedia_holder media_holder, final int position) {
        // Reads the shared static list directly, so the count and order come from UserStories and
        // not from this adapter.
        StoriesMediaResponse.Item item = UserStories.items.get(position);
        // The white fallback matters because holders are recycled: a holder first bound at
        // position 0 or 1 would otherwise keep its rounded background.
        if (position == 0) {
            media_holder.all_media_cell_lay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.only_left_rounded));
        }else if (position == 1){
            media_holder.all_media_cell_lay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.only_right_rounded));
        }
        else {
            media_holder.all_media_cell_lay.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Position 0 rounds the first radius argument and position 1 the second, matching the
        // backgrounds; other positions reset all four to zero for recycled holders.
        if (position == 1) {
            media_holder.image.setCornerRadiiDP(0,10,0,0);
        }else if(position == 0){
            media_holder.image.setCornerRadiiDP(10,0,0,0);
        }
        else{
            media_holder.image.setCornerRadiiDP(0,0,0,0);
        }


        Picasso.get().load(getImageUrl(item)).into(media_holder.image);
        System.out.println("media type is "+item.getMediaType());
        // Media type 2 shows the play overlay, and any other value hides it, which also clears an
        // overlay left on a recycled holder.
        if (item.getMediaType() == 2){
            media_holder.play.setVisibility(View.VISIBLE);
        }else{
            media_holder.play.setVisibility(View.GONE);

        }

        media_holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MediaViewer.class);
                // The captured final parameter is the position at bind time.
                intent.putExtra("pos",position);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });


    }

    /**
     * Returns the URL of the candidate with the greatest width; the strict comparison keeps the
     * earlier of two equal widths. Example: widths 320, 1080 and 1080 return the second
     * candidate's URL. With no candidates the result is an empty string.
     */
    private String getImageUrl(StoriesMediaResponse.Item item) {
        int max = Integer.MIN_VALUE;

        String imgUrl = "";

        for (StoriesMediaResponse.Item.ImageVersions2.Candidate candidate : item.getImageVersions2().getCandidates()) {
            if (candidate.getWidth() > max) {
                max = candidate.getWidth();
                imgUrl = candidate.getUrl();
            }
        }

        return imgUrl;
    }

    @Override
    public int getItemCount() {

        return UserStories.items.size();
    }
}
