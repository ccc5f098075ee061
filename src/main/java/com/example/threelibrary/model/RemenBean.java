/*
 * xUtils maps this class to the table video_history. Only the fields marked with Column are
 * stored, and videoUrl is the key. The other fields, including an entry's parentDetail and list,
 * exist only in the object.
 */
package com.example.threelibrary.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A video or a video entry; an entry holds its parent's detail and its videos. A watched video is a
 * row of the watch history.
 */
@Table(name = "video_history")
public class RemenBean implements Serializable {
    @Column(name = "mId")
    private String mId;
    private String name;
    @Column(name = "title")
    private String title;
    private String author;
    @Column(name = "coverImg")
    private String coverImg;
    /**
     * The app sets this key rather than generating it, so one video URL can occupy only one row of
     * the history.
     */
    @Column(name = "videoUrl", isId = true, autoGen = false)
    private String videoUrl;
    //epoch ms of the last watch
    @Column(name = "watchedAt")
    private long watchedAt;
    /**
     * Not stored in the table, so a RemenBean read back from the history has no parent and an
     * empty list.
     */
    private Item parentDetail;
    private List<Item> list = new ArrayList<>();

    public String getmId() {
        return mId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setWatchedAt(long watchedAt) {
        this.watchedAt = watchedAt;
    }

    public Item getParentDetail() {
        return parentDetail;
    }

    public List<Item> getList() {
        return list;
    }

    /**
     * Serializable as well, since serializing a RemenBean also serializes its Items.
     */
    public static class Item implements Serializable {
        private String title;
        private String coverImg;
        private String videoUrl;

        public String getTitle() {
            return title;
        }

        public String getCoverImg() {
            return coverImg;
        }
    }
}
