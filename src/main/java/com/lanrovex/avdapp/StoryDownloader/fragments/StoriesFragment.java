/*
 * Loads the story tray as soon as its view is built and shows how many users posted new stories,
 * with one row per tray entry. onCreateView finds the views and then calls loadStoriesTray, which
 * cancels any earlier request, sets the cookie header on DataManager and subscribes a
 * do_subscribe. The request runs on an IO thread and its callbacks arrive on the main thread. Each
 * successful response gets a new Stories_adapter, and onDestroyView cancels the pending request.
 */
package com.lanrovex.avdapp.StoryDownloader.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.StoryDownloader.InstaStoryApplication;
import com.lanrovex.avdapp.StoryDownloader.adapters.Stories_adapter;
import com.lanrovex.avdapp.StoryDownloader.custom.HelveticaTextView;
import com.lanrovex.avdapp.StoryDownloader.data.DataManager;
import com.lanrovex.avdapp.StoryDownloader.data.model.StoriesTrayResponse;
import com.lanrovex.avdapp.StoryDownloader.data.network.Headers;

import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StoriesFragment extends Fragment {

    private final DataManager dataManager = DataManager.getInstance();
    private Subscription subscription;
    private RecyclerView stories_recycler;
    private HelveticaTextView stories_info;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stories_layout, container, false);

        stories_info = (HelveticaTextView) view.findViewById(R.id.stories_info_txt);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        stories_recycler = (RecyclerView) view.findViewById(R.id.stories_recycler);
        stories_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        stories_recycler.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_bottom));

        // Must come after the view lookups, because loadStoriesTray and its callbacks use
        // progressBar, stories_info and stories_recycler.
        loadStoriesTray();
        return view;
    }

    public void loadStoriesTray() {
        progressBar.setVisibility(View.VISIBLE);
        dataManager.setHeaders(Headers.Client.add(false, "Cookie", InstaStoryApplication.getInstance().getCookieManager().getCookie()));
        if (subscription != null)
            subscription.unsubscribe();
        subscription = getReelsTrayObservable()
                .subscribe(new do_subscribe());
    }

    private Observable<Response<StoriesTrayResponse>> getReelsTrayObservable() {
        return this.dataManager.getReelsTray()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * An inner, non-static class, so its callbacks can reach the fragment's views.
     */
    class do_subscribe extends Subscriber<Response<StoriesTrayResponse>> {

        @Override
        public void onCompleted() {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onNext(Response<StoriesTrayResponse> storiesTrayResponseResponse) {
            // Any status other than 200, or a null tray, leaves the earlier count and rows as they
            // were. onCompleted still hides the spinner.
            if (storiesTrayResponseResponse.code() == 200) {
                List trays = storiesTrayResponseResponse.body().getTray();
                if (trays != null) {
                    // For example, a tray of 12 entries reads "12 users posted new stories".
                    stories_info.setText(String.valueOf(trays.size()) + " users posted new stories");
                    System.out.println("Tracer_object_call" + getActivity() + trays);

                    // Each response gets a fresh adapter instead of updating an existing one, and
                    // scheduleLayoutAnimation then replays the bottom-in animation.
                    Stories_adapter adapter = new Stories_adapter(getActivity(), trays);
                    System.out.println("Tracer_object_call_str" + adapter);
                    stories_recycler.setAdapter(adapter);

                    stories_recycler.scheduleLayoutAnimation();
                }
            }
        }
    }

    /** Drops the pending request with the views it would update. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null)
            subscription.unsubscribe();
    }
}
