/*
 * A row's id and text; id can be set but has no getter, so it can't be read back here.
 */
package com.belsatra.yesuzhijia.bean;

/**
 * A row of the books' list.
 */
public class ShengjingItemBean {
    private int id;
    private String content;

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
