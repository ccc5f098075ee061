package com.example.threelibrary.model;

/**
 * A carousel item. contentType "video": resultJson is a RemenBean; "other": bundleExtra is a UmengMsg.
 */
public class LunBoItemBean {
    private String title;
    private String coverImg;
    private String contentType;
    private String resultJson;
    private String bundleExtra;

    public String getTitle() {
        return title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getContentType() {
        return contentType;
    }

    public String getResultJson() {
        return resultJson;
    }

    public String getBundleExtra() {
        return bundleExtra;
    }
}
