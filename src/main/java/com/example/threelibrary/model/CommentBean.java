/*
 * A comment as the client holds it. Content, likes and like state have setters, so a comment
 * already shown can be changed in place, while the author, time and id are only read.
 */
package com.example.threelibrary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-level comment with its replies.
 */
public class CommentBean {
    private String mId;
    private String content;
    private String nickname;
    private String avatar;
    private String created_at;
    //epoch ms, the paging cursor
    private long createTime;
    private int likes;
    //0: not liked
    private int islike;
    /**
     * Starts as an empty list rather than null, so replies can be added or iterated at once.
     */
    private List<SecontCommentBean> secontList = new ArrayList<>();

    public String getmId() {
        return mId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public List<SecontCommentBean> getSecontList() {
        return secontList;
    }
}
