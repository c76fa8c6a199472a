/*
 * Gson fills users from the search answer; it stays null if the JSON has no users field.
 */
package com.lanrovex.avdapp.StoryDownloader.data.model;

import java.util.List;

/**
 * Answer of users/search/.
 */
public class SearchUserResponse {
    private List<UserInfoResponse.User> users;

    public List<UserInfoResponse.User> getUsers() {
        return users;
    }
}
