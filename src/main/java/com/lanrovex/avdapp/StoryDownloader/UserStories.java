/*
 * Loads one user's current stories from Instagram's API and shows them in a two-column grid,
 * keeping them in the static items list that the grid adapter and MediaViewer read. The request
 * runs on an IO thread with the stored session cookie added to the shared headers, and its result
 * arrives on the main thread, where the list is replaced and the adapter told to redraw. The
 * progress bar is hidden once the request completes or fails.
 */
package com.lanrovex.avdapp.StoryDownloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.StoryDownloader.adapters.AllMedia_adapter;
import com.lanrovex.avdapp.StoryDownloader.data.DataManager;
import com.lanrovex.avdapp.StoryDownloader.data.model.StoriesMediaResponse;
import com.lanrovex.avdapp.StoryDownloader.data.network.Headers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One user's stories in a grid, for the extras "username" (the title) and "pk".
 */
public class UserStories extends AppCompatActivity {

    /** The shown user's stories; AllMedia_adapter and MediaViewer read them from here. */
    public static List<StoriesMediaResponse.Item> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_stories);
        setTitle(getIntent().getStringExtra("username"));
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.media_recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        // The previous user's stories must not show while this user's load.
        items = new ArrayList<>();
        // The adapter is given no list and reads the static items field, so assigning a new list
        // and calling notifyDataSetChanged is enough to refresh it.
        final AllMedia_adapter adapter = new AllMedia_adapter(this);
        recycler.setAdapter(adapter);

        DataManager dataManager = DataManager.getInstance();
        // This has to come before getUserStories, because DataManager passes the header map it
        // holds at that call; false keeps headers set earlier and only replaces Cookie.
        dataManager.setHeaders(Headers.Client.add(false, "Cookie", InstaStoryApplication.getInstance().getCookieManager().getCookie()));
        // subscribeOn moves the request to an IO thread wherever it stands in the chain; observeOn
        // brings the callbacks back to the main thread.
        dataManager.getUserStories(getIntent().getStringExtra("pk"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response<StoriesMediaResponse>>() {
                    @Override
                    public void onCompleted() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures such as no network are only logged; the grid stays empty.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Response<StoriesMediaResponse> response) {
                        // The status is checked first because Retrofit gives a null body for an
                        // unsuccessful response; a 200 answer without items also leaves the empty
                        // list in place.
                        if (response.code() == 200 && response.body().getItems() != null) {
                            items = response.body().getItems();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
