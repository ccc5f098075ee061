/*
 * Holds what a share needs: three fields that point at the content and three that are shown,
 * passed whole to BaseMethod.weixinShare or Static.weixinShare. Each field has a plain getter and
 * setter with no checks, so it stays null (0 for fun) until set.
 */
package com.belsatra.baselibrary.model;

/**
 * What is shared for a piece of content (mId, fun, detailType) and how it shows.
 */
public class ShareInfo {
    private String mId;
    private int fun;
    private String detailType;
    private String title;
    private String text;
    private String url;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public int getFun() {
        return fun;
    }

    public void setFun(int fun) {
        this.fun = fun;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
