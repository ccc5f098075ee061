// Stand-in for Bugly's Bugly entry (crash reports and upgrades), written from the project's calls; nothing is sent.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.beta.Beta;

/** Records the start-up in the log; no network, no crash handler. */
public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
        init(context, appId, isDebug, new BuglyStrategy());
    }

    public static void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
        Log.d("Bugly", "init " + appId + " channel " + strategy.getAppChannel() + " debug " + isDebug
                + " upgrade auto-init " + Beta.autoInit);
    }
}
