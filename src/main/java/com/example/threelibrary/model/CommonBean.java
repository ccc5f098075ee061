package com.example.threelibrary.model;

public class CommonBean {
    private String mId;
    private String name;
    private String coverImg;
    /** 2 for a square post (opened with its id), else an article. */
    private int fun;
    private int id;

    public String getmId() {
        return mId;
    }

    public String getName() {
        return name;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getFun() {
        return fun;
    }

    public int getId() {
        return id;
    }
}
