/*
 * Shows saved media files, given as file paths, in a grid and opens SavedMediaViewer when one is
 * tapped. Each path is classified by the MIME type guessed from its extension. Videos get a play
 * overlay and a thumbnail loaded through a private Picasso instance whose handler turns a "video:"
 * URI into a frame taken from the file. Other files load through the shared Picasso singleton from
 * a file URI. The private instance is built in the constructor and shut down when the adapter is
 * detached from its RecyclerView.
 */
package com.lanrovex.avdapp.StoryDownloader.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.belledor.download.video.downloader.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.lanrovex.avdapp.StoryDownloader.SavedMediaViewer;
import com.lanrovex.avdapp.StoryDownloader.viewholder.AllSavedMedia_holder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AllSavedMedia_adapter extends RecyclerView.Adapter<AllSavedMedia_holder> {
    private Context context;
    /**
     * Indexed directly by adapter position, and its size is the item count.
     */
    ArrayList<String> mediaPaths;
    private Picasso picassoInstance;
    /**
     * Kept as a field so the same handler is both registered with the builder and used for
     * SCHEME_VIDEO when load strings are built.
     */
    private  AllSavedMedia_adapter.VideoRequestHandler videoRequestHandler = new AllSavedMedia_adapter.VideoRequestHandler();
    public AllSavedMedia_adapter(Context context, ArrayList<String> mediaPaths) {
        this.context = context;
        this.mediaPaths = mediaPaths;
        // Built on the application context with the video handler registered. Picasso.get() would
        // not recognise the "video" scheme. It is shut down when the list lets go of the adapter.
        picassoInstance = new Picasso.Builder(context.getApplicationContext())
                .addRequestHandler(videoRequestHandler)
                .build();
    }
    @Override
    public AllSavedMedia_holder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new AllSavedMedia_holder(LayoutInflater.from(context).inflate(R.layout.all_media_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(AllSavedMedia_holder media_holder, final int position) {
        // Positions 0 and 1 take the left- and right-rounded backgrounds, and the white fallback
        // resets recycled holders.
        if (position == 0) {
            media_holder.all_media_cell_lay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.only_left_rounded));
        }else if (position == 1){
            media_holder.all_media_cell_lay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.only_right_rounded));
        }
        else {
            media_holder.all_media_cell_lay.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        String type = getType(mediaPaths.get(position));
        // contains rather than equals accepts any video MIME type, such as "video/mp4". An unknown
        // extension yields "" and falls to the image branch.
        if (type.contains("video")){
            if (position == 1) {
                media_holder.image.setCornerRadiiDP(0,10,0,0);
            }else if(position == 0){
                media_holder.image.setCornerRadiiDP(10,0,0,0);
            }
            else{
                media_holder.image.setCornerRadiiDP(0,0,0,0);
            }
            media_holder.play.setVisibility(View.VISIBLE);
            // A path such as "/sdcard/a.mp4" becomes "video:/sdcard/a.mp4", which parses to the
            // scheme "video" and the path "/sdcard/a.mp4". The handler then passes that path on to
            // ThumbnailUtils.
            picassoInstance.load(videoRequestHandler.SCHEME_VIDEO + ":" + mediaPaths.get(position)).into(media_holder.image);
        }else{
            if (position == 1) {
                media_holder.image.setCornerRadiiDP(0,10,0,0);
            }else if(position == 0){
                media_holder.image.setCornerRadiiDP(10,0,0,0);
            }
            else{
                media_holder.image.setCornerRadiiDP(0,0,0,0);
            }
            media_holder.play.setVisibility(View.GONE);

            // Non-video files use the default singleton, since a plain file URI needs no custom
            // handler.
            Picasso.get().load(Uri.fromFile(new File(mediaPaths.get(position)))).into(media_holder.image);

        }

        media_holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SavedMediaViewer.class);
                // Both the position and the path are passed, so the viewer receives the path of
                // the tapped cell.
                intent.putExtra("pos",position);
                intent.putExtra("item",mediaPaths.get(position));
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });


    }

    // MIME type guessed from the file extension, "" when unknown
    private String getType(String mediaPath) {
        // The extension is lowercased before lookup, so "/x/clip.MP4" gives "MP4", then "mp4",
        // then "video/mp4".
        String extension = MimeTypeMap.getFileExtensionFromUrl(mediaPath);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "" : type;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Releases the private instance's threads and memory cache once the list no longer uses
        // this adapter.
        picassoInstance.shutdown();
    }

    @Override
    public int getItemCount() {

        return mediaPaths.size();
    }
    /**
     * Picasso handler for the "video" scheme that produces a mini-kind thumbnail frame from a
     * local video file path.
     */
    public class VideoRequestHandler extends RequestHandler {

        public String SCHEME_VIDEO = "video";

        @Override
        public boolean canHandleRequest(Request data) {
            String scheme = data.uri.getScheme();
            // Calling equals on the constant also copes with a URI that has no scheme.
            return (SCHEME_VIDEO.equals(scheme));
        }

        @Override
        public Result load(Request data, int networkPolicy) throws IOException {
            // The URI path is the file path taken after "video:", and the result is reported as
            // loaded from DISK because it comes from a local file.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(data.uri.getPath(), Thumbnails.MINI_KIND);
            return new Result(bitmap, Picasso.LoadedFrom.DISK);
        }

    }
}
