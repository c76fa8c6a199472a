/*
 * Keeps a local SQLite list of users, one row per username and pk, in table auto_users of
 * stories.db. Inserts and deletes go through the handle stored by open(), so open() has to be
 * called before either of them. The fetch methods take a readable database from the helper on
 * every call and return rows in ascending id order; fetchAllUsername is built on fetchAll.
 */
package com.lanrovex.avdapp.StoryDownloader.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrovex.avdapp.StoryDownloader.data.model.LocalDbUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The users whose stories are auto-downloaded. Writes go through the database that open() gives;
 * reads open it again themselves, so they also work after close().
 */
public class DBManager {

    private static final String TABLE = "auto_users";
    private static final String ID = "_id";
    private static final String USERNAME = "username";
    private static final String PK = "pk";

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public DBManager(Context context) {
        helper = new SQLiteOpenHelper(context, "stories.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, so ids only
                // grow.
                db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + USERNAME + " TEXT NOT NULL, " + PK + " TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public DBManager open() {
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public long insert(String username, String pk) {
        ContentValues values = new ContentValues();
        values.put(USERNAME, username);
        values.put(PK, pk);
        // Returns the new row id, or -1 when the insert fails; nothing is unique except _id, so
        // adding the same pk twice makes two rows.
        return database.insert(TABLE, null, values);
    }

    public void delete(long id) {
        // Removes the row with that _id; an unknown id deletes nothing.
        database.delete(TABLE, ID + " = ?", new String[]{String.valueOf(id)});
    }

    public List<LocalDbUser> fetchAll() {
        List<LocalDbUser> users = new ArrayList<>();
        // Rows are sorted by _id, oldest first, and the cursor is closed by try-with-resources;
        // indexes 0 to 2 follow the order of the column array.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{ID, USERNAME, PK}, null, null, null, null, ID)) {
            while (cursor.moveToNext()) {
                users.add(new LocalDbUser(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return users;
    }

    public List<String> fetchAllUsername() {
        List<String> usernames = new ArrayList<>();
        for (LocalDbUser user : fetchAll()) {
            usernames.add(user.getUsername());
        }
        return usernames;
    }
}
