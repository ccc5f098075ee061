/*
 * A menu entry: id, name, image, a free value string and an ad id, all read-only. remenType is
 * public, has a getter, and tells which kind of list the entry leads to.
 */
package com.example.threelibrary.model;

public class MenuCategory {
    private int id;
    private String name;
    private String imgUrl;
    //1002: video list, 1003: recommendations
    public int remenType;
    private String haokanAdId;
    private String value;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getRemenType() {
        return remenType;
    }

    public String getHaokanAdId() {
        return haokanAdId;
    }

    public String getValue() {
        return value;
    }
}
