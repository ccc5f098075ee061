// Stand-in for Bugly's Beta (the upgrade module's start), written from the project's calls; no upgrade server here.
package com.tencent.bugly.beta;

import android.content.Context;
import android.util.Log;

public class Beta {
    public static boolean autoInit = true;

    public static synchronized void init(Context context, boolean isDebug) {
        Log.d("Bugly", "Beta init, debug " + isDebug);
    }
}
