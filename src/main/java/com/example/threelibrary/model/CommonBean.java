package com.example.threelibrary.model;

public class CommonBean {
    private String mId;
    private String name;
    private String coverImg;

    public String getmId() {
        return mId;
    }

    public String getName() {
        return name;
    }

    public String getCoverImg() {
        return coverImg;
    }
}
