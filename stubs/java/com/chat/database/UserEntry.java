// Stand-in for the JChat module's com.chat.database.UserEntry: the IM users signed in on this device, an
// ActiveAndroid table (here the in-memory com.activeandroid.Model stand-in).
package com.chat.database;

import com.activeandroid.Model;

public class UserEntry extends Model {
    public final String username;
    public final String appKey;

    public UserEntry(String username, String appKey) {
        this.username = username;
        this.appKey = appKey;
    }

    /** The saved entry of that user and app key, or null. */
    public static UserEntry getUser(String userName, String appKey) {
        for (UserEntry entry : Model.all(UserEntry.class)) {
            if (entry.username.equals(userName) && entry.appKey.equals(appKey)) {
                return entry;
            }
        }
        return null;
    }
}
