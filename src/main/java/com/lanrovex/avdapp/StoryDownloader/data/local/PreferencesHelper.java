package com.lanrovex.avdapp.StoryDownloader.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovex.avdapp.StoryDownloader.Utils.Constants;

/**
 * The story saver's stored settings: the Instagram session cookie.
 */
public class PreferencesHelper {

    private static final String COOKIE = "cookie";
    private final SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(Constants.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The stored cookie, for example "sessionid=...; ds_user_id=123", or "" when signed out.
     */
    public String getCookie() {
        return preferences.getString(COOKIE, "");
    }

    public void setCookie(String cookie) {
        preferences.edit().putString(COOKIE, cookie).commit();
    }

    public void clear_all() {
        preferences.edit().clear().commit();
    }
}
