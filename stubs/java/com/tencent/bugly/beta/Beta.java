// Stand-in for Bugly's Beta (upgrade checks), written from the project's calls; no upgrade server here.
package com.tencent.bugly.beta;

import android.content.Context;
import android.util.Log;

public class Beta {
    public static boolean autoInit = true;

    public static synchronized void init(Context context, boolean isDebug) {
        Log.d("Bugly", "Beta init, debug " + isDebug);
    }

    /** No upgrade server is reachable, so there is never a new version. */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.d("Bugly", "upgrade check (manual " + isManual + "): no new version");
    }
}
