/*
 * A post as the client shows it: the author's avatar and nickname, the summary, the time and the
 * kind. A video post uses videoUrl and cover, and an image post uses the sImages list. Only avatar
 * can be changed on the device.
 */
package com.example.threelibrary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A post of the square.
 */
public class SquareBean {
    private int id;
    private String mId;
    private String avatar;
    private String nickname;
    private String summary;
    //epoch ms
    private long createTime;
    //1: video post, 3: image post
    private int stype;
    private String cover;
    private String videoUrl;
    /**
     * Starts as an empty list rather than null, since a video post has no images.
     */
    private List<String> sImages = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getmId() {
        return mId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSummary() {
        return summary;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStype() {
        return stype;
    }

    public String getCover() {
        return cover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<String> getSImages() {
        return sImages;
    }
}
