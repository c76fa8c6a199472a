/*
 * Gson model of the stories tray: a list of entries, each wrapping the user who has stories, with
 * all the fields of UserInfoResponse.User through subclassing.
 */
package com.lanrovex.avdapp.StoryDownloader.data.model;

import java.util.List;

/**
 * Answer of feed/reels_tray/: the users who have stories.
 */
public class StoriesTrayResponse {
    private List<Tray> tray;

    public List<Tray> getTray() {
        return tray;
    }

    public static class Tray {
        private User user;

        public User getUser() {
            return user;
        }

        public static class User extends UserInfoResponse.User {
        }
    }
}
