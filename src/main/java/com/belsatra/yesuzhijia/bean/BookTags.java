/*
 * Pairs a tag's shown name with its numeric id; tagID is 0 until set, so the local shelf needs -1
 * set explicitly.
 */
package com.belsatra.yesuzhijia.bean;

public class BookTags {
    private String name;
    //-1: the local shelf
    private int tagID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTagID() {
        return tagID;
    }

    public void setTagID(int tagID) {
        this.tagID = tagID;
    }
}
