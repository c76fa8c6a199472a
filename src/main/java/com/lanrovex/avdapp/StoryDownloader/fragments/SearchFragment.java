/*
 * Shows users whose names match the text typed in a search box, refreshing the list on each edit.
 * onViewCreated finds the views, adds a text watcher and a clear button, creates the result list
 * and its adapter, and opens the soft keyboard. Each non-empty edit calls loadSearchTray, which
 * cancels the previous request held in subscription and sends the term with the device's UTC
 * offset through the shared DataManager. The request runs on an IO thread, and the results replace
 * the list's contents on the main thread. The clear button and onDestroyView both cancel any
 * request still pending.
 */
package com.lanrovex.avdapp.StoryDownloader.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.StoryDownloader.InstaStoryApplication;
import com.lanrovex.avdapp.StoryDownloader.adapters.Search_adapter;
import com.lanrovex.avdapp.StoryDownloader.custom.HelveticaEditTextView;
import com.lanrovex.avdapp.StoryDownloader.data.DataManager;
import com.lanrovex.avdapp.StoryDownloader.data.model.SearchUserResponse;
import com.lanrovex.avdapp.StoryDownloader.data.model.UserInfoResponse;
import com.lanrovex.avdapp.StoryDownloader.data.network.Headers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchFragment extends Fragment {

    private final DataManager dataManager = DataManager.getInstance();
    /**
     * The one search in flight. Each new search replaces it, and the clear button and
     * onDestroyView unsubscribe it.
     */
    private Subscription subscription;
    private ImageView clear_image;
    private RecyclerView search_recycler_view;
    private HelveticaEditTextView search_edit;
    private ProgressBar progressBar;
    /**
     * Backing data for adapter. Its contents are cleared and refilled in place and never
     * reassigned after onViewCreated.
     */
    private List<UserInfoResponse.User> list;
    Search_adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        search_edit = (HelveticaEditTextView) view.findViewById(R.id.search_edittext);
        clear_image = (ImageView) view.findViewById(R.id.clear_search_image);
        search_recycler_view = (RecyclerView) view.findViewById(R.id.search_recycler);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        search_recycler_view.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box only hides the clear icon and starts no request. Any other text,
                // even a single character, starts a new search at once.
                if (s.toString().length() == 0) {
                    clear_image.setVisibility(View.INVISIBLE);
                } else {
                    clear_image.setVisibility(View.VISIBLE);
                    loadSearchTray(s.toString());
                }
            }
        });

        clear_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which hides this icon. The list is
                // then emptied so old results disappear too, and a pending search is dropped.
                if (subscription != null)
                    subscription.unsubscribe();
                progressBar.setVisibility(View.GONE);
                search_edit.setText("");
                list.clear();
                adapter.notifyDataSetChanged();
            }
        });

        // The list and adapter are built after the listeners are registered, which works because
        // both listeners run only on later user input.
        search_recycler_view.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_bottom));
        list = new ArrayList<>();
        adapter = new Search_adapter(getActivity(), list);
        search_recycler_view.setAdapter(adapter);
        // SHOW_FORCED opens the keyboard without the user tapping the box, and requestFocus puts
        // typing into the search field.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        search_edit.requestFocus();
    }

    public void loadSearchTray(String term) {
        // The spinner shows until onCompleted or onError hides it.
        progressBar.setVisibility(View.VISIBLE);
        dataManager.setHeaders(Headers.Client.add(false, "Cookie", InstaStoryApplication.getInstance().getCookieManager().getCookie()));
        // Unsubscribing first drops results for an older term, so a slow earlier response cannot
        // overwrite newer ones.
        if (subscription != null)
            subscription.unsubscribe();
        // The offset is sent in seconds: for example, at UTC+5:30 getOffset returns 19800000 ms,
        // which becomes "19800". Passing the current time makes daylight saving count.
        subscription = getsearchObserver(term, String.valueOf(TimeZone.getDefault().getOffset((new Date()).getTime()) / 1000)).subscribe(new Subscriber<Response<SearchUserResponse>>() {
            @Override
            public void onCompleted() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.search_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Response<SearchUserResponse> searchUsersResponseResponse) {
                // Another status, such as an expired session's, has no body.
                if (searchUsersResponseResponse.code() != 200) {
                    // Passing the failure through onError hides the spinner and shows the same
                    // toast as a network error.
                    onError(new HttpException(searchUsersResponseResponse));
                    return;
                }
                if (searchUsersResponseResponse.body().getUsers().size() > 8)
                    System.out.println("search response is ** " + searchUsersResponseResponse.body().getUsers().get(8).getUsername());
                // New results replace the old rather than add to them, and notifyDataSetChanged
                // makes the adapter rebind every row.
                list.clear();
                list.addAll(searchUsersResponseResponse.body().getUsers());
                adapter.notifyDataSetChanged();
                // Replays the bottom-in row animation set in onViewCreated for the new results.
                search_recycler_view.scheduleLayoutAnimation();
            }
        });
    }

    /**
     * subscribeOn runs the network call on an IO thread, and observeOn delivers callbacks on the
     * main thread so they may touch views.
     */
    private Observable<Response<SearchUserResponse>> getsearchObserver(String term, String time_Zone) {
        return this.dataManager
                .searchUser(term, time_Zone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /** Drops the pending request with the views it would update. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null)
            subscription.unsubscribe();
    }
}
