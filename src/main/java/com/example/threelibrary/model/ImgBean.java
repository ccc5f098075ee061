/*
 * Holds one image URL and is Serializable, so it can be put into an Intent or Bundle.
 */
package com.example.threelibrary.model;

import java.io.Serializable;

public class ImgBean implements Serializable {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
