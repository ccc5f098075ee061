// Stand-in for MobSDK (the share and SMS services' common start), written from the project's calls.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
    public static void init(Context context) {
        Log.d("MobSDK", "init " + context.getPackageName());
    }
}
