// Stand-in for Umeng push's UMessage, written from the project's calls.
package com.umeng.message.entity;

/** A push message; custom is the app's own payload. */
public class UMessage {
    public String custom;
}
