/*
 * Gson model of a user info answer; its nested User, holding pk, username, full name and profile
 * picture URL, is also reused by the search and tray models, with SerializedName mapping the
 * snake_case keys.
 */
package com.lanrovex.avdapp.StoryDownloader.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of users/{pk}/info/.
 */
public class UserInfoResponse {
    private User user;

    public User getUser() {
        return user;
    }

    public static class User {
        private String pk;
        private String username;
        @SerializedName("full_name")
        private String fullname;
        @SerializedName("profile_pic_url")
        private String profilePicUrl;

        public String getPk() {
            return pk;
        }

        public String getUsername() {
            return username;
        }

        public String getFullname() {
            return fullname;
        }

        public String getProfilePicUrl() {
            return profilePicUrl;
        }
    }
}
