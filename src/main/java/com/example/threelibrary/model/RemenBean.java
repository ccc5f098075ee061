package com.example.threelibrary.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A video or a video entry; an entry holds its parent's detail and its videos.
 */
public class RemenBean implements Serializable {
    private String mId;
    private String name;
    private String title;
    private String author;
    private String coverImg;
    private String videoUrl;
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

    public Item getParentDetail() {
        return parentDetail;
    }

    public List<Item> getList() {
        return list;
    }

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
