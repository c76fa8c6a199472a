/*
 * Lists story tray users and lets each row switch auto-download on or off, saving the choice
 * through DBManager. Two in-memory lists, one of usernames and one of LocalDbUser records, mirror
 * the database. They are assumed to share order, so a username's index also locates its record.
 * Each toggle writes to the database first and then updates both lists. Tapping a row opens
 * UserStories with the full name and pk.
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
import com.lanrovex.avdapp.StoryDownloader.UserStories;
import com.lanrovex.avdapp.StoryDownloader.custom.CircleTransformation;
import com.lanrovex.avdapp.StoryDownloader.data.local.DBManager;
import com.lanrovex.avdapp.StoryDownloader.data.model.LocalDbUser;
import com.lanrovex.avdapp.StoryDownloader.data.model.StoriesTrayResponse;
import com.lanrovex.avdapp.StoryDownloader.viewholder.Stories_holder;

import java.util.List;

public class Stories_adapter extends RecyclerView.Adapter<Stories_holder> {
    private Context context;
    private List<StoriesTrayResponse.Tray> details;
    public DBManager dbManager;
    private List<LocalDbUser> auto_users ;
    private List<String> auto_usernames ;
    public Stories_adapter(Context context, List<StoriesTrayResponse.Tray> details) {
        this.context = context;
        System.out.println("Sam_object_creted");
        this.details = details;
        // Opens the database for the reads in onCreateViewHolder; each toggle below reopens it and
        // closes it around its own write.
        dbManager= new DBManager(context);
        dbManager.open();

    }

    @Override
    public Stories_holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both lists are reloaded each time a holder is created. Since a holder is always created
        // before its first bind, onBindViewHolder never sees them null.
        auto_usernames = dbManager.fetchAllUsername();
        auto_users = dbManager.fetchAll();

        return new Stories_holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stories_cell, parent, false));

    }

    @Override
    public void onBindViewHolder(final Stories_holder stories_holder, int position) {
        final StoriesTrayResponse.Tray.User user = details.get(position).getUser();
        // The else branch resets the background on holders recycled from row 0.
        if (position == 0) {
            stories_holder.cell_back.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle));
        }else {
            stories_holder.cell_back.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        stories_holder.full_name.setText(user.getFullname());
        stories_holder.user_name.setText(user.getUsername());
        Picasso.get().load(user.getProfilePicUrl())
                .transform(new CircleTransformation())
                .placeholder(context.getResources().getDrawable(R.drawable.profile))
                .into(stories_holder.profile_image);
        stories_holder.cell_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserStories.class);
                intent.putExtra("username",user.getFullname());
                intent.putExtra("pk",user.getPk());
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        // The tag records this row's state for the click handler, because a recycled holder may
        // have carried another user's state.
        if (auto_usernames.contains(user.getUsername())) {
            stories_holder.auto_download_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_tick));
            stories_holder.auto_download.setTag("enabled");
        } else {
            stories_holder.auto_download_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_down_arrow));

            stories_holder.auto_download.setTag("disabled");
        }

        stories_holder.auto_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag, and not the database, decides the direction of the toggle, so the tag
                // must be updated at the end of each branch.
                if (stories_holder.auto_download.getTag().equals("enabled")) {
                    // Looks up the record through the username's index in the parallel list, which
                    // only works while both lists keep the same order.
                    LocalDbUser localDbUser = auto_users.get(auto_usernames.indexOf(user.getUsername()));
                    dbManager.open();
                    dbManager.delete(localDbUser.get_ID());
                    dbManager.close();
                    // Removes the entry from both lists together so later indexOf lookups stay
                    // aligned.
                    auto_users.remove(localDbUser);
                    auto_usernames.remove(user.getUsername());
                    stories_holder.auto_download_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_down_arrow));
                    stories_holder.auto_download.setTag("disabled");
                }else{
                    dbManager.open();
                    // insert returns the new row id, which is stored in the cached record so a
                    // later disable can delete that row without reloading.
                    long id = dbManager.insert(user.getUsername(), user.getPk());
                    dbManager.close();
                    auto_users.add(new LocalDbUser(id,user.getUsername(),user.getPk()));
                    auto_usernames.add(user.getUsername());

                    // Marks the row enabled so the next tap takes the delete branch.
                    stories_holder.auto_download.setTag("enabled");
                    stories_holder.auto_download_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_tick));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return details.size();
    }
}
