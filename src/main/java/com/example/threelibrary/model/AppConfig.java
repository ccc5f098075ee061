/*
 * Holds one int flag, reviewed, which is set and read through its setter and getter.
 */
package com.example.threelibrary.model;

public class AppConfig {
    //1: the store review is passed
    private int reviewed;

    public int getReviewed() {
        return reviewed;
    }

    public void setReviewed(int reviewed) {
        this.reviewed = reviewed;
    }
}
