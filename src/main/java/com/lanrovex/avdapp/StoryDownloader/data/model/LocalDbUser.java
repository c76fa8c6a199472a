/*
 * Immutable copy of one auto_users row as DBManager.fetchAll reads it: the row id that
 * DBManager.delete takes, the username and the pk.
 */
package com.lanrovex.avdapp.StoryDownloader.data.model;

/**
 * A row of the auto-download table.
 */
public class LocalDbUser {
    private final long id;
    private final String username;
    private final String pk;

    public LocalDbUser(long id, String username, String pk) {
        this.id = id;
        this.username = username;
        this.pk = pk;
    }

    public long get_ID() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}
