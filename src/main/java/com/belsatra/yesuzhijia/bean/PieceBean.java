/*
 * A piece's id, name and image, with getters only. It is Serializable, so it can be put into a
 * Bundle or an Intent extra.
 */
package com.belsatra.yesuzhijia.bean;

import java.io.Serializable;

public class PieceBean implements Serializable {
    private int id;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
