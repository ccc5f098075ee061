/*
 * A title and a web URL, readable only through getters.
 */
package com.example.threelibrary.model;

public class SuperDetailBean {
    private String title;
    private String webUrl;

    public String getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
