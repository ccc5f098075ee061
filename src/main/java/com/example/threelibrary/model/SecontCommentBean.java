/*
 * A reply as it is sent and shown. parentMId, content, toId and toUuid have setters, so a new
 * reply can be filled in on the device; id, uuid and nickname are only read.
 */
package com.example.threelibrary.model;

/**
 * A reply to a comment (toId above 0: a reply to another reply).
 */
public class SecontCommentBean {
    /**
     * The reply's own id, which the toId of another reply can point to.
     */
    private int id;
    private String parentMId;
    private String content;
    private String uuid;
    private String nickname;
    private int toId;
    private String toUuid;

    public int getId() {
        return id;
    }

    public String getParentMId() {
        return parentMId;
    }

    public void setParentMId(String parentMId) {
        this.parentMId = parentMId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUuid() {
        return uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public String getToUuid() {
        return toUuid;
    }

    public void setToUuid(String toUuid) {
        this.toUuid = toUuid;
    }
}
