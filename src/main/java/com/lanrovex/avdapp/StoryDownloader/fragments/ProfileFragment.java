/*
 * Profile screen showing the user's full name and picture, plus rows to rate the app, share it and
 * log out. loadUserInfo reads the numeric user id from the stored cookie and puts that cookie on
 * DataManager's request headers. It then fetches the user info on an IO thread and delivers the
 * result on the main thread. The subscription is kept in a field so a later call or onDestroyView
 * can cancel a pending request before it updates views. Logging out clears the stored preferences
 * and restarts at the Splash screen.
 */
package com.lanrovex.avdapp.StoryDownloader.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belledor.download.video.downloader.R;
import com.squareup.picasso.Picasso;
import com.lanrovex.avdapp.StoryDownloader.InstaStoryApplication;
import com.lanrovex.avdapp.StoryDownloader.Splash;
import com.lanrovex.avdapp.StoryDownloader.custom.CircleTransformation;
import com.lanrovex.avdapp.StoryDownloader.custom.HelveticaTextView;
import com.lanrovex.avdapp.StoryDownloader.data.DataManager;
import com.lanrovex.avdapp.StoryDownloader.data.local.PreferencesHelper;
import com.lanrovex.avdapp.StoryDownloader.data.model.UserInfoResponse;
import com.lanrovex.avdapp.StoryDownloader.data.network.Headers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileFragment extends Fragment {

    private ImageView user_image;
    private HelveticaTextView user_name;
    private LinearLayout rate_review_layout;
    private LinearLayout share_layout;
    private ProgressBar progressBar;
    /**
     * Instance from DataManager.getInstance(); loadUserInfo changes its headers before each
     * request.
     */
    private final DataManager dataManager = DataManager.getInstance();
    /**
     * Latest user-info request; it is unsubscribed before a new one starts and in onDestroyView.
     */
    private Subscription userInfoSubscription;
    private LinearLayout logout_layout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview  = inflater.inflate(R.layout.profile_fragment, container, false);

        //get controls
        user_image = rootview.findViewById(R.id.user_image);
        user_name = rootview.findViewById(R.id.username);
        rate_review_layout = rootview.findViewById(R.id.rate_review_layout);
        share_layout = rootview.findViewById(R.id.share_layout);
        logout_layout = rootview.findViewById(R.id.logout_layout);


        // Clears all stored preferences, opens Splash and finishes the host activity, so pressing
        // back does not return to the profile.
        logout_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PreferencesHelper prefhelp = new PreferencesHelper(getContext());
                prefhelp.clear_all();
                startActivity(new Intent(getActivity(), Splash.class));
                ProfileFragment.this.getActivity().finish();
            }
        });

        rate_review_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A market: URI opens the store app's page for this package. Without an app to
                // handle it, startActivity throws ActivityNotFoundException and a toast is shown
                // instead.
                String str = "market://details?id="+"com.belledor.download.video.downloader";
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.unable_to_find_google_play, Toast.LENGTH_LONG).show();
                }

            }
        });


        // Sends a plain-text message with the store link through the system chooser; any exception
        // from building or starting the intent is ignored.
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "\nInstall this application for downloading Instagram Stories\n\n"+
                            "https://play.google.com/store/apps/details?id=" + "com.belledor.download.video.downloader"  + "\n\n" ;
                    String shareSubject = "StoryGram - AD Free Story Saver";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                } catch (Exception e) {
                }
            }
        });



         progressBar = rootview.findViewById(R.id.progress_bar);
        // Shown while the request runs; onCompleted and onError hide it.
        progressBar.setVisibility(View.VISIBLE);

        loadUserInfo();

        return rootview;
    }

    /*
    * this function loads the user into the layout
    * */
    public void loadUserInfo(){

        // The Cookie header is set from the app's cookie manager before the request, so the
        // user-info call carries the same cookie.
        dataManager.setHeaders(Headers.Client.add(false, "Cookie", InstaStoryApplication.getInstance().getCookieManager().getCookie()));
        try {
            // Pulls the digits after "ds_user_id=" out of the cookie: "sid=ab; ds_user_id=12345;
            // x=1" gives "12345". If nothing matches, find() returns false and group(1) throws
            // IllegalStateException. The outer catch then prints it and no request is sent.
            Pattern pattern = Pattern.compile("ds_user_id=(\\d+)");
            Matcher matcher = pattern.matcher(InstaStoryApplication.getInstance().getCookieManager().getCookie());
            matcher.find();
            String userId = String.valueOf(matcher.group(1));

            // Cancelling the earlier subscription keeps a repeated call from letting two responses
            // update the views.
            if (userInfoSubscription != null) {
                userInfoSubscription.unsubscribe();
            }
            userInfoSubscription = getUserInfoObservable(userId).subscribe(new Subscriber<Response<UserInfoResponse>>() {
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
                public void onNext(Response<UserInfoResponse> response) {
                    // Only HTTP 200 with a non-null user updates the name and picture. Any other
                    // code arrives here too and is dropped, and onCompleted still hides the
                    // progress bar.
                    if (response.code() == 200) {
                        UserInfoResponse.User user_ = response.body().getUser() ;
                        if (user_ != null){

                            user_name.setText(user_.getFullname());
                            Picasso.get().load(user_.getProfilePicUrl())
                                    .transform(new CircleTransformation())
                                    .into(user_image);

                            System.out.println("user name is " + user_.getUsername());
                    }
                }
            }});
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * subscribeOn(Schedulers.io()) runs the request off the main thread. observeOn(mainThread)
     * delivers onNext, onCompleted and onError on the main thread, where the subscriber touches
     * views. subscribeOn applies wherever it sits in the chain.
     */
    private Observable<Response<UserInfoResponse>> getUserInfoObservable(@NonNull String userId) {
        return dataManager.getUserInfo(userId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /** Drops the pending request with the views it would update. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userInfoSubscription != null)
            userInfoSubscription.unsubscribe();
    }


}
