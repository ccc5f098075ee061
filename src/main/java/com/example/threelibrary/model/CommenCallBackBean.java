/*
 * A one-field message whose type code is handed to presenter callbacks, such as the one in
 * MusicPresent.
 */
package com.example.threelibrary.model;

public class CommenCallBackBean {
    //2002: open more comments
    public int callBackType;

    public void setCallBackType(int callBackType) {
        this.callBackType = callBackType;
    }
}
