package com.example.threelibrary.detail.fun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.present.CommentPresent;

/** Base of a detail screen's body (post, web page): its host, the comment list and the content ids. */
public class BaseFun {
    protected Activity thisActivity;
    protected Context context;
    protected CommentPresent commentPresent;
    /** The header this body adds above the comments. */
    protected View header;
    protected int id;
    protected String mId;
    /** The host screen's loading dialog. */
    protected Dialog loading;

    public BaseFun(Activity thisActivity, CommentPresent commentPresent) {
        this.thisActivity = thisActivity;
        this.context = thisActivity;
        this.commentPresent = commentPresent;
        this.loading = ((DActivity) thisActivity).loading;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }
}
