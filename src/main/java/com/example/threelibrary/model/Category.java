/*
 * A category's id and name, readable only through getters.
 */
package com.example.threelibrary.model;

public class Category {
    private String mId;
    private String name;

    public String getmId() {
        return mId;
    }

    public String getName() {
        return name;
    }
}
