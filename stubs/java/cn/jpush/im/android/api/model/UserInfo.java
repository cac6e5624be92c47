// Stand-in for the JMessage SDK (cn.jpush.im), which no Maven registry serves.
package cn.jpush.im.android.api.model;

import java.io.File;

/**
 * An IM user. JMessageClient makes one per user name on its first login.
 */
public class UserInfo {
    private final String userName;
    private final String appKey;
    private File avatarFile;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public File getAvatarFile() {
        return avatarFile;
    }

    /** Stand-in only: set by JMessageClient.updateUserAvatar. */
    public void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }
}
