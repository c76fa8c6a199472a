/*
 * Lists user search results with full name, username and a circular profile picture, and opens
 * UserStories for the tapped user. Only the first row gets the rectangle background. The launch
 * intent carries the user's full name under "username" along with the pk.
 */
package com.lanrovex.avdapp.StoryDownloader.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belledor.download.video.downloader.R;
import com.squareup.picasso.Picasso;
import com.lanrovex.avdapp.StoryDownloader.UserStories;
import com.lanrovex.avdapp.StoryDownloader.custom.CircleTransformation;
import com.lanrovex.avdapp.StoryDownloader.data.model.UserInfoResponse;
import com.lanrovex.avdapp.StoryDownloader.viewholder.Search_holder;

import java.util.List;

public class Search_adapter extends RecyclerView.Adapter<Search_holder> {
    private Context context;
    private List<UserInfoResponse.User> details;
    public Search_adapter(Context context, List<UserInfoResponse.User> details) {
        this.context = context;
        this.details = details;
    }

    @NonNull
    @Override
    public Search_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while the bind code uses the constructor context
        // both for resources and to start the activity.
        return  new Search_holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stories_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Search_holder search_holder, int position) {
        final UserInfoResponse.User user = details.get(position);
        // The else branch resets the background on holders recycled from row 0.
        if (position == 0) {
            search_holder.cell_back.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle));
        }else {
            search_holder.cell_back.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        search_holder.full_name.setText(user.getFullname());
        search_holder.user_name.setText(user.getUsername());
        // Shows the profile drawable while the picture loads, then crops the loaded image to a
        // circle.
        Picasso.get().load(user.getProfilePicUrl())
                .transform(new CircleTransformation())
                .placeholder(context.getResources().getDrawable(R.drawable.profile))
                .into(search_holder.profile_image);
        search_holder.cell_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserStories.class);
                // The "username" extra carries the full name and not the username field.
                intent.putExtra("username",user.getFullname());
                intent.putExtra("pk",user.getPk());
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

    }

    @Override
    public int getItemCount() {
        return details.size();
    }
}
