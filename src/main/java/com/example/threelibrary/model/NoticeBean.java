package com.example.threelibrary.model;

/**
 * A notice to the user: type 1 = a reply to their comment, 2 = a like of it.
 */
public class NoticeBean {
    private int type;
    private String fromNickname;
    private String fromAvatar;
    private String content;
    //epoch ms
    private long createTime;

    public int getType() {
        return type;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
