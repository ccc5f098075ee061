/*
 * Mirrors the publishing state of UploadCircleImageManager: local paths, uploaded keys, the
 * percent reached, the text and the tags. A stored failure can therefore refill the manager, and a
 * retry sends only the files that have no key. cids, kids, type and selectTags have setters only.
 */
package com.example.threelibrary.model;

/**
 * A post whose upload failed, kept as JSON in the cache.
 */
public class FailedCircleBean {
    //comma separated local paths
    private String uploadPicsUrl;
    //comma separated uploaded keys
    private String qiniuPicsUrl;
    /**
     * The percent reached before failing; a retry can start from it through setFailedPercent.
     */
    private int percent;
    private String content;
    private String selectTags;
    private String cids;
    private String kids;
    private String type;

    public void setUploadPicsUrl(String uploadPicsUrl) {
        this.uploadPicsUrl = uploadPicsUrl;
    }

    public void setQiniuPicsUrl(String qiniuPicsUrl) {
        this.qiniuPicsUrl = qiniuPicsUrl;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSelectTags(String selectTags) {
        this.selectTags = selectTags;
    }

    public void setCids(String cids) {
        this.cids = cids;
    }

    public void setKids(String kids) {
        this.kids = kids;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUploadPicsUrl() {
        return uploadPicsUrl;
    }

    public String getQiniuPicsUrl() {
        return qiniuPicsUrl;
    }

    public int getPercent() {
        return percent;
    }

    public String getContent() {
        return content;
    }
}
