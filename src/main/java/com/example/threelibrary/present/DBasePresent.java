package com.example.threelibrary.present;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.example.threelibrary.DActivity;

/** Base of the presenters: the host screen (a DActivity) and view lookup in it. */
public abstract class DBasePresent {
    protected Activity activity;
    protected Context context;
    protected DActivity baseActivity;

    protected DBasePresent(Activity activity) {
        this.activity = activity;
        this.context = activity;
        this.baseActivity = (DActivity) activity;
    }

    protected View $(int id) {
        return activity.findViewById(id);
    }
}
