package com.example.threelibrary.model;

/**
 * The signed-in user; a new UserInfo (empty nickname) is the signed-out state.
 */
public class UserInfo {
    private String uuid;
    private String nickname = "";
    private String avatar;
    private String signature;
    //a newer app version exists
    private boolean canUpdate;

    public String getUuid() {
        return uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }
}
