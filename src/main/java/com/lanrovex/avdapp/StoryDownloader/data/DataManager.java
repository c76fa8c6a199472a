/*
 * Wraps a Retrofit client for four GET endpoints under Instagram's api/v1/ path, returning RxJava
 * Observables of whole Responses so callers can check status codes themselves. A single lazily
 * built instance is shared, and each call sends the header map most recently passed to setHeaders,
 * so callers set the cookie headers first and then request data. Gson turns the response bodies
 * into the model classes.
 */
package com.lanrovex.avdapp.StoryDownloader.data;

import com.lanrovex.avdapp.Config;
import com.lanrovex.avdapp.StoryDownloader.data.model.SearchUserResponse;
import com.lanrovex.avdapp.StoryDownloader.data.model.StoriesMediaResponse;
import com.lanrovex.avdapp.StoryDownloader.data.model.StoriesTrayResponse;
import com.lanrovex.avdapp.StoryDownloader.data.model.UserInfoResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The story saver's requests to Instagram's API, sent with the headers last set.
 */
public class DataManager {

    private static DataManager instance;
    private final Api api;
    /**
     * Starts empty, so a request made before setHeaders sends no extra headers.
     */
    private Map<String, String> headers = new HashMap<>();

    private DataManager() {
        api = new Retrofit.Builder()
                .baseUrl(Config.instagramUrl() + "api/v1/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Synchronized so that two threads calling at first use cannot each build a client.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public void setHeaders(Map<String, String> headers) {
        // The map is kept as given, not copied; Headers.Client.add hands out a new copy on each
        // call.
        this.headers = headers;
    }

    public Observable<Response<StoriesTrayResponse>> getReelsTray() {
        return api.getReelsTray(headers);
    }

    public Observable<Response<SearchUserResponse>> searchUser(String term, String timezoneOffset) {
        return api.searchUser(headers, term, timezoneOffset);
    }

    public Observable<Response<UserInfoResponse>> getUserInfo(String userId) {
        return api.getUserInfo(headers, userId);
    }

    /**
     * Each method reads the headers field when it is called, so a later setHeaders does not change
     * a request already built.
     */
    public Observable<Response<StoriesMediaResponse>> getUserStories(String userId) {
        return api.getUserStories(headers, userId);
    }

    interface Api {
        @GET("feed/reels_tray/")
        Observable<Response<StoriesTrayResponse>> getReelsTray(@HeaderMap Map<String, String> headers);

        @GET("users/search/")
        Observable<Response<SearchUserResponse>> searchUser(@HeaderMap Map<String, String> headers,
                                                            @Query("q") String term,
                                                            @Query("timezone_offset") String timezoneOffset);

        @GET("users/{pk}/info/")
        Observable<Response<UserInfoResponse>> getUserInfo(@HeaderMap Map<String, String> headers, @Path("pk") String userId);

        /**
         * {pk} in the path is replaced by userId.
         */
        @GET("feed/user/{pk}/reel_media/")
        Observable<Response<StoriesMediaResponse>> getUserStories(@HeaderMap Map<String, String> headers, @Path("pk") String userId);
    }
}
