// Stand-in for Umeng push's UmengMessageHandler, written from the project's calls.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/** Handles arriving messages; no notification is shown here, the base only logs. */
public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Log.d("PushAgent", "notification message " + msg.custom);
    }
}
