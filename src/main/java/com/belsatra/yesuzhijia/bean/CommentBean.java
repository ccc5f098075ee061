/*
 * Holds a comment as read in (author, text, time, likes) with the list of its replies. Only likes
 * and islike can change after reading, so a like can be shown at once by updating those two in
 * place.
 */
package com.belsatra.yesuzhijia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a piece, with its replies.
 */
public class CommentBean {
    private int id;
    private String nickname;
    private String content;
    private String avatar;
    private String created_at;
    private int likes;
    //"0": not liked
    private String islike = "0";
    /**
     * Starts as an empty list, so a comment read without a replies field gives nothing to iterate
     * rather than null.
     */
    private List<SecontListBean> secontList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    /**
     * A comment read without the field reports "0", from the field's default.
     */
    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public List<SecontListBean> getSecontList() {
        return secontList;
    }

    /**
     * A reply (toId above 0: a reply to another reply).
     */
    public static class SecontListBean {
        /**
         * Every reply field has only a getter, so a reply is never changed after reading.
         */
        private int id;
        private String uuid;
        private String content;
        private String nickname;
        /**
         * toId is 0 when absent, so such a reply is not counted as one to another reply.
         */
        private int toId;
        private String toUuid;
        private String toNickname;

        public int getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public int getToId() {
            return toId;
        }

        public String getToUuid() {
            return toUuid;
        }

        public String getToNickname() {
            return toNickname;
        }
    }
}
